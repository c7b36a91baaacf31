/*
 * Before each test one stub server per JVM is made sure to be running and is reset, RestFactory is
 * pointed at it, and the session and tab-jump statics are cleared, so no test inherits another's
 * login or pending tab. Subclasses drive screens through the helpers. waitUntil and idleFor
 * advance the main looper, loginAsSeedUser logs in through the real login command and stores the
 * session, and findText and clickText locate views by the exact text they show.
 */
package com.torrotro.edm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.app.AppState;
import com.torrotro.rest.command.CommandManager;
import com.torrotro.rest.command.CommandManagerLogin;
import com.torrotro.rest.core.ExecuteResult;
import com.torrotro.rest.core.RestFactory;
import com.torrotro.rest.entity.LoginEntity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the stub server once and points the app at it; shared helpers for all tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The server is shared by every test class in the JVM and is created lazily under the class
     * lock.
     */
    private static StubServer server;

    @Before
    public void setUpServer() {
        synchronized (AppTestBase.class) {
            // Only the first test starts the server; later tests only reset it.
            if (server == null) server = StubServer.start(0);
        }
        server.reset();
        // The address is set again before every test because tests may point RestFactory at an
        // unreachable port and leave it there.
        RestFactory.serverUrl = "http://127.0.0.1:" + server.port();
        CommandManager.paramManager.clean();
        AppState.jumpToTab = false;
        AppState.jumpTabIndex = -1;
    }

    protected StubServer server() {
        return server;
    }

    /**
     * Each round runs the looper tasks that are due, then checks the condition, then sleeps 20 ms
     * so background requests can finish. The test fails once 10 s have passed, and since the
     * condition is checked before the deadline, a last true result still counts.
     */
    protected void waitUntil(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void idleFor(long ms) {
        // Unlike idle, this moves the looper clock forward by ms, so delayed tasks such as timers
        // and animations run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected void loginAsSeedUser() {
        // The login runs synchronously on the test thread.
        ExecuteResult<LoginEntity> r = CommandManagerLogin.login("13800000000", "123456");
        LoginEntity e = r.getRes();
        String uid = e.getUserinfo().getUid();
        // The token and uid go both into preferences and into paramManager, the two places the
        // tests read the session from.
        SharedPreferences.Editor ed = PrefsHelper.getEditor(RuntimeEnvironment.getApplication());
        ed.putString("token", e.getToken()).putString("uid", uid).commit();
        CommandManager.paramManager.setToken(e.getToken());
        CommandManager.paramManager.setUid(uid);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The view under root that shows text, or null. */
    protected static View findText(View root, String text) {
        // The search is depth-first with the parent before its children, the first match in child
        // order wins, and only an exact full-text match counts.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the one under root that shows text. */
    protected static void clickText(View root, String text) {
        // The search climbs from the found view through its parents to the first one with a click
        // listener, and it throws if no view shows the text.
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
