// Stand-in for the host main library's request signing: adds a timestamp and a deterministic MD5 signature
// (the real algorithm and secret are not part of this project).
package com.calbedor.mainlib.common.util;

import org.apache.http.NameValuePair;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignHelper {

    /** The parameters as a form map, plus "_timestamp" (seconds) and "_sign" over all of them. */
    public static Map<String, String> makePostParamsWithTimeStamp(List<NameValuePair> params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair != null && pair.getName() != null) {
                    map.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
                }
            }
        }
        map.put("_timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append(map.get(key));
        }
        map.put("_sign", md5(sb.toString()));
        return map;
    }

    /** Signature of the values of an already built list, in list order. */
    public static String getInterfaceSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair != null && pair.getValue() != null) {
                    sb.append(pair.getValue());
                }
            }
        }
        return md5(sb.toString());
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private SignHelper() {
    }

}
