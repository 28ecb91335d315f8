/*
 * These tests start CommonActivity on the stand-alone player fragment for a given room id and
 * drive its views under Robolectric. The first test checks that live room 101 plays, and that the
 * control bar's start/pause button pauses and resumes it. The second checks that finished room 103
 * settles in STATE_OVER with its notice shown. The third checks that on mobile data a confirmation
 * dialog holds playback back, and that cancelling it leaves an error state. Three recursive
 * helpers search the view tree for the control bar, a view with exact text, or visible text.
 */
package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.CommonActivity;
import com.calbedor.plugin.live.widget.newplayer.LiveControlBar;
import com.calbedor.plugin.live.widget.newplayer.LiveVideoView;
import com.calbedor.plugin.live.widget.newplayer.PlayStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The stand-alone player page opened by the host as CommonActivity with fragment_tag=LivePlayerFragment. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerFragmentTest extends LiveTestSupport {

    /**
     * Switches to Wi-Fi first so playback is not held behind the mobile-data dialog that the third
     * test expects. fragment_tag picks the fragment and roomid picks the room. setup() runs
     * create, start and resume, so the views can be looked up as soon as this returns.
     */
    private Activity open(String roomId) {
        onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        intent.putExtra("fragment_tag", "LivePlayerFragment");
        intent.putExtra("roomid", roomId);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    @Test
    public void livingRoomPlaysAndControlBarPausesAndResumes() {
        Activity activity = open("101");
        final LiveVideoView video = (LiveVideoView) activity.findViewById(R.id.live_video_view);
        final PlayStateView state = (PlayStateView) activity.findViewById(R.id.player_status_view);
        // Playback starts asynchronously, so the test waits for both conditions together rather
        // than asserting right after setup. The state overlay must be hidden as well as the video
        // playing.
        assertTrue(idleUntil(() -> video.isPlaying() && state.getCurrentState() == PlayStateView.STATE_HIDE));
        assertEquals(View.GONE, activity.findViewById(R.id.video_cover).getVisibility());

        // The bar is looked up by type inside the video view's subtree rather than by id.
        LiveControlBar bar = findBar(video);
        View startPause = bar.findViewById(R.id.start_pause);
        startPause.performClick();
        // The pause is asserted at once with no idling, so the test expects the first tap to pause
        // synchronously.
        assertTrue(video.isPaused());
        startPause.performClick();
        // Resuming is awaited because playback restarts asynchronously.
        assertTrue(idleUntil(video::isPlaying));
    }

    @Test
    public void finishedRoomShowsOverState() {
        Activity activity = open("103");
        final PlayStateView state = (PlayStateView) activity.findViewById(R.id.player_status_view);
        // Room 103 is a finished room, so the state view should reach STATE_OVER instead of
        // starting playback.
        assertTrue(idleUntil(() -> state.getCurrentState() == PlayStateView.STATE_OVER));
        assertTrue(hasText(state, activity.getString(R.string.live_over)));
        // Even once the over state shows, the video must not be playing.
        assertTrue(!((LiveVideoView) activity.findViewById(R.id.live_video_view)).isPlaying());
    }

    @Test
    public void onMobileDataPlaybackStopsUntilTheUserAgrees() {
        // Robolectric's default network is mobile data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        intent.putExtra("fragment_tag", "LivePlayerFragment");
        intent.putExtra("roomid", "101");
        // Unlike open(), this does not call onWifi(), so the mobile-data check runs and the dialog
        // appears.
        Activity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        final LiveVideoView video = (LiveVideoView) activity.findViewById(R.id.live_video_view);
        final PlayStateView state = (PlayStateView) activity.findViewById(R.id.player_status_view);
        // The dialog appears asynchronously, and getLatestDialog() may be null until it is
        // created.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(!video.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(hasText(dialog.getWindow().getDecorView(), "你正在使用非WIFI网路，播放将会产生流量费用"));

        findText(dialog.getWindow().getDecorView(), "取消").performClick();
        // After Cancel the state is checked with no idling, so the test expects it to switch to
        // STATE_PLAY_ERROR synchronously.
        assertEquals(PlayStateView.STATE_PLAY_ERROR, state.getCurrentState());
        assertTrue(!video.isPlaying());
    }

    /**
     * Searches depth-first in pre-order and returns the first exact match, or null if there is
     * none. contentEquals compares the CharSequence, so styled text still matches. Unlike hasText,
     * this ignores visibility.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tests each child before descending into it, so the first bar in tree order wins. The group
     * passed in is never itself checked.
     */
    private static LiveControlBar findBar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof LiveControlBar) {
                return (LiveControlBar) child;
            }
            if (child instanceof ViewGroup) {
                LiveControlBar bar = findBar((ViewGroup) child);
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so none of its descendants
        // count as shown text.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            // A TextView is a leaf for this search and needs an exact match, not a substring.
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
