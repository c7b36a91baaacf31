// Stand-in for the Alibaba push SDK (com.alibaba.sdk.android.push): a delivered (pass-through) message.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String title;

    public CPushMessage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
