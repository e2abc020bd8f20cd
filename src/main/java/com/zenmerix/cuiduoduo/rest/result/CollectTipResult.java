package com.zenmerix.cuiduoduo.rest.result;

import java.util.List;

public class CollectTipResult extends BaseResult {

	public List<Content> data;

	public static class Content {
		/**
		 * The collected product the tip is about.
		 */
		public String product_id;
		public String msg;
		public String date;
	}
}
