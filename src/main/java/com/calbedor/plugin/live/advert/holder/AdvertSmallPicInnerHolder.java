/*
 * Fills the advert_big_pic_ext_item layout from the parts of an ad, through hooks that the base
 * holder calls. The hooks set the title text, load the picture at a 0.5 ratio with a default
 * image, and show the publish date and the dsp name. The base holder's initView must run before
 * these hooks, because each one looks up its views with findView.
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
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdvertSmallPicInnerHolder extends AdvertItemLayoutBaseHolder {

    public AdvertSmallPicInnerHolder(Context context){
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
    }

    protected Integer getLayoutID() {
        return R.layout.advert_big_pic_ext_item;
    }

    /**
     * The title text is set, but the method returns null, unlike getImgView, which returns its
     * view.
     */
    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        TextView textView = (TextView)findView(R.id.advert_big_pic_ext_item_title);
        if (textView!=null&&advertTitleBean!=null){
            textView.setText(advertTitleBean.src);
        }
        return null;
    }

    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        AHCustomRatioImageView imgView = (AHCustomRatioImageView)findView(R.id.advert_big_pic_ext_item_pic);
        if (imgView!=null&&advertImgBean!=null){
            imgView.setDefaultImage(mContext.getResources().getDrawable(R.drawable.logo_default_small));
            // A ratio of 0.5 gives the picture a two-to-one shape, whichever side the ratio is
            // measured against.
            imgView.setRatio(0.5f);
            imgView.setImageUrl(advertImgBean.src);
        }
        return imgView;
    }

    /**
     * advertAddInfoBean and both views must be non-null, because none is checked here. An empty
     * pubtime clears the date, and an empty dspname hides the name view entirely.
     */
    protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean) {
        TextView pubTime = (TextView) findView(R.id.advert_big_pic_ext_item_date);
        CharLimitTextView shapeName = (CharLimitTextView) findView(R.id.advert_big_pic_ext_item_dsp);
        if (TextUtils.isEmpty(advertAddInfoBean.pubtime)){
            pubTime.setText("");
        }else{
            pubTime.setText(formateDate(advertAddInfoBean.pubtime));
        }
        if (!TextUtils.isEmpty(advertAddInfoBean.dspname)){
            shapeName.setVisibility(View.VISIBLE);
            shapeName.setText(advertAddInfoBean.dspname);
        }else{
            shapeName.setVisibility(View.GONE);
        }
    }

    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return findView(R.id.advert_item_root_layout);
    }

    /**
     * Returns "" for any parse or format failure, because the exception is swallowed and result
     * stays at its initial empty value.
     */
    private String formateDate(String date){
        long unixTimes;
        String format;
        String result = "";
        try {
            // The value returned for the "yyyy-MM-dd" input is used as the Date's millisecond
            // time.
            unixTimes = DateTimeUtil.dateToUnixTimestamp(date, "yyyy-MM-dd");
            Date date_ = new Date(unixTimes);
            // A single-letter field is used when the Date accessor returns a value under 10, and a
            // two-letter field otherwise. With "M-d", March 5 formats as "3-5".
            String mm = date_.getMonth() < 10 ? "M" : "MM";
            String dd = date_.getDay() < 10 ? "d" : "dd";
            format = mm+ "-" + dd;
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);
            result = df.format(date_);
        } catch (Exception e) {
        }
        return result;
    }
}
