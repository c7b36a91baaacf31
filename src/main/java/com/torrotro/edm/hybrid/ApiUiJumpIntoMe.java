/*
 * Sends the user to the personal tab from a web page. A logged-in user gets the main screen, with
 * shared state naming the tab to show. Anyone else gets the login screen, with that tab index
 * passed as the "index" extra. Either branch replies SUCCESS and then resets the bridge messenger.
 */
package com.torrotro.edm.hybrid;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torrotro.edm.app.AppState;
import com.torrotro.edm.activity.MainActivity;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.rest.command.CommandManager;

import szu.bdi.hybrid.core.HybridApi;
import szu.bdi.hybrid.core.HybridHandler;
import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.ResponseCallback;

public class ApiUiJumpIntoMe extends HybridApi {
    @Override
    public HybridHandler getHandler() {
        return new HybridHandler() {
            @Override
            public void handler(String data, ResponseCallback callback) {
                Context c = getCallerUi();
                Log.v("ApiUiJumpIntoMe", data);

                String result = "{\"result\":\"SUCCESS\"}";

                if (CommandManager.isLogin()) {
                    // The jump flag and the target index are written to shared static state before
                    // startActivity, so they are already set when the main screen is launched.
                    AppState.jumpToTab = true;
                    AppState.jumpTabIndex = AppState.myTab;
                    Intent intent = new Intent(c, MainActivity.class);
                    c.startActivity(intent);
                } else {
                    Intent intent = new Intent(c, LRLoginActivity.class);
                    intent.putExtra("index", AppState.myTab);
                    c.startActivity(intent);
                }
                callback.send(result);
                // The reset comes after the reply, so the callback is used before the messenger
                // state is cleared.
                JsBridgeMessenger.reset();
            }
        };
    }
}
