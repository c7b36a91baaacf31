package com.torrotro.edm.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.torrotro.edm.R;

/**
 * Makes the app's dialogs.
 */
public class DialogFactory {

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    /** A busy indicator; the caller shows and dismisses it. */
    public static Dialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.base_please_wait));
        return dialog;
    }
}
