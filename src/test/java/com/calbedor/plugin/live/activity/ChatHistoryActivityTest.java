/*
 * Opens ChatHistoryActivity for a reply thread in room 104 that the test first adds to the
 * backend's store. The thread is a chain of 20 replies alternating between users 2001 and 1001
 * after the data file's comments 1, 2 and 4, plus one unrelated reply. The test binds every
 * adapter position itself and checks each row's text, author, view type and highlight marker. It
 * then checks that the tapped reply is scrolled into view, and that tapping its author's name or
 * avatar starts a link carrying that user's id.
 */
package com.calbedor.plugin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reply thread between two users of a room, opened the way "see all" opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryActivityTest extends LiveTestSupport {

    @Test
    public void showsTheThreadInOrderScrolledToTheTappedReply() {
        // a longer thread in room 104: 观众小王 (1001) and 主播老陈 (2001) answer each other after comments 1, 2, 4
        synchronized (backend.store()) {
            // The edits happen while holding the store's monitor, so they cannot interleave with
            // other code that locks the same object. target starts at 4, so reply 201 answers
            // comment 4 and each later reply answers the one before it.
            int target = 4;
            for (int k = 1; k <= 20; k++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", 200 + k);
                c.addProperty("room_id", 104);
                // Odd k is user 2001 and even k is user 1001, so the speakers alternate.
                c.addProperty("user_id", k % 2 == 1 ? 2001 : 1001);
                // the server sends comment text with HTML entities; the screen shows the text
                c.addProperty("content", k == 15 ? "<第15句> & 完" : "第" + k + "句");
                c.addProperty("time", "2026-12-09 10:00:00");
                c.addProperty("target_id", target);
                c.addProperty("upcount", 0);
                // Floors 5 to 24 come after the data file's comments.
                c.addProperty("floor", 4 + k);
                backend.store().getAsJsonArray("comments").add(c);
                target = 200 + k;
            }
            // a comment of someone else in between is not part of the thread
            JsonObject other = new JsonObject();
            // Comment 300 also answers comment 4, but from user 1002, who is neither usera nor
            // userb, so the thread must leave it out.
            other.addProperty("id", 300);
            other.addProperty("room_id", 104);
            other.addProperty("user_id", 1002);
            other.addProperty("content", "路过");
            other.addProperty("time", "2026-12-09 10:00:00");
            other.addProperty("target_id", 4);
            other.addProperty("upcount", 0);
            other.addProperty("floor", 30);
            backend.store().getAsJsonArray("comments").add(other);
        }
        // The rows treated as the signed-in user's own below are exactly the rows by user 1001.
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHistoryActivity.class);
        intent.putExtra("roomid", "104");
        // replyid 215 is k = 15, which sits at row 2 + 15 = 17.
        intent.putExtra("replyid", "215");
        intent.putExtra("usera", "2001");
        intent.putExtra("userb", "1001");
        ChatHistoryActivity activity = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
        final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recyclerview_chat_history);
        // Waits until the adapter is set and at least one row has been laid out.
        assertTrue(idleUntil(() -> recycler.getAdapter() != null && recycler.getChildCount() > 0));
        // A loaded thread keeps the error layout hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.error_layout).getVisibility());

        RecyclerView.Adapter adapter = recycler.getAdapter();
        // comments 1, 2, 4 and the 20 answers, oldest first
        assertEquals(23, adapter.getItemCount());
        String[] expected = new String[23];
        expected[0] = "这台车的外观太经典了";
        expected[1] = "谢谢，下期讲内饰";
        expected[2] = "期待内饰那期";
        for (int k = 1; k <= 20; k++) {
            expected[2 + k] = "第" + k + "句";
        }
        // Row 17 replaces its generic text with the special content of reply 215.
        expected[17] = "<第15句> & 完";
        for (int p = 0; p < expected.length; p++) {
            // Creating and binding a holder for each position checks every row, including rows
            // that are not laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            View item = holder.itemView;
            assertEquals("row " + p, expected[p], text(item, R.id.chat_history_content));
            // the signed-in user's own replies are drawn on the other side, each with its author
            boolean mine = p == 0 || p == 2 || (p > 2 && (p - 2) % 2 == 0);
            assertEquals("row " + p, mine ? "观众小王" : "主播老陈", text(item, R.id.chat_history_username));
            // View type 1 marks an own row and 0 another user's row.
            assertEquals("row " + p, mine ? 1 : 0, adapter.getItemViewType(p));
            // Only the row of the replyid (17) shows the current-comment marker.
            assertEquals("row " + p, p == 17 ? View.VISIBLE : View.GONE,
                    item.findViewById(R.id.chat_history_current_comment).getVisibility());
        }

        // the list shows the reply that was tapped
        LinearLayoutManager layout = (LinearLayoutManager) recycler.getLayoutManager();
        // The tapped reply's row lies within the visible range.
        assertTrue(layout.findFirstVisibleItemPosition() <= 17 && 17 <= layout.findLastVisibleItemPosition());
        // A first visible position above 0 shows the list actually scrolled and is not just
        // resting at the top.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);

        // a name or an avatar opens that user's page
        View shown = layout.findViewByPosition(17);
        // Row 17 is by user 2001, so that id must appear in the started link.
        shown.findViewById(R.id.chat_history_username).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        // The started Intent is a link whose scheme the test checks, with the user id carried as a
        // query parameter.
        assertEquals("autohome", user.getData().getScheme());
        assertEquals("2001", user.getData().getQueryParameter("userid"));
        // The avatar leads to the same user's page.
        shown.findViewById(R.id.article_comment_item_user_img).performClick();
        assertEquals("2001", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("userid"));
    }
}
