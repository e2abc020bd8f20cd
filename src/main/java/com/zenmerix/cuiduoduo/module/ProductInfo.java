/*
 * Plain product holder, not Serializable and not persisted here, whose numbers and flags all
 * arrive as Strings.
 */
package com.zenmerix.cuiduoduo.module;

import java.util.List;

public class ProductInfo {
	public String id;
	
	public String name;
	
	public String picture_path;
	
	public String thumb_m;
	
	public String thumb_s;
	
	/**
	 * Nested factory whose own equality also rests on its id.
	 */
	public FactoryInfo factory;
	
	public String type;
	
	public String amount;
	
	public String price;
	
	public String created_at;
	
	public String description;
	
	public String size;
	
	public String color;
	
	public String look_num;
	
	public String look_date;
	
	public String look_time;
	
	public String collect_date;
	
	public String collect_time;
	
	public String is_selling;
	
	public String area;
	
	public String quality;
	
	public String shape;
	
	public String is_collect;
	
	public String updated_at;
	
	public List<PictureInfo> pictures;
	
	@Override
	public boolean equals(Object o) {
		ProductInfo info = (ProductInfo)o;
		return info.id.equals(id);
	}

	/** Follows equals, so equal products share a hash. */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
