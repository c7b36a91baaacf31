/*
 * Lets a web page register one static callback and, after a successful login, sends it the current
 * encrypted token as {"token":"..."}, with a null token sent as an empty string.
 */
package com.torrotro.edm.activity.login;

import com.torrotro.rest.command.CommandManager;

import szu.bdi.hybrid.core.ResponseCallback;

/**
 * 登录界面，登录结果通过回调推送给网页
 */
public class WebLoginActivity extends LRLoginActivity {
	private static ResponseCallback webCallback = null;

	/**
	 * 为h5注册回调
	 */
	public static void setWebCallback(ResponseCallback callback) {
		webCallback = callback;
	}
	/**
	 * 将token推送回h5页面
	 */
	public static void pushTokenToWeb(boolean success) {
		if(webCallback != null && success) {
			String token = CommandManager.getEncryptToken();
			String json = String.format("{\"token\":\"%s\"}", token == null ? "" : token);
			webCallback.send(json);
		}
	}

}
