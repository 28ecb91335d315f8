// Stand-in for the host app's mainlib UmsParams: the key/value bag of an analytics event (analytics is a plain stand-in).
package com.calbedor.mainlib.business.analysis;

import java.util.LinkedHashMap;
import java.util.Map;

public class UmsParams {

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    /** The int is the slot of the value in the analytics schema. */
    public void put(String key, String value, int index) {
        mParams.put(key, value);
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
