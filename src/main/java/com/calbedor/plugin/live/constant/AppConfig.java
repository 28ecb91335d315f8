/*
 * Static settings: two flags loaded from LiveSpHelper when the class initialises, fixed app
 * identifiers, and a tab-separated user-agent string.
 */
package com.calbedor.plugin.live.constant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.plugin.live.util.LiveSpHelper;

public class AppConfig {
    public  static boolean isMonkey = LiveSpHelper.getBoolean("is_monkey", false);
    /**
     * isDebug is not final, but UrlConstant.HOST reads it once when that class initialises, so a
     * later change leaves HOST as it was.
     */
    public  static boolean isDebug = LiveSpHelper.getBoolean("is_debug", false);
	public static final String APPID = "28";
	public static final String _APPID = "live.app.android";
	public static final String APP_KEY = "YOUR_APP_KEY";

	public static final String AUTOHOMEUA = "Android\t" + DeviceHelper.getOSVersion() + "\tautohome\t" +  AHClientConfig.getInstance().getAhClientVersion() + "\tAndroid";


}
