package com.torrotro.rest.entity;

/**
 * A banner of the shop's home page.
 */
public class AdDomain {
	private String pic;
	private String url;
	private String title;

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
