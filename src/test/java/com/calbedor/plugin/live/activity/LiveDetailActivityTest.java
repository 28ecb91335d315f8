/*
 * Opens LiveDetailActivity for rooms in the backend's data and polls with idleUntil until the page
 * reflects the backend's answers. The tests check the first tab for a living room and a finished
 * room, and the switch after a poll sees a changed publish status. They check that deep links
 * resolve through the manifest and that onNewIntent switches rooms, clearing PK and vote views
 * that the new room lacks. They also check that an unknown ticket signs the user out, the
 * heartbeat interval taken from the backend's answer, sign-in for a signed-out PK pick, the share
 * drawer, and the broadcast sent on destroy. The static helpers return null while the page is
 * still loading, so the polled conditions can call them at any time.
 */
package com.calbedor.plugin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.storage.cache.HistoryCache;
import com.calbedor.plugin.live.storage.provider.HistoryProvider;
import com.calbedor.plugin.live.adapter.FragmentAdapter;
import com.calbedor.plugin.live.fragment.CommentFragment;
import com.calbedor.plugin.live.fragment.MessageFragment;
import com.calbedor.plugin.live.fragment.VideoFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** On a phone-sized screen: the room page stacks the player, the PK bar, the vote entry and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest extends LiveTestSupport {

    /** The device is on Wi-Fi, so the player doesn't stop to ask about mobile data. */
    @Before
    public void wifi() {
        // Runs before every test in this class.
        onWifi();
    }

    /**
     * Returns null while the pager has no adapter or no pages, so callers can poll it before the
     * room data arrives.
     */
    static String firstTab(LiveDetailActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        return String.valueOf(pager.getAdapter().getPageTitle(0));
    }

    /**
     * Assumes the pager's adapter is a FragmentAdapter and asks it for the fragment at the current
     * index.
     */
    static Fragment currentPage(LiveDetailActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        return ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * Returns null when the content list is not inflated yet; callers check for null before
     * reading the text.
     */
    static TextView contentTitle(LiveDetailActivity activity) {
        View content = activity.findViewById(R.id.recommend_listview);
        return content == null ? null : (TextView) content.findViewById(R.id.title);
    }

    @Test
    public void livingRoomByRoomIdShowsTitleChatTabAndPlayer() {
        // Room 101 is a living room in the data file.
        final LiveDetailActivity activity = openRoom("101");
        assertTrue(idleUntil(() -> contentTitle(activity) != null
                && "新车发布会直播".equals(contentTitle(activity).getText().toString())));
        assertEquals("聊天", firstTab(activity));
        // For a living room the first page is the chat page, and the pager starts on it.
        assertTrue(currentPage(activity) instanceof MessageFragment);
        // The player lives in its own fragment slot, outside the pager.
        Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.living_player_fragment);
        assertTrue(player instanceof VideoFragment && player.isAdded());
        assertEquals(View.VISIBLE, player.getView().getVisibility());
        // the room goes into the watch history (type 2), which the lists mark as seen
        assertTrue(idleUntil(() -> HistoryCache.getInstance().isHistory(101, 2)));
        // The test reads the provider's getType answer for the histories URI and expects the room
        // title within it.
        String history = RuntimeEnvironment.getApplication().getContentResolver().getType(HistoryProvider.CONTENT_URI_HISTORIES);
        assertTrue(history, history.contains("新车发布会直播"));
    }

    @Test
    public void finishedRoomShowsCommentsTab() {
        final LiveDetailActivity activity = openRoom("103");
        assertTrue(idleUntil(() -> firstTab(activity) != null));
        // Room 103 is finished, so the first tab is the comments page and not chat.
        assertEquals("评论", firstTab(activity));
        assertTrue(((FragmentAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(0)
                instanceof CommentFragment);
    }

    @Test
    public void nextPollMovesThePageToTheNewState() {
        final LiveDetailActivity activity = openRoom("101");
        assertTrue(idleUntil(() -> "聊天".equals(firstTab(activity))));
        // the stand-in ends the broadcast; the page follows at the next poll
        storedRoom(101).addProperty("publish_status", 2);
        // Moving the main looper's clock on 11 s lets any poll scheduled in that time fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(idleUntil(() -> "评论".equals(firstTab(activity))));
        // The model the page now holds reports the finished state.
        assertTrue(activity.getLiveRoomModel().isOverStatus());
    }

    @Test
    public void deepLinkWithTheSameRoomIdOpensTheSameRoom() {
        // Query parameter roomid selects the room, just as the roomid extra does in openRoom.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://liveshow/liveshowdetail?roomid=104"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // the manifest's filter takes the room link
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        // Setting the class makes the Intent explicit, which Robolectric.buildActivity needs.
        intent.setClass(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
        final LiveDetailActivity byLink = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> byLink.getLiveRoomModel() != null && contentTitle(byLink) != null
                && contentTitle(byLink).getText().length() > 0));
        // The second page, opened by id, is started after the page opened by the link.
        final LiveDetailActivity byId = openRoom("104");
        assertTrue(idleUntil(() -> byId.getLiveRoomModel() != null));
        assertEquals(byId.getLiveRoomModel().getId(), byLink.getLiveRoomModel().getId());
        // Room 104 is a replay in the data file.
        assertEquals("经典车型回顾（回放）", contentTitle(byLink).getText().toString());

        // opening a room page closes the room page below it
        assertTrue(byLink.isFinishing());

        // a link to another room delivered to the open page switches it to that room
        byId.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://liveshow/liveshowdetail?roomid=101")));
        // onNewIntent reloads the page for the new room; the id changes only once the answer
        // arrives.
        assertTrue(idleUntil(() -> byId.getLiveRoomModel().getId() == 101));
        assertTrue(idleUntil(() -> contentTitle(byId) != null && "新车发布会直播".equals(contentTitle(byId).getText().toString())));
    }

    @Test
    public void switchingToARoomWithoutPkOrVoteShowsNoneOfTheOldRoomsOnes() {
        final LiveDetailActivity activity = openRoom("101");
        final View pk = activity.findViewById(R.id.pkview);
        final View vote = activity.findViewById(R.id.voteview);
        // Room 101 has both a PK and a vote, so both views appear first.
        assertTrue(idleUntil(() -> pk.getVisibility() == View.VISIBLE && vote.getVisibility() == View.VISIBLE));
        // Room 104 has neither.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://liveshow/liveshowdetail?roomid=104")));
        assertTrue(idleUntil(() -> contentTitle(activity) != null
                && "经典车型回顾（回放）".equals(contentTitle(activity).getText().toString())));
        // The same view objects from room 101 must now be hidden, not left showing old data.
        assertEquals(View.GONE, pk.getVisibility());
        assertEquals(View.GONE, vote.getVisibility());
    }

    @Test
    public void aTicketTheBackendDoesNotKnowSignsTheUserOut() {
        // The backend answers this ticket with code 121, which the page treats as an expired
        // sign-in.
        UserHelper.signIn(new User(1009, "观众小赵", "", "tk-expired", 1), true);
        final LiveDetailActivity activity = openRoom("101");
        assertTrue(idleUntil(() -> activity.getLiveRoomModel() != null));
        // The code is kept on the room model as well as acted on.
        assertEquals(121, activity.getLiveRoomModel().getCheck_ucticket_return_code());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserHelper.isLogin());
    }

    /**
     * signIn signs in user 1001, and heartbeats are stored under the key "room:user".
     */
    @Test
    public void heartbeatReachesTheBackendAndItsAnswerSetsTheNextOne() {
        signIn();
        // The backend puts this interval into its answer; the page schedules its next beat from
        // it.
        backend.store().addProperty("heartbeat_interval", 5);
        openRoom("101");
        final JsonObject beats = backend.store().getAsJsonObject("heartbeats");
        assertTrue(idleUntil(() -> beats.has("101:1001")));
        assertEquals("live.app.android", beats.getAsJsonObject("101:1001").get("platform").getAsString());
        // Clearing the key makes the next assertion depend on a fresh beat.
        beats.remove("101:1001");
        // Six seconds exceeds the 5 s interval, so one more beat falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(idleUntil(() -> beats.has("101:1001")));
    }

    @Test
    public void signedOutPickGoesToLoginAndSharingOpensTheDrawer() {
        final LiveDetailActivity activity = openRoom("101");
        final View pk = activity.findViewById(R.id.pkview);
        assertTrue(idleUntil(() -> pk.getVisibility() == View.VISIBLE));
        // No user is signed in, so picking a side must ask for sign-in instead of voting.
        pk.findViewById(R.id.layout_praise_left).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(login);
        // 1001 here is the request code of the sign-in screen, not a user id.
        assertEquals(1001, login.requestCode);
        assertEquals("autohome://login/login", login.intent.getDataString());
        // Waits for background requests so the vote count below cannot change afterwards.
        awaitRequestsDone();
        // The first stored PK's ProVotes must still be 40, which means no vote was sent.
        assertEquals(40, backend.store().getAsJsonArray("pks").get(0).getAsJsonObject().get("ProVotes").getAsInt());

        activity.findViewById(R.id.live_shar).performClick();
        // Running the looper lets the click's posted work open the drawer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isOpenShareDrawer());
    }

    @Test
    public void closingThePageTellsTheListTheRoomsViewCount() {
        // Keeping the controller lets the test drive the rest of the lifecycle.
        ActivityController<LiveDetailActivity> controller = Robolectric.buildActivity(LiveDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("roomid", "101")).setup();
        final LiveDetailActivity activity = controller.get();
        assertTrue(idleUntil(() -> activity.getLiveRoomModel() != null));
        // The broadcast is expected once the page has gone through pause, stop and destroy.
        controller.pause().stop().destroy();
        Intent sent = null;
        // Scans every recorded broadcast and keeps the last one with the sync action.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.calbedor.kAC_Notification_Syn_Dynamic_Info".equals(i.getAction())) {
                sent = i;
            }
        }
        assertNotNull(sent);
        assertEquals("101", sent.getStringExtra("pageId"));
        // The info extra must not be empty; its content is not checked here.
        assertTrue(sent.getStringExtra("info").length() > 0);
    }
}
