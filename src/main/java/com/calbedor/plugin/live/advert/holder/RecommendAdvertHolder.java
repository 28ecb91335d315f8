/*
 * Binds a live recommend advert row from layout_recommend_advert: a title, one thumbnail sized
 * from a fixed 112dp width, a background root view and a publish date. getImgView and
 * getImgExtView share the same thumbnail view and differ only in its height, 16:9 versus 4:3. The
 * width is fixed at construction, and dates pass through formateDate to come out as month-day.
 */
package com.calbedor.plugin.live.advert.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.DateTimeUtil;
import com.calbedor.plugin.live.util.ScreenUtil;
import com.calbedor.plugin.live.widget.PictureView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 直播推荐广告 ViewHolder
 */
public class RecommendAdvertHolder extends AdvertItemLayoutBaseHolder {

    private int mImageWidth;
    private int mImageHeight;

    public RecommendAdvertHolder(Context context) {
        super(context);
        // Done in the constructor because the width depends only on the context, not on the
        // advert.
        initImageSize(context);
    }

    private void initImageSize(Context context){
        mImageWidth = ScreenUtil.dp2Px(context,112);
        mImageHeight = mImageWidth / 4 * 3;
    }

    @Override
    public void initView() {
        super.initView();
    }

    protected Integer getLayoutID() {
        return R.layout.layout_recommend_advert;
    }

    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        TextView titleView = (TextView) findView(R.id.advert_title);
        if(titleView != null && advertTitleBean != null && !TextUtils.isEmpty(advertTitleBean.src)){
            titleView.setText(advertTitleBean.src);
        }
        return titleView;
    }

    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        PictureView imageView = (PictureView) findView(R.id.advert_thumb);
        if (imageView != null && advertImgBean != null) {
            imageView.getLayoutParams().width = mImageWidth;
            // Integer division runs first: if dp2Px gives 336, the height is 336 / 16 * 9 = 21 * 9
            // = 189.
            imageView.getLayoutParams().height = mImageWidth / 16 * 9;
            // Loads whenever the bean exists, even with an empty src, passing a fully transparent
            // ColorDrawable as the placeholder.
            imageView.setImageUrl(advertImgBean.src, new ColorDrawable(0x00000000));
        }
        return imageView;
    }

    protected View getImgExtView(AdvertCommonPartBean advertImgExtBean) {
        PictureView imageView = (PictureView) findView(R.id.advert_thumb);
        if (imageView != null && advertImgExtBean != null) {
            imageView.getLayoutParams().width = mImageWidth;
            // Same width as the thumbnail but at 4:3; for example, 336 / 4 * 3 = 84 * 3 = 252.
            imageView.getLayoutParams().height = mImageWidth / 4 * 3;
            imageView.setImageUrl(advertImgExtBean.src, new ColorDrawable(0x00000000));
        }
        return imageView;
    }

    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return findView(R.id.root_view);
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean) {
        // Base add-info handling runs before the date view is filled. A null bean leaves the date
        // untouched, while an empty pubtime clears it.
        super.setAddInfoView(advertAddInfoBean);
        TextView dateView = (TextView) findView(R.id.advert_date);
        if (dateView != null && advertAddInfoBean != null) {
            if (TextUtils.isEmpty(advertAddInfoBean.pubtime)) {
                dateView.setText("");
            } else {
                dateView.setText(formateDate(advertAddInfoBean.pubtime));
            }
        }
    }

    /**
     * Parses the yyyy-MM-dd string through DateTimeUtil, then formats month and day with a
     * CHINA-locale SimpleDateFormat. Returns the empty string if anything throws.
     */
    private String formateDate(String date) {
        String resultTime = "";
        try {
            long time = DateTimeUtil.dateToUnixTimestamp(date, "yyyy-MM-dd");
            Date mDate = new Date(time);
            String monthFormate = "MM";
            String dayFormate = "dd";
            // Pattern letters shrink to M or d when Date.getMonth() or Date.getDay() returns less
            // than 10, giving patterns that range from MM-dd down to M-d.
            if (mDate.getMonth() < 10) {
                monthFormate = "M";
            }
            if (mDate.getDay() < 10) {
                dayFormate = "d";
            }
            String formateStr = monthFormate + "-" + dayFormate;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formateStr, Locale.CHINA);
            resultTime = simpleDateFormat.format(mDate);
        } catch (Exception e) {

        }
        return resultTime;
    }

}
