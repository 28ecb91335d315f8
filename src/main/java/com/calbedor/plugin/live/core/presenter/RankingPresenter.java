/*
 * Loads a room's ranking list through RankingListServant and hands it to a RankingView. The room
 * comes from the constructor or updateRoomInfo and is read again on each loadData call. onDestroy
 * clears the view reference, which the callbacks null-check, then cancels and releases the
 * servant.
 */
package com.calbedor.plugin.live.core.presenter;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.RankingView;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.RankingModel;
import com.calbedor.plugin.live.servant.RankingListServant;

import java.util.List;

public class RankingPresenter implements BasePresenter {

    private LiveRoomModel mLiveRoomModel;
    private RankingView mRankingView;
    private RankingListServant mRankingListServant;

    public RankingPresenter(RankingView rankingView, LiveRoomModel liveRoomModel){
        mRankingView = rankingView;
        mLiveRoomModel = liveRoomModel;
    }

    @Override
    public void onDestroy() {
        // Clearing the view before cancelling turns any later callback into a no-op through the
        // null checks.
        mRankingView = null;
        cancelRequestRankingList();
    }

    public void updateRoomInfo(LiveRoomModel liveRoomModel){
        mLiveRoomModel = liveRoomModel;
    }

    /**
     * 加载数据
     */
    public void loadData(){
        // Without a room model the id stays ""; otherwise getId is turned into text, so id 123
        // gives "123". The "10" argument is passed on unchanged.
        String roomId = "";
        if(mLiveRoomModel != null){
            roomId = String.valueOf(mLiveRoomModel.getId());
        }
        if(null == mRankingListServant){
            mRankingListServant = new RankingListServant();
        }
        mRankingListServant.getRankingList(roomId,"10", new ResponseListener<NetModel<List<RankingModel>>>(){

            @Override
            public void onReceiveData(NetModel<List<RankingModel>> result, EDataFrom dataFrom, Object tag) {
                if(mRankingView != null){
                    // The list is forwarded as-is; the return code is not checked and a null
                    // result reaches setData.
                    mRankingView.setData(result.getResult());
                }
            }
            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if(mRankingView != null){
                    mRankingView.loadDataFail("无法连接网络，加载失败");
                }
            }
        });
    }

    private void cancelRequestRankingList(){
        if(mRankingListServant != null){
            mRankingListServant.cancel();
            mRankingListServant = null;
        }
    }
}
