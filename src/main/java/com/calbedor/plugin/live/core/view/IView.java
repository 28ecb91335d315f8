/*
 * Base contract for views that can display a plain message.
 */
package com.calbedor.plugin.live.core.view;

/**
 * 自定义的view需要继承的父接口
 */
public interface IView {
	
    void showMessage(String msg);
}
