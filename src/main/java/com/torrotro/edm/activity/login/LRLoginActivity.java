/*
 * Password login screen: it checks the mobile number and password, runs the login command off the
 * main thread behind the busy dialog, and hands the result to LoginResultHandler along with the
 * entered credentials. Its links open code login, passing the typed number, and registration. The
 * static currentActivity lets other screens reach the open login page. finish turns the "index"
 * extra into AppState's jump-to-tab request once the user is logged in.
 */
package com.torrotro.edm.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.login.verify.LoginResultHandler;
import com.torrotro.edm.app.AppState;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.LoginEntity;

/**
 * 手机号+密码登录页面
 * intent参数index：登录成功后主页面要显示的tab
 */
public class LRLoginActivity extends BaseActivity implements View.OnClickListener {
	// 当前的登录页，其他页面登录成功后由LoginResultHandler关闭
	public static Activity currentActivity;

	private EditText mobileInput;
	private EditText pwdInput;
	/**
	 * -1 means no tab was requested; onCreate sets it from the "index" extra.
	 */
	private int tabIndex = -1;

	/**
	 * 检查手机号是否为11位
	 */
	public static boolean checkMobile(Activity activity, String mobile) {
		// The code-login and register screens share this check. The number must be exactly 11
		// characters, all digits: "12345678901" passes, while "1234567890" (10 digits) or
		// "1234567890a" fails and shows a toast.
		if (mobile.length() == 11 && mobile.matches("\\d+")) {
			return true;
		}
		AppUtil.showToast(activity, "请输入11位手机号");
		return false;
	}

	private void login() {
		final String mobile = mobileInput.getText().toString().trim();
		// The password is not trimmed, so surrounding spaces are kept and sent; a password of only
		// spaces passes, and only an empty field is refused.
		final String pwd = pwdInput.getText().toString();
		if (!checkMobile(this, mobile)) {
			return;
		}
		if (AppUtil.isEmpty(pwd)) {
			AppUtil.showToast(this, "请输入密码");
			return;
		}
		// The login call blocks on the network, so it runs in doInBackground; onPreExecute and
		// onPostExecute run on the main thread, where the dialog and the handler touch views.
		new AsyncTask<String, Void, ExecuteResult<LoginEntity>>() {
			@Override
			protected void onPreExecute() {
				AppUtil.showLoading(LRLoginActivity.this, "正在登录");
			}

			@Override
			protected ExecuteResult<LoginEntity> doInBackground(String... params) {
				return CommandManagerLogin.login(mobile, pwd);
			}

			@Override
			protected void onPostExecute(ExecuteResult<LoginEntity> result) {
				// The dialog is closed first, whatever the result, before the handler acts on it.
				AppUtil.dismissLoading();
				LoginResultHandler.handleResult(LRLoginActivity.this, result, mobile, pwd);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.btnLogin:
				login();
				break;
			case R.id.tvLoginNoPwd:
				Intent intent = new Intent(this, LRLoginNoPwdActivity.class);
				intent.putExtra("mobile", mobileInput.getText().toString().trim());
				startActivity(intent);
				break;
			case R.id.tvRegister:
				AppUtil.openActivity(this, LRRegisterActivity.class);
				break;
		}
	}

	/**
	 * 登录成功后关闭时（本页或验证码登录页登录），让主页面显示请求的tab
	 */
	@Override
	public void finish() {
		// Set only when a tab was requested and the login succeeded (CommandManager.isLogin);
		// backing out without logging in sets nothing.
		if (tabIndex > -1 && CommandManager.isLogin()) {
			AppState.jumpToTab = true;
			AppState.jumpTabIndex = tabIndex;
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lr_login);
		// Recorded so code outside this page can close it. onDestroy clears it only if no newer
		// login page has replaced it.
		currentActivity = this;
		tabIndex = getIntent().getIntExtra("index", -1);

		((TextView) findViewById(R.id.tvViewTitle)).setText("登录");
		findViewById(R.id.llBack).setOnClickListener(this);
		mobileInput = (EditText) findViewById(R.id.txtMobile);
		pwdInput = (EditText) findViewById(R.id.txtPwd);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.tvLoginNoPwd).setOnClickListener(this);
		findViewById(R.id.tvRegister).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}
}
