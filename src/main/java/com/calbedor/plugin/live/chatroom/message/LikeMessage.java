/*
 * Chat message carrying only a like count, held as a String rather than a number, under a fixed
 * type key.
 */
package com.calbedor.plugin.live.chatroom.message;

/**
 * 点赞消息
 */
public class LikeMessage extends ChatMessage {

	private String likeCount;

	@Override
	public String getObjectName() {
		return "AHLS:LikeMsg";
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

}
