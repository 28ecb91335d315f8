/*
 * Callbacks through which each connection step reports its outcome.
 */
package com.calbedor.plugin.live.core.interactor.connect;

public interface IConnectListener {

    void connectSuccess(State state, Object data);

    void connectFail(State state);
}
