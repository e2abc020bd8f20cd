/*
 * Reply whose one data object bundles an areas array, header adverts with picture path and content
 * URL, looked ProductInfo entries and an unread flag.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.ProductInfo;

import java.util.List;

public class IndexResult extends BaseResult {

	public Content data;

	public static class Content {
		/**
		 * The first entry becomes the app's location.
		 */
		public String[] areas;
		public List<HeaderAdverts> header_adverts;
		public List<ProductInfo> looked_products;
		public boolean has_unread_buy_msg;

		public static class HeaderAdverts {
			public String picture_path;
			public String content_url;
		}
	}
}
