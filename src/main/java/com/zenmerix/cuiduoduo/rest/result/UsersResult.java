/*
 * Reply whose data is a list of UserInfo entries.
 */
package com.zenmerix.cuiduoduo.rest.result;

import com.zenmerix.cuiduoduo.module.UserInfo;

import java.util.List;

public class UsersResult extends BaseResult {

	public List<UserInfo> data;
}
