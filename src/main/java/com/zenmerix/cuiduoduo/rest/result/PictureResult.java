package com.zenmerix.cuiduoduo.rest.result;

public class PictureResult extends BaseResult {

	public Content data;

	public static class Content {
		/**
		 * Absolute URL of the stored upload.
		 */
		public String path;
		public String thumb;
	}
}
