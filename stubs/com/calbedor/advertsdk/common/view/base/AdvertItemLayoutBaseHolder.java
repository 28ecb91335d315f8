// Stand-in for the host app's advert SDK AdvertItemLayoutBaseHolder: template holder of one advert layout. initView inflates
// getLayoutID(); bindData hands the advert's parts to the get*View hooks and setAddInfoView, and routes a tap on the row to
// AdvertSDKConfig.sAdvertViewClickListener.
package com.calbedor.advertsdk.common.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.util.HashMap;
import java.util.List;

public abstract class AdvertItemLayoutBaseHolder {

    protected Context mContext;
    protected View mRootView;

    public AdvertItemLayoutBaseHolder(Context context) {
        mContext = context;
    }

    protected abstract Integer getLayoutID();

    public void initView() {
        Integer layoutId = getLayoutID();
        if (layoutId != null && layoutId != 0) {
            mRootView = LayoutInflater.from(mContext).inflate(layoutId, null, false);
        }
    }

    public View getRootView() {
        return mRootView;
    }

    public View findView(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    public void bindData(final AdvertItemBean item, int position) {
        if (mRootView == null || item == null || item.addata == null) {
            return;
        }
        AdvertItemBean.AdvertDataBean data = item.addata;
        getBackgroundView(data.background);
        getTitleView(data.title);
        getImgView(data.img);
        getImgExtView(data.imgext);
        getImgsViewBeanMap(data.imgs);
        getImgsExtViewBeanMap(data.imgsext);
        setAddInfoView(data.addinfo);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdvertSDKConfig.sAdvertViewClickListener != null) {
                    AdvertSDKConfig.sAdvertViewClickListener.onClick(v, item.land);
                }
            }
        });
    }

    protected View getBackgroundView(AdvertCommonPartBean background) {
        return null;
    }

    protected View getTitleView(AdvertCommonPartBean title) {
        return null;
    }

    protected View getImgView(AdvertCommonPartBean img) {
        return null;
    }

    protected View getImgExtView(AdvertCommonPartBean imgExt) {
        return null;
    }

    protected HashMap<View, AdvertCommonPartBean> getImgsViewBeanMap(List<AdvertCommonPartBean> imgs) {
        return null;
    }

    protected HashMap<View, AdvertCommonPartBean> getImgsExtViewBeanMap(List<AdvertCommonPartBean> imgs) {
        return null;
    }

    protected void setAddInfoView(AdvertAddInfoBean addInfo) {
    }
}
