/*
 * Defines the contract between the category tab screen and its presenter. The presenter reads the
 * tags from an Intent, builds one page and one title per tag, and passes the list and the
 * initially selected position to the view.
 */
package com.calbedor.plugin.live.core.contract;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.BaseView;
import com.calbedor.plugin.live.entity.CategoryTagModel;

import java.util.List;

public interface LiveCategoryListContract {
	public interface View extends BaseView<Presenter> {
		/**
		 * 展示加载的列表
		 * 
		 * @param tagModels 标签列表
		 * @param selectPosition 点击选中的标签位置
		 */
		void initResultData(List<CategoryTagModel> tagModels, int selectPosition);
	}

	public interface Presenter extends BasePresenter {
		/**
		 * 解析设置数据
		 * 
		 * @param intent
		 */
		void parserIntent(Intent intent);

		/**
		 * 生成fragment集合
		 * 
		 * @return
		 */
		List<Fragment> generateFragments();

		/**
		 * 生成标题title集合
		 * 
		 * @return
		 */
		List<String> getTitles();

		/**
		 * 获取总的数据源
		 * 
		 * @return
		 */
		List<CategoryTagModel> getTagModels();
	}
}
