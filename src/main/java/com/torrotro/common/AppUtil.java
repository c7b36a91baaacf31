/*
 * Static helpers for screens: null or empty and blank string checks, short toasts, starting an
 * activity by class, screen size in pixels, and one busy dialog that showLoading opens and
 * dismissLoading closes. The dialog sits in one static field, so every screen shares it, and each
 * showLoading first closes any earlier one.
 */
package com.torrotro.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Small helpers shared by the screens.
 */
public class AppUtil {
    /**
     * Holds at most one dialog; it is set back to null after dismissal, so a repeated
     * dismissLoading does nothing.
     */
    private static ProgressDialog loading;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Empty or only whitespace. */
    public static boolean isBlank(String s) {
        // trim drops leading and trailing whitespace, so "  " and "\t" count as blank but "a "
        // does not.
        return s == null || s.trim().length() == 0;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows one busy indicator; a second call replaces the first. */
    public static void showLoading(Context context, String text) {
        dismissLoading();
        loading = new ProgressDialog(context);
        loading.setMessage(text);
        loading.setCancelable(false);
        loading.show();
    }

    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public static void openActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
