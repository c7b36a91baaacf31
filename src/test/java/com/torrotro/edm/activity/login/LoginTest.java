/*
 * Drives the login and registration screens against the stub server: password login, login by SMS
 * code, two-step registration, the offer of code login to an already registered mobile, and the
 * toasts for bad input and server errors. clearLoginState resets the statics these screens share
 * between tests. sendCode and endCountdown push a screen's code helper through its countdown, so
 * the send view can be used again without waiting the full 120 s. Codes are read back from the
 * stub server with lastCode, and results are checked in preferences, in
 * CommandManager.paramManager and in AppState.
 */
package com.torrotro.edm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.MainActivity;
import com.torrotro.edm.activity.login.verify.LoginResultHandler;
import com.torrotro.edm.activity.login.verify.VerifyCodeHelper;
import com.torrotro.edm.app.AppState;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.core.RestFactory;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * The screens keep state in these statics across tests, so they are cleared before each test.
     */
    @Before
    public void clearLoginState() {
        LRLoginActivity.currentActivity = null;
        LoginResultHandler.refreshAfterLogin = false;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A null intent is replaced by a plain explicit Intent for cls.
        return Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup().get();
    }

    /** Cuts the running 120 s countdown of the screen's VerifyCodeHelper short. */
    private static void endCountdown(Activity a) throws Exception {
        // The screen's private codeHelper field and the helper's remainingSeconds field are
        // reached by reflection. Setting the count to 1 makes the countdown end on its next tick.
        Field helper = a.getClass().getDeclaredField("codeHelper");
        helper.setAccessible(true);
        Field seconds = VerifyCodeHelper.class.getDeclaredField("remainingSeconds");
        seconds.setAccessible(true);
        seconds.setInt(helper.get(a), 1);
    }

    /** Sends a code with the screen's send-code view and waits for the countdown. */
    private void sendCode(Activity a) {
        TextView send = a.findViewById(R.id.tvSendCode);
        send.performClick();
        // The regex accepts 100 to 120, meaning the countdown has started and shows a value from
        // its first seconds.
        waitUntil(() -> send.getText().toString().matches("1[01]\\d|120"));
        assertFalse(send.isEnabled());
    }

    @Test
    public void passwordLoginStoresSessionClosesScreensAndShowsRequestedTab() {
        // The main screen is opened first, so the My tab starts the login screen with its tab
        // index in the Intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.llMy).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LRLoginActivity.class.getName(), intent.getComponent().getClassName());
        LRLoginActivity login = open(LRLoginActivity.class, intent);

        type(login, R.id.txtMobile, "13800000000");
        type(login, R.id.txtPwd, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);

        SharedPreferences prefs = PrefsHelper.getPrefs(login);
        // The stored token must match paramManager and not be empty, an expiry must be stored, and
        // nothing is kept under the key "password".
        assertEquals(CommandManager.paramManager.getToken(), prefs.getString("token", ""));
        assertFalse(prefs.getString("token", "").isEmpty());
        assertFalse(prefs.getString("expired", "").isEmpty());
        assertNull(prefs.getString("password", null));
        assertEquals("10001", CommandManager.paramManager.getUid());
        assertTrue(LoginResultHandler.refreshAfterLogin);

        // Resuming the main screen applies the login result: it shows the My tab and, since
        // refreshAfterLogin was set, loads the nickname from the server.
        main.pause().resume();
        assertFalse(main.get().getSupportFragmentManager().findFragmentByTag("" + AppState.myTab).isHidden());
        waitUntil(() -> "测试用户".equals(text(main.get(), R.id.tvNickName)));
    }

    @Test
    public void codeLoginCountsDownResendsAndLogsIn() throws Exception {
        // The index extra names the tab to show after login, and the code login below is expected
        // to carry it into AppState.jumpTabIndex.
        LRLoginActivity login = open(LRLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LRLoginActivity.class).putExtra("index", AppState.messageTab));
        type(login, R.id.txtMobile, "13800000000");
        login.findViewById(R.id.tvLoginNoPwd).performClick();
        // The code-login screen is built from the Intent the password screen started, and that
        // Intent carries the typed mobile.
        LRLoginNoPwdActivity a = open(LRLoginNoPwdActivity.class, shadowOf(login).getNextStartedActivity());
        assertEquals("13800000000", text(a, R.id.txtMobile));
        TextView send = a.findViewById(R.id.tvSendCode);

        sendCode(a);
        endCountdown(a);
        // When the countdown ends, the send view is enabled again and shows the resend text, and
        // the second send below starts a new countdown.
        waitUntil(send::isEnabled);
        assertEquals("重新发送", send.getText().toString());
        sendCode(a);
        endCountdown(a);

        // After two sends, lastCode returns the most recent code the server issued for this
        // mobile.
        type(a, R.id.txtCode, server().lastCode("13800000000"));
        a.findViewById(R.id.btnLogin).performClick();
        waitUntil(a::isFinishing);
        // The password screen that opened the code screen finishes along with it.
        assertTrue(login.isFinishing());
        assertFalse(PrefsHelper.getPrefs(a).getString("token", "").isEmpty());
        assertTrue(AppState.jumpToTab);
        assertEquals(AppState.messageTab, AppState.jumpTabIndex);
    }

    @Test
    public void registerChecksCodeThenPasswordRulesAndCreatesUser() throws Exception {
        String mobile = "13712345678";
        LRRegisterActivity r = open(LRRegisterActivity.class, null);
        type(r, R.id.txtMobile, mobile);
        sendCode(r);
        endCountdown(r);
        type(r, R.id.txtCode, server().lastCode(mobile));
        // Passing the code check finishes this screen and starts the password step with the mobile
        // as an extra.
        r.findViewById(R.id.btnNext).performClick();
        waitUntil(r::isFinishing);
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(mobile, next.getStringExtra("mobile"));

        LRRegisterPwdActivity p = open(LRRegisterPwdActivity.class, next);
        // The length rule is checked before the match rule: "12345" has 5 characters, under the
        // minimum of 6, so the length toast shows although both fields agree.
        type(p, R.id.txtPwd, "12345");
        type(p, R.id.txtPwd2, "12345");
        p.findViewById(R.id.btnRegister).performClick();
        assertEquals("请输入不少于6位数的密码", ShadowToast.getTextOfLatestToast());
        // With the first field fixed, "654321" against "12345" now trips the match rule.
        type(p, R.id.txtPwd, "654321");
        p.findViewById(R.id.btnRegister).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(p, R.id.txtPwd2, "654321");
        type(p, R.id.txtInviteCode, "13900000000");
        p.findViewById(R.id.btnRegister).performClick();
        waitUntil(p::isFinishing);
        // A code of 0 from a fresh login with the new password shows the user was created.
        assertEquals(0, CommandManagerLogin.login(mobile, "654321").getCode());
    }

    @Test
    public void registeredMobileIsOfferedTheCodeLogin() {
        LRRegisterActivity r = open(LRRegisterActivity.class, null);
        type(r, R.id.txtMobile, "13800000000");
        // A mobile that is already registered gets a dialog instead of a code, and the wait covers
        // the dialog being shown with its OK view.
        r.findViewById(R.id.tvSendCode).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof Dialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        // OK opens code login for the same mobile and closes the registration screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent intent = shadowOf(r).getNextStartedActivity();
        assertEquals(LRLoginNoPwdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13800000000", intent.getStringExtra("mobile"));
        assertTrue(r.isFinishing());
    }

    @Test
    public void inputChecksAndServerRejections() {
        LRLoginActivity login = open(LRLoginActivity.class, null);
        // Ten digits fail the length check before any request is made, so the toast is asserted
        // without waiting.
        type(login, R.id.txtMobile, "1380000000");
        type(login, R.id.txtPwd, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        // The expected error text is fetched from the server first, so the test need not fix its
        // wording.
        String wrongPwd = CommandManagerLogin.login("13800000000", "badpass").getMsg();
        type(login, R.id.txtMobile, "13800000000");
        type(login, R.id.txtPwd, "badpass");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> wrongPwd.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(PrefsHelper.getPrefs(login).getString("token", null));

        LRRegisterActivity r = open(LRRegisterActivity.class, null);
        type(r, R.id.txtMobile, "13712345678");
        // The wrong-code message is obtained the same way, straight from the verify command.
        String wrongCode = CommandManagerLogin.verifiCode("13712345678", "register", "xxxx").getMsg();
        type(r, R.id.txtCode, "xxxx");
        r.findViewById(R.id.btnNext).performClick();
        waitUntil(() -> wrongCode.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());

        // With the server out of reach the login fails with the message to show.
        RestFactory.serverUrl = "http://127.0.0.1:1";
        // The mobile and password are still filled in, so this click reaches the unreachable
        // server and only the failure toast changes.
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> "数据错误,请检查网络或稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
