// Stand-in for the host main library's servant exception: an error code and message thrown from parse hooks.
package com.calbedor.mainlib.common.net;

public class ApiException extends Exception {

    private final int mCode;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
