/*
 * Connection step that loads the room's details through GetLiveRoomServan. It hands the whole
 * NetModel to the listener as success data, or records an error message and reports failure.
 */
package com.calbedor.plugin.live.core.interactor.connect;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.NetModel;
import com.calbedor.plugin.live.servant.GetLiveRoomServan;

public class GetRoomInfoState extends State {

    private String roomId;

    public GetRoomInfoState(String roomId) {
        this.roomId = roomId;
        setState(1);
    }

    @Override
    public void handle(Connect connect, final IConnectListener connectListener) {
        new GetLiveRoomServan(roomId).getRoomInfo(new ResponseListener<NetModel<LiveRoomModel>>() {
            @Override
            public void onReceiveData(NetModel<LiveRoomModel> doNetModel, EDataFrom eDataFrom, Object o) {
                // Success needs only isSuccess; the result inside is not checked. A listener may
                // therefore get a model with a null result, unlike LivingInteractor's
                // requestIsForbid, which rejects that case.
                if (doNetModel.isSuccess()) {
                    if (connectListener != null) {
                        connectListener.connectSuccess(GetRoomInfoState.this, doNetModel);
                    }
                } else {
                    if (connectListener != null) {
                        // A failed flag has no AHError to read from, so an empty message is
                        // recorded.
                        setErrorMsg("");
                        connectListener.connectFail(GetRoomInfoState.this);
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                if (connectListener != null) {
                    setErrorMsg(ahError != null ? ahError.errorMsg : "");
                    connectListener.connectFail(GetRoomInfoState.this);
                }
            }
        });
    }
}
