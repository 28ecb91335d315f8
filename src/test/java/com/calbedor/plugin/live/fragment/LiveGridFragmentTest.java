/*
 * Checks the grid opened through CommonActivity with fragment_tag LiveGridFragment, which lists
 * the rooms of show 104 in two columns, loads the next page on reaching the footer and reloads on
 * a pull. addShowRooms clones one store room into extra rooms of that show, openGrid runs the
 * activity through setup, and tile scrolls to a position and returns its laid-out view. The tests
 * compare adapter counts and room ids with what the edited store should produce.
 */
package com.calbedor.plugin.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.CommonActivity;
import com.calbedor.plugin.live.activity.LiveDetailActivity;
import com.calbedor.plugin.live.adapter.LiveGridAdapter;
import com.calbedor.plugin.live.widget.loadmore.LoadMoreRecyclerView;
import com.calbedor.plugin.live.widget.refresh.AHRefreshableRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveGridFragmentTest extends LiveTestSupport {

    /** Adds count more rooms of the grid's show (104) after the data file's two. */
    private void addShowRooms(int count) {
        // Holds the store's lock while editing, so the backend, which answers from this same
        // object, never reads a half-built rooms array.
        synchronized (backend.store()) {
            JsonArray rooms = backend.store().getAsJsonArray("rooms");
            JsonObject model = rooms.get(2).getAsJsonObject();
            for (int k = 0; k < count; k++) {
                // A deep copy keeps each new room independent; editing the model itself would
                // change the data file's room at index 2.
                JsonObject room = model.deepCopy();
                // Ids run from 900 to 900 + count - 1, so addShowRooms(20) adds rooms 900 to 919.
                room.addProperty("id", 900 + k);
                room.addProperty("title", "车展直播 " + k);
                room.addProperty("_auto_show_id", 104);
                rooms.add(room);
            }
        }
    }

    private Activity openGrid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        intent.putExtra("fragment_tag", "LiveGridFragment");
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    private static LoadMoreRecyclerView listOf(Activity activity) {
        return ((AHRefreshableRecyclerView) activity.findViewById(R.id.ahrefreshablerecyclerview)).getListView();
    }

    private static View tile(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheShowRoomsInTwoColumnsAndLoadsTheNextPage() {
        addShowRooms(20);
        Activity activity = openGrid();
        final LoadMoreRecyclerView list = listOf(activity);
        final LiveGridAdapter adapter = (LiveGridAdapter) list.getAdapter();
        // getAdapterItemCount counts rooms only, while getItemCount also counts the footer, so
        // getItemCount() - 1 below is the footer position. The show has 22 rooms (2 from the data
        // plus 20 added), so the first page of 20 stops at room 917.
        assertTrue(idleUntil(() -> adapter.getAdapterItemCount() == 20));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The data file's room 103 comes first, before 104 and the added rooms.
        assertEquals(103, adapter.getItem(0).getLiveid());
        assertEquals("车展探馆（已结束）", ((TextView) tile(list, 0).findViewById(R.id.title)).getText().toString());
        // Rooms 0 and 1 share the first row.
        assertEquals(tile(list, 0).getTop(), tile(list, 1).getTop());
        // The second tile sits to the right of the first on the same row, which shows the two
        // columns.
        assertTrue(tile(list, 1).getLeft() > tile(list, 0).getLeft());

        // Reaching the footer asks for page 2, which holds the last two rooms.
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(idleUntil(() -> adapter.getAdapterItemCount() == 22));
        // Page 2 holds rooms 918 and 919, so the last room, item 21, is 919.
        assertEquals(919, adapter.getItem(21).getLiveid());
    }

    @Test
    public void aTileOpensItsRoom() {
        Activity activity = openGrid();
        final LoadMoreRecyclerView list = listOf(activity);
        final LiveGridAdapter adapter = (LiveGridAdapter) list.getAdapter();
        assertTrue(idleUntil(() -> adapter.getAdapterItemCount() == 2));

        // Without added rooms the grid holds only the data's two rooms, and position 1 is room
        // 104.
        tile(list, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LiveDetailActivity.class.getName(), started.getComponent().getClassName());
        // The room id is passed as a string extra.
        assertEquals("104", started.getStringExtra("roomid"));
    }

    @Test
    public void aPullAfterPagingReloadsTheFirstPageInPlaceOfTheList() {
        addShowRooms(20);
        Activity activity = openGrid();
        final AHRefreshableRecyclerView grid = (AHRefreshableRecyclerView) activity.findViewById(R.id.ahrefreshablerecyclerview);
        final LoadMoreRecyclerView list = grid.getListView();
        final LiveGridAdapter adapter = (LiveGridAdapter) list.getAdapter();
        assertTrue(idleUntil(() -> adapter.getAdapterItemCount() == 20));
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(idleUntil(() -> adapter.getAdapterItemCount() == 22));

        // Room 103 has ended its show meanwhile.
        synchronized (backend.store()) {
            // Setting _auto_show_id to 0 takes room 103 out of show 104, so a fresh first page
            // must start at 104.
            backend.store().getAsJsonArray("rooms").get(2).getAsJsonObject().addProperty("_auto_show_id", 0);
        }
        // A pull starts from the top of the list.
        tile(list, 0);
        // Starts a pull refresh from code, as the gesture would.
        grid.startRefreshing(true);
        assertTrue(idleUntil(() -> !grid.isDataRefreshing()));
        // The refresh replaces the list instead of appending to it: 22 items drop back to 20,
        // namely 104 then 900 to 918.
        assertEquals(20, adapter.getAdapterItemCount());
        assertEquals(104, adapter.getItem(0).getLiveid());
        assertEquals(918, adapter.getItem(19).getLiveid());
    }
}
