/*
 * Opens or builds in-app WebView pages for a shop site. It encodes a page address and title as a
 * small JSON-like string and hands it to JsBridgeMessenger. Both openPage overloads pass that
 * string to openUi under the name "UiContent". createWebView instead creates a JsBridgeWebView,
 * sets it up from the parsed string and loads the address itself. The Type enum supplies preset
 * addresses built from baseUrl.
 */
package szu.bdi.hybrid.core;

import android.content.Context;

public class WebViewApi {

    /**
     * Type URLs are concatenated from this value once, when the Type enum is first initialized, so
     * reassigning it after that leaves every Type URL unchanged.
     */
    public static String baseUrl = "http://shop.example";

    /**
     * 快捷打开webview页面
     * @param context 上下文
     * @param url 地址
     * @param title 标题
     */
    public static void openPage(Context context, String url, String title) {
        // Values go inside single quotes without escaping, so the result is JSON-like rather than
        // strict JSON; url "/a" with title "B" gives {address:'/a',title:'B'}.
        String json = String.format("{address:'%s',title:'%s'}", url, title);
        JsBridgeMessenger.openUi("UiContent", json, context);
    }

    /**
     * 快捷打开webview页面
     * @param context 上下文
     * @param type 预设的页面类型
     */
    public static void openPage(Context context, Type type) {
        String json = String.format("{address:'%s',title:'%s'}", type.getUrl(), type.getTitle());
        JsBridgeMessenger.openUi("UiContent", json, context);
    }

    /**
     * 快捷创建一个WebView
     * @param context 上下文
     * @param type 预设的页面类型
     * @return WebView
     */
    public static JsBridgeWebView createWebView(Context context, Type type) {
        // Unlike openPage, the name travels inside the params here, and the title is left empty.
        String json = String.format("{name:'UiContent',address:'%s',title:''}", type.getUrl());
        JsBridgeWebView wv = JsBridgeWebView.create(context);
        JsBridgeMessenger.setupWebView(wv, JsBridgeMessenger.parseParams(json), context);
        // The page is loaded only after setupWebView has applied the parsed params to the view.
        wv.loadUrl(type.getUrl());
        return wv;
    }

    /**
     * Preset pages, each pairing a full address under baseUrl with the title shown for it.
     */
    public enum Type {

        Cart(baseUrl + "/trade/cart/list", "购物车"),
        Search(baseUrl + "/search/item/list", "搜索"),

        Group(baseUrl + "/item/pref/show?type=group", "拼团"),
        Deliciousfood(baseUrl + "/item/pref/show?type=deliciousfood", "美食饮品"),
        Healthfood(baseUrl + "/item/pref/show?type=healthfood", "营养保健"),
        Skincare(baseUrl + "/item/pref/show?type=skincare", "护肤美妆"),
        Dailyuse(baseUrl + "/item/pref/show?type=dailyuse", "生活用品"),
        Clothingaccessories(baseUrl + "/item/pref/show?type=clothingaccessories", "服装配饰"),
        Moml(baseUrl + "/item/pref/show?type=moml", "回回集市"),

        Materia(baseUrl + "/t/materia", "推广中心"),
        Wallet(baseUrl + "/user/my/wallet", "我的钱包"),
        People(baseUrl + "/partner/my/child", "我的人脉"),
        UserZc(baseUrl + "/zc/funding/my", "我的店铺"),

        CollectItem(baseUrl + "/user/favorite/goods", "收藏商品"),
        CollectDian(baseUrl + "/user/favorite/shop", "收藏店铺"),

        OrderList(baseUrl + "/trade/order/record?status=all", "订单列表"),
        OrderWaitPay(baseUrl + "/trade/order/record?status=wait_pay", "待付款"),
        OrderWaitShip(baseUrl + "/trade/order/record?status=wait_ship", "待发货"),
        OrderWaitRecv(baseUrl + "/trade/order/record?status=wait_recv", "待收货"),
        OrderRefund(baseUrl + "/trade/order/record?status=refund", "退换货"),

        MsgFinance(baseUrl + "/msg/finance/", "财富消息详情"),
        MsgOrderDetail(baseUrl + "/msg/order/", "订单消息详情"),
        MsgSystem(baseUrl + "/msg/system/", "系统消息详情"),
        ZC(baseUrl + "/zc", "众筹"),
        GoodsItem(baseUrl + "/item/", "商品详情页"),
        /**
         * The empty title means openPage with this type formats title:''.
         */
        SilentLogin(WebViewApi.baseUrl+"/default/silent_login","");

        private String url;
        private String title;

        Type(String url, String title) {
            this.url = url;
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

    }

}
