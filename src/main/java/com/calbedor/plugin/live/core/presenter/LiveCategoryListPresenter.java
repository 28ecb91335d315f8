/*
 * Turns the category tags passed in an Intent into one tab fragment and one title per tag for a
 * category list screen. parserIntent should run first to load the tags and the starting position.
 * Until then, every getter swaps a null tag list for an empty one, so the screen gets no tabs
 * instead of an error. Fragments and titles are built in the same tag order, so index i in both
 * lists refers to the same category.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calbedor.plugin.live.core.contract.LiveCategoryListContract;
import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.fragment.LiveCategoryListFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryListPresenter implements LiveCategoryListContract.Presenter {

    /**
     * Only used to hand the parsed tags and start position back to the screen.
     */
    private LiveCategoryListContract.View mView;
    private List<CategoryTagModel> tagModels;
    /**
     * Holds the list from the most recent generateFragments call; each call replaces it with new
     * fragments.
     */
    private List<Fragment> fragments;

    public LiveCategoryListPresenter(LiveCategoryListContract.View view) {
        this.mView = view;
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void parserIntent(Intent intent) {
        // Defaults to 0, the first tab, when the intent has no "POSITION" extra.
        int selectedPosition = intent.getIntExtra("POSITION", 0);
        this.tagModels = intent.getParcelableArrayListExtra("LIVE_TAGS");
        // With no "LIVE_TAGS" extra the view is never told to initialise, and tagModels stays null
        // until a getter replaces it.
        if (tagModels != null) {
            mView.initResultData(tagModels, selectedPosition);
        }
    }

    @Override
    public List<Fragment> generateFragments() {
        if (tagModels == null) {
            tagModels = new ArrayList<>();
        }
        fragments = new ArrayList<>(tagModels.size());
        for (CategoryTagModel model : tagModels) {
            Fragment fragment = LiveCategoryListFragment.get(model);
            // Fragments start out marked as not visible to the user.
            fragment.setUserVisibleHint(false);
            fragments.add(fragment);
        }
        return fragments;
    }

    @Override
    public List<String> getTitles() {
        if (tagModels == null) {
            tagModels = new ArrayList<>();
        }
        // Titles come out in tag order, matching the fragment list; for tags [A, B] this gives
        // titles [A's name, B's name].
        List<String> titles = new ArrayList<>(tagModels.size());
        for (CategoryTagModel model : tagModels) {
            titles.add(model.getName());
        }
        return titles;
    }

    @Override
    public List<CategoryTagModel> getTagModels() {
        if (tagModels == null) {
            tagModels = new ArrayList<>();
        }
        return tagModels;
    }
}
