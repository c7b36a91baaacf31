/*
 * Passes share settings from the web page to the calling web view screen: the isshare value and
 * the whole request JSON go to setShare. It replies SUCCESS when that is done, and FAIL when the
 * JSON does not parse or the caller is not a WebViewUi.
 */
package com.torrotro.edm.hybrid;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiShare extends HybridApi{
    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, ResponseCallback callback) {
                Context c = getCallerUi();
                Log.v("ApiUiShare", data);

                JSONObject data_o = JsBridgeMessenger.parseJson(data);
                if (data_o == null) {
                    callback.send("{\"result\":\"FAIL\"}");
                } else {
                    if (c instanceof WebViewUi) {
                        String isshare = data_o.optString("isshare");
                        String model = data_o.optString("model");
                        // optString returns an empty string rather than null for a missing key, so
                        // a request without model still gets past this check.
                        if(model==null){
                            callback.send("{\"result\":\"FAIL\"}");
                            return;
                        }
                        // The raw data is parsed a second time to build the object handed to
                        // setShare; its content matches data_o.
                        JSONObject jsonObject = JsBridgeMessenger.parseJson(data);
                        ((WebViewUi)c).setShare(isshare, jsonObject);
                        callback.send("{\"result\":\"SUCCESS\"}");
                        return;
                    }
                    callback.send("{\"result\":\"FAIL\"}");
                }
            }
        };
    }
}
