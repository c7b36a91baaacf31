package com.torrotro.rest.entity;

/**
 * The address of an uploaded file.
 */
public class UrlEntity {
	private String url;

	public String getUrl() {
		return url;
	}
}
