package com.torrotro.edm.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    <T extends Activity> T startNext(Class<T> cls) {
        return start(cls, next());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The view showing text under root, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the one showing text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    void clickRow(Activity a, String text) {
        waitUntil(() -> find(a.getWindow().getDecorView(), text) != null);
        clickText(a.getWindow().getDecorView(), text);
    }

    static UsersEntity serverUser() {
        return CommandManagerMy.getUsersInfo().getRes();
    }
}
