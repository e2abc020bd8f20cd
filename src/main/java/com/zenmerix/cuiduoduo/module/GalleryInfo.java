/*
 * Serializable entry for one gallery item with a selection flag; equality rests on the numeric id
 * alone.
 */
package com.zenmerix.cuiduoduo.module;

import java.io.Serializable;

public class GalleryInfo implements Serializable {
	public int id;
	public String data;
	public int size;
	public boolean check;
	
	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o == null || !(o instanceof GalleryInfo)) {
			result = false;
		} else {
			result = ((GalleryInfo)(o)).id == id;
		}
		return result;
	}
}
