/*
 * Opens the plugin's SQLite file at schema version 1. When SQLiteOpenHelper finds the file new, it
 * builds the histories table that HistoryDb reads and writes.
 */
package com.calbedor.plugin.live.storage.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 * 
 */

public class LiveDbOpenHelper extends SQLiteOpenHelper {

	private static final String DB_FILE_NAME = "ahome_live.db";
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int DB_VERSION = 1;

	public LiveDbOpenHelper(Context context) {
		super(context, DB_FILE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so the
		// table is built once per database file.
		createHistoryTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//在此写升级代码
	}
	
	// 创建历史表
	private void createHistoryTable(SQLiteDatabase db) {
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("create table IF NOT EXISTS histories (\n");
			// _id is the column HistoryDb orders by to find the oldest row of each type.
			sBuilder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
			sBuilder.append("typeid INTEGER not null default 0, \n");// 历史模块
			sBuilder.append("timestamp varchar(50), \n");//时间戳
			sBuilder.append("contentid INTEGER not null default 0, \n");// 直播id
			sBuilder.append("is_hide INTEGER not null default 0, \n");//是否隐藏
			sBuilder.append("content varchar(1300), \n");// 直播标题
			sBuilder.append("data1 varchar(200),\n");// 保留字段1
			sBuilder.append("data2 varchar(200),\n");// 保留字段2
			sBuilder.append("data3 varchar(200) \n");// 保留字段3
			sBuilder.append(");");
			db.execSQL(sBuilder.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
