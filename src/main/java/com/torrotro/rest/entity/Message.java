package com.torrotro.rest.entity;

/**
 * One message type with its unread count ("sys", "order", else money).
 */
public class Message {
	private String type;
	private String name;
	private int has_no_read_msg;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getHas_no_read_msg() {
		return has_no_read_msg;
	}

	public void setHas_no_read_msg(int has_no_read_msg) {
		this.has_no_read_msg = has_no_read_msg;
	}
}
