/*
 * Reads room and playback options from a launch Intent's URI. It fetches full or simplified room
 * data through two servants and pushes each result or failure text to a LiveView. The getters
 * return only defaults until parserScheme has run. The request methods take the room id as an
 * argument rather than reading the parsed field. Callbacks read mLiveView when the response
 * arrives, so once onDestroy clears it, late responses are dropped.
 */
package com.calbedor.plugin.live.core.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.core.view.LiveView;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.GetLiveRoomServan;
import com.calbedor.plugin.live.servant.GetSimpleRoomServant;

public class LivePresenter{

    /**
     * Starts at 1 and falls back to 1 whenever the liveStreaming parameter is not an integer;
     * mMediaCodec falls back to 0 the same way.
     */
    private int mIsLiveStreaming = 1;
    private int mMediaCodec;
    private LiveView mLiveView;
    private Context mContext;
    private String mVideoPath;
    private String mRoomId;

    public LivePresenter(Context context, LiveView liveView){
        mContext = context;
        mLiveView = liveView;
    }

    public void parserScheme(Intent intent){
        Uri uri = intent.getData();
        // With no URI or no host, nothing is parsed and every field keeps its current value.
        if (uri != null && uri.getHost() != null) {
            mRoomId = uri.getQueryParameter("roomid");
            mVideoPath = uri.getQueryParameter("videopath");
            try {
                // Integer.parseInt also throws NumberFormatException for a null string, so both
                // liveStreaming=abc and a missing liveStreaming parameter yield 1.
                mIsLiveStreaming = Integer.parseInt(uri.getQueryParameter("liveStreaming"));
            } catch (NumberFormatException e) {
                mIsLiveStreaming = 1;
            }
            try {
                mMediaCodec = Integer.parseInt(uri.getQueryParameter("mediaCodec"));
            } catch (NumberFormatException e) {
                mMediaCodec = 0;
            }
            // Only the room id is checked; an empty id shows a message on the view but does not
            // undo the other parsed values.
            if(TextUtils.isEmpty(mRoomId)){
                mLiveView.showMessage("房间号获取失败");
            }
        }
    }

    public void requestRoomInfo(final String roomId){
        GetLiveRoomServan getLiveRoomServan = new GetLiveRoomServan(roomId);
        getLiveRoomServan.getRoomInfo(new ResponseListener<NetModel<LiveRoomModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveRoomModel> netModel, EDataFrom eDataFrom, Object o) {
                // A successful response with a null result and an unsuccessful response both
                // report the same empty-room message, while onFailure reports a network-error
                // message instead.
                if(netModel.isSuccess()){
                    LiveRoomModel liveRoomModel = netModel.getResult();
                    if(liveRoomModel != null){
                        // mLiveView is read when the callback runs, so a response arriving after
                        // onDestroy reaches no view.
                        if(mLiveView != null){
                            mLiveView.setLiveRoomModel(liveRoomModel);
                        }
                    }else{
                        if(mLiveView != null){
                            mLiveView.requestLiveRoomInfoFail("房间信息为空");
                        }
                    }
                }else{
                    if(mLiveView != null){
                        mLiveView.requestLiveRoomInfoFail("房间信息为空");
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object data) {
                // The base listener's failure handling runs before the view is told.
                super.onFailure(error, data);
                if(mLiveView != null){
                    mLiveView.requestLiveRoomInfoFail("网络请求错误");
                }
            }
        });

    }


    /**
     * Same flow as requestRoomInfo, but for the simplified room model, using the view's
     * simple-room setter and failure callback.
     */
    public void requestSimpleRoomInfo(final String roomId){
        GetSimpleRoomServant getSimpleRoomServant = new GetSimpleRoomServant(roomId);
        getSimpleRoomServant.getRoomInfo(new ResponseListener<NetModel<LiveSimpleRoomModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveSimpleRoomModel> netModel, EDataFrom eDataFrom, Object o) {
                if(netModel.isSuccess()){
                    LiveSimpleRoomModel simpleLiveRoomModel = netModel.getResult();
                    if(simpleLiveRoomModel != null){
                        if(mLiveView != null){
                            mLiveView.setSimpleLiveRoomModel(simpleLiveRoomModel);
                        }
                    }else{
                        if(mLiveView != null){
                            mLiveView.requestSimpleLiveRoomInfoFail("房间信息为空");
                        }
                    }
                }else{
                    if(mLiveView != null){
                        mLiveView.requestSimpleLiveRoomInfoFail("房间信息为空");
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object data) {
                super.onFailure(error, data);
                if(mLiveView != null){
                    mLiveView.requestSimpleLiveRoomInfoFail("网络请求错误");
                }
            }
        });

    }

    /**
     * Clearing the view and context makes pending callbacks skip the view; the parsed room id,
     * path and flags stay readable afterward.
     */
    public void onDestroy(){
        mLiveView = null;
        mContext = null;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public int getmIsLiveStreaming() {
        return mIsLiveStreaming;
    }

    public int getmMediaCodec() {
        return mMediaCodec;
    }

}
