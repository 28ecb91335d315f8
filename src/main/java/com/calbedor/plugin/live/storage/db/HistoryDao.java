/*
 * Reads and writes rows of the histories table, one per visited item, told apart by typeid and
 * contentid. add first calls preAddData, which drops the oldest row of that type once 100 exist
 * and removes any earlier row for the same pair, so a revisit gets a new _id and timestamp. The
 * read methods rebuild keys for HistoryCache, return the newest live rows as a formatted
 * DisposerResult string, or pull a time out of a row's JSON content. Database errors are caught in
 * each method, logged or printed, and leave the method's default result (-1, 0, false, "" or an
 * empty set).
 */
package com.calbedor.plugin.live.storage.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.live.entity.DisposerResult;
import com.calbedor.plugin.live.entity.HistoryDBModel;
import com.calbedor.plugin.live.entity.HistoryLiveModel;
import com.calbedor.plugin.live.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDao {

    private static final String TAG = "HistoryDao";
	/**
	 * The cap is counted per typeid, because getCount filters on the type being added, so each
	 * type keeps up to 100 rows of its own.
	 */
	private static final int HISTORY_MAX_ROWCOUNT = 100;

	private static HistoryDao mInstance = null;

	public static HistoryDao getInstance() {
        if (mInstance == null) {
            synchronized (HistoryDao.class) {
                if (mInstance == null) {
                    mInstance = new  HistoryDao();
                }
            }
        }
        return mInstance;
    }

	/**
	 * 添加数据库操作
	 * @param history
	 * @return int：0 : 成功   -1 : sql执行失败
	 */
    public int add(HistoryDBModel history) {
        SQLiteDatabase db = LiveDatabase.getOpenHelperInstance().getWritableDatabase();
        // Stays -1 unless execSQL returns without throwing, so 0 means the insert ran.
        int result = -1;
        // 插入前删除相同的旧数据，保留最新时间
    	preAddData(history);
        try {
        	String sql = "insert into "+LiveDatabase.HistoryTable.TABLE_NAME+
    				"("+LiveDatabase.HistoryTable.COLUMN_TYPEID+","+
    				LiveDatabase.HistoryTable.COLUMN_TIMESTAMP+","+
    				LiveDatabase.HistoryTable.COLUMN_CONTENTID+","+
    				LiveDatabase.HistoryTable.COLUMN_CONTENT+","+
    				LiveDatabase.HistoryTable.COLUMN_IS_HIDE+
    				") values(?,?,?,?,?)";
        	// The bind values follow the column order listed above (typeid, timestamp, contentid,
        	// content, is_hide). _id is left out so SQLite assigns the next autoincrement value,
        	// and the eviction and listing order rely on that value.
        	db.execSQL(sql, new Object[]{history.getTypeId(), history.getTimestamp(), history.getContentId(), history.getContent(), history.getIsHide()});
            result = 0;
        } catch (SQLException e) {
            LogUtil.d(TAG, "message in insert:" + e.getMessage());
        }
        return result;
    }

    /**
     * Worked case: type 2 holds 100 rows and the item is already among them. The oldest row is
     * deleted (99), then the same-pair row (98), and add inserts the new one (99). If the oldest
     * row was that same pair, the second delete finds nothing, so 100 rows remain after the
     * insert.
     */
    private void preAddData(HistoryDBModel history) {
    	int typeId = history.getTypeId();
    	int contentId = history.getContentId();
    	// 浏览历史最多100条，达到上限则删除最旧的一条
        if (getCount(typeId) >= HISTORY_MAX_ROWCOUNT) {
        	String overId = getOldDataId(typeId);
        	// getOldDataId returns "" when the type has no row or the query failed, so nothing is
        	// deleted then.
        	if(!"".equals(overId)){
        		deleteByid(overId);
        	}
        }
        // 如果存在相同的数据删除旧时间，改成新时间
        if(isExistOldData(contentId, typeId)){
        	deleteOldData(contentId, typeId);
        }
    }

    /**
     * count(1) always yields one row, and the loop reads it. 0 is returned only when there are no
     * rows or when the query threw.
     */
    private int getCount(int typeId) {
    	int rowCount = 0;
    	SQLiteDatabase db = LiveDatabase.getOpenHelperInstance().getWritableDatabase();
    	Cursor cursor = null;
    	try{
    		String sql = "select count(1) from "+LiveDatabase.HistoryTable.TABLE_NAME+
    				" where "+LiveDatabase.HistoryTable.COLUMN_TYPEID+"=? ";
    		// Typed values are bound as strings because rawQuery takes only String arguments.
    		cursor = db.rawQuery(sql, new String[]{typeId + ""});
    		while (cursor.moveToNext()) {
    			rowCount = cursor.getInt(0);
    		}
    		// Closing here frees the cursor on the normal path. The finally block covers a throw,
    		// and its isClosed check skips a second close.
    		cursor.close();
    	}catch(Exception e){
    		LogUtil.d(TAG, "message in getCount:" + e.getMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	return rowCount;
    }

    /**
     * The smallest _id is the row inserted longest ago. Since add deletes and re-inserts a
     * revisited item, that row is also the least recently visited. "limit 0,1" means offset 0, one
     * row.
     */
    private String getOldDataId(int typeId) {
    	String overId = "";
    	SQLiteDatabase db = LiveDatabase.getOpenHelperInstance().getWritableDatabase();
    	Cursor cursor = null;
    	try{
    		String sql = "select "+LiveDatabase.HistoryTable.COLUMN_ID+
    				" from "+LiveDatabase.HistoryTable.TABLE_NAME+
    				" where "+LiveDatabase.HistoryTable.COLUMN_TYPEID+"=? "+
    				"order by "+LiveDatabase.HistoryTable.COLUMN_ID+" asc limit 0,1";
    		cursor = db.rawQuery(sql, new String[]{String.valueOf(typeId)});
    		while (cursor.moveToNext()) {
    			overId = cursor.getString(0);
    		}
    		cursor.close();
    	}catch (Exception e) {
    		LogUtil.d(TAG, "message in getOldDataId:" + e.getMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	return overId;
    }

    private boolean isExistOldData(int contentId, int typeId) {
    	boolean result = false;
    	SQLiteDatabase db = LiveDatabase.getOpenHelperInstance().getWritableDatabase();
    	Cursor cursor = null;
    	try{
    		String sql = "select "+LiveDatabase.HistoryTable.COLUMN_CONTENTID+" from "+LiveDatabase.HistoryTable.TABLE_NAME+
    				" where "+LiveDatabase.HistoryTable.COLUMN_CONTENTID+"=?"+
    				" and "+LiveDatabase.HistoryTable.COLUMN_TYPEID+"=?";
    		cursor = db.rawQuery(sql, new String[]{String.valueOf(contentId), String.valueOf(typeId)});
            // Any matching row makes this true. add keeps at most one row per pair, so the loop
            // normally runs once.
            while(cursor.moveToNext()){
                result = true;
            }
    		cursor.close();
    	}catch (Exception e) {
    		LogUtil.d(TAG, "message in isExistOldData:" + e.getMessage());
    	}finally{
    		if(cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	return result;
    }

    /**
     * The id string comes from getOldDataId and is bound as a parameter to the delete.
     */
    private void deleteByid(String id) {
        SQLiteDatabase db = LiveDatabase.getOpenHelperInstance().getWritableDatabase();
        try {
			String sql = "delete from "+LiveDatabase.HistoryTable.TABLE_NAME+" where "+LiveDatabase.HistoryTable.COLUMN_ID+"=?";
			db.execSQL(sql, new String[]{id});
        } catch (Exception e) {
        	LogUtil.d(TAG, "message in deleteByid:" + e.getMessage());
        }
    }

    /**
     * Deletes every row for the pair, not just one. Called directly, it does not touch
     * HistoryCache's set.
     */
    public void deleteOldData(int contentId, int typeId){
    	SQLiteDatabase db = LiveDatabase.getOpenHelperInstance().getWritableDatabase();
    	try {
			String sql = "delete from "+LiveDatabase.HistoryTable.TABLE_NAME+" where "
					+LiveDatabase.HistoryTable.COLUMN_CONTENTID+"=?"
					+" and "+LiveDatabase.HistoryTable.COLUMN_TYPEID+"=?";
			db.execSQL(sql, new String[]{String.valueOf(contentId), String.valueOf(typeId)});
		} catch (SQLException e) {
			LogUtil.d(TAG, "message in deleteOldData:" + e.getMessage());
		}
    }

	/**
	 * 取数据库所有类型的ID和ContentID，先放到内存
	 */
    public Set<String> obtainAllHistoryData() {
        // Reads rows of all types and is not limited by the per-type cap. On error it returns
        // whatever keys were gathered before the failure, possibly none.
        SQLiteDatabase db = LiveDatabase.getOpenHelperInstance().getWritableDatabase();
        Set<String> items = new HashSet<String>();
        Cursor cursor = null;
        try {
			String sql = "select "+LiveDatabase.HistoryTable.COLUMN_TYPEID+","+LiveDatabase.HistoryTable.COLUMN_CONTENTID+
					" from "+LiveDatabase.HistoryTable.TABLE_NAME;
			cursor = db.rawQuery(sql, new String[]{});
	        while (cursor.moveToNext()) {
	            int typeId = cursor.getInt(0);
	            int contentId = cursor.getInt(1);
	            // Columns are read as typeid then contentid, but generateKey takes contentId
	            // first, e.g. typeid 2 and contentid 15 give "15:2".
	            String key = generateKey(contentId, typeId);
	            items.add(key);
	        }
        if(!cursor.isClosed()){
    		cursor.close();
    	}
        } catch (SQLException e) {
			LogUtil.d(TAG, "message in displayHistoryData:" + e.getMessage());
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
        return items;
    }
    
    /**
     * 读取直播浏览历史记录
     *
     * @param count 最多读取的条数
     * @return 格式化后的结果
     */
    public String getLiveHistoryData(int count){
    	// 查询结果集
    	List<HistoryDBModel> historyDBModelList = new ArrayList<>();
    	// Only rows whose typeid is DATA_LIVE are read, newest _id first, at most count rows.
    	SQLiteDatabase db = LiveDatabase.getOpenHelperInstance().getWritableDatabase();
		//sql 语句
		String sql = "select * from "+LiveDatabase.HistoryTable.TABLE_NAME +" where "+
				LiveDatabase.HistoryTable.COLUMN_TYPEID+"=? order by "+LiveDatabase.HistoryTable.COLUMN_ID+" desc limit ?";
		Cursor cursor = null;
		try {
			//执行查询
			cursor = db.rawQuery(sql, new String[]{String.valueOf(LiveDatabase.HistoryTable.DATA_LIVE), String.valueOf(count)});
			if (cursor != null) {
				//结果集 封装
				while (cursor.moveToNext()){
					HistoryDBModel historyDBModel = new HistoryDBModel();
					// Indexes are looked up by name because "select *" gives no fixed column
					// order.
					historyDBModel.setTypeId(cursor.getInt(cursor.getColumnIndex(LiveDatabase.HistoryTable.COLUMN_TYPEID)));
					historyDBModel.setContentId(cursor.getInt(cursor.getColumnIndex(LiveDatabase.HistoryTable.COLUMN_CONTENTID)));
					historyDBModel.setContent(cursor.getString(cursor.getColumnIndex(LiveDatabase.HistoryTable.COLUMN_CONTENT)));
					historyDBModel.setTimestamp(cursor.getString(cursor.getColumnIndex(LiveDatabase.HistoryTable.COLUMN_TIMESTAMP)));
					historyDBModel.setIsHide(cursor.getInt(cursor.getColumnIndex(LiveDatabase.HistoryTable.COLUMN_IS_HIDE)));
					historyDBModelList.add(historyDBModel);
				}
				//关闭游标
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		//数据库查询完毕

		//封装数据开始
		JSONArray jsonArray = new JSONArray();
		JSONObject resultList = new JSONObject();
		try {
			// is_hide is read into the model but not written to the JSON. Each object carries
			// typeid, contentid, content and timestamp.
			for(HistoryDBModel item : historyDBModelList){
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("typeid", item.getTypeId());
				jsonObj.put("contentid", item.getContentId());
				jsonObj.put("content", item.getContent());
				jsonObj.put("timestamp", item.getTimestamp());
				jsonArray.put(jsonObj);
			}
			// With no rows, status -1 comes back with an empty object that has no "list" key.
			if (jsonArray.length() <= 0) {
				return new DisposerResult(-1, "暂无浏览数据", resultList).format();
			}
			resultList.put("list", jsonArray);
			return new DisposerResult(0, "查询成功", resultList).format();
		} catch (JSONException e) {
			// A JSON error returns status -1 with no data object at all.
			return new DisposerResult(-1, "查询浏览数据转Gson失败").format();
		}
    }

    /**
     * 历史直播 时间
     *
     * @param typeId
     * @param contentId
     * @return
     */
    public String getLiveHistoryTime(int typeId, int contentId) {
    	// Stays "" when no row matches, the content column is empty, or parsing returns null.
    	String time = "";
    	SQLiteDatabase db = LiveDatabase.getOpenHelperInstance().getWritableDatabase();
    	Cursor cursor = null;
		try {
			String sql = "select * from "+LiveDatabase.HistoryTable.TABLE_NAME +" where "+
					LiveDatabase.HistoryTable.COLUMN_TYPEID+"=? and "+
					LiveDatabase.HistoryTable.COLUMN_CONTENTID+"=?";
			cursor = db.rawQuery(sql, new String[]{String.valueOf(typeId), String.valueOf(contentId)});
			// Only the first matching row is read. add leaves at most one row per typeid and
			// contentid pair.
			if(cursor.moveToNext()){
				HistoryLiveModel historyLiveModel = null;
				String contentJson = cursor.getString(cursor.getColumnIndex(LiveDatabase.HistoryTable.COLUMN_CONTENT));
				if (!TextUtils.isEmpty(contentJson)) {
					// The content column holds a JSON string, which is parsed into
					// HistoryLiveModel to get its time value.
					historyLiveModel = GsonUtil.parseJson(contentJson, new TypeToken<HistoryLiveModel>() {}.getType());
				}
				if (historyLiveModel != null) {
					time = historyLiveModel.getTime();
				}
			}
			if(!cursor.isClosed()){
				cursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return time;
    }
    
    /**
     * Builds the key as contentId, then ":", then typeId. The colon keeps (1, 12) as "1:12" apart
     * from (11, 2) as "11:2".
     */
    public static String generateKey(int contentId, int typeId){
        return contentId+":"+typeId;
    }
}
