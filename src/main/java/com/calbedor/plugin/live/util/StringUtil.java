/*
 * Formats a count for display. Values below 10000 are shown as they are; larger values are shown
 * in units of 万 (ten thousand) with at most one decimal.
 */
package com.calbedor.plugin.live.util;

import java.text.DecimalFormat;

public class StringUtil {

    /**
     * number = 10000 显示 1万
     * number < 10000  number为多少显示多少
     * number > 10000  显示"1.1万"格式
     *
     */
    public static String formatNumber(int number) {
        String numStr = "";
        if (number < 10000) {
            numStr = String.valueOf(number);
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            // Example: 15000 becomes 1.5 and then "1.5万"; 10000 becomes "1.0", loses ".0" and ends
            // as "1万".
            numStr = df.format(number / 10000.00);
            if (numStr.endsWith(".0")) {
                numStr = numStr.replace(".0", "");
            }
            numStr = numStr + "万";
        }
        return numStr;
    }
}
