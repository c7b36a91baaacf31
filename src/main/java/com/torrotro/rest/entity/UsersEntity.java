/*
 * Read-only profile Gson fills from the /myinfo reply, with no setters. sex and level are ints and
 * read 0 when their keys are absent, while every string field reads null. Field names must match
 * the JSON keys exactly.
 */
package com.torrotro.rest.entity;

/**
 * The user's profile.
 */
public class UsersEntity {
	private String mobile;
	private String uid;
	private String logo;
	private String nickname;
	private String wxqr;
	private String birthday;
	private String province;
	private String city;
	private String parent_name;
	private String default_addr;
	private int sex;
	private int level;

	public String getMobile() {
		return mobile;
	}

	public String getUid() {
		return uid;
	}

	public String getLogo() {
		return logo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getWxqr() {
		return wxqr;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getParent_name() {
		return parent_name;
	}

	public String getDefault_addr() {
		return default_addr;
	}

	public int getSex() {
		return sex;
	}

	public int getLevel() {
		return level;
	}
}
