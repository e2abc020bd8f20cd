/*
 * Serializable holder for a buyer's profile and contact details, all as Strings, including
 * coordinates that callers must parse before using them as numbers.
 */
package com.zenmerix.cuiduoduo.module;

import java.io.Serializable;

public class BuyerInfo implements  Serializable{
	public String account;
	public String nickname;
	public String remark_name;
	public String head_path;
	public String factory_id;
	public String contact_people;
	public String contact_phone;
	public String email;
	public String address;
	public String name;
	public String area;
	public String longitude;
	public String latitude;
	public String customer_service_name;
	public String type;
}
