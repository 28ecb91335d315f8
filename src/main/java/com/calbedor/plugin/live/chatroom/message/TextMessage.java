/*
 * Plain text chat message; its content is what DanmakuPresenter.addDanmaku shows as a live
 * danmaku.
 */
package com.calbedor.plugin.live.chatroom.message;

/**
 * 文字消息
 */
public class TextMessage extends ChatMessage {

	private String content;

	@Override
	public String getObjectName() {
		return "RC:TxtMsg";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
