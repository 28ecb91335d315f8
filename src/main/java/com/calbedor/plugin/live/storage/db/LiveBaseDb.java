/*
 * Lazily creates one LiveDbOpenHelper on the plugin's context and returns it to every caller;
 * HistoryDb reaches the database only through this.
 */
package com.calbedor.plugin.live.storage.db;

import com.calbedor.framework.core.PluginContext;

/**
 * 基本的数据库操作入口
 * 
 */

public class LiveBaseDb{
	
	private static LiveDbOpenHelper instance = null;

	public static LiveDbOpenHelper getMyDbOpenHelperInstance() {
		
		if (instance == null) {
			synchronized (LiveDbOpenHelper.class) {
				if (instance == null) {
					instance = new LiveDbOpenHelper(PluginContext
							.getInstance().getContext());
				}
			}
		}
		return instance;
	}
}
