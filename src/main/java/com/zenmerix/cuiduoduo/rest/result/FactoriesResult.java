/*
 * Reply whose data wraps the FactoryInfo list one level deeper, under factories.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.FactoryInfo;

import java.util.List;

public class FactoriesResult extends BaseResult {

	public Content data;

	public static class Content {
		public List<FactoryInfo> factories;
	}
}
