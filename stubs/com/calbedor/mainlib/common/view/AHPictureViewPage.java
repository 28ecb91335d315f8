// Stand-in for the host app's mainlib AHPictureViewPage: a full-screen pager of pictures loaded from their urls through
// AHPictureView (so each shown picture is in AHPictureHelper's disk cache, where a save reads it), with page-change and
// single-tap callbacks.
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;

import java.util.ArrayList;
import java.util.List;

public class AHPictureViewPage extends FrameLayout {

    public interface OnAHPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface onSingleTapListener {
        void onSingleTap();
    }

    private final ViewPager mViewPager;
    private final List<PictureEntity> mPictures = new ArrayList<PictureEntity>();
    private boolean mLoadHD;
    private OnAHPageChangeListener mPageChangeListener;
    private onSingleTapListener mSingleTapListener;

    public AHPictureViewPage(Context context) {
        this(context, null);
    }

    public AHPictureViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new PictureAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Shows these pictures; with loadHD a picture that enables HD shows its high-definition url.
     */
    public void setData(List<PictureEntity> pictures, boolean loadHD) {
        mPictures.clear();
        if (pictures != null) {
            mPictures.addAll(pictures);
        }
        mLoadHD = loadHD;
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /** Selects a page; selecting the current page still reports onPageSelected once. */
    public void setCurrentItem(int position) {
        int before = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(position, false);
        if (before == mViewPager.getCurrentItem() && mPageChangeListener != null && !mPictures.isEmpty()) {
            mPageChangeListener.onPageSelected(before);
        }
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setOnAHPageChangeListener(OnAHPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setOnSingleTapListener(onSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    private String urlOf(PictureEntity entity) {
        if (mLoadHD && entity.isEnableHD() && !TextUtils.isEmpty(entity.getHighPic())) {
            return entity.getHighPic();
        }
        return entity.getBigImageUrl();
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AHPictureView imageView = new AHPictureView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSingleTapListener != null) {
                        mSingleTapListener.onSingleTap();
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setPictureUrl(urlOf(mPictures.get(position)));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
