package com.calbedor.plugin.live.core;

/**
 * View基类
 */

public interface BaseView<T> {

	/**
	 * View设置Presenter
	 * 
	 * @param presenter
	 */
	void setPresenter(T presenter);

	/**
	 * 展示一段消息
	 * 
	 * @param message
	 */
	void showMessage(String message);
}
