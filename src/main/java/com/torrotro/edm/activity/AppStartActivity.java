/*
 * Splash screen that picks the launch path from stored preferences. On first run it forwards to
 * the introduction guide. Otherwise it rechecks the login token, refreshes the cached user
 * profile, and after a half-second wait opens MainActivity. On both paths a plain thread fetches
 * the message list and passes it to messageHandler, which sets the "has_no_read_msg" preference. A
 * static instance field lets the static launchHandler reach the running activity, so onCreate sets
 * it before any background work starts.
 */
package com.torrotro.edm.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.my.process.MyCenterHelper;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.command.CommandManagerMessage;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.entity.UsersEntity;

import java.util.List;

public class AppStartActivity extends BaseActivity {

    /**
     * Set in onCreate; launchHandler uses it to open MainActivity and finish, and messageHandler
     * uses it to get the preferences editor.
     */
    private static AppStartActivity instance;

    /**
     * Static so the delay thread in syncUserInfo can post to it. Code 0 opens MainActivity from
     * instance and then finishes the splash.
     */
    public static Handler launchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                AppUtil.openActivity(instance, MainActivity.class);
                instance.finish();
            }

        }
    };

    /**
     * The token check runs in doInBackground. onPostExecute runs on the main thread and, for any
     * nonzero code, blanks both the stored token and the one held by CommandManager.paramManager.
     */
    private void checkLogin() {
        new AsyncTask<String, Void, ExecuteResult<?>>() {
            @Override
            protected ExecuteResult<?> doInBackground(String... params) {
                return CommandManagerLogin.checkToken();
            }

            @Override
            protected void onPostExecute(ExecuteResult<?> result) {
                super.onPostExecute(result);
                if (result.getCode() != 0) {//如果失败重置token
                    SharedPreferences.Editor editor = PrefsHelper.getEditor(AppStartActivity.this);
                    editor.putString("token", "");
                    editor.commit();
                    CommandManager.paramManager.setToken("");
                }
            }
        }.execute();
    }

    private void startUp() {
        SharedPreferences sp = PrefsHelper.getPrefs(getApplicationContext());

        // Defaults to true when the key is missing, so the guide is shown until
        // AppGuideWhatsnewActivity writes false.
        if (sp.getBoolean("start_app_one", true)) {//第一次打开流程
            AppUtil.openActivity(AppStartActivity.this, AppGuideWhatsnewActivity.class);
            finish();
        } else {//再次打开走的流程

            syncUserInfo();

        }

        // Runs on both paths. The result is kept in the messages field, and code 0 is posted only
        // when the list is non-null.
        new Thread() {
            @Override
            public void run() {
                messages = CommandManagerMessage.getMessageList();
                if (messages != null) {
                    messageHandler.obtainMessage(0).sendToTarget();
                }
            }
        }.start();


    }

    private List<com.torrotro.rest.entity.Message> messages;

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Resets the unread flag to false, then sets it true if any message has a
            // getHas_no_read_msg() count above zero. Example: counts 0, 2, 0 give true; an empty
            // list leaves false.
            switch (msg.what) {
                case 0:
                    SharedPreferences.Editor editor = PrefsHelper.getEditor(instance);
                    editor.putBoolean("has_no_read_msg", false);
                    editor.commit();

                    if (messages != null) {
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i).getHas_no_read_msg() > 0) {
                                editor.putBoolean("has_no_read_msg", true);
                                editor.commit();
                            }
                        }

                    }
                    break;
            }
        }

    };

    /**
     * All network work happens in doInBackground: the same token check and reset as checkLogin,
     * then the profile fetch.
     */
    private void syncUserInfo() {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                ExecuteResult<?> result = CommandManagerLogin.checkToken();
                if (result.getCode() != 0) {//如果失败重置token
                    SharedPreferences.Editor editor = PrefsHelper.getEditor(AppStartActivity.this);
                    editor.putString("token", "");
                    editor.commit();
                    CommandManager.paramManager.setToken("");
                }
                ExecuteResult<UsersEntity> executeResult = CommandManagerMy.getUsersInfo();
                UsersEntity usersEntity = executeResult.getRes();
                // The profile is saved locally only when it exists and its mobile number is
                // non-empty; otherwise the cached copy is left as it was.
                if (usersEntity != null && !AppUtil.isEmpty(usersEntity.getMobile())) {//有结果且没有错误的情况下写入本地
                    MyCenterHelper.saveUserInfo(AppStartActivity.this, usersEntity);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                //延迟控制
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The wait runs in a separate thread so the main thread is not
                            // blocked; the launch is then handed to launchHandler.
                            Thread.sleep(500);
                            launchHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_app_start);
        // checkLogin and startUp both start background work at once, so the two token checks may
        // finish in either order.
        checkLogin();
        startUp();
    }
   
}
