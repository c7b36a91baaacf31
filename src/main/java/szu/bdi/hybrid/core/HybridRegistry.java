/*
 * Puts each bridge name and its class into JsBridgeMessenger's static tables. dispatch looks API
 * names up when a page calls, and openUi looks screen names up, so this has to run before any page
 * uses the bridge.
 */
package szu.bdi.hybrid.core;

import com.torrotro.edm.hybrid.ApiUiAccountInfo;
import com.torrotro.edm.hybrid.ApiUiActivityClose;
import com.torrotro.edm.hybrid.ApiUiAlert;
import com.torrotro.edm.hybrid.ApiUiJumpIntoMe;
import com.torrotro.edm.hybrid.ApiUiLogin;
import com.torrotro.edm.hybrid.ApiUiModifyWebViewTitle;
import com.torrotro.edm.hybrid.ApiUiPay;
import com.torrotro.edm.hybrid.ApiUiSelectAddress;
import com.torrotro.edm.hybrid.ApiUiShare;
import com.torrotro.edm.hybrid.ApiUiUploadImage;
import com.torrotro.edm.hybrid.ApiUiWebView;
import com.torrotro.edm.hybrid.WebViewUi;

/**
 * The names pages call the APIs and screens by. BaseApplication registers them at start.
 */
public class HybridRegistry {
    public static void registerAll() {
        // Lookup uses these exact strings, case included, so renaming a class does not change the
        // name pages call; registering a name twice keeps the later class.
        JsBridgeMessenger.registerApi("ApiUiAccountInfo", ApiUiAccountInfo.class);
        JsBridgeMessenger.registerApi("ApiUiActivityClose", ApiUiActivityClose.class);
        JsBridgeMessenger.registerApi("ApiUiAlert", ApiUiAlert.class);
        JsBridgeMessenger.registerApi("ApiUiJumpIntoMe", ApiUiJumpIntoMe.class);
        JsBridgeMessenger.registerApi("ApiUiLogin", ApiUiLogin.class);
        JsBridgeMessenger.registerApi("ApiUiModifyWebViewTitle", ApiUiModifyWebViewTitle.class);
        JsBridgeMessenger.registerApi("ApiUiPay", ApiUiPay.class);
        JsBridgeMessenger.registerApi("ApiUiSelectAddress", ApiUiSelectAddress.class);
        JsBridgeMessenger.registerApi("ApiUiShare", ApiUiShare.class);
        JsBridgeMessenger.registerApi("ApiUiUploadImage", ApiUiUploadImage.class);
        JsBridgeMessenger.registerApi("ApiUiWebView", ApiUiWebView.class);
        // The one screen name registered here; openUi with any other name only logs a warning and
        // returns.
        JsBridgeMessenger.registerUi("UiContent", WebViewUi.class);
    }
}
