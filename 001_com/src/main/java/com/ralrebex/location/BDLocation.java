package com.ralrebex.location;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralrebex.location.validator.GPSService;
import com.ralrebex.sipua.SipUAApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Locating with the Baidu location client: every fix it (or the Google source, or the debug
 * receiver) delivers is checked by MyLocationManager and an accepted one becomes the current
 * location and a position report. A location attempt that brings no fix within two minutes is
 * told as STATE_LOCATE_TIMEOUT.
 */
public class BDLocation {
	private static final long LOCATION_TIMEOUT = 2 * 60 * 1000;
	private static final BDLocation sInstance = new BDLocation();
	private static com.baidu.location.BDLocation sCurrentLocation;

	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LocationModeControlInterface mLocationModeControler;
	private LocationClient mLocationClient;

	private final BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(com.baidu.location.BDLocation location) {
			handleBDLocation(location);
		}

		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
		}
	};

	private static final Runnable sTimeOut = new Runnable() {
		@Override
		public void run() {
			MyLocationManager.getDefault().updateState(MyLocationManager.ACTION_LOCATE_STATE_CHANGED,
					MyLocationManager.STATE_LOCATE_TIMEOUT);
		}
	};

	public static BDLocation getInstance() {
		return sInstance;
	}

	/** The last accepted fix, null before the first. */
	public static com.baidu.location.BDLocation getCurrentLocation() {
		return sCurrentLocation;
	}

	public LocationModeControlInterface getLocationModeControler() {
		return mLocationModeControler;
	}

	public void setLocationModeControler(LocationModeControlInterface controler) {
		mLocationModeControler = controler;
	}

	public void start(Context context) {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);
			mLocationClient.registerLocationListener(mListener);
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(MemoryMg.getInstance().GpsLocationModel != 0);
		option.setCoorType("bd09ll");
		option.setScanSpan(GpsTools.GetLocationTimeValByModel(MemoryMg.getInstance().GpsSetTimeModel) * 1000);
		if (MemoryMg.getInstance().GpsLocationModel == 2) {
			option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
		} else {
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		}
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		MyLocationManager.getDefault().updateState(MyLocationManager.ACTION_LOCATE_STATE_CHANGED,
				MyLocationManager.STATE_LOCATE_STARTED);
		locationTimeOut();
	}

	public void stop() {
		SipUAApp.getMainThreadHandler().removeCallbacks(sTimeOut);
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			MyLocationManager.getDefault().updateState(MyLocationManager.ACTION_LOCATE_STATE_CHANGED,
					MyLocationManager.STATE_LOCATE_STOPPED);
		}
	}

	/** Restarts the location source (the mode controller when one is set, else the Baidu client). */
	public void restart() {
		if (mLocationModeControler != null) {
			mLocationModeControler.restart();
		} else if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.start();
		}
	}

	/** (Re)arms the two-minute wait for a fix. */
	public static void locationTimeOut() {
		SipUAApp.getMainThreadHandler().removeCallbacks(sTimeOut);
		SipUAApp.getMainThreadHandler().postDelayed(sTimeOut, LOCATION_TIMEOUT);
	}

	/** Handles a fix of any source in Baidu form. */
	public void handleBDLocation(com.baidu.location.BDLocation bdLocation) {
		if (bdLocation == null) {
			return;
		}
		MyLocationManager manager = MyLocationManager.getDefault();
		manager.onLocationChanged(bdLocation);
		if (!manager.checkLocation(bdLocation)) {
			return;
		}
		sCurrentLocation = bdLocation;
		SipUAApp.getMainThreadHandler().removeCallbacks(sTimeOut);
		manager.updateState(MyLocationManager.ACTION_LOCATE_STATE_CHANGED, MyLocationManager.STATE_LOCATE_SUCCESS);
		MyLocationManager.bDRestartMechanism(bdLocation);
		GpsTools.onLocationChanged(GPSService.cloneLocation(bdLocation));
	}

	public com.baidu.location.BDLocation locationToBDLocation(Location location, int locType) {
		com.baidu.location.BDLocation bdLocation = new com.baidu.location.BDLocation();
		bdLocation.setLatitude(location.getLatitude());
		bdLocation.setLongitude(location.getLongitude());
		bdLocation.setSpeed(location.getSpeed());
		bdLocation.setRadius(location.getAccuracy());
		bdLocation.setAltitude(location.getAltitude());
		bdLocation.setLocType(locType);
		bdLocation.setTime(dateFormat.format(new Date(location.getTime())));
		return bdLocation;
	}
}
