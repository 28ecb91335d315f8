/*
 * Reply to a send. returncode starts at -1, so it does not read as 0 when parsing never sets it.
 */
package com.calbedor.plugin.live.chatroom.model;

/**
 * 发送消息的返回
 * {"returncode":0,"message":"","result":{MessageModel}}
 */
public class AddMessageModel {

	private int returncode = -1;

	private MessageModel result;

	public int getReturncode() {
		return returncode;
	}

	public MessageModel getResult() {
		return result;
	}

}
