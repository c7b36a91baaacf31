/*
 * Receives callbacks from the push SDK. Plain messages, notification clicks with no action and
 * removals are only logged. An arriving notification sets an unread flag in shared preferences,
 * then either refreshes the live message UI or leaves AppState.reloadMessages set for later.
 * Opening a notification routes to the messages tab, either by reusing MainActivity or by
 * launching it with AppState.jumpToTab and jumpTabIndex set. The static MainActivity.isForeground
 * flag picks the path in both cases, so it has to match the activity's real state whenever a
 * callback arrives.
 */
package com.torrotro.edm.activity.message.push.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.torrotro.common.AppUtil;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.app.AppState;
import com.torrotro.edm.activity.Fragment3Message;
import com.torrotro.edm.activity.MainActivity;

import java.util.Map;

/**
 * 自定义接收消息的BroadcastReceiver
 */
public class MyMessageReceiver extends MessageReceiver {

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // A failure while reading the title is caught and logged, so it never propagates out of
        // the receiver callback.
        try {
            Log.i("receiver", "收到一条推送消息 :" + cPushMessage.getTitle());
        } catch (Exception ex) {
            Log.i("receiver", ex.toString());
        }
    }

    /**
     * 处理推送通知
     *
     * @param extraMap 推送参数的Map
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        System.out.print(2);
        if (extraMap != null) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                // The warning toast fires for the value "loginout" under any key; the key itself
                // is never checked.
                if (entry.getValue().equals("loginout")) {
                    AppUtil.showToast(context, "您的设备在别的地方登录,请检查是否密码泄露...");
                }
                Log.i("receiver", "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            Log.i("receiver", "@收到通知 && 自定义消息为空");
        }
        Log.i("receiver", "收到一条推送通知 ： " + title);
        // The unread flag is set for every notification. commit() writes synchronously, so it is
        // stored before the UI refresh calls below run. Without MainActivity in front, the list is
        // reloaded when it shows.
        SharedPreferences.Editor editor = PrefsHelper.getEditor(context);
        editor.putBoolean("has_no_read_msg", true);
        editor.commit();

        // The direct branch relies on MainActivity.getInstance() and
        // Fragment3Message.getInstance() returning live objects whenever isForeground is true.
        if (MainActivity.isForeground) {
            MainActivity.getInstance().refreshMessageIcon();
            Fragment3Message.getInstance().loadMessages();
        } else {
            AppState.reloadMessages = true;
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i("receiver", "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 处理通知点击
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        PushServiceFactory.getCloudPushService();
        Log.i("receiver", "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);

        // A foreground MainActivity is reused directly. Otherwise the AppState flags are set
        // before startActivity, with the messages tab as the target.
        if (MainActivity.isForeground) {
            // Null is passed as the clicked view, so btnOnClick has to accept a null argument on
            // this path.
            MainActivity.getInstance().btnOnClick(null);

        } else {
            //前台没运行
            AppState.jumpToTab = true;
            AppState.jumpTabIndex = AppState.messageTab;

            Intent i = new Intent(context, MainActivity.class);
            // The receiver's context is not an Activity, and Android refuses startActivity from
            // such a context unless FLAG_ACTIVITY_NEW_TASK is set.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i("receiver", "onNotificationRemoved ： " + messageId);
    }

}
