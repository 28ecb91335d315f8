/*
 * Application setup for the live plugin: after the base application's own setup, onCreate starts
 * the Baidu map SDK, registers the network layer, fills the init-data cache and starts the advert
 * library, while attachBaseContext installs MultiDex before any of that runs.
 */
package com.calbedor.plugin.live;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.calbedor.advertlib.common.sdk.util.AdvertSDKUtil;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.stroage.InitDataHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.AHNetConfigs;
import com.baidu.mapapi.SDKInitializer;

public class LiveApp extends AHBaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// The map SDK is given the context held by PluginContext rather than this application
		// object.
		SDKInitializer.initialize(PluginContext.getInstance().getContext());

		AHNetConfigs.getInstance().regist(getContext());
		// Both log switches follow the client's debug flag, so network logging is on only while
		// that flag is true.
		AHNetConfigs.getInstance().enableRuntimeLog(AHClientConfig.getInstance().isDebug());
		AHNetConfigs.getInstance().enableDebugLog(AHClientConfig.getInstance().isDebug());
		InitDataHelper.getInstance().initCache();

		//初始化广告库
		AdvertSDKUtil.initAdvertSDK(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
