/*
 * Mutable holder for one chat room message: string identity, content and time fields, long
 * platform, duration and delay values, an int pauseseconds, a live play time string and a linked
 * ChatMessage. It has no logic; each getter returns whatever its setter last stored.
 */
package com.calbedor.plugin.live.entity;

import com.calbedor.plugin.live.chatroom.message.ChatMessage;

public class ChatRoomMessageModel {

	/**
	 * id : 消息id
	 * from_uid : 发送消息用户id
	 * msg_uid : 接收消息用户id
	 * ObjectName : 消息类别
	 * Content : 消息内容
	 * msg_time : 消息时间
	 */

	private int id;
	/**
	 * from_uid, msg_uid and msg_time are strings, so no parsing or format check happens here; only
	 * id is numeric.
	 */
	private String from_uid;
	private String msg_uid;
	private String ObjectName;
	private String Content;
	private String msg_time;

	private long platform;
	private long duration;
	private String livePlayTime;


	public long getPlatform() {
		return platform;
	}

	public void setPlatform(long platform) {
		this.platform = platform;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getLivePlayTime() {
		return livePlayTime;
	}

	public void setLivePlayTime(String livePlayTime) {
		this.livePlayTime = livePlayTime;
	}
	private long delay;

	/**
	 * The setter stores the reference it is given, so later changes to that ChatMessage object are
	 * visible through getChatMessage.
	 */
	private ChatMessage chatMessage;

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	public void setChatMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}

	public String getMsg_uid() {
		return msg_uid;
	}

	public void setMsg_uid(String msg_uid) {
		this.msg_uid = msg_uid;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	public String getObjectName() {
		return ObjectName;
	}

	public void setObjectName(String ObjectName) {
		this.ObjectName = ObjectName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}


	/**
	 * Like the long timing fields, it reads 0 until set, and no unit is fixed by this class.
	 */
	private int pauseseconds;

	public int getPauseseconds() {
		return pauseseconds;
	}

	public void setPauseseconds(int pauseseconds) {
		this.pauseseconds = pauseseconds;
	}

}
