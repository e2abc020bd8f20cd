/*
 * Serializable summary of one gallery bucket, holding its item count and a sample image; two
 * entries are equal when their bucket_id strings match.
 */
package com.zenmerix.cuiduoduo.module;

import java.io.Serializable;

public class GalleryTypeInfo implements Serializable {
	public int count;
	public String data;
	public int imageId;
	public String bucket_display_name;
	public String bucket_id;
	
	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o == null || !(o instanceof GalleryTypeInfo)) {
			result = false;
		} else {
			result = ((GalleryTypeInfo)(o)).bucket_id.equals(bucket_id);
		}
		return result;
	}
}
