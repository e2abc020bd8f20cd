package com.zenmerix.cuiduoduo.rest.result;

import java.io.Serializable;
import java.util.List;

public class ServicesResult extends BaseResult {

	public List<Content> data;

	public boolean is_more;

	/**
	 * Serializable because it is passed to WebActivity as an extra.
	 */
	public static class Content implements Serializable {
		public String title;
		public String content_url;
		public String contact_people;
		public String contact_phone;
	}
}
