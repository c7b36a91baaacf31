/*
 * Code login screen. The mobile field is prefilled from the "mobile" extra. The send link asks
 * VerifyCodeHelper to send a "login" code to a checked number. The login button sends the number
 * and code to the login command in the background. The result goes to the same LoginResultHandler
 * as password login, with an empty password.
 */
package com.torrotro.edm.activity.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.login.verify.LoginResultHandler;
import com.torrotro.edm.activity.login.verify.VerifyCodeHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.LoginEntity;

/**
 * 验证码登录页面
 * intent参数mobile：手机号
 */
public class LRLoginNoPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobileInput;
	private EditText codeInput;
	/**
	 * Created along with the activity; onCreate gives it the send link through setTextView before
	 * any sendCode call can happen.
	 */
	private VerifyCodeHelper codeHelper = new VerifyCodeHelper();

	private void login() {
		final String mobile = mobileInput.getText().toString().trim();
		// Unlike the password, the code is trimmed, so leading or trailing spaces are dropped
		// before the empty check and the request.
		final String code = codeInput.getText().toString().trim();
		if (!LRLoginActivity.checkMobile(this, mobile)) {
			return;
		}
		if (AppUtil.isEmpty(code)) {
			AppUtil.showToast(this, "请输入验证码");
			return;
		}
		new AsyncTask<String, Void, ExecuteResult<LoginEntity>>() {
			@Override
			protected void onPreExecute() {
				AppUtil.showLoading(LRLoginNoPwdActivity.this, "正在登录");
			}

			@Override
			protected ExecuteResult<LoginEntity> doInBackground(String... params) {
				return CommandManagerLogin.loginNoPwd(mobile, code);
			}

			@Override
			protected void onPostExecute(ExecuteResult<LoginEntity> result) {
				AppUtil.dismissLoading();
				// An empty string fills the password slot, since this login uses a code.
				LoginResultHandler.handleResult(LRLoginNoPwdActivity.this, result, mobile, "");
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
					// Sends only for a number that passes checkMobile; otherwise checkMobile has
					// already shown its toast.
					codeHelper.sendCode(this, mobile, "login");
				}
				break;
			case R.id.btnLogin:
				login();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lr_login_no_pwd);

		((TextView) findViewById(R.id.tvViewTitle)).setText("验证码登录");
		findViewById(R.id.llBack).setOnClickListener(this);
		mobileInput = (EditText) findViewById(R.id.txtMobile);
		// A missing extra gives null, which leaves the field empty.
		mobileInput.setText(getIntent().getStringExtra("mobile"));
		codeInput = (EditText) findViewById(R.id.txtCode);
		TextView sendCode = (TextView) findViewById(R.id.tvSendCode);
		sendCode.setOnClickListener(this);
		codeHelper.setTextView(sendCode);
		findViewById(R.id.btnLogin).setOnClickListener(this);
	}
}
