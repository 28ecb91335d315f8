/*
 * Declares a single teardown callback, onDestroy, for presenters.
 */
package com.calbedor.plugin.live.core.presenter;

public interface IPresenter {

    void onDestroy();
}
