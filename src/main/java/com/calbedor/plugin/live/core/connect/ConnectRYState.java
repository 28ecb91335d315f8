/*
 * State code 2: connects to the RongIMClient service with a token on the SINGLETHREADEXECUTOR.
 * handle therefore returns before the outcome arrives. Success passes the user id to
 * connectSuccess. Failures store an error text before calling connectFail, so the listener can
 * read it through this state.
 */
package com.calbedor.plugin.live.core.connect;

import com.calbedor.plugin.live.message.RYInitialization;

import io.rong.imlib.RongIMClient;

public class ConnectRYState extends State {

	private String token;
	
	public ConnectRYState(String token) {
		this.token = token;
		setState(2);
	}

	@Override
	public void handle(Connect connect, final IConnectListener connectListener) {
		SINGLETHREADEXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				RYInitialization.getInstance().connect(token, new RongIMClient.ConnectCallback() {
					@Override
					public void onTokenIncorrect() {
						// When no listener is given, the error message is not recorded either.
						if(connectListener != null){
							setErrorMsg("onTokenIncorrect");
							connectListener.connectFail(ConnectRYState.this);
						}
					}
					
					@Override
					public void onSuccess(String userId) {
						if(connectListener != null){
							connectListener.connectSuccess(ConnectRYState.this, userId);
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						if(connectListener != null){
							// A null errorCode is stored as "".
							setErrorMsg(errorCode != null ? errorCode.getMessage() : "");
							connectListener.connectFail(ConnectRYState.this);
						}
					}
				});
			}
		});
	}
}
