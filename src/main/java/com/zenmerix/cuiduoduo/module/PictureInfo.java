/*
 * Picture record that ORMLite keeps in PictureTable, linked to its owning factory by a foreign
 * key.
 */
package com.zenmerix.cuiduoduo.module;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zenmerix.cuiduoduo.database.table.PictureTable;

import java.io.Serializable;

@DatabaseTable(tableName="PictureTable")
public class PictureInfo implements Serializable {
	
	/**
	 * ORMLite creates loaded rows through this no-argument constructor.
	 */
	public PictureInfo() {
		
	}
	
	@DatabaseField(columnName=PictureTable.COLUMN_NAME_PICTURE_ID, generatedId=true)
	public int id;
	
	/**
	 * Stores only the factory's id; without auto-refresh, a loaded picture's factory has just its
	 * id filled.
	 */
	@DatabaseField(foreign=true)
	public FactoryInfo factory;
	
	@DatabaseField
	public String picture_path;
	
	@DatabaseField
	public String thumb_m;
	
	@DatabaseField
	public String thumb_s;

}
