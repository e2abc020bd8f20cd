package com.zenmerix.cuiduoduo.rest.result;

public class ProductFeaturesDataResult extends BaseResult {

	public Content data;

	/**
	 * Each list starts with its "no filter" entry: "全国" for areas, "不限" for the others.
	 */
	public static class Content {
		public String[] areas;
		public String[] colors;
		public String[] qualities;
		public String[] types;
		public String[] shapes;
	}
}
