/*
 * Reply holding a ProductInfo list in data plus the is_more flag.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.ProductInfo;

import java.util.List;

public class ProductsResult extends BaseResult {

	public List<ProductInfo> data;

	public boolean is_more;
}
