/*
 * Reply whose data is a single FactoryInfo beside code and msg.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.FactoryInfo;

public class FactoryDetailResult extends BaseResult {

	public FactoryInfo data;
}
