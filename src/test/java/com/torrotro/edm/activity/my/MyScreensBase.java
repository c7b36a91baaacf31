/*
 * Gives the profile tests short helpers for Robolectric screens. Most screens are reached by
 * taking the intent the previous screen started, checking which class it names, and building that
 * activity with it. Click, toast and dialog helpers always act on the latest view, toast or
 * dialog. serverUser asks the server for the user on every call, so tests see saved state and not
 * a cached copy.
 */
package com.torrotro.edm.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torrotro.edm.AppTestBase;
import com.torrotro.rest.command.CommandManagerMy;
import com.torrotro.rest.entity.UsersEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screen helpers for the my-area tests: start, click, read, and the next started screen. */
abstract class MyScreensBase extends AppTestBase {

    <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Fails at once when the intent names another screen, instead of building the wrong
        // activity from it.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    Intent next() {
        // Takes the intent off Robolectric's queue of started activities, so each call returns the
        // next one, or null if none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    <T extends Activity> T startNext(Class<T> cls) {
        return start(cls, next());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    void clickRow(Activity a, String text) {
        // Waits because the rows may arrive after the screen is set up; clicking earlier would
        // find no matching text.
        waitUntil(() -> findText(a.getWindow().getDecorView(), text) != null);
        clickText(a.getWindow().getDecorView(), text);
    }

    static UsersEntity serverUser() {
        // Makes a fresh request, so each call reflects the latest save.
        return CommandManagerMy.getUsersInfo().getRes();
    }
}
