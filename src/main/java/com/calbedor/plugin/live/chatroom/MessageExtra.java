/*
 * Setter-only holder for a message's flag, status, identifier and orientation. Orientation stays 0
 * when never set, which is neither of the two values listed for it.
 */
package com.calbedor.plugin.live.chatroom;

/**
 * 消息的附加信息，转成json字符串后放在消息的extra字段中：
 * {"flag":"","status":"","identifier":"android","orientation":1}
 */
public class MessageExtra {

	private String flag;

	private String status;

	private String identifier;

	/** 1 竖屏，2 横屏 */
	private int orientation;

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

}
