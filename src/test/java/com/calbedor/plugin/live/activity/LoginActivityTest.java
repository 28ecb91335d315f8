/*
 * Exercises LoginActivity, the launcher screen. A link typed into one instance is saved and
 * appears in the next, and launching it starts a VIEW Intent that resolves through the manifest to
 * LiveDetailActivity. A link with no matching activity shows a toast instead. The monkey and debug
 * switches are written to LiveSpHelper and read back by a new instance. The list button opens
 * CommonActivity, which adds the list fragment named in its extra.
 */
package com.calbedor.plugin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.LiveSpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LiveTestSupport {

    /**
     * Without this, Robolectric records any Intent even when no activity matches, so the not-found
     * path would never run.
     */
    @Before
    public void unresolvedIntentsThrow() {
        // as on a device: startActivity throws when nothing handles the Intent
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void savedRoomLinkComesBackAndOpensThatRoom() {
        // The link is saved during the first instance's pause, stop or destroy, so the text is set
        // before those steps run.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) first.get().findViewById(R.id.edt_start_live_scheme))
                .setText("autohomeinside://liveshow/liveshowdetail?roomid=102");
        first.pause().stop().destroy();

        // A fresh instance must fill the field from the saved value.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.edt_start_live_scheme);
        assertEquals("autohomeinside://liveshow/liveshowdetail?roomid=102", field.getText().toString());
        // The click starts the link found in the field.
        activity.findViewById(R.id.btn_start_live_scheme).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("102", started.getData().getQueryParameter("roomid"));
        // The resolution goes through the manifest's intent filters.
        ResolveInfo target = activity.getPackageManager().resolveActivity(started, 0);
        assertNotNull("the deep link resolves through the manifest", target);
        assertEquals(LiveDetailActivity.class.getName(), target.activityInfo.name);
    }

    @Test
    public void unknownLinkShowsToastAndSwitchesAreKept() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the vertical-room link has no activity in the manifest
        activity.findViewById(R.id.btn_start_vertical_live_scheme).performClick();
        // The failed start is caught and reported with this toast.
        assertEquals("not found activity", ShadowToast.getTextOfLatestToast());
        // Nothing is recorded as started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ((CheckBox) activity.findViewById(R.id.monkey_cb)).setChecked(true);
        // Checking the box writes is_monkey at once, without waiting for a lifecycle step;
        // is_debug stays false.
        assertTrue(LiveSpHelper.getBoolean("is_monkey", false));
        assertFalse(LiveSpHelper.getBoolean("is_debug", false));
        // A new instance sets each checkbox from the stored flags.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.monkey_cb)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.debug_cb)).isChecked());
    }

    @Test
    public void listButtonOpensTheListHome() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.live_list_btn).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), started.getComponent().getClassName());
        // The extra names which fragment CommonActivity should show.
        assertEquals("LiveListFragment", started.getStringExtra("fragment_tag"));
        CommonActivity list = Robolectric.buildActivity(CommonActivity.class, started).setup().get();
        // Fragments are added asynchronously, so the test polls until one is attached.
        assertTrue(idleUntil(() -> list.getSupportFragmentManager().getFragments().size() > 0));
        assertEquals("LiveListFragment", list.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
    }
}
