/*
 * Initializes the Baidu map SDK in Application.onCreate, so it runs before any activity starts.
 */
package com.ralrebex.sipua.baidmap;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化百度地图sdk
	    SDKInitializer.initialize(this);

	}
}
