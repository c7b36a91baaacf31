/*
 * Checks the web screen and the bridge's own rules. One test follows a page through its title, its
 * menu, retitling, opening a second page and closing that page. The others check how the bridge
 * fails. An unknown API name and unparseable data are each answered with FAIL and a message.
 * Resetting the messenger drops any answer still waiting for a dialog.
 */
package com.torrotro.edm.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrotro.edm.R;
import com.torrotro.edm.activity.MainActivity;
import com.torrotro.edm.app.AppState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import szu.bdi.hybrid.core.JsBridgeMessenger;

/** The web screen, and the bridge's own rules. */
public class WebViewUiTest extends BridgeTestBase {

    @Test
    public void screenShowsPageTitleMenuAndAnswersTitleCloseAndNewPage() {
        WebViewUi ui = openPage("http://shop.example/item/7", "商品详情");
        // The screen loads the address it was opened with.
        assertEquals("http://shop.example/item/7", shadowOf(web(ui)).getLastLoadedUrl());
        TextView title = (TextView) ui.findViewById(R.id.tvViewTitle);
        assertEquals("商品详情", title.getText().toString());

        ui.findViewById(R.id.ivMenu).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The share item stays hidden while the page has not turned sharing on.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.llShare).getVisibility());
        // This menu item returns to the main screen on tab 1.
        menu.getContentView().findViewById(R.id.llManyRaise).performClick();
        // The one MainActivity comes back to show the tab.
        Intent main = nextIntent(MainActivity.class);
        // The main screen uses single-task launch mode, so the existing instance is reused to show
        // the tab.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app().getPackageManager().resolveActivity(main, 0).activityInfo.launchMode);
        assertTrue(AppState.jumpToTab);
        assertEquals(1, AppState.jumpTabIndex);

        call(ui, "ApiUiModifyWebViewTitle", "{title:'新标题'}");
        assertEquals("{\"result\":\"SUCCESS\"}", answer(ui));
        assertEquals("新标题", title.getText().toString());
        // An empty title is refused, and the page gets FAIL.
        call(ui, "ApiUiModifyWebViewTitle", "{title:''}");
        assertEquals("{\"result\":\"FAIL\"}", answer(ui));

        call(ui, "ApiUiWebView", "{address:'http://shop.example/trade/cart/list',title:'购物车'}");
        assertEquals("{\"result\":\"SUCCESS\"}", answer(ui));
        // The new page opens in a second web screen, not in the current one.
        WebViewUi cart = next(WebViewUi.class);
        assertEquals("http://shop.example/trade/cart/list", shadowOf(web(cart)).getLastLoadedUrl());
        assertEquals("购物车", ((TextView) cart.findViewById(R.id.tvViewTitle)).getText().toString());

        call(cart, "ApiUiActivityClose", "");
        assertEquals("{\"result\":\"SUCCESS\"}", answer(cart));
        // Closing answers SUCCESS first and then finishes the screen that called it.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void unknownApiAndBadJsonAreAnsweredAsFailures() {
        WebViewUi ui = openPage("http://shop.example/zc", "众筹");
        call(ui, "ApiUiNoSuch", "{}");
        assertEquals("{\"result\":\"FAIL\",\"msg\":\"unknown api ApiUiNoSuch\"}", answer(ui));
        // The data is cut off before its closing brace, so it cannot be parsed.
        call(ui, "ApiUiAlert", "{title:'x'");
        assertEquals("{\"result\":\"FAIL\",\"msg\":\"bad json\"}", answer(ui));
        // A call that cannot be parsed never opens its dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetDropsAnswersStillPending() {
        WebViewUi ui = openPage("http://shop.example/zc", "众筹");
        call(ui, "ApiUiAlert", "{content:'离开?',style:'OK'}");
        // Reset comes after the dialog opens but before it is answered, so the later click has no
        // pending callback to answer.
        JsBridgeMessenger.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertNull(answer(ui));
    }
}
