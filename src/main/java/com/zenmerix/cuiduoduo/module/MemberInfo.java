/*
 * UserInfo subtype whose factory field hides UserInfo's own factory field.
 */
package com.zenmerix.cuiduoduo.module;

public class MemberInfo extends UserInfo {
	public FactoryInfo factory;
}
