/*
 * Reply of /version; versionCode is an int (0 when absent), versionName and url are strings.
 */
package com.torrotro.rest.entity;

/**
 * The newest version of the app.
 */
public class VersionEntity {
	private int versionCode;
	private String versionName;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
