/*
 * Checks the share and pay bridge calls against a fake WeChat install. The share test turns
 * sharing on for the page, opens the share sheet from the menu once for each button, and expects
 * an entry screen that closes itself. Its third button instead sends an event to the page. The pay
 * test changes one condition at a time: no WeChat app, a bad order body, an unpaid result, and
 * finally a paid one. It expects FAIL for the first three and SUCCESS only for the last.
 */
package com.torrotro.edm.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;

import com.torrotro.crypto.Encryptor;
import com.torrotro.edm.R;
import com.torrotro.edm.wxapi.WXEntryActivity;
import com.torrotro.edm.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/** Share through WeChat and WeChat pay, WeChat played by the SDK stand-in. */
public class WeChatBridgeTest extends BridgeTestBase {
    /**
     * The answer that every failing pay call expects.
     */
    private static final String FAIL = "{\"result\":\"FAIL\"}";

    /**
     * Registers a package under WeChat's name, so the app's check for an installed WeChat passes.
     */
    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
    }

    /**
     * Opens the menu, checks that the share item is visible, and opens the share sheet. Sharing
     * must have been turned on by the page, since WebViewUiTest shows the item hidden otherwise.
     */
    private PopupWindow shareSheet(WebViewUi ui) {
        ui.findViewById(R.id.ivMenu).performClick();
        View share = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.llShare);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        return shadowOf(app()).getLatestPopupWindow();
    }

    @Test
    public void sharedPageGoesToWeChatFriendAndMomentsAndThirdButtonTellsThePage() {
        installWeChat();
        WebViewUi ui = openPage("http://shop.example/item/3", "商品");
        // isshare '1' turns sharing on, and model is a JSON string nested inside the call's data.
        call(ui, "ApiUiShare", "{isshare:'1',model:'{\"title\":\"好物\",\"desc\":\"推荐\","
                + "\"link\":\"http://shop.example/item/3\",\"pic\":\"\"}'}");
        assertEquals("{\"result\":\"SUCCESS\"}", answer(ui));

        for (int button : new int[]{R.id.ivWechat, R.id.ivFriends}) {
            shareSheet(ui).getContentView().findViewById(button).performClick();
            // The share starts its screen asynchronously, so the test waits until one is queued.
            waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
            // The entry screen finishes at once after handling the share.
            assertTrue(next(WXEntryActivity.class).isFinishing());
        }

        // The third button sends nothing to WeChat; it answers the page under the fixed callback
        // id share with button 3.
        shareSheet(ui).getContentView().findViewById(R.id.ivSina).performClick();
        String[] got = pageGot(ui);
        assertEquals("share", got[0]);
        assertEquals("{\"button\":3}", got[1]);
    }

    @Test
    public void payAnswersFailWithoutWeChatOrOnBadBodyOrUnpaidAndSuccessWhenPaid() {
        // The pay body is the order JSON in encrypted form, as the page would send it.
        String order = Encryptor.encrypt("{\"appid\":\"wx1\",\"partnerid\":\"1900000109\","
                + "\"prepayid\":\"wx201410272009395522657a690389285100\",\"noncestr\":\"5K8264ILTKCH16CQ\","
                + "\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2BFD727A4\"}");
        String pay = "{paytype:'WXPay',body:'" + order + "'}";
        WebViewUi ui = openPage("http://shop.example/trade/order/pay", "支付");
        call(ui, "ApiUiPay", pay);
        // WeChat is not installed yet, so payment fails without starting any screen.
        assertEquals(FAIL, answer(ui));

        installWeChat();
        // A body that does not decrypt to an order fails even with WeChat present.
        call(ui, "ApiUiPay", "{paytype:'WXPay',body:'not-an-order'}");
        assertEquals(FAIL, answer(ui));

        call(ui, "ApiUiPay", pay);
        assertTrue(next(WXPayEntryActivity.class).isFinishing());
        // The pay screen opens and closes, but the payment is not marked paid, so the answer is
        // FAIL.
        assertEquals(FAIL, answer(ui));

        // Pay result 0 makes the next payment succeed.
        WXAPIFactory.setPayResult(0);
        call(ui, "ApiUiPay", pay);
        assertTrue(next(WXPayEntryActivity.class).isFinishing());
        assertEquals("{\"result\":\"SUCCESS\"}", answer(ui));
    }
}
