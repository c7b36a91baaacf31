// Stand-in for the Alibaba push SDK (com.alibaba.sdk.android.push): the push service. It registers the
// device (an id kept in the device's own prefs), keeps the do-not-disturb window, and delivers what the
// push channel receives to the app's MessageReceiver by a broadcast to the app's package.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class CloudPushService {
    private Context context;
    private String deviceId;
    private int[] doNotDisturb = {0, 0, 0, 0};

    public void register(Context ctx, CommonCallback callback) {
        context = ctx.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("alibaba_push", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).commit();
        }
        if (callback != null) {
            callback.onSuccess(deviceId);
        }
    }

    /** null until register has answered. */
    public String getDeviceId() {
        return deviceId;
    }

    /** Notifications in the window arrive silently; start == end means no window. */
    public void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute, CommonCallback callback) {
        if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23
                || startMinute < 0 || startMinute > 59 || endMinute < 0 || endMinute > 59) {
            callback.onFailed("PARAMETER_ERROR", "hour 0-23, minute 0-59");
            return;
        }
        doNotDisturb = new int[]{startHour, startMinute, endHour, endMinute};
        callback.onSuccess("");
    }

    /** {startHour, startMinute, endHour, endMinute} as last set. */
    public int[] getDoNotDisturb() {
        return doNotDisturb.clone();
    }

    public void deliverMessage(String title) {
        send(new Intent().putExtra("kind", "message").putExtra("title", title));
    }

    public void deliverNotification(String title, String summary, Map<String, String> extras) {
        send(notice("notification", title, summary, extras));
    }

    /** The user opened a notification: withAction false is a notification that opens nothing. */
    public void deliverOpened(String title, String summary, Map<String, String> extras, boolean withAction) {
        send(notice(withAction ? "opened" : "clicked", title, summary, extras));
    }

    public void deliverRemoved(String messageId) {
        send(new Intent().putExtra("kind", "removed").putExtra("messageId", messageId));
    }

    private static Intent notice(String kind, String title, String summary, Map<String, String> extras) {
        return new Intent().putExtra("kind", kind).putExtra("title", title).putExtra("summary", summary)
                .putExtra("extras", extras == null ? null : new JSONObject(extras).toString());
    }

    private void send(Intent intent) {
        if (context == null) {
            throw new IllegalStateException("push service not registered");
        }
        context.sendBroadcast(intent.setAction(MessageReceiver.ACTION).setPackage(context.getPackageName()));
    }
}
