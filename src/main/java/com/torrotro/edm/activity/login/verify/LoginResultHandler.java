/*
 * Applies the outcome of a login request for the login screens. On code 0 it stores token, uid and
 * expiry in the request parameters and in preferences, pushes the token to any waiting web
 * callback, starts a silent web login, closes the tracked login screen and the caller, and uploads
 * the push device id in the background. On any other code it shows the server message, and the web
 * callback gets nothing because pushTokenToWeb sends only on success.
 */
package com.torrotro.edm.activity.login.verify;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.edm.activity.login.WebLoginActivity;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.LoginEntity;

import szu.bdi.hybrid.core.WebViewApi;

/**
 * 处理登录结果.
 */
public class LoginResultHandler {

	// 提供一个静态变量，表示登录过程是否完成
	public static boolean refreshAfterLogin = false;

	/**
	 * Must run on the main thread because it shows toasts, finishes activities and starts an
	 * AsyncTask; when the code is 0, getRes and getUserinfo are used without null checks.
	 */
	public static void handleResult(final Activity activity, ExecuteResult<LoginEntity> loginResult, final String username, final String password) {
		if (loginResult.getCode() == 0) {
			LoginEntity loginEntity = loginResult.getRes();
			LoginEntity.UserInfo userinfo = loginEntity.getUserinfo();

			// 记录token, uid, expired
			CommandManagerLogin.paramManager.setToken(loginEntity.getToken());
			CommandManagerLogin.paramManager.setUid(userinfo.getUid());
			CommandManagerLogin.paramManager.setExpired(loginEntity.getExpired());

			// 保存手机号/token/expired到SharedPreference，密码不保存
			SharedPreferences.Editor editor = PrefsHelper.getEditor(activity);
			editor.putString("Mobile", username);
			// Drops any stored password, so only the mobile, token and expiry persist.
			editor.remove("password");
			editor.putString("token", loginEntity.getToken());
			editor.putString("expired", loginEntity.getExpired());
			editor.commit();

			// 推送token到web端
			WebLoginActivity.pushTokenToWeb(true);
			refreshAfterLogin = true;

			// 通知web端静默登录
			WebViewApi.createWebView(activity, WebViewApi.Type.SilentLogin);

			// 已经登录，关闭其他登录页
			if (LRLoginActivity.currentActivity != null && LRLoginActivity.currentActivity != activity) {
				LRLoginActivity.currentActivity.finish();
			}

			//推送，接口上传阿里云返回的设备号
			new AsyncTask<String, Void, ExecuteResult<?>>() {
				@Override
				protected ExecuteResult<?> doInBackground(String... params) {
					String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
					System.out.print("deviceId---"+deviceId);
					return CommandManagerLogin.registerAliyunDevice(deviceId);
				}

				@Override
				protected void onPostExecute(ExecuteResult<?> result) {
					super.onPostExecute(result);
					// Only a failed device upload is reported, because the login itself has
					// already succeeded.
					if (result.getCode() != 0) {
						AppUtil.showToast(activity, result.getMsg());
					}
				}
			}.execute();

			activity.finish(); // 退出登录页面
		} else {
			AppUtil.showToast(activity, loginResult.getMsg());
			WebLoginActivity.pushTokenToWeb(false);
		}
	}

}
