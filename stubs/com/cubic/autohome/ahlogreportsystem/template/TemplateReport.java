// Stand-in for the host's log-report system TemplateReport: a plain stand-in that only logs the report locally.
package com.cubic.autohome.ahlogreportsystem.template;

import android.util.Log;

public class TemplateReport {

    public static void generalTempReportLog(int logType, int subLogType, String message, String payload) {
        Log.d("TemplateReport", logType + "/" + subLogType + " " + message + " " + payload);
    }
}
