package com.torrotro.edm.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torrotro.common.PrefsHelper;
import com.torrotro.rest.command.CommandManager;

import szu.bdi.hybrid.core.HybridRegistry;

/**
 * The app object: wires the request layer, the picture loader, push and the web bridge at start.
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    public static CloudPushService pushService;

    @Override
    public void onCreate() {
        super.onCreate();
        CommandManager.setmContext(this);
        // Requests read the session from paramManager; after a restart it is only in the prefs.
        SharedPreferences prefs = PrefsHelper.getPrefs(this);
        CommandManager.paramManager.setToken(prefs.getString("token", ""));
        CommandManager.paramManager.setUid(prefs.getString("uid", ""));

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "push registered, device " + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.w(TAG, "push registration failed: " + errorCode + " " + errorMessage);
            }
        });

        HybridRegistry.registerAll();
    }
}
