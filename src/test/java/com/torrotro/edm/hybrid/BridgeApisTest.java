/*
 * Checks bridge calls from a web page that end in a dialog, account data, a login, a tab switch or
 * an address pick. Every test opens a web screen and calls an API as the page's script would. It
 * then reads the answer the bridge sends back for that call's callback id. Some calls start other
 * screens first, and the test drives those by hand in the order the app expects. This covers
 * pausing a screen, logging in, returning a result and resuming.
 */
package com.torrotro.edm.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.torrotro.crypto.Encryptor;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.MainActivity;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.edm.activity.login.WebLoginActivity;
import com.torrotro.edm.activity.my.MyInfoAddrsActivity;
import com.torrotro.edm.activity.my.MySelectAddrsActivity;
import com.torrotro.edm.app.AppState;
import com.torrotro.rest.command.CommandManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Bridge calls that answer from dialogs, the account, the login and addresses. */
public class BridgeApisTest extends BridgeTestBase {

    /**
     * Calls the alert with a given style, checks which buttons show, clicks one and returns the
     * page's answer. Style CANCEL hides OK, style OK hides cancel, and any other style, including
     * an empty one, shows both.
     */
    private String alert(WebViewUi ui, String style, int button) {
        call(ui, "ApiUiAlert", "{title:'提示',content:'确定吗',style:'" + style + "'}");
        Dialog d = ShadowDialog.getLatestDialog();
        boolean ok = d.findViewById(R.id.dialog_ok).getVisibility() == View.VISIBLE;
        boolean cancel = d.findViewById(R.id.dialog_cancel).getVisibility() == View.VISIBLE;
        assertEquals(style + " buttons", !style.equals("CANCEL"), ok);
        assertEquals(style + " buttons", !style.equals("OK"), cancel);
        d.findViewById(button).performClick();
        // Either button closes the dialog before the answer goes to the page.
        assertFalse(d.isShowing());
        return answer(ui);
    }

    @Test
    public void alertAnswersTheButtonChosen() {
        WebViewUi ui = openPage("http://shop.example/item/1", "商品");
        assertEquals("{\"result\":\"OK\"}", alert(ui, "OK", R.id.dialog_ok));
        assertEquals("{\"result\":\"CANCEL\"}", alert(ui, "CANCEL", R.id.dialog_cancel));
        // With an empty style both buttons show, and the answer names the button clicked.
        assertEquals("{\"result\":\"OK\"}", alert(ui, "", R.id.dialog_ok));
        assertEquals("{\"result\":\"CANCEL\"}", alert(ui, "", R.id.dialog_cancel));
    }

    @Test
    public void accountInfoAnswersEncryptedTokenAndDeviceId() throws Exception {
        // The device id is read only with the phone-state permission granted, so both the
        // permission and the id are set.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        loginAsSeedUser();
        WebViewUi ui = openPage("http://shop.example/user/my/wallet", "我的钱包");
        call(ui, "ApiUiAccountInfo", "");
        JSONObject got = new JSONObject(answer(ui));
        // The page receives the session token only in encrypted form, and decrypting it must give
        // back the live token.
        assertEquals(CommandManager.paramManager.getToken(), Encryptor.decrypt(got.getString("token")));
        assertEquals("860000000000001", got.getString("deviceid"));
    }

    @Test
    public void jumpIntoMeLogsInFirstThenOpensMyTab() {
        WebViewUi ui = openPage("http://shop.example/zc", "众筹");
        call(ui, "ApiUiJumpIntoMe", "");
        assertEquals("{\"result\":\"SUCCESS\"}", answer(ui));
        // Before login the call opens the login screen with index 3, the tab to show after login;
        // the page still gets SUCCESS.
        assertEquals(3, nextIntent(LRLoginActivity.class).getIntExtra("index", -1));

        loginAsSeedUser();
        call(ui, "ApiUiJumpIntoMe", "");
        assertEquals("{\"result\":\"SUCCESS\"}", answer(ui));
        nextIntent(MainActivity.class);
        // Once logged in, the tab switch goes through shared app state: a flag and tab index 3
        // that the main screen reads.
        assertTrue(AppState.jumpToTab);
        assertEquals(3, AppState.jumpTabIndex);
    }

    @Test
    public void selectAddressLogsInFirstAnswersTheChoiceOrNothingAndManages() throws Exception {
        WebViewUi ui = openPage("http://shop.example/trade/order/confirm", "确认订单");
        call(ui, "ApiUiSelectAddress", "");
        // The address picker opens first and then starts login itself, because nobody is logged
        // in.
        ActivityController<MySelectAddrsActivity> c =
                Robolectric.buildActivity(MySelectAddrsActivity.class, nextIntent(MySelectAddrsActivity.class)).setup();
        Intent login = nextIntent(LRLoginActivity.class);
        // The picker is paused, login happens, the login result is delivered, and then the picker
        // resumes. This is the order it expects in order to reload its rows.
        c.pause();
        loginAsSeedUser();
        shadowOf(c.get()).receiveResult(login, Activity.RESULT_OK, null);
        c.resume();
        RecyclerView rows = (RecyclerView) c.get().findViewById(R.id.recyclerView);
        // The seed user has two addresses, loaded after resume.
        waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        JSONObject addr = new JSONObject(answer(ui));
        assertNotEquals("", addr.optString("consignee"));
        // Choosing a row answers the page with that address and closes the picker.
        assertTrue(c.get().isFinishing());

        call(ui, "ApiUiSelectAddress", "");
        ActivityController<MySelectAddrsActivity> c2 =
                Robolectric.buildActivity(MySelectAddrsActivity.class, nextIntent(MySelectAddrsActivity.class)).setup();
        // The save button opens address management without choosing anything.
        c2.get().findViewById(R.id.tvSave).performClick();
        nextIntent(MyInfoAddrsActivity.class);
        c2.pause().stop().destroy();
        // Destroying the picker with no choice answers the page with an empty string.
        assertEquals("", answer(ui));
    }

    @Test
    public void webLoginSendsTheEncryptedTokenToThePage() throws Exception {
        WebViewUi ui = openPage("http://shop.example/user/my/wallet", "我的钱包");
        call(ui, "ApiUiLogin", "");
        // Nobody is logged in here, so the login screen is filled and submitted by hand.
        WebLoginActivity login = next(WebLoginActivity.class);
        ((EditText) login.findViewById(R.id.txtMobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.txtPwd)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The answer comes only after the login request completes, so the test waits for it.
        JSONObject got = new JSONObject(waitAnswer(ui));
        assertNotEquals("", CommandManager.paramManager.getToken());
        assertEquals(CommandManager.paramManager.getToken(), Encryptor.decrypt(got.getString("token")));
        assertTrue(login.isFinishing());
    }
}
