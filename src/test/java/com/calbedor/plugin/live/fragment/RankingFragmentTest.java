/*
 * Tests the room's ranking tab. It fetches a room through GetLiveRoomServan, hosts a
 * RankingFragment with that room in its arguments inside a fresh FragmentActivity, and idles until
 * the error layout leaves the loading state. Rows are read from the list adapter as one
 * "rank|name|total;" string, so a whole ranking is compared at once. One test seeds ranks in the
 * backend store, sends a gift and pulls to refresh; the other walks the empty, not-started and
 * unreachable-server states and a tap to retry.
 */
package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.GetLiveRoomServan;
import com.calbedor.plugin.live.servant.SubmitLiveGiftServant;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The live room's ranking tab, hosted with the arguments LiveDetailActivity gives it. */
@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest extends LiveTestSupport {

    private FragmentActivity activity;
    private RankingFragment fragment;

    /** The room the way LiveDetailActivity has it: from GetLiveRoomServan. */
    @SuppressWarnings("unchecked")
    private static LiveRoomModel room(String roomId) {
        // A one-slot array lets the anonymous listener hand its result out, since a captured local
        // must stay final; the raw array creation is why the method suppresses unchecked warnings.
        final NetModel<LiveRoomModel>[] answer = new NetModel[1];
        new GetLiveRoomServan(roomId).getRoomInfo(new ResponseListener<NetModel<LiveRoomModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveRoomModel> data, EDataFrom from, Object tag) {
                answer[0] = data;
            }
        });
        // Fails the test if the room never arrives, so answer[0] is known to be set before
        // getResult is called.
        assertTrue(idleUntil(new Condition() {
            @Override
            public boolean met() {
                return answer[0] != null;
            }
        }));
        return answer[0].getResult();
    }

    /** As LiveDetailActivity.setViewPagerData: a new RankingFragment with the room under "LiveRoomModel". */
    private void open(String roomId) {
        host(room(roomId));
    }

    private void host(LiveRoomModel room) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new RankingFragment();
        Bundle rankingBundle = new Bundle();
        rankingBundle.putSerializable("LiveRoomModel", room);
        fragment.setArguments(rankingBundle);
        // commitNow attaches the fragment synchronously, so its view exists as soon as host
        // returns and errorLayout() can find it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private AHErrorLayout errorLayout() {
        return (AHErrorLayout) fragment.getView().findViewById(R.id.live_list_aherrorlayout);
    }

    private AHRefreshableListView refreshable() {
        return (AHRefreshableListView) fragment.getView().findViewById(R.id.live_list_ahpullview);
    }

    /** Idles until the loading state of the error layout is over. */
    private void awaitLoaded() {
        assertTrue(idleUntil(new Condition() {
            @Override
            public boolean met() {
                // The wait ends once the layout is hidden or shows any type other than 4, so a
                // failure or no-data state also counts as loaded.
                return errorLayout().getVisibility() != View.VISIBLE || errorLayout().getErrorType() != 4;
            }
        }));
    }

    /** The rows the list shows, as "rank|name|total" (rank "" for the top three, which show a medal). */
    private String rows() {
        ListView list = refreshable().getListView();
        StringBuilder sb = new StringBuilder();
        // Footer views are subtracted from the adapter count so a list footer is not read as a
        // ranking row.
        for (int k = 0; k < list.getAdapter().getCount() - list.getFooterViewsCount(); k++) {
            // With no convert view the adapter builds a fresh row, so rows can be read whether or
            // not the list has laid them out.
            View row = list.getAdapter().getView(k, null, list);
            TextView rank = (TextView) row.findViewById(R.id.ranking_tv);
            // A hidden rank view gives an empty first field: fourth place reads "4|观众小李|5;", a
            // medal row "|主播阿美|40;".
            sb.append(rank.getVisibility() == View.VISIBLE ? rank.getText() : "").append('|')
                    .append(((TextView) row.findViewById(R.id.username_tv)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.danmu_count_tv)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tabListsTheRoomsRanksInOrderAndARefreshReadsANewTotal() {
        // two more in room 101 besides the data file's 1001 (30) and 1002 (5)
        synchronized (backend.store()) {
            JsonArray ranks = backend.store().getAsJsonArray("ranks");
            ranks.add(JsonParser.parseString("{\"room_id\": 101, \"user_id\": 1003, \"total\": 12}"));
            ranks.add(JsonParser.parseString("{\"room_id\": 101, \"user_id\": 2002, \"total\": 40}"));
        }
        open("101");
        awaitLoaded();
        assertEquals(View.GONE, errorLayout().getVisibility());
        // highest first; the top three show a medal, the rest their place
        assertEquals("|主播阿美|40;|观众小王|30;|观众小张|12;4|观众小李|5;", rows());

        // user 1002 sends a paid gift (1.0) in the room; pulling the list down reloads it
        synchronized (backend.store()) {
            // 观众小李 is user 1002, the one with 5 in the data file, so the gift should raise that
            // row.
            backend.store().getAsJsonObject("session").addProperty("user_id", 1002);
        }
        final NetModel<Double>[] gift = new NetModel[1];
        new SubmitLiveGiftServant().submit("101", "2001", "1", "11", "1", new ResponseListener<NetModel<Double>>() {
            @Override
            public void onReceiveData(NetModel<Double> data, EDataFrom from, Object tag) {
                gift[0] = data;
            }
        });
        assertTrue(idleUntil(new Condition() {
            @Override
            public boolean met() {
                return gift[0] != null;
            }
        }));

        // Waits for the refresh to end and for the fourth row to read 6, that is 5 plus the 1.0
        // gift; the other rows keep their totals and order.
        refreshable().startRefreshing(true);
        assertTrue(idleUntil(new Condition() {
            @Override
            public boolean met() {
                return !refreshable().isDataRefreshing()
                        && "|主播阿美|40;|观众小王|30;|观众小张|12;4|观众小李|6;".equals(rows());
            }
        }));
    }

    @Test
    public void emptyRankingShowsTheNoDataStateAndFailureTheRetryState() throws Exception {
        // an ended room nobody ranked in: "no one ranked", tap to retry
        open("103");
        awaitLoaded();
        // An empty ranking keeps the layout visible with type 3, the 暂无人上榜 text and the fail text
        // view shown for retrying.
        assertEquals(View.VISIBLE, errorLayout().getVisibility());
        assertEquals(3, errorLayout().getErrorType());
        assertEquals("暂无人上榜", errorLayout().getLoadResultTextView().getText().toString());
        assertEquals(View.VISIBLE, errorLayout().getFailTextView().getVisibility());
        assertEquals("", rows());

        // a room not started yet: ranking opens once it goes live
        open("105");
        awaitLoaded();
        // Type 3 again, but with the text for a room that has not gone live yet.
        assertEquals(3, errorLayout().getErrorType());
        assertEquals("亲，开播后直播排名才会开启哦！", errorLayout().getLoadResultTextView().getText().toString());

        // the server gone: the failure state and the toast; a tap on it retries once the server is back
        LiveRoomModel room = room("101");
        // The room was fetched before the address changes, and the old address is kept so it can
        // be put back.
        String server = System.getProperty("live.server");
        // Port 0 picks a free port; closing the socket at once leaves an address where nothing
        // listens, so requests fail to connect.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("live.server", "http://127.0.0.1:" + socket.getLocalPort());
        socket.close();
        // The room fetched earlier goes into the arguments, so no room request has to reach the
        // dead address.
        host(room);
        awaitLoaded();
        assertEquals(View.VISIBLE, errorLayout().getVisibility());
        assertEquals(1, errorLayout().getErrorType());
        assertEquals("无法连接网络，加载失败", ShadowToast.getTextOfLatestToast());

        System.setProperty("live.server", server);
        errorLayout().performClick();
        awaitLoaded();
        assertEquals(View.GONE, errorLayout().getVisibility());
        // Only room 101's two data-file ranks appear, 30 and 5, since this test added none.
        assertEquals("|观众小王|30;|观众小李|5;", rows());
    }
}
