/*
 * State code 3: joins the chat room roomId and forwards defMessageCount to joinChatRoom. Success
 * reports a null result. An error stores the errorCode message, or "" for a null code, before
 * connectFail.
 */
package com.calbedor.plugin.live.core.connect;

import com.calbedor.plugin.live.message.RYInitialization;

import io.rong.imlib.RongIMClient;

public class JoinRoomState extends State {

	private String roomId;
	private int defMessageCount;
	public JoinRoomState(String roomId, int defMessageCount){
		this.roomId = roomId;
		this.defMessageCount = defMessageCount;
		setState(3);
	}

	@Override
	public void handle(Connect connect, final IConnectListener connectListener) {
		RYInitialization.getInstance().joinChatRoom(roomId, defMessageCount, new RongIMClient.OperationCallback() {
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				if(connectListener != null){
					setErrorMsg(errorCode != null ? errorCode.getMessage() : "");
					connectListener.connectFail(JoinRoomState.this);
				}
			}
			
			@Override
			public void onSuccess() {
				if(connectListener != null){
					connectListener.connectSuccess(JoinRoomState.this, null);
				}
			}
		});
	}

}
