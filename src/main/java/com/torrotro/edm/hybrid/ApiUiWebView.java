/*
 * Forwards the request data to the bridge messenger to open a UiContent screen, and replies
 * SUCCESS right away without waiting for that screen.
 */
package com.torrotro.edm.hybrid;

import android.content.Context;
import android.util.Log;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiWebView extends HybridApi {

    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, ResponseCallback callback) {
                Context c = getCallerUi();
                Log.v("ApiUiWebView", data);

                // send Event to UiContent
                JsBridgeMessenger.openUi("UiContent", data, c);

                // The reply does not depend on the outcome of openUi; each call that gets here
                // sends SUCCESS.
                callback.send("{\"result\":\"SUCCESS\"}");
            }
        };
    }
}
//{
//title: '',
//address: '',
//topbar: ''
//}
