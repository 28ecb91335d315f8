/*
 * Read-only response for an IM token request: returncode, message, and a result that holds the
 * token and the host.
 */
package com.calbedor.plugin.live.imlib.model;

/**
 * Description:获取im token的返回<br>
 * {"returncode":0,"message":"","result":{"token":"...","host":"..."}}
 */
public class GetTokenModel {

    /**
     * Starts at -1, so a response with no returncode filled in does not read as the success value
     * 0 shown in the sample.
     */
    private int returncode = -1;
    private String message;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String token;
        private String host;

        public String getToken() {
            return token;
        }

        public String getHost() {
            return host;
        }
    }
}
