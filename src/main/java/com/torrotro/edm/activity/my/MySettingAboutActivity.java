/*
 * Shows the app version and an update hint, and links to the QR code screen and to the update
 * check. The hint compares a version code saved in shared preferences under "version_code" with
 * the installed one.
 */
package com.torrotro.edm.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseActivity;
import com.torrotro.edm.utils.AppInitializer;
import com.torrotro.edm.utils.DeviceUtil;

public class MySettingAboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;

    private void initViews() {

        ((TextView) findViewById(R.id.tvViewTitle)).setText("关于");
        findViewById(R.id.llBack).setOnClickListener(this);
        findViewById(R.id.llWxCode).setOnClickListener(this);

        TextView tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        tvVersionName.setText("示例应用" + DeviceUtil.getVersionName(this));

        findViewById(R.id.llCheckVersion).setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.tvVersion);

        SharedPreferences prefs = PrefsHelper.getPrefs(this);
        // A missing key reads as 0, so the screen reports being up to date until a newer code has
        // been stored.
        int appVersion = prefs.getInt("version_code", 0);

        // Only a strictly greater stored code shows the update text. For example, stored 12
        // against installed 10 prompts an update, while 10 against 10 does not.
        if (appVersion > DeviceUtil.getVersionCode(this)) {
            versionText.setText("发现新版本,点击更新");
        } else {
            versionText.setText("已是最新版本");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llWxCode:
                AppUtil.openActivity(this, MySettingAboutWxCodeActivity.class);
                break;
            case R.id.llCheckVersion:
                // The check runs on every tap, whatever the label says.
                AppInitializer.checkUpdate(this);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_about);

        initViews();
    }
}
