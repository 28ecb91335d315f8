/*
 * Reply chat message carrying the reply text plus the target and source users' ids, names and
 * icons, under a fixed type key. Getters exist only for the text and the two names; the ids and
 * icons have only setters.
 */
package com.calbedor.plugin.live.chatroom.message;

/**
 * 回复消息
 */
public class ReplyMessage extends ChatMessage {

	/**
	 * DanmakuPresenter.addDanmaku shows this text as the danmaku for a reply.
	 */
	private String replyContent;

	private String toUserId;

	private String toUserName;

	private String toUserIcon;

	private String fromUserId;

	private String fromUserName;

	private String fromUserIcon;

	@Override
	public String getObjectName() {
		return "AHLS:ReplyMsg";
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public void setToUserIcon(String toUserIcon) {
		this.toUserIcon = toUserIcon;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public void setFromUserIcon(String fromUserIcon) {
		this.fromUserIcon = fromUserIcon;
	}

}
