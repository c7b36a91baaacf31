/*
 * Fixed screen titled 官方微信 ("official WeChat") that shows an image from the app's resources; the
 * only click listener is on the back row, so any click received finishes the activity.
 */
package com.torrotro.edm.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrotro.edm.R;
import com.torrotro.edm.base.BaseActivity;

/**
 * Shows the official WeChat account's QR picture under the usual title bar.
 */
public class MySettingAboutWxCodeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_wxcode);

        ((TextView) findViewById(R.id.tvViewTitle)).setText("官方微信");
        findViewById(R.id.llBack).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivWxCode)).setImageResource(R.mipmap.ydmlogo);
    }
}
