/*
 * Error value passed to client callbacks, made of a numeric code and a message. Fixed negative
 * codes mark the client's own failures, and getError builds a new error for one of those codes.
 */
package com.calbedor.plugin.live.chatroom;

public class LSIMError {

	/**
	 * All built-in codes are negative, so they never clash with the server codes of 50000000 or
	 * more that sendMessage passes through.
	 */
	public final static int TYPE_SEND_MESSAGE_ERROR = -5;
	public final static int TYPE_SEND_MESSAGE_NULL_ERROR = -4;
	public final static int TYPE_REQUEST_TOKEN_ERROR = -3;
	public final static int TYPE_PARAMETER_ERROR = -2;
	public final static int TYPE_UNKNOW_ERROR = -1;

	private int code;
	private String msg;

	public LSIMError(int code, String msg) {
		super();
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Any code not listed, including server codes, maps to TYPE_UNKNOW_ERROR. Each call returns a
	 * new object, so its setters affect no other error.
	 */
	public static LSIMError getError(int type){
		LSIMError errorCode ;
		switch (type) {
		case LSIMError.TYPE_SEND_MESSAGE_ERROR:
			errorCode = new LSIMError(TYPE_SEND_MESSAGE_ERROR, "发送消息错误");
			break;
		case LSIMError.TYPE_SEND_MESSAGE_NULL_ERROR:
			errorCode = new LSIMError(TYPE_SEND_MESSAGE_NULL_ERROR, "发送消息为null错误");
			break;
		case LSIMError.TYPE_REQUEST_TOKEN_ERROR:
			errorCode = new LSIMError(TYPE_REQUEST_TOKEN_ERROR, "请求token错误");
			break;
		case LSIMError.TYPE_PARAMETER_ERROR:
			errorCode = new LSIMError(TYPE_PARAMETER_ERROR, "参数错误");
			break;
		case LSIMError.TYPE_UNKNOW_ERROR:
			errorCode = new LSIMError(TYPE_UNKNOW_ERROR, "未知错误");
			break;
		default:
			errorCode = new LSIMError(TYPE_UNKNOW_ERROR, "未知错误");
			break;
		}
		return errorCode;
	}
}
