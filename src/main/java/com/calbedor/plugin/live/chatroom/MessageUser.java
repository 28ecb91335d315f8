/*
 * Plain bean for a message's sender, with a getter and setter for each of id, name and portrait.
 * Every field stays null until it is set or parsed.
 */
package com.calbedor.plugin.live.chatroom;

/**
 * 消息的发送者，随消息内容一起序列化：{"id":"","name":"","portrait":""}
 * id 为 "-1" 时是系统消息（见 MessageUtil.isSystem）
 */
public class MessageUser {

	private String id;

	private String name;

	private String portrait;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

}
