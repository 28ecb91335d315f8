/*
 * One received chat message, filled only by parsing since it has getters and no setters. Its
 * content is kept as a raw JSON string until it is turned into a ChatMessage.
 */
package com.calbedor.plugin.live.chatroom.model;

/**
 * 聊天室中的一条消息
 * {"messageId":"","objectName":"RC:TxtMsg","content":"{...}","receivedTime":0}
 * content 为消息的json（ChatMessage.getMessageContent()），receivedTime 为服务端收到消息的时间（毫秒）
 */
public class MessageModel {

	private String messageId;

	private String objectName;

	private String content;

	private long receivedTime;

	public String getMessageId() {
		return messageId;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getContent() {
		return content;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

}
