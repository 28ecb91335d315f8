// Stand-in for the host app's advert library BaseBanner: a banner of pages in a ViewPager (setSource, startScroll / stopScroll
// auto-advance, a tap reaches OnItemClickL with the item). Subclasses build a page in onCreateItemView.
package com.calbedor.advertlib.business.view.common.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseBanner extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(Object item, int position);
    }

    public interface OnBannerPrimaryItemListener {
        void setPrimaryItem(ViewGroup container, int position, Object object);
    }

    private static final long SCROLL_PERIOD = 5000L;

    protected final List<Object> mDatas = new ArrayList<Object>();
    protected final ViewPager mViewPager;
    private OnItemClickL mOnItemClickL;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScrolling;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            int count = mDatas.size();
            if (!mScrolling || count <= 1) {
                return;
            }
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            mHandler.postDelayed(this, SCROLL_PERIOD);
        }
    };

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = onCreateItemView(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null && position < mDatas.size()) {
                        mOnItemClickL.onItemClick(mDatas.get(position), position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** One page; subclasses show the item at this position. */
    protected View onCreateItemView(int position) {
        return new View(getContext());
    }

    public void setSource(List<?> source) {
        mDatas.clear();
        if (source != null) {
            mDatas.addAll(source);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void startScroll() {
        stopScroll();
        mScrolling = true;
        mHandler.postDelayed(mScrollTask, SCROLL_PERIOD);
    }

    public void stopScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
