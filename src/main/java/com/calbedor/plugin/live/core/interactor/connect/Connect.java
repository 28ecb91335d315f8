/*
 * Holds the current connection step and the listener it reports to. request runs the current
 * State's handle with this Connect and that listener, and setState or reset swaps in another step,
 * so a sequence of steps runs by changing state and calling request again.
 */
package com.calbedor.plugin.live.core.interactor.connect;

public class Connect {

    private State state;//各个步骤的方法参见  成员子类

    private boolean isShowErrorLayout;

    private IConnectListener connectListener;

    public Connect(State state, IConnectListener connectListener) {
        this.state = state;
        this.connectListener = connectListener;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isShowErrorLayout() {
        return isShowErrorLayout;
    }

    public void setShowErrorLayout(boolean showErrorLayout) {
        isShowErrorLayout = showErrorLayout;
    }

    /**
     * Does nothing while state is null; network-backed steps report back later through the
     * listener.
     */
    public void request() {
        if (state != null) {
            state.handle(this, connectListener);
        }
    }

    public void reset(State state, IConnectListener connectListener) {
        this.state = state;
        this.connectListener = connectListener;
    }
}
