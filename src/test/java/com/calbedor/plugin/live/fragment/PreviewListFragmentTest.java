/*
 * These tests start CommonActivity on the preview-list fragment, which lists not-started rooms
 * under date header rows, and check it against the backend's store. Rows are reached through
 * adapter positions: a position is scrolled into view and the test waits for its view holder
 * before tapping. The tests cover the listing order, a subscribe toggle that updates both the
 * row's model and the store, a reload when an opened room returns its result, and the failure
 * toast when the server refuses a reminder. The store is read and changed under its lock because
 * backend threads use it too.
 */
package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.CommonActivity;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.adapter.PreviewListAdapter;
import com.calbedor.plugin.live.entity.PreviewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewListFragmentTest extends LiveTestSupport {

    /**
     * Only fragment_tag is set: the list needs no room id.
     */
    private Activity openPreviewList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        intent.putExtra("fragment_tag", "PreviewListFragment");
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    private static PreviewListAdapter adapterOf(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.preview_list);
        return (PreviewListAdapter) list.getAdapter();
    }

    private static View row(Activity activity, int position) {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.preview_list);
        // Positions off screen have no view holder, so the row is scrolled to and bound first. If
        // it never binds, the next line fails with a null holder.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int positionOfRoom(PreviewListAdapter adapter, int roomId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Items of type 2 are rooms; other items are date headers. An unlisted room fails the
            // test rather than returning a position.
            if (adapter.getItem(i).getType() == 2 && adapter.getItem(i).getId() == roomId) {
                return i;
            }
        }
        throw new AssertionError("room " + roomId + " not listed");
    }

    private boolean storedSubscribed(int id) {
        // Read under the store's lock because backend threads change it while the app runs.
        synchronized (backend.store()) {
            return storedRoom(id).get("has_subscribed_start_live").getAsBoolean();
        }
    }

    @Test
    public void listsTheNotStartedRoomsUnderTheirDates() {
        final Activity activity = openPreviewList();
        assertTrue(idleUntil(() -> adapterOf(activity) != null));

        PreviewListAdapter adapter = adapterOf(activity);
        // Rooms 105 (2099-01-05) and 106 (2099-01-06) are the data file's not-started rooms.
        assertEquals(4, adapter.getItemCount());
        assertEquals("2099-01-05", adapter.getItem(0).getDateStr());
        assertEquals(105, adapter.getItem(1).getId());
        assertEquals("2099-01-06", adapter.getItem(2).getDateStr());
        assertEquals(106, adapter.getItem(3).getId());
        TextView title = (TextView) row(activity, 1).findViewById(R.id.video_title);
        assertEquals("周末新车预告", title.getText().toString());
    }

    @Test
    public void signedInSubscribeTogglesTheRowAndTheStore() {
        signIn();
        final Activity activity = openPreviewList();
        assertTrue(idleUntil(() -> adapterOf(activity) != null));
        final PreviewListAdapter adapter = adapterOf(activity);
        // The model object is kept across both taps, so the test expects each tap to update this
        // same object rather than replace it.
        final PreviewModel room = adapter.getItem(positionOfRoom(adapter, 105));
        assertFalse(room.isHas_subscribed_start_live());

        row(activity, positionOfRoom(adapter, 105)).findViewById(R.id.subscibe).performClick();
        assertTrue(idleUntil(room::isHas_subscribed_start_live));
        assertTrue(storedSubscribed(105));

        // A second tap cancels the reminder again.
        row(activity, positionOfRoom(adapter, 105)).findViewById(R.id.subscibe).performClick();
        assertTrue(idleUntil(() -> !room.isHas_subscribed_start_live()));
        assertFalse(storedSubscribed(105));
    }

    @Test
    public void theReminderCountFollowsTheStoreWhenTheListReloads() {
        signIn();
        final Activity activity = openPreviewList();
        assertTrue(idleUntil(() -> adapterOf(activity) != null));
        final int position = positionOfRoom(adapterOf(activity), 105);
        assertEquals("36人预约", ((TextView) row(activity, position).findViewById(R.id.follow_count)).getText().toString());
        // The first round subscribes (count 37, stored true) and the second cancels (count 36,
        // stored false). The comparison "37".equals(count) gives the stored flag expected in each
        // round.
        for (String count : new String[]{"37", "36"}) {
            // a tap sets the reminder, the next cancels it; the list reloads when the opened room closes
            View subscribe = row(activity, position).findViewById(R.id.subscibe);
            assertTrue(subscribe.isShown());
            subscribe.performClick();
            assertTrue(idleUntil(() -> storedSubscribed(105) == "37".equals(count)));
            row(activity, position).performClick();
            // Tapping the row starts the room for a result. Feeding RESULT_OK back makes the list
            // reload, which brings the count from the store into the row.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            assertTrue(idleUntil(() -> count.equals(adapterOf(activity).getItem(position).getReviewcount())));
            assertEquals(count + "人预约", ((TextView) row(activity, position).findViewById(R.id.follow_count)).getText().toString());
        }
    }

    @Test
    public void aRowOpensTheRoomForAResultAndTheListReloadsOnReturn() {
        final Activity activity = openPreviewList();
        assertTrue(idleUntil(() -> adapterOf(activity) != null));
        final PreviewListAdapter adapter = adapterOf(activity);

        row(activity, positionOfRoom(adapter, 106)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(LiveDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("106", started.intent.getStringExtra("roomid"));

        // The reminder was cancelled elsewhere meanwhile: the list shows it after the room closes.
        synchronized (backend.store()) {
            // The store is changed without the app knowing, so only the reload after the room
            // returns can show the new value.
            storedRoom(106).addProperty("has_subscribed_start_live", false);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> !adapter.getItem(positionOfRoom(adapter, 106)).isHas_subscribed_start_live()));
    }

    @Test
    public void aRefusedSubscribeLeavesTheRowAndSaysSo() {
        signIn();
        final Activity activity = openPreviewList();
        assertTrue(idleUntil(() -> adapterOf(activity) != null));
        final PreviewListAdapter adapter = adapterOf(activity);
        final int position = positionOfRoom(adapter, 105);
        // The room is withdrawn after the list loaded: the server refuses the reminder.
        synchronized (backend.store()) {
            // The room is removed after the list has loaded, so the row and its position are still
            // valid when the tap is sent.
            backend.store().getAsJsonArray("rooms").remove(storedRoom(105));
        }

        row(activity, position).findViewById(R.id.subscibe).performClick();
        assertTrue(idleUntil(() -> "开启提醒失败".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the row's model still shows no reminder.
        assertFalse(adapter.getItem(position).isHas_subscribed_start_live());
    }
}
