// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): plays the WeChat app. sendReq answers by starting the app's
// <package>.wxapi.WXEntryActivity (shares) or .wxapi.WXPayEntryActivity (pays) with the answer in
// the intent, as WeChat does; handleIntent reads it back and hands it to the activity's handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {
    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String TRANSACTION = "_wxapi_baseresp_transaction";

    private final Context context;
    private final String appId;
    private String registeredAppId;

    WXApiImpl(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId == null ? this.appId : appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (registeredAppId == null || req == null || !req.checkArgs()) return false;
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        boolean pay = req.getType() == PayReq.TYPE;
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName()
                + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
        intent.putExtra(TYPE, req.getType());
        // A share is always answered 0 and a pay with the preset result, whereas WeChat answers
        // after the user acts in its app.
        intent.putExtra(ERR_CODE, pay ? WXAPIFactory.takePayResult() : 0);
        intent.putExtra(TRANSACTION, req.transaction);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(TYPE)) return false;
        // Any intent with the type extra is taken as an answer; the WeChat SDK also checks that
        // the intent came from WeChat.
        BaseResp resp = intent.getIntExtra(TYPE, 0) == PayReq.TYPE ? new PayResp() : new SendMessageToWX.Resp();
        resp.errCode = intent.getIntExtra(ERR_CODE, 0);
        resp.transaction = intent.getStringExtra(TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
