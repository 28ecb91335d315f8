// Stand-in for the host main library's URL builder: appends the URL-encoded parameters as a query string.
package com.calbedor.mainlib.common.util;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class URLFormatter {

    public enum EParamType {
        URL_PARAM
    }

    public enum EParamInfo {
        NULL
    }

    private final EParamType mType;
    private final EParamInfo mInfo;
    private final List<NameValuePair> mParams;
    private final String mBaseUrl;

    public URLFormatter(EParamType type, EParamInfo info, List<NameValuePair> params, String baseUrl) {
        mType = type;
        mInfo = info;
        mParams = params;
        mBaseUrl = baseUrl;
    }

    public String getFormatUrl() {
        StringBuilder sb = new StringBuilder(mBaseUrl == null ? "" : mBaseUrl);
        if (mParams == null || mParams.isEmpty()) {
            return sb.toString();
        }
        boolean hasQuery = sb.indexOf("?") >= 0;
        boolean first = true;
        for (NameValuePair pair : mParams) {
            if (pair == null || pair.getName() == null) {
                continue;
            }
            if (first && !hasQuery) {
                sb.append('?');
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            first = false;
            sb.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
