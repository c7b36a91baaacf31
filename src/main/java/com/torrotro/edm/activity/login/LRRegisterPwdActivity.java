/*
 * Collects a password, its confirmation and an optional invite code for a mobile number passed in
 * the launching intent, checks them locally, and submits the registration on a background task.
 * onCreate reads the "mobile" extra and wires the views, and onClick sends the register button to
 * register and the back area to finish. On result code 0 the mobile is saved to preferences with
 * an empty password and the screen closes.
 */
package com.torrotro.edm.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.core.ExecuteResult;

/**
 * 注册密码设置页面
 * 手机号通过intent传递
 */
public class LRRegisterPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText pwdInput;
	private EditText pwdConfirmInput;
	private EditText inviteCodeInput;
	/**
	 * Holds "" until onCreate reads the "mobile" extra; getStringExtra can leave it null, which
	 * register checks for.
	 */
	private String mobile = "";


	/**
	 * 初始化视图
	 */
	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.tvViewTitle);
		tv.setText("注册密码");

		View back = findViewById(R.id.llBack);
		back.setOnClickListener(this);

		pwdInput = (EditText) findViewById(R.id.txtPwd);
		pwdConfirmInput = (EditText) findViewById(R.id.txtPwd2);
		inviteCodeInput = (EditText) findViewById(R.id.txtInviteCode);
		final Button registerBtn = (Button) findViewById(R.id.btnRegister);
		registerBtn.setOnClickListener(this);
	}

	/**
	 * 注册
	 */
	private void register() {
		// Only an 11-character mobile goes on; a null extra, an empty one or one of length 10
		// falls through to the error toast at the end.
		if (mobile != null && !mobile.isEmpty() && mobile.length() == 11) {
			final String pwd = pwdInput.getText().toString();
			final String pwdConfirm = pwdConfirmInput.getText().toString();
			final String inviteCode = inviteCodeInput.getText().toString();

			// A 5-character entry such as "12345" stops here, and the confirmation is compared
			// only once this check passes.
			if(AppUtil.isBlank(pwd) || pwd.length() < 6) {
				AppUtil.showToast(this, "请输入不少于6位数的密码");
			} else if (pwdConfirm.isEmpty() || ! pwdConfirm.equals(pwd)) {
				AppUtil.showToast(this, "两次输入的密码不一致");
			} else {
				new AsyncTask<String, Void, ExecuteResult<?>>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();

						AppUtil.showLoading(LRRegisterPwdActivity.this, "正在注册");
					}

					@Override
					protected ExecuteResult<?> doInBackground(String... params) {
						// Runs off the main thread; mobile, pwd and inviteCode are captured from
						// the enclosing scope instead of being passed as params, so execute()
						// takes no arguments.
						return CommandManagerLogin.register(mobile, pwd, inviteCode);
					}

					@Override
					protected void onPostExecute(ExecuteResult<?> result) {
						super.onPostExecute(result);

						AppUtil.dismissLoading();
						// The server message is shown for every outcome, and only code 0 counts as
						// success.
						AppUtil.showToast(LRRegisterPwdActivity.this, result.getMsg());
						if (result.getCode() == 0) {
							// 保存手机号，清空密码
							SharedPreferences.Editor editor = PrefsHelper.getEditor(LRRegisterPwdActivity.this);
							editor.putString("Mobile", mobile);
							// Writes an empty string instead of removing the key, so "password"
							// stays present but blank.
							editor.putString("password", "");
							editor.commit();

							LRRegisterPwdActivity.this.finish();
						}
					}
				}.execute();
			}
		} else {
			AppUtil.showToast(this, "数据加载错误，请返回重试");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnRegister:
				register();
				break;
			case R.id.llBack:
				this.finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lr_register_pwd);

		Intent intent = getIntent();
		// With no intent, initViews never runs, so neither button gets a listener.
		if (intent == null) {
			AppUtil.showToast(this, "数据加载错误，请返回重试");
		} else {
			mobile = intent.getStringExtra("mobile");
			initViews();
		}
	}


}
