/*
 * Shows a swipeable, full-screen gallery whose images and analytics ids come from
 * PictrueBrowserPresenter after it parses the launching intent; the presenter passes the list back
 * through initBrowserImageDatas. Page changes update an "n / total" title and report a page view,
 * taps slide the top and bottom bars out of view or back, and the download icon asks the presenter
 * to save the current item. Page-view reporting is handled here in onResume and onPause instead of
 * by the base class.
 */
package com.calbedor.plugin.live.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.common.view.AHPictureViewPage;
import com.calbedor.plugin.live.LiveBaseActivity;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.core.contract.PictrueBrowserContract;
import com.calbedor.plugin.live.core.presenter.PictrueBrowserPresenter;
import com.calbedor.plugin.live.util.PVUtil;

import java.util.List;

/***
 * 浏览图片
 */
public class PictureBrowserActivity extends LiveBaseActivity implements PictrueBrowserContract.View {

    private PictrueBrowserPresenter presenter;
    private AHCommonNavigationBar navigationBar;
    private AHPictureViewPage pictureBrowser;
    private RelativeLayout bottomBar;
    private ImageView downloadIcon;
    /**
     * Starts at -1 so the first onPageSelected call always differs, which sets the title and
     * reports a view.
     */
    private int mSelectedPosition = -1;

    @Override
    protected void onCreate(Bundle bundle) {
        // Placed before super.onCreate so the flag is already set when the base class initialises.
        setPvEnabled(false);
        super.onCreate(bundle);
        setContentView(R.layout.activity_picture_browser);
        presenter = new PictrueBrowserPresenter(this);
        initView();
        initListener();
        // Runs last, so the views and listeners already exist when the presenter handles the
        // intent.
        initData();
    }

    private void initView() {
        navigationBar = (AHCommonNavigationBar) findViewById(R.id.picture_content_title);
        navigationBar.setBackgroundColor(ContextCompat.getColor(this,R.color.color_801b1b1b));
        navigationBar.setLeftIcon(ContextCompat.getDrawable(this, R.drawable.icon_close_white));
        navigationBar.setTitleTextColor(Color.WHITE);
        navigationBar.show();
        pictureBrowser = (AHPictureViewPage) findViewById(R.id.picture_content_browser);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        downloadIcon = (ImageView) findViewById(R.id.picture_content_download);
    }

    private void initData() {
        presenter.parseIntent(getIntent());
    }

    private void initListener() {
        navigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pictureBrowser.setOnAHPageChangeListener(new AHPictureViewPage.OnAHPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Selecting the page that is already current does nothing; for example, moving to
                // index 2 shows "3 / total" once.
                if (mSelectedPosition != i) {
                    setMyTitle(i + 1);
                    PVUtil.begin_sowing_pic_view_click_pv(presenter.getUserId(), presenter.getAnchorId()
                            , presenter.getRoomId());
                }
                mSelectedPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.downloadImage(PictureBrowserActivity.this, pictureBrowser.getCurrentItem());
            }
        });
        pictureBrowser.setOnSingleTapListener(new AHPictureViewPage.onSingleTapListener() {
            @Override
            public void onSingleTap() {
                if(bottomBar!=null){
                    // A translation of 0 means the bar is visible: it slides from 0 down by its
                    // height. Otherwise it animates from its current offset back to 0. For a bar
                    // 120 px high, the first tap goes 0→120 and the second goes 120→0.
                    startAnimation(bottomBar,bottomBar.getTranslationY()==0?0:bottomBar.getTranslationY(),bottomBar.getTranslationY()==0?bottomBar.getHeight():0);
                }
                if(navigationBar!=null){
                    // Same toggle as the bottom bar, but using the negative height so the
                    // navigation bar slides upward off the screen.
                    startAnimation(navigationBar,navigationBar.getTranslationY()==0?0:navigationBar.getTranslationY(),navigationBar.getTranslationY()==0?-navigationBar.getHeight():0);
                }
            }
        });
    }

    /**
     * Animates translationY from start to end over 300 ms, and is shared by both bars.
     */
    void startAnimation(View tabs, float start, float end) {
        ValueAnimator va = ObjectAnimator.ofFloat(tabs, "translationY", new float[]{start, end});
        va.setDuration(300);
        va.start();
    }

    @Override
    public void setPresenter(PictrueBrowserContract.Presenter presenter) {

    }

    @Override
    public void showSaveImageMsg(int resId, boolean isSuccess) {
        String msg = getString(resId);
        if (isSuccess) {
            // Success and failure use different toast types; the message text is taken from the
            // resource id.
            AHCustomToast.makeTextShow(this, 1, msg);
        } else {
            AHCustomToast.makeTextShow(this, 2, msg);
        }
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void onResume() {
        // The view is reported only when the base class's isActivityPause() is true, and this
        // check runs before super.onResume.
        if (isActivityPause()) {
            PVUtil.begin_sowing_pic_view_click_pv(presenter.getUserId(), presenter.getAnchorId()
                    , presenter.getRoomId());//Activity PV 显示的时候上报数据
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Closes the page-view report opened in onResume before the base class pauses.
        PVUtil.end_pv();//Activity PV 结束的时候上报数据
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Guards against onCreate having stopped before the presenter was created.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void initBrowserImageDatas(List<PictureEntity> entityValues, int position) {
        // The data is set before the position, so the requested index is resolved against the new
        // list.
        pictureBrowser.setData(entityValues, true);
        pictureBrowser.setCurrentItem(position);
    }

    /**
     * Takes a 1-based position and divides it by the total the presenter reports.
     */
    private void setMyTitle(int postion) {
        int imagesTatalSize = presenter.getImagesTatalSize();
        navigationBar.setTitleText(postion + " / " + imagesTatalSize);
    }
}
