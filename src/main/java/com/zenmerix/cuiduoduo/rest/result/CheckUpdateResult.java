/*
 * Reply whose data is a single VersionInfo beside code and msg.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.VersionInfo;

public class CheckUpdateResult extends BaseResult {

	public VersionInfo data;
}
