/*
 * Holds the current connection step as a State and runs it on request(). Each state reports
 * success or failure to the IConnectListener passed in. reset swaps both the step and the listener
 * between calls. The isShowErrorLayout flag is only stored here, for callers to read.
 */
package com.calbedor.plugin.live.core.connect;

public class Connect {

	private State state;
	private IConnectListener connectListener;
	private boolean isShowErrorLayout;
	
	public Connect(State state, IConnectListener connectListener){
		this.state = state;
		this.connectListener = connectListener;
	}
	
	public State getState(){
		return state;
	}

	public void setState(State state){
		this.state = state;
	} 
	
	public boolean isShowErrorLayout() {
		return isShowErrorLayout;
	}

	public void setShowErrorLayout(boolean isShowErrorLayout) {
		this.isShowErrorLayout = isShowErrorLayout;
	}

	/**
	 * With no state set, this does nothing, so no listener call happens.
	 */
	public void request(){
		if(state != null){
			state.handle(this, connectListener);
		}
	}
	
	public void reset(State state, IConnectListener connectListener){
		this.state = state;
		this.connectListener = connectListener;
	}
}
