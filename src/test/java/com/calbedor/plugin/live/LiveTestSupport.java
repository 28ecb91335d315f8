package com.calbedor.plugin.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.imlib.core.IMClient;
import com.calbedor.plugin.live.storage.cache.HistoryCache;
import com.calbedor.plugin.live.storage.db.LiveDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
    /** The room openRoom opened last. */
    protected ActivityController<LiveDetailActivity> roomController;

    @Before
    public void startBackend() throws Exception {
        // Each test gets a new backend loaded from the data file, so changes made by one test
        // never reach the next.
        backend = LiveBackend.start("stubs/data/live.json");
        // The live.server property points the app's requests at this backend.
        System.setProperty("live.server", backend.getUrl());
        UserHelper.signOut();
        // the debounce's last click survives from the previous test, whose clock started at the same reading
        Field lastClick = ClickUtil.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
        // rooms seen by an earlier test are not seen in this one: its database helper holds that test's files
        Field openHelper = LiveDatabase.class.getDeclaredField("mInstance");
        openHelper.setAccessible(true);
        // Clearing the singleton makes the next use build a new database helper.
        openHelper.set(null, null);
        HistoryCache.getInstance().clearHistory();
    }

    @After
    public void stopBackend() {
        UserHelper.signOut();
        // a room left open keeps the shared IM client connecting to this backend
        IMClient.disconnect();
        backend.stop();
        // Cleared so a later test without this base finds no old address.
        System.clearProperty("live.server");
    }

    /** Puts the device on Wi-Fi (Robolectric's default network is mobile data, which the player and downloads wait on). */
    protected static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: connected, type Wi-Fi, subtype 0, available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs in user 1001 of the data file (phone bound). */
    protected static void signIn() {
        UserHelper.signIn(new User(1001, "观众小王", "", "tk1001", 1), true);
    }

    /** Opens the live room by Intent, as the host does (extra roomid). */
    protected LiveDetailActivity openRoom(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
        intent.putExtra("roomid", roomId);
        // setup takes the activity through create, start and resume, and makes it visible.
        roomController = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
        return roomController.get();
    }

    /** The room with this id in the backend's store, or null. */
    protected JsonObject storedRoom(int id) {
        // The rooms are read while holding the store's lock.
        synchronized (backend.store()) {
            for (JsonElement e : backend.store().getAsJsonArray("rooms")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The ids of a live list's room rows, in order. */
    protected static List<Integer> roomIds(ListView list) {
        List<Integer> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows of another media type, or ones that are not an Entity, are skipped.
            if (item instanceof LiveListEntity.Entity && ((LiveListEntity.Entity) item).getMediatype() == 2) {
                ids.add(((LiveListEntity.Entity) item).getId());
            }
        }
        return ids;
    }

    /** The text of the TextView with this id under root, or null. */
    protected static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Idles the paused main looper, its clock standing, until no request has been running for a while: what was sent
     * has reached the backend and its answer the screen (at most 30 s).
     */
    public static void awaitRequestsDone() {
        // The 30 s limit is wall time; the looper's own clock stays still.
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Ten checks in a row with no active task, about 200 ms at 20 ms sleeps, count as
            // quiet. Any active task resets the count.
            quiet = AHThreadPoolExecutor.getInstance().getActiveCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A last idle runs whatever the final task posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the paused main looper until the condition holds (answers arrive from background threads). */
    public static boolean idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Each idle runs what background threads have posted since the one before.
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
        // Returns false after 30 s; the caller decides whether that fails the test.
        return false;
    }
}
