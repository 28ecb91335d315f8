/*
 * Callbacks a live-room screen implements, through IView, for loading room info, joining and
 * commenting results, error layers, closing, sharing, phone binding and chat-list updates. Methods
 * that query state (the first visible position, whether auto-scroll is on, whether the error layer
 * is showing) return values. Methods that act report an event or change the list.
 */
package com.calbedor.plugin.live.core.view;

import com.calbedor.plugin.live.entity.LiveRoomModel;

public interface LivingView extends IView {
	
	/**
	 * 加载房间信息
	 *
	 * @param entity liveRoomModel model类
	 */
	void onReceiveLiveRoomInfo(LiveRoomModel entity);
	
	/**
	 * 加入房间成功
	 *
	 */
	void onJoinRoomCallback();
	
	/**
	 * 获取房间信息失败
	 */
	void requestRoomInfoFail();
	
	/**
	 * 评论成功
	 */
	void onCommentSuccess();
	
	/**
	 * 发送消息失败
	 */
	void sendMessageFail(String strTip, boolean isGag);
	
	/**
	 * 显示错误提示层
	 */
	void showErrorLayout(int level, boolean isLive);
	
	
	/**
	 * 显示错误提示层，不带直播间层级
	 */
	void showErrorLayoutNoData(int level);
	
	/**
	 * 关闭页面
	 */
	void doFinish();
	
	/**
	 * 分享
	 */
	void share(String title, String content, String str, String str2);
	
	/**
	 * 前往绑定手机
	 */
	void startBindPhoneActivity();
	
	void scrollToPosition(int count);
	
	int getCurrentFirstPosition();
	
	boolean isAutoScroll();
	
	/**
	 * 判断是不是错误提示层
	 */
	boolean isErrorLayoutShow();
	
	/**
	 * 监听消息刷新情况
	 */
	void notifyDataSetChanged();
	
	/**
	 * Per-item counterparts to notifyDataSetChanged, each taking a single position.
	 */
	void notifyItemInserted(int position);
	
	void notifyItemRemoved(int position);
	
	void notifyItemDataChanged(int position);
	
	/**
	 * 消息更新提示
	 */
	void showNewMessageNotice();
}
