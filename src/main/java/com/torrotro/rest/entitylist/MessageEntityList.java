/*
 * Wraps /getMessageList: message types with unread counts, under key messageList.
 */
package com.torrotro.rest.entitylist;

import com.torrotro.rest.entity.Message;

import java.util.List;

public class MessageEntityList {
	private List<Message> messageList;

	public List<Message> getMessageList() {
		return messageList;
	}
}
