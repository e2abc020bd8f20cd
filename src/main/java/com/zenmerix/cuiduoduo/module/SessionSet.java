/*
 * Chat session settings that ORMLite stores in SessionSetTable, keyed by a generated id, with
 * account and sessionId as plain columns.
 */
package com.zenmerix.cuiduoduo.module;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.zenmerix.cuiduoduo.database.table.SessionSetTable;

import java.io.Serializable;

@DatabaseTable(tableName = "SessionSetTable")
public class SessionSet extends BaseDaoEnabled<SessionSet, Integer> implements Serializable {
	/**
	 * generatedId lets the database assign the key on insert, so new rows are created with id left
	 * at 0.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	public int id;
	@DatabaseField(columnName = SessionSetTable.COLUMN_NAME_ACCOUNT)
	public String account = "";
	@DatabaseField(columnName = SessionSetTable.COLUMN_NAME_SESSIONID)
	public String sessionId = "";
	@DatabaseField(columnName = SessionSetTable.COLUMN_NAME_ISTOP)
	public boolean isTop = false;
	@DatabaseField(columnName = SessionSetTable.COLUMN_NAME_ISBLOCK)
	public boolean isBlock = false;
	/**
	 * Unlike the other flags, this one defaults to true.
	 */
	@DatabaseField(columnName = SessionSetTable.COLUMN_NAME_ISSHOWNICKNAME)
	public boolean isShowNickName = true;

}
