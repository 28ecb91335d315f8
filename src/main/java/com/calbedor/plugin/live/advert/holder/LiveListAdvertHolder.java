/*
 * Binds a live-list advert row from advert_big_pic_ext_item: a title, a big picture, a publish
 * date shown as month-day, and an optional source name. Each override looks up its view by id and
 * fills it from the bean. The date goes through formateDate, which parses a yyyy-MM-dd string and
 * reformats it.
 */
package com.calbedor.plugin.live.advert.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertlib.business.view.common.CharLimitTextView;
import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.DateTimeUtil;
import com.calbedor.plugin.live.widget.PictureView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveListAdvertHolder extends AdvertItemLayoutBaseHolder {

    public LiveListAdvertHolder(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
    }

    protected Integer getLayoutID() {
        return R.layout.advert_big_pic_ext_item;
    }

    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        TextView titleView = (TextView) findView(R.id.advert_big_pic_ext_item_title);
        if (titleView != null && advertTitleBean != null && !TextUtils.isEmpty(advertTitleBean.src)) {
            titleView.setText(advertTitleBean.src);
        }

        return null;
    }

    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        PictureView imgView = (PictureView) findView(R.id.advert_big_pic_ext_item_pic);
        // Skips loading when src is empty; otherwise logo_default_small is passed as the
        // placeholder along with 2.0F.
        if(imgView != null && advertImgBean != null && !TextUtils.isEmpty(advertImgBean.src)) {
            imgView.setImageUrl(advertImgBean.src, R.drawable.logo_default_small, 2.0F);
        }

        return imgView;
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean) {
        // Handles the date and source views itself without the base add-info call. A null bean
        // leaves both views untouched.
        if (advertAddInfoBean != null) {
            TextView dateView = (TextView) findView(R.id.advert_big_pic_ext_item_date);
            CharLimitTextView dspView = (CharLimitTextView) findView(R.id.advert_big_pic_ext_item_dsp);
            if (dateView != null) {
                // An empty pubtime clears the date, so a reused row shows none.
                if (TextUtils.isEmpty(advertAddInfoBean.pubtime)) {
                    dateView.setText("");
                } else {
                    dateView.setText(formateDate(advertAddInfoBean.pubtime));
                }
            }
            if (dspView != null) {
                // When there is no name, the source view is hidden with GONE rather than
                // INVISIBLE, so it takes no room in the row.
                if (!TextUtils.isEmpty(advertAddInfoBean.dspname)) {
                    dspView.setVisibility(View.VISIBLE);
                    dspView.setText(advertAddInfoBean.dspname);
                } else {
                    dspView.setVisibility(View.GONE);
                }
            }
        }
    }

    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return findView(R.id.advert_item_root_layout);
    }


    /**
     * Returns the empty string if parsing or formatting throws, so callers can pass the result
     * straight to setText.
     */
    private String formateDate(String date) {
        String resultTime = "";
        try {
            long time = DateTimeUtil.dateToUnixTimestamp(date, "yyyy-MM-dd");
            Date mDate = new Date(time);
            String monthFormate = "MM";
            String dayFormate = "dd";
            // Pattern letters shrink to M or d when Date.getMonth() or Date.getDay() returns less
            // than 10. With both shortened, the pattern is M-d.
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
