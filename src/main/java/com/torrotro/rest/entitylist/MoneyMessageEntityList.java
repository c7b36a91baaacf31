/*
 * Wraps /getMoneyMessageList; money messages sit under key messageList, null when absent.
 */
package com.torrotro.rest.entitylist;

import com.torrotro.rest.entity.MoneyMessage;

import java.util.List;

public class MoneyMessageEntityList {
	private List<MoneyMessage> messageList;

	public List<MoneyMessage> getMessageList() {
		return messageList;
	}
}
