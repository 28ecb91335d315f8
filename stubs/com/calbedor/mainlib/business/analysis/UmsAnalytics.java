// Stand-in for the host app's mainlib UmsAnalytics: analytics facade, a plain stand-in that sends nothing.
package com.calbedor.mainlib.business.analysis;

import com.calbedor.mainlib.common.user.UserHelper;

public class UmsAnalytics {

    /** The signed-in user's id, 0 when signed out. */
    public static int getUserId() {
        return UserHelper.getUser() != null ? UserHelper.getUser().getUserId() : 0;
    }

    public static void pvBegin(String label, UmsParams params) {
    }

    public static void pvEnd(String label) {
    }

    public static void postEventWithParams(String event, UmsParams params) {
    }

    public static void postEventSelectWithParams(String event, UmsParams params) {
    }

    public static void postEventWithParamsStatus(String event, UmsParams params) {
    }

    public static void postEventWithShowParams(String event, UmsParams params) {
    }

    public static void postEventWithSuccessParams(String event, UmsParams params) {
    }
}
