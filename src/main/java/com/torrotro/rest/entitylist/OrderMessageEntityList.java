/*
 * Wraps /getOrderMessageList; order messages sit under key messageList, null when absent.
 */
package com.torrotro.rest.entitylist;

import com.torrotro.rest.entity.OrderMessage;

import java.util.List;

public class OrderMessageEntityList {
	private List<OrderMessage> messageList;

	public List<OrderMessage> getMessageList() {
		return messageList;
	}
}
