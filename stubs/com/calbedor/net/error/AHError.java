// Stand-in for the host's network library error object handed to ResponseListener.onFailure.
package com.calbedor.net.error;

public class AHError {

    /** HTTP status for HTTP errors, the ApiException code for parse errors, negative for others. */
    public int errorcode;
    public String errorMsg;
    public EErrorFrom errorFrom;

    public AHError() {
    }

    public AHError(int errorcode, String errorMsg, EErrorFrom errorFrom) {
        this.errorcode = errorcode;
        this.errorMsg = errorMsg;
        this.errorFrom = errorFrom;
    }

    @Override
    public String toString() {
        return "AHError{errorcode=" + errorcode + ", errorMsg=" + errorMsg + ", errorFrom=" + errorFrom + "}";
    }
}
