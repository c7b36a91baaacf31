/*
 * Answers a bridge call from the web page with a JSON string holding the encrypted command token
 * and the device ID, which is read from the telephony service of the calling screen.
 */
package com.torrotro.edm.hybrid;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torrotro.rest.command.CommandManager;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiAccountInfo extends HybridApi {

    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, ResponseCallback callback) {
                Context c = getCallerUi();
                Log.v("ApiUiAccountInfo", data);
                String token = CommandManager.getEncryptToken();
                // A missing token becomes an empty string, so the reply still carries a token
                // field.
                if (token == null) token = "";

                TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceid = tm.getDeviceId();

                // Both values are put in as they are. For example, token abc and device ID 123
                // give {"token":"abc", "deviceid":"123"}.
                token = String.format("{\"token\":\"%s\", \"deviceid\":\"%s\"}", token, deviceid);
                callback.send(token);
            }
        };
    }
}
