package com.torrotro.rest.entity;

/**
 * A message of the paged lists (money, order and system messages).
 */
public abstract class ListMessage {
	private String msgid;
	private String title;
	private String content;
	private String time;
	private String link;

	public String getMsgid() {
		return msgid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getLink() {
		return link;
	}
}
