package com.calbedor.plugin.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.LiveBackend;

/**
 * The host's part, as an example: starts the stand-in server with the data file, points the plug-in at it, lets
 * Robolectric create LiveApp and open one screen by Intent, waits until the screen's requests are answered, prints
 * the text it shows and saves a picture of it as target/screen-NAME.png.
 *
 * Run: mvn -q test -Dtest=PluginHost -Dscreen=CommonActivity -Dextras=fragment_tag=LiveListFragment
 * screen: an activity class under com.calbedor.plugin.live.activity (default: the launcher, LoginActivity);
 * extras: name=value pairs, comma separated, given as string extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginHost {

    @Test
    public void open() throws Exception {
        String screen = System.getProperty("screen", "LoginActivity");
        // The default fills in the fragment_tag that CommonActivity needs. Any other screen gets
        // an empty string, which splits into one empty pair that the loop skips.
        String extras = System.getProperty("extras", "CommonActivity".equals(screen) ? "fragment_tag=LiveListFragment" : "");
        LiveBackend backend = LiveBackend.start("stubs/data/live.json");
        // This is set before the activity is built so the plug-in reads the server URL at startup.
        // The finally block clears it again so later runs in the same JVM never see a stale URL.
        System.setProperty("live.server", backend.getUrl());
        try {
            // An unknown screen throws ClassNotFoundException, and a non-Activity class throws
            // ClassCastException. In both cases the finally block still stops the backend.
            Class<? extends Activity> type = Class.forName("com.calbedor.plugin.live.activity." + screen).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                // eq > 0 skips pairs with no '=' and pairs with an empty name such as "=x". An
                // empty value such as "a=" is still put as "".
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("== " + screen + " " + extras + " (LiveApp: " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + ")");
            System.out.print(text);
            // createBitmap throws if setup() left the decor view with a width or height of 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen-" + screen + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + png.getPath());
        } finally {
            backend.stop();
            System.clearProperty("live.server");
        }
    }

    /** Runs the main looper (its clock moving on) until no request has been running for a while (at most 15 s). */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // This needs 30 rounds in a row with no active pool task, which is at least 1.5 s of
        // looper time. A single busy round resets the count. The 15 s wall-clock limit ends it
        // either way.
        while (quiet < 30 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = AHThreadPoolExecutor.getInstance().getActiveCount() == 0 ? quiet + 1 : 0;
            // idleFor only moves the looper's clock, so the real sleep is what gives the pool
            // threads time to run.
            Thread.sleep(10);
        }
        // This runs whatever the last round posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectText(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
