/*
 * The callback each State uses to report its outcome, with the reporting state passed as the first
 * argument.
 */
package com.calbedor.plugin.live.core.connect;

public interface IConnectListener {
	/**
	 * The result depends on the state: a token string, a user id, or null after joining a room.
	 */
	void connectSuccess(State state, Object result); 
	void connectFail(State state);
}
