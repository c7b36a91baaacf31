/*
 * Starts the app at AppStartActivity under Robolectric and follows each screen it opens until
 * MainActivity is reached, then prints the visible texts of the main screen and saves a PNG of it.
 * The loop in launch drains the main looper, builds every newly started activity from its own
 * Intent, and clicks the skip view whenever the current screen shows one. After MainActivity
 * appears the loop keeps running for three more seconds so late content can still arrive.
 */
package com.torrotro.edm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrotro.edm.activity.AppStartActivity;
import com.torrotro.edm.activity.MainActivity;
import com.torrotro.rest.core.RestFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Robolectric as host: starts the app against -Dserver.url and follows it to MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // The system property replaces the address only when it is given; otherwise RestFactory
        // keeps the value it already had.
        RestFactory.serverUrl = System.getProperty("server.url", RestFactory.serverUrl);
        Activity a = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // settle stays 0 until MainActivity is built, so until then only the 20 s deadline can end
        // the loop. For example, if MainActivity is built at 5 s, settle becomes 8 s and the loop
        // stops there.
        long end = System.currentTimeMillis() + 20000, settle = 0;
        while (System.currentTimeMillis() < end && (settle == 0 || System.currentTimeMillis() < settle)) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the Intent it returns, so each started screen is
            // built exactly once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("start " + next.getComponent().getShortClassName());
                // The started class is loaded by name and built with the same Intent, so its
                // extras reach it as in a real start.
                a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                if (a instanceof MainActivity) settle = System.currentTimeMillis() + 3000;
            } else if (a.findViewById(R.id.tvSkip) != null && a.findViewById(R.id.tvSkip).isShown()) {
                a.findViewById(R.id.tvSkip).performClick();
            }
            // The short sleep gives background threads time to answer before the next drain of the
            // looper.
            Thread.sleep(20);
        }
        if (!(a instanceof MainActivity)) throw new AssertionError("MainActivity not reached");
        View root = a.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode on the
        // class lets draw paint real pixels into it.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File(System.getProperty("launcher.png", "target/main-screen.png"));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + f.getAbsolutePath());
    }

    private static void print(View v) {
        // isShown also checks ancestors, so a hidden view's whole subtree is skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("text: " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
