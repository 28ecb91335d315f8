// Stand-in for the host app's advert library AdvertInfoStreamModel: in-feed adverts; a result is put into the wrapping
// adapter and the statistics adapter by insert position (no advert arrives here, so the lists keep their content).
package com.calbedor.advertlib.common.sdk.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

import java.util.List;

public class AdvertInfoStreamModel extends AdvertCommonModel {

    private WrapperAdapter mAdvertAdapter;
    private AdvertVisFuncAdapter mVisFuncAdapter;

    public AdvertInfoStreamModel(WrapperAdapter advertAdapter, AdvertVisFuncAdapter visFuncAdapter) {
        mAdvertAdapter = advertAdapter;
        mVisFuncAdapter = visFuncAdapter;
    }

    @Override
    public void onReceiveData(AdvertResultBean result, Object extra) {
        List<AdvertItemBean> list = result == null ? null : result.list;
        if (list == null || list.isEmpty()) {
            return;
        }
        SparseArray<AdvertItemBean> visMap = new SparseArray<AdvertItemBean>();
        SparseArray<AdvertItemBean> advertMap = new SparseArray<AdvertItemBean>();
        for (AdvertItemBean item : list) {
            if (item == null || TextUtils.isEmpty(item.areaid)) {
                continue;
            }
            int position = getRealInsertPosition(item.posindex);
            if (isAddStatistics(item)) {
                visMap.put(position, item);
            }
            if (item.addata != null) {
                advertMap.put(position, item);
            }
        }
        if (mAdvertAdapter != null) {
            mAdvertAdapter.setData(advertMap.size() != 0 ? advertMap : null);
        }
        if (mVisFuncAdapter != null) {
            mVisFuncAdapter.setData(visMap);
        }
    }
}
