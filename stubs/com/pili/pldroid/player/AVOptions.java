// Stand-in for the Qiniu PLDroidPlayer SDK's AVOptions: the integer options a player is opened with.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> mOptions = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        mOptions.put(key, value);
    }

    /** Read by the player stand-in; {@code def} when the option was not set. */
    public int getInteger(String key, int def) {
        Integer value = mOptions.get(key);
        return value != null ? value : def;
    }
}
