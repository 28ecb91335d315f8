package com.calbedor.plugin.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a room screen (content, chat, comments, ranking ...) with their tab titles. The page
 * set can be replaced with setFragments; pages no longer in the set are dropped by the pager.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();

    /**
     * Without titles, getPageTitle returns null for every page.
     */
    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        setFragments(fragments, titles);
    }

    /** Copies both lists; the caller notifies the pager. */
    public void setFragments(ArrayList<Fragment> fragments, ArrayList<String> titles) {
        // Null lists become empty ones, so getCount and getPageTitle never see null.
        mFragments = fragments == null ? new ArrayList<Fragment>() : new ArrayList<>(fragments);
        mTitles = titles == null ? new ArrayList<String>() : new ArrayList<>(titles);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when no fragment with this position's item id exists yet.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /** Each page is told apart by its fragment, so a replaced set puts the right fragment at each position. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    /**
     * Every page is rebuilt when the set changes (a kept fragment is detached and attached again), so each page
     * builds its view again from the arguments the screen has just given it (a new room or state).
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be fewer than pages. Pages without a title get null.
        if (position >= 0 && position < mTitles.size()) {
            return mTitles.get(position);
        }
        return null;
    }
}
