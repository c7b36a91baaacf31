package com.torrotro.edm.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar.
 */
public class StatusBarUtil {

    /**
     * Sets the status bar to color at the given opacity (0 = see-through, 255 = solid). Before
     * Lollipop the bar cannot be tinted and is left as it is.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(
                Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
