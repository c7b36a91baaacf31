/*
 * Exercises the shop tab of the main screen against the stub server: the banner carousel and its
 * dots, paging of the goods grid by pulling, the entry views that open web pages, the cart badge
 * and the back-to-top button. start builds MainActivity and waits for the first ten goods.
 * openedAddress consumes the next started Intent and checks that it targets WebViewUi. touch and
 * drag feed synthetic MotionEvents, so the pull view and the scroll view react as they would to a
 * finger. Time-driven behaviour such as the banner rotation and the pull animation is advanced
 * with idleFor on the looper clock instead of real waiting.
 */
package com.torrotro.edm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.shop.view.MyGridView;
import com.torrotro.edm.activity.shop.view.RedPointImageView;
import com.torrotro.edm.activity.shop.view.rollviewpager.RollPagerView;
import com.torrotro.edm.activity.shop.view.rollviewpager.hintview.ColorDotHintView;
import com.torrotro.edm.app.AppState;
import com.torrotro.edm.hybrid.WebViewUi;
import com.torrotro.rest.core.RestFactory;
import com.torrotro.rest.entity.Goods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import szu.bdi.hybrid.core.WebViewApi;

public class ShopTabTest extends AppTestBase {

    /**
     * Both fields are set by start, which each test calls first.
     */
    private MainActivity main;
    private MyGridView grid;

    /** Opens the main screen and waits for the first goods page. */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.gridview);
        // Ten is the size of the first goods page, and the adapter is read afresh each round
        // because loading can swap in a new one.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        // This lets layout and pending posted work settle before the test touches any views.
        idleFor(100);
    }

    /** The address the last started web screen was given. */
    private String openedAddress() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewUi.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("address");
    }

    private static void touch(View v, int action, float y) {
        // The down time is 0 and the event time is now, x is the view's horizontal centre, y is as
        // given, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drag on the pull view from y 300 by dy. */
    private void drag(float dy) {
        View pull = main.findViewById(R.id.main_pull_refresh_view);
        // The press is followed by a small move, a tenth of dy, then the full move and the release
        // at the end point. For dy -200, y goes 300, 280, 100, 100, an upward drag that pulls for
        // more goods, while a positive dy pulls down to refresh.
        touch(pull, MotionEvent.ACTION_DOWN, 300);
        touch(pull, MotionEvent.ACTION_MOVE, 300 + dy / 10);
        touch(pull, MotionEvent.ACTION_MOVE, 300 + dy);
        touch(pull, MotionEvent.ACTION_UP, 300 + dy);
        // Three seconds of looper time let the pull view finish its animation and post its toast
        // before the test checks it.
        idleFor(3000);
    }

    private static int dotColor(ColorDotHintView dots, int i) {
        // The dot colour is the default colour of the dot's GradientDrawable background.
        return ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
    }

    /** Banners rotate with dots, a tap opens the banner's page; economize flow without Wi-Fi shows the placeholder. */
    @Test
    public void bannersRotateWithDotsAndOpenTheirPage() {
        // Economize-flow is on while the active network is mobile, not Wi-Fi, so the banners are
        // expected to show the placeholder banner_img instead of loaded pictures.
        PrefsHelper.getEditor(RuntimeEnvironment.getApplication()).putBoolean("economize_flow", true).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        start();
        RollPagerView banners = main.findViewById(R.id.vp);
        // Once the banners arrive, the carousel holds the ViewPager at child 0 and the dot hint
        // view at child 1.
        waitUntil(() -> banners.getChildCount() == 2);
        ViewPager pager = (ViewPager) banners.getChildAt(0);
        ColorDotHintView dots = (ColorDotHintView) banners.getChildAt(1);
        assertEquals(3, dots.getChildCount());
        // Pager positions are mapped to banners and dots modulo 3. For example, item 4 means
        // banner 1, a white dot 1 and a grey dot 2.
        int first = pager.getCurrentItem();
        assertEquals(Color.WHITE, dotColor(dots, first % 3));
        assertEquals(Color.GRAY, dotColor(dots, (first + 1) % 3));
        ImageView page = (ImageView) pager.getChildAt(0);
        assertEquals(R.mipmap.banner_img, shadowOf(page.getDrawable()).getCreatedFromResId());

        // After 3 s of looper time the pager has advanced exactly one item, and the white dot has
        // moved with it.
        idleFor(3000);
        assertEquals(first + 1, pager.getCurrentItem());
        assertEquals(Color.WHITE, dotColor(dots, (first + 1) % 3));

        // A down and up at the same point count as a tap on the carousel, which opens the page of
        // the banner now shown, bannerList[(first + 1) % 3].
        touch(banners, MotionEvent.ACTION_DOWN, 50);
        touch(banners, MotionEvent.ACTION_UP, 50);
        assertEquals(Fragment1ECShop.bannerList.get((first + 1) % 3).getUrl(), openedAddress());
    }

    /** Pull up loads the next pages until "no more data", pull down reloads, a tap opens the goods page. */
    @Test
    public void goodsPagesLoadOnPullAndOpenTheirPage() {
        start();
        ScrollView scroll = main.findViewById(R.id.my_scrollView);
        // A page that fails to load leaves the grid as it was, to be pulled again.
        String url = RestFactory.serverUrl;
        // Nothing listens on port 1 of localhost, so the next page request fails.
        RestFactory.serverUrl = "http://127.0.0.1:1";
        ListAdapter shown = grid.getAdapter();
        // The large value is clamped to the bottom of the scroll view, which makes the upward drag
        // count as a pull for more.
        scroll.scrollTo(0, Integer.MAX_VALUE / 2);
        drag(-200);
        // The failed load still swaps in a new adapter, and a count that stays at 10 shows that
        // the existing rows were kept.
        waitUntil(() -> grid.getAdapter() != shown);
        assertEquals(10, grid.getAdapter().getCount());
        RestFactory.serverUrl = url;
        // The two successful pulls take the grid from 10 to 20 rows and then to 25, so the second
        // extra page is short and the next pull reports no more data.
        for (int count : new int[]{20, 25}) {
            scroll.scrollTo(0, Integer.MAX_VALUE / 2);
            drag(-200);
            assertEquals("加载更多数据", ShadowToast.getTextOfLatestToast());
            waitUntil(() -> grid.getAdapter().getCount() == count);
            idleFor(100);
        }
        scroll.scrollTo(0, Integer.MAX_VALUE / 2);
        drag(-200);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        scroll.scrollTo(0, 0);
        // Dragging down from the top reloads the list, which drops it back to the first ten goods.
        drag(200);
        assertEquals("数据刷新完成", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> grid.getAdapter().getCount() == 10);
        idleFor(100);

        // Clicking position 1 should open the item page built from baseUrl, /item/ and that goods'
        // id.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Goods goods = (Goods) grid.getAdapter().getItem(1);
        assertEquals(WebViewApi.baseUrl + "/item/" + goods.getGoods_id(), openedAddress());
    }

    /** Category entries, search and cart open their pages; crowdfunding switches to its tab. */
    @Test
    public void entriesOpenTheirPages() {
        start();
        // ids and pages are paired by index, and openedAddress consumes each Intent so that every
        // click is checked on its own.
        int[] ids = {R.id.tuanGou, R.id.hhMarket, R.id.msDrick, R.id.hfmZhuang, R.id.dailyNess,
                R.id.clothes, R.id.Nutrition, R.id.search, R.id.llCart};
        WebViewApi.Type[] pages = {WebViewApi.Type.Group, WebViewApi.Type.Moml, WebViewApi.Type.Deliciousfood,
                WebViewApi.Type.Skincare, WebViewApi.Type.Dailyuse, WebViewApi.Type.Clothingaccessories,
                WebViewApi.Type.Healthfood, WebViewApi.Type.Search, WebViewApi.Type.Cart};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(pages[i].getUrl(), openedAddress());
        }
        // The crowdfunding entry switches to its tab rather than opening a web page, and each
        // tab's fragment is found by its tab number used as the tag.
        main.findViewById(R.id.zhongChou).performClick();
        idleFor(10);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(AppState.manyRaiseTab + "").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(AppState.shopTab + "").isHidden());
    }

    /** The cart badge shows the server's count. */
    @Test
    public void cartBadgeShowsServerCount() {
        // The seed user must be logged in for the badge to load, and the server reports 4 for this
        // user.
        loginAsSeedUser();
        start();
        RedPointImageView cart = main.findViewById(R.id.llCart);
        waitUntil(() -> cart.getNumber() == 4);
    }

    /** After scrolling down the back-to-top button shows and takes the page back up. */
    @Test
    public void backToTopAfterScrolling() {
        start();
        ScrollView scroll = main.findViewById(R.id.my_scrollView);
        View top = main.findViewById(R.id.top_btn);
        assertEquals(View.GONE, top.getVisibility());
        // The view is scrolled 600 px down and then given a finger-up, because the button's
        // visibility is updated on release.
        scroll.scrollTo(0, 600);
        touch(scroll, MotionEvent.ACTION_UP, 100);
        idleFor(50);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // One second of looper time lets the smooth scroll back to the top finish, after which the
        // button hides again.
        idleFor(1000);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(0, scroll.getScrollY());
    }
}
