package com.calbedor.plugin.live.core;

/**
 * Presenter基类
 */

public interface BasePresenter {

	/**
	 * Presenter被销毁时调用
	 */
	void onDestroy();
}
