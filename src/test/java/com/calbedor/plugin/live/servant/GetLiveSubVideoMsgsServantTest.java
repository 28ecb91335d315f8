/*
 * Calls GetLiveSubVideoMsgsServant for clip v104-1 with a start and end second and checks the map
 * it returns, keyed by second as a string with that second's messages. load idles on the main
 * looper until either callback fires; the test then moves the window past the only message.
 */
package com.calbedor.plugin.live.servant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.chatroom.message.TextMessage;
import com.calbedor.plugin.live.entity.ChatRoomMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Replay danmaku of a clip, loaded by a window of seconds into the clip and grouped by second. */
@RunWith(RobolectricTestRunner.class)
public class GetLiveSubVideoMsgsServantTest extends LiveTestSupport {

    private Map<String, List<ChatRoomMessageModel>> mData;
    private AHError mError;

    private boolean load(String start, String end) {
        // Both results are cleared before each call, so a second load never reads the first call's
        // answer.
        mData = null;
        mError = null;
        new GetLiveSubVideoMsgsServant().getMessage("v104-1", start, end,
                new ResponseListener<Map<String, List<ChatRoomMessageModel>>>() {
                    @Override
                    public void onReceiveData(Map<String, List<ChatRoomMessageModel>> data, EDataFrom from, Object tag) {
                        mData = data;
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        mError = error;
                    }
                });
        // Returns false if neither the data nor the failure callback arrived while idling.
        return idleUntil(() -> mData != null || mError != null);
    }

    @Test
    public void clipMessagesAreGroupedByTheirSecondWithinTheWindow() {
        // The data file has one message 12 s into clip v104-1.
        assertTrue(load("0", "60"));
        assertNull(mError);
        assertEquals(1, mData.size());
        // The key is the message's second as text, here "12".
        List<ChatRoomMessageModel> at12 = mData.get("12");
        assertEquals(1, at12.size());
        assertEquals("好看", ((TextMessage) at12.get(0).getChatMessage()).getContent());
        assertEquals(1000, at12.get(0).getDelay());

        // A window starting at 13 leaves out the message at 12 s; the answer is an empty map, not
        // a failure.
        assertTrue(load("13", "60"));
        assertNull(mError);
        assertTrue(mData.isEmpty());
    }
}
