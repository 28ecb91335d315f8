/*
 * Binds a danmu advert row from layout_danmu_advert. The root view serves as the background,
 * advert_content shows the title, and advert_image loads the picture; each view is looked up by id
 * and returned after filling.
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
import com.calbedor.plugin.live.widget.PictureView;

public class DanmuAdvertHolder extends AdvertItemLayoutBaseHolder {

    public DanmuAdvertHolder(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

    }

    protected Integer getLayoutID() {
        return R.layout.layout_danmu_advert;
    }

    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return findView(R.id.root_view);
    }

    /**
     * Shows the advert's title text in advert_content.
     */
    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        TextView titleView = (TextView) findView(R.id.advert_content);
        if (titleView != null && advertTitleBean != null && !TextUtils.isEmpty(advertTitleBean.src)) {
            titleView.setText(advertTitleBean.src);
        }
        return titleView;
    }

    /**
     * Loads whenever a bean is present, even with an empty src, passing a fully transparent
     * ColorDrawable as the placeholder.
     */
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        PictureView imageView = (PictureView) findView(R.id.advert_image);
        if (advertImgBean != null && imageView != null) {
            imageView.setImageUrl(advertImgBean.src, new ColorDrawable(0x00000000));
        }
        return imageView;
    }

    /**
     * Overridden only to call the base handling; no layout-specific add-info views are filled
     * here.
     */
    @Override
    protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean) {
        super.setAddInfoView(advertAddInfoBean);
    }
}
