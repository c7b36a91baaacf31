/*
 * Checks two rules that the screens depend on: how the confirm dialog handles clicks, and how a
 * stored login survives a restart. The dialog test opens three dialogs in turn on one bare
 * activity, each with a different set of buttons and listeners. All three append to one shared
 * list of clicks. The session test clears the in-memory request session, then runs the
 * application's start-up again. It then expects the token and uid to come back from preferences.
 */
package com.torrotro.edm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;
import com.torrotro.edm.utils.dialog.ConfirmDialog;
import com.torrotro.edm.utils.dialog.DialogFactory;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerMy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rules of the confirm dialog and of the start-up wiring that the screens rest on. */
public class BaseRulesTest extends AppTestBase {

    @Test
    public void confirmDialogButtonsRunTheirListenerThenClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shared by every dialog below, so its final contents also show the order the listeners
        // ran in.
        final List<String> clicks = new ArrayList<>();

        ConfirmDialog confirm = DialogFactory.create(activity);
        // Setting up the dialog also shows it, which is why the latest dialog can be read straight
        // after.
        confirm.setup("退出登录", "是否确认退出当前账号", "确定", "取消");
        confirm.setOkListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClickDialog(View v) {
                clicks.add("ok");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出登录", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("是否确认退出当前账号", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        // The OK listener ran once, and the click also closed the dialog.
        assertEquals("[ok]", clicks.toString());
        assertFalse(dialog.isShowing());

        // Cancel only, as ApiUiAlert's CANCEL style: the OK button is left out.
        confirm = DialogFactory.create(activity);
        // A null OK label hides that button.
        confirm.setup("提示", "内容", null, "取消");
        confirm.setCancelListener(new ConfirmDialog.CancelClickListener() {
            @Override
            public void onClickDialog(View v) {
                clicks.add("cancel");
            }
        });
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_ok).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // The list now holds the earlier OK click followed by this cancel click.
        assertEquals("[ok, cancel]", clicks.toString());
        assertFalse(dialog.isShowing());

        // A button without a listener still closes the dialog.
        DialogFactory.create(activity).setup("提示", "内容", "确定", null);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedSessionIsCarriedByRequestsAfterRestart() {
        loginAsSeedUser();
        String token = CommandManager.paramManager.getToken();
        // A new process starts with an empty request session; only the prefs keep it.
        CommandManager.paramManager.clean();
        assertNotEquals(0, CommandManagerMy.getUsersInfo().getCode());

        ((BaseApplication) RuntimeEnvironment.getApplication()).onCreate();

        // Start-up must restore the same token and uid that login wrote to preferences.
        assertEquals(token, CommandManager.paramManager.getToken());
        assertEquals(PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).getString("uid", null),
                CommandManager.paramManager.getUid());
        // Requests succeed again with the restored session and return the seed user's mobile.
        assertEquals("13800000000", CommandManagerMy.getUsersInfo().getRes().getMobile());
    }
}
