/*
 * Shows a ViewPager of banner pages and advances it with a posted Runnable on a fixed delay.
 * setSource copies the list into mSource, which the inner adapter reads for the page count and for
 * each page's image, label and click target. startScroll and stopScroll set the mIsScrolling flag
 * and post or cancel that Runnable, and detaching from the window cancels any pending turn.
 */
package com.calbedor.plugin.live.widget.banner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.entity.FocusImageBannerModel;
import com.calbedor.plugin.live.widget.PictureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Focus-image banner at the top of the live list: one item_banner page per source item (a
 * FocusImageBannerModel or an AdvertItemBean), turning to the next page every few seconds while
 * scrolling is started. A tap on a page goes to the OnItemClickL with its item and position.
 */
public class LiveFocusBanner extends FrameLayout {

    /**
     * Milliseconds before the first turn and between later turns.
     */
    private static final long SCROLL_INTERVAL = 5000;

    private ViewPager mViewPager;
    private List<Object> mSource = new ArrayList<>();
    private BaseBanner.OnItemClickL mOnItemClickL;
    private boolean mIsScrolling;

    /**
     * Each run turns one page and posts itself again, until mIsScrolling is false or fewer than
     * two items remain; the modulo wraps the last page to the first, e.g. with 3 items page 2 goes
     * to (2 + 1) % 3 = 0.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mSource.size();
            if (mIsScrolling && count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public LiveFocusBanner(Context context) {
        this(context, null);
    }

    public LiveFocusBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new BannerAdapter());
    }

    public void setOnItemClickL(BaseBanner.OnItemClickL onItemClickL) {
        this.mOnItemClickL = onItemClickL;
    }

    public void setSource(List<Object> source) {
        // Copies the list, so later changes to the caller's list do not reach the pager; null
        // gives an empty banner.
        mSource = source == null ? new ArrayList<Object>() : new ArrayList<>(source);
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public void startScroll() {
        // Clearing any queued run first keeps repeated calls from starting a second chain that
        // would turn pages twice as often.
        stopScroll();
        mIsScrolling = true;
        postDelayed(mScrollRunnable, SCROLL_INTERVAL);
    }

    public void stopScroll() {
        mIsScrolling = false;
        removeCallbacks(mScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the queued run is dropped; mIsScrolling keeps its value and no turn happens until
        // startScroll is called again.
        removeCallbacks(mScrollRunnable);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mSource.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which
            // keeps each page's captured item and position in step with mSource.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = LayoutInflater.from(getContext()).inflate(R.layout.item_banner, container, false);
            PictureView image = (PictureView) page.findViewById(R.id.banner_item_image);
            TextView label = (TextView) page.findViewById(R.id.banner_item_label);
            final Object item = mSource.get(position);
            String imageUrl = null;
            String title = null;
            // A FocusImageBannerModel gives cover and title, an AdvertItemBean gives only an image
            // from addata.img, and any other object gives a page with no image and no label.
            if (item instanceof FocusImageBannerModel) {
                imageUrl = ((FocusImageBannerModel) item).getCover();
                title = ((FocusImageBannerModel) item).getTitle();
            } else if (item instanceof AdvertItemBean) {
                AdvertItemBean bean = (AdvertItemBean) item;
                if (bean.addata != null && bean.addata.img != null) {
                    imageUrl = bean.addata.img.src;
                }
            }
            if (image != null) {
                image.setImageUrl(imageUrl, new ColorDrawable(0x00000000));
            }
            if (label != null) {
                label.setText(title);
                // A null title hides the label, as on every advert page.
                label.setVisibility(title == null ? View.GONE : View.VISIBLE);
            }
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(item, position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
