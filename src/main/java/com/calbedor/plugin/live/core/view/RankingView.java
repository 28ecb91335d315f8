package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.entity.RankingModel;

import java.util.List;

/**
 * Callbacks from RankingPresenter; setData replaces the list and addData appends to it.
 */
public interface RankingView {

    /**
     * 加载数据成功
     * @param rankingModels
     */
    void setData(List<RankingModel> rankingModels);

    /**
     * 添加数据成功
     * @param rankingModels
     */
    void addData(List<RankingModel> rankingModels);

    /**
     * 加载数据失败
     * @param msg
     */
    void loadDataFail(String msg);
}
