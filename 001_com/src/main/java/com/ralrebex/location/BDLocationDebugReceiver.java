/*
 * Debug receiver that lets a sender inject mock positions and mock uploads. The provider action
 * sets LOCATION_DEBUG, converts the Location extra to a Baidu BDLocation, and hands it to the
 * Baidu or Google handler chosen by MemoryMg's GpsLocationModel. The end action clears both debug
 * flags and resets the last known location. The upload action sets LOCATION_UPLOAD_DEBUG and
 * uploads the Location list converted to GpsInfo records. registerDebugReceiver attaches the
 * single static instance to the application context.
 */
package com.ralrebex.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.util.Log;

import com.ralrebex.location.googlemap.GoogleApiLocationManager;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BDLocationDebugReceiver extends BroadcastReceiver {
	/**
	 * One shared instance, so unregisterReceiver is given the same object that registerReceiver
	 * got.
	 */
	static BDLocationDebugReceiver debugReceiver = new BDLocationDebugReceiver(); 
	public static final String MOCK_LOCATION_PROVIDER_ACTION = "com.ralrebex.action.MOCK_LOCATION_PROVIDER";
	public static final String MOCK_LOCATION_END_ACTION = "com.ralrebex.action.MOCK_LOCATION_END";
	public static final String MOCK_LOCATION_UPLOAD_ACTION = "com.ralrebex.action.MOCK_LOCATION_UPLOAD";
	private final String LOCATION_TYPE_KEY="com.ralrebex.extra.LOCATION_TYPE";
	private final String MOCK_LOCATION_KEY="com.ralrebex.extra.MOCK_LOCATION";
	private static final String INTENT_EXTRA_MOCK_LOCATIONLIST = "com.ralrebex.extra.MOCK_LOCATIONLIST";
	private static final String TAG = "BDLocationDebugReceiver";
	/**
	 * Public static flags: the provider and upload actions set them, and only the end action
	 * clears them.
	 */
	public static boolean LOCATION_DEBUG = false;
	public static boolean LOCATION_UPLOAD_DEBUG = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.makeLog(TAG,"BDLocationDebugReceiver.onReceive action ="+action);
		if(MOCK_LOCATION_PROVIDER_ACTION.equals(action)){
			LOCATION_DEBUG = true;
			// A missing type extra gives 0.
			int locType = intent.getIntExtra(LOCATION_TYPE_KEY, 0);
			Location location = intent.getParcelableExtra(MOCK_LOCATION_KEY);
			LogUtil.makeLog("testgps","BDLocationDebugReceiver.onReceive() location["+location);
			// When the extra is missing, getParcelableExtra gives null; the debug flag stays set
			// but nothing is routed.
			if(location!=null){
				LogUtil.makeLog(TAG, "BDLocationDebugReceiver.onReceive location!=null " +
						" " +
						" location ="+location+" , locType ="+locType);
				// The conversion goes through the BDLocation singleton, not this class's private
				// method of the same name.
				com.baidu.location.BDLocation bdLocation = BDLocation.getInstance().locationToBDLocation(location, locType);
				int mode = MemoryMg.getInstance().GpsLocationModel;
				// Only modes 1 and 3 have a handler; any other mode is just logged and the
				// location is dropped.
				switch (mode) {
				case 1:
					BDLocation.getInstance().handleBDLocation(bdLocation);
					break;
				case 3:
					GoogleApiLocationManager.getInstance().handleBDLocation(bdLocation);
					break;
				default:
					LogUtil.makeLog(TAG, "location mode error "+MemoryMg.getInstance().GpsLocationModel+
							"at BDLocationDebugReceiver.onReceive ");
					break;
				}
			}
		}else if(MOCK_LOCATION_END_ACTION.equals(action)){
			LOCATION_DEBUG = false;
			LOCATION_UPLOAD_DEBUG = false;
			LogUtil.makeLog(TAG,"DLocationDebugReceiver.onReceive END");
			MyLocationManager.getDefault().resetLastLocaiton();

		}else if(MOCK_LOCATION_UPLOAD_ACTION.equals(action)){
			LOCATION_UPLOAD_DEBUG = true;
			// The list goes straight to locationToGpsinfo, whose loop throws if the extra is
			// absent and the value is null.
			List<Location> locations = (List<Location>)intent.getSerializableExtra(INTENT_EXTRA_MOCK_LOCATIONLIST);
			GpsTools.UploadGPSByTerminal(129, locationToGpsinfo(locations));
		}
		
	}
	
	/**
	 * Maps each Location field by field: longitude to gps_x, latitude to gps_y, and altitude
	 * narrowed to float. An empty list gives an empty result.
	 */
	private List<GpsInfo> locationToGpsinfo(List<Location> locations){
		List<GpsInfo> gpsInfos = new ArrayList<GpsInfo>();
		for(Location location:locations){
			LogUtil.makeLog(TAG,"BDLocationDebugReceiver locationToGpsinfo location ="+location);

			GpsInfo gpsInfo = new GpsInfo();
			gpsInfo.gps_x = location.getLongitude();
			gpsInfo.gps_y = location.getLatitude();
			gpsInfo.gps_speed = location.getSpeed();
			gpsInfo.gps_height = (float)location.getAltitude();
			// Milliseconds become whole seconds by integer division, so 5500 ms gives 5.
			gpsInfo.UnixTime = location.getTime()/1000;
		    gpsInfo.E_id = GpsTools.getE_id();
			gpsInfos.add(gpsInfo);
		}
		return gpsInfos;
	}
	
	/**
	 * Each receiver instance has its own formatter, which uses the default locale and time zone.
	 */
	private DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * The accuracy becomes the radius, and the millisecond time becomes a formatted text
	 * timestamp.
	 */
	private com.baidu.location.BDLocation locationToBDLocation(Location location,int locType){
		com.baidu.location.BDLocation bdLocation = new com.baidu.location.BDLocation();
		bdLocation.setLatitude(location.getLatitude());
		bdLocation.setLongitude(location.getLongitude());
		bdLocation.setSpeed(location.getSpeed());
		bdLocation.setRadius(location.getAccuracy());
		bdLocation.setAltitude(location.getAltitude());
		bdLocation.setLocType(locType);
		long time = location.getTime();
		bdLocation.setTime(dateFormat.format(new Date(time)));

		return bdLocation;
	}

	public static void registerDebugReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MOCK_LOCATION_PROVIDER_ACTION);
		intentFilter.addAction(MOCK_LOCATION_END_ACTION);
		intentFilter.addAction(MOCK_LOCATION_UPLOAD_ACTION);
		// Passing DUMP as the broadcast permission means only senders holding that permission
		// reach this receiver.
		SipUAApp.getAppContext().registerReceiver(debugReceiver, intentFilter,
				android.Manifest.permission.DUMP, null);
		LogUtil.makeLog(TAG, "BDLocation baidu location registerDebugReceiver");

	}

	/** 注销用于调试的广播接收者,解绑后将不再监听调试广播 */
	private void unRegisterDebugReceiver() {
		// Unregistering an instance that is not registered makes unregisterReceiver throw
		// IllegalArgumentException.
		SipUAApp.getAppContext().unregisterReceiver(debugReceiver);
		Log.i(TAG, "BDLocation baidu location unRegisterDebugReceiver");
	}
	
	
	

}
