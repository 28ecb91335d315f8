/*
 * Opens LiveDetailActivity for a room and drives its panels by clicks: a vote pick, a PK pick, the
 * outer-link pendant and the play-list panel. Each test idles on the main looper until the views
 * show, then checks the backend store's counts, the text and progress the panels show, or the
 * intent or video path a click produces.
 */
package com.calbedor.plugin.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.widget.newplayer.LiveVideoView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** On a phone-sized screen: the room page stacks the player, the PK bar, the vote entry and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest extends LiveTestSupport {

    @Before
    public void wifi() {
        onWifi();
    }

    /**
     * Returns the first object of a list in the backend store as the live Gson object, so a later
     * read sees updates and an edit changes the stored data.
     */
    JsonObject first(String list) {
        return backend.store().getAsJsonArray(list).get(0).getAsJsonObject();
    }

    @Test
    public void votePickRaisesItsCountInTheBackendAndOnThePanel() {
        signIn();
        LiveDetailActivity activity = openRoom("101");
        final View entry = activity.findViewById(R.id.voteview);
        final View panel = activity.findViewById(R.id.votepannelview);
        assertTrue(idleUntil(() -> entry.getVisibility() == View.VISIBLE));
        entry.performClick();
        final ViewGroup options = (ViewGroup) panel.findViewById(R.id.layout_option);
        // The panel counts as open only once it is visible and holds three option views.
        assertTrue(idleUntil(() -> panel.getVisibility() == View.VISIBLE && options.getChildCount() == 3));
        options.getChildAt(0).performClick();
        panel.findViewById(R.id.btn_vote_submit).performClick();
        // white is the stored first option itself, so the wait below sees its count move to 11.
        final JsonObject white = first("votes").getAsJsonArray("Options").get(0).getAsJsonObject();
        assertTrue(idleUntil(() -> white.get("Count").getAsInt() == 11));
        assertTrue(idleUntil(() -> options.getChildCount() == 3
                && "11人".equals(text(options.getChildAt(0), R.id.tv_option_people_count))));
        // the total agrees with the options' counts (11 + 7 + 3), so each bar shows its share
        assertEquals("21人参与", text(panel, R.id.tv_vote_count));
        // Each bar is its option's share of the total: 11 of 21 is about 52.4 percent, shown as
        // 52, and 3 of 21 about 14.3, shown as 14.
        assertEquals(52, ((ProgressBar) options.getChildAt(0).findViewById(R.id.pgb_option)).getProgress());
        assertEquals(14, ((ProgressBar) options.getChildAt(2).findViewById(R.id.pgb_option)).getProgress());
    }

    @Test
    public void pkPickMovesTheBar() {
        signIn();
        LiveDetailActivity activity = openRoom("101");
        final View pk = activity.findViewById(R.id.pkview);
        assertTrue(idleUntil(() -> pk.getVisibility() == View.VISIBLE && "手动挡".equals(text(pk, R.id.tv_desc_left))));
        final ProgressBar left = (ProgressBar) pk.findViewById(R.id.pgb_left);
        assertEquals(100, left.getProgress());
        pk.findViewById(R.id.layout_praise_left).performClick();
        // The backend's ProVotes must reach 41 before the panel's count text is checked.
        assertTrue(idleUntil(() -> first("pks").get("ProVotes").getAsInt() == 41));
        assertTrue(idleUntil(() -> "41人".equals(text(pk, R.id.tv_praise_count_left))));
        // Three seconds of main-looper time pass before the bar is read, so posted updates have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 41 of 101 votes
        assertEquals(40, left.getProgress(), 1);
    }

    @Test
    public void outerLinkShowsOpensItsPageInTheHostBrowserAndCloses() {
        LiveDetailActivity activity = openRoom("101");
        final View layout = activity.findViewById(R.id.outer_link_layout);
        assertTrue(idleUntil(() -> layout.getVisibility() == View.VISIBLE));
        // the pendant and the praise count below it take room above the bottom bar
        final View pendant = activity.findViewById(R.id.outer_link);
        final View praiseCount = activity.findViewById(R.id.praise_view).findViewById(R.id.praise_num);
        // Nonzero heights show both views were laid out before the pendant is clicked.
        assertTrue(idleUntil(() -> pendant.getHeight() > 0 && praiseCount.getHeight() > 0));
        pendant.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Uri uri = started.getData();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("autohome://insidebrowser", uri.getScheme() + "://" + uri.getHost());
        assertEquals(backend.getUrl() + "/page/outer101.html", uri.getQueryParameter("url"));
        activity.findViewById(R.id.close_outer_link_view).performClick();
        // Closing hides the layout at once; no idling is needed before this check.
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void appSchemeOuterLinkGoesThroughTheScheme() {
        // The link is changed in the store before the room opens, so the room loads the app-scheme
        // link; its URI is started as it stands, not wrapped in the browser URI.
        first("outer_links").addProperty("linkurl", "autohome://liveshow/liveshowdetail?roomid=102");
        LiveDetailActivity activity = openRoom("101");
        assertTrue(idleUntil(() -> activity.findViewById(R.id.outer_link_layout).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.outer_link).performClick();
        assertEquals(Uri.parse("autohome://liveshow/liveshowdetail?roomid=102"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void playListPanelListsTheRoomsVideosAndPlaysThePickedOne() throws Exception {
        LiveDetailActivity activity = openRoom("104");
        final LiveVideoView video = (LiveVideoView) activity.findViewById(R.id.player_view);
        assertTrue(idleUntil(video::isPlaying));
        final View title = activity.findViewById(R.id.viewpager).findViewById(R.id.play_list_title_layout);
        assertTrue(idleUntil(() -> title != null && title.isShown()));
        title.performClick();
        final View panel = activity.findViewById(R.id.play_list_layout);
        final RecyclerView list = (RecyclerView) panel.findViewById(R.id.play_list_recyclerview);
        // At least two children are awaited because a RecyclerView may lay out only part of its
        // items; the adapter count below checks all three.
        assertTrue(idleUntil(() -> panel.getVisibility() == View.VISIBLE && list.getChildCount() >= 2));
        // the full replay first, then the room's two sub-videos
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("【完整版】经典车型回顾（回放）", text(list.getChildAt(0), R.id.video_title));
        assertEquals("精彩片段：外观", text(list.getChildAt(1), R.id.video_title));
        list.getChildAt(1).performClick();
        // mVideoPath is private, so it is read by reflection; get wraps the checked
        // IllegalAccessException so it can be called inside the lambda.
        Field path = LiveVideoView.class.getDeclaredField("mVideoPath");
        path.setAccessible(true);
        // The picked second item, the 外观 clip, plays from a path ending in v104-1.mp4.
        assertTrue(idleUntil(() -> String.valueOf(get(path, video)).endsWith("/stream/v104-1.mp4")));
        // Picking a video leaves the panel INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        title.performClick();
        assertTrue(idleUntil(() -> panel.getVisibility() == View.VISIBLE));
        // right_img closes the panel the title reopened.
        panel.findViewById(R.id.right_img).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
