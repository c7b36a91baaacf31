/*
 * Order message list, titled 订单消息 ("order messages"), filled page by page from
 * CommandManagerMessage.getOrderMessageList.
 */
package com.torrotro.edm.activity.message;

import com.torrotro.rest.command.CommandManagerMessage;
import com.torrotro.rest.entity.OrderMessage;

import java.util.List;

/**
 * 订单消息
 */
public class MessageOrderActivity extends MessageListActivity<OrderMessage> {
	@Override
	protected String title() {
		return "订单消息";
	}

	@Override
	protected List<OrderMessage> load(int page) {
		return CommandManagerMessage.getOrderMessageList(page);
	}
}
