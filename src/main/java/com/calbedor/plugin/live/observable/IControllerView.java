package com.calbedor.plugin.live.observable;

/**
 * @Description 调用此接口的View，即视频之上的View层
 */

public interface IControllerView {
    /**
     * @Description:视频播放完成回调
     */
	void onPlayerCompletion();
    
    /**
     * @Description 设置屏幕的方向
     * @param horizontal 是否水平方向
     */
	void setScreenOrientation(boolean horizontal);
}
