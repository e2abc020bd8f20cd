/*
 * Factory record that ORMLite persists in FactoryTable and that also carries fields used only in
 * memory. Only @DatabaseField members become columns, so the rest, such as account, the counts and
 * new_products, are not kept across a database round trip.
 */
package com.zenmerix.cuiduoduo.module;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.zenmerix.cuiduoduo.database.table.FactoryTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName="FactoryTable")
public class FactoryInfo extends BaseDaoEnabled<FactoryInfo, String> implements Serializable {
	
	public String account;
	
	/**
	 * Primary key column; equals and hashCode both go by this value alone, and it starts as empty
	 * rather than null.
	 */
	@DatabaseField(columnName=FactoryTable.COLUMN_NAME_FACTORY_ID, id=true)
	public String id = "";
	
	@DatabaseField
	public String name = "";
	
	@DatabaseField
	public String address;
	
	@DatabaseField
	public String area;
	
	@DatabaseField
	public String phones;
	
	@DatabaseField
	public String contact_people;
	
	@DatabaseField
	public String customer_service_name;
	
	@DatabaseField
	public String longitude;
	
	@DatabaseField
	public String latitude;
	
	@DatabaseField
	public String type;
	
	@DatabaseField
	public String thumb_s;
	
	public String thumb_m;
	
	public String picture_path;
	
	public List<PictureInfo> new_products;
	
	public String selling_count;
	
	public String not_selling_count;
	
	public String look_num;
	
	public String collect_time;
	
	public String collect_date;
	
	@DatabaseField
	public String desc;
	
	public String first_char;
	
	public String is_collect;
	
	/**
	 * Two factories are equal when their ids match, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		FactoryInfo info = (FactoryInfo)o;
		return info.id.equals(id);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, keeping hashCode in step with id-based equality.
		return id == null ? 0 : id.hashCode();
	}
}
