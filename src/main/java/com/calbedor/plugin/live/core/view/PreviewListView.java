/*
 * Callbacks PreviewListPresenter drives: the fetched list or a load failure, and per-row booking
 * results that echo the position given to the request.
 */
package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.entity.PreviewListModel;

/**
 * loadDataFail receives an empty string from every call in PreviewListPresenter.
 */
public interface PreviewListView{

    /**
     * 请求开播列表成功
     */
    void addData(PreviewListModel previewListModel);

    /**
     * 请求开播列表失败
     */
    void loadDataFail(String message);

    /**
     * 预约直播成功
     */
    void subscribeSuccess(int position);

    /**
     * 预约直播失败
     */
    void subscribeFail(int position);

    /**
     * 请求取消预约直播成功
     */
    void cancelSubscribeSuccess(int position);

    /**
     * 请求取消预约直播失败
     */
    void cancelSubscribeFail(int position);

}
