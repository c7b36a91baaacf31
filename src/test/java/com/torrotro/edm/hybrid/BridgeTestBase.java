package com.torrotro.edm.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import szu.bdi.hybrid.core.JsBridgeMessenger;
import szu.bdi.hybrid.core.JsBridgeWebView;

/** Opens web screens as the app does and plays their page's script on the bridge. */
public abstract class BridgeTestBase extends AppTestBase {
    private int calls;

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected WebViewUi openPage(String address, String title) {
        JsBridgeMessenger.openUi("UiContent", "{address:'" + address + "',title:'" + title + "'}", app());
        return next(WebViewUi.class);
    }

    /** The next screen the app started, which must be of this type. */
    protected Intent nextIntent(Class<? extends Activity> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    protected JsBridgeWebView web(WebViewUi ui) {
        return (JsBridgeWebView) ((ViewGroup) ui.findViewById(R.id.llWeb)).getChildAt(0);
    }

    /** What the page's script does: window.JsBridge.callApi(name, data, callbackId). */
    protected void call(WebViewUi ui, String api, String data) {
        JsBridgeWebView.Bridge bridge = (JsBridgeWebView.Bridge)
                shadowOf(web(ui)).getJavascriptInterface(JsBridgeWebView.BRIDGE_NAME);
        bridge.callApi(api, data, "cb" + (++calls));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's last onJsBridgeResult(callbackId, answer) call: {callbackId, answer}, or null. */
    protected String[] pageGot(WebViewUi ui) {
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web(ui)).getLastEvaluatedJavascript();
        if (js == null) return null;
        String args = js.substring(js.lastIndexOf("onJsBridgeResult(") + 17, js.length() - 1);
        try {
            JSONArray a = new JSONArray("[" + args + "]");
            return new String[]{a.getString(0), a.getString(1)};
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    /** The answer to the last call, or null while the page has none. */
    protected String answer(WebViewUi ui) {
        String[] got = pageGot(ui);
        return got != null && got[0].equals("cb" + calls) ? got[1] : null;
    }

    protected String waitAnswer(WebViewUi ui) {
        waitUntil(() -> answer(ui) != null);
        return answer(ui);
    }
}
