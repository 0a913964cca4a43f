/*
 * Drives the app's launch against an in-process backend: the backend starts, the app's server and
 * file download addresses are pointed at it, the splash screen is built, and the activity it
 * started is built from that intent. The visible text of that screen's view tree is then printed,
 * and the backend is stopped however the run ends.
 */
package com.torbeto.dianniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.Backend;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.ui.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under the Robolectric host: starts the backend replacement, points the app at it,
 * opens the launcher and the screen it leads to, and prints what that screen shows.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        backend.start(0);
        // Set before any activity is built, so the screens' requests and downloads go to this
        // backend.
        HttpUtil.serverUrl = backend.url();
        GlobalContext.cdndownUrl = backend.url() + "files/";
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The started class is resolved by name from the intent's component, so the same code
            // opens whatever screen the splash picks.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity first = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("First screen: " + cls.getSimpleName());
            print(first.getWindow().getDecorView());
        } finally {
            // In finally so the backend stops even when building a screen throws.
            backend.stop();
        }
    }

    /**
     * Depth-first walk; an invisible view (GONE or INVISIBLE) ends the walk for its whole subtree.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Text wins. An empty EditText falls back to its hint in brackets, so hint Mobile
            // prints [Mobile]. Anything else that is empty prints nothing.
            String text = t.getText().length() > 0 ? t.getText().toString() : (t instanceof EditText && t.getHint() != null ? "[" + t.getHint() + "]" : "");
            if (!text.isEmpty()) {
                System.out.println("  " + v.getClass().getSimpleName() + ": " + text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
