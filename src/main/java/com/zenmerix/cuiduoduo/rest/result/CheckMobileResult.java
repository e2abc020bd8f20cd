package com.zenmerix.cuiduoduo.rest.result;

public class CheckMobileResult extends BaseResult {

	public Content data;

	public static class Content {
		/**
		 * "yes" when the mobile number is already registered.
		 */
		public String result;
	}
}
