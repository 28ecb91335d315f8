/*
 * Drives a list of upcoming live broadcasts. It fetches the list through PreviewListServan and
 * books or unbooks single rooms through one shared SetSubscribeRoomStartServant, reporting each
 * outcome to a PreviewListView. Both servants are created lazily on first use and reused
 * afterwards. Booking callbacks hand the caller's list position back unchanged so the view can
 * update that row. onDestroy sets mDestroy, which callbacks check before touching the view, then
 * cancels and releases both servants.
 */
package com.calbedor.plugin.live.core.presenter;

import android.text.TextUtils;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.core.BasePresenter;
import com.calbedor.plugin.live.core.view.PreviewListView;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.entity.PreviewListModel;
import com.calbedor.plugin.live.servant.PreviewListServan;
import com.calbedor.plugin.live.servant.SetSubscribeRoomStartServant;

public class PreviewListPresenter implements BasePresenter {

    /**
     * Created on the first getPreviewListData call and set back to null by cancelAllRequest, so a
     * later fetch builds a fresh one.
     */
    private PreviewListServan mPreviewListServan;
    private PreviewListView mPreviewListView;

    /**
     * Shared by requestSubscribe and requestCancelSubscribe; each call rewrites its room id and
     * second parameter (1 for subscribe, 0 for cancel) before sending.
     */
    private SetSubscribeRoomStartServant mSetSubscribeRoomStartServant;

    //Activity是否onDestroy了
    private boolean mDestroy = false;


    /**
     * The view reference is kept for the presenter's whole life and is not cleared in onDestroy;
     * mDestroy is what stops delivery instead.
     */
    public PreviewListPresenter(PreviewListView previewListView){
        this.mPreviewListView = previewListView;
    }

    public void getPreviewListData(){
        if(null == mPreviewListServan){
            mPreviewListServan = new PreviewListServan();
        }
        mPreviewListServan.getPreviewList(new ResponseListener<NetModel<PreviewListModel>>() {
            @Override
            public void onReceiveData(NetModel<PreviewListModel> data, EDataFrom dataFrom, Object tag) {
                // addData runs only with a non-null response, returnCode 0 and a non-null result,
                // and returns early so loadDataFail is not also called; for example returnCode 0
                // with a null result falls through to loadDataFail("").
                if(!mDestroy && mPreviewListView != null){
                    if(data != null) {
                        if(data.getReturnCode() == 0){
                            PreviewListModel previewListModel = data.getResult();
                            if(previewListModel != null){
                                mPreviewListView.addData(previewListModel);
                                return;
                            }
                        }
                    }
                    mPreviewListView.loadDataFail("");
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Every failure path passes an empty message, so the view cannot tell a network
                // failure from a rejected response.
                mPreviewListView.loadDataFail("");
            }

            @Override
            public void onCancel(Object tag) {
                super.onCancel(tag);
                // A cancelled request is reported to the view as a load failure as well.
                mPreviewListView.loadDataFail("");
            }
        });
    }

    /**
     * 请求预约直播
     */
    public void requestSubscribe(String roomId, final int position){
        // TextUtils.isEmpty treats null and "" alike, so a missing room id fails at once for that
        // position without any network call.
        if(TextUtils.isEmpty(roomId)){
            mPreviewListView.subscribeFail(position);
            return;
        }else{
            // The servant is built with the parameters on first use and updated through
            // setRequestParams afterwards.
            if(mSetSubscribeRoomStartServant == null){
                mSetSubscribeRoomStartServant = new SetSubscribeRoomStartServant(roomId,1);
            }else{
                mSetSubscribeRoomStartServant.setRequestParams(roomId,1);
            }
            // Each outcome ends in exactly one view call for this position while the screen is
            // alive: isSuccess picks success or failure, and a transport failure or cancellation
            // counts as failure.
            mSetSubscribeRoomStartServant.requestSubscribe(new ResponseListener<NetModel>() {
                @Override
                public void onReceiveData(NetModel data, EDataFrom dataFrom, Object tag) {
                    if(!mDestroy){
                        if(data.isSuccess()){
                            mPreviewListView.subscribeSuccess(position);
                        }else{
                            mPreviewListView.subscribeFail(position);
                        }
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    if(!mDestroy){
                        mPreviewListView.subscribeFail(position);
                    }
                }

                @Override
                public void onCancel(Object tag) {
                    super.onCancel(tag);
                    if(!mDestroy){
                        mPreviewListView.subscribeFail(position);
                    }
                }
            });
        }
    }

    /**
     * 请求取消预约直播
     */
    public void requestCancelSubscribe(String roomId, final int position){
        // Mirror of requestSubscribe: same empty-id short-circuit and shared servant, but the
        // second parameter is 0 and results go to the cancelSubscribe callbacks.
        if(TextUtils.isEmpty(roomId)){
            mPreviewListView.cancelSubscribeFail(position);
            return;
        }else{
            if(mSetSubscribeRoomStartServant == null){
                mSetSubscribeRoomStartServant = new SetSubscribeRoomStartServant(roomId,0);
            }else{
                mSetSubscribeRoomStartServant.setRequestParams(roomId,0);
            }
            mSetSubscribeRoomStartServant.requestSubscribe(new ResponseListener<NetModel>() {
                @Override
                public void onReceiveData(NetModel data, EDataFrom dataFrom, Object tag) {
                    if(!mDestroy){
                        if(data.isSuccess()){
                            mPreviewListView.cancelSubscribeSuccess(position);
                        }else{
                            mPreviewListView.cancelSubscribeFail(position);
                        }
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    if(!mDestroy){
                        mPreviewListView.cancelSubscribeFail(position);
                    }
                }

                @Override
                public void onCancel(Object tag) {
                    super.onCancel(tag);
                    if(!mDestroy){
                        mPreviewListView.cancelSubscribeFail(position);
                    }
                }
            });
        }
    }

    /**
     * The null checks make this harmless when a servant was never created or was already released.
     */
    private void cancelAllRequest(){
        if(mPreviewListServan != null){
            mPreviewListServan.cancel();
            mPreviewListServan = null;
        }
        if(mSetSubscribeRoomStartServant != null){
            mSetSubscribeRoomStartServant.cancel();
            mSetSubscribeRoomStartServant = null;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before cancelling so that callbacks checking mDestroy ignore anything
        // delivered during or after cancellation.
        mDestroy = true;
        cancelAllRequest();
    }
}
