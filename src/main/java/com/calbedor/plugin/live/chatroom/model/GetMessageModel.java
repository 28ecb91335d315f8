/*
 * Reply to a message pull, holding a return code and a result with the next pull position and the
 * batch of messages.
 */
package com.calbedor.plugin.live.chatroom.model;

import java.util.List;

/**
 * 获取消息的返回
 * {"returncode":0,"message":"","result":{"oldestMessageId":"","messageList":[MessageModel]}}
 */
public class GetMessageModel {

	/**
	 * Starts at -1, so it does not read as 0 when parsing never sets it.
	 */
	private int returncode = -1;

	private ResultModel result;

	public int getReturncode() {
		return returncode;
	}

	public ResultModel getResult() {
		return result;
	}

	public static class ResultModel {

		/** 下次拉取消息时带上的位置 */
		private String oldestMessageId;

		private List<MessageModel> messageList;

		public String getOldestMessageId() {
			return oldestMessageId;
		}

		public List<MessageModel> getMessageList() {
			return messageList;
		}

	}

}
