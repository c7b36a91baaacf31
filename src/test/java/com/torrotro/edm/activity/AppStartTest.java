/*
 * Checks which screen AppStartActivity opens, depending on the stored start_app_one flag and
 * token, and how the guide's skip and start views lead on to the main screen. next consumes the
 * next started Intent of one activity, so a later call on the same activity sees only starts made
 * after it.
 */
package com.torrotro.edm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.torrotro.common.PrefsHelper;
import com.torrotro.edm.AppTestBase;
import com.torrotro.edm.R;
import com.torrotro.rest.command.CommandManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    /**
     * This is the same preferences file the screens read through PrefsHelper, so values written
     * here steer them.
     */
    private final SharedPreferences prefs = PrefsHelper.getPrefs(RuntimeEnvironment.getApplication());

    private static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // This returns null when the activity has started nothing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** First launch opens the guide and reads the unread flag; a later one drops a bad token. */
    @Test
    public void launchOpensGuideFirstThenMainClearingABadToken() {
        loginAsSeedUser();
        // With start_app_one not yet stored, the start screen opens the guide and finishes itself.
        AppStartActivity first = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        assertEquals(AppGuideWhatsnewActivity.class.getName(), next(first));
        assertTrue(first.isFinishing());
        // The unread-message flag is written in the background after the start, so it is polled
        // until it appears.
        waitUntil(() -> prefs.getBoolean("has_no_read_msg", false));

        // A false start_app_one marks a later launch, and the stored bad token is expected to be
        // cleared to an empty string in preferences and in paramManager alike.
        prefs.edit().putBoolean("start_app_one", false).putString("token", "bad-token").commit();
        CommandManager.paramManager.setToken("bad-token");
        AppStartActivity later = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // This start goes on to the main screen only after some work, so the test waits with peek,
        // which leaves the Intent in place for next to read.
        waitUntil(() -> shadowOf(later).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(later));
        assertEquals("", prefs.getString("token", null));
        assertEquals("", CommandManager.paramManager.getToken());
    }

    /** Skip on page 1 or start on page 3 opens the main screen; the guide is not shown again. */
    @Test
    public void guideSkipOrStartOpensMainOnce() {
        AppGuideWhatsnewActivity guide = Robolectric.buildActivity(AppGuideWhatsnewActivity.class).setup().get();
        guide.findViewById(R.id.tvSkip).performClick();
        assertEquals(MainActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());
        assertFalse(prefs.getBoolean("start_app_one", true));

        guide = Robolectric.buildActivity(AppGuideWhatsnewActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.whatsnew_viewpager);
        // The guide has three pages, and the start view is on the last one, at index 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        // The third page's view is built only after the switch, so the test waits for its start
        // view before clicking it.
        waitUntil(() -> pager.findViewById(R.id.tvStart) != null);
        pager.findViewById(R.id.tvStart).performClick();
        assertEquals(MainActivity.class.getName(), next(guide));

        // The guide has already set start_app_one to false, so this start goes straight to the
        // main screen.
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(start));
    }
}
