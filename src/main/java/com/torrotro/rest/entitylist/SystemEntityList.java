/*
 * Wraps /getSYSMessageList; system messages sit under key messageList, null when absent.
 */
package com.torrotro.rest.entitylist;

import com.torrotro.rest.entity.SystemMessage;

import java.util.List;

public class SystemEntityList {
	private List<SystemMessage> messageList;

	public List<SystemMessage> getMessageList() {
		return messageList;
	}
}
