/*
 * Serves fragments and titles by position from copies taken in the constructor.
 * FragmentStatePagerAdapter may drop off-screen pages, keep their state and call getItem again.
 * The page count follows the fragment list alone.
 */
package com.calbedor.plugin.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the category list, one per tag, with their titles, as the category presenter builds
 * them (generateFragments / getTitles).
 */
public class LiveListFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public LiveListFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
        if (titles != null) {
            mTitles.addAll(titles);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be fewer than fragments: with 3 fragments and 2 titles, the third tab shows
        // an empty string.
        if (position >= 0 && position < mTitles.size()) {
            return mTitles.get(position);
        }
        return "";
    }
}
