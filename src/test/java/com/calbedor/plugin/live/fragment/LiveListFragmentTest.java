/*
 * Checks the live list home as CommonActivity opens it with fragment_tag LiveListFragment: first
 * page and paging, opening a room, the hot strip and viewer counts, recreation, and the empty and
 * failed states. open runs the activity through setup and then advances the main looper by 600 ms
 * so that the delayed first refresh has started. listOf, positionOf and showRow find rows by room
 * id and force them into view. Most tests edit the backend's store before opening; the error test
 * also changes it between taps. Each test then compares the shown room ids with that content.
 */
package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.CommonActivity;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.adapter.viewholder.LiveListViewHolder;
import com.calbedor.plugin.live.widget.MagicRefreshableListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live list home as the host opens it: CommonActivity with fragment_tag=LiveListFragment. */
@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentTest extends LiveTestSupport {

    private CommonActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        intent.putExtra(CommonActivity.FRAGMENT_TAG, "LiveListFragment");
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        // the first refresh starts half a second after the list is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    private static ListView listOf(CommonActivity activity) {
        return ((MagicRefreshableListView) activity.findViewById(R.id.magic_refreshable_listview)).getListView();
    }

    /**
     * Scans the adapter's items and matches only room entities, so entries such as the hot strip
     * are skipped; returns -1 when the room is not in the list.
     */
    private static int positionOf(ListView list, int roomId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof LiveListEntity.Entity && ((LiveListEntity.Entity) item).getId() == roomId) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls the list to the row and lays it out. */
    private static View showRow(ListView list, int position) {
        // Tries up to 20 times, each a setSelection plus 50 ms of looper time; the child index is
        // position minus the first visible position because the list only holds views for rows on
        // screen.
        for (int i = 0; i < 20; i++) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (row != null) {
                return row;
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }

    @Test
    public void showsTheRoomsAndTabsThenLoadsTheSecondPage() {
        // 26 rooms: a page of 20, then 6 more
        JsonArray rooms = backend.store().getAsJsonArray("rooms");
        // Room 0 of the store is the model; copies get ids 201 to 220, so with the data's six
        // rooms there are 26 in all.
        JsonObject model = rooms.get(0).getAsJsonObject();
        for (int id = 201; id <= 220; id++) {
            JsonObject room = model.deepCopy();
            room.addProperty("id", id);
            room.addProperty("title", "房间" + id);
            rooms.add(room);
        }
        final CommonActivity activity = open();
        final ListView list = listOf(activity);
        // The first page holds 20 rooms: the six data rooms 101 to 106, then 201 to 214.
        assertTrue(idleUntil(() -> roomIds(list).size() == 20));
        List<Integer> expected = new ArrayList<>(Arrays.asList(101, 102, 103, 104, 105, 106));
        for (int id = 201; id <= 214; id++) {
            expected.add(id);
        }
        assertEquals(expected, roomIds(list));
        // the hidden pager only drives the tab bar: "全部" and the data's tags, no page lists of its own
        ViewPager pager = activity.findViewById(R.id.ahviewpager);
        // Four pages: "全部" at 0 and the data's tags after it, with "车展" at 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        assertEquals("车展", pager.getAdapter().getPageTitle(3));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // No fragment is a page list, so the pager only supplies titles to the tab bar.
            assertFalse(fragment instanceof AbstractLiveListFragment);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.aherrorlayout).getVisibility());

        // scrolling to the end asks for the rooms after the last one shown
        showRow(list, positionOf(list, 214));
        // The second page appends 215 to 220 after 214, bringing the list to 26.
        assertTrue(idleUntil(() -> roomIds(list).size() == 26));
        for (int id = 215; id <= 220; id++) {
            expected.add(id);
        }
        assertEquals(expected, roomIds(list));
    }

    @Test
    public void tappingARoomOpensItsDetailAndMarksItSeen() {
        CommonActivity activity = open();
        final ListView list = listOf(activity);
        assertTrue(idleUntil(() -> roomIds(list).contains(103)));
        int position = positionOf(list, 103);
        View row = showRow(list, position);
        // The row's tag holds its view holder, which gives direct access to the title view.
        TextView title = ((LiveListViewHolder) row.getTag()).getTitle();
        assertEquals("车展探馆（已结束）", title.getText().toString());
        // The title of a room not yet opened is drawn in #333333; after the tap it turns #999999.
        assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
        // performItemClick goes through the list's item click listener, as a real tap on the row
        // would.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("roomid"));
        // the row is marked as seen
        assertEquals(Color.parseColor("#999999"), title.getCurrentTextColor());
    }

    @Test
    public void theHotStripShowsTheLivingRoomsAndTheCountsComeFromTheStore() {
        CommonActivity activity = open();
        final ListView list = listOf(activity);
        assertTrue(idleUntil(() -> roomIds(list).contains(105)));
        // a started room counts its viewers, a room not started its start reminders
        View row = showRow(list, positionOf(list, 101));
        // A started room shows the anchor name, two spaces, then its viewer count.
        assertEquals("主播老陈  12800人观看", ((LiveListViewHolder) row.getTag()).getAuthor().getText().toString());
        row = showRow(list, positionOf(list, 105));
        assertEquals("主播老陈  36人预约", ((LiveListViewHolder) row.getTag()).getAuthor().getText().toString());

        // the hot strip sits before the first room that is over and holds the living room 101
        int strip = positionOf(list, 103) - 1;
        // The item just before room 103 must be the hot strip entry, told apart by its media type.
        assertEquals(LiveListEntity.Entity.NEWS_TYPE_HOTLIVE, ((LiveListEntity.Entity) list.getAdapter().getItem(strip)).getMediatype());
        final RecyclerView hot = showRow(list, strip).findViewById(R.id.hotlive);
        // The strip holds one tile because room 101 is the only living room in the data.
        assertTrue(idleUntil(() -> hot.getChildCount() == 1));
        View tile = hot.getChildAt(0);
        assertTrue(tile.isShown());
        assertEquals("新车发布会直播", ((TextView) tile.findViewById(R.id.title)).getText().toString());
        final ImageView cover = tile.findViewById(R.id.video_image);
        // The cover counts as loaded once the image view holds a bitmap drawable.
        assertTrue(idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable));
        tile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("roomid"));
    }

    @Test
    public void aRecreatedScreenKeepsOneList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        intent.putExtra(CommonActivity.FRAGMENT_TAG, "LiveListFragment");
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        // recreate destroys the activity and builds a new one, whose fragment manager restores the
        // old fragments; counting exactly one list fragment shows the activity does not add a
        // second list on top of the restored one.
        controller.recreate();
        int lists = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            lists += f instanceof LiveListFragment ? 1 : 0;
        }
        assertEquals(1, lists);
        // Runs the controller down to destroy.
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptyAnswerShowsNoDataAFailureOffersRetry() {
        // Keeps the original rooms array so it can be put back before the retry at the end.
        JsonArray rooms = backend.store().getAsJsonArray("rooms");
        backend.store().add("rooms", new JsonArray());
        CommonActivity activity = open();
        final ListView list = listOf(activity);
        final AHErrorLayout errorLayout = activity.findViewById(R.id.aherrorlayout);
        assertTrue(idleUntil(() -> errorLayout.getErrorType() == AHErrorLayout.TYPE_NO_DATA));
        assertEquals(View.VISIBLE, errorLayout.getVisibility());

        // a tap on the empty state asks again; the server is gone: load failed
        String server = System.getProperty("live.server");
        // Points live.server at an address where the request fails; the saved value is restored
        // before the last retry.
        System.setProperty("live.server", "http://127.0.0.1:9");
        // A tap on the error layout asks for the list again.
        errorLayout.performClick();
        assertTrue(idleUntil(() -> errorLayout.getErrorType() == AHErrorLayout.TYPE_LOAD_FAIL));
        assertEquals(View.VISIBLE, errorLayout.getVisibility());

        // retry once the server answers with rooms
        System.setProperty("live.server", server);
        backend.store().add("rooms", rooms);
        errorLayout.performClick();
        // With the original rooms restored, the list shows all six data rooms and the error layout
        // hides.
        assertTrue(idleUntil(() -> roomIds(list).size() == 6));
        assertEquals(View.GONE, errorLayout.getVisibility());
    }
}
