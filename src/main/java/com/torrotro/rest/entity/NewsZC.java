/*
 * Gson fills title and url from the /getZC reply.
 */
package com.torrotro.rest.entity;

/**
 * The crowdfunding news page.
 */
public class NewsZC {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
