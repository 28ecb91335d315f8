/*
 * Checks history storage in two ways: rows inserted through the ContentResolver at
 * HistoryProvider's histories URI come back in the string its getType returns, and HistoryCache
 * reports an entry as history only for the content id and type it was added with.
 */
package com.calbedor.plugin.live.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.calbedor.plugin.live.LiveApp;
import com.calbedor.plugin.live.entity.HistoryDBModel;
import com.calbedor.plugin.live.storage.cache.HistoryCache;
import com.calbedor.plugin.live.storage.db.LiveDatabase;
import com.calbedor.plugin.live.storage.provider.HistoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryProviderTest {

    /**
     * Builds one history row with the current time in milliseconds written as a string and is_hide
     * set to 0.
     */
    private static ContentValues row(int typeId, int contentId, String content) {
        ContentValues values = new ContentValues();
        values.put("typeid", typeId);
        values.put("contentid", contentId);
        values.put("timestamp", String.valueOf(System.currentTimeMillis()));
        values.put("content", content);
        values.put("is_hide", 0);
        return values;
    }

    @Test
    public void insertedRoomsComeBackThroughGetType() {
        // The resolver is used only after checking that Robolectric runs the app as LiveApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiveApp);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(HistoryProvider.CONTENT_URI_HISTORIES, row(LiveDatabase.HistoryTable.DATA_LIVE, 101, "room-101"));
        resolver.insert(HistoryProvider.CONTENT_URI_HISTORIES, row(LiveDatabase.HistoryTable.DATA_LIVE, 104, "room-104"));

        // getType is read here as the history listing; the test asks only that both contents
        // appear in it, not their order.
        String history = resolver.getType(HistoryProvider.CONTENT_URI_HISTORIES);
        assertTrue(history, history.contains("room-101") && history.contains("room-104"));
    }

    @Test
    public void cacheMarksOnlyTheSameContentAndType() {
        HistoryDBModel model = new HistoryDBModel();
        model.setTypeId(LiveDatabase.HistoryTable.DATA_BULLETIN);
        model.setContentId(7);
        HistoryCache.getInstance().addHistory(model);

        assertTrue(HistoryCache.getInstance().isHistory(7, LiveDatabase.HistoryTable.DATA_BULLETIN));
        // Same content id 7 but type DATA_LIVE is not marked, so the type is part of the match.
        assertFalse(HistoryCache.getInstance().isHistory(7, LiveDatabase.HistoryTable.DATA_LIVE));
    }
}
