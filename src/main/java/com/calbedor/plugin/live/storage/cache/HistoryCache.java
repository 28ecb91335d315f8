/*
 * Keeps an in-memory set of "contentId:typeId" keys so visit checks skip the database, while
 * HistoryDao holds the stored rows. init copies every stored key into the set on
 * AHThreadPoolExecutor. addHistory writes to both the set and the table, and isHistory reads only
 * the set. Until the init task has run, keys stored earlier read as not visited. clearHistory
 * empties the set but leaves the table rows.
 */
package com.calbedor.plugin.live.storage.cache;

import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.plugin.live.entity.HistoryDBModel;
import com.calbedor.plugin.live.storage.db.HistoryDao;

import java.util.HashSet;
import java.util.Set;

public class HistoryCache {

    private final String TAG = "HistoryCache";

    private static HistoryCache instance;

    private Set<String> historyCache = new HashSet<String>(); // 查询次数多，用set来提高查询效率

    private HistoryCache() {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static HistoryCache getInstance() {
        if (instance == null) {
            synchronized (HistoryCache.class) {
                if (instance == null)
                    instance = new HistoryCache();
            }
        }
        return instance;
    }

    public void init() {
        AHThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Set<String> tempHistory = HistoryDao.getInstance().obtainAllHistoryData();
                historyCache.addAll(tempHistory);
            }
        });
    }

    public boolean isHistory(int contentId, int typeId) {
        // The key must come from generateKey so it matches what init loaded, e.g. contentId 15,
        // typeId 2 gives "15:2".
        String key = HistoryDao.generateKey(contentId, typeId);
        return historyCache.contains(key);
    }

    public void addHistory(HistoryDBModel history) {
        String key = HistoryDao.generateKey(history.getContentId(), history.getTypeId());
        if (!historyCache.contains(key)) {
            historyCache.add(key);
        }
        // 添加到db
        HistoryDao.getInstance().add(history);
    }

	/**
	 * Goes straight to the database, since the set holds keys only and no timestamps or content.
	 */
	public String getLiveHistoryTime(int typeId, int contentId) {
		return HistoryDao.getInstance().getLiveHistoryTime(typeId, contentId);
	}
	
    public void clearHistory() {
        historyCache.clear();
    }
}
