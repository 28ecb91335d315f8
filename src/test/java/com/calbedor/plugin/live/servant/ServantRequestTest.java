package com.calbedor.plugin.live.servant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.PreviewListModel;
import com.calbedor.plugin.live.entity.PreviewModel;
import com.calbedor.plugin.live.entity.RelationshipModel;
import com.calbedor.plugin.live.entity.UserBalanceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Servants against the stand-in backend: GET lists, a POST whose change the next GET reads, and the failure path. */
@RunWith(RobolectricTestRunner.class)
public class ServantRequestTest extends LiveTestSupport {

    /** Records the one answer a request delivers on the main thread. */
    static class Answer<T> extends ResponseListener<T> {
        T data;
        AHError error;
        int calls;

        @Override
        public void onReceiveData(T data, EDataFrom from, Object tag) {
            this.data = data;
            calls++;
        }

        @Override
        public void onFailure(AHError error, Object tag) {
            this.error = error;
            calls++;
        }

        Answer<T> await() {
            assertTrue("no answer arrived", idleUntil(new Condition() {
                @Override
                public boolean met() {
                    return calls > 0;
                }
            }));
            return this;
        }
    }

    private static List<PreviewModel> previews() {
        Answer<NetModel<PreviewListModel>> answer = new Answer<NetModel<PreviewListModel>>();
        new PreviewListServan().getPreviewList(answer);
        answer.await();
        assertNull(answer.error);
        List<PreviewModel> rooms = new ArrayList<PreviewModel>();
        for (PreviewListModel.ItemsBean item : answer.data.getResult().getItems()) {
            rooms.addAll(item.getRooms());
        }
        return rooms;
    }

    private static int relationLevel(int userId, int otherUserId) {
        Answer<NetModel<List<RelationshipModel>>> answer = new Answer<NetModel<List<RelationshipModel>>>();
        new RelationshipsServant().getRelationship(userId, otherUserId, answer);
        answer.await();
        assertNull(answer.error);
        assertEquals(otherUserId, answer.data.getResult().get(0).getUserId());
        return answer.data.getResult().get(0).getRelationLevel();
    }

    @Test
    public void previewListShowsTheSubscriptionTheNextCallSets() {
        List<PreviewModel> before = previews();
        assertEquals(2, before.size());
        assertEquals(105, before.get(0).getId());
        assertEquals("周末新车预告", before.get(0).getTitle());
        assertFalse(before.get(0).isHas_subscribed_start_live());
        assertEquals(106, before.get(1).getId());
        assertTrue(before.get(1).isHas_subscribed_start_live());

        Answer<NetModel> subscribe = new Answer<NetModel>();
        new SetSubscribeRoomStartServant("105", 1).getRoomInfo(subscribe);
        subscribe.await();
        assertNull(subscribe.error);
        assertTrue(subscribe.data.isSuccess());

        assertTrue(previews().get(0).isHas_subscribed_start_live());
    }

    @Test
    public void followPostIsReadBackByRelationships() {
        assertEquals(0, relationLevel(1002, 2001));

        Answer<NetModel<Integer>> follow = new Answer<NetModel<Integer>>();
        new FollowServant().follow(1002, 2001, follow);
        follow.await();
        assertNull(follow.error);
        assertEquals(Integer.valueOf(1), follow.data.getResult());

        assertEquals(1, relationLevel(1002, 2001));
        // the other side now sees a follower
        assertEquals(2, relationLevel(2001, 1002));
    }

    @Test
    public void refusalAndDownServerReachOnFailureWithAnAHError() throws Exception {
        // user 1002 has 1.0 left; a 10.0 gift is refused with return code 115, the code MessagePresenter reads
        synchronized (backend.store()) {
            backend.store().getAsJsonObject("session").addProperty("user_id", 1002);
        }
        Answer<NetModel<Double>> gift = new Answer<NetModel<Double>>();
        new SubmitLiveGiftServant().submit("101", "2001", "1", "12", "1", gift);
        gift.await();
        assertNull(gift.data);
        assertNotNull(gift.error);
        assertEquals(115, gift.error.errorcode);
        assertEquals("余额不足", gift.error.errorMsg);

        Answer<NetModel<UserBalanceModel>> balance = new Answer<NetModel<UserBalanceModel>>();
        new GetBalanceServant().getBalance(1002, balance);
        balance.await();
        assertEquals(1.0, balance.data.getResult().getAccountbalance(), 1e-9);

        // a server that is down: a loopback port nothing listens on
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("live.server", "http://127.0.0.1:" + port);
        Answer<NetModel<PreviewListModel>> down = new Answer<NetModel<PreviewListModel>>();
        new PreviewListServan().getPreviewList(down);
        down.await();
        assertNull(down.data);
        assertNotNull(down.error);
        assertEquals(EErrorFrom.NET_ERROR, down.error.errorFrom);
        assertEquals(1, down.calls);
    }
}
