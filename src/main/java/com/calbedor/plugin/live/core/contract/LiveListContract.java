/*
 * Defines the contract for the live list screen. The presenter loads pages of live entries under a
 * cache read policy, tracks whether more pages remain and exposes the loaded items and tags. The
 * view receives the list, banner, tag and preview data in one call, with a refresh flag and the
 * data source. It also reports load failures and opens whichever screen an item or banner leads
 * to.
 */
package com.calbedor.plugin.live.core.contract;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.BaseView;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.entity.FocusImageBannerModel;
import com.calbedor.plugin.live.entity.HotLiveModel;
import com.calbedor.plugin.live.entity.LiveListEntity;
import com.calbedor.plugin.live.entity.PreviewBannerModel;

import java.util.List;

public interface LiveListContract {

	public interface View extends BaseView<Presenter> {
		/**
		 * 初始化结果
		 *
		 */
		void initResultData(List<LiveListEntity.Entity> data, List<FocusImageBannerModel> focusImages, List<CategoryTagModel> tagModels, List<PreviewBannerModel> previewImages, boolean isRefresh, EDataFrom eDataFrom);

		/**
		 * 获取数据失败
		 */
		void loadDataFailure(AHError error);

		/**
		 * 跳转至直播间
		 * @param liveId
		 */
		public void startLivingActivity(int liveId);
		
		public void startCommonBrowserActivity(String url);
		
		public void startSchemeActivity(String url);
		
		/**
		 * Two overloads open the bulletin detail screen, one from a full list entity and one from
		 * a bare topic id.
		 */
		public void startBulletinDetailActivity(LiveListEntity.Entity entity);
		
		public void startBulletinDetailActivity(int topicid);
	}

	public interface Presenter extends BasePresenter {
		/**
		 * 加载直播列表信息
		 * 
		 * @param eReadCachePolicy 缓存读取策略
		 * @param isLoadMore 是否加载更多
		 * @param isAddCache 是否将更多落入到本地缓存
		 */
		void loadLiveList(AHBaseServant.ReadCachePolicy eReadCachePolicy, boolean isLoadMore, boolean isAddCache);

		/**
		 * 是否加载更多完成，没有更多数据了
		 *
		 * @return boolean
		 */
		boolean isLoadMoreComplete();

		/**
		 * 获取直播列表数据
		 * @return
		 */
		List<LiveListEntity.Entity> getDatas();

		/**
		 * 获取某个item数据
		 * @param i 相对于列表第一项的位置
		 * @return
		 */
		LiveListEntity.Entity getItemData(int i);

		/**
		 * 根据id获取特定线索
		 * 
		 * @param id
		 * @return
		 */
		CategoryTagModel getLiveTag(int id);

		/**
		 * 获取选中的tab
		 * 
		 * @return
		 */
		CategoryTagModel getTagModel();

		/**
		 * 获取所有线索
		 * 
		 * @return
		 */
		List<CategoryTagModel> getLiveTags();

		boolean onBannerItemClick(FocusImageBannerModel bannerItem, int position);
		
		/**
		 * Both click handlers return a boolean to their caller; its meaning is left to the
		 * implementing presenter.
		 */
		boolean onItemClick(LiveListEntity.Entity entity, int position);
		
		List<HotLiveModel> getHotLiveData();
	}
}
