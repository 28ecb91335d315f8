/*
 * Holds a fixed list of ready-made page views and attaches the one for a position when the pager
 * asks for it. The view itself serves as the page key.
 */
package com.calbedor.plugin.live.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the gift panel (paid gifts, backpack): ready-made views with their tab titles.
 */
public class GiftPageAdapter extends PagerAdapter {

    private List<String> mTitles = new ArrayList<>();
    private List<View> mPages = new ArrayList<>();

    public GiftPageAdapter(List<String> titles, List<View> pages) {
        if (titles != null) {
            mTitles.addAll(titles);
        }
        if (pages != null) {
            mPages.addAll(pages);
        }
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mPages.get(position);
        // A page removed by destroyItem stays in the list and is attached again later. Any
        // leftover parent is detached first, because a view can have only one parent.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list for reuse.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= 0 && position < mTitles.size()) {
            return mTitles.get(position);
        }
        return null;
    }
}
