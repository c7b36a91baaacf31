/*
 * Requests an SMS verification code and drives a 120-second countdown on a TextView that the
 * caller supplies. sendCode calls the server off the main thread; on code 0 it disables the view
 * and starts timerThread, which lowers remainingSeconds once a second and posts to timerHandler so
 * the label changes on the main thread. Code 2015 sets up a confirm dialog that switches to
 * password-free login with the same mobile. setTextView must be called before sendCode, or no
 * countdown runs.
 */
package com.torrotro.edm.activity.login.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.edm.activity.login.LRLoginNoPwdActivity;
import com.torrotro.edm.utils.dialog.ConfirmDialog;
import com.torrotro.edm.utils.dialog.DialogFactory;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.core.ExecuteResult;

/**
 * 手机验证码的辅助类，包括获取验证码、验证码的120秒倒计时、已注册手机号的处理。
 */
public class VerifyCodeHelper {

	private TextView timerText;

	/**
	 *获取验证码
	 * @param activity 调用的activity
	 * @param mobile 手机号
	 * @param verifyType 业务类型
	 */
	public void sendCode(final Activity activity, final String mobile, final String verifyType) {
		new AsyncTask<String, Void, ExecuteResult<?>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				AppUtil.showLoading(activity, "正在获取验证码");
			}

			@Override
			protected ExecuteResult<?> doInBackground(String... params) {
				return CommandManagerLogin.sendVeriCode(mobile, verifyType);
			}

			@Override
			protected void onPostExecute(final ExecuteResult<?> result) {
				super.onPostExecute(result);

				AppUtil.dismissLoading();
				if (result.getCode() == 0) {
					if (timerText != null) {
						timerText.setEnabled(false);
						// Resets the counter before the thread starts, so each successful send
						// counts down from 120.
						remainingSeconds = 120;
						new Thread(timerThread).start();
					}
				} else if (result.getCode() == 2015) {
					//该手机已经注册，是否直接登录
					final ConfirmDialog dialog = DialogFactory.create(activity);
					dialog.setup("提示", "该手机号已注册，可进行验证直接登录", "发送验证码", "取消");
					dialog.setOkListener(new ConfirmDialog.DialogClickListener() {
						@Override
						public void onClickDialog(View view) {
							Intent intent = new Intent(activity, LRLoginNoPwdActivity.class);
							intent.putExtra("mobile", mobile);
							activity.startActivity(intent);
							activity.finish();
						}
					});
				} else {
					AppUtil.showToast(activity, result.getMsg());
				}
			}
		}.execute();
	}

	// 设置显示倒计时的文本控件
	public void setTextView(TextView tv) {
		timerText = tv;
	}

	private int remainingSeconds = 120;
	private int stopAt = 0;
	private Thread timerThread = new Thread(){
		@Override
		public void run() {
			// Loops while remainingSeconds is above stopAt (0): from 120 this gives 120 ticks, and
			// the last one posts 0.
			while (stopAt < remainingSeconds){
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				remainingSeconds--;

				timerHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the helper, so the
	 * helper must be created on the main thread for these view updates.
	 */
	private Handler timerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Zero is the last tick, so the label switches to the resend text and the view
				// becomes clickable again.
				if (remainingSeconds != 0) {
					timerText.setText("" + remainingSeconds);
				} else {
					timerText.setText("重新发送");
					timerText.setEnabled(true);//设置按钮可以点击
				}
			}
		}
	};

}
