package com.calbedor.plugin.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calbedor.plugin.live.entity.CategoryTagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the live list home: one page per tag, titled with the tag's name. The home shows its
 * own list under the tab bar and keeps the pager hidden, so the pager only drives the tab bar
 * and each page is a blank fragment.
 */
public class LiveListFragmentAdapterNew extends FragmentStatePagerAdapter {

    private List<CategoryTagModel> mTagModels = new ArrayList<>();

    public LiveListFragmentAdapterNew(FragmentManager fm, List<CategoryTagModel> tagModels) {
        super(fm);
        if (tagModels != null) {
            mTagModels.addAll(tagModels);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh empty Fragment is enough because the home never shows page content. Only the
        // count and the titles feed the tab bar.
        return new Fragment();
    }

    @Override
    public int getCount() {
        return mTagModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position comes from the pager, within 0..getCount()-1. A tag with no name gives a
        // blank tab.
        return mTagModels.get(position).getName();
    }
}
