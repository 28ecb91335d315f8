/*
 * Pairs numeric error codes with readable messages and keeps them as shared constants, grouped by
 * range. Codes 10000–10003 are general failures, 20000–20006 are connection failures and
 * 30001–30005 are message-validation failures. Each constant is a single static instance with
 * public setters. Calling setCode or setMessage on one therefore changes it for every caller that
 * holds that constant.
 */
package com.calbedor.plugin.live.imlib.core;

public class ErrorCode {

    //unknown errors
    public static final ErrorCode UNKNOWN_ERROR = new ErrorCode(10000, "unknown error");
    //unconnected
    public static final ErrorCode UNCONNECTED = new ErrorCode(10001, "unconnected");
    //network unavailable
    public static final ErrorCode NETWORK_UNAVAILABLE = new ErrorCode(10002, "network unavailable.");
    //parameter error
    public static final ErrorCode PARAMETER_ERROR = new ErrorCode(10003, "parameter error");
    //unknown errors
    public static final ErrorCode CONNECT_UNKNOWN_ERROR = new ErrorCode(20000, "connect unknown error");
    //token error
    public static final ErrorCode CONNECT_TOKEN_ERROR = new ErrorCode(20001, "connect token error");
    //parameter error
    public static final ErrorCode CONNECT_PARAMETER_ERROR = new ErrorCode(20002, "connect parameter error");
    //token invalid
    public static final ErrorCode CONNECT_TOKEN_EXPIRATION = new ErrorCode(20003, "connect token expiration");
    //account not exist
    public static final ErrorCode CONNECT_ACCOUNT_NOT_EXIST = new ErrorCode(20004, "connect account not exists");
    //account forbid
    public static final ErrorCode CONNECT_ACCOUNT_FORBID = new ErrorCode(20005, "connect account forbid");
    //connection closed
    public static final ErrorCode CONNECT_CLOSED = new ErrorCode(20006, "connect close");

    //message
    public static final ErrorCode MESSAGE_NULL_ERROR = new ErrorCode(30001, "message is null");
    /**
     * Message-validation codes continue from 30001, one for each checked field: target id,
     * content, object name and local path.
     */
    public static final ErrorCode MESSAGE_TARGETID_ERROR = new ErrorCode(30002, "message targetid error");
    public static final ErrorCode MESSAGE_CONTENT_ERROR = new ErrorCode(30003, "message content error");
    public static final ErrorCode MESSAGE_OBJECTNAME_ERROR = new ErrorCode(30004, "message objectname error");
    public static final ErrorCode MESSAGE_LOCALPATH_ERROR = new ErrorCode(30005, "message localpath error");

    /**
     * Neither field is final, so the setters below can replace the values after construction.
     */
    private int code;
    private String message;

    /**
     * Nothing here checks that a code is unique, so two instances built with the same number
     * cannot be told apart by getCode.
     */
    public ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
