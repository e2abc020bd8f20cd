/*
 * Reply whose data is a single ProductInfo beside code and msg.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.ProductInfo;

public class ProductDetailResult extends BaseResult {

	public ProductInfo data;
}
