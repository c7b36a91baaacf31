/*
 * Opens the address selection screen for the web page and passes it the bridge callback through a
 * static setter, so the reply is left to that screen and none is sent here.
 */
package com.torrotro.edm.hybrid;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torrotro.edm.activity.my.MySelectAddrsActivity;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiSelectAddress extends HybridApi {
    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, ResponseCallback callback) {
                Context c = getCallerUi();
                Log.v("ApiUiSelectAddress", data);

                // The callback is set before startActivity, so it is stored by the time the screen
                // opens.
                MySelectAddrsActivity.setCallback(callback);
                Intent intent = new Intent(c, MySelectAddrsActivity.class);
                c.startActivity(intent);
            }
        };
    }
}
