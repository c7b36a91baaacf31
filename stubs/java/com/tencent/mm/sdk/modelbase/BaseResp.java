// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat's answer to a request; errCode 0 is success, -2 the user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String transaction;

    public abstract int getType();
}
