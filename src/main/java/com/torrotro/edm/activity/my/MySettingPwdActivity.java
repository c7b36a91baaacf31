/*
 * Lets a logged-in user change the password. The three fields are checked locally, then the old
 * and new values go to the server on a background thread. The server's message is always shown,
 * and only a success response closes the screen.
 */
package com.torrotro.edm.activity.my;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;

public class MySettingPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    private void initViews() {

        ((TextView) findViewById(R.id.tvViewTitle)).setText("修改密码");
        findViewById(R.id.llBack).setOnClickListener(this);

        TextView tvSave = (TextView) findViewById(R.id.tvSave);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(this);

        oldPwdEdit = (EditText) findViewById(R.id.txtOldPwd);
        newPwdEdit = (EditText) findViewById(R.id.txtNewPwd);
        confirmPwdEdit = (EditText) findViewById(R.id.txtNewPwd2);
    }

    private void submit() {

        // Final so the background task can capture them; the confirmation is used only in the
        // checks.
        final String oldPwd = oldPwdEdit.getText().toString();
        final String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();

        // The checks run in order and stop at the first failure, each with its own toast. Both the
        // old and the new password need at least 6 characters, so "12345" is refused.
        if (AppUtil.isEmpty(oldPwd) || oldPwd.length() < 6) {
            AppUtil.showToast(this, "请输入不少于6位数的当前密码");
            return;
        }
        if (AppUtil.isEmpty(newPwd) || newPwd.length() < 6) {
            AppUtil.showToast(this, "请输入不少于6位数的新密码");
            return;
        }
        // The confirmation needs no length check, because it must equal the new password, which
        // has already passed the 6-character rule.
        if (AppUtil.isEmpty(confirmPwd)) {
            AppUtil.showToast(this, "请确认新密码");
            return;
        }
        // For example, new "abc123" with confirmation "abc124" is refused here and nothing is
        // sent.
        if (!newPwd.equals(confirmPwd)) {
            AppUtil.showToast(this, "新密码两次输入不一致");
            return;
        }

        new AsyncTask<String, Void, ExecuteResult<?>>() {

            @Override
            protected ExecuteResult<?> doInBackground(String... strings) {
                return CommandManagerMy.modifypwd(oldPwd, newPwd);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // This loading dialog is dismissed in onPostExecute before the result is examined.
                AppUtil.showLoading(MySettingPwdActivity.this, "正在保存数据");
            }

            @Override
            protected void onPostExecute(ExecuteResult<?> result) {
                super.onPostExecute(result);

                AppUtil.dismissLoading();
                // Shown for success and failure alike, so on failure the user sees the server's
                // reason.
                AppUtil.showToast(MySettingPwdActivity.this, result.getMsg());

                // Only success drops any stored password and closes the screen. On failure the
                // fields stay filled for a retry.
                if (result.getCode() == 0) {

                    SharedPreferences.Editor editor = PrefsHelper.getEditor(MySettingPwdActivity.this);
                    // The password is not kept on the device.
                    editor.remove("password");
                    editor.commit();

                    finish();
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
            case R.id.tvSave:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_pwd);

        initViews();
    }
}
