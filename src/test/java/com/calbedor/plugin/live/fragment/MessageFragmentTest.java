/*
 * These tests drive the chat tab of room 101: they open the room, wait until the fragment reports
 * it has joined, then send, tap and scroll. Messages from a second user are posted straight to the
 * test backend over HTTP. Results are checked in three places: the adapter's items, the rows the
 * RecyclerView has actually laid out, and the backend's JSON store, which is read under its lock.
 * The client polls for chat on main-looper timers, so pollUntil steps the looper clock forward
 * instead of only waiting in real time. closeRoom tears the room down after each test.
 */
package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.business.permission.Permission;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.adapter.LiveMessageAdapter;
import com.calbedor.plugin.live.chatroom.message.EmojiMessage;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.util.ExpressionUtil;
import com.calbedor.plugin.live.widget.ExpressionDialog;
import com.calbedor.plugin.live.widget.MsgToastView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** The chat tab of a living room with a chat room (room 101), against the stand-in's chat endpoints. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest extends LiveTestSupport {

    /**
     * Tests that already destroyed the room set roomController to null, so it is not destroyed
     * twice.
     */
    @After
    public void closeRoom() {
        if (roomController != null) {
            roomController.pause().stop().destroy();
        }
    }

    /** Advances the main looper's clock (the chat client polls once a second) until the condition holds. */
    static boolean pollUntil(Condition condition) {
        // Each round advances virtual time by 200 ms, enough to fire the once-a-second poll every
        // fifth round. It then sleeps 20 ms of real time so backend requests on other threads can
        // answer. Real time is capped at 30 s, and an interrupt ends the wait with false.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.met()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    LiveDetailActivity openRoom() {
        final LiveDetailActivity activity = openRoom("101");
        // The fragment may not be attached yet, so it is null-checked before isJoinRoom is read.
        assertTrue("chat room joined", pollUntil(() -> messageFragment(activity) != null && messageFragment(activity).isJoinRoom()));
        return activity;
    }

    static MessageFragment messageFragment(LiveDetailActivity activity) {
        // Returns the first MessageFragment the activity's fragment manager holds, or null if none
        // is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return (MessageFragment) f;
            }
        }
        return null;
    }

    /** The shown chat row whose text contains text, or null. */
    static TextView row(LiveDetailActivity activity, String text) {
        // Only laid-out children are searched, so a message that is in the adapter but scrolled
        // out of view returns null. The scroll test relies on this.
        RecyclerView list = (RecyclerView) messageFragment(activity).getView().findViewById(R.id.live_recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View msg = list.getChildAt(i).findViewById(R.id.user_msg);
            if (msg instanceof TextView && ((TextView) msg).getText().toString().contains(text)) {
                return (TextView) msg;
            }
        }
        return null;
    }

    /** The number of text messages with this content in the chat list's adapter. */
    static int listedTexts(LiveDetailActivity activity, String content) {
        RecyclerView list = (RecyclerView) messageFragment(activity).getView().findViewById(R.id.live_recyclerview);
        LiveMessageAdapter adapter = (LiveMessageAdapter) list.getAdapter();
        int n = 0;
        // Counts every adapter item whether or not it is shown, and needs exact content equality
        // rather than containment.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof TextMessage && content.equals(((TextMessage) adapter.getItem(i)).getContent())) {
                n++;
            }
        }
        return n;
    }

    /** The stored chat messages of room 101 whose content holds text. */
    int storedMessages(String text) {
        int n = 0;
        // Backend threads change the store while the app runs, so it is read under the store's
        // lock. A store without chat_messages yields 0, and only room 101's messages count.
        synchronized (backend.store()) {
            JsonElement list = backend.store().get("chat_messages");
            if (list != null) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("room_id").getAsInt() == 101 && m.get("content").getAsString().contains(text)) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getUrl() + path).openConnection();
        c.setRequestMethod(method);
        // A form body is sent as UTF-8 only when one is given. The method is always set
        // explicitly.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter reads the whole body as one token, and an empty body gives "".
        // getInputStream throws on an error status, which fails the calling test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void leavingTheRoomEndsItsMessageWorker() {
        // The baseline excludes worker threads left by earlier tests, so only this room's worker
        // is counted.
        int before = messageWorkers();
        openRoom();
        assertTrue(messageWorkers() > before);
        roomController.pause().stop().destroy();
        // Cleared so closeRoom does not tear the room down a second time.
        roomController = null;
        assertTrue(pollUntil(() -> messageWorkers() == before));
    }

    /** The live threads of the chat presenter's work handler. */
    static int messageWorkers() {
        int n = 0;
        // Counts live threads named IPC_MESSAGE among all threads in the JVM.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("IPC_MESSAGE".equals(t.getName()) && t.isAlive()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void sentTextShowsInListReachesStandInAndCopies() {
        signIn();
        LiveDetailActivity activity = openRoom();

        // the client drops its own message's echo only once the send has answered: no poll starts meanwhile
        awaitRequestsDone();
        activity.onSendComment(1, "这车真好看");
        // idleUntil is enough here because the message is added to the list locally. The server
        // round trip is checked next with pollUntil.
        assertTrue(idleUntil(() -> listedTexts(activity, "这车真好看") == 1));

        // The row shows the sender's name, a colon, then the text. One stored copy proves the send
        // reached the backend exactly once.
        assertTrue(pollUntil(() -> row(activity, "观众小王：这车真好看") != null));
        assertEquals(1, storedMessages("这车真好看"));

        // the same text again within a second is refused before it is sent (the clock only moves when idled for)
        activity.onSendComment(1, "这车真好看");
        assertTrue(idleUntil(() -> "1秒内禁止发送重复内容".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, storedMessages("这车真好看"));
        // later polls hand the sender's own message back: the client drops that echo
        for (int n = 0; n < 15; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertEquals(1, listedTexts(activity, "这车真好看"));

        // a tap on the message opens the copy / reply menu; copy puts the message text on the clipboard
        row(activity, "这车真好看").performClick();
        // The menu is a PopupWindow, found through the application shadow's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.copy).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("这车真好看", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersMessageShowsAfterNextPollAndCanBeRepliedTo() throws Exception {
        signIn();
        LiveDetailActivity activity = openRoom();

        // The message is posted directly to the backend, so it can reach the screen only through
        // the client's next poll.
        postAsOtherUser(otherUsersToken(), "主播好");

        assertTrue(pollUntil(() -> row(activity, "观众小李：主播好") != null));

        // reply from the message's menu: the reply names both users and reaches the stand-in
        row(activity, "观众小李：主播好").performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.reply).performClick();
        // Sent after Reply was chosen, so the listed row joins the sender's and the replied-to
        // user's names with @ before the text.
        activity.onSendComment(7, "你好呀");
        assertTrue(pollUntil(() -> row(activity, "观众小王@观众小李：你好呀") != null));
        assertEquals(1, storedMessages("你好呀"));
    }

    String otherUsersToken() throws Exception {
        // The backend answers with JSON, and the chat token is read from result.token.
        JsonObject token = JsonParser.parseString(http("GET", "/api/user/getToken?userToken=tk1002", null)).getAsJsonObject();
        return token.getAsJsonObject("result").get("token").getAsString();
    }

    void postAs1002(String chatToken, String objectName, String content) throws Exception {
        // objectName and content are URL-encoded because they carry colons, quotes and non-ASCII
        // text. User 1002 and room 101 are fixed.
        http("POST", "/api/live/im/addmessage", "token=" + chatToken + "&userId=1002&conversationType=chatroom"
                + "&chatRoomId=101&objectName=" + URLEncoder.encode(objectName, "UTF-8")
                + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    @Test
    public void receivedEmojiGiftAndLikeMessagesGoToTheirPlaces() throws Exception {
        LiveDetailActivity activity = openRoom();
        String chatToken = otherUsersToken();
        // The same sender object is embedded in each message's JSON content.
        String user = "\"user\":{\"id\":\"1002\",\"name\":\"观众小李\",\"portrait\":\"\"}";
        postAs1002(chatToken, "AHLS:EmojiMsg", "{\"emojiName\":\"[微笑]\",\"imageName\":\"smile.png\",\"imageAppUrl\":\""
                + backend.getUrl() + "/img/smile.gif\"," + user + "}");
        postAs1002(chatToken, "AHLS:GiftMsg", "{\"giftId\":\"11\",\"giftname\":\"棒棒糖\",\"giftsrc\":\""
                + backend.getUrl() + "/img/gift11.png\",\"gifttype\":2,\"giftnumber\":3,\"senduserid\":\"1002\","
                + "\"sendusername\":\"观众小李\",\"sendusericon\":\"\"," + user + "}");
        // another viewer's 5 likes: the room's 3560 go up to 3565 on this screen too
        postAs1002(chatToken, "AHLS:LikeMsg", "{\"likeCount\":\"5\"," + user + "}");

        RecyclerView list = (RecyclerView) messageFragment(activity).getView().findViewById(R.id.live_recyclerview);
        LiveMessageAdapter adapter = (LiveMessageAdapter) list.getAdapter();
        TextView praise = (TextView) activity.findViewById(R.id.praise_num);
        // Both conditions are awaited together. Three items means the system notice plus the emoji
        // and the gift, because the like only raises the praise count from 3560 to 3565.
        assertTrue(pollUntil(() -> "3565".equals(praise.getText().toString()) && adapter.getItemCount() == 3));
        // the system notice, the emoji and the gift are listed; the like only raises the praise count
        assertTrue(adapter.getItem(1) instanceof EmojiMessage);
        assertTrue(adapter.getItem(2) instanceof GiftMessage);
        // The gift row's number view should show giftnumber 3. Rows bind asynchronously, so this
        // is polled as well.
        assertTrue(pollUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View number = list.getChildAt(i).findViewById(R.id.number);
                if (number instanceof TextView && "3".equals(((TextView) number).getText().toString())) {
                    return true;
                }
            }
            return false;
        }));
    }

    void postAsOtherUser(String chatToken, String text) throws Exception {
        // extra holds JSON encoded as a string, hence the escaped quotes. text is pasted in
        // unescaped, so callers pass plain text without quotes.
        String content = "{\"content\":\"" + text + "\",\"user\":{\"id\":\"1002\",\"name\":\"观众小李\",\"portrait\":\"\"},"
                + "\"extra\":\"{\\\"status\\\":\\\"streaming\\\"}\"}";
        http("POST", "/api/live/im/addmessage", "token=" + chatToken + "&userId=1002&conversationType=chatroom"
                + "&chatRoomId=101&objectName=RC%3ATxtMsg&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    @Test
    public void scrolledUpListCountsNewMessagesInTheHint() throws Exception {
        LiveDetailActivity activity = openRoom();
        String chatToken = otherUsersToken();
        // Fifteen messages are posted in order. The wait below needs the last one both listed and
        // laid out, which shows the list followed the newest message.
        for (int i = 1; i <= 15; i++) {
            postAsOtherUser(chatToken, "第" + i + "条");
        }
        RecyclerView list = (RecyclerView) messageFragment(activity).getView().findViewById(R.id.live_recyclerview);
        assertTrue(pollUntil(() -> listedTexts(activity, "第15条") == 1 && row(activity, "第15条") != null));
        MsgToastView hint = (MsgToastView) messageFragment(activity).getView().findViewById(R.id.message_toast);
        assertEquals(0, hint.getNewMessageCount());

        // the user drags the list up: new messages no longer pull it down, the hint counts them
        list.scrollToPosition(0);
        pollUntil(() -> !list.canScrollVertically(-1));
        // A down event with no matching up leaves the list as if the user were still holding it.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        postAsOtherUser(chatToken, "新来的");
        assertTrue(pollUntil(() -> listedTexts(activity, "新来的") == 1 && hint.getVisibility() == View.VISIBLE));
        assertEquals(1, hint.getNewMessageCount());
        // The new message is in the adapter but not laid out, because the list stayed at the top.
        assertTrue(row(activity, "新来的") == null);

        // a tap on the hint clears it and scrolls to the newest message
        hint.performClick();
        assertTrue(pollUntil(() -> row(activity, "新来的") != null));
        assertEquals(0, hint.getNewMessageCount());
    }

    /**
     * Counts messages of one object type across every room. It takes the store object directly so
     * it can be called from a polled condition.
     */
    static int storedMessages(JsonObject store, String objectName) {
        int n = 0;
        for (JsonElement e : store.getAsJsonArray("chat_messages")) {
            if (objectName.equals(e.getAsJsonObject().get("objectName").getAsString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void fivePraiseTapsSendOneLikeThatTheStandInCounts() {
        signIn();
        LiveDetailActivity activity = openRoom();
        View praise = activity.findViewById(R.id.praise_img);
        // Five down/up pairs are sent as raw touch events. The test expects them to be stored as a
        // single AHLS:LikeMsg whose five likes raise applause_count from 3560 to 3565.
        for (int i = 0; i < 5; i++) {
            praise.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            praise.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // The room object is taken before waiting. Its count is then read under the store's lock
        // after the like is stored.
        JsonObject room = storedRoom(101);
        assertTrue(pollUntil(() -> storedMessages(backend.store(), "AHLS:LikeMsg") == 1));
        synchronized (backend.store()) {
            assertEquals(3565, room.get("applause_count").getAsInt());
        }
    }

    @Test
    public void emojiPanelOpensFromTheRoomAndSendsTheTappedEmoji() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.STORAGE);
        onWifi();
        signIn();
        LiveDetailActivity activity = openRoom();
        // The local expression set must exist before the panel opens, otherwise the pages checked
        // below would have no items.
        assertTrue(idleUntil(() -> ExpressionUtil.getInstance().checkLocalExpressionIsExist()));
        activity.findViewById(R.id.img_show_express).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExpressionDialog && dialog.isShowing());
        ViewPager pages = (ViewPager) dialog.findViewById(R.id.vp_expression);
        // The expression data yields one page holding two items.
        assertEquals(1, pages.getAdapter().getCount());
        RecyclerView page = (RecyclerView) pages.getChildAt(0);
        assertEquals(2, page.getAdapter().getItemCount());
        View item = page.findViewHolderForAdapterPosition(0).itemView;
        // The emoji is tapped through raw down/up events on the item view rather than
        // performClick.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(pollUntil(() -> storedMessages(backend.store(), "AHLS:EmojiMsg") == 1));
        // Sending an emoji also closes the panel.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void mutedUsersSendIsRefusedWithTheTip() {
        // User 1003 signs in in place of the default signIn() user, and the backend refuses that
        // user's messages.
        UserHelper.signIn(new User(1003, "观众小张", "", "tk1003", 1), true);
        LiveDetailActivity activity = openRoom();

        activity.onSendComment(1, "我要说话");

        TextView tip = (TextView) messageFragment(activity).getView().findViewById(R.id.message);
        // The refusal shows a tip in the fragment's message view and a failure toast. Nothing is
        // stored and no row is added.
        assertTrue(pollUntil(() -> tip.getVisibility() == View.VISIBLE));
        assertEquals("您已被禁言", tip.getText().toString());
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedMessages("我要说话"));
        assertTrue(row(activity, "我要说话") == null);
    }
}
