// Stand-in for the host main library's SharedPreferences helper (server clock offset).
package com.calbedor.mainlib.business.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

public class SpHelper {

    private static final String PREFS_NAME = "mainlib_sp";
    private static final String KEY_CLUB_SUB_TIMESTAMP = "club_sub_timestamp";

    private static SharedPreferences prefs() {
        Context context = PluginContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stored offset between the server clock and the local clock, in ms. */
    public static long getClubSubTimeStamp(long defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getLong(KEY_CLUB_SUB_TIMESTAMP, defValue);
    }

    public static boolean containsClubSubTimeStamp() {
        SharedPreferences sp = prefs();
        return sp != null && sp.contains(KEY_CLUB_SUB_TIMESTAMP);
    }
}
