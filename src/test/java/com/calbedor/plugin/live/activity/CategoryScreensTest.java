/*
 * Drives the tag picker and the per-tag room list pages in Robolectric against the backend held by
 * LiveTestSupport. The first test builds TagListActivity with three tags, checks its rows, taps
 * the third, and then feeds the Intent the picker started straight into CategoryListActivity to
 * check the pager. The second test adds rooms to the backend's shared store before opening a page,
 * so that one tag has 35 rooms. It then checks that they arrive as a page of 30 followed by a page
 * of 5. Both tests advance the main looper themselves, because layout and responses only land when
 * it runs.
 */
package com.calbedor.plugin.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.fragment.CategoryListFragment;
import com.calbedor.plugin.live.widget.MagicRefreshableListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The category screens: the tag picker, and one list page per tag. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest extends LiveTestSupport {

    /** The tags of the data file. */
    private static ArrayList<CategoryTagModel> tags() {
        // Tag ids are the index plus one, so list position 2 holds tag id 3; the page tests rely
        // on that mapping.
        ArrayList<CategoryTagModel> tags = new ArrayList<>();
        String[] names = {"新车", "试驾", "车展"};
        for (int i = 0; i < names.length; i++) {
            CategoryTagModel tag = new CategoryTagModel();
            tag.setTag_id(i + 1);
            tag.setName(names[i]);
            tags.add(tag);
        }
        return tags;
    }

    @Test
    public void thePickerListsItsTagsAndOpensTheTappedOnesPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class);
        intent.putParcelableArrayListExtra("LIVE_TAGS", tags());
        TagListActivity picker = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        // Moving the main looper on 100 ms lets the RecyclerView lay out its rows before any child
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = picker.findViewById(R.id.tag_list_listview);
        // The adapter holds exactly the three tags passed in the Intent.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        // Only laid-out rows are children, and each row view is itself a TextView; three children
        // means every tag fits on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(3, shown.size());
        // Only membership is checked here, not the order in which the rows appear.
        assertTrue(shown.contains("新车") && shown.contains("试驾") && shown.contains("车展"));

        // findViewHolderForAdapterPosition returns null for a row that is not laid out; the
        // three-children check above guarantees position 2 is laid out.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), started.getComponent().getClassName());
        // POSITION carries the adapter position 2, not the tag id 3.
        assertEquals(2, started.getIntExtra("POSITION", -1));
        ArrayList<CategoryTagModel> passed = started.getParcelableArrayListExtra("LIVE_TAGS");
        assertEquals(3, passed.size());
        // The picker finishes itself once it has started the category screen.
        assertTrue(picker.isFinishing());

        // the category screen opens on the tapped tag's page, one page per tag
        CategoryListActivity screen = Robolectric.buildActivity(CategoryListActivity.class, started).setup().get();
        // Without this idle the pager's adapter and pages may not exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.support.v4.view.ViewPager pager = screen.findViewById(R.id.live_category_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page titles come from the tag names, so page 2 is the third tag.
        assertEquals("车展", pager.getAdapter().getPageTitle(2));
        // The pager starts on the page given by POSITION.
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * The pager keeps neighbouring pages attached as well, so this picks the one fragment whose
     * user-visible hint is set. It returns null when none is, and the caller asserts against that.
     */
    private static CategoryListFragment shownPage(CategoryListActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryListFragment && fragment.getUserVisibleHint()) {
                return (CategoryListFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void aPageListsTheRoomsOfItsTagAndLoadsMore() {
        // tag 3 (车展) has rooms 101, 103, 106; 32 more make a page of 30 and a second of 5
        JsonArray rooms = backend.store().getAsJsonArray("rooms");
        // Each new room is a deep copy of the third stored room with only its id changed. The
        // copies therefore keep all its other fields, and the expectations below need them to
        // count as rooms of tag 3.
        JsonObject model = rooms.get(2).getAsJsonObject();
        // Ids 301 to 332 give 32 extra rooms: with the 3 existing ones that is 35, which is 30 on
        // the first page and 5 on the second.
        for (int id = 301; id <= 332; id++) {
            JsonObject room = model.deepCopy();
            room.addProperty("id", id);
            rooms.add(room);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class);
        intent.putParcelableArrayListExtra("LIVE_TAGS", tags());
        intent.putExtra("POSITION", 2);
        // POSITION 2 opens the page of tag id 3.
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CategoryListFragment page = shownPage(activity);
        assertNotNull(page);
        final ListView list = ((MagicRefreshableListView) page.getView().findViewById(R.id.live_list_ahpullview)).getListView();
        // idleUntil keeps running the looper until the first page of 30 has been bound.
        assertTrue(idleUntil(() -> roomIds(list).size() == 30));
        List<Integer> expected = new ArrayList<>();
        expected.add(101);
        expected.add(103);
        expected.add(106);
        // The first page holds 101, 103 and 106 plus 27 added rooms (301 to 327), 30 in all, in
        // store order.
        for (int id = 301; id <= 327; id++) {
            expected.add(id);
        }
        assertEquals(expected, roomIds(list));

        // scrolling to the last row asks for the next page of the same tag
        int last = list.getAdapter().getCount() - 2;
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < last; i++) {
            list.setSelection(last);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Reaching the end triggers exactly one more request; the 5 remaining rooms (328 to 332)
        // are appended.
        assertTrue(idleUntil(() -> roomIds(list).size() == 35));
        for (int id = 328; id <= 332; id++) {
            expected.add(id);
        }
        // The full list must be the first page followed by the second, with no repeats or gaps.
        assertEquals(expected, roomIds(list));
    }
}
