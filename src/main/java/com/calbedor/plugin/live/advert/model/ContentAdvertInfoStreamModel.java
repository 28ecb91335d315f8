/*
 * Places ad items by position straight into a WrapperAdapter and an AdvertVisFuncAdapter held as
 * fields, with no view callback. onReceiveData filters items, maps each posindex through
 * getRealInsertPosition and builds an ad map and a statistics map. It hands the ad map to the
 * wrapper adapter and the statistics map to the visibility adapter. The insert position subtracts
 * one, adds the offset from setPostionOffset and clamps at zero. cancelSDKAdvert runs the base
 * cancel and then drops both adapter references.
 */
package com.calbedor.plugin.live.advert.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertlib.common.sdk.model.AdvertCommonModel;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

import java.util.List;

public class ContentAdvertInfoStreamModel extends AdvertCommonModel {

    /**
     * This field receives the ad map. It is set by both adapter constructors and nulled by
     * cancelSDKAdvert.
     */
    protected WrapperAdapter pAdvertAdapter;

    /**
     * This field receives the statistics map keyed by the same positions as the ad map.
     */
    protected AdvertVisFuncAdapter advertVisFuncAdapter;

    public AdvertVisFuncAdapter getAdvertVisFuncAdapter() {
        return advertVisFuncAdapter;
    }

    /**
     * This offset is added to every computed insert position; it starts at zero and changes only
     * through setPostionOffset.
     */
    private int offsetPos = 0;

    /**
     * 设置offSetPos的偏移量。插入位置是posindex - 1 + offsetPos
     */
    public void setPostionOffset(int offSetPos) {
        offsetPos = offSetPos;
    }

    /**
     * @param context 上下文，未使用
     */
    public ContentAdvertInfoStreamModel(Context context) {
    }

    /**
     * 默认的广告卡片带统计功能
     *
     * @param pAdvertAdapter 广告插入的适配器
     */
    public ContentAdvertInfoStreamModel(WrapperAdapter pAdvertAdapter,
                                        AdvertVisFuncAdapter advertVisFuncAdapter) {
        this.pAdvertAdapter = pAdvertAdapter;
        this.advertVisFuncAdapter = advertVisFuncAdapter;
    }

    /**
     * 默认的广告卡片带统计功能
     *
     * @param pAdvertAdapter           广告插入的适配器
     * @param pageInfo_visibleNotifyTag 用于广告卡片进入可视区做统计的标识
     */
    public ContentAdvertInfoStreamModel(WrapperAdapter pAdvertAdapter,
                                        String pageInfo_visibleNotifyTag) {
        this.pAdvertAdapter = pAdvertAdapter;
        // Builds the visibility adapter around the same WrapperAdapter, so both adapters index one
        // list.
        advertVisFuncAdapter = new AdvertVisFuncAdapter(pAdvertAdapter);
        advertVisFuncAdapter.setVisibleStatisticsTag(pageInfo_visibleNotifyTag);
    }

    @Override
    public void cancelSDKAdvert() {
        super.cancelSDKAdvert();
        if (pAdvertAdapter != null) {
            pAdvertAdapter = null;
        }
        if (advertVisFuncAdapter != null) {
            advertVisFuncAdapter = null;
        }
    }

    /**
     * Unlike AdvertInfoStreamModel, the statistics map here uses exactly the ad map's key. When
     * the result or its list is null or empty, neither adapter is touched.
     */
    public void onReceiveData(AdvertResultBean pAdvertResultBean, Object pExtraInfo) {
        List<AdvertItemBean> pAdvertList = pAdvertResultBean == null ? null
                : pAdvertResultBean.list;
        if (pAdvertList != null && pAdvertList.size() > 0) {
            SparseArray<AdvertItemBean> pAdvertVisFuncMap = new SparseArray<AdvertItemBean>();
            SparseArray<AdvertItemBean> pAdvertMap = new SparseArray<AdvertItemBean>();
            for (int i = 0; i < pAdvertList.size(); i++) {
                AdvertItemBean pAdvertItem = pAdvertList.get(i);
                if (pAdvertItem == null || TextUtils.isEmpty(pAdvertItem.areaid)) {
                    continue;
                }

                // Because of the clamp, posindex 0 and posindex 1 both map to key 0 when the
                // offset is 0; the later item overwrites the earlier one in each map.
                int insertPosition = getRealInsertPosition(pAdvertItem.posindex);
                if (isAddStatistics(pAdvertItem)) {
                    pAdvertVisFuncMap.put(insertPosition, pAdvertItem);
                }

                if (pAdvertItem.addata != null) {
                    pAdvertMap.put(insertPosition, pAdvertItem);
                }
            }

            if (pAdvertMap.size() != 0) {
                pAdvertAdapter.setData(pAdvertMap);
            } else {
                // The adapter gets null, not an empty array, when no kept item has addata.
                pAdvertAdapter.setData(null);
            }

            // The statistics map is set after the ad data, and it may be empty if isAddStatistics
            // rejects every item.
            advertVisFuncAdapter.setData(pAdvertVisFuncMap);
        }
    }

    /**
     * 获取广告插入位置，子类根据自己需求实现 默认是指定位置减1再加上偏移量，最小为0
     *
     * @param pPositionIndex
     * @return
     */
    protected int getRealInsertPosition(int pPositionIndex) {
        // Example: posindex 3 with offset 2 gives 4; posindex 1 with offset 0 gives 0; posindex 0
        // with offset 0 gives -1, clamped to 0.
        int insertPos = (pPositionIndex - 1 + offsetPos);
        if (insertPos < 0) {
            insertPos = 0;
        }
        return insertPos;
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
