/*
 * Covers the my tab and the screens behind it. For the tab, it checks the logged-out prompt, then
 * the profile, order counts and navigation targets once logged in. It also checks the referrer
 * screen with and without login; settings for cache clearing, the push and data-saving toggles and
 * logout; the password form; and the about screen with its update check and QR code screen. The
 * tab is hosted in a bare FragmentActivity so it can be checked apart from MainActivity. Screen
 * helpers such as start, click, type, next and dialogRoot are inherited.
 */
package com.torrotro.edm.activity.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.Fragment4My;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.edm.activity.login.verify.LoginResultHandler;
import com.torrotro.edm.base.BaseApplication;
import com.torrotro.edm.hybrid.WebViewUi;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.command.CommandManagerMy;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import szu.bdi.hybrid.core.WebViewApi;

/** The my tab, referrer, settings, password and about screens. */
public class MyCentreTest extends MyScreensBase {
    /**
     * The same preference store the screens write, read back through PrefsHelper.
     */
    private final SharedPreferences prefs = PrefsHelper.getPrefs(RuntimeEnvironment.getApplication());

    /**
     * Builds a new host each call and commits the fragment with commitNow, so getView is non-null
     * when this returns.
     */
    private View showMyTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment4My tab = new Fragment4My();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the class name of the next started activity.
     */
    private String clickAndNext(View root, int id) {
        root.findViewById(id).performClick();
        return next().getComponent().getClassName();
    }

    @Test
    public void myTabShowsLoginPromptThenProfileCountsAndOpensPages() {
        // Logged out, the tab hides the profile block, and tapping the prompt opens
        // LRLoginActivity.
        LoginResultHandler.refreshAfterLogin = false;
        View tab = showMyTab();
        assertEquals(View.GONE, tab.findViewById(R.id.llLoginShow).getVisibility());
        assertEquals(LRLoginActivity.class.getName(), clickAndNext(tab, R.id.llLoginHide));

        loginAsSeedUser();
        // After login, with refreshAfterLogin set, the new tab loads the profile. The wait ends
        // once both the nickname and the first count have arrived.
        LoginResultHandler.refreshAfterLogin = true;
        View my = showMyTab();
        waitUntil(() -> "测试用户".equals(text(my, R.id.tvNickName)) && "3".equals(text(my, R.id.tvShouHuo)));
        assertEquals(View.GONE, my.findViewById(R.id.llLoginHide).getVisibility());
        assertEquals("多米号：10001", text(my, R.id.tvUid));
        assertEquals("我的推荐人：推荐人", text(my, R.id.tvReferrer));
        // The seed orders give counts 3, 2 and 1 in tvShouHuo, tvFuKuan and tvFaHuo.
        assertEquals("2", text(my, R.id.tvFuKuan));
        assertEquals("1", text(my, R.id.tvFaHuo));
        assertEquals(MySettingActivity.class.getName(), clickAndNext(my, R.id.ivSetting));
        assertEquals(MyInfoActivity.class.getName(), clickAndNext(my, R.id.llUsersNext));
        assertEquals(MyInfoReferrerActivity.class.getName(), clickAndNext(my, R.id.llReferrer));
        // The order and cart entries open WebViewUi with the URL of the matching WebViewApi type.
        my.findViewById(R.id.llFuKuan).performClick();
        Intent page = next();
        assertEquals(WebViewUi.class.getName(), page.getComponent().getClassName());
        assertEquals(WebViewApi.Type.OrderWaitPay.getUrl(), page.getStringExtra("address"));
        my.findViewById(R.id.llCart).performClick();
        assertEquals(WebViewApi.Type.Cart.getUrl(), next().getStringExtra("address"));
    }

    @Test
    public void referrerScreenShowsServerDataOrItsError() {
        // Without login the screen shows a toast and leaves the nickname empty.
        MyInfoReferrerActivity out = start(MyInfoReferrerActivity.class);
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("", text(out, R.id.tvReferrerNickname));

        loginAsSeedUser();
        MyInfoReferrerActivity a = start(MyInfoReferrerActivity.class);
        waitUntil(() -> "推荐人".equals(text(a, R.id.tvReferrerNickname)));
        assertEquals("10000", text(a, R.id.tvReferrerUid));
        assertEquals("13900000000", text(a, R.id.tvReferrerMobile));
    }

    @Test
    public void settingsClearCacheTogglesAndLogout() throws Exception {
        loginAsSeedUser();
        String token = prefs.getString("token", "");
        // An empty cache file stands in for cached data; clearing deletes it and the size shows
        // 0.00KB.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
        new FileOutputStream(junk).close();
        MySettingActivity a = start(MySettingActivity.class);
        click(a, R.id.llFill);
        assertFalse(junk.exists());
        assertEquals("0.00KB", text(a, R.id.tvDataSize));

        ToggleButton message = (ToggleButton) a.findViewById(R.id.tbMessage);
        assertTrue(message.isChecked());
        // Turning push off sets the do-not-disturb array to {0, 0, 23, 59}; turning it back on
        // resets it to all zeros.
        message.performClick();
        assertArrayEquals(new int[]{0, 0, 23, 59}, BaseApplication.pushService.getDoNotDisturb());
        message.performClick();
        assertArrayEquals(new int[]{0, 0, 0, 0}, BaseApplication.pushService.getDoNotDisturb());
        ToggleButton flow = (ToggleButton) a.findViewById(R.id.tbFlow);
        assertFalse(flow.isChecked()); // off on a fresh install, as the shop tab reads it
        flow.performClick();
        assertTrue(prefs.getBoolean("economize_flow", false));

        // Confirming logout finishes the screen, opens login and clears the stored token.
        click(a, R.id.tvOutLogin);
        dialogRoot().findViewById(R.id.dialog_ok).performClick();
        waitUntil(a::isFinishing);
        assertEquals(LRLoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", prefs.getString("token", ""));
        // Putting the old token and uid back into the request parameters shows the server no
        // longer accepts them: the call returns a non-zero code.
        CommandManager.paramManager.setToken(token);
        CommandManager.paramManager.setUid("10001");
        assertNotEquals(0, CommandManagerMy.getUsersInfo().getCode());
    }

    @Test
    public void passwordChangeChecksFieldsThenOldPasswordOnServer() {
        loginAsSeedUser();
        MySettingPwdActivity a = start(MySettingPwdActivity.class);
        // Each case gives the old, new and confirm passwords and the expected toast. A null toast
        // marks a case the server decides: first a wrong old password, then the correct one.
        String[][] cases = {
                {"12345", "654321", "654321", "请输入不少于6位数的当前密码"},
                {"123456", "65432", "65432", "请输入不少于6位数的新密码"},
                {"123456", "654321", "", "请确认新密码"},
                {"123456", "654321", "654320", "新密码两次输入不一致"},
                {"000000", "654321", "654321", null},
                {"123456", "654321", "654321", null}};
        for (String[] c : cases) {
            type(a, R.id.txtOldPwd, c[0]);
            type(a, R.id.txtNewPwd, c[1]);
            type(a, R.id.txtNewPwd2, c[2]);
            // Counting toasts before the click lets the wait end on the new one, even for server
            // cases whose text goes unchecked.
            int shown = ShadowToast.shownToastCount();
            click(a, R.id.tvSave);
            waitUntil(() -> ShadowToast.shownToastCount() > shown);
            if (c[3] != null) assertEquals(c[3], toast());
            // Only the last case, compared by reference, succeeds and finishes the screen.
            assertEquals(c == cases[5], a.isFinishing());
        }
        // No password is saved locally, and the server now rejects the old password and accepts
        // the new one.
        assertNull(prefs.getString("password", null));
        assertNotEquals(0, CommandManagerLogin.login("13800000000", "123456").getCode());
        assertEquals(0, CommandManagerLogin.login("13800000000", "654321").getCode());
    }

    @Test
    public void aboutShowsVersionOffersUpdateAndOpensQrCode() {
        MySettingAboutActivity a = start(MySettingAboutActivity.class);
        // The about screen starts with the version name and the up-to-date text. Checking for
        // updates shows a dialog mentioning 1.1.0 and stores version_code 2.
        assertEquals("示例应用1.0.0", text(a, R.id.tvVersionName));
        assertEquals("已是最新版本", text(a, R.id.tvVersion));
        click(a, R.id.llCheckVersion);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogRoot().findViewById(R.id.dialog_content) != null);
        assertTrue(text(dialogRoot(), R.id.dialog_content).contains("1.1.0"));
        assertEquals(2, prefs.getInt("version_code", 0));

        // The QR code screen shows an image, and its back button finishes it.
        click(a, R.id.llWxCode);
        MySettingAboutWxCodeActivity qr = startNext(MySettingAboutWxCodeActivity.class);
        assertNotNull(((ImageView) qr.findViewById(R.id.ivWxCode)).getDrawable());
        click(qr, R.id.llBack);
        assertTrue(qr.isFinishing());
    }
}
