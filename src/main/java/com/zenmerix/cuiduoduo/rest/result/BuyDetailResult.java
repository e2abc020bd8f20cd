/*
 * Reply whose data holds a single BuyDetailInfo beside code and msg.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.BuyDetailInfo;

public class BuyDetailResult extends BaseResult {

	public BuyDetailInfo data;
}
