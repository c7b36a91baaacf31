/*
 * Filled by Gson from /myparent; level is an int and reads 0 when its key is absent, while the
 * strings read null.
 */
package com.torrotro.rest.entity;

/**
 * The user's referrer.
 */
public class ReferrerEntity {
	private String nickname;
	private String uid;
	private String mobile;
	private String logo;
	private int level;

	public String getNickname() {
		return nickname;
	}

	public String getUid() {
		return uid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getLogo() {
		return logo;
	}

	public int getLevel() {
		return level;
	}
}
