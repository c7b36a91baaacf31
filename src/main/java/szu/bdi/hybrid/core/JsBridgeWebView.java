package szu.bdi.hybrid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView whose pages can call the app's bridge APIs. After JsBridgeMessenger.setupWebView a
 * page's script calls
 *     window.JsBridge.callApi(apiName, data, callbackId)
 * and receives the answer as a call of its own function
 *     onJsBridgeResult(callbackId, answer)
 * where answer is a string (mostly JSON text).
 */
public class JsBridgeWebView extends WebView {
    public static final String BRIDGE_NAME = "JsBridge";

    public JsBridgeWebView(Context context) {
        super(context);
    }

    public static JsBridgeWebView create(Context context) {
        JsBridgeWebView webView = new JsBridgeWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    /**
     * The object a page's script sees as window.JsBridge. Its calls arrive on a WebView thread and
     * are handed to the main thread, where the handlers show dialogs and start screens.
     */
    public static class Bridge {
        private final JsBridgeWebView webView;
        private final Context callerUi;

        Bridge(JsBridgeWebView webView, Context callerUi) {
            this.webView = webView;
            this.callerUi = callerUi;
        }

        @JavascriptInterface
        public void callApi(final String apiName, final String data, final String callbackId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    JsBridgeMessenger.dispatch(webView, callerUi, apiName, data, callbackId);
                }
            });
        }
    }
}
