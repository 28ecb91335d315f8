/*
 * Drives a live room's gift and recharge panels under Robolectric and checks the result both on
 * screen and in the backend's JSON store. Each test signs a user in (or not) and opens room 101
 * through openRoom, which waits until the chat room is joined. It then opens the gift panel by its
 * icon and polls until paid gifts and a balance have loaded. A sent gift is checked three ways:
 * gift messages in the chat adapter, the balance text, and the store's users and chat_messages
 * arrays, which are read while holding the store's monitor. Recharge tests run payThirty and then
 * assertCashierOpened, and closeRoom tears the activity down after every test.
 */
package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.adapter.LiveMessageAdapter;
import com.calbedor.plugin.live.chatroom.message.ChatMessage;
import com.calbedor.plugin.live.chatroom.message.GiftMessage;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The gift panel and the recharge panel of a living room with a chat room (room 101). */
@RunWith(RobolectricTestRunner.class)
public class GiftFragmentTest extends LiveTestSupport {

    /**
     * Runs after each test; the null check lets a test that never opened a room skip teardown, and
     * pause, stop, destroy follows the activity lifecycle order.
     */
    @After
    public void closeRoom() {
        if (roomController != null) {
            roomController.pause().stop().destroy();
        }
    }

    /**
     * Opens room 101 through the base class and returns only once the chat room is joined, so gift
     * messages sent afterwards have a chat list to arrive in.
     */
    LiveDetailActivity openRoom() {
        final LiveDetailActivity activity = openRoom("101");
        // messageFragment may still be null on the first polls, so it is checked before isJoinRoom
        // is called.
        assertTrue("chat room joined", MessageFragmentTest.pollUntil(() -> MessageFragmentTest.messageFragment(activity) != null
                && MessageFragmentTest.messageFragment(activity).isJoinRoom()));
        return activity;
    }

    /**
     * Scans the support fragment manager and returns the first fragment of the given type, or null
     * if none is attached; the gift, recharge and video tests all use it.
     */
    static <T extends Fragment> T fragment(LiveDetailActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Opens the gift panel by its icon and waits for the paid gifts and the balance. */
    GiftFragment openGiftPanel(LiveDetailActivity activity) {
        // The icon's click handler checks sign-in and phone binding first (see the login test), so
        // callers must have signed in a user whose panel can open.
        activity.findViewById(R.id.img_show_gift).performClick();
        assertTrue(MessageFragmentTest.pollUntil(() -> {
            GiftFragment gifts = fragment(activity, GiftFragment.class);
            // The panel counts as ready only when the adapter has items, the RecyclerView has laid
            // out children (selectPaidGift searches children, not adapter items) and the balance
            // text is non-empty.
            return gifts != null && gifts.isVisible() && paidGifts(gifts).getAdapter() != null
                    && paidGifts(gifts).getAdapter().getItemCount() > 0 && paidGifts(gifts).getChildCount() > 0
                    && balance(gifts).length() > 0;
        }));
        // The fragment is looked up again because the one found inside the lambda cannot be
        // returned from it.
        return fragment(activity, GiftFragment.class);
    }

    static RecyclerView paidGifts(GiftFragment gifts) {
        // getView is null until the fragment's view exists, so this is only called after
        // openGiftPanel has returned.
        return (RecyclerView) gifts.getView().findViewById(R.id.charge_recyclerview);
    }

    static String balance(GiftFragment gifts) {
        return ((TextView) gifts.getView().findViewById(R.id.tv_balance)).getText().toString();
    }

    /** Selects the paid gift with the given name and presses send. */
    static void sendPaidGift(GiftFragment gifts, String name) {
        selectPaidGift(gifts, name);
        View send = gifts.getView().findViewById(R.id.btn_send);
        // Send stays disabled until a gift is selected, so this catches a selection click that did
        // not register.
        assertTrue(send.isEnabled());
        send.performClick();
    }

    static void selectPaidGift(GiftFragment gifts, String name) {
        RecyclerView list = paidGifts(gifts);
        View item = null;
        // Only laid-out children are searched, so a gift scrolled off screen is not found; if
        // several children match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (allText(list.getChildAt(i)).contains(name)) {
                item = list.getChildAt(i);
            }
        }
        assertNotNull(name + " shown", item);
        item.performClick();
    }

    /**
     * Flattens a view tree to text: a TextView gives its text, a group gives each child's text
     * followed by '|', and any other view gives "". For example, an item with a name view and a
     * price view yields "棒棒糖|1金币|", which is what the first test matches.
     */
    static String allText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(allText(((android.view.ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    double storedBalance(int userId) {
        // Holds the store's monitor while scanning, so the read cannot interleave with other code
        // that synchronizes on the same object; if no user has the id, an AssertionError is
        // thrown.
        synchronized (backend.store()) {
            for (JsonElement e : backend.store().getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("id").getAsInt() == userId) {
                    return e.getAsJsonObject().get("balance").getAsDouble();
                }
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** The gift messages stored in room 101's chat by the stand-in. */
    int storedGiftMessages() {
        int n = 0;
        synchronized (backend.store()) {
            JsonElement list = backend.store().get("chat_messages");
            // chat_messages is absent until something has been stored, and that case counts as
            // zero.
            if (list != null) {
                for (JsonElement e : list.getAsJsonArray()) {
                    if (e.getAsJsonObject().get("room_id").getAsInt() == 101
                            && "AHLS:GiftMsg".equals(e.getAsJsonObject().get("objectName").getAsString())) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    static int giftMessagesInChat(LiveDetailActivity activity, String giftId) {
        // Counts adapter items rather than views, so gift messages scrolled out of sight still
        // count.
        RecyclerView list = (RecyclerView) MessageFragmentTest.messageFragment(activity).getView().findViewById(R.id.live_recyclerview);
        LiveMessageAdapter adapter = (LiveMessageAdapter) list.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ChatMessage m = adapter.getItem(i);
            if (m instanceof GiftMessage && giftId.equals(((GiftMessage) m).getGiftId())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void paidGiftTheBalanceCoversIsChargedAndShowsInChat() {
        signIn();
        LiveDetailActivity activity = openRoom();
        GiftFragment gifts = openGiftPanel(activity);
        // User 1001 starts with 50; after the gift priced 10, the screen and the store are both
        // expected to show 50 − 10 = 40.
        assertEquals("50金币", balance(gifts));
        String shown = allText(paidGifts(gifts));
        // each paid gift shows its price under its name
        assertTrue(shown, shown.contains("棒棒糖|1金币") && shown.contains("跑车|10金币"));

        sendPaidGift(gifts, "跑车");

        // at least once: the client drops its own echo only when the send answers before the next poll
        assertTrue(MessageFragmentTest.pollUntil(() -> giftMessagesInChat(activity, "12") >= 1 && "40金币".equals(balance(gifts))));
        assertEquals(40.0, storedBalance(1001), 0.001);
        // The chat list may show the gift more than once, but the server must store exactly one
        // message.
        assertEquals(1, storedGiftMessages());
    }

    @Test
    public void paidGiftTheBalanceCannotCoverIsRefused() {
        // User 1002 is signed in with true as the last argument; the login test shows that the
        // same user signed in with false is sent to bind a phone instead.
        UserHelper.signIn(new User(1002, "观众小李", "", "tk1002", 1), true);
        LiveDetailActivity activity = openRoom();
        GiftFragment gifts = openGiftPanel(activity);
        // A balance of 1 is below the price of 10, so the send must be refused.
        assertEquals("1金币", balance(gifts));

        sendPaidGift(gifts, "跑车");

        assertTrue(MessageFragmentTest.pollUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal, nothing has reached the chat, the store or the balance.
        assertEquals(0, giftMessagesInChat(activity, "12"));
        assertEquals(1.0, storedBalance(1002), 0.001);
        assertEquals(0, storedGiftMessages());
        assertEquals("1金币", balance(gifts));
    }

    @Test
    public void aCountTypedPastTheIntegerRangeIsRefused() {
        signIn();
        LiveDetailActivity activity = openRoom();
        GiftFragment gifts = openGiftPanel(activity);
        selectPaidGift(gifts, "棒棒糖");
        // "other" in the count menu opens the keypad; eleven 9s are typed on it
        View count = gifts.getView().findViewById(R.id.numberview).findViewById(R.id.content_layout);
        assertTrue(count.isShown());
        count.performClick();
        // Idling the main looper lets the popup opened by the click be shown before latestPopup
        // reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        latestPopup().findViewById(R.id.tv_other).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The keypad popup's content view is itself the RecyclerView of keys.
        RecyclerView keys = (RecyclerView) latestPopup();
        // Adapter position 8, the ninth key, is used as the 9 key.
        View nine = keys.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.text);
        assertTrue(nine.isShown());
        for (int i = 0; i < 11; i++) {
            nine.performClick();
        }
        gifts.getView().findViewById(R.id.btn_send).performClick();

        assertEquals("礼物数量过大", ShadowToast.getTextOfLatestToast());
        // Waiting for outstanding requests means any request sent by mistake would already show in
        // the store checks below.
        awaitRequestsDone();
        assertEquals(0, storedGiftMessages());
        assertEquals(50.0, storedBalance(1001), 0.001);
    }

    static View latestPopup() {
        // Returns the content view of the PopupWindow the application showed most recently.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void giftIconSendsSignedOutUserToLoginAndUserWithoutPhoneToBindPhone() {
        LiveDetailActivity activity = openRoom();
        activity.findViewById(R.id.img_show_gift).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call sees only the
        // activity started by the second click.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("autohome://login/login", login.getDataString());

        UserHelper.signIn(new User(1002, "观众小李", "", "tk1002", 1), false);
        activity.findViewById(R.id.img_show_gift).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals("autohome://login/loginactivate", bind.getDataString());
        // Idling first lets any pending fragment transaction run, so a null result means neither
        // redirect opened the panel.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment(activity, GiftFragment.class) == null);
    }

    /** Opens the recharge panel from the gift panel, picks 30 and presses recharge. */
    void payThirty(LiveDetailActivity activity) {
        GiftFragment gifts = openGiftPanel(activity);
        gifts.getView().findViewById(R.id.tv_recharge).performClick();
        assertTrue(MessageFragmentTest.pollUntil(() -> fragment(activity, RechargeFragment.class) != null
                && fragment(activity, RechargeFragment.class).isVisible()));
        RechargeFragment recharge = fragment(activity, RechargeFragment.class);
        // Everything except digits and dots is stripped, so the balance compares as "50" whatever
        // unit text surrounds it.
        assertEquals("50", ((TextView) recharge.getView().findViewById(R.id.tv_balance)).getText().toString().replaceAll("[^0-9.]", ""));

        recharge.getView().findViewById(R.id.recharge_30).performClick();
        recharge.getView().findViewById(R.id.btn_recharge).performClick();
    }

    /** Waits for the host's browser to be asked for the cashier page and checks its address. */
    void assertCashierOpened() {
        // The one-element array lets the lambda keep the intent it found; other intents popped
        // while polling are skipped.
        Intent[] browser = new Intent[1];
        assertTrue(MessageFragmentTest.pollUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getData() != null && "insidebrowser".equals(next.getData().getHost())) {
                browser[0] = next;
            }
            return browser[0] != null;
        }));
        // The cashier address travels in the url query parameter and must point to the backend's
        // cashier path with an orderid.
        String cashier = browser[0].getData().getQueryParameter("url");
        assertTrue(cashier, cashier.startsWith(backend.getUrl() + "/cashier?orderid="));
    }

    @Test
    public void rechargeHandsTheCashierToTheHost() {
        signIn();
        payThirty(openRoom());
        assertCashierOpened();
    }

    @Test
    public void aPaymentAnsweredAfterThePanelIsClosedStillOpensTheCashier() {
        signIn();
        LiveDetailActivity activity = openRoom();
        payThirty(activity);
        // Back closes the recharge panel while the payment request may still be waiting for its
        // answer.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!fragment(activity, RechargeFragment.class).isVisible());
        assertCashierOpened();
        // The recharge-failure toast must not have been shown.
        assertTrue(!"充值失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
