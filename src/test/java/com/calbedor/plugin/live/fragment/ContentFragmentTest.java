/*
 * Checks the room page's content tab on a phone-sized screen: the anchor and description, the
 * follow button, the recommended rooms and the start reminder. Each test opens a room with open,
 * which waits until the tab's recommend list exists, then acts on views inside that list. It polls
 * both the backend's store and the UI with idleUntil until they agree. follows scans the store's
 * follow pairs, and hasBackground compares drawables by their shared constant state. The
 * before-hook puts every test on wifi.
 */
package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** On a phone-sized screen: the room page stacks the player, the PK bar, the vote entry and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest extends LiveTestSupport {

    @Before
    public void wifi() {
        onWifi();
    }

    LiveDetailActivity open(String roomId) {
        final LiveDetailActivity activity = openRoom(roomId);
        // the tabs come with the room's info
        assertTrue(idleUntil(() -> activity.findViewById(R.id.recommend_listview) != null));
        return activity;
    }

    /**
     * Each entry of the store's "follows" array is a [from, to] pair of user ids; only an exact
     * ordered match counts, so follows(1001, 2002) is false when only 2002 follows 1001.
     */
    boolean follows(int from, int to) {
        for (JsonElement e : backend.store().getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            if (pair.get(0).getAsInt() == from && pair.get(1).getAsInt() == to) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view's background is the given drawable (the resources share one state per drawable). */
    static boolean hasBackground(View v, int drawable) {
        // Drawables loaded from the same resource share one constant state, so identity of the
        // states tells whether the background came from that resource; no background, or one from
        // another resource, gives false.
        return v.getBackground() != null && v.getBackground().getConstantState()
                == v.getResources().getDrawable(drawable).getConstantState();
    }

    @Test
    public void tabShowsAnchorAndDescription() {
        final LiveDetailActivity activity = open("101");
        final View list = activity.findViewById(R.id.recommend_listview);
        assertTrue(idleUntil(() -> "主播老陈".equals(text(list, R.id.anchor_name))));
        assertEquals("全新车型现场发布", text(list, R.id.desc));
    }

    @Test
    public void followThenUnfollowChangeTheRelationshipAndTheButton() {
        signIn();
        final LiveDetailActivity activity = open("102");
        final View list = activity.findViewById(R.id.recommend_listview);
        final View follow = list.findViewById(R.id.follow_btn);
        // the relationship is known once the button shows the unfollowed style
        assertTrue(idleUntil(() -> hasBackground(follow, R.drawable.icon_unfollow_content)));
        // Before the first click the store holds no 1001 to 2002 pair, so a pair present after the
        // click can only have come from it.
        assertTrue(!follows(1001, 2002));

        // Runs one second of main-looper time before this click; the same is done before the
        // second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        follow.performClick();
        // Both the stored relation and the followed style must hold, so the wait ends only after
        // the server call and the button update have both happened.
        assertTrue(idleUntil(() -> follows(1001, 2002) && hasBackground(follow, R.drawable.icon_follow_content)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        follow.performClick();
        assertTrue(idleUntil(() -> !follows(1001, 2002) && hasBackground(follow, R.drawable.icon_unfollow_content)));
    }

    @Test
    public void tappingARecommendedRoomOpensThatRoom() {
        final LiveDetailActivity activity = open("101");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recommend_listview);
        // At least two recommended items are needed because the item at position 1 is tapped.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        list.scrollToPosition(1);
        // scrollToPosition only requests a layout; the view holder exists only once the looper has
        // run it.
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("试驾直播（信号中断）", text(item, R.id.video_title));
        item.performClick();
        // The tap switches the same activity to room 102 instead of starting a new screen, which
        // is why the old activity reference is still checked.
        assertTrue(idleUntil(() -> activity.getLiveRoomModel() != null && activity.getLiveRoomModel().getId() == 102));
        // Looks the list up again through the activity rather than reusing the earlier reference.
        assertTrue(idleUntil(() -> "山路试驾".equals(text(activity.findViewById(R.id.recommend_listview), R.id.desc))));
    }

    @Test
    public void startReminderOfARoomNotStartedTurnsOnAndOff() {
        signIn();
        final LiveDetailActivity activity = open("105");
        final View list = activity.findViewById(R.id.recommend_listview);
        final View remind = list.findViewById(R.id.layout_live_desc_header_start_remind);
        final TextView button = (TextView) list.findViewById(R.id.subscribe_btn);
        assertTrue(idleUntil(() -> remind.getVisibility() == View.VISIBLE));
        // The store's room at index 4 is taken to be room 105; the next line guards that, since
        // this object is read again after each click.
        final JsonObject room = backend.store().getAsJsonArray("rooms").get(4).getAsJsonObject();
        assertEquals(105, room.get("id").getAsInt());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        // The reminder counts as on only when the stored flag is true and the button reads "已开启".
        assertTrue(idleUntil(() -> room.get("has_subscribed_start_live").getAsBoolean()
                && "已开启".equals(button.getText().toString())));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        // Turning it off must clear the stored flag and change the button text away from "已开启".
        assertTrue(idleUntil(() -> !room.get("has_subscribed_start_live").getAsBoolean()
                && !"已开启".equals(button.getText().toString())));
    }
}
