/*
 * Backs the category tab screen from data passed in an Intent. parserIntent stores the tag list
 * and shows it with the chosen position. generateFragments and getTitles then build one page and
 * one title per tag, in the same order. A missing list is replaced by an empty one, so those calls
 * return empty lists instead of failing.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calbedor.plugin.live.core.contract.LiveCategoryListContract;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.fragment.CategoryListFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryListPresenter implements LiveCategoryListContract.Presenter {
	private LiveCategoryListContract.View mView;
	private List<Fragment> fragments;
	private List<CategoryTagModel> tagModels;

	public CategoryListPresenter(LiveCategoryListContract.View view) {
		mView = view;
	}

	/**
	 * 解析设置数据
	 * 
	 * @param intent
	 */
	@Override
	public void parserIntent(Intent intent) {
		// The position defaults to 0 when the extra is absent, and the view is updated only when
		// the tag list extra is present.
		int selectedPosition = intent.getIntExtra("POSITION", 0);
		tagModels = intent.getParcelableArrayListExtra("LIVE_TAGS");
		if (tagModels != null) {
			mView.initResultData(tagModels, selectedPosition);
		}
	}

	/**
	 * 生成fragment集合
	 * 
	 * @return
	 */
	@Override
	public List<Fragment> generateFragments() {
		if (tagModels == null) {
			tagModels = new ArrayList<>();
		}
		// Each call builds a new list and replaces the stored one.
		fragments = new ArrayList<>(tagModels.size());
		for (CategoryTagModel model : tagModels) {
			Fragment fragment = CategoryListFragment.get(model);
			// Every page starts with its user-visible hint cleared.
			fragment.setUserVisibleHint(false);
			fragments.add(fragment);
		}
		return fragments;
	}

	/**
	 * 生成标题title集合
	 *
	 * @return
	 */
	@Override
	public List<String> getTitles() {
		if (tagModels == null) {
			tagModels = new ArrayList<>();
		}
		List<String> titles = new ArrayList<>(tagModels.size());
		for (CategoryTagModel tagModel : tagModels) {
			titles.add(tagModel.getName());
		}
		return titles;
	}

	/**
	 * 获取总的数据源
	 * 
	 * @return
	 */
	@Override
	public List<CategoryTagModel> getTagModels() {
		if (tagModels == null) {
			tagModels = new ArrayList<>();
		}
		return tagModels;
	}

	@Override
	public void onDestroy() {
	}
}
