/*
 * Tracks the send state of each GPS report, keyed by its E_id, so callers can decide whether a
 * report may be sent or re-sent, and filters incoming location fixes before they are used. The
 * reporting flow is onPrepareToSend, then onSended, then onSendSuccess; checkLocations later
 * prunes finished entries and hands their ids to MyHandlerThread, and a heartbeat timeout gives
 * every pending entry one more try. Fixes from BDLocation or the platform Location are checked by
 * loc type, accuracy and implied speed against the last accepted fix. A GpsStatus listener sorts
 * satellite status into states and restarts GPS status listening when no fix arrives in time, and
 * gpsEnergySave reads that state through the static satellitestate. bDRestartMechanism briefly
 * switches the BDLocation mode when a moving fix stops changing.
 */
package com.ralrebex.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * sDefault is built while the class initialises, so the constructor, which asks SipUAApp's context
 * for the location service, runs on first use of the class.
 */
public class MyLocationManager {
	private static final String TAG = "testgps";

	/**
	 * Action broadcast by updateState; EXTRA_LOCATE_STATE carries one of the STATE_LOCATE_* codes
	 * below.
	 */
	public static final String ACTION_LOCATE_STATE_CHANGED = "com.ralrebex.action.ACTION_LOCATE_STATE_CHANGED";
	public static final String EXTRA_LOCATE_STATE = "com.ralrebex.extra.EXTRA_LOCATE_STATE";
	public static final int STATE_LOCATE_STARTED = 0;
	public static final int STATE_LOCATE_SUCCESS = 1;
	public static final int STATE_LOCATE_TIMEOUT = 2;
	public static final int STATE_LOCATE_STOPPED = 3;
	private static MyLocationManager sDefault = new MyLocationManager();
	
	/**
	 * One entry per report E_id, read and changed by the synchronized send-state methods.
	 */
	private Map<String, MyLocation> mMyLocationMap = new HashMap<String, MyLocation>();
	/**
	 * Keys are gathered here while checkLocations iterates and are removed afterwards, because
	 * removing from a HashMap during entrySet iteration would throw
	 * ConcurrentModificationException.
	 */
	private List<String> mDeleteLocationKeys = new ArrayList<String>();
	/**
	 * Set by onHeartBeatTimeout and consumed and reset by checkLastHeartBeatTimeout.
	 */
	private boolean lastHeartBeatTimeouted;
	public static GPSInfoDataBase gpsDB = GPSInfoDataBase.getInstance();
	/**
	 * Opened lazily by deleteLocation and reopened if it has been closed.
	 */
	SQLiteDatabase db;
	/**
	 * Records whether the mode receiver is registered, so start and stop each act only once.
	 */
	boolean mCheckingStarted;
	
	IntentFilter mLocationModeChangedFilter = new IntentFilter(LocationManager.MODE_CHANGED_ACTION);
	/**
	 * Re-checks the location mode each time the system broadcasts a location mode change, while
	 * startCheckingLocationMode has it registered.
	 */
	BroadcastReceiver mLocationModeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.makeLog(TAG, "mLocationModeChangedReceiver().onReceive()");
			if (intent != null) {
				String action = intent.getAction();
				if (LocationManager.MODE_CHANGED_ACTION.equals(action)) {
					checkLocationMode();
				}
			}
		}
	};
	
	/**
	 * Send record for one report: mSended turns true on the first onSended, mSendSuccess on
	 * acknowledgement, and mSendCount counts attempts.
	 */
	public class MyLocation {
		GpsInfo mGpsInfo;
		int mSendCount = 0;
		Boolean mSended = false;
		Boolean mSendSuccess = false;

		public MyLocation(GpsInfo gpsInfo) {
			mGpsInfo = gpsInfo;
		}
         
		public int getSendCount() {
			return mSendCount;
		}
         
		public void setSendCount(int sendcount) {
			this.mSendCount = sendcount;
		}

		@Override
		public String toString() {
			return "MyLocation [mSendCount=" + mSendCount + ", mSended=" + mSended + ", mSendSuccess=" + mSendSuccess + ", mGpsInfo="
					+ (mGpsInfo != null ? mGpsInfo.toString() : "null") + "]";
		}
	}

	public static MyLocationManager getDefault() {
		return sDefault;
	}
	
	/**
	 * 发送前准备
	 */
	public synchronized boolean onPrepareToSend(GpsInfo gpsInfo) {
		boolean ret = true;
		if (gpsInfo == null) {
			return false;
		}
		LogUtil.makeLog(TAG, "LocationManager#onPrepareToSend GpsInfo is " + gpsInfo.toString());
		MyLocation myLocation = mMyLocationMap.get(gpsInfo.E_id);
		if (myLocation != null) {
			int sendCount = myLocation.getSendCount();
			if (!myLocation.mSended) {
				LogUtil.makeLog(TAG, "LocationManager#onPrepareToSend myLocation.mSended is false ignore");
				ret = false;
			} else if (myLocation.mSendSuccess) {
				LogUtil.makeLog(TAG, "LocationManager#onPrepareToSend myLocation.mSendSuccess is true ignore");
				ret = false;
			} else if (sendCount < 3) {
				// still within the resend limit, send again
			} else {
				LogUtil.makeLog(TAG, "LocationManager#onPrepareToSend sendCount is " + sendCount + " ignore");
				ret = false;
			}
		} else {
			LogUtil.makeLog(TAG, "LocationManager#onPrepareToSend new location");
			// The new entry starts with mSended false, so a second prepare before onSended is
			// refused.
			myLocation = new MyLocation(gpsInfo);
			mMyLocationMap.put(gpsInfo.E_id, myLocation);
		}
		return ret;
	}

	/**
	 * 已发送 gps上报
	 * 
	 * @param gpsInfo
	 */
	public synchronized void onSended(GpsInfo gpsInfo) {
		if (gpsInfo == null) {
			LogUtil.makeLog(TAG, "LocationManager#onSended gpsInfo == null ");
			return;
		}
		MyLocation myLocation = mMyLocationMap.get(gpsInfo.E_id);
		if (myLocation != null) {
			myLocation.mSendCount++;
			myLocation.mSended = true;
		}
		LogUtil.makeLog(TAG, "LocationManager#onSended GpsInfo is " + gpsInfo.toString());
	}

	/**
	 * 发送成功
	 * 
	 * @param eid
	 */
	public synchronized void onSendSuccess(String eid) {
		LogUtil.makeLog(TAG, "LocationManager#onSendSuccess GpsInfo EID is " + eid);
		MyLocation myLocation = mMyLocationMap.get(eid);
		if (myLocation != null) {
			myLocation.mSendSuccess = true;
			LogUtil.makeLog(TAG, "LocationManager#onSendSuccess myLocation is " + myLocation.toString());
		}
	}

	/**
	 * Works in two passes. It first collects entries that succeeded, entries never marked sent
	 * (including ones prepared but not yet sent), and entries with three or more attempts. It then
	 * removes them and posts their non-empty E_ids to MyHandlerThread. The array has one slot per
	 * removed key, filled from the front.
	 */
	public synchronized void checkLocations() {
		LogUtil.makeLog(TAG, "LocationManager#checkLocations mMyLocationMap.size() " + mMyLocationMap.size());
		String[] deleteEids;
		for (Map.Entry<String, MyLocation> entry : mMyLocationMap.entrySet()) {
			System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
			MyLocation myLocation = entry.getValue();
			LogUtil.makeLog(TAG, "LocationManager#checkLocations myLocation is " + myLocation.toString());
			if (myLocation.mSendSuccess) {
				LogUtil.makeLog(TAG, "LocationManager#checkLocations sendSuccess delete");
				mDeleteLocationKeys.add(entry.getKey());
			} else if (!myLocation.mSended) {
				LogUtil.makeLog(TAG, "LocationManager#checkLocations unSend delete");
				mDeleteLocationKeys.add(entry.getKey());
			} else if (myLocation.getSendCount() >= 3) {
				LogUtil.makeLog(TAG, "LocationManager#checkLocations send out of count " + myLocation.getSendCount() + " delete");
				mDeleteLocationKeys.add(entry.getKey());
			}
		}
		int i = 0;
		// With nothing to remove, no message is posted.
		if (mDeleteLocationKeys.size() == 0) {
			return ;
		}
		else{
			deleteEids = new String[mDeleteLocationKeys.size()];
		}
		for (String key : mDeleteLocationKeys) {
			if (mMyLocationMap.get(key) != null) {
				MyLocation myLocation = mMyLocationMap.remove(key);
				if (myLocation.mGpsInfo != null && !TextUtils.isEmpty(myLocation.mGpsInfo.E_id)) {
					deleteEids[i] = myLocation.mGpsInfo.E_id;
					i++;
				}
			}
		}
		// Message code 3 goes to MyHandlerThread's inner handler with the id array as its object.
		MyHandlerThread.getMHThreadInstance().sendMessage(Message.obtain(MyHandlerThread.getMHThreadInstance().mInnerHandler, 3, deleteEids));
		LogUtil.makeLog(TAG, "LocationManager#checkLocations mMyLocationMap.size() " + mMyLocationMap.size());
		// Cleared so the next run starts with an empty key list.
		mDeleteLocationKeys.clear();
	}

 
	/**
	 * Deletes the gps_info rows for the entry's E_id in a transaction. Because endTransaction runs
	 * in finally, a failed delete is rolled back since it was never marked successful. The entry
	 * is then removed from the map, and any exception from that removal is swallowed.
	 */
	private void deleteLocation(MyLocation myLocation) {
		Zed3Log.debug(TAG, "LocationManager#deleteLocation myLocation=" + myLocation.toString());

		if (db == null || !db.isOpen()) {
			db = gpsDB.getWritableDatabase();
		}
		if (myLocation.mGpsInfo != null && !TextUtils.isEmpty(myLocation.mGpsInfo.E_id)) {
			try {
				db.beginTransaction();
				db.delete("gps_info", "E_id = ?", new String[] { myLocation.mGpsInfo.E_id });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Zed3Log.debug("testgps", "LocationManager#deleteLocation exception:" + e.toString());
			} finally {
				db.endTransaction();
			}
		}
		try {
			mMyLocationMap.remove(myLocation.mGpsInfo.E_id);
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Sends the broadcast through the application context, so any registered receiver gets the
	 * state code.
	 */
	public void updateState(String intentAction, int state) {
		LogUtil.makeLog(TAG, "MyLocationManager.updateState(" + intentAction + " , " + getStateStr(state) + ")");
		Intent intent = new Intent(intentAction);
		intent.putExtra(EXTRA_LOCATE_STATE, state);
		SipUAApp.getAppContext().sendBroadcast(intent);
	}
	
	/**
	 * Builds a log label, for example 2 becomes "2 STATE_LOCATE_TIMEOUT".
	 */
	private String getStateStr(int state) {
		String ret = state + " ";
		switch (state) {
		case STATE_LOCATE_STARTED:
			ret += "STATE_LOCATE_STARTED";
			break;
		case STATE_LOCATE_SUCCESS:
			ret += "STATE_LOCATE_SUCCESS";
			break;
		case STATE_LOCATE_TIMEOUT:
			ret += "STATE_LOCATE_TIMEOUT";
			break;
		case STATE_LOCATE_STOPPED:
			ret += "STATE_LOCATE_STOPPED";
			break;
		default:
			ret += "unknowState ";
			break;
		}
		return ret;
	}
	
	/**
	 * If the secure LOCATION_MODE setting is missing, the exception is logged and 0 is returned,
	 * which is LOCATION_MODE_OFF.
	 */
	public int getLocationMode() {
		int locationMode = 0;
		try {
			locationMode = Settings.Secure.getInt(SipUAApp.getAppContext()
					.getContentResolver(), Settings.Secure.LOCATION_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "getLocationMode() exception " + e.getMessage());
		}
		LogUtil.makeLog(TAG, "getLocationMode() return " + getLocationModeStr(locationMode));
		return locationMode;
	}
	
	public void setLocationMode(int locationMode){
		
	}

	/**
	 * Steps through the modes in a cycle: OFF, SENSORS_ONLY, BATTERY_SAVING, HIGH_ACCURACY, then
	 * back to OFF; an unknown mode gives 0.
	 */
	private int getNextMode(int locationMode) {
		int next = 0;
		switch (locationMode) {
		case Settings.Secure.LOCATION_MODE_OFF:
			next = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
			break;
		case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
			next = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
			break;
		case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
			next = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
			break;
		case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
			next = Settings.Secure.LOCATION_MODE_OFF;
			break;
		default:
			Log.i(TAG, "getNextMode(" + locationMode + ") unkown mode");
			break;
		}
		return next;
	}

	/**
	 * Log label for a mode; an unknown value keeps the OFF label.
	 */
	private String getLocationModeStr(int locationMode) {
		String str = "Secure.LOCATION_MODE_OFF";
		switch (locationMode) {
		case Settings.Secure.LOCATION_MODE_OFF:
			str = "Secure.LOCATION_MODE_OFF";
			break;
		case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
			str = "Secure.LOCATION_MODE_BATTERY_SAVING";
			break;
		case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
			str = "Secure.LOCATION_MODE_SENSORS_ONLY";
			break;
		case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
			str = "Secure.LOCATION_MODE_HIGH_ACCURACY";
			break;
		default:
			Log.i(TAG, "getNextMode(" + locationMode + ") unkown mode");
			break;
		}
		return str;
	}
	
	/**
	 * Registers with the app context and is synchronized with stop, so concurrent calls cannot
	 * register twice.
	 */
	public synchronized void startCheckingLocationMode(String reason) {
		if (mCheckingStarted) {
			LogUtil.makeLog(TAG, "startCheckingLocationMode(" + reason + ") mCheckingStarted is true,ignore");
			return;
		}
		LogUtil.makeLog(TAG, "startCheckingLocationMode(" + reason + ")");
		SipUAApp.getAppContext().registerReceiver(mLocationModeChangedReceiver, mLocationModeChangedFilter);
		mCheckingStarted = true;
	}

	/**
	 * The flag check matters because unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	public synchronized void stopCheckingLocationMode(String reason) {
		if (!mCheckingStarted) {
			LogUtil.makeLog(TAG, "stopCheckingLocationMode(" + reason + ") mCheckingStarted is false,ignore");
			return;
		}
		LogUtil.makeLog(TAG, "stopCheckingLocationMode(" + reason + ")");
		SipUAApp.getAppContext().unregisterReceiver(mLocationModeChangedReceiver);
		mCheckingStarted = false;
	}
	
	/**
	 * OFF and HIGH_ACCURACY are left as they are; every other mode leads to a
	 * setLocationMode(HIGH_ACCURACY) call.
	 */
	protected void checkLocationMode() {
		int locationMode = getLocationMode();
		if (locationMode == Settings.Secure.LOCATION_MODE_OFF
				|| locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
			
		} else {
			LogUtil.makeLog(TAG, "checkLocationMode() LOCATE_MODE_PHONE_GPS " + getLocationModeStr(locationMode) + "-->" + getLocationModeStr(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY));
			setLocationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		}
	}
	
	
	/**
	 * Last fix accepted by checkLocation (a BDLocation or a Location); the speed check compares
	 * new fixes with it.
	 */
	private Object mLastCorrectLocation = null;
	private Object mLastErrorLocation = null;
	long mLastBDGpsLocationTime = 0;
	
	/**
	 * With no reference, the next fix skips the speed check and becomes the new reference.
	 */
	public void resetLastLocaiton() {
		mLastCorrectLocation = null;
	}
	
	/**
	 * Rejects null and unknown types. It then overwrites the fix time with the device clock,
	 * changing the caller's object. BDLocation must be GPS or network type, and accuracy must be
	 * under 100. For a BDLocation of loc type 161 with a reference, the speed against the
	 * reference must be under 150. Because both times are device times, speed is measured across
	 * the gap between calls.
	 */
	public boolean checkLocation(Object locationObj) {
		if (locationObj == null) {
			LogUtil.makeLog(TAG, "MyLocationManager.checkLocation() null return false");
			return false;
		}
		String logStr = "";
		long timeMills = System.currentTimeMillis();
		float accuracy = 0.0f;
		String time = "";
		double longitude = 0;
		double latitude = 0;
		float speed = 0.0f;
		int locType = 0;
		Location location = null;

		com.baidu.location.BDLocation bdLocation = null;
		if (locationObj instanceof com.baidu.location.BDLocation) {
			bdLocation = (com.baidu.location.BDLocation) locationObj;
			longitude = bdLocation.getLongitude();
			latitude = bdLocation.getLatitude();
			speed = bdLocation.getSpeed();
			time = bdLocation.getTime();
			accuracy = bdLocation.getRadius();
			locType = bdLocation.getLocType();
			logStr = "location[" + longitude + "," + latitude + "," + time + "," + locType + "," +accuracy + "," + speed + "] ";
		} else if (locationObj instanceof Location) {
			location = (Location) locationObj;
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			speed = location.getSpeed();
			time = dateFormat.format(new Date(location.getTime()));
			accuracy = location.getAccuracy();
			// Platform speed is logged multiplied by 3.6, the same factor getRealSpeed applies.
			logStr = "location[" + longitude + "," + latitude + "," + time + "," +accuracy + "," + 3.6f * speed + "] ";
		} else {
			return false;
		}
		
		// 使用本机当前时间替换定位时间
		if (bdLocation != null) {
			// BDLocation time is a formatted string with second resolution, so milliseconds are
			// lost here.
			bdLocation.setTime(dateFormat.format(new Date(timeMills)));
		} else if (location != null) {
			location.setTime(timeMills);
		}
		
		if (locationObj instanceof com.baidu.location.BDLocation) {
			// Only platform Location fixes skip the loc-type check.
			boolean compareLocTypeRet = checkLocationType(locType);
			if (!compareLocTypeRet) {
				logStr += " MyLocationManager.checkLocation() locType " + locType + " return false";
				LogUtil.makeLog(TAG, logStr);
				return false;
			}
		}
		
		// BDLocation supplies getRadius here and Location supplies getAccuracy; both must pass the
		// same limit.
		boolean checkAccuracyRet = checkLocationAccuracy(accuracy);
		if (!checkAccuracyRet) {
			logStr += " MyLocationManager.checkLocation() accuracy " + accuracy + " return false";
			LogUtil.makeLog(TAG, logStr);
			return false;
		}
		
		if (mLastCorrectLocation != null && bdLocation != null) {
			if (bdLocation.getLocType() == 161) {
				double distance = getRealSpeed(locationObj, mLastCorrectLocation);
				// Example: if GpsTools.getSpeed gives 50, then 50 × 3.6 = 180 and the fix is
				// rejected; 40 gives 144 and the fix passes.
				if (distance >= 150) {
					logStr += " MyLocationManager.checkLocation() speed " + distance + " km/h return false";
					LogUtil.makeLog(TAG, logStr);
					return false;
				}
			}
		}
		
		// Only accepted fixes become the reference, so after a rejected jump the next fix is still
		// compared with the older accepted one.
		mLastCorrectLocation = locationObj;
		return true;
	}

	/**
	 * Strictly below 100, so an accuracy of exactly 100 is rejected.
	 */
	private boolean checkLocationAccuracy(float accuracy) {
		return accuracy < 100f;
	}
	
	/**
	 * Reads longitude, latitude and time in seconds from each fix and passes the older one first
	 * to GpsTools.getSpeed, then scales the result by 3.6. A BDLocation time that fails to parse,
	 * or an unrecognised type, leaves that value at 0.
	 */
	private double getRealSpeed(Object targetLocation, Object averagelocation) {
		double longit1 = 0.0;
		double lat1 = 0.0;
		long time1 = 0;
		if (targetLocation instanceof com.baidu.location.BDLocation) {
			com.baidu.location.BDLocation targerTempBDLocation = (com.baidu.location.BDLocation) targetLocation;
			longit1 = targerTempBDLocation.getLongitude();
			lat1 = targerTempBDLocation.getLatitude();
			try {
				time1 = (dateFormat.parse(((com.baidu.location.BDLocation) targetLocation).getTime()).getTime()/1000);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (targetLocation instanceof Location) {
			Location targerTempLocation = (Location) targetLocation;
			longit1 = targerTempLocation.getLongitude();
			lat1 = targerTempLocation.getLatitude();
			time1 = targerTempLocation.getTime()/1000;
		}

		double longit2 = 0.0;
		double lat2 = 0.0;
		long time2 = 0;
		if (averagelocation instanceof com.baidu.location.BDLocation) {
			com.baidu.location.BDLocation averagelocationTempBDLocation = (com.baidu.location.BDLocation) averagelocation;
			longit2 = averagelocationTempBDLocation.getLongitude();
			lat2 = averagelocationTempBDLocation.getLatitude();
			try {
				time2 = (dateFormat.parse(((com.baidu.location.BDLocation) averagelocation).getTime()).getTime()/1000);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (averagelocation instanceof Location) {
			Location averagelocationLocation = (Location) averagelocation;
			longit2 = averagelocationLocation.getLongitude();
			lat2 = averagelocationLocation.getLatitude();
			time2 = averagelocationLocation.getTime()/1000;
		} 
		
		double speed = GpsTools.getSpeed(longit2, lat2, time2, longit1, lat1, time1);
		
		speed *= 3.6f;
		return speed ;
	}
	
	/**
	 * Only TypeGpsLocation and TypeNetWorkLocation return true; cache, offline, exception and
	 * unknown types return false, and every case is logged.
	 */
	private boolean checkLocationType(int type) {
		String typeStr = "TypeNone";
		Boolean ret = false;
		switch (type) {
		case com.baidu.location.BDLocation.TypeNone:
			typeStr = "TypeNone";
			break;
		case com.baidu.location.BDLocation.TypeGpsLocation:
			ret = true;
			typeStr = "TypeGpsLocation";
			break;
		case com.baidu.location.BDLocation.TypeNetWorkLocation:
			ret = true;
			typeStr = "TypeNetWorkLocation";
			break;
		case com.baidu.location.BDLocation.TypeCacheLocation:
			typeStr = "TypeCacheLocation";
			break;
		case com.baidu.location.BDLocation.TypeCriteriaException:
			typeStr = "TypeCriteriaException";
			break;
		case com.baidu.location.BDLocation.TypeNetWorkException:
			typeStr = "TypeNetWorkException";
			break;
		case com.baidu.location.BDLocation.TypeOffLineLocation:
			typeStr = "TypeOffLineLocation";
			break;
		case com.baidu.location.BDLocation.TypeOffLineLocationFail:
			typeStr = "TypeOffLineLocationFail";
			break;
		case com.baidu.location.BDLocation.TypeOffLineLocationNetworkFail:
			typeStr = "TypeOffLineLocationNetworkFail";
			break;
		case com.baidu.location.BDLocation.TypeServerError:
			typeStr = "TypeServerError";
			break;
		default:
			typeStr = "TypeUnkownError";
		}
		LogUtil.makeLog(TAG, "MyLocationManager.checkLocationType(" + type + ")" + typeStr + " return " + ret);
		return ret;
	}

	private static final int RESET_HIGHT_ACCURAC_DELAY = 60 * 1000;
	
	/**
	 * Delay used by startReenableGpsTimer: 15 minutes of one unchanged satellite state without a
	 * fix.
	 */
	final long GPS_LOCATION_TIMEOUT_LIMIT_FOR_REENABLE_GPS = 15 * 60 * 1000;
	final long GPS_LOCATION_TIMEOUT_LIMIT_FOR_ENABLE_WIFI =  10 * 60 * 1000; 
	final float SPEED_LIMIT_FOR_ENABLE_WIFI = 10;
	
	/**
	 * System location service obtained in the constructor; it is used to add and remove the status
	 * listener.
	 */
	final LocationManager mLocationManager;
	final MyGpsStatusListener mMyGpsStatusListener;
	Timer wifiStateCheckingTimer = null;
	Timer reenableGpsTimer = null;
	
	/**
	 * A moving BDLocation fix must stay unchanged for more than this many milliseconds before
	 * bDRestartMechanism switches mode.
	 */
	private static final int BDLOCATION_RESTARTDELAY = 60000;
	private final long ENABLE_GPS_DELAY = 2 * 60 * 1000; // 2分钟
	/**
	 * When the reenable timer fires, listening is restarted with this one-hour delay.
	 */
	private final long GPS_STATUS_LISTENING_RESTART_DELAY = 60 * 60 * 1000; // 60分钟
	/**
	 * preLocation is the last fix bDRestartMechanism saw change.
	 */
	static com.baidu.location.BDLocation tmpLocation , preLocation;
	/**
	 * Used both to write and to parse BDLocation time strings, so parsed times are whole seconds.
	 */
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Static switch for GPS status listening: start and stop set it, and the add runnable and the
	 * listener check it before acting.
	 */
	private static boolean gpsStatusListeningFlag = false;
	/**
	 * Time of the last satellite status that was processed, used to throttle that work to every 10
	 * seconds.
	 */
	private static long tmpTime = 0;
	static long preTime = System.currentTimeMillis();
	/**
	 * True from the moment bDRestartMechanism triggers a switch until switchMode's delayed
	 * runnable restores the mode.
	 */
	static private boolean isChanging = false;
	
	/**
	 * Copy of the listener's lastState for gpsEnergySave: 1 means no satellites, 2 means
	 * satellites without signal, 3 means satellites with signal but no fix.
	 */
	private static int satellitestate =0;
	/**
	 * Posted with a delay, so the flag is checked again when it runs; a stop between posting and
	 * running therefore adds nothing.
	 */
	private Runnable addGpsStatusListenerRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (!gpsStatusListeningFlag) {
				LogUtil.makeLog(TAG, "MyLocationManager.listenGpsStatus().new Runnable() {...}.run() gpsStatusListeningFlag is false ignore");
				return;
			}
			LogUtil.makeLog(TAG, "MyLocationManager.listenGpsStatus().new Runnable() {...}.run() addGpsStatusListener");
			mLocationManager.addGpsStatusListener(mMyGpsStatusListener);
		}
	};
	
	public MyLocationManager() {
		mLocationManager = (LocationManager) SipUAApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		mMyGpsStatusListener = new MyGpsStatusListener(mLocationManager);
	}
	
	/**
	 * Sorts satellite status into states. Each time the state changes it re-arms the reenable
	 * timer, and it resets when a fix arrives or GPS stops.
	 */
	class MyGpsStatusListener implements GpsStatus.Listener{
		int lastState = 0; 
		private final int STATE_NO_SATELLITE = 1; 
		private final int STATE_NO_SNR = 2;
		private final int STATE_NO_LOCATION = 3;
		private LocationManager locationManager;
		
		MyGpsStatusListener(LocationManager locationManager) {
			this.locationManager = locationManager;
		}
		@Override
		public void onGpsStatusChanged(int event) {
			// When listening has been turned off the listener detaches itself and cancels the
			// timer, but it still handles the event it was given.
			if (!gpsStatusListeningFlag ) {
				LogUtil.makeLog(TAG, "MyLocationManager.onGpsStatusChanged() removeGpsStatusListener");
				locationManager.removeGpsStatusListener(this);
				stopReenableGpsTimer("gpsStatusListeningFlag is false");
			}
			switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX: {
				LogUtil.makeLog(TAG, "MyLocationManager.onGpsStatusChanged() GPS_EVENT_FIRST_FIX");
				break;
			}
			case GpsStatus.GPS_EVENT_STARTED: {
				LogUtil.makeLog(TAG, "MyLocationManager.onGpsStatusChanged() GPS_EVENT_STARTED");
				break;
			}
			case GpsStatus.GPS_EVENT_STOPPED: {
				// Resetting to -1 makes the next status event count as a change and re-arm the
				// timer.
				recycle();
				LogUtil.makeLog(TAG, "MyLocationManager.onGpsStatusChanged() GPS_EVENT_STOPPED");
				break;
			}
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
				long now = System.currentTimeMillis();
				
				// 卫星状态最多每10秒处理一次
				if (now - tmpTime > 10000) {
					
					tmpTime = now;
					
					
					GpsStatus gpsStatus = locationManager.getGpsStatus(null);
					// The loop stops once the count exceeds maxSatellites, so the count is capped
					// at maxSatellites + 1.
					int maxSatellites = gpsStatus.getMaxSatellites();
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    float snr = 0;
					while (iters.hasNext()) {
                        if (count > maxSatellites)
                            break;
                        GpsSatellite satellite = iters.next();
                        // snr ends up as the highest SNR among the satellites counted.
                        if(satellite.getSnr()>snr){
                        	snr = satellite.getSnr();
                        }
                        count++;
                        if (satellite != null ) {
                        Log.i(TAG, "GpsSatellite " +
                        		"Snr信噪比="+satellite.getSnr()
                        		+ " ,hasAlmanac是否有年历表="+ satellite.hasAlmanac()
                        		+ " , hasEphemeris是否有星历表 ="+satellite.hasEphemeris());
                        }
                    }
					
					LogUtil.makeLog(TAG, "MyLocationManager.onGpsStatusChanged() GPS_EVENT_SATELLITE_STATUS maxSatellites count = " + maxSatellites + ",satellites count = " + count + ",snr = " + snr);
					// Example: a status with 5 satellites that all have SNR 0 gives state 2. A
					// later status with one satellite at SNR 30 gives state 3 and restarts the
					// 15-minute timer. A repeat of state 3 leaves the running timer alone.
					if (count == 0) {
						if (lastState != STATE_NO_SATELLITE) {
							lastState = STATE_NO_SATELLITE;
							stopReenableGpsTimer("ount == 0");
							startReenableGpsTimer("STATE_NO_SATELLITE");
						}
						
					} else if (snr == 0) {
						if (lastState != STATE_NO_SNR) {
							lastState = STATE_NO_SNR;
							stopReenableGpsTimer("satellites count = " + count);
							startReenableGpsTimer("STATE_NO_SNR");
						}
					} else {
						if (lastState != STATE_NO_LOCATION) {
							lastState = STATE_NO_LOCATION;
							stopReenableGpsTimer("satellites count = " + count + ",snr = " + snr);
							startReenableGpsTimer("STATE_NO_LOCATION");
						}
					}

					// Published for gpsEnergySave, which compares it with its own previous
					// reading.
					satellitestate = lastState;
					Log.i(TAG, "GpsSatellite  "+ "默认最大卫星数  ="+maxSatellites+" , 卫星数="+ count);
				// When the throttle skips an event, control falls into the empty default case.
				break;
                }
				}
			default: {
				}
			}
		}

		/**
		 * A platform Location of any kind, or a BDLocation with loc type 61, counts as a fix. It
		 * resets the state and cancels the reenable timer; other BDLocation types change nothing.
		 */
		public void onLocationChanged(Object location) {

			if (location == null) {
				LogUtil.makeLog(TAG, "MyGpsStatusListener.onLocationChanged() location is null");
				return;
			}
			if (location instanceof com.baidu.location.BDLocation) {
				com.baidu.location.BDLocation bdLocation = (com.baidu.location.BDLocation) location;
				if (bdLocation.getLocType() == 61) {
					recycle();
					stopReenableGpsTimer("MyGpsStatusListener.onLocationChanged(BDLocation) " +bdLocation.getLongitude()+","+bdLocation.getAltitude()+","+bdLocation.getLocType());
				}
			} else if (location instanceof Location) {
				Location location1 = (Location) location;
				recycle();
				stopReenableGpsTimer("MyGpsStatusListener.onLocationChanged(Location) " + location1.getLongitude() + "," + location1.getAltitude());
			}
		}

		/**
		 * -1 matches none of the three states, so the next classification always re-arms the
		 * timer.
		 */
		public void recycle() {
			LogUtil.makeLog(TAG, "MyGpsStatusListener.recycle()");
			lastState = -1;
		}
	};

	/**
	 * Only one timer runs at a time, and GPS enablement is only logged. After 15 minutes the task
	 * stops listening and schedules it to start again after an hour, then clears the field so a
	 * new timer can be armed.
	 */
	public void startReenableGpsTimer(String reason) {
		boolean gpsEnabled = SystemService.isGpsEnabled();
		if (reenableGpsTimer == null) {
			LogUtil.makeLog(TAG, "MyLocationManager.startReenableGpsTimer(" + reason + ") gpsEnabled=" + gpsEnabled);
			reenableGpsTimer = new Timer("reenableGpsTimer");
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					LogUtil.makeLog(TAG, "startReenableGpsTimer(...).new TimerTask() {...}.run() gpsEnabled=" + SystemService.isGpsEnabled());
					stopGpsStatusListening("startReenableGpsTimer(...).new TimerTask() {...}.run()");
					startGpsStatusListening("startReenableGpsTimer(...).new TimerTask() {...}.run()", GPS_STATUS_LISTENING_RESTART_DELAY);
					reenableGpsTimer = null;
				}
			};

			// 卫星状态异常15min后重启gps状态监听
			reenableGpsTimer.schedule(task, GPS_LOCATION_TIMEOUT_LIMIT_FOR_REENABLE_GPS);
			LogUtil.makeLog(TAG, "MyLocationManager.startReenableGpsTimer(" + reason + ") reenableGpsTimer.schedule(...) delay " + GPS_LOCATION_TIMEOUT_LIMIT_FOR_REENABLE_GPS);
		}
	}

	/**
	 * Cancels and forgets the timer; does nothing when none is running.
	 */
	public void stopReenableGpsTimer(String reason) {
		if (reenableGpsTimer != null) {
			reenableGpsTimer.cancel();
			reenableGpsTimer = null;
			LogUtil.makeLog(TAG, "MyLocationManager.stopReenableGpsTimer(" + reason + ") reenableGpsTimer.cancel()");
		}
	}
	
	/**
	 * Does nothing if listening is already on; otherwise it sets the flag at once and adds the
	 * listener on the background handler after the delay.
	 */
	public void startGpsStatusListening(String reason, long  delay) {
		if (!gpsStatusListeningFlag) {
			LogUtil.makeLog(TAG, "MyLocationManager.startGpsStatusListening(" + reason + "," + delay + ")");
			gpsStatusListeningFlag = true;
			SipUAApp.getBackgroudThreadHandler().postDelayed(addGpsStatusListenerRunnable, delay);
		}
	}
	
	/**
	 * Reverses start in order: clears the flag, drops a pending add, detaches the listener and
	 * resets its state.
	 */
	public void stopGpsStatusListening(String reason) {
		if (gpsStatusListeningFlag) {
			LogUtil.makeLog(TAG, "MyLocationManager.stopGpsStatusListening(" + reason + ")");
			gpsStatusListeningFlag = false;
			SipUAApp.getBackgroudThreadHandler().removeCallbacks(addGpsStatusListenerRunnable);
			mLocationManager.removeGpsStatusListener(mMyGpsStatusListener); 
			mMyGpsStatusListener.recycle();
		}
	}
	
	/**
	 * Forwards each fix to the status listener so a fix cancels the reenable timer.
	 */
	public void onLocationChanged(Object location) {
		LogUtil.makeLog(TAG, "MyGpsStatusListener.onLocationChanged(" + location + ")");
		mMyGpsStatusListener.onLocationChanged(location);
		if (location instanceof com.baidu.location.BDLocation) {
			com.baidu.location.BDLocation bdLocation = (com.baidu.location.BDLocation) location;

			if (bdLocation.getLocType() == 61) {
				bdLocation.getSpeed();
			}

		}
	}
	/**
	 * A same position (time ignored) with speed above 0 and no switch in progress starts a switch
	 * once more than 60 s have passed since preTime. Within that window nothing is updated, so the
	 * clock keeps counting from when the position was first seen. For example, the same fix at 0
	 * s, 30 s and 70 s switches at 70 s. Any other case resets preTime and saves the fix.
	 */
	static public void bDRestartMechanism(com.baidu.location.BDLocation nowBDlocation){
		
		boolean isSame = GpsTools.isSameBDlocationIgnoreTime(preLocation, nowBDlocation);
		Log.i("gpsTrace", "baidu location isSameBDlocationIgnoreTime = "+ isSame +" , isChanging ="+isChanging);
		
		if (isSame && nowBDlocation.getSpeed() > 0f && !isChanging) {
			// This local tmpTime hides the static one used by the satellite status throttle.
			long tmpTime =  System.currentTimeMillis() - preTime;
			if ( tmpTime> BDLOCATION_RESTARTDELAY) {
				isChanging = true;
				Log.i("gpsTrace", "baidu location bDRestartMechanism restart isChanging ="+isChanging);
				switchMode();
				preTime = System.currentTimeMillis();				
			}
		}else {
			preTime = System.currentTimeMillis();
			preLocation = nowBDlocation;
		}
	}
	/**
	 * 临时切换 BDLocation 的定位模式，1分钟后切回
	 */
	private static void switchMode() {
	    WifiGpsControlHandlerThread.post(new Runnable() {

			@Override
			public void run() {
                SipUAApp.getMainThreadHandler().post(new Runnable() {

							@Override
							public void run() {
								BDLocation.getInstance().getLocationModeControler().switchMode(3,
                                        null);
                                SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        BDLocation.getInstance().getLocationModeControler().switchMode(1
                                                , null);
                                        isChanging = false;
                                        LogUtil.makeLog("gpsTrace", "MyLocationManager#switchMode OnLocationModeChangedCallback + isChanging =" + isChanging);
                                    }
                                },60 * 1000);
                            }
                        });
			}
		});
	}
	
	
	/**
	 * True from closeGpsdelayOpenRunnable until delayOpenGpsRunnable reopens listening.
	 */
	private boolean isGpsEnergySaveClosed = false;

	private long GPSTIMTOUT =  10 * 60 * 1000;
	/**
	 * Reference fix for gpsEnergySave; its time marks when the unchanged position was first seen
	 * in the current satellite state.
	 */
	private com.baidu.location.BDLocation preBDLocation;
	/**
	 * satellitestate from the previous gpsEnergySave call.
	 */
	private int preState = -1;//the state of satellites for gps
	
	private final int DELAYTIME = 30 * 60 * 1000;

	/**
	 * 卫星状态异常且位置长时间未变化时停止 gps 状态监听，期满后重新打开
	 * @param nowBDlocation
	 */
	public void gpsEnergySave(com.baidu.location.BDLocation nowBDlocation) {
		
		//close gps or open
		boolean isSame = GpsTools.isSameBDlocationIgnoreTime(preBDLocation, nowBDlocation);
		Log.i("gpsTrace","baidu location gpsEnergySave isSame = "+ isSame +",satellitestate ="+satellitestate);
		if (isSame && (nowBDlocation.getLocType() == 161)) {
			long preTime = 0;
			try {
				preTime = dateFormat.parse(preBDLocation.getTime()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (satellitestate == 1) {
				if ((System.currentTimeMillis() - preTime) > GPSTIMTOUT && satellitestate == preState) {
					Log.i("gpsTrace","baidu location gpsEnergySave post(closeGpsdelayOpenRunnable)");
					SipUAApp.getBackgroudThreadHandler().post(closeGpsdelayOpenRunnable);
					preBDLocation = null;
				}
			}else if(satellitestate == 2){
				if ((System.currentTimeMillis() - preTime) > GPSTIMTOUT && satellitestate == preState) {
					Log.i("gpsTrace","baidu location gpsEnergySave post(closeGpsdelayOpenRunnable)");
					SipUAApp.getBackgroudThreadHandler().post(closeGpsdelayOpenRunnable);
					preBDLocation = null;
				}
			}
			// The reference moves only when the satellite state changes, so the timeout measures
			// time spent unchanged in one state.
			if (satellitestate != preState) {
				preBDLocation = nowBDlocation;
			}
		} else {

			if (!SystemService.isGpsEnabled() && isGpsEnergySaveClosed) {
				Log.i("gpsTrace","baidu location gpsEnergySave post(delayOpenGpsRunnable)");
				SipUAApp.getBackgroudThreadHandler().post(delayOpenGpsRunnable);
			}
			preBDLocation = nowBDlocation;
		}
		// Recorded so the next call can see whether the satellite state changed.
		preState = satellitestate;
	}
	/**
	 * Marks listening closed, replaces any pending reopen with one 30 minutes out, then stops
	 * listening.
	 */
	private Runnable closeGpsdelayOpenRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i("gpsTrace","baidu location gpsEnergySave closeGpsdelayOpenRunnable");
			isGpsEnergySaveClosed = true;
			SipUAApp.getBackgroudThreadHandler().removeCallbacks(delayOpenGpsRunnable);
			SipUAApp.getBackgroudThreadHandler().postDelayed(delayOpenGpsRunnable, DELAYTIME);
			
			stopGpsStatusListening("closeGpsdelayOpenRunnable");
		}
	};

	/**
	 * Delay 0 still runs through the background handler, so listening starts on that thread.
	 */
	private Runnable delayOpenGpsRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i("gpsTrace","baidu location gpsEnergySave delayOpenGpsRunnable");
			startGpsStatusListening("locationChangeRunnable", 0);
			isGpsEnergySaveClosed = false;
		}
	};
	/**
	 * Restarts BDLocation and then calls its locationTimeOut.
	 */
	public Runnable restartGpsRunnable = new Runnable() {
		
		@Override
		public void run() {
			Log.i("gpsTrace", "checkGpsInterval BDLocation restartGpsRunnable");
			BDLocation.getInstance().restart();
			BDLocation.getInstance().locationTimeOut();
		}
	};
	/**
	 * Only records the timeout; pending entries get their extra attempt in
	 * checkLastHeartBeatTimeout.
	 */
	public void onHeartBeatTimeout(int type) {
		LogUtil.makeLog(TAG, "MyLocationManager.onHeartBeatTimeout(" + type + ")");
		lastHeartBeatTimeouted = true;
	}
	
	/**
	 * Takes one attempt back from each entry with a positive count. For example, a count of 3
	 * drops to 2, so onPrepareToSend allows another send if the entry is marked sent with no
	 * success. This happens only if the check runs before checkLocations prunes that entry.
	 */
	public synchronized void checkLastHeartBeatTimeout() {
		LogUtil.makeLog(TAG, "MyLocationManager.checkLastHeartBeatTimeout() lastHeartBeatTimeouted is " + lastHeartBeatTimeouted); 
		if (lastHeartBeatTimeouted) {
			lastHeartBeatTimeouted = false;
			for (Map.Entry<String, MyLocation> entry : mMyLocationMap.entrySet()) {
				MyLocation myLocation = entry.getValue();
				int count = myLocation.getSendCount();
				if (count > 0) {
					myLocation.setSendCount(count - 1);
				} 
			}
		}
	}
	/**
	 * Moves to the main thread before restarting the mode controller and calling locationTimeOut.
	 */
	public Runnable enableGpsAndRestartBDLocationRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.makeLog(TAG, "MyLocationManager.enableGpsAndRestartBDLocationRunnable.run()");
			SipUAApp.getMainThreadHandler().post(new Runnable() {
				public void run() {
					LogUtil.makeLog(TAG, "MyLocationManager.enableGpsAndRestartBDLocationRunnable.run() BDLocation.getInstance().getLocationModeControler().restart()");
					BDLocation.getInstance().getLocationModeControler().restart();
					BDLocation.locationTimeOut();
				}
			});
			
		}
	};
}
