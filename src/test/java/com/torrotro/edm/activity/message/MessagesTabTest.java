/*
 * Runs the full MainActivity and checks the messages tab: the per-type unread counts, the row taps
 * that open each type's screen, the app-wide unread flag and tab icon, push notifications
 * delivered in the foreground and in the background, and a reload that fails. Before each test the
 * Fragment3Message singleton is reset, the seed user logs in, MainActivity is started and the test
 * waits for three rows. @After drives the controller through pause, stop and destroy. Rows are
 * found by type in MessageAdapter's static messages list, not by fixed position.
 */
package com.torrotro.edm.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;
import com.torrotro.edm.activity.Fragment3Message;
import com.torrotro.edm.activity.MainActivity;
import com.torrotro.edm.activity.message.adapter.MessageAdapter;
import com.torrotro.edm.app.AppState;
import com.torrotro.rest.core.RestFactory;
import com.torrotro.rest.entity.Message;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The messages tab and push, on the running MainActivity. */
public class MessagesTabTest extends AppTestBase {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void startMain() throws Exception {
        // The tab fragment is an app-wide singleton; each test's MainActivity needs a fresh one.
        java.lang.reflect.Field f = Fragment3Message.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        loginAsSeedUser();
        // setup() takes the activity through create, start and resume, which starts the tab's
        // message load.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = (ListView) main.findViewById(R.id.messageListView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @After
    public void stopMain() {
        controller.pause().stop().destroy();
    }

    /**
     * Returns the index of the first row of the given type in the static list, or throws an
     * AssertionError naming the type when none matches.
     */
    private int row(String type) {
        for (int i = 0; i < MessageAdapter.messages.size(); i++) {
            if (MessageAdapter.messages.get(i).getType().equals(type)) return i;
        }
        throw new AssertionError(type);
    }

    /**
     * Reads the resource id the tab icon's drawable was created from, so icon state can be
     * compared as R.mipmap ids.
     */
    private int messageIcon() {
        return shadowOf(((ImageView) main.findViewById(R.id.ivMessage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabShowsUnreadCountsAndRowsOpenTheirScreens() {
        ListAdapter adapter = list.getAdapter();
        String[] types = {"sys", "order", "money"};
        Class<?>[] screens = {MessageSystemActivity.class, MessageOrderActivity.class, MessageMoneyActivity.class};
        // The seed data holds unread messages, so loading the tab sets the shared unread flag.
        assertTrue(PrefsHelper.getPrefs(main).getBoolean("has_no_read_msg", false));
        main.findViewById(R.id.llMessage).performClick();
        // Selecting the tab while messages are unread shows smst_h.
        assertEquals(R.mipmap.smst_h, messageIcon());
        for (int t = 0; t < 3; t++) {
            int i = row(types[t]);
            View view = adapter.getView(i, null, list);
            // The seed unread counts are 1 for sys, 2 for order and 3 for money, hence t + 1.
            assertEquals(String.valueOf(t + 1), ((TextView) view.findViewById(R.id.tvUnread)).getText().toString());
            // Tapping a row starts its screen and marks it read: its count becomes 0, and a
            // freshly built view hides the badge.
            list.performItemClick(view, i, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[t].getName(), started.getComponent().getClassName());
            assertEquals(0, MessageAdapter.messages.get(i).getHas_no_read_msg());
            assertEquals(View.GONE, adapter.getView(i, null, list).findViewById(R.id.tvUnread).getVisibility());
        }
        // Back on the tab, the flag and the icon follow the rows, all read now.
        controller.pause().resume();
        assertFalse(PrefsHelper.getPrefs(main).getBoolean("has_no_read_msg", true));
        assertEquals(R.mipmap.sms_h, messageIcon());
    }

    @Test
    public void pushNotificationReloadsWarnsAndOpensTheMessagesTab() {
        // All unread state is cleared first, so the flag and icon changes below can only come from
        // the push.
        for (Message m : MessageAdapter.messages) m.setHas_no_read_msg(0);
        PrefsHelper.getEditor(main).putBoolean("has_no_read_msg", false).commit();
        main.refreshMessageIcon();
        ListAdapter before = list.getAdapter();

        // A notification of type loginout reloads the list, which the test detects by the adapter
        // object being replaced.
        PushServiceFactory.getCloudPushService().deliverNotification("新消息", "您有一条新消息",
                Collections.singletonMap("type", "loginout"));
        waitUntil(() -> list.getAdapter() != before);
        // The reload also raises the flag and shows the login-elsewhere warning toast. The tab is
        // not selected, so the icon is smst.
        assertEquals("您的设备在别的地方登录,请检查是否密码泄露...", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsHelper.getPrefs(main).getBoolean("has_no_read_msg", false));
        assertEquals(R.mipmap.smst, messageIcon());
        assertNotSame(before, list.getAdapter());

        // Opening the notification brings the messages tab forward, and the selected icon becomes
        // smst_h.
        PushServiceFactory.getCloudPushService().deliverOpened("新消息", "您有一条新消息", null, true);
        waitUntil(() -> !Fragment3Message.getInstance().isHidden());
        assertEquals(R.mipmap.smst_h, messageIcon());
    }

    @Test
    public void failedReloadKeepsRowsThatOpenTheirScreens() {
        // AsyncTasks run inline and the unreachable URL makes the reload fail. Idling the main
        // looper then runs the posted results before the rows are checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RestFactory.serverUrl = "http://127.0.0.1:1";
        Fragment3Message.getInstance().loadMessages();
        shadowOf(Looper.getMainLooper()).idle();
        // The rows from the first load survive the failed reload and still open their screens.
        int i = row("sys");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        assertEquals(MessageSystemActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationInBackgroundReloadsOnReturnAndOpenedStartsMainOnMessagesTab() {
        // While paused, a notification only sets AppState.reloadMessages and does not reload the
        // list.
        controller.pause();
        ListAdapter before = list.getAdapter();
        PushServiceFactory.getCloudPushService().deliverNotification("新消息", "您有一条新消息", null);
        waitUntil(() -> AppState.reloadMessages);
        // Opening it while paused starts MainActivity through the application context, and the tab
        // stays hidden until the activity resumes.
        PushServiceFactory.getCloudPushService().deliverOpened("新消息", "您有一条新消息", null, true);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent started = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Fragment3Message.getInstance().isHidden());
        // Resuming shows the tab, clears the reload flag and then reloads the list.
        controller.resume();
        assertFalse(Fragment3Message.getInstance().isHidden());
        assertFalse(AppState.reloadMessages);
        waitUntil(() -> list.getAdapter() != before);
    }
}
