/*
 * Opens the ahome_live.db SQLite file at schema version 1 through AHSQLiteOpenHelper and builds
 * the histories table in onCreate. The CREATE statement writes the table and most column names as
 * literals, so they must stay equal to the LiveDatabase.HistoryTable constants that HistoryDao
 * queries with. onUpgrade leaves the schema as it is.
 */
package com.calbedor.plugin.live.storage.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.mainlib.common.stroage.AHSQLiteOpenHelper;

public class LiveOpenHelper extends AHSQLiteOpenHelper {

    private static final String DB_FILE_NAME    = "ahome_live.db";
    private static final int DB_VERSION         = 1;

    public LiveOpenHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createHistoryTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // 创建浏览历史表
    private void createHistoryTable(SQLiteDatabase db) {
        try {
            StringBuilder builder = new StringBuilder();
            // IF NOT EXISTS lets the statement run on a file that already has the table without
            // failing.
            builder.append("create table IF NOT EXISTS histories (\n");
            // AUTOINCREMENT keeps _id rising and never reuses a deleted value, so ordering by _id
            // follows insertion order.
            builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
            builder.append("typeid INTEGER not null default 0, \n");// 数据类型
            builder.append("timestamp varchar(50), \n");// 浏览时间
            builder.append("contentid INTEGER not null default 0, \n");// 内容id
            builder.append("is_hide INTEGER not null default 0, \n");// 是否隐藏 0：否 1：是(默认0)
            builder.append("content varchar(1300), \n");// 数据内容
            builder.append(LiveDatabase.COLUMN_COMMON_DATA_1).append(" varchar(200),\n");
            builder.append(LiveDatabase.COLUMN_COMMON_DATA_2).append(" varchar(200),\n");
            builder.append(LiveDatabase.COLUMN_COMMON_DATA_3).append(" varchar(200) \n");
            builder.append(");");

            db.execSQL(builder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
