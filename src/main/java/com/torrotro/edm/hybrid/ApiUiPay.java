/*
 * Starts a WeChat payment for the web page. The request must be JSON with a non-empty paytype
 * equal to WXPay and a non-empty body. The body goes to WXPayEntryActivity together with an IWXAPI
 * that is created and registered on first use. Each failed check replies FAIL at once. When the
 * request is sent, no reply is made here, because the callback has already been handed to
 * WXPayEntryActivity.
 */
package com.torrotro.edm.hybrid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torrotro.edm.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiPay extends HybridApi {
    /**
     * App ID used both to create the API object and to register the app.
     */
    private final String appId = "YOUR_WECHAT_APP_ID";
    /**
     * Created on the first request that passes the empty-data check, then reused by later calls on
     * this instance.
     */
    private IWXAPI api = null;

    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, ResponseCallback callback) {
                Context c = getCallerUi();
                Log.v("ApiUiPay", data);
                if (data == null || data.isEmpty()) {
                    callback.send("{\"result\":\"FAIL\"}");
                    Log.w("ApiUiPay", "data is null or empty");
                    return;
                }

                // The callback is stored before any later check runs. Failure paths below still
                // reply FAIL themselves.
                WXPayEntryActivity.setCallback(callback);
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(c, appId);
                    api.registerApp(appId);
                }
                JSONObject data_o = JsBridgeMessenger.parseJson(data);
                if (data_o == null) {
                    callback.send("{\"result\":\"FAIL\"}");
                    Log.w("ApiUiPay", "data_o is null.");
                    return;
                }
                String paytype = data_o.optString("paytype");
                String body = data_o.optString("body");
                if (JsBridgeMessenger.isEmpty(body) || JsBridgeMessenger.isEmpty(paytype)) {
                    callback.send("{\"result\":\"FAIL\"}");
                    Log.w("ApiUiPay", "body is empty or paytype is empty");
                    return;
                }

                if (paytype.equals("WXPay")) {
                    if (isWeixinAvilible(c)) {
                        // A false result means the request was not sent, so the reply is FAIL. On
                        // true, the reply is left to WXPayEntryActivity.
                        if (!WXPayEntryActivity.sendPayRequest(c, api, body)) {
                            callback.send("{\"result\":\"FAIL\"}");
                            Log.w("ApiUiPay", "desEncrypt fail or send api fail");
                            return;
                        }
                        return;
                    } else {
                        callback.send("{\"result\":\"FAIL\"}");
                        Log.w("ApiUiPay", "weixin not install!");
                        return;
                    }
                } else {
                    callback.send("{\"result\":\"FAIL\"}");
                    Log.w("ApiUiPay", "only support weixin pay! pay type:" + paytype);
                }
            }
        };
    }

    private IWXAPI msgApi = null;
    /**
     * Reports whether WeChat is installed by scanning each installed package for the name
     * com.tencent.mm. A null package list counts as not installed.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }
}
/*
{
paytype: WXPay,
body: "..."
}
 */
