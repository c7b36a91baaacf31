/*
 * First registration step: after a "register" code is sent to a checked number, next verifies the
 * number and code with the server off the main thread. On result code 0 it opens the password step
 * with the number and closes itself; any other code shows the server's message.
 */
package com.torrotro.edm.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.login.verify.VerifyCodeHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.core.ExecuteResult;

/**
 * 注册第一步：手机号+验证码，验证通过后设置密码
 */
public class LRRegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobileInput;
	private EditText codeInput;
	private VerifyCodeHelper codeHelper = new VerifyCodeHelper();

	private void next() {
		final String mobile = mobileInput.getText().toString().trim();
		final String code = codeInput.getText().toString().trim();
		if (!LRLoginActivity.checkMobile(this, mobile)) {
			return;
		}
		if (AppUtil.isEmpty(code)) {
			AppUtil.showToast(this, "请输入验证码");
			return;
		}
		// Only the result's code and message are read, never its payload, hence the wildcard type.
		new AsyncTask<String, Void, ExecuteResult<?>>() {
			@Override
			protected void onPreExecute() {
				AppUtil.showLoading(LRRegisterActivity.this, "正在验证");
			}

			@Override
			protected ExecuteResult<?> doInBackground(String... params) {
				// Uses the same "register" purpose that the send link passes to sendCode.
				return CommandManagerLogin.verifiCode(mobile, "register", code);
			}

			@Override
			protected void onPostExecute(ExecuteResult<?> result) {
				AppUtil.dismissLoading();
				// 0 means the code was accepted; the mobile number goes on to the next step as the
				// "mobile" extra.
				if (result.getCode() == 0) {
					Intent intent = new Intent(LRRegisterActivity.this, LRRegisterPwdActivity.class);
					intent.putExtra("mobile", mobile);
					startActivity(intent);
					// Finishing here removes this step from the back stack, so going back from the
					// password step skips it.
					finish();
				} else {
					// Shows whatever message the server returned.
					AppUtil.showToast(LRRegisterActivity.this, result.getMsg());
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.tvSendCode:
				String mobile = mobileInput.getText().toString().trim();
				if (LRLoginActivity.checkMobile(this, mobile)) {
					codeHelper.sendCode(this, mobile, "register");
				}
				break;
			case R.id.btnNext:
				next();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lr_register);

		((TextView) findViewById(R.id.tvViewTitle)).setText("注册");
		findViewById(R.id.llBack).setOnClickListener(this);
		mobileInput = (EditText) findViewById(R.id.txtMobile);
		codeInput = (EditText) findViewById(R.id.txtCode);
		TextView sendCode = (TextView) findViewById(R.id.tvSendCode);
		sendCode.setOnClickListener(this);
		codeHelper.setTextView(sendCode);
		findViewById(R.id.btnNext).setOnClickListener(this);
	}
}
