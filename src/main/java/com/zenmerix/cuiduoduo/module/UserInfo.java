/*
 * User record that ORMLite keeps in UserTable under the account key, with a foreign link to a
 * FactoryInfo row. Fields without @DatabaseField, such as the tokens, login_uuid, factory_id and
 * system_set, live only in memory and come back as their initial values after a reload.
 */
package com.zenmerix.cuiduoduo.module;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.zenmerix.cuiduoduo.database.table.FactoryTable;
import com.zenmerix.cuiduoduo.database.table.UserTable;

import java.io.Serializable;

@DatabaseTable(tableName = "UserTable")
public class UserInfo extends BaseDaoEnabled<UserInfo, String> implements Serializable {
	/**
	 * Primary key; equals compares this value, and it defaults to empty rather than null.
	 */
	@DatabaseField(columnName = UserTable.COLUMN_NAME_ACCOUNT, canBeNull = true, id = true)
	public String account = "";
	@DatabaseField()
	public String pass = "";
	@DatabaseField()
	public String nickname = "";
	
	@DatabaseField
	public String remark_name = "";
	
	@DatabaseField()
	public String head_path = "";
	
	@DatabaseField()
	public String thumb_m = "";
	
	@DatabaseField()
	public String thumb_s = "";
	
	public String letter = "";
	
	public int unreadMsgCount = 0;
	
	@DatabaseField()
	public String sex = "";
	
	@DatabaseField()
	public String tel = "";
	
	@DatabaseField()
	public String email = "";
	
	@DatabaseField()
	public String address = "";
	
	@DatabaseField()
	public int type = 0;
	
	@DatabaseField()
	public int status = 0;
	
	public String access_token = "";
	
	public String push_token = "";
	
	@DatabaseField()
	public String role = "visitor";
	
	@DatabaseField()
	public String role_name = "";
	
	@DatabaseField()
	public int role_auth_num = 0;

	@DatabaseField()
	public String factory_type = "";
	
	public int factory_id = 0;
	
	@DatabaseField()
	public int factory_status = 0;
	
	public String login_uuid = "";
	
	public SystemSetInfo system_set;
	
	/**
	 * Joined through FactoryTable's id column and refreshed automatically, so a loaded user
	 * arrives with its factory's columns filled.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = FactoryTable.COLUMN_NAME_FACTORY_ID)
	public FactoryInfo factory;
	
	@DatabaseField()
	public boolean isFriend = false;

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o == null || !(o instanceof UserInfo)) {
			result = false;
		} else {
			result = account.equals(((UserInfo)(o)).account);
		}
		return result;
	}

	@Override
	public String toString() {
		// Falls back to account only when nickname is null; an empty nickname still yields an
		// empty string.
		return nickname == null ? account : nickname;
	}
}
