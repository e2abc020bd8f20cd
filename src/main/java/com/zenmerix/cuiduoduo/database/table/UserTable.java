/*
 * Holds the account column name, the same string as SessionSetTable's account column.
 */
package com.zenmerix.cuiduoduo.database.table;

public class UserTable {

	public static final String COLUMN_NAME_ACCOUNT = "account";
	
}
