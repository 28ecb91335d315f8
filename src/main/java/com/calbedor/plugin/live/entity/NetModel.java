/*
 * Wraps any response as a return code, a message and a typed result; isSuccess is true only when
 * the code equals SUCCESS.
 */
package com.calbedor.plugin.live.entity;

/**
 * 网络请求 json 数据外部框架
 * {
 * "returncode":0,
 * "message":"success",
 * "result":{}
 * }
 */
public class NetModel<T> extends BaseModel {
    public static final int SUCCESS = 0;
    /**
     * Starts at -1, so a body with no returncode is not reported as a success.
     */
    public int returncode = -1;
    public String message;
    public T result;

    public int getReturnCode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T res) {
        this.result = res;
    }

    public boolean isSuccess() {
        return returncode == SUCCESS;
    }
}
