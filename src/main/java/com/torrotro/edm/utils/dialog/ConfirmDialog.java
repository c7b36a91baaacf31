/*
 * Inflates dialog_confirm into a title-less Dialog on each setup call, fills its title and
 * message, and gives the OK and cancel views one click handler that picks a listener by view id.
 * The listeners are read only when a button is tapped, so setOkListener and setCancelListener take
 * effect whether they are called before or after setup.
 */
package com.torrotro.edm.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrotro.edm.R;

/**
 * A question with an OK and a cancel button. setup shows it; each button runs its listener, if
 * any, and then closes the dialog.
 */
public class ConfirmDialog {

    /**
     * Called with the tapped OK view, before the dialog is dismissed.
     */
    public interface DialogClickListener {
        void onClickDialog(View v);
    }

    /**
     * Same shape as DialogClickListener but a separate type, used only for the cancel button.
     */
    public interface CancelClickListener {
        void onClickDialog(View v);
    }

    private final Context context;
    private Dialog dialog;
    private DialogClickListener okListener;
    private CancelClickListener cancelListener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * Fills in the texts and shows the dialog. A null button text leaves that button out.
     */
    public void setup(String title, String content, String okText, String cancelText) {
        dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(content);
        setButton(R.id.dialog_ok, okText);
        setButton(R.id.dialog_cancel, cancelText);
        dialog.show();
    }

    /**
     * The id is captured so one handler serves both buttons; for example, setup("T", "C", "OK",
     * null) hides cancel and leaves only OK clickable.
     */
    private void setButton(final int id, String text) {
        TextView button = (TextView) dialog.findViewById(id);
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id other than the OK or cancel id runs no listener and only dismisses.
                if (id == R.id.dialog_ok && okListener != null) {
                    okListener.onClickDialog(v);
                } else if (id == R.id.dialog_cancel && cancelListener != null) {
                    cancelListener.onClickDialog(v);
                }
                // Runs even when no listener is set, so a tap always closes the dialog.
                dialog.dismiss();
            }
        });
    }

    public void setOkListener(DialogClickListener listener) {
        this.okListener = listener;
    }

    public void setCancelListener(CancelClickListener listener) {
        this.cancelListener = listener;
    }
}
