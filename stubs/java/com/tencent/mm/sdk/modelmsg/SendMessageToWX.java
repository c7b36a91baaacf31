// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): share a message to a chat (session) or to moments (timeline).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            // Checks only for a non-empty URL; the WeChat SDK also checks thumbnail, title and
            // description sizes.
            return message != null && message.mediaObject != null
                    && message.mediaObject.webpageUrl != null && message.mediaObject.webpageUrl.length() > 0;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
