/*
 * Fetches pages of live list entries through a servant and unwraps the network envelope before
 * passing the body to the caller's listener. It also records opened items in a history cache on a
 * background thread and cancels any load in flight. The servant is kept between loads so that
 * cancel can reach it, and cancel drops it so the next load builds a fresh one.
 */
package com.calbedor.plugin.live.core.interactor;

import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.entity.HistoryDBModel;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.LiveListServant;
import com.calbedor.plugin.live.storage.cache.HistoryCache;

public class LiveListRepository {
	/**
	 * Null until the first load, and null again after cancel.
	 */
	private LiveListServant liveListServant;

	/**
	 * 加载直播列表数据
	 */
	public void loadLiveListData(int tagId, int pageSize, String prevId, AHBaseServant.ReadCachePolicy eReadCachePolicy, boolean isAddCache, final ResponseListener<LiveListEntity> listener) {
		if (liveListServant == null) {
			liveListServant = new LiveListServant();
		}
		// Parameters are set on the shared servant before each request, so the latest call's tag,
		// page size, cursor and cache policy are the ones sent.
		liveListServant.initParams(tagId, pageSize, prevId, eReadCachePolicy, isAddCache);
		liveListServant.getBulletinList(new ResponseListener<NetModel<LiveListEntity>>() {
			@Override
			public void onReceiveData(NetModel<LiveListEntity> liveListEntityNetModel, EDataFrom eDataFrom, Object o) {
				LiveListEntity liveListEntity = liveListEntityNetModel.getResult();
				// A result is forwarded only when the reply is successful and carries a body;
				// any other reply becomes a failure.
				if (liveListEntityNetModel.isSuccess() && liveListEntity != null) {
					listener.onReceiveData(liveListEntity, eDataFrom, o);
				} else {
					// The caller receives a blank error with a null tag in this case, not the
					// reply itself.
					listener.onFailure(new AHError(), null);
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				listener.onFailure(error, tag);
			}
		});
	}

	/**
	 * 添加历史
	 * 
	 * @param entity
	 */
	public void addHistory(LiveListEntity.Entity entity) {
		// Only entities of media type 1 are recorded; a null entity or any other type is ignored.
		if (entity != null && entity.getMediatype() != 2 && entity.getMediatype() == 1) {
			HistoryDBModel historyDBModel = new HistoryDBModel();
			historyDBModel.setTypeId(1);
			historyDBModel.setContentId(entity.getId());
			// The cache write runs on the shared pool, so this method returns before the history
			// row is stored.
			AHThreadPoolExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					HistoryCache.getInstance().addHistory(historyDBModel);
				}
			});
		}
	}

	/**
	 * 取消加载
	 */
	public void cancel() {
		if (liveListServant != null) {
			liveListServant.cancel();
			liveListServant = null;
		}
	}
}
