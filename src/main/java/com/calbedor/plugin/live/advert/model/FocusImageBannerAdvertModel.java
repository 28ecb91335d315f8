/*
 * Converts an ad result into position-keyed ad and statistics maps for the IAdvertSDKView callback
 * given at construction. The callback reference is null-checked before each call. Null items and
 * items with an empty areaid are skipped. Each kept item is keyed by getRealInsertPosition plus a
 * fixed extra shift for one specific areaid. It goes into the statistics map when isAddStatistics
 * allows and into the ad map when addata is present.
 */
package com.calbedor.plugin.live.advert.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertlib.common.sdk.model.AdvertCommonModel;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;

import java.util.List;

/**
 * 焦点大图广告的model
 */
public class FocusImageBannerAdvertModel extends AdvertCommonModel {

    public interface IAdvertSDKView {
        void setAdvertVisFuncData(SparseArray<AdvertItemBean> pAdvertMap);
        void setAdvertData(SparseArray<AdvertItemBean> pAdvertAdapter);
    }

    // view机制接口的UI回调
    private IAdvertSDKView mIAdvertSDKView;


    /**
     * @param iAdvertSDKView 供外部设置信息流UI的回调，这里通过广告的列表逐条插入到信息流中，
     *                       并且更新信息流的样式，及列表的刷新
     */
    public FocusImageBannerAdvertModel(IAdvertSDKView iAdvertSDKView) {
        this.mIAdvertSDKView = iAdvertSDKView;
    }

    /**
     * When the result or its list is null or empty, no callback is made and pExtraInfo is not
     * read.
     */
    public void onReceiveData(AdvertResultBean pAdvertResultBean, Object pExtraInfo) {
        List<AdvertItemBean> pAdvertList = pAdvertResultBean == null ? null : pAdvertResultBean.list;
        if (pAdvertList != null && pAdvertList.size() > 0) {
            SparseArray<AdvertItemBean> pAdvertVisFuncMap = new SparseArray<AdvertItemBean>();
            SparseArray<AdvertItemBean> pAdvertMap = new SparseArray<AdvertItemBean>();
            for (int i = 0; i < pAdvertList.size(); i++) {
                AdvertItemBean pAdvertItem = pAdvertList.get(i);
                if (pAdvertItem != null && !TextUtils.isEmpty(pAdvertItem.areaid)) {
                    // 获取真实插入广告的位置
                    int insertPosition = getRealInsertPosition(pAdvertItem.posindex);
                    // The shift is applied after getRealInsertPosition, so it stacks on any
                    // subclass override. With the default hook, posindex 2 becomes key 10 in both
                    // maps and may overwrite an item placed at 10 by another area.
                    if(pAdvertItem.areaid.equals("3688")){
                        //该广告位的位置后移8位。
                        insertPosition+=8;
                    }

                    // 这里需要判断广告是否需要做统计功能,如果符合相应的统计功能的条件要把广告内容添加进去
                    if (isAddStatistics(pAdvertItem)) {
                        // The statistics map uses the same key as the ad map; a later item at the
                        // same key wins.
                        pAdvertVisFuncMap.put(insertPosition, pAdvertItem);
                    }
                    if (pAdvertItem.addata != null) {
                        pAdvertMap.put(insertPosition, pAdvertItem);
                    }
                }
            }
            if (pAdvertMap.size() != 0) {
                if (mIAdvertSDKView != null) {
                    mIAdvertSDKView.setAdvertData(pAdvertMap);
                }
            } else {
                if (mIAdvertSDKView != null) {
                    // Null, not an empty array, is delivered when no kept item has addata.
                    mIAdvertSDKView.setAdvertData(null);
                }
            }
            if (mIAdvertSDKView != null) {
                // The statistics data is delivered after the ad data, even when the map is empty.
                mIAdvertSDKView.setAdvertVisFuncData(pAdvertVisFuncMap);
            }
        }

    }

    /**
     * 获取具体插入位置，子类根据自己需求实现
     *
     * @param pPositionIndex
     * @return
     */
    protected  int getRealInsertPosition(int pPositionIndex) {
        return pPositionIndex;
    }

    /**
     * 判断当前广告信息流是否需要添加统计功能
     *
     * @param pItemBean 服务器返回的广告信息
     * @return true 表示添加 false 不添加
     */
    protected boolean isAddStatistics(AdvertItemBean pItemBean) {
        return true;
    }
}
