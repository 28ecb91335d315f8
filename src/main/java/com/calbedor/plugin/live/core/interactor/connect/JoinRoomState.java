/*
 * Connection step that joins the chat room through RYInitialization, passing defMessageCount on
 * with the room id. It reports success with null data, or failure with the error code's message.
 */
package com.calbedor.plugin.live.core.interactor.connect;

import com.calbedor.plugin.live.message.RYInitialization;

import io.rong.imlib.RongIMClient;

public class JoinRoomState extends State {

    private String roomId;

    private int defMessageCount;

    public JoinRoomState(String roomId, int defMessageCount) {
        this.roomId = roomId;
        this.defMessageCount = defMessageCount;
        setState(3);
    }

    @Override
    public void handle(Connect connect, final IConnectListener connectListener) {
        RYInitialization.getInstance().joinChatRoom(roomId, defMessageCount, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (connectListener != null) {
                    // Joining yields no data, so listeners receive null here.
                    connectListener.connectSuccess(JoinRoomState.this, null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (connectListener != null) {
                    // A null error code records an empty message; without a listener nothing is
                    // recorded.
                    setErrorMsg(errorCode != null ? errorCode.getMessage() : "");
                    connectListener.connectFail(JoinRoomState.this);
                }
            }
        });
    }
}
