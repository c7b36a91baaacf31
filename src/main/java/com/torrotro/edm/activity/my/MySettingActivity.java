/*
 * Settings screen that shows the browser cache size and clears it, stores two toggles in shared
 * preferences, and opens the password, about and logout flows. onCreate resolves the cache helper
 * and directory before initViews, because initViews measures the directory to fill the size label.
 * The message toggle also sets a do-not-disturb window on the push service, while the flow toggle
 * only stores its flag. Logout calls the server in the background, then clears session state and
 * preferences and goes to the login screen.
 */
package com.torrotro.edm.activity.my;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.sdk.android.push.CommonCallback;
import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.edm.app.AppState;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.base.BaseApplication;
import com.torrotro.edm.utils.dialog.ConfirmDialog;
import com.torrotro.edm.utils.dialog.DialogFactory;
import com.torrotro.edm.utils.cache.CacheUtil;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.tencent.smtt.sdk.CacheManager;

import java.io.File;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    private CacheUtil cacheUtil;
    private File cacheDir;
    private TextView dataSizeView;
    private ToggleButton messageToggle;
    private ToggleButton flowToggle;

    private void initViews() {

        ((TextView) findViewById(R.id.tvViewTitle)).setText("设置");
        findViewById(R.id.llBack).setOnClickListener(this);

        dataSizeView = (TextView) findViewById(R.id.tvDataSize);
        dataSizeView.setText(cacheUtil.formatSize(cacheUtil.getFileSize(cacheDir)));

        TextView tvOutLogin = (TextView) findViewById(R.id.tvOutLogin);
        tvOutLogin.setOnClickListener(this);

        LinearLayout llUpdatePwd = (LinearLayout) findViewById(R.id.llUpdatePwd);
        llUpdatePwd.setOnClickListener(this);

        // A missing token reads as the empty string and counts as logged out: the password row is
        // disabled and the logout button is hidden.
        String token = PrefsHelper.getPrefs(this).getString("token", "");

        if (token.isEmpty()) {
            llUpdatePwd.setEnabled(false);
            tvOutLogin.setVisibility(View.GONE);
        }

        findViewById(R.id.llAbout).setOnClickListener(this);
        findViewById(R.id.llFill).setOnClickListener(this);

        messageToggle = (ToggleButton) findViewById(R.id.tbMessage);
        // Messages default to on when the key has never been written.
        messageToggle.setChecked(PrefsHelper.getPrefs(this).getBoolean("receive_message", true));
        messageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor = PrefsHelper.getEditor(MySettingActivity.this);
                editor.putBoolean("receive_message", messageToggle.isChecked());
                editor.commit();

                // Reads back the value just committed, so the push setting follows what was
                // stored.
                if (!PrefsHelper.getPrefs(MySettingActivity.this).getBoolean("receive_message", true)) {
                    // The arguments are start hour, start minute, end hour and end minute. With
                    // messages off, 0:00 to 23:59 covers the whole day; with messages on, the 0:00
                    // to 0:00 window in the else branch leaves no quiet time.
                    BaseApplication.pushService.setDoNotDisturb(0, 0, 23, 59, new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            System.out.print(2);
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            System.out.print(2);
                        }
                    });
                } else {
                    BaseApplication.pushService.setDoNotDisturb(0, 0, 0, 0, new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {
                            System.out.print(2);
                        }

                        @Override
                        public void onFailed(String s, String s1) {
                            System.out.print(2);
                        }
                    });
                }
            }
        });

        flowToggle = (ToggleButton) findViewById(R.id.tbFlow);
        // The default is false, as the shop tab reads it. This screen only stores the flag.
        flowToggle.setChecked(PrefsHelper.getPrefs(this).getBoolean("economize_flow", false));
        flowToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor = PrefsHelper.getEditor(MySettingActivity.this);
                editor.putBoolean("economize_flow", flowToggle.isChecked());
                editor.commit();
            }
        });
    }

    private void clearCache() {

        // The helper clears its own store first; the directory is then emptied and removed here.
        cacheUtil.clear();

        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {

            // Only the directory's direct entries are deleted, one level deep.
            for (File f : cacheDir.listFiles()) {
                f.delete();
            }
            cacheDir.delete();
        }

        // Also removes the WebView database files by name, so their data does not survive the
        // clear.
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");

        Toast toast = new Toast(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert_fill, null);
        toast.setView(view);

        // Places the toast about mid-screen, measured from the bottom edge. On a 1920-pixel-tall
        // screen the offset is 1920 / 2 - 60 = 900 pixels.
        int height = AppUtil.getScreenHeight(this) / 2 - 60;
        toast.setGravity(Gravity.BOTTOM, 0, height);
        toast.show();

        // Measures again after the deletion, so the label shows what is left.
        dataSizeView.setText(cacheUtil.formatSize(cacheUtil.getFileSize(cacheDir)));
    }

    private void showLogoutDialog() {

        // Logout runs only from the OK listener; cancelling leaves the session alone.
        ConfirmDialog dialog = DialogFactory.create(this);
        dialog.setup("退出登录", "是否确认退出当前账号", "确定", "取消");
        dialog.setOkListener(new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClickDialog(View v) {
                logout();
            }
        });
    }

    private void logout() {
        new AsyncTask<String, Void, ExecuteResult<?>>() {

            @Override
            protected ExecuteResult<?> doInBackground(String... strings) {
                return CommandManagerMy.loginOut();
            }

            @Override
            protected void onPostExecute(ExecuteResult<?> result) {
                super.onPostExecute(result);

                // The server result is not checked: local state is cleared and the login screen
                // opened even when the logout request failed.
                AppState.needLogin = true;
                AppState.userId = 0;

                // Request parameters, stored preferences and the global login state are all reset
                // before the login screen opens, so it starts logged out.
                CommandManager.paramManager.clean();
                PrefsHelper.clear(MySettingActivity.this);

                AppUtil.openActivity(MySettingActivity.this, LRLoginActivity.class);

                // Closes this screen so that going back from login does not return to a logged-in
                // settings page.
                finish();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llUpdatePwd:
                AppUtil.openActivity(this, MySettingPwdActivity.class);
                break;
            case R.id.llAbout:
                AppUtil.openActivity(this, MySettingAboutActivity.class);
                break;
            case R.id.llFill:
                clearCache();
                break;
            case R.id.tvOutLogin:
                showLogoutDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);

        cacheUtil = new CacheUtil(this);
        cacheDir = CacheManager.getCacheFileBaseDir();

        initViews();
    }
}
