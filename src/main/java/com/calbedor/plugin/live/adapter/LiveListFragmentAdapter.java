package com.calbedor.plugin.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calbedor.plugin.live.entity.CategoryTagModel;
import com.calbedor.plugin.live.fragment.CategoryListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One category list page per tag, titled with the tag's name.
 */
public class LiveListFragmentAdapter extends FragmentStatePagerAdapter {

    private List<CategoryTagModel> mTagModels = new ArrayList<>();

    public LiveListFragmentAdapter(FragmentManager fm, List<CategoryTagModel> tagModels) {
        super(fm);
        if (tagModels != null) {
            mTagModels.addAll(tagModels);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return CategoryListFragment.get(mTagModels.get(position));
    }

    @Override
    public int getCount() {
        return mTagModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTagModels.get(position).getName();
    }
}
