// Stand-in for the host app's commonlib AHViewPagerTabBar: a tab strip bound to a ViewPager. It shows the adapter's page
// titles, a tap selects the page, and page changes move the selection and reach the caller's OnPageChangeListener.
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AHViewPagerTabBar extends AHBaseSlidingTabBar {

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setSelectedPosition(position);
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public AHViewPagerTabBar(Context context) {
        super(context);
    }

    public AHViewPagerTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mDataSetObserver);
            mPagerAdapter = null;
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        mPagerAdapter = viewPager.getAdapter();
        if (mPagerAdapter != null) {
            mPagerAdapter.registerDataSetObserver(mDataSetObserver);
        }
        viewPager.addOnPageChangeListener(mPageListener);
        mSelectedPosition = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    private void notifyDataSetChanged() {
        List<CharSequence> titles = new ArrayList<CharSequence>();
        if (mPagerAdapter != null) {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                CharSequence title = mPagerAdapter.getPageTitle(i);
                titles.add(title != null ? title : "");
            }
        }
        setTabTitles(titles);
    }

    /** A tap moves the pager; the selection then follows onPageSelected. */
    @Override
    protected void onTabClick(int position, View view) {
        super.onTabClick(position, view);
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
    }
}
