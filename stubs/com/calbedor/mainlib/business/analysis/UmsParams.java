// Stand-in for the host app's mainlib UmsParams: the key/value bag of an analytics event (analytics is a plain stand-in,
// so nothing reads the bag).
package com.calbedor.mainlib.business.analysis;

public class UmsParams {

    public void put(String key, String value) {
    }

    /** The int is the slot of the value in the analytics schema. */
    public void put(String key, String value, int index) {
    }
}
