/*
 * Serializable holder for one buy request, with every scalar kept as a String, plus its buyer,
 * free-form tags and attached pictures.
 */
package com.zenmerix.cuiduoduo.module;

import java.io.Serializable;
import java.util.List;

public class BuyDetailInfo implements  Serializable{
	public String id;
	public String type;
	public String price;
	public String amount;
	public String area;
	public String quality;
	public String shape;
	public String color;
	public List<String> tags;
	public String title;
	public String description;
	public String is_finish;
	public String is_urgent;
	public String created_at;
	public BuyerInfo buyer;
	public List<PictureInfo> pictures;
}
