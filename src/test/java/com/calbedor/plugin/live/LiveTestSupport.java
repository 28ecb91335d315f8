package com.calbedor.plugin.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.storage.cache.HistoryCache;
import com.calbedor.plugin.live.storage.db.LiveDatabase;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.LiveBackend;

/**
 * Base of the tests that talk to the stand-in backend: a fresh server with the shipped data for each test, the
 * network stand-in pointed at it, and a signed-out user.
 */
public abstract class LiveTestSupport {

    public interface Condition {
        boolean met();
    }

    protected LiveBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = LiveBackend.start("stubs/data/live.json");
        System.setProperty("live.server", backend.getUrl());
        UserHelper.signOut();
        // the debounce's last click survives from the previous test, whose clock started at the same reading
        Field lastClick = ClickUtil.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
        // rooms seen by an earlier test are not seen in this one: its database helper holds that test's files
        Field openHelper = LiveDatabase.class.getDeclaredField("mInstance");
        openHelper.setAccessible(true);
        openHelper.set(null, null);
        HistoryCache.getInstance().clearHistory();
    }

    @After
    public void stopBackend() {
        UserHelper.signOut();
        backend.stop();
        System.clearProperty("live.server");
    }

    /** Puts the device on Wi-Fi (Robolectric's default network is mobile data, which the player and downloads wait on). */
    protected static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs in user 1001 of the data file (phone bound). */
    protected static void signIn() {
        UserHelper.signIn(new User(1001, "观众小王", "", "tk1001", 1), true);
    }

    /** Idles the paused main looper until the condition holds (answers arrive from background threads). */
    public static boolean idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
