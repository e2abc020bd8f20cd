/*
 * Permission constants, each a distinct single bit so several fit in one int mask; for example
 * RoleTypeFactroyList | RoleTypeProductList is 2 | 4 = 6.
 */
package com.zenmerix.cuiduoduo.module;

public interface RoleType {
	/**
	 * 0 << 0 is 0, the empty mask; no constant uses bit 0.
	 */
	static final int RoleTypeNone = 0 << 0;
	static final int RoleTypeFactroyList = 1 << 1;
	static final int RoleTypeProductList = 1 << 2;
	static final int RoleTypeProductDetail = 1 << 3;
	static final int RoleTypeProductCollect = 1 << 4;
	static final int RoleTypeShopCollect = 1 << 5;
	static final int RoleTypeFactoryCollect = 1 << 6;
	static final int RoleTypeProductAdd = 1 << 7;
	/**
	 * Listed out of order, yet bit 13 is still unique among these flags.
	 */
	static final int RoleTypeChat = 1 << 13;
	static final int RoleTypeProductStatus = 1 << 8;
	static final int RoleTypeProductModify = 1 << 9;
	static final int RoleTypeProductDelete = 1 << 10;
	static final int RoleTypeProductBuy = 1 << 11;
	static final int RoleTypeFactoryModify = 1 << 12;
	static final int RoleTypeBuyList = 1 << 14;
	static final int RoleTypeMyFactory = 1 << 15;
	static final int RoleTypePassword = 1 << 16;
	static final int RoleTypeContactDetail = 1 << 17;
	static final int RoleTypeShopDetail = 1 << 18;
	static final int RoleTypeFactoryDetail = 1 << 19;
}
