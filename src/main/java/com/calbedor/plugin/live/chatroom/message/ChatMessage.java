package com.calbedor.plugin.live.chatroom.message;

import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.plugin.live.chatroom.MessageUser;

/**
 * 聊天室消息基类。
 * 子类需有公开的无参构造（MessageFactory.registerMessageType 用 newInstance 取 objectName），
 * 消息内容以json传输：发送时 getMessageContent() 把整个消息转成json，接收时 MessageFactory
 * 按 objectName 把 content 解析回对应的子类。
 * 公共字段：user 发送者，extra 附加信息（MessageExtra 的json字符串）。
 */
public abstract class ChatMessage {

	private MessageUser user;

	private String extra;

	/**
	 * 消息类型，如 "RC:TxtMsg"，不参与序列化
	 */
	public abstract String getObjectName();

	/**
	 * 发送用的消息内容
	 */
	public String getMessageContent() {
		// The whole object goes into the content, subclass fields included. Every field name in a
		// subclass becomes a json key that the receiving side maps back.
		return JsonUtils.object2Json(this);
	}

	public MessageUser getUser() {
		return user;
	}

	public void setUser(MessageUser user) {
		this.user = user;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
