package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.entity.LiveRoomModel;
import com.calbedor.plugin.live.entity.LiveSimpleRoomModel;

/**
 * 视频列表view接口
 * 
 */
public interface LiveView extends IView {
	
	/**
	 * 请求视频列表数据失败
	 *
	 * @param strTip	 提示语
	 */
    void requestLiveRoomInfoFail(String strTip);
	
	/**
	 * 请求视频列表数据成功之后传递到view
	 *
	 * @param listModel 视频列表数据
	 */
	void setLiveRoomModel(LiveRoomModel listModel);
	
	/**
	 * 请求数据数据失败
	 *
	 * @param strTip	 提示语
	 */
    void requestSimpleLiveRoomInfoFail(String strTip);
	
	/**
	 * 请求视频列表数据成功之后传递到view
	 *
	 * @param listModel 视频列表数据
	 */
	void setSimpleLiveRoomModel(LiveSimpleRoomModel listModel);
}
