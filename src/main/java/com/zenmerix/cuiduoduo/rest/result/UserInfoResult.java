/*
 * Reply whose data is a single UserInfo beside code and msg.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.UserInfo;

public class UserInfoResult extends BaseResult {

	public UserInfo data;
}
