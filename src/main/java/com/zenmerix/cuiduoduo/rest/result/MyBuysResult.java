/*
 * Reply whose data is a list of BuyDetailInfo entries.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.BuyDetailInfo;

import java.util.List;

public class MyBuysResult extends BaseResult {

	public List<BuyDetailInfo> data;
}
