/*
 * The three kinds of user account: Factory, Shop or Personal.
 */
package com.zenmerix.cuiduoduo.module;

public enum UserType {
	Factory,
	Shop,
	Personal,
}
