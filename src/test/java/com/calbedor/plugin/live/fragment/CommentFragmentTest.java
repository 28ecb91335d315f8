package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.ChatHistoryActivity;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.entity.CommentModel;
import com.calbedor.plugin.live.util.LiveSpHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The comments tab of a room without a chat room (replay room 104 of the stand-in's data): paging, sending a
 * comment or a reply through the room's comment input, praise, "see all" and the user page. The screen is made tall
 * enough for the first rows to be on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CommentFragmentTest extends LiveTestSupport {

    /**
     * Returns the first CommentFragment attached, or null before the room has added it.
     */
    private static CommentFragment commentFragment(LiveDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentFragment) {
                return (CommentFragment) f;
            }
        }
        return null;
    }

    private static ListView listView(LiveDetailActivity activity) {
        CommentFragment fragment = commentFragment(activity);
        // Null until the fragment has a view, so a condition polled during startup reads "not yet"
        // instead of throwing.
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        return ((AHRefreshableListView) fragment.getView().findViewById(R.id.comment_list)).getListView();
    }

    /** Number of comment rows (the list's footer left out). */
    private static int rows(LiveDetailActivity activity) {
        ListView list = listView(activity);
        // -1 while the list or its adapter is missing, which never equals a wanted count.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static CommentModel item(LiveDetailActivity activity, int position) {
        return (CommentModel) listView(activity).getAdapter().getItem(position);
    }

    /** The row as the list draws it. */
    private static View row(LiveDetailActivity activity, int position) {
        ListView list = listView(activity);
        // A null convertView inflates a fresh row, so this shows what the adapter binds now and
        // not a recycled on-screen child.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Like idleUntil, but lets the main looper's clock run a frame at a time, so the list lays out (and scrolls)
     * while waiting.
     */
    private static boolean settle(Condition condition) {
        // Gives up after 10 s of wall time. Each pass moves the looper clock 16 ms so posted
        // layout and scroll work runs, then sleeps 10 ms so background requests can answer.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.met()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Waits until the list holds count comments and has laid out its first two rows. */
    private static void waitForRows(final LiveDetailActivity activity, final int count) {
        // The count alone is not enough: tests click inside child views, so the first two rows
        // must be laid out with a nonzero height.
        boolean ok = settle(() -> rows(activity) == count
                && listView(activity).getChildCount() > 1 && listView(activity).getChildAt(1).getHeight() > 0);
        ListView l = listView(activity);
        // On failure the message gives the row count, child count, height and shown state, telling
        // a layout problem from a data one.
        assertTrue("comment rows: " + count + " have " + rows(activity) + " children " + (l == null ? -1 : l.getChildCount())
                + " h " + (l == null ? -1 : l.getHeight()) + " shown " + (l == null ? false : l.isShown()), ok);
    }

    private JsonArray comments() {
        return backend.store().getAsJsonArray("comments");
    }

    private JsonObject storedComment(int id) {
        // Holds the store's monitor while walking it, as the tests do when changing it.
        synchronized (backend.store()) {
            for (JsonElement e : comments()) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Opens the room's comment input, types the text and presses send. */
    private static void send(LiveDetailActivity activity, String content) {
        EditText edit = (EditText) activity.findViewById(R.id.comment_edit);
        // Fails here, not silently at the click, if the comment input is not open.
        assertTrue(edit.isShown());
        edit.setText(content);
        activity.findViewById(R.id.comment_send).performClick();
    }

    @Test
    public void replayRoomListsCommentsNewestFirstAndPagesOn() {
        synchronized (backend.store()) {
            // Adds 21 comments to room 104 (ids 101–121, floors 5–25). The room already has 4, so
            // there are 25 in all and the first page of 20 runs from comment 21 down to comment 2.
            for (int k = 1; k <= 21; k++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", 100 + k);
                c.addProperty("room_id", 104);
                c.addProperty("user_id", 1003);
                // the server sends the text with HTML entities; the list shows the text
                c.addProperty("content", k == 21 ? "第21条 <\"新\"> & 'ok'" : "第" + k + "条");
                c.addProperty("time", "2026-12-09 10:00:00");
                c.addProperty("target_id", 0);
                c.addProperty("upcount", 0);
                c.addProperty("floor", 4 + k);
                comments().add(c);
            }
        }
        LiveDetailActivity activity = openRoom("104");
        waitForRows(activity, 20);
        assertEquals("第21条 <\"新\"> & 'ok'", text(row(activity, 0), R.id.content));
        assertEquals("第2条", text(row(activity, 19), R.id.content));

        // scrolling to the end asks for the page after the last comment shown; it holds the rest (5 < 20)
        listView(activity).setSelection(19);
        waitForRows(activity, 25);
        assertEquals("第1条", text(row(activity, 20), R.id.content));
        // Row 24 is the room's oldest comment, on floor 1.
        assertEquals("这台车的外观太经典了", text(row(activity, 24), R.id.content));
        assertEquals("1楼", text(row(activity, 24), R.id.floor));
        // a reply quotes its source
        View reply = row(activity, 21);
        assertEquals("期待内饰那期", text(reply, R.id.content));
        assertEquals("主播老陈", text(reply, R.id.other_username));
        assertEquals("谢谢，下期讲内饰", text(reply, R.id.other_content));
    }

    @Test
    public void signedInCommentIsAddedOnTopWithTheUsersCar() {
        signIn();
        // the device already carries the signed-in user's session (the car list request names no user)
        synchronized (backend.store()) {
            // The car request names no user, so the session's user id decides whose car comes
            // back.
            backend.store().getAsJsonObject("session").addProperty("user_id", 1001);
        }
        final LiveDetailActivity activity = openRoom("104");
        waitForRows(activity, 4);
        // the room asks for the user's car after the room info; a new comment carries it
        assertTrue(settle(() -> commentFragment(activity).mUserCarModel != null));

        activity.findViewById(R.id.live_msg_edit).performClick();
        assertTrue(activity.isCommentDialogShowing());
        // The leading and trailing spaces are trimmed before sending, as row 0 shows.
        send(activity, "  外观很漂亮 ");
        waitForRows(activity, 5);

        View top = row(activity, 0);
        assertEquals("外观很漂亮", text(top, R.id.content));
        assertEquals("观众小王", text(top, R.id.username));
        assertEquals("轿车A3", text(top, R.id.usercar));
        assertEquals(View.VISIBLE, top.findViewById(R.id.usercar).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.live_comment_success), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isCommentDialogShowing());
        // The stored copy shows the request: the signed-in user, room 104, and target 0 for a
        // comment that replies to nobody.
        JsonObject stored = storedComment(item(activity, 0).getId());
        assertEquals(1001, stored.get("user_id").getAsInt());
        assertEquals(104, stored.get("room_id").getAsInt());
        assertEquals(0, stored.get("target_id").getAsInt());
    }

    @Test
    public void replyGoesToTheTappedComment() {
        signIn();
        LiveDetailActivity activity = openRoom("104");
        waitForRows(activity, 4);
        // rows newest first: 4, 3, 2, 1; row 1 is 观众小李's question
        listView(activity).getChildAt(1).findViewById(R.id.message).performClick();
        assertTrue(activity.isCommentDialogShowing());
        send(activity, "下周就有 <试驾>");
        waitForRows(activity, 5);

        View top = row(activity, 0);
        assertEquals("下周就有 <试驾>", text(top, R.id.content));
        assertEquals("观众小李", text(top, R.id.other_username));
        assertEquals("什么时候有试驾？", text(top, R.id.other_content));
        assertEquals(3, storedComment(item(activity, 0).getId()).get("target_id").getAsInt());
    }

    @Test
    public void emptyCommentIsRefused() {
        signIn();
        LiveDetailActivity activity = openRoom("104");
        waitForRows(activity, 4);
        activity.findViewById(R.id.live_msg_edit).performClick();
        EditText edit = (EditText) activity.findViewById(R.id.comment_edit);
        assertTrue(edit.isShown());
        edit.setText("   ");
        // Whitespace-only text keeps the send button disabled.
        assertFalse(activity.findViewById(R.id.comment_send).isEnabled());
        // the keyboard's send key still reaches the check
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits for any request to finish, so the counts below are not read before a stray send
        // could land.
        awaitRequestsDone();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comment_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isCommentDialogShowing());
        assertEquals(4, rows(activity));
        synchronized (backend.store()) {
            // 6 comments are stored across all rooms, the same as before the attempt.
            assertEquals(6, comments().size());
        }
    }

    @Test
    public void refusedSendKeepsTheTextAsDraft() {
        LiveDetailActivity activity = openRoom("104");
        waitForRows(activity, 4);
        // signed in after the room opened, with a ticket the backend does not know
        UserHelper.signIn(new User(1009, "过期用户", "", "expired", 1), true);
        activity.findViewById(R.id.live_msg_edit).performClick();
        send(activity, "发不出去");
        final String failed = RuntimeEnvironment.getApplication().getString(R.string.send_msg_fail_save_drafts);
        assertTrue(idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));

        assertEquals("发不出去", LiveSpHelper.getString("cache_type_replay_comment", ""));
        assertEquals(4, rows(activity));
    }

    @Test
    public void praiseRaisesTheCountOnce() {
        signIn();
        LiveDetailActivity activity = openRoom("104");
        waitForRows(activity, 4);
        // row 0 is comment 4 with one praise
        View praise = listView(activity).getChildAt(0).findViewById(R.id.praiseview);
        // Two taps raise the count only once, from 1 to 2.
        praise.performClick();
        praise.performClick();

        assertEquals("2", text(praise, R.id.praiseNum));
        assertTrue(praise.findViewById(R.id.praiseImg).isSelected());
        // Uses ">= 2" while the request may still be in flight. The exact count is checked once
        // requests are done.
        assertTrue(idleUntil(() -> storedComment(4).get("upcount").getAsInt() >= 2));
        // the row keeps its praised state when drawn again, and a praised comment sends nothing more
        assertTrue(item(activity, 0).isPraise());
        View redrawn = row(activity, 0);
        assertEquals("2", text(redrawn, R.id.praiseNum));
        assertTrue(redrawn.findViewById(R.id.praiseImg).isSelected());
        redrawn.findViewById(R.id.praiseview).performClick();
        assertEquals("2", text(redrawn, R.id.praiseNum));
        awaitRequestsDone();
        assertEquals(2, storedComment(4).get("upcount").getAsInt());
    }

    @Test
    public void signedOutPraiseAsksForSignInAndCountsNothing() {
        LiveDetailActivity activity = openRoom("104");
        waitForRows(activity, 4);
        // Empties the queue of started activities, so the next one comes from the praise tap.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the room started on its own
        }
        View praise = listView(activity).getChildAt(0).findViewById(R.id.praiseview);
        praise.performClick();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("autohome://login/login", login.getDataString());
        // Signed out, the count stays at 1 and the comment is not marked as praised.
        assertEquals("1", text(praise, R.id.praiseNum));
        assertFalse(item(activity, 0).isPraise());
    }

    @Test
    public void seeAllOpensTheReplyThreadAndANameOpensTheUserPage() {
        LiveDetailActivity activity = openRoom("104");
        waitForRows(activity, 4);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the room started on its own
        }
        // row 0: 观众小王 (1001) answering 主播老陈 (2001), reply 4
        View row = listView(activity).getChildAt(0);
        // "see all" shows only on rows that reply to someone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.see_all).getVisibility());
        // row 1 (comment 3) replies to nobody: no thread to see
        assertEquals(View.GONE, listView(activity).getChildAt(1).findViewById(R.id.see_all).getVisibility());
        row.findViewById(R.id.see_all).performClick();

        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("104", history.getStringExtra("roomid"));
        // The thread is identified by the reply's id and the ids of the two users in it.
        assertEquals("4", history.getStringExtra("replyid"));
        assertEquals("1001", history.getStringExtra("usera"));
        assertEquals("2001", history.getStringExtra("userb"));

        row.findViewById(R.id.username).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals("autohome", user.getData().getScheme());
        assertEquals("user", user.getData().getHost());
        assertEquals("1001", user.getData().getQueryParameter("userid"));
        assertEquals("观众小王", user.getData().getQueryParameter("username"));
        row.findViewById(R.id.userimg).performClick();
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("userid"));
        // Each tap started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
