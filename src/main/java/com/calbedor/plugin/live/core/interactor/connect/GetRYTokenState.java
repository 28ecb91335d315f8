/*
 * Connection step that fetches a chat token for the room through GetRYTokenServant. It hands the
 * token string to the listener as success data, or reports failure with the error's message.
 */
package com.calbedor.plugin.live.core.interactor.connect;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.servant.GetRYTokenServant;

public class GetRYTokenState extends State {

    private String roomId;

    public GetRYTokenState(String roomId) {
        this.roomId = roomId;
        // Code 4 is what distinguishes this step from the other State subclasses.
        setState(4);
    }

    @Override
    public void handle(Connect connect, final IConnectListener connectListener) {
        new GetRYTokenServant().getToken(roomId, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                if (connectListener != null) {
                    connectListener.connectSuccess(GetRYTokenState.this, s);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                // A null AHError records an empty message, and nothing is recorded when there is
                // no listener.
                if (connectListener != null) {
                    setErrorMsg(ahError != null ? ahError.errorMsg : "");
                    connectListener.connectFail(GetRYTokenState.this);
                }
            }
        });
    }
}
