/*
 * Wraps the message commands, and every one of them sends the session token. The list getters
 * return the list inside the response payload, or null when the request throws. A null payload
 * also ends in null, since the NullPointerException from getRes() is a RuntimeException and is
 * caught. deleteMessage returns only the response code.
 */
package com.torrotro.rest.command;

import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.Message;
import com.torrotro.rest.entity.MoneyMessage;
import com.torrotro.rest.entity.OrderMessage;
import com.torrotro.rest.entity.SystemMessage;
import com.torrotro.rest.entitylist.MessageEntityList;
import com.torrotro.rest.entitylist.MoneyMessageEntityList;
import com.torrotro.rest.entitylist.OrderMessageEntityList;
import com.torrotro.rest.entitylist.SystemEntityList;

import java.util.List;

/**
 * 命令管理类，与服务器端的命令一一对应
 * 
 * 
 */
public class CommandManagerMessage extends CommandManager {

	/**
	 * 消息：删除消息
	 * @param ids
	 * @return code
	 */
	public static int deleteMessage(String ids) {
		String keys[] = { "ids" };
		String values[] = { ids };
		// Stays -1 if the request or getCode throws, so a failed call reports -1.
		int code = -1;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			ExecuteResult exResult = rest.getHttpService().deleteMessage(body);
			code = exResult.getCode();
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return code;
	}

	/**
	 * 消息：首页消息数量列表
	 * @return lists
	 */
	public static List<Message> getMessageList() {
		// null on failure, so callers must check before iterating.
		List<Message> lists = null;
		try {
			String body = CommandManager.getRequestBody(null, null, true);
			ExecuteResult<MessageEntityList> result = rest.getHttpService().getMessageList(body);
			lists = result.getRes().getMessageList();
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return lists;
	}

	/**
	 * 消息：我的资金消息列表
	 * @param page
	 * @return lists
	 */
	public static List<MoneyMessage> getMoneyMessageList(int page) {
		String keys[] = {"page"};
		// page+"" turns the page number into the string value getRequestBody takes; 3 becomes "3".
		String values[] = {page+""};
		List<MoneyMessage> lists = null;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			ExecuteResult<MoneyMessageEntityList> result = rest.getHttpService().getMoneyMessageList(body);
			lists = result.getRes().getMessageList();
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return lists;
	}

	/**
	 * 消息：订单消息列表
	 * @param page
	 * @return lists
	 */
	public static List<OrderMessage> getOrderMessageList(int page) {
		String keys[] = {"page"};
		String values[] = {page+""};
		List<OrderMessage> lists = null;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			ExecuteResult<OrderMessageEntityList> result = rest.getHttpService().getOrderMessageList(body);
			lists = result.getRes().getMessageList();
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return lists;
	}

	/**
	 * 消息：系统消息列表
	 * @param page
	 * @return lists
	 */
	public static List<SystemMessage> getSystemList(int page) {
		String keys[] = {"page"};
		String values[] = {page+""};
		List<SystemMessage> lists = null;
		try {
			String body = CommandManager.getRequestBody(keys, values, true);
			// System messages use the getSYSMessageList endpoint. Each entity list type exposes
			// its items through getMessageList.
			ExecuteResult<SystemEntityList> result = rest.getHttpService().getSYSMessageList(body);
			lists = result.getRes().getMessageList();
		} catch (RuntimeException e) {
			System.out.println("错误:" + e.getMessage());
		}
		return lists;
	}

}
