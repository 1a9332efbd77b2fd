/*
 * Performs a one-shot location lookup kept entirely in static state. locateByBaiduMap stores the
 * caller's LocateListener, then reuses or creates a shared LocationClient and starts it in high
 * accuracy mode with address lookup. The static listener reports the outcome and, on success or on
 * an unusable fix, tears everything down through stopAndDestroyLocate. A second call replaces the
 * stored LocateListener, so only the latest caller hears the result.
 */
package com.ralrebex.sipua.message;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralrebex.location.BDLocationDebugReceiver;

public class LocationUtils {
	private final static String TAG = "LocationUtils";
	private static LocationClient mLocClient;
	public static MyLocationListenner myListener = new MyLocationListenner();
	public static LocateListener mLocateListener = null;
	
	public static void locateByBaiduMap(Context context, LocateListener
			locateListener) {
		
		// With the debug flag set, the method returns without starting a lookup and without
		// calling the listener at all.
		if (BDLocationDebugReceiver.LOCATION_DEBUG) {
			return;
		}
		
		mLocateListener = locateListener;
		// 声明LocationClient类
		if (mLocClient == null) {
			mLocClient = new LocationClient(context);
		}
		// A running client is stopped before it is reconfigured. The listener is recreated if an
		// earlier teardown cleared it.
		if (mLocClient.isStarted()) {// 如果已经定位开始，则先停止。
			mLocClient.stop();
		}
		if (myListener == null) {
			myListener = new MyLocationListenner();
		}
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
	}

	/**
	 * 释放定位所占用的资源
	 */
	public static void stopAndDestroyLocate() {
		if (null != mLocClient) {
			if (null != myListener) {
				mLocClient.unRegisterLocationListener(myListener);
			}
			mLocClient.stop();
		}
		mLocateListener = null;
		myListener = null;
		mLocClient = null;
	}

	/**
	 * 监听函数，收到新位置时回调 LocateListener
	 */
	public static class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// onLocating fires on every callback, before the result is examined.
			if (mLocateListener != null) {
				mLocateListener.onLocating();
			}
			
			if (bdLocation != null && mLocateListener != null) {
				// 无地址或坐标为4.9E-324时视为定位失败
				if (TextUtils.isEmpty(bdLocation.getAddrStr()) || ("" +
						bdLocation.getLatitude()).startsWith("4.9E") || (""
								+ bdLocation.getLongitude()).startsWith("4.9E")) {
					// A local copy is needed because stopAndDestroyLocate sets mLocateListener to
					// null before the failure is reported.
					LocateListener listener = mLocateListener;
					stopAndDestroyLocate();
					listener.onLocateFiled();
					return;
				} else {
					if (LocationUtils.mLocateListener != null) {
						LocationUtils.mLocateListener.onLocateSucceed(bdLocation);
					}
					// On success the listener is notified first, then the client and both
					// listeners are released.
					stopAndDestroyLocate();
				}
				
			} else if (LocationUtils.mLocateListener != null) {
				// A null fix reports failure but leaves the client running, so later callbacks
				// still reach the listener.
				LocationUtils.mLocateListener.onLocateFiled();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
		
	}

	/**
	 * 位置信息回调
	 */
	public interface LocateListener {
		void onLocating();

		void onLocateSucceed(BDLocation bdLocation);

		void onLocateFiled();
	}

}
