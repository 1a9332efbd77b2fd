/*
 * Holds the process-wide AppConfig and stores it as JSON under the "appConfig" shared-preferences
 * key: init loads it and save writes the current one back. getAppConfig returns null until init or
 * setAppConfig has run.
 */
package com.belritia.arrow.core.service;

import android.content.Context;

import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.utils.SharePrefUtil;
import com.google.gson.Gson;

public class ArrowIMServiceSetting {

	private AppConfig appConfig;
	private static ArrowIMServiceSetting inst = new ArrowIMServiceSetting();

	public static ArrowIMServiceSetting getInstance() {
		return inst;
	}

	public void init(Context context) {
		SharePrefUtil prefUtil = new SharePrefUtil(context);
		String data = prefUtil.getString("appConfig", "");
		try {
			appConfig = new Gson().fromJson(data, AppConfig.class);
		} catch (Exception e) {

		}
		// Missing or unparseable stored data leaves appConfig null, and a default AppConfig
		// replaces it.
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
	}

	public void save(Context context) {
		SharePrefUtil prefUtil = new SharePrefUtil(context);
		prefUtil.saveString("appConfig", new Gson().toJson(appConfig));

	}

	public AppConfig getAppConfig() {
		return appConfig;
	}

	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
	}

}
