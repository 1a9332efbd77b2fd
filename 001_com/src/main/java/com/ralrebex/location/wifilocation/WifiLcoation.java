/*
 * Looks up a location for the strongest nearby Wi-Fi access point through a web API. getMacAddress
 * turns the WifiManager's latest scan results into a list of BSSIDs, with the strongest one also
 * placed at the front. requestWifiLcoation uses that first entry as the key, answers from catchMap
 * when it holds a non-empty value, and otherwise does a blocking HTTP GET and caches the reply by
 * MAC, so it has to run off the Android main thread.
 */
package com.ralrebex.location.wifilocation;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WifiLcoation {

	private static final String URL = "http://api.yunweizhi.net/loc/wifiget?mac=";
	private static final String KEY = "&key=\"YOUR_API_KEY\"";
	private static final String CTYPE = "&ctype=1";
	private static final String DTYPE = "&dtype=0";
	private static final String URL_CONFIG = KEY + CTYPE + DTYPE;
	/**
	 * Shared cache keyed by MAC string, holding either a full JSON reply or a not-found text; this
	 * class only ever adds entries.
	 */
	public static Map<String, String> catchMap = new HashMap<String, String>();

	public static List<String> getMacAddress() {
		WifiManager mWifiManager = (WifiManager) SipUAApp.getAppContext()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// 得到扫描结果
		List<ScanResult> scanResults = mWifiManager.getScanResults();
		// 遍历所有扫描结果
		List<String> wifiMacList = new ArrayList<String>();
		if (scanResults.size() == 0) {
			Log.i("gpstrace", "WifiLcoation getMacAddress no wifi");
		}
		int signalLevel = 0;
		ScanResult largestResult = null;
		// Each result is appended in scan order while the strongest is tracked; signalLevel is the
		// current best's level on a 0-99 scale, so the first iteration logs 0.
		for (int i = 0; i < scanResults.size(); i++) {
			ScanResult r = scanResults.get(i);
			String macAddress = MacAddress.parse(r.BSSID).toString();
			String ssid = r.SSID;
			if (largestResult == null) {
				largestResult = r;
			} else {
				signalLevel = WifiManager.calculateSignalLevel(
						largestResult.level, 100);
				// Strict < keeps the earlier result on a tie: levels mapping to 60, 75, 75 keep
				// the second result.
				if (signalLevel < WifiManager.calculateSignalLevel(r.level,
						100)) {
					largestResult = r;
				}
			}
			wifiMacList.add(macAddress);
			Log.i("gpstrace", "WifiLcoation getMacAddress largestResult signalLevel ="+signalLevel);
			Log.i("gpstrace", "WifiLcoation getMacAddress ["
					+ ssid + "," + macAddress + "," + signalLevel + "]");
		}
		if (largestResult != null) {
			String largestMacAddress = MacAddress.parse(largestResult.BSSID)
					.toString();
			String ssid = largestResult.SSID;
			int largestsignalLevel = WifiManager.calculateSignalLevel(
					largestResult.level, 100);
			// The strongest BSSID is inserted again at index 0, so it appears twice: scans A, B, C
			// with B strongest give [B, A, B, C].
			wifiMacList.add(0, largestMacAddress);
			Log.i("gpstrace", "WifiLcoation getMacAddress  largestsignalLevel ="+wifiMacList.get(0));
			Log.i("gpstrace", "WifiLcoation getMacAddress best ["
					+ ssid + "," + largestMacAddress + "," + largestsignalLevel
					+ "]");
		}
		return wifiMacList;
	}
	public static String requestWifiLcoation() {
		List<String> wifiMacList = getMacAddress();
		if (wifiMacList == null || wifiMacList.size() == 0) {
			return "";
		}
		String wifiMac = wifiMacList.get(0);
		// 先从缓存中获取，没有再从网络中获取
		String locationCache = catchMap.get(wifiMac);
		if (!TextUtils.isEmpty(locationCache)) {
			Log.i("gpstrace", "requestWifiLcoation getLocation from catchMap =" + locationCache);
			return locationCache;
		}
		// Full URL is the base, then the MAC, then the key, ctype and dtype parameters; the log
		// below leaves that suffix out.
		String httpUrl = URL + wifiMac + URL_CONFIG;

		// 建立连接
		HttpURLConnection httpConn = null;
		BufferedReader reader = null;
		String result = null;
		StringBuffer resultBuffer = new StringBuffer();
		Log.i("gpstrace", "requestWifiLcoation httpUrl=" + URL + wifiMac);
		try {

			// 创建url资源
			URL url = new URL(httpUrl);
			// 建立http连接
			httpConn = (HttpURLConnection) url.openConnection();
			// 设置传递方式
			httpConn.setRequestMethod("GET");
			// 开始连接请求
			httpConn.connect();
			String ret = "";
			InputStream in = httpConn.getInputStream();
			// 读取响应
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

			while ((ret = reader.readLine()) != null) {
				resultBuffer.append(ret);
				resultBuffer.append("\r\n");
			}
			reader.close();
			// result is set before JSON parsing, so a reply that fails to parse or lacks code or
			// info is still returned, just not cached.
			result = resultBuffer.toString();
			JSONObject jsonResult = new JSONObject(result);
			int code = jsonResult.getInt("code");
			String info = jsonResult.getString("info");
			if (code == 0 && !TextUtils.isEmpty(info)) {
			  //code:0 状态码(0:正确;9:错误)  info:  查询到信息
				catchMap.put(wifiMac, result);
			}else if(code == 9){//从表里找不到数据
				// Code 9 caches this fixed text, so later calls for the same MAC return it instead
				// of JSON; any other code caches nothing and the next call asks the server again.
				catchMap.put(wifiMac, "查询不到信息");
			}
			Log.i("gpstrace", "requestWifiLcoation result=" + result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("gpstrace", "requestWifiLcoation Exception=" + e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		// null when connecting or reading failed, otherwise the raw body with a CRLF after each
		// line.
		return result;
	}
}
