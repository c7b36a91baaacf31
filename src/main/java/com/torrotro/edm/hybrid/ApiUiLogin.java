/*
 * Opens the web login screen and hands it the bridge callback through a static setter, so no reply
 * is sent from this handler.
 */
package com.torrotro.edm.hybrid;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torrotro.edm.activity.login.WebLoginActivity;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiLogin extends HybridApi {

    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, ResponseCallback callback) {
                Context c = getCallerUi();
                Log.v("ApiUiLogin", data);

                // The callback is stored before the activity is launched, so it is already in
                // place when the login screen starts.
                WebLoginActivity.setWebCallback(callback);
                Intent intent = new Intent(c, WebLoginActivity.class);
                c.startActivity(intent);
            }
        };
    }

}
