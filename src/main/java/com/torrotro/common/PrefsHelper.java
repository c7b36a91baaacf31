/*
 * Gives every caller the same private preferences file, named by NAME, and an editor on it; clear
 * wipes all its keys at once, and commit writes them synchronously.
 */
package com.torrotro.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class PrefsHelper {
    private static final String NAME = "edm";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static void clear(Context context) {
        getEditor(context).clear().commit();
    }
}
