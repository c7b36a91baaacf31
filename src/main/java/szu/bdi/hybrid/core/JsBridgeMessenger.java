package szu.bdi.hybrid.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between pages and the app: registry of the APIs and screens by name, dispatch of a
 * page's call to its handler, and delivery of the answer to the calling page.
 */
public class JsBridgeMessenger {
    private static final String TAG = "JsBridgeMessenger";

    private static final Map<String, Class<? extends HybridApi>> apis = new HashMap<>();
    private static final Map<String, Class<? extends Activity>> uis = new HashMap<>();

    // Raised by reset(); answers of calls made before it are dropped.
    private static volatile int generation = 0;

    public static void registerApi(String name, Class<? extends HybridApi> api) {
        apis.put(name, api);
    }

    public static void registerUi(String name, Class<? extends Activity> ui) {
        uis.put(name, ui);
    }

    /**
     * Starts the screen registered under uiName with the String extras "address" and "title" of
     * the JSON.
     */
    public static void openUi(String uiName, String json, Context context) {
        Class<? extends Activity> ui = uis.get(uiName);
        JSONObject params = parseJson(json);
        if (ui == null || params == null) {
            Log.w(TAG, "cannot open " + uiName + " with " + json);
            return;
        }
        Intent intent = new Intent(context, ui);
        intent.putExtra("address", params.optString("address"));
        intent.putExtra("title", params.optString("title"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Lets the pages of webView call the APIs; callerUi becomes the caller UI of their handlers.
     * The params (name, address, title of the page) are the caller's; the bridge needs none.
     */
    public static void setupWebView(JsBridgeWebView webView, JSONObject params, Context callerUi) {
        webView.addJavascriptInterface(new JsBridgeWebView.Bridge(webView, callerUi),
                JsBridgeWebView.BRIDGE_NAME);
    }

    public static JSONObject parseParams(String json) {
        JSONObject params = parseJson(json);
        return params == null ? new JSONObject() : params;
    }

    public static JSONObject parseJson(String json) {
        if (isEmpty(json)) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Drops the calls still waiting for an answer (dialogs, login, address, pay); called before the
     * app leaves the pages for MainActivity.
     */
    public static void reset() {
        generation++;
    }

    /**
     * Runs the API a page called: an unknown name or data that is not JSON is answered with
     * {"result":"FAIL","msg":...}.
     */
    static void dispatch(JsBridgeWebView webView, Context callerUi, String apiName, String data,
                         String callbackId) {
        ResponseCallback callback = callbackFor(webView, callbackId);
        if (data == null) data = "";
        Class<? extends HybridApi> apiClass = apiName == null ? null : apis.get(apiName);
        if (apiClass == null) {
            callback.send(fail("unknown api " + apiName));
            return;
        }
        if (!isEmpty(data) && parseJson(data) == null) {
            callback.send(fail("bad json"));
            return;
        }
        HybridApi api;
        try {
            api = apiClass.newInstance();
        } catch (Exception e) {
            callback.send(fail(e.toString()));
            return;
        }
        api.setCallerUi(callerUi);
        api.getHandler().handler(data, callback);
    }

    private static String fail(String msg) {
        return "{\"result\":\"FAIL\",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private static ResponseCallback callbackFor(final JsBridgeWebView webView, final String callbackId) {
        final int callGeneration = generation;
        return new ResponseCallback() {
            @Override
            public void send(String answer) {
                if (callGeneration == generation) {
                    sendToPage(webView, callbackId, answer);
                }
            }
        };
    }

    /**
     * Calls onJsBridgeResult(callbackId, answer) in the page of webView, on the main thread.
     */
    public static void sendToPage(final JsBridgeWebView webView, String callbackId, String answer) {
        final String script = "window.onJsBridgeResult && onJsBridgeResult("
                + JSONObject.quote(callbackId == null ? "" : callbackId) + ","
                + JSONObject.quote(answer == null ? "" : answer) + ")";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(script, null);
                } else {
                    webView.loadUrl("javascript:" + script);
                }
            }
        });
    }
}
