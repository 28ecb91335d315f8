package com.calbedor.plugin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.constant.AppConfig;
import com.calbedor.plugin.live.fragment.LiveListFragment;
import com.calbedor.plugin.live.widget.MagicRefreshableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/**
 * Runs the full-screen list activity, which hosts LiveListFragment and shows all six rooms once
 * its delayed first refresh completes. The test checks that a back press is ignored while
 * AppConfig.isMonkey is true and that it finishes the activity once the flag is false. Because
 * isMonkey is static and outlives the test, the test saves its value when the instance is built
 * and restores it after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingFullScreenActivityTest extends LiveTestSupport {

    /**
     * JUnit builds a new instance for each test, so this captures the flag before the test body
     * changes it.
     */
    private final boolean monkey = AppConfig.isMonkey;

    @After
    public void restoreMonkey() {
        // Restoring the static flag stops the change leaking into other test classes run in the
        // same JVM.
        AppConfig.isMonkey = monkey;
    }

    @Test
    public void showsTheRoomsAndIgnoresBackInMonkeyMode() {
        AppConfig.isMonkey = true;
        ActivityController<LivingFullScreenActivity> controller =
                Robolectric.buildActivity(LivingFullScreenActivity.class).setup();
        LivingFullScreenActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof LiveListFragment);
        // the first refresh starts half a second after the list is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final ListView list = ((MagicRefreshableListView) activity.findViewById(R.id.magic_refreshable_listview)).getListView();
        assertTrue(idleUntil(() -> !roomIds(list).isEmpty()));
        // All six rooms of the data file are listed in id order.
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106), roomIds(list));

        // While in monkey mode the back press must not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AppConfig.isMonkey = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
