/*
 * A Serializable bean that Gson fills from /myaddress replies, inside AddrListEntity. Its
 * snake_case field names must match the JSON keys, so renaming a field breaks the mapping.
 */
package com.torrotro.rest.entity;

import java.io.Serializable;

/**
 * A delivery address. The field names are the JSON names (the web page gets it as JSON too).
 */
public class AddrEntity implements Serializable {
	/**
	 * Has only a getter, so it comes from the server and cannot be set locally.
	 */
	private String address_id;
	private String consignee;
	private String mobile;
	private String address;
	/**
	 * Kept as the string sent; nothing here interprets it.
	 */
	private String is_default;
	/**
	 * Ids and names of the three area levels are separate fields with separate setters, so
	 * changing an id leaves its name as it was unless both are set.
	 */
	private String province_id;
	private String city_id;
	private String district_id;
	private String province_name;
	private String city_name;
	private String district_name;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
}
