/*
 * Edits the user's nickname. The field is prefilled from the "nickname" preference, and a counter
 * shows the current length after each edit. Save rejects empty input, then uploads the nickname on
 * a background task. On code 0 it stores the nickname locally and closes the screen.
 */
package com.torrotro.edm.activity.my;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;

public class MyInfoNicknameActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private TextView limitText;
    private EditText nicknameInput;

    private void initViews() {
        TextView top = (TextView)findViewById(R.id.tvViewTitle);
        top.setText("昵称");

        findViewById(R.id.llBack).setOnClickListener(this);
        TextView save = (TextView)findViewById(R.id.tvSave);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        this.limitText = (TextView)findViewById(R.id.tvNumberLimit);
        this.nicknameInput = (EditText)findViewById(R.id.txtNickname);
        // The listener is attached before setText, so the prefilled value already fires
        // afterTextChanged and the counter shows its length from the start.
        this.nicknameInput.addTextChangedListener(this);
        this.nicknameInput.setText(PrefsHelper.getPrefs(MyInfoNicknameActivity.this).getString("nickname", ""));
    }

    private void saveNickname() {
        // Final so the background task can capture it. The same string is uploaded and then
        // stored.
        final String nickname = nicknameInput.getText().toString();
        // Only the empty string is rejected. No trimming is done, so whitespace-only input passes.
        if (nickname.isEmpty()) {
            AppUtil.showToast(MyInfoNicknameActivity.this, "请输入用户昵称");
            return;
        }

        new AsyncTask<String, Void, ExecuteResult<?>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtil.showLoading(MyInfoNicknameActivity.this, "正在保存数据");
            }

            @Override
            protected ExecuteResult<?> doInBackground(String... strings) {
                return CommandManagerMy.saveUsersInfo(
                    new String[] {"nickname"},
                    new String[] { nickname }
                );
            }

            @Override
            protected void onPostExecute(ExecuteResult<?> executeResult) {
                super.onPostExecute(executeResult);
                AppUtil.dismissLoading();
                // The server message is shown whether or not the save succeeded.
                AppUtil.showToast(MyInfoNicknameActivity.this, executeResult.getMsg());
                if (executeResult.getCode() == 0) {
                    SharedPreferences.Editor editor = PrefsHelper.getEditor(MyInfoNicknameActivity.this);
                    editor.putString("nickname", nickname);
                    editor.commit();
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Required by TextWatcher; unused here.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts characters in the field. Five characters show "5/8". This only updates the text.
        this.limitText.setText(this.nicknameInput.getText().length() + "/8");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.tvSave:
                // Saving is started only from the save button; nothing is saved on back.
                saveNickname();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_nickname);
        initViews();
    }
}
