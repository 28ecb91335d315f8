// Stand-in for the host app's advert SDK AdvertVisFuncViewPager: banner advert impression statistics (not reported here).
package com.calbedor.advertsdk.common.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;

public class AdvertVisFuncViewPager {

    private SparseArray<AdvertItemBean> mData;
    private boolean mForceVisibleOnAxisZ;

    public void setData(SparseArray<AdvertItemBean> data) {
        mData = data;
    }

    public void setForceVisibleOnAxisZ(boolean force) {
        mForceVisibleOnAxisZ = force;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }
}
