package com.torrotro.edm.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrotro.crypto.Encryptor;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.ResponseCallback;

/**
 * WeChat pay: sendPayRequest hands the order to WeChat, and WeChat answers by starting this
 * activity; the page that asked to pay gets {"result":"SUCCESS"} or {"result":"FAIL"}.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static ResponseCallback callback = null;
    private IWXAPI api;

    public static void setCallback(ResponseCallback callback) {
        WXPayEntryActivity.callback = callback;
    }

    /**
     * body is the encrypted JSON of the order the server prepared (appid, partnerid, prepayid,
     * noncestr, timestamp, package, sign). False when it does not decrypt to such an order or
     * WeChat does not take it.
     */
    public static boolean sendPayRequest(Context context, IWXAPI api, String body) {
        JSONObject order = JsBridgeMessenger.parseJson(Encryptor.decrypt(body));
        if (order == null) return false;
        PayReq req = new PayReq();
        req.appId = order.optString("appid");
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.packageValue = order.optString("package");
        req.sign = order.optString("sign");
        return api.sendReq(req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (callback != null) {
            callback.send(resp.errCode == 0 ? "{\"result\":\"SUCCESS\"}" : "{\"result\":\"FAIL\"}");
            callback = null;
        }
        finish();
    }
}
