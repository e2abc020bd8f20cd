/*
 * Holds the factory id column name, which PictureTable reuses.
 */
package com.zenmerix.cuiduoduo.database.table;

public class FactoryTable {

	public static final String COLUMN_NAME_FACTORY_ID = "factory_id";

}
