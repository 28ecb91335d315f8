// Stand-in for the host app's mainlib UMengHelper: UMeng event counter, a plain stand-in that sends nothing.
package com.calbedor.mainlib.business.analysis;

public class UMengHelper {

    public static void addUMengCount(String eventId, String label) {
    }
}
