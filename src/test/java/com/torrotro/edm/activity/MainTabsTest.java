package com.torrotro.edm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.login.LRLoginActivity;
import com.torrotro.edm.app.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import szu.bdi.hybrid.core.WebViewApi;

public class MainTabsTest extends AppTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private boolean shown(int tab) {
        return !main.getSupportFragmentManager().findFragmentByTag(tab + "").isHidden();
    }

    private boolean selected(int textId) {
        return ((TextView) main.findViewById(textId)).getCurrentTextColor()
                == ContextCompat.getColor(main, R.color.mainColor);
    }

    private int icon(int imageId) {
        return shadowOf(((ImageView) main.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /** Tabs switch fragments and styles; logged out, messages/my ask for
     * login and the shown tab stays; the tab asked for shows after login; Back asks first. */
    @Test
    public void tabsSwitchAndLoggedOutTabsOpenLogin() {
        PrefsHelper.getEditor(RuntimeEnvironment.getApplication()).putBoolean("has_no_read_msg", true).commit();
        start();
        assertEquals(R.mipmap.smst, icon(R.id.ivMessage));
        main.findViewById(R.id.llManyRaise).performClick();
        idleFor(10);
        assertTrue(shown(AppState.manyRaiseTab));
        assertFalse(shown(AppState.shopTab));
        assertTrue(selected(R.id.tvManyRaise));
        assertFalse(selected(R.id.tvShop));

        for (int tab : new int[]{AppState.myTab, AppState.messageTab}) {
            main.findViewById(tab == AppState.messageTab ? R.id.llMessage : R.id.llMy).performClick();
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LRLoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(tab, login.getIntExtra("index", -1));
            assertTrue(shown(AppState.manyRaiseTab));
        }
        // The message icon still goes by the tab shown, not by the tab that asked for login.
        main.refreshMessageIcon();
        assertEquals(R.mipmap.smst, icon(R.id.ivMessage));

        // After login the requested tab shows when the main screen resumes.
        loginAsSeedUser();
        AppState.jumpToTab = true;
        AppState.jumpTabIndex = AppState.myTab;
        controller.pause().resume();
        idleFor(10);
        assertTrue(shown(AppState.myTab));
        assertFalse(shown(AppState.manyRaiseTab));
        assertTrue(selected(R.id.tvMy));
        assertEquals(-1, AppState.jumpTabIndex);

        // Back asks before leaving; OK closes the main screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出应用", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(main.isFinishing());
    }

    /** A main screen rebuilt from its saved state has one fragment a tab, the shop shown. */
    @Test
    public void recreatedMainScreenHasOneFragmentPerTab() {
        // As in a new process: no messages tab left attached to an earlier test's screen.
        ReflectionHelpers.setStaticField(Fragment3Message.class, "instance", null);
        start();
        controller.recreate();
        main = controller.get();
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(AppState.shopTab));
        assertFalse(shown(AppState.manyRaiseTab) || shown(AppState.messageTab) || shown(AppState.myTab));
    }

    /** The crowdfunding tab shows the ZC page. */
    @Test
    public void crowdfundingTabShowsZcPage() {
        start();
        main.findViewById(R.id.llManyRaise).performClick();
        idleFor(10);
        LinearLayout holder = main.findViewById(R.id.llView);
        WebView page = (WebView) holder.getChildAt(0);
        assertEquals(WebViewApi.Type.ZC.getUrl(), shadowOf(page).getLastLoadedUrl());
    }
}
