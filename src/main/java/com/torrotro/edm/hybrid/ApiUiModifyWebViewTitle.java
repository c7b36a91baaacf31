/*
 * Sets the title of the calling web view screen to the title sent by the page, replying SUCCESS
 * when it was set and FAIL otherwise.
 */
package com.torrotro.edm.hybrid;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiModifyWebViewTitle extends HybridApi  {

    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, ResponseCallback callback) {
                Context c = getCallerUi();
                Log.v("ApiUiModifyWebViewTitle", data);
                JSONObject data_o = JsBridgeMessenger.parseJson(data);
                // FAIL stays unless the caller is a WebViewUi, the JSON parses and the title is
                // non-empty.
                String result = "{\"result\":\"FAIL\"}";

                if (c instanceof WebViewUi && data_o != null) {
                    String title = data_o.optString("title");
                    if (!JsBridgeMessenger.isEmpty(title)) {
                        result = "{\"result\":\"SUCCESS\"}";
                        ((WebViewUi)c).setTitle(title);
                    }
                }
                // One reply is sent on each path. For example, {} or a caller that is not a
                // WebViewUi gets FAIL.
                callback.send(result);
            }
        };
    }

}
/*
{ title: 'string' }
 */
