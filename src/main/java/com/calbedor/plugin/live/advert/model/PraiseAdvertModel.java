/*
 * Builds two SparseArrays keyed by insert position from an ad result: one for items to count for
 * statistics and one for items carrying addata. It hands both to the IAdvertSDKView callback given
 * at construction. Null items and items with an empty areaid are skipped. getRealInsertPosition
 * and isAddStatistics are overridable hooks; their defaults keep the raw posindex and count every
 * kept item.
 */
package com.calbedor.plugin.live.advert.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertlib.common.sdk.model.AdvertCommonModel;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;

import java.util.List;

/**
 * 点赞广告model
 */
public class PraiseAdvertModel extends AdvertCommonModel {
    public interface IAdvertSDKView {
        void setAdvertVisFuncData(SparseArray<AdvertItemBean> pAdvertMap);
        void setAdvertData(SparseArray<AdvertItemBean> pAdvertAdapter);
    }

    // view机制接口的UI回调
    private PraiseAdvertModel.IAdvertSDKView mIAdvertSDKView;

    /**
     * @param iAdvertSDKView 供外部设置信息流UI的回调，这里通过广告的列表逐条插入到信息流中，
     *                       并且更新信息流的样式，及列表的刷新
     */
    public PraiseAdvertModel(PraiseAdvertModel.IAdvertSDKView iAdvertSDKView) {
        this.mIAdvertSDKView = iAdvertSDKView;
    }

    /**
     * A null result, null list or empty list leaves both maps undelivered, so the view keeps its
     * earlier state.
     */
    public void onReceiveData(AdvertResultBean pAdvertResultBean, Object pExtraInfo) {
        List<AdvertItemBean> pAdvertList = pAdvertResultBean == null ? null : pAdvertResultBean.list;
        if (pAdvertList != null && pAdvertList.size() > 0) {
            SparseArray<AdvertItemBean> pAdvertVisFuncMap = new SparseArray<AdvertItemBean>();
            SparseArray<AdvertItemBean> pAdvertMap = new SparseArray<AdvertItemBean>();
            for (int i = 0; i < pAdvertList.size(); i++) {
                AdvertItemBean pAdvertItem = pAdvertList.get(i);
                if (pAdvertItem == null || TextUtils.isEmpty(pAdvertItem.areaid)) {
                    continue;
                }
                //获取真实插入广告的位置
                int insertPosition = getRealInsertPosition(pAdvertItem.posindex);
                //这里需要判断广告是否需要做统计功能,如果符合相应的统计功能的条件要把广告内容添加进去
                if (isAddStatistics(pAdvertItem)) {
                    // Keys are shared between the two maps; a duplicate position replaces the
                    // earlier item in each.
                    pAdvertVisFuncMap.put(insertPosition, pAdvertItem);
                }

                if (pAdvertItem.addata != null) {
                    pAdvertMap.put(insertPosition, pAdvertItem);
                }
            }
            if (pAdvertMap.size() != 0) {
                mIAdvertSDKView.setAdvertData(pAdvertMap);
            } else {
                // The callback gets null rather than an empty array when no kept item has addata.
                mIAdvertSDKView.setAdvertData(null);
            }
            // The statistics map is sent after the ad map, even when it is empty.
            mIAdvertSDKView.setAdvertVisFuncData(pAdvertVisFuncMap);
        }
    }

    /**
     * 获取具体插入位置，子类根据自己需求实现
     *
     * @param pPositionIndex
     * @return 默认是请求参数中指定的位置
     */
    protected  int getRealInsertPosition(int pPositionIndex) {
        // There is no offset or clamp here, so zero or negative posindex values are used as keys
        // unchanged.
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
