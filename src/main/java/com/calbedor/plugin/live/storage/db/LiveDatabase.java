/*
 * Holds the table and column names that HistoryDao and LiveOpenHelper share, plus the one
 * LiveOpenHelper that each HistoryDao query opens the database through. The HistoryTable constants
 * DATA_BULLETIN and DATA_LIVE are values stored in the typeid column, and HistoryDao's live
 * listing filters on DATA_LIVE.
 */
package com.calbedor.plugin.live.storage.db;

import com.calbedor.framework.core.PluginContext;

public class LiveDatabase {
    // 浏览历史表
    public static final class HistoryTable {
        public static final String TABLE_NAME = "histories";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TYPEID = "typeid"; // 数据类型
        public static final String COLUMN_CONTENTID = "contentid";// 内容的ID
        public static final String COLUMN_TIMESTAMP = "timestamp";// 浏览的时间
        public static final String COLUMN_CONTENT = "content";// json string content
        public static final String COLUMN_IS_HIDE = "is_hide";// 是否隐藏 0：否 1：是

        public static final int DATA_BULLETIN = 1;
        public static final int DATA_LIVE = 2;
    }

    /**
     * These name three extra varchar(200) columns that LiveOpenHelper appends to the histories
     * table.
     */
    public static final String COLUMN_COMMON_DATA_1 = "data1";
    public static final String COLUMN_COMMON_DATA_2 = "data2";
    public static final String COLUMN_COMMON_DATA_3 = "data3";

    private static LiveOpenHelper mInstance = null;
    /**
     * Built on first call from PluginContext's context, so that context must be available before
     * the first database access. Later calls reuse the same helper.
     */
    public static LiveOpenHelper getOpenHelperInstance() {
        if (mInstance == null) {
            synchronized (LiveOpenHelper.class) {
                if (mInstance == null) {
                    mInstance = new LiveOpenHelper(PluginContext.getInstance().getContext());
                }
            }
        }
        return mInstance;
    }
}
