/*
 * Column names for pictures; the factory id column reuses FactoryTable's string, so the two always
 * match.
 */
package com.zenmerix.cuiduoduo.database.table;

public class PictureTable {

	public static final String COLUMN_NAME_PICTURE_ID = "picture_id";
	public static final String COLUMN_NAME_FACTORY_ID = FactoryTable.COLUMN_NAME_FACTORY_ID;
	
}
