package com.calbedor.plugin.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.business.permission.Permission;
import com.calbedor.plugin.live.entity.EmojiMessageModel;
import com.calbedor.plugin.live.util.ExpressionUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** On a phone-sized screen: the room page stacks the player, the PK bar, the vote entry and the tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class RoomPanelsTest extends LiveTestSupport {

    @Before
    public void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static LiveDetailActivity open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
        intent.putExtra("roomid", roomId);
        return Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
    }

    static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    JsonObject first(String list) {
        return backend.store().getAsJsonArray(list).get(0).getAsJsonObject();
    }

    @Test
    public void votePickRaisesItsCountInTheBackendAndOnThePanel() {
        signIn();
        LiveDetailActivity activity = open("101");
        final View entry = activity.findViewById(R.id.voteview);
        final View panel = activity.findViewById(R.id.votepannelview);
        assertTrue(idleUntil(() -> entry.getVisibility() == View.VISIBLE));
        entry.performClick();
        final ViewGroup options = (ViewGroup) panel.findViewById(R.id.layout_option);
        assertTrue(idleUntil(() -> panel.getVisibility() == View.VISIBLE && options.getChildCount() == 3));
        options.getChildAt(0).performClick();
        panel.findViewById(R.id.btn_vote_submit).performClick();
        final JsonObject white = first("votes").getAsJsonArray("Options").get(0).getAsJsonObject();
        assertTrue(idleUntil(() -> white.get("Count").getAsInt() == 11));
        assertTrue(idleUntil(() -> options.getChildCount() == 3
                && "11人".equals(text(options.getChildAt(0), R.id.tv_option_people_count))));
    }

    @Test
    public void pkPickMovesTheBar() {
        signIn();
        LiveDetailActivity activity = open("101");
        final View pk = activity.findViewById(R.id.pkview);
        assertTrue(idleUntil(() -> pk.getVisibility() == View.VISIBLE && "手动挡".equals(text(pk, R.id.tv_desc_left))));
        final ProgressBar left = (ProgressBar) pk.findViewById(R.id.pgb_left);
        assertEquals(100, left.getProgress());
        pk.findViewById(R.id.layout_praise_left).performClick();
        assertTrue(idleUntil(() -> first("pks").get("ProVotes").getAsInt() == 41));
        assertTrue(idleUntil(() -> "41人".equals(text(pk, R.id.tv_praise_count_left))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 41 of 101 votes
        assertEquals(40, left.getProgress(), 1);
    }

    /**
     * The room screen fetches and unpacks the emoji pack once storage is granted; the panel built from it pages the
     * pack and hands the tapped emoji on (sending it goes through the chat tab once the room is joined).
     */
    @Test
    public void emojiPanelShowsThePackAndHandsOnTheTappedOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.STORAGE);
        signIn();
        LiveDetailActivity activity = open("101");
        assertTrue(idleUntil(() -> ExpressionUtil.getInstance().checkLocalExpressionIsExist()));
        List<EmojiMessageModel> pack = ExpressionUtil.getInstance().getLocalExpression();
        assertEquals(2, pack.size());

        ExpressionDialog dialog = new ExpressionDialog(activity);
        dialog.setExpressionData(pack, 8);
        final EmojiMessageModel[] tapped = new EmojiMessageModel[1];
        dialog.setOnExpressionItemClickListener((position, model) -> tapped[0] = model);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) dialog.findViewById(R.id.vp_expression);
        assertEquals(1, pages.getAdapter().getCount());
        RecyclerView page = (RecyclerView) pages.getChildAt(0);
        assertEquals(2, page.getAdapter().getItemCount());
        View item = page.findViewHolderForAdapterPosition(0).itemView;
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[微笑]", tapped[0].getImageName());
    }

    @Test
    public void emptyCommentIsRefused() {
        signIn();
        final LiveDetailActivity activity = open("104");
        assertTrue(idleUntil(() -> activity.getLiveRoomModel() != null && activity.findViewById(R.id.live_msg_edit).isEnabled()));
        int comments = backend.store().getAsJsonArray("comments").size();
        activity.findViewById(R.id.live_msg_edit).performClick();
        assertTrue(idleUntil(activity::isCommentDialogShowing));
        View commentView = activity.findViewById(R.id.comment_view);
        ((EditText) commentView.findViewById(R.id.comment_edit)).setText("   ");
        assertFalse(commentView.findViewById(R.id.comment_send).isEnabled());
        commentView.findViewById(R.id.comment_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.comment_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isCommentDialogShowing());
        assertEquals(comments, backend.store().getAsJsonArray("comments").size());
    }
}
