/*
 * Keeps a per-type viewing history in the histories table of the shared database. insert first
 * calls preInsertData, which drops the oldest row of that type once the type holds 100 or more
 * rows, then removes any earlier row for the same content and type, and only then adds the new
 * row. obtainAllHistoryData reads every row back as id:typeid keys from generateKey so callers can
 * test membership. Every method gets the database from LiveBaseDb and logs its own errors instead
 * of throwing.
 */
package com.calbedor.plugin.live.storage.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.live.entity.HistoryDBModel;

import java.util.HashSet;
import java.util.Set;

/**
 * 观看历史数据库
 * 
 */
public class HistoryDb {

	private static final String TAG = "HistoryDb";

	/**
	 * Row count per typeid at which insert starts dropping the oldest entry.
	 */
	private static final int HISTORY_MAX_ROWCOUNT = 100;

	private static HistoryDb instance = null;

	public static HistoryDb get() {
		if (instance == null) {
			synchronized (HistoryDb.class) {
				if (instance == null) {
					instance = new HistoryDb();
				}
			}
		}
		return instance;
	}

	/**
	 * 插入一条数据
	 * 
	 * @param historyDBModel
	 * @return 成功返回0，失败返回-1
	 */
	public int insert(HistoryDBModel historyDBModel) {
		SQLiteDatabase db = LiveBaseDb.getMyDbOpenHelperInstance()
				.getWritableDatabase();
		int error = -1;
		// Runs outside the try block, so its deletions are already applied before the insert
		// statement runs.
		preInsertData(historyDBModel);
		try {
			String sqlstr = "insert into histories(typeid,timestamp,contentid,content,is_hide) values(?,?,?,?,?)";
			db.execSQL(sqlstr, new Object[] { historyDBModel.getTypeId(),
					historyDBModel.getTimestamp(),
					historyDBModel.getContentId(),
					historyDBModel.getContent(),historyDBModel.getIsHide() });
			// Only reached when execSQL returns normally; an SQLException leaves the result at -1.
			error = 0;
		} catch (SQLException e) {
			LogUtil.d(TAG, "message in insert:" + e.getMessage());
		}
		return error;
	}

	/**
	 * 插入之前先对数据进行预处理
	 * 
	 * @param historyDBModel
	 */
	private void preInsertData(HistoryDBModel historyDBModel) {
		int typeid = historyDBModel.getTypeId();
		int contentid = historyDBModel.getContentId();
		int count = getCount(typeid);
		String id;
		// Example: with 100 rows of type 3, the row of that type with the smallest _id is deleted,
		// and the insert brings the count back to 100; only one row is removed per call, whatever
		// the count.
		if (count >= HISTORY_MAX_ROWCOUNT) {
			id = searchOver(typeid);
			// searchOver returns an empty id when no row matched or the query failed, and that
			// skips the delete.
			if (!"".equals(id))
				deleteByid(id);
		}
		boolean flag = isExistOldData(contentid,typeid);
		// Deleting the earlier copy lets the re-inserted row take a new, larger AUTOINCREMENT _id,
		// so it counts as the newest row for later trimming.
		if (flag) {
			deleteOldData(contentid,typeid);
		}
	}

	/**
	 * 获得数据库中已浏览历史数量
	 * 
	 * @param typeid
	 */
	private int getCount(int typeid) {
		SQLiteDatabase db = LiveBaseDb.getMyDbOpenHelperInstance()
				.getWritableDatabase();
		int count = 0;
		Cursor cursor = null;
		try {
			String selectsql = "select count(1) from histories where typeid=? ";
			cursor = db
					.rawQuery(selectsql, new String[] { (typeid + "") });
			// count(1) yields a single row; if the query fails, count stays 0 and no trimming
			// happens.
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.d(TAG, "message in getCount:" + e.getMessage());
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return count;
	}

	// 查询该类型下最早的一条记录的id
	private String searchOver(int typeid) {
		String id = "";
		SQLiteDatabase db = LiveBaseDb.getMyDbOpenHelperInstance()
				.getWritableDatabase();
		Cursor rs = null;
		try {
			// With AUTOINCREMENT, the smallest _id belongs to the earliest inserted row of this
			// type.
			String sql = "select _id from histories where typeid=? order by _id asc limit 0,1";
			rs = db.rawQuery(sql, new String[] { String.valueOf(typeid) });
			while (rs.moveToNext()) {
				id = rs.getString(0);
			}
			rs.close();
		} catch (Exception e) {
			LogUtil.d(TAG, "message in searchOver:" + e.getMessage());
		} finally {
			if (rs != null && !rs.isClosed())
				rs.close();
		}
		return id;
	}

	/**
	 * 判断是否存在旧记录
	 * 
	 * @param contentid
	 * @param typeid
	 */
	private boolean isExistOldData(int contentid, int typeid) {
		boolean flag = false;

		SQLiteDatabase db = LiveBaseDb.getMyDbOpenHelperInstance()
				.getWritableDatabase();
		Cursor rs = null;
		try {
			String selectsql = "select contentid from histories where contentid=? and typeid=?";
			rs = db.rawQuery(
					selectsql,
					new String[] { String.valueOf(contentid),
							String.valueOf(typeid) });
			while (rs.moveToNext()) {
				flag = true;
			}
			rs.close();
		} catch (Exception e) {
			LogUtil.d(TAG, "message in isExistOldData:" + e.getMessage());
		}finally{
			if(rs != null && !rs.isClosed())
				rs.close();
		}
		return flag;
	}

	/**
	 * 删除指定id的数据
	 * 
	 * @param id
	 */
	private void deleteByid(String id) {
		SQLiteDatabase db = LiveBaseDb.getMyDbOpenHelperInstance()
				.getWritableDatabase();
		try {
			String sql = "delete from histories where _id=?";
			db.execSQL(sql, new String[] { id });
		} catch (Exception e) {
			LogUtil.d(TAG, "message in deleteByid:" + e.getMessage());
		}
	}

	/**
	 * 删除旧数据
	 */
	public void deleteOldData(int contentid, int typeid) {
		SQLiteDatabase db = LiveBaseDb.getMyDbOpenHelperInstance()
				.getWritableDatabase();
		try {
			String sql = "delete from histories where contentid=? and typeid =?";
			db.execSQL(
					sql,
					new String[] { String.valueOf(contentid),
							String.valueOf(typeid) });
		} catch (SQLException e) {
			LogUtil.d(TAG, "message in deleteOldData:" + e.getMessage());
		}
	}

	/**
	 * 查询所有的观看历史记录
	 */
	public Set<String> obtainAllHistoryData() {
		SQLiteDatabase db = LiveBaseDb.getMyDbOpenHelperInstance()
				.getWritableDatabase();
		Cursor rs = null;
		Set<String> set = new HashSet<String>();
		try {
			String sql = "select typeid,contentid from histories";
			// There is no is_hide filter, so hidden rows are included too.
			rs = db.rawQuery(sql, new String[] {});
			while (rs.moveToNext()) {
				int typeid = rs.getInt(0);
				int contendtid = rs.getInt(1);
				String contrastStr = generateKey(contendtid, typeid);
				set.add(contrastStr);
			}
			rs.close();
		} catch (SQLException e) {
			LogUtil.d(TAG, "message in displayHistoryData:" + e.getMessage());
		} finally {
			if (rs != null && !rs.isClosed())
				rs.close();
		}
		return set;
	}

	/**
	 * 生成历史记录的对比key，格式为 id:typeid
	 * 
	 * @param id
	 * @param typeid
	 */
	public static String generateKey(int id, int typeid) {
		// Example: contentid 42 and typeid 3 give "42:3"; the colon keeps pairs such as 4,23 and
		// 42,3 apart.
		return id + ":" + typeid;
	}
}
