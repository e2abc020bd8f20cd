/*
 * Reply holding a list of entries, each with msg, date, thumb_s and content_url strings.
 */
package com.zenmerix.cuiduoduo.rest.result;

import java.util.List;

public class LatestNewsResult extends BaseResult {

	public List<Content> data;

	public static class Content {
		public String msg;
		/**
		 * Shown as it comes.
		 */
		public String date;
		public String thumb_s;
		public String content_url;
	}
}
