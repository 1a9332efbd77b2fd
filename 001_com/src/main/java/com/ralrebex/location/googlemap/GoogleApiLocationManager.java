/*
 * Wraps the Google Play services fused location client as a process-wide singleton that starts,
 * stops and restarts location updates and relays each fix to BDLocation. start builds a
 * LocationRequest from configured intervals and a priority taken from targetMode, creates the
 * client once, and connects; onConnected then subscribes this object for updates. Each update
 * becomes a com.baidu.location.BDLocation tagged with mLocType, which is 161 normally and 61 for
 * 15 s after a system GPS fix. restart and switchMode stop the client and, once a background
 * thread sees it disconnected, schedule a start 2 s later on the main thread, which is skipped if
 * targetMode changed meanwhile.
 */
package com.ralrebex.location.googlemap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ralrebex.location.BDLocation;
import com.ralrebex.location.BDLocationDebugReceiver;
import com.ralrebex.location.LocationModeControlInterface;
import com.ralrebex.location.MyLocationManager;
import com.ralrebex.location.OnLocationModeChangedCallback;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.LocationDaemonService;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Also acts as the daemon service's exception handler and as the mode controller that start()
 * registers with BDLocation.
 */
public class GoogleApiLocationManager implements
		GoogleApiLocationInterface, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		com.google.android.gms.maps.LocationSource.OnLocationChangedListener,
		LocationListener, LocationDaemonService.OnCatchLocationException,LocationModeControlInterface {
	private static final String  TAG = "GoogleApiLocationManager";

	/**
	 * Guarded by lock4Listeners; ArrayList keeps duplicates, so the same listener can be added
	 * twice.
	 */
	private List<MyOnLocationChangedListener> onLocationChangedListeners = new ArrayList<MyOnLocationChangedListener>();

	private GoogleApiClient mGoogleApiClient;

	/*
	 * 默认的定位结果码161，非gps
	 */
	private int mLocType = 161;
	/**
	 * Static and rebuilt by every start(), so onConnected subscribes with whatever request the
	 * latest start() built, priority included.
	 */
	private static LocationRequest mLocationRequest;

	private static long LOCATOIN_TIME = 0l;
	private final Lock lock4Listeners = new ReentrantLock();
	/**
	 * Written by the getState thread with whether the update request succeeded within 5 s; keeps
	 * its previous value if await throws.
	 */
	protected boolean mIsRequestSuccess;
	
	public GoogleApiLocationManager() {

	}

	/**
	 * Holder class: the JVM creates sInstance once, on the first getInstance() call.
	 */
	private static final class InstanceCreater {
		public static GoogleApiLocationManager sInstance = new GoogleApiLocationManager();
	}

	public static GoogleApiLocationManager getInstance() {
		return InstanceCreater.sInstance;
	}
	
	/**
	 * Mode requested by switchMode; 0 until then, which getMode maps to high accuracy. Read by
	 * start() and by pending delayed starts.
	 */
	private int targetMode;
	
	/**
	 * Snapshots targetMode now and, after delayMillis on the main thread, starts only if no later
	 * switchMode changed it. Example: switchMode(3) then switchMode(1) within 2 s; the first
	 * runnable compares 3 with 1 and returns without starting or calling its callback.
	 */
	private void delayStartLocation(long delayMillis, final OnLocationModeChangedCallback callback) {
		final int mode = targetMode;
		Zed3Log.debug(TAG, "GoogleApiLocationManager.delayStartLocation("+delayMillis+","+callback+") mode = "+mode);
		SipUAApp.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	Zed3Log.debug(TAG, "GoogleApiLocationManager.delayStartLocation(...).new Runnable() {...}.run() mode/targetMode "+mode+"/"+targetMode);
            	if(mode == targetMode) {
            		start(SipUAApp.getAppContext());
            		if(callback != null) {
            			Zed3Log.debug(TAG, "GoogleApiLocationManager.delayStartLocation(...).new Runnable() {...}.run() callback.callback()");
            			callback.callback();
            		}
            	}
            }
        }, delayMillis);
	}

	/**
	 * Synchronized on the same monitor the stop thread uses when clearing mGoogleApiClient. The
	 * request is rebuilt every time, but it is only used at the next onConnected.
	 */
	@Override
	public synchronized void start(Context context) {
		Zed3Log.debug(TAG, "GoogleApiLocationManager.start()");
		// Fixes count as non-GPS until onSystemGpsLocationChanged sets 61.
		setLocType(161);
		mLocationRequest = LocationRequest.create()
				.setInterval(LocalConfigSettings.SdcardConfig.pool().mGoogleLUI)
				.setFastestInterval(LocalConfigSettings.SdcardConfig.pool().mGoogleFastestLUI)
				.setPriority(getMode(targetMode));
		Zed3Log.debug(TAG, "start() location update interval "+LocalConfigSettings.SdcardConfig.pool().mGoogleLUI+"/"+LocalConfigSettings.SdcardConfig.pool().mGoogleFastestLUI+"ms");
		// The client and the exception-handler registration are made only when there is no client;
		// the stop thread sets it back to null, so the next start builds a fresh one.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(context)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
			LocationDaemonService.getDefault().setOnCatchExceptionHandler(this);
		}
		LocationDaemonService.getDefault().start();

		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
			// State 0 is published only when a connect is actually issued; stop publishes 3.
			MyLocationManager.getDefault().updateState("com.ralrebex.action.ACTION_LOCATE_STATE_CHANGED", 0);
		}
		// Hands this object to BDLocation as its mode controller.
		BDLocation.getInstance().setLocationModeControler(this);
	}
	
	/**
	 * Maps a mode number to a fused-location priority: 3 gives balanced power accuracy; 1, 2 and
	 * any other value, including the default 0, give high accuracy.
	 */
	private int getMode(int mode) {
		int ret = LocationRequest.PRIORITY_HIGH_ACCURACY;
		switch (mode) {
		case 1:
			ret = LocationRequest.PRIORITY_HIGH_ACCURACY;
			break;
		case 2:
			ret = LocationRequest.PRIORITY_HIGH_ACCURACY;
			break;
		case 3:
			ret = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
			break;

		default:
			break;
		}
		Zed3Log.debug(TAG, "GoogleApiLocationManager.getMode("+mode+") return "+ret);
		return ret;
	}

	@Override
	public void stop() {
       stop(null);
	}

	/**
	 * Unsubscribes, disconnects and publishes state 3 only for a connected client. With a null or
	 * unconnected client it returns at once and the callback is never called, so a restart or
	 * switchMode then starts nothing.
	 */
	public void stop(final OnLocationStoppedCallBack callback) {
		Zed3Log.debug(TAG, "GoogleApiLocationManager.stop("+callback+")");
		if (mGoogleApiClient == null) {
			Zed3Log.debug(TAG, "mGoogleApiClient == null");
			return;
		}
		if (mGoogleApiClient.isConnected()) {
			// Unsubscribe before disconnecting, as removeLocationUpdates needs a connected client.
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, GoogleApiLocationManager.this);
			mGoogleApiClient.disconnect();
			MyLocationManager.getDefault().updateState("com.ralrebex.action.ACTION_LOCATE_STATE_CHANGED", 3);
			// Waits off the caller's thread for the disconnect to complete, then clears the client
			// (unless a start() meanwhile connects it again) and calls the callback on this thread,
			// not the main thread.
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					while(mGoogleApiClient.isConnected()){
						// wait until the client has disconnected
					}
					synchronized (GoogleApiLocationManager.this) {
						// Holding this lock keeps the check and the clearing from interleaving
						// with start()'s null test and connect().
						if (!mGoogleApiClient.isConnecting()) {
							mGoogleApiClient = null;
						}
					}
					if(callback != null) {
						Zed3Log.debug(TAG, "GoogleApiLocationManager.stop(...).new Runnable() {...}.run() callback.callBack()");
						callback.callBack();
					}
				}
			});
			thread.setName("stop");
			thread.start();
		} else {
			Zed3Log.debug(TAG, "mGoogleApiClient.isConnected() is false");
		}

	}

	/**
	 * Returns the fused provider's last known fix, or null when there is no client, it is not
	 * connected, or the provider has no fix yet.
	 */
	@Override
	public Location getLocation() {
		MyLog.i("dd", "-------------------");
		if (mGoogleApiClient == null)
			return null;
		Location location = null;

		// If the client is connected,
		if (mGoogleApiClient.isConnected()) {
			location = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
			String msg = "Location = " + LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
			Log.i(TAG, msg);
			MyLog.i("dd", "msg="+msg);

		} else {
			Log.e(TAG, "mGoogleApiClient.isConnected() is "
					+ mGoogleApiClient.isConnected());

		}
		MyLog.i("dd", "location="+location);
		return location;
	}

	/**
	 * Runs after connect() succeeds; subscribes this object with the last built request, then
	 * checks the result on another thread because await blocks.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		Log.i(TAG, "onConnected()");
		PendingResult<Status> requestLocationUpdates = LocationServices.FusedLocationApi
				.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
						this);
		getState(requestLocationUpdates);
	}

	/**
	 * Waits up to 5000 ms for the subscription result on a new thread and stores its success in
	 * mIsRequestSuccess; a timeout gives a non-success status, and an exception is only logged.
	 */
	private void getState(final PendingResult<Status> requestLocationUpdates) {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try{
					Log.i(TAG, "requestLocationUpdates.await(5000, TimeUnit.MILLISECONDS)");
					Status status = requestLocationUpdates.await(5000, TimeUnit.MILLISECONDS);
					final boolean isSuccess = status.isSuccess();
					Log.i(TAG, "status status.isSuccess()="+isSuccess);
					boolean canceled = status.isCanceled();
					Log.i(TAG, "status status.isCanceled()="+canceled);
					boolean interrupted = status.isInterrupted();
					Log.i(TAG, "status status.isInterrupted()="+interrupted);
					mIsRequestSuccess = status.isSuccess();
				}catch(Exception e){
					Log.i(TAG, "requestLocationUpdates.await Exception "+e.getMessage());
				}
			}
		});
		thread.setName("getState");
		thread.start();
        
	}



	/**
	 * Only drops the subscription; updates resume when a later onConnected subscribes again.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "onConnectionSuspended("+cause+") removeLocationUpdates()");
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		}
	}
	
	/**
	 * Maps the error code to a constant name just for the log line; no retry or resolution is
	 * attempted here.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		String errorName = "";
		
		switch(connectionResult.getErrorCode()) {
		case ConnectionResult.SUCCESS:
			errorName = "ConnectionResult.SUCCESS";
			break;
		case ConnectionResult.SERVICE_MISSING:
			errorName = "ConnectionResult.SERVICE_MISSING";
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			errorName = "ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED";
			break;
		case ConnectionResult.SERVICE_DISABLED:
			errorName = "ConnectionResult.SERVICE_DISABLED";
			break;
		case ConnectionResult.SIGN_IN_REQUIRED:
			errorName = "ConnectionResult.SIGN_IN_REQUIRED";
			break;
		case ConnectionResult.INVALID_ACCOUNT:
			errorName = "ConnectionResult.INVALID_ACCOUNT";
			break;
		case ConnectionResult.RESOLUTION_REQUIRED:
			errorName = "ConnectionResult.RESOLUTION_REQUIRED";
			break;
		case ConnectionResult.NETWORK_ERROR:
			errorName = "ConnectionResult.NETWORK_ERROR";
			break;
		case ConnectionResult.INTERNAL_ERROR:
			errorName = "ConnectionResult.INTERNAL_ERROR";
			break;
		case ConnectionResult.SERVICE_INVALID:
			errorName = "ConnectionResult.SERVICE_INVALID";
			break;
		case ConnectionResult.DEVELOPER_ERROR:
			errorName = "ConnectionResult.DEVELOPER_ERROR";
			break;
		case ConnectionResult.LICENSE_CHECK_FAILED:
			errorName = "ConnectionResult.LICENSE_CHECK_FAILED";
			break;
		case ConnectionResult.CANCELED:
			errorName = "ConnectionResult.CANCELED";
			break;
		case ConnectionResult.TIMEOUT:
			errorName = "ConnectionResult.TIMEOUT";
			break;
		case ConnectionResult.INTERRUPTED:
			errorName = "ConnectionResult.INTERRUPTED";
			break;
		case ConnectionResult.API_UNAVAILABLE:
			errorName = "ConnectionResult.API_UNAVAILABLE";
			break;
		case ConnectionResult.DRIVE_EXTERNAL_STORAGE_REQUIRED:
			errorName = "ConnectionResult.DRIVE_EXTERNAL_STORAGE_REQUIRED";
			break;
		default:
			errorName = "unkown error";
		
		}
		Log.i(TAG, "onConnectionFailed("+connectionResult+") "+errorName);
	}

	

	/**
	 * Each fused fix is converted with the current mLocType and passed on to BDLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {
		LogUtil.makeLog("testgps", "GoogleApiLocationManager.onLocationChanged() location[" + location);
		// While the debug receiver hands in mock fixes, the real ones are left out.
		if (!BDLocationDebugReceiver.LOCATION_DEBUG) {
			handleBDLocation(locationToBDLocation(location, mLocType));
		}
	}

	/**
	 * Adds under lock4Listeners; ArrayList.add returns true, so false comes back only when an
	 * exception is caught.
	 */
	@Override
	public boolean addMyOnLocationChangedListener(
			MyOnLocationChangedListener onLocationChangedListener) {
		try {
			lock4Listeners.lock();
			return onLocationChangedListeners.add(onLocationChangedListener);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4Listeners.unlock();
		}
		return false;
	}

	/**
	 * Removes the first equal entry; returns false when it was absent or an exception was caught.
	 */
	@Override
	public boolean removeMyOnLocationChangedListener(
			MyOnLocationChangedListener onLocationChangedListener) {
		try {
			lock4Listeners.lock();
			return onLocationChangedListeners.remove(onLocationChangedListener);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock4Listeners.unlock();
		}
		return false;
	}

	/**
	 * Stops and, once the stop thread reports completion, starts again 2000 ms later in the
	 * current targetMode with no callback.
	 */
	@Override
	public void restart() {
		stop(new OnLocationStoppedCallBack() {
			
			@Override
			public void callBack() {
				delayStartLocation(2 * 1000, null);
			}
		});
	}

	
	/**
	 * targetMode is set before stopping so the delayed start snapshots and requests the new mode;
	 * callback then runs on the main thread right after that start.
	 */
	@Override
	public void switchMode(final int targetMode, final OnLocationModeChangedCallback callback) {
		this.targetMode = targetMode;
		stop(new OnLocationStoppedCallBack() {
			
			@Override
			public void callBack() {
				delayStartLocation(2 * 1000, callback);
			}
		});
	}
	
	/**
	 * Copies latitude, longitude, speed, altitude and accuracy (as radius) into a new Baidu
	 * BDLocation, tags it with locType (161 or 61 here) and formats the fix time as yyyy-MM-dd
	 * HH:mm:ss in the default time zone.
	 */
	private com.baidu.location.BDLocation locationToBDLocation(Location location, int locType) {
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
	
	/**
	 * Used by locationToBDLocation; the pattern gives a 24-hour time to the second.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Location mSystemGpsLocation;
	/**
	 * 15000 ms: how long one system GPS fix keeps mLocType at 61.
	 */
	final long SYSTEM_LOCATION_TIMEOUT = 15 * 1000;
	/**
	 * Posted by onSystemGpsLocationChanged; if it runs, no system fix came for 15 s, so later
	 * fused fixes fall back to the non-GPS code 161.
	 */
	Runnable mSystemLocationTimeOutRa = new Runnable() {
		
		@Override
		public void run() {
			Zed3Log.debug(TAG, "GoogleApiLocationManager.mSystemLocationTimeOutRa.run()");
			setLocType(161);
			
		}
	};
	
	/**
	 * Marks later fused fixes as GPS (61) and restarts the 15 s timer; removing the pending
	 * timeout before reposting makes it count from the latest fix. Example: fixes at 0 s and 10 s
	 * keep 61 until 25 s.
	 */
	public void onSystemGpsLocationChanged(Location location) {
		Zed3Log.debug(TAG, "GoogleApiLocationManager.onSystemGpsLocationChanged() " + location);
		this.mSystemGpsLocation = location;
		setLocType(61);
		SipUAApp.getBackgroudThreadHandler().removeCallbacks(mSystemLocationTimeOutRa);
		SipUAApp.getBackgroudThreadHandler().postDelayed(mSystemLocationTimeOutRa, SYSTEM_LOCATION_TIMEOUT);
	}

	@Override
	public void catchException() {
	}
	
	public int getLocType() {
		return mLocType;
	}

	/**
	 * Called by start(), the system-GPS path and its timeout; the value is read on each fused fix.
	 */
	public void setLocType(int mLocType) {
		Zed3Log.debug(TAG, "GoogleApiLocationManager.setLocMode("+mLocType+")");
		this.mLocType = mLocType;
	}
	
	/**
	 * Forwards an already converted fix to the BDLocation singleton, the same path
	 * onLocationChanged uses.
	 */
	public void handleBDLocation(com.baidu.location.BDLocation bdLocation) {
		BDLocation.getInstance().handleBDLocation(bdLocation);
	}
	
}
