package android.bozhou;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

/**
 * A class provides access to the system DM info Manager.
 */
public class DMManager {
	public static final String DM_SERVICE = "dm";
	IDMService mService;
	private Context mContext;
	private LocationListener mLocationListener;
	private final String TAG = "DMManager";
    private String unSupport = "unSupport";
    private String unKnown = "unKnown";
    
    /**
     * Static, so every DMManager instance reads and writes the same object. It is created by the
     * first constructor call and reused afterwards.
     */
    static DMLocationMsg mLocationMsg = null;

	public DMManager(Context context, IDMService service) {
		mService = service;
		mContext = context;
		if (mLocationMsg == null) {
			mLocationMsg = new DMLocationMsg();
		}
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get current activated SIM card ICCID number.
	 * 
	 * @return return Current activated SIM card ICCID.
	 */

	public String getIccId(int simId) {
		// Catches any Exception, not only remote failures. The exception is logged and the
		// fallback string is returned.
		try {
			return mService.getIccId(simId);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		// String getters fall back to either unSupport or unKnown, depending on the method.
		return unSupport;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get current activated SIM card IMSI number.
	 * 
	 * @return return Current activated SIM card IMSI.
	 */

	public String getSubscriberId(int simId) {
		try {
			return mService.getSubscriberId(simId);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unSupport;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get deviceID of the device.
	 * 
	 * @return return the device ID.
	 * @param simId
	 */
	public String getDeviceId(int simId) {
		try {
			return mService.getDeviceId(simId);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unKnown;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get cell id of current system.
	 * 
	 * @return return the cell id, 0 on error.
	 */
	public int getCellId(int simId) {
		try {
			return mService.getCellId(simId);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		// 0 is returned on failure, so a cell id of 0 cannot be told apart from an error.
		return 0;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Gets phone number of current activated SIM card.
	 * 
	 * @return return current activated SIM card phone number.
	 */
	public String getPhoneNumber(int simId) {
		try {
			return mService.getPhoneNumber(simId);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unKnown;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get SnId of cp modem
	 * 
	 * @return return sn id
	 */
	public String getSnId() {
		try {
			return mService.getSnId();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unSupport;
	}

	public boolean setAPN(int simId, DMApnMsg apnMsg) {
		try {
			// A null apnMsg returns false without calling the service.
			if (null != apnMsg) {
				return mService.setAPN(simId, apnMsg.name, apnMsg.apn,
						apnMsg.proxy, apnMsg.port, apnMsg.user, apnMsg.password,
						apnMsg.numeric);
			} else {
				Log.e(TAG, "apnMsg = null");
				return false;
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return false;
	}

	public int getPhoneCount() {
		try {
			return mService.getPhoneCount();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		// Returns 0 on failure, unlike BoZhouManager.getPhoneCount, which is always 1.
		return 0;
	}

	public boolean isInternationalNetworkRoaming() {
		try {
			return mService.isInternationalNetworkRoaming();

		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return false;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get CPU model info
	 * 
	 * @return return get CPU model.
	 */
	public String getCPUModel() {
		try {
			return mService.getCPUModel();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unKnown;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get Rom storage size.
	 * 
	 * @return get Rom size
	 */
	public String getRomStorageSize() {
		try {
			return mService.getRomStorageSize();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unKnown;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get Ram storage size.
	 * 
	 * @return get Ram size
	 */
	public String getRamStorageSize() {
		try {
			return mService.getRamStorageSize();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unKnown;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get brand of system.
	 * 
	 * @return get Brand
	 */
	public String getBrand() {
		try {
			return mService.getBrand();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unKnown;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get mac address of wifi sta mode.
	 * 
	 * @return get mac address.
	 */
	public String getMacAddress() {
		try {
			return mService.getMacAddress();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unKnown;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get default network channel.
	 * 
	 * @return get default network channel, 0 on error.
	 */
	public int getNetChanel() {
		try {
			return mService.getNetChanel();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return 0;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get system release version of current system.
	 * 
	 * @return get software version
	 */
	public String getOSVersion() {
		try {
			return mService.getOSVersion();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unKnown;
	}

	public int getLac(int simId) {
		try {
			return mService.getLac(simId);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		return 0;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get the phone id which net works on.
	 * 
	 * @return get master phone id
	 */
	public int getMasterPhoneId() {
		try {
			return mService.getMasterPhoneId();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return 0;
	}

	/**
	 * <p>
	 * Works On: Phone
	 * </p>
	 * 
	 * Function: Get the CMEI of the device
	 * 
	 * @return get CMEI
	 */
	public String getDeviceCMEI() {
		try {
			return mService.getDeviceCMEI();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unSupport;
	}
	
	/**
	 * <p>
	 * Works On: Phone
	 * </p>
	 * 
	 * Function: Get the CTA model
	 * 
	 * @return get CTA model
	 */
	public String  getCTAModel() {
		try {
			return mService.getCTAModel();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unSupport;		
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Set system log mode
	 */
	public void setLogMode(boolean enable) {
		try {
			mService.setLogMode(enable);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Delete a file in internal storage
	 */
	public void deleteLogFile(final String filePath) {
		try {
			mService.deleteLogFile(filePath);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get system current battery capacity.
	 * 
	 * @return int
	 */
	public int getCurrentBatteryCapacity() {
		try {
			return mService.getCurrentBatteryCapacity();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return 0;
	}

	/**
	 * <p>
	 * Works On: Phone, Tablet
	 * </p>
	 * 
	 * Function: Get system max battery capacity.
	 * 
	 * @return int
	 */
	public int getMaxBatteryCapacity() {
		try {
			return mService.getMaxBatteryCapacity();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return 0;
	}

	/**
	 * <p>
	 * Works On: Phone
	 * </p>
	 * 
	 * Function: Get current device software version.
	 * 
	 * @return String
	 */
	public String getDeviceSoftwareVersion() {
		try {
			return mService.getDeviceSoftwareVersion();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unSupport;
	}

	public String getAPNContentUri(int simId) {
		try {
			return mService.getAPNContentUri(simId);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return unKnown;

	}
	
    private void startGPSLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        // Writes -1 to the secure location_mode setting whenever the gps provider is off.
        if(!locationManager.isProviderEnabled("gps")){
            Settings.Secure.putInt(mContext.getContentResolver(), "location_mode", -1);
        }

        // Stores the first received fix and then stops listening.
        LocationListener ll = new LocationListener() {
            // Writes into the shared static message, then stops updates after the first non-null
            // fix. Each start therefore stores at most one fix.
            public void onLocationChanged(Location location) {
                if (location != null) {
                    Log.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
                    mLocationMsg.longitude = location.getLongitude();
                    mLocationMsg.latitude  = location.getLatitude();
                    locationManager.removeUpdates(this);
                }
            }
            public void onStatusChanged(String s, int i, Bundle bundle) {}
            public void onProviderEnabled(String s) {
                Log.e("Map","onProviderEnabled ");
            }
            public void onProviderDisabled(String s) {}
        };

        if (mLocationListener != null) {
            locationManager.removeUpdates(mLocationListener);
        }
        mLocationListener = ll;

        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // With enabledOnly true, the result can be null when no provider is enabled. Any exception
        // from the request below is caught in startLocation.
        String provider = locationManager.getBestProvider(criteria, true);
        // Both branches make the same request with the chosen provider; only the log line differs.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.e(TAG, "NETWORK_PROVIDER");
            // Updates come at most every 10000 ms and only after at least 500 m of movement.
            locationManager.requestLocationUpdates(provider, 10000, 500, ll);
        } else {
            Log.e(TAG, "GPS_PROVIDER");
            locationManager.requestLocationUpdates(provider, 10000, 500, ll);
        }

    }
    /**
     * Returns at once. The fix arrives later through the listener, and any exception during setup
     * is only logged.
     */
    public void startLocation() {
        try {
            startGPSLocation();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }
    public DMLocationMsg getLocationMsg() {
        try {
            // Returns the shared object itself, so callers see later updates. Its coordinates stay
            // Double.MAX_VALUE until the first fix arrives.
            return mLocationMsg;
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
		return null;
    }

}
