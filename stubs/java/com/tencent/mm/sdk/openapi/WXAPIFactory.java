// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): makes the IWXAPI. WeChat itself is played by WXApiImpl.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private static volatile int payResult = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context, appId);
    }

    /**
     * For tests only: the errCode WeChat answers the next pay with (0 = paid). Without it, and
     * after that one pay, a pay is answered unpaid (-2).
     */
    public static void setPayResult(int errCode) {
        payResult = errCode;
    }

    static int takePayResult() {
        int result = payResult;
        payResult = -2;
        return result;
    }
}
