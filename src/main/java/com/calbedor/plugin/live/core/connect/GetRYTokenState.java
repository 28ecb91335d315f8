/*
 * State code 4: asks GetRYTokenServant for a token for roomId. On success, the token string
 * becomes the connectSuccess result. On failure, the error text is stored first, or "" for a null
 * error, and then connectFail is called. With a null listener, both outcomes are dropped.
 */
package com.calbedor.plugin.live.core.connect;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.live.servant.GetRYTokenServant;

public class GetRYTokenState extends State {

	private String roomId;
	
	public GetRYTokenState(String roomId) {
		this.roomId = roomId;
		setState(4);
	}

	@Override
	public void handle(Connect connect, final IConnectListener connectListener) {
		GetRYTokenServant getTokenServant = new GetRYTokenServant();
		getTokenServant.getToken(roomId, new ResponseListener<String>() {
			@Override
			public void onReceiveData(String result, EDataFrom df, Object tag) {
				if(connectListener != null){
					connectListener.connectSuccess(GetRYTokenState.this, result);
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				if(connectListener != null){
					setErrorMsg(error != null ? error.errorMsg : "");
					connectListener.connectFail(GetRYTokenState.this);
				}
			}
		});
	}

}
