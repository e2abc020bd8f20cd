/*
 * Column name constants for session settings: account, session id, and the isShowNickName, isTop
 * and isBlock flags.
 */
package com.zenmerix.cuiduoduo.database.table;

public class SessionSetTable {

	public static final String COLUMN_NAME_ACCOUNT = "account";
	public static final String COLUMN_NAME_SESSIONID = "sessionId";
	public static final String COLUMN_NAME_ISSHOWNICKNAME = "isShowNickName";
	public static final String COLUMN_NAME_ISTOP = "isTop";
	public static final String COLUMN_NAME_ISBLOCK = "isBlock";
}
