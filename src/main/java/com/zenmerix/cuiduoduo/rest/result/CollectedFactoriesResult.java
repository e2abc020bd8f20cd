/*
 * Reply holding a FactoryInfo list in data plus the is_more flag.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.FactoryInfo;

import java.util.List;

public class CollectedFactoriesResult extends BaseResult {

	public List<FactoryInfo> data;

	public boolean is_more;
}
