/*
 * System message list, titled 系统消息 ("system messages"), with pages loaded through
 * CommandManagerMessage.getSystemList.
 */
package com.torrotro.edm.activity.message;

import com.torrotro.rest.command.CommandManagerMessage;
import com.torrotro.rest.entity.SystemMessage;

import java.util.List;

/**
 * 系统消息
 */
public class MessageSystemActivity extends MessageListActivity<SystemMessage> {
	@Override
	protected String title() {
		return "系统消息";
	}

	@Override
	protected List<SystemMessage> load(int page) {
		return CommandManagerMessage.getSystemList(page);
	}
}
