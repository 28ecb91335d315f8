/*
 * State code 1, whose handle does nothing, so request() reports no result.
 */
package com.calbedor.plugin.live.core.connect;

public class ConnectInitialState extends State {

	public ConnectInitialState(){
		setState(1);
	}
	
	@Override
	public void handle(Connect connect, IConnectListener connectListener) {
		
	}

}
