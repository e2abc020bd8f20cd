package com.zenmerix.cuiduoduo.module;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Rows get a generated id. Top and block start off and nickname display starts on.
 */
@DatabaseTable(tableName = "SessionSetTable")
public class SessionSet extends BaseDaoEnabled<SessionSet, Integer> implements Serializable {
	@DatabaseField(columnName = "id", generatedId = true)
	public int id;
	@DatabaseField(columnName = "account")
	public String account = "";
	@DatabaseField(columnName = "sessionId")
	public String sessionId = "";
	@DatabaseField(columnName = "isTop")
	public boolean isTop = false;
	@DatabaseField(columnName = "isBlock")
	public boolean isBlock = false;
	/**
	 * Defaults to true, so new sessions show nicknames unless turned off.
	 */
	@DatabaseField(columnName = "isShowNickName")
	public boolean isShowNickName = true;

}
