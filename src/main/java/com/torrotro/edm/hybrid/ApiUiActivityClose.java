/*
 * Closes the calling screen for the web page: it replies SUCCESS first, then triggers the back
 * action of the calling activity.
 */
package com.torrotro.edm.hybrid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiActivityClose extends HybridApi {

    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, ResponseCallback callback) {
                Context c = getCallerUi();
                Log.v("ApiUiActivityClose", data);

                data = "{\"result\":\"SUCCESS\"}";
                // The reply goes out before the back press. The caller context must be an Activity
                // for the cast that follows, or a ClassCastException is thrown.
                callback.send(data);

                ((Activity)c).onBackPressed();
            }
        };
    }
}
