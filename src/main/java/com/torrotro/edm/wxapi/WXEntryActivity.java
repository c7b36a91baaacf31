/*
 * Receives WeChat SDK callbacks for shares. Each incoming intent, first in onCreate and then in
 * onNewIntent, is handed to the IWXAPI from WeChatShare.getApi, which calls back onReq or onResp
 * on this activity.
 */
package com.torrotro.edm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrotro.edm.utils.share.WeChatShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WeChatShare.getApi(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() current. api is already set because onCreate
        // runs first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                return;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // the share result is not evaluated
        if (resp.errCode != 0) {
        }

        // Closes the activity after any response, whatever errCode holds.
        finish();
    }
}
