package com.ralrebex.location.validator;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.GpsSatellite;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.baidu.location.BDLocation;
import com.ralrebex.location.GpsTools;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.location.MyLocationManager;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.SharedPreferencesUtil;
import com.ralrebex.utils.Zed3Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance owns its own listeners, timers and saved state, but the SNR and satellite
 * thresholds and the hold-back counter are static and so are shared by all instances.
 */
@TargetApi(5)
public class GPSService {

    public static final String LOG_TAG = "gpsValidatorTrace";

    private static final String SERVICE_NAME = "GPS_SERVICE";

    // 基站定位允许抗漂移最大的误差值
    private static int netLocationAllowedAccuracy = 80;

    /**
     * Read from preferences once, when the class is initialized; a later preference change is not
     * seen unless this public field is reassigned.
     */
    public static float GPS_VALID_LOCATION_SNR = SharedPreferencesUtil
            .getSNRValidate();
    /**
     * Minimum count of in-use satellites for a good signal; it is loaded the same way as the SNR
     * threshold and compared against the int inUse.
     */
    public static float GPS_VALID_LOCATION_MIN_SATELLITE = SharedPreferencesUtil
            .getSatelliteValidate();

    // 默认丢弃一个有效定位点（从正常的定位服务切换到定位补偿服务）
    private static final int MAX_COUNT_FOR_IGNORE_VALID_LOCATION = 1;

    /**
     * Static hold-back counter: while it is above zero, the next valid GPS fix is held instead of
     * saved. It is re-armed on every GPS start and after a gap of one minute or more between GPS
     * fixes.
     */
    public static int sNeedIgnoreCount = MAX_COUNT_FOR_IGNORE_VALID_LOCATION;

    /* gps valid location timeout timer */
    protected static final long GPS_VALID_LOCATION_TIMEOUT = 300000;// default:5min
    /* gps good state timeout timer */
    protected static final long GPS_GOOD_STATE_TIMEOUT = 300000;// default:5min

    /* gps quick next location update time out timer */
    protected static final long GPS_LOCATION_SHORT_TIMEOUT = 60000;// default:1min
    /* gps long next location update time out timer */
    protected static final long GPS_LOCATION_LONG_TIMEOUT = 900000;// default:15min
    /* gps restart service delay timer */
    protected static final long GPS_LOCATION_RESTART_DELAY = 120000;// default:2min

    /* save last valid location to sharepreference delay timer */
    protected static final long SAVE_LAST_VALID_LOCATION_DELAY = 60000;// default:60 seconds

    /**
     * Used only to parse the time text of a BDLocation in cloneLocation.
     */
    static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Passed to the validator on every fix; setMinDistance changes it.
     */
    private int minDistance = 5;

    private String locationProvider = LocationManager.GPS_PROVIDER;

    /**
     * True only after a network update request succeeds, and false again after
     * stopNetworkLocation. While it is true, the NMEA and satellite callbacks leave the
     * network-start timer alone.
     */
    private boolean mIsNetworkLocationRunning = false;

    private Context context;
    private LocationManager locationManager;
    private GPSProvider provider;
    private LocationChanged locationChanged;
    private ValidLocationChanged validLocationChanged;
    private GPSStatusChanged statusChanged;

    /**
     * Minimum gap in ms between saved points, set by startGpsLocation. It is 0 before that call,
     * so every fix with a non-negative gap passes the interval check.
     */
    private int minTnterval;

    /**
     * 最后一个有效定位点
     */
    private Location lastValidLocation;

    /**
     * Newest GPS fix whether valid or not.
     */
    private Location lastGpsLocation;
    /**
     * Newest network fix whether valid or not.
     */
    private Location lastNetworkLocation;
    // 最后一个被丢弃的定位点
    private Location lastIgnoreValidLocation;
    /**
     * Lock object that guards lastIgnoreValidLocation, shared by setLastIgnoreValidLocation and
     * the replay Runnable.
     */
    private String lastIgnoreValidLocationLock = "lastIgnoreValidLocationLock";
    /**
     * Keeps startGpsLocationSupplement and stopGpsLocationSupplement from repeating their timer
     * work.
     */
    private boolean isGpsLocationSupplementStarted;

    public void setLocationProvider(String provider) {
        this.locationProvider = provider;
    }

    /**
     * Selects the tighter DOP limits in the NMEA listener and in the status check, and is also
     * passed to the validator.
     */
    private boolean strictCheck;

    public void setStrictCheck(boolean strict) {
        this.strictCheck = strict;
    }

    public void setMinDistance(int distance) {
        this.minDistance = distance;
    }

    /**
     * GPS定位监听回调
     */
    LocationListener gpsLocationListener = new LocationListener() {

        // Edge flag for the valid-location timer. It starts true so that the first bad fix arms
        // the timer.
        private boolean lastIsValid = true;
        private int heartBeatTimeoutCount;

        @Override
        public void onLocationChanged(Location location) {
            Log.i(LOG_TAG, "[GPSService] gpsLocationListener on location changed enter");
            // Only fixes that carry the GPS provider name are handled. Any such fix, valid or not,
            // stops network location, unless ignore-all mode is on; in that mode network updates
            // keep running beside GPS.
            if (location != null && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                if (mIsNetworkLocationRunning) {
                    if (!mNeedIgnoreAllValidGpsLocations) {
                        stopNetworkLocation();
                    }
                }
                /**
                 * 通知给应用(NO CONDITION)
                 */
                if (locationChanged != null) {
                    locationChanged.onLocationChanged(location);
                }
                Log.i(LOG_TAG, "[GPSService] gpsLocationListener new location = " + location);
                Log.i(LOG_TAG, "[GPSService] gpsLocationListener last valid location = "
                        + lastValidLocation);
                Log.i(LOG_TAG, "[GPSService] gpsLocationListener validate gps data params ( inUse = "
                        + inUse + " , hdop = " + hdop + " , vdop = " + vdop + " , strictCheck = "
                        + strictCheck + " , minDistance = " + minDistance + ")");
                /**
                 * 距离上一个gps定位点超过1分钟时，重置需要丢弃的定位点的数量
                 */
                if (sNeedIgnoreCount == 0 && lastGpsLocation != null) {
                    // The counter is re-armed only after it has reached zero, and only when this
                    // fix is at least 60000 ms newer than the previous GPS fix. For example,
                    // previous at t and this at t+65000 gives 65000, so this fix is held if it
                    // proves valid.
                    if (location.getTime() - lastGpsLocation.getTime() >= GPS_LOCATION_SHORT_TIMEOUT) {
                        resetNeedIgnoreCount();
                    }
                }
                // Uses the satellite count and DOP values that the status and NMEA callbacks last
                // cached. The reference fix, lastValidLocation, may be a fix restored from
                // preferences or a network fix.
                gpsLocationReport = validateLocationData(lastValidLocation, location, inUse, hdop,
                        vdop,
                        strictCheck, minDistance);
                boolean valid = gpsLocationReport != null && gpsLocationReport.isSuccess();
                Log.i(LOG_TAG, "[GPSService] gpsLocationListener validate result = "
                        + valid);
                LogUtil.makeLog("testgps",
                        "gpsLocationListener.onLocationChanged() sNeedIgnoreCount=" + sNeedIgnoreCount + ", valid is " + valid);
                // A valid fix cancels the pending network start. An invalid fix arms it for 300000
                // ms only on the valid-to-invalid change, so a run of bad fixes does not keep
                // pushing the start back. The good-state timer posts the same Runnable, so this
                // also cancels or replaces a start armed by the NMEA or satellite callbacks.
                if (valid) {
                    /**
                     * 重置gps有效位置超时定时器
                     */
                    resetGpsValidLocationTimeoutTimer(0);
                } else {
                    if (lastIsValid) {
                        /**
                         * 设置gps有效位置超时定时器
                         */
                        resetGpsValidLocationTimeoutTimer(GPS_VALID_LOCATION_TIMEOUT);
                    }
                }
                if (valid) {
                    // Also set for fixes that the interval check later refuses, and for fixes
                    // withheld in ignore-all mode.
                    lastValidLocation = location;

                    // With the maximum at 1, a zero counter means a further valid fix has arrived,
                    // so the pending replay is cancelled and the held fix is discarded. A counter
                    // of 1 means this fix is the one to hold, so the supplement timers start;
                    // starting again while they already run does nothing.
                    if (sNeedIgnoreCount == 0) {
                        stopGpsLocationSupplement();
                        setLastIgnoreValidLocation(null);
                    } else if (sNeedIgnoreCount == MAX_COUNT_FOR_IGNORE_VALID_LOCATION) {
                        startGpsLocationSupplement();
                    } else {
                        // Reachable only when the maximum is above 1. In that case each further
                        // held fix restarts the replay and the status checks.
                        if (sNeedIgnoreCount > 0 && sNeedIgnoreCount < MAX_COUNT_FOR_IGNORE_VALID_LOCATION) {
                            restartGpsLocationSupplement();
                        }
                    }


                    // The first valid fix after a (re)start or after a gap of a minute or more is
                    // dropped here, not saved now but kept for the supplement to save later.
                    // lastValidLocation was already set above, so later fixes are still validated
                    // against it.
                    if (sNeedIgnoreCount > 0) {// 丢弃定位点
                        // The held copy is stamped with the current time, and the replay later
                        // counts up from that stamp in one-minute steps.
                        setLastIgnoreValidLocation(location);
                        sNeedIgnoreCount--;
                    } else {
                        // In ignore-all mode a valid GPS fix is not saved here. It only serves to
                        // test whether the last network fix should be taken instead.
                        if (mNeedIgnoreAllValidGpsLocations) {
                            LogUtil.makeLog("testgps", "GPSService.gpsLocationListener.new LocationListener() {...}.onLocationChanged(Location location)"
                                    + " mNeedIgnoreAllValidGpsLocations = " + mNeedIgnoreAllValidGpsLocations);
                            // 网络定位精度不足且gps定位点远离网络定位点时，停止丢弃，改用网络定位点

                            if (networkLocationReport != null && (networkLocationReport
                                    .getErrorReason() == GPSReport.ErrorReason.ACCURACY)) {
                                // Taking the network fix needs two things: the latest network
                                // report failed with reason ACCURACY, and this GPS fix lies at
                                // least 10000 m from the last network fix. A missing network fix
                                // makes the test false.
                                if (checkGpsLocationFarFromNetworkLocation(location, lastNetworkLocation)) {
                                    stopGpsIgnore();
                                    lastValidLocation = lastNetworkLocation;
                                    saveLocation(lastValidLocation);
                                    saveLastValidLocation(lastValidLocation);
                                    resetSaveLastLocationTimer(SAVE_LAST_VALID_LOCATION_DELAY);
                                    // Returns before lastGpsLocation and lastIsValid are updated,
                                    // so the next fix measures its one-minute gap from the earlier
                                    // GPS fix.
                                    return;
                                }
                            }
                        } else {
                            // Saved points are limited to one per minTnterval across both
                            // providers. A refused fix still stays as lastValidLocation.
                            if (checkLocationTimeInterval(location)) {
                                /**
                                 * 通知给应用
                                 */
                                saveLocation(location);
                                /**
                                 * 将最后一个有效point信息设置成SharedPreferences(NO CONDITION)
                                 */
                                saveLastValidLocation(location);

                                resetSaveLastLocationTimer(SAVE_LAST_VALID_LOCATION_DELAY);
                            }
                        }
                    }
                }
                // Recorded for every GPS fix, valid or not. It is the base for the one-minute gap
                // check and for the distance test in the network listener.
                lastGpsLocation = location;
                lastIsValid = valid;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes from both providers go unchanged to the same GPSStatusChanged
            // callback.
            if (statusChanged != null) {
                statusChanged.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(LOG_TAG, "[GPSService] on provider enabled = " + provider);
            // Qualified with GPSService.this because the parameter named provider hides the field.
            if (GPSService.this.provider != null) {
                GPSService.this.provider.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(LOG_TAG, "[GPSService] on provider disabled = " + provider);
            if (GPSService.this.provider != null) {
                GPSService.this.provider.onProviderDisabled(provider);
            }
        }
    };

    /**
     * Handles NETWORK_PROVIDER fixes with the same validator but without the hold-back counter. A
     * valid network fix is saved at once, subject to the interval check, and ends ignore-all mode.
     */
    LocationListener networkLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Log.i(LOG_TAG, "[GPSService] networkLocationListener on location changed enter");
            if (location != null && location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                /**
                 * 通知给应用(NO CONDITION)
                 */
                if (locationChanged != null) {
                    locationChanged.onLocationChanged(location);
                }

                Log.i(LOG_TAG, "[GPSService] networkLocationListener new location = " + location);
                Log.i(LOG_TAG, "[GPSService] networkLocationListener last valid location = "
                        + lastValidLocation);
                Log.i(LOG_TAG,
                        "[GPSService] networkLocationListener validate gps data params ( inUse = " + inUse
                                + " , hdop = "
                                + hdop + " , vdop = " + vdop + " , strictCheck = " + strictCheck
                                + " , minDistance = " + minDistance + ")");
                // The inUse, hdop and vdop values that come from GPS are passed here too.
                // validateLocationData sends network fixes to validateNetworkData.
                networkLocationReport = validateLocationData(lastValidLocation, location, inUse,
                        hdop, vdop, strictCheck, minDistance);
                boolean valid = networkLocationReport != null && networkLocationReport.isSuccess();

                Log.i(LOG_TAG, "[GPSService] networkLocationListener validate result = "
                        + valid);
                // lastValidLocation moves to any valid network fix before the interval check, so
                // later GPS fixes are validated against it.
                if (valid) {
                    lastValidLocation = location;
                    if (checkLocationTimeInterval(location)) {
                        saveLocation(location);
                        saveLastValidLocation(location);

                        // A saved network fix ends ignore-all mode at once, without waiting for
                        // its three-minute timer.
                        if (mNeedIgnoreAllValidGpsLocations) {
                            stopGpsIgnore();
                        }

                        resetSaveLastLocationTimer(SAVE_LAST_VALID_LOCATION_DELAY);
                    }
                } else {
                    // In ignore-all mode even an invalid network fix is taken when its error
                    // reason is ACCURACY and the last GPS fix lies at least 10000 m away. It is
                    // then saved without the interval check.
                    if (mNeedIgnoreAllValidGpsLocations) {
                        if (lastGpsLocation != null && networkLocationReport != null &&
                                (networkLocationReport.getErrorReason() == GPSReport.ErrorReason.ACCURACY)) {
                            if (checkGpsLocationFarFromNetworkLocation(lastGpsLocation, location)) {
                                stopGpsIgnore();

                                lastValidLocation = location;
                                saveLocation(lastValidLocation);
                                saveLastValidLocation(lastValidLocation);
                                resetSaveLastLocationTimer(SAVE_LAST_VALID_LOCATION_DELAY);
                            }
                        }
                    }
                }

                // Kept for every network fix so the GPS listener can measure its distance to it.
                lastNetworkLocation = location;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (statusChanged != null) {
                statusChanged.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i(LOG_TAG, "[GPSService] on provider enabled = " + provider);
            if (GPSService.this.provider != null) {
                GPSService.this.provider.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i(LOG_TAG, "[GPSService] on provider disabled = " + provider);
            if (GPSService.this.provider != null) {
                GPSService.this.provider.onProviderDisabled(provider);
            }
        }
    };

    /**
     * Last HDOP and VDOP read from a GSA sentence, or -1 after a parse failure. Both are 0 until
     * the first sentence arrives, and checkDopValueValid rejects 0.
     */
    private double hdop;
    private double vdop;

    /**
     * Reads the DOP values from each GSA sentence and, while network location is off, uses them to
     * arm or cancel the five-minute network-start timer.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private OnNmeaMessageListener nmeaListener = new OnNmeaMessageListener() {
        // Edge flag: the timer is armed only when the previous sentence was valid and this one is
        // not.
        boolean lastIsValid = true;

        @Override
        public void onNmeaMessage(String nmea, long timestamp) {
			/*- GPGSA - GPS DOP and active satellites : $GPGSA,M,3,07,08,
			 * 09,16,21,26,27,28,,,,,1.5,0.9,1.2*38
			 * Type of selection(Auto/Manual) : M 4 : 3D position 3 : 3D fix 07,
			 * 08, 09, 16, 21, 26, 27, 28, Satellite numbers used : SVs used :
			 * 07, 08, 09, 16, 21, 26, 27, 28, PDOP (Position dilution of
			 * precision) : 1.5 HDOP (Horizontal dilution of precision) : 0.9
			 * VDOP (Vertical dilution of precision) : 1.2 Checksum : 38 */
            if (nmea != null && nmea.startsWith("$GPGSA")) {
                // Splitting on comma, pipe or asterisk puts the checksum in a field of its own.
                // For the sample above: index 0 is the sentence id, 1 the mode M, 2 the fix type
                // 3, 3 to 14 the twelve satellite slots (eight filled, four empty), 15 PDOP 1.5,
                // 16 HDOP 0.9, 17 VDOP 1.2, and 18 the checksum 38.
                String[] dops = nmea.split("[,|\\*]");
                try {
                    hdop = Double.valueOf(dops[16]);
                    vdop = Double.valueOf(dops[17]);
                    Log.i("ListenerTrace", "[Listener] nmea receive data = " + nmea);
                } catch (Exception e) {
                    // Reached when a sentence is too short for index 17 or a DOP field is empty.
                    // The value -1 fails checkDopValueValid, so the sentence counts as a bad
                    // signal.
                    hdop = -1;
                    vdop = -1;
                }
                // Strict mode needs both values below 3. Otherwise both must be below 5 with a sum
                // below 8. For example, hdop 0.9 and vdop 1.2 pass both tests, while hdop 4.0 and
                // vdop 4.5 fail the loose test because 8.5 is not below 8. gpsStatusCheckingRa
                // repeats the same rule.
                boolean valid =
                        strictCheck ? (checkDopValueValid(hdop) && checkDopValueValid(vdop) &&
                                hdop < 3 && vdop < 3)
                                : (checkDopValueValid(hdop) && checkDopValueValid(vdop) &&
                                hdop < 5 && vdop < 5 && hdop + vdop < 8);
                // The good-state timer only starts network location, so it is not touched while
                // network location already runs.
                if (!mIsNetworkLocationRunning) {
                    if (valid) {
                        resetGpsGoodstateTimeoutTimer(0);
                    } else {
                        if (lastIsValid) {
                            resetGpsGoodstateTimeoutTimer(GPS_GOOD_STATE_TIMEOUT);
                        }
                    }
                }
                // Updated even while network location runs, so the edge check picks up from the
                // real last state once it stops.
                lastIsValid = valid;
                Log.i("ListenerTrace", "[NmeaListener] hdop = " + hdop + " , vdop = " + vdop + " isValid is " + valid);
            }
        }
    };

    /**
     * 判断是否使用某个卫星的标准
     */
    public int getInUseSatellite(List<GpsSatellite> satellites) {
        // Counts satellites that are used in the fix and whose SNR is at least
        // GPS_VALID_LOCATION_SNR; an empty list gives 0.
        int num = 0;
        Iterator<GpsSatellite> iterator = satellites.iterator();
        while (iterator.hasNext()) {
            GpsSatellite satellite = iterator.next();
            if (satellite.getSnr() >= GPS_VALID_LOCATION_SNR && satellite.usedInFix()) {
                num++;
            }
        }
        return num;
    }

    /**
     * Counts satellites with an SNR above 1, whether or not they are used in the fix.
     */
    public int getInViewSatellite(List<GpsSatellite> satellites) {
        int num = 0;
        for (GpsSatellite satellite : satellites) {
            if (satellite.getSnr() > 1) {
                num++;
            }
        }
        return num;
    }

    /**
     * Copies what status.getSatellites() yields into a new ArrayList.
     */
    public List<GpsSatellite> getGpsSatellite(GpsStatus status) {
        List<GpsSatellite> list = new ArrayList<GpsSatellite>();
        GpsSatellite satellite;
        Iterator<GpsSatellite> iterator = status.getSatellites().iterator();
        while (iterator.hasNext()) {
            satellite = iterator.next();
            list.add(satellite);
        }
        return list;
    }

    /**
     * Listener for the older GpsStatus API, for callers that register it through
     * addGpsStatusListener. On each event it reads the status again and recomputes inUse.
     */
    GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @SuppressLint("MissingPermission")
        @Override
        public void onGpsStatusChanged(int event) {
            Log.i("ListenerTrace", "[GPSService] on gps status changed event = " + event);
            if (locationManager != null) {
                // Passing null makes the manager return a new GpsStatus object instead of
                // refilling an existing one.
                lastGpsStatus = locationManager.getGpsStatus(null);

                inUse = getInUseSatellite(getGpsSatellite(lastGpsStatus));
                onInUseSatelliteChanged();
                Log.i("ListenerTrace",
                        "[GPSService] in use statellite = " + inUse + " isValid is " + lastInUseValid);
            }
        }
    };

    /**
     * The same rule as gpsStatusListener, for the GnssStatus reports that API 24+ offers in place of
     * GpsStatus (start/stopGpsLocation need API 24 and register this callback).
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private final GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {
        // Same count as getInUseSatellite, but it compares carrier-to-noise density in dB-Hz,
        // where the older API gave SNR, against the same threshold.
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            int num = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.getCn0DbHz(i) >= GPS_VALID_LOCATION_SNR && status.usedInFix(i)) {
                    num++;
                }
            }
            inUse = num;
            onInUseSatelliteChanged();
            Log.i("ListenerTrace", "[GPSService] in use statellite = " + inUse + " isValid is " + lastInUseValid);
        }
    };

    /**
     * Starts true so that a first low count arms the five-minute timer.
     */
    private boolean lastInUseValid = true;

    /**
     * Shared by both satellite callbacks; the state is valid when inUse reaches
     * GPS_VALID_LOCATION_MIN_SATELLITE. It uses the same edge-triggered timer logic as the NMEA
     * listener but keeps its own last-state flag. Both drive the same Runnable, so a good DOP
     * sentence cancels a start armed by a low satellite count, and the reverse.
     */
    private void onInUseSatelliteChanged() {
                boolean lastIsValid = lastInUseValid;
                boolean valid = inUse >= GPS_VALID_LOCATION_MIN_SATELLITE;
                if (!mIsNetworkLocationRunning) {
                    if (valid) {
                        resetGpsGoodstateTimeoutTimer(0);
                    } else {
                        if (lastIsValid) {
                            resetGpsGoodstateTimeoutTimer(GPS_GOOD_STATE_TIMEOUT);
                        }
                    }
                }
                lastInUseValid = valid;
    }

    /**
     * using in use satellites status to validate gps location.
     */
    private int inUse;

    /**
     * Only looks up the LocationManager; nothing is registered until startService.
     */
    public GPSService(Context context) {
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        this.context = context;

    }

    public void setOnLocationChanged(LocationChanged locationChanged) {
        this.locationChanged = locationChanged;
    }

    public void setOnValidLocationChanged(ValidLocationChanged validLocationChanged) {
        this.validLocationChanged = validLocationChanged;
    }

    public void setOnStatusChanged(GPSStatusChanged statusChanged) {
        this.statusChanged = statusChanged;
    }

    public void setProviderListener(GPSProvider provider) {
        this.provider = provider;
    }

    /**
     * Wrappers over LocationManager for callers that want their own NMEA or status listeners; they
     * leave the service's own listeners as they are.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void addNmeaListener(OnNmeaMessageListener listener) throws Throwable {
        locationManager.addNmeaListener(listener);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void removeNmeaListener(OnNmeaMessageListener listener) throws Throwable {
        locationManager.removeNmeaListener(listener);
    }

    @SuppressLint("MissingPermission")
    public void addGpsStatusListener(GpsStatus.Listener listener) {
        locationManager.addGpsStatusListener(listener);
    }

    public void removeGpsStatusListener(GpsStatus.Listener listener) {
        locationManager.removeGpsStatusListener(listener);
    }

    /**
     * Returns null when no LocationManager was obtained; otherwise the manager fills status or
     * returns a new object.
     */
    @SuppressLint("MissingPermission")
    public GpsStatus getGPSStatus(GpsStatus status) {
        if (locationManager == null) {
            return null;
        }
        return locationManager.getGpsStatus(status);
    }

    /**
     * Newest validation reports, replaced on each fix from the matching provider and null until
     * the first one. Each listener reads networkLocationReport's error reason to decide whether to
     * take the network fix.
     */
    protected GPSReport gpsLocationReport;
    protected GPSReport networkLocationReport;
    /**
     * The object last passed to either saveLocation overload; saveLastSavedLocationRa re-sends it
     * every minute.
     */
    private Location lastSavedLocation;
    /**
     * Cached by gpsStatusListener from the latest status event.
     */
    private GpsStatus lastGpsStatus;

    /**
     * Same setup as validateLocationData, but it always validates as GPS and keeps only the
     * success flag.
     */
    private boolean validateGPSData(Location lastLocation, Location currentLocation,
                                    int inUseSatellite, double hdop, double vdop, boolean strict, int minDistance) {
        GPSDataValidator validator = new GPSDataValidator(context);
        validator.setStrictCheck(strict);
        validator.setMinimumDistance(minDistance);
        validator.setNumberOfSatellites(inUseSatellite);
        validator.setHDOP(hdop);
        validator.setVDOP(vdop);
        return validator.validateGPSData(currentLocation, lastLocation).isSuccess();
    }

    /**
     * A new validator is built and configured for each fix, with the previous reference fix passed
     * in explicitly.
     */
    private GPSReport validateLocationData(Location lastLocation, Location currentLocation,
                                           int inUseSatellite, double hdop, double vdop, boolean strict, int minDistance) {
        GPSDataValidator validator = new GPSDataValidator(context);
        validator.setStrictCheck(strict);
        validator.setMinimumDistance(minDistance);
        validator.setNumberOfSatellites(inUseSatellite);
        validator.setHDOP(hdop);
        validator.setVDOP(vdop);
        GPSReport report;
        if (currentLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            report = validator.validateGPSData(currentLocation, lastLocation);
        } else if (currentLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            report = validator.validateNetworkData(currentLocation, lastLocation);
        } else {
            // Any other provider gives null, and both listeners treat null as invalid.
            return null;
        }
        return report;
    }

    /**
     * start gps and network provider listening.
     */
    @SuppressLint("MissingPermission")
    public void startService() {
        Log.i(LOG_TAG, "[GPSService] startService enter");
        LogUtil.makeLog("testgps", "GPSService.startService()");
        // The stored fix must be restored before startGpsIgnore, because ignore-all mode turns on
        // only while lastValidLocation is still null.
        initLastValidLocation();
        startGpsIgnore();

        /**
         * 开启gps provider
         */
        if (locationManager == null) {
            // Looked up again in case the constructor got null.
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }

        // Network is requested first. If that request succeeds, the first GPS fix stops it, unless
        // ignore-all mode is on.
        this.startNetworkLocation();
        this.startGpsLocation();
        MyLocationManager.getDefault().updateState("com.ralrebex.action.ACTION_LOCATE_STATE_CHANGED", 0);
    }

    /**
     * stop gps and network provider listening.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void stopService() {
        LogUtil.makeLog("testgps", "GPSService.startService()");

        /**
         * 关闭gps provider
         */
        this.stopNetworkLocation();
        this.stopGpsLocation();
        MyLocationManager.getDefault().updateState("com.ralrebex.action.ACTION_LOCATE_STATE_CHANGED", 3);
        // Timers are cancelled after the providers are removed. cancelTimers also stops the
        // supplement and its replay.
        cancelTimers();
    }

    private void cancelTimers() {
        // Removes any pending network start, the periodic re-send, and the supplement's replay and
        // status-check timers.
        resetGpsValidLocationTimeoutTimer(0);
        resetGpsGoodstateTimeoutTimer(0);
        resetSaveLastLocationTimer(0);
        stopGpsLocationSupplement();
    }

    /**
     * start gps listening.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startGpsLocation() {
        /**
         * 监听gps providr location
         */
        boolean gpsEnabled = SystemService.isGpsEnabled();
        LogUtil.makeLog("testgps", "GPSService.startGpsLocation() isGpsEnabled " + gpsEnabled);
        long minTime = GpsTools.GetLocationTimeValByModel(MemoryMg.getInstance().GpsSetTimeModel) * 1000;
        // The GPS request uses a fixed minimum time of 5000 ms and a minimum distance of 1 m.
        minTime = 5000;
        float minDistance = 1;
        LogUtil.makeLog("testgps", "GPSService.startGpsLocation() gps minTime=" + minTime + "," + "minDistance= "
                + minDistance);
        // Each GPS start re-arms the hold-back counter, so the first valid fix after it is held
        // instead of saved.
        resetNeedIgnoreCount();
        try {
            // A failed request is only logged. The NMEA and status listeners below are still
            // added. Reports come on the main looper: registration success starts this on the SIP thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    minTime, minDistance, gpsLocationListener, SipUAApp.getMainThreadHandler().getLooper());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.makeLog("testgps", "startGpsLocation() Exception " + e.getMessage());
        }

        /**
         * 监听GPS信号源响应事件
         */
        locationManager.addNmeaListener(nmeaListener, SipUAApp.getMainThreadHandler());

        /**
         * 监听GPS状态
         */
        locationManager.registerGnssStatusCallback(gnssStatusCallback, SipUAApp.getMainThreadHandler());

        /**
         * 取消定时保存最后一个有效定位点
         */
        resetSaveLastLocationTimer(0);

        // minTnterval, used by checkLocationTimeInterval, is the configured value minus 4, times
        // 1000, when that value is above 5, and 3000 ms otherwise. For example, 10 gives 6000 ms,
        // 6 gives 2000 ms and 5 gives 3000 ms.
        int gpsTime = GpsTools.GetLocationTimeValByModel(MemoryMg.getInstance()
                .GpsSetTimeModel);
        if (gpsTime > 5) {
            minTnterval = (gpsTime - 4) * 1000;
        } else {
            minTnterval = 3000;
        }
    }

    /**
     * start network listening.
     */
    @SuppressLint("MissingPermission")
    public void startNetworkLocation() {
        // Returns at once when preferences turn network location off, and leaves
        // mIsNetworkLocationRunning unchanged.
        if (!SharedPreferencesUtil.isSupportNetworkLocation()) {
            LogUtil.makeLog("testgps", "GPSService.startNetworkLocation() do not startNetworkLocation");
            return;
        }
        /**
         * 监听network providr location
         */
        long minTime = GpsTools.GetLocationTimeValByModel(MemoryMg.getInstance().GpsSetTimeModel) * 1000;
        // Unlike the GPS request, the minimum time here follows the configured value times 1000.
        float minDistance = 1;
        LogUtil.makeLog("testgps", "GPSService.startNetworkLocation() network minTime=" + minTime + "," + "minDistance= "
                + minDistance);
        try {
            // The timer Runnables call this again while network may already run; a new request
            // with the same listener replaces the earlier one.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
                    minDistance, networkLocationListener, SipUAApp.getMainThreadHandler().getLooper());
            // Set only when the request did not throw. After a failed request the NMEA and
            // satellite callbacks therefore keep driving the network-start timer.
            mIsNetworkLocationRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.makeLog("testgps",
                    "GPSService.startNetworkLocation() Exception " + e.getMessage());
        }

        /**
         * 取消定时保存最后一个有效定位点
         */
        resetSaveLastLocationTimer(0);
    }

    /**
     * Count of consecutive bad checks seen by gpsStatusCheckingRa. It is cleared whenever the
     * supplement starts, stops or restarts.
     */
    private int inValidStatusCount;

    /**
     * stop gps listening.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void stopGpsLocation() {
        LogUtil.makeLog("testgps", "GPSService.stopGpsLocation()");

        /**
         * 关闭gps providr
         */
        try {
            // Only removeUpdates is guarded; the NMEA and satellite unregistration below runs
            // either way.
            locationManager.removeUpdates(gpsLocationListener);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.makeLog("testgps", "stopGpsLocation() Exception " + e.getMessage());
        }
        locationManager.removeNmeaListener(nmeaListener);
        locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
    }

    /**
     * stop network listening.
     */
    public void stopNetworkLocation() {
        LogUtil.makeLog("testgps", "GPSService.stopNetworkLocation()");
        /**
         * 关闭network provider
         */
        try {
            locationManager.removeUpdates(networkLocationListener);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.makeLog("testgps",
                    "GPSService.stopNetworkLocation() Exception " + e.getMessage());
        } finally {
            // Cleared in finally, so the flag is false even if the removal threw.
            mIsNetworkLocationRunning = false;
        }
    }

    /**
     * Fix time of the last point let through by checkLocationTimeInterval, shared by GPS and
     * network fixes; 0 means none yet.
     */
    long lastCheckedLocationTime;

    /**
     * Check update interval of location from gps and network provider.
     *
     * @param location The current location since it comes from location manager
     *                 service.
     * @return True for the first checked location or if the interval since the
     *         last accepted location is at least minTnterval, else false.
     */
    protected boolean checkLocationTimeInterval(Location location) {
        // A null fix is refused, and the first fix sets the base. Later fixes pass when their time
        // is at least minTnterval after the base, and only passing fixes move the base. For
        // example, with minTnterval 6000 and base t, a fix at t+4000 is refused, and one at t+7000
        // passes and becomes the new base.
        boolean flag = true;
        if (location == null) {
            flag = false;
            LogUtil.makeLog("testgps", "GPSService.checkLocationTimeInterval() "
                    + "currentlocation is null return " + flag);
        } else {
            if (lastCheckedLocationTime == 0) {
                lastCheckedLocationTime = location.getTime();
                flag = true;
                LogUtil.makeLog("testgps", "GPSService.checkLocationTimeInterval() " + "lastLocationTime == 0 return " + flag);
            } else {

                // A fix whose time is older than the base gives a negative gap and is refused.
                long locationTimeInterval = location.getTime() - lastCheckedLocationTime;
                if (locationTimeInterval >= minTnterval) {
                    lastCheckedLocationTime = location.getTime();
                    flag = true;
                } else {
                    flag = false;
                }
                LogUtil.makeLog("testgps", "GPSService.checkLocationTimeInterval() " + "interval="
                        + locationTimeInterval + ", minTnterval=" + minTnterval + " return " + flag);
            }
        }
        return flag;
    }


    /**
     * if gps provider searching user's location failed more than short timeout,
     * try to using network locate.
     *
     * @param timeout start network location timeout
     */
    @Deprecated
    protected void resetGpsShortTimeoutTimer(long timeout) {
        // Drives gpsShortTimoutRa, which also only starts network location.
        LogUtil.makeLog("testgps", "GPSService.resetGpsShortTimoutTimer(" + timeout + ")");
        SipUAApp.getMainThreadHandler().removeCallbacks(gpsShortTimoutRa);
        if (timeout > 0) {
            SipUAApp.getMainThreadHandler().postDelayed(gpsShortTimoutRa, timeout);
        }
    }

    /**
     * if gps provider searching bad signal more than expect timeout, try to
     * using network locate.
     *
     * @param timeout start network location timeout
     */
    protected void resetGpsGoodstateTimeoutTimer(long timeout) {
        // Both timeout methods post the same startNetworkLocationRa, so calling either one
        // replaces or cancels a start set by the other. A timeout of 0 or less only cancels.
        LogUtil.makeLog("testgps", "GPSService.resetGpsGoodstateTimeoutTimer(" + timeout + ")");
        SipUAApp.getMainThreadHandler().removeCallbacks(startNetworkLocationRa);
        if (timeout > 0) {
            SipUAApp.getMainThreadHandler().postDelayed(startNetworkLocationRa, timeout);
        }
    }

    /**
     * if gps provider searching no valid location more than expect timeout, try
     * to using network locate.
     *
     * @param timeout start network location timeout
     */
    protected void resetGpsValidLocationTimeoutTimer(long timeout) {
        LogUtil.makeLog("testgps", "GPSService.resetGpsValidLocationTimeoutTimer(" + timeout + ")");
        SipUAApp.getMainThreadHandler().removeCallbacks(startNetworkLocationRa);
        if (timeout > 0) {
            SipUAApp.getMainThreadHandler().postDelayed(startNetworkLocationRa, timeout);
        }
    }

    /**
     * save gps last valid location after timeout.
     *
     * @param timeout save gps last valid location delay
     */
    protected void resetSaveLastLocationTimer(long timeout) {
        LogUtil.makeLog("testgps", "GPSService.resetSaveLastLocationTimer(" + timeout + ")");
        // Each save restarts this 60000 ms countdown, so the re-send fires only after a full
        // minute without a newly saved point.
        SipUAApp.getMainThreadHandler().removeCallbacks(saveLastSavedLocationRa);
        if (timeout > 0) {
            SipUAApp.getMainThreadHandler().postDelayed(saveLastSavedLocationRa, timeout);
        }
    }

    /**
     * Passes the fix on with the current wall-clock time, then puts the fix time back. The same
     * object, often also lastValidLocation or lastGpsLocation, then keeps its real time for
     * validation and the gap checks.
     */
    protected void saveLocation(Location location) {
        long currentTimeMillis = System.currentTimeMillis();
        long originTimeMillis = location.getTime();
        Log.i(LOG_TAG, "GPSService.saveLocation() use new time to save : " + originTimeMillis + " --> " + currentTimeMillis
                + " " + (currentTimeMillis - originTimeMillis));
        location.setTime(currentTimeMillis);
        GpsTools.onLocationChanged(location);
        location.setTime(originTimeMillis);

        // The object itself is kept, so a later re-send uses whatever fields it has then.
        lastSavedLocation = location;
    }

    /**
     * Same as above with a time chosen by the caller; the replay uses it to send one held fix at
     * successive one-minute timestamps.
     */
    protected void saveLocation(Location location, long time) {
        long originTimeMillis = location.getTime();
        Log.i(LOG_TAG, "GPSService.saveLocation(location,time) use new time to save : " + originTimeMillis + " --> " + time
                + " " + (time - originTimeMillis));
        location.setTime(time);
        GpsTools.onLocationChanged(location);
        location.setTime(originTimeMillis);

        lastSavedLocation = location;
    }

    protected void resetNeedIgnoreCount() {
        sNeedIgnoreCount = MAX_COUNT_FOR_IGNORE_VALID_LOCATION;
        LogUtil.makeLog("testgps", "GPSService.resetNeedIgnoreCount() sNeedIgnoreCount " + sNeedIgnoreCount);
    }

    /**
     * Stores seven comma-joined fields: provider, latitude, longitude, save time, speed, altitude
     * and accuracy. The time is the moment of saving, not the fix time, and initLastValidLocation
     * measures its ten-minute age from it.
     */
    protected void saveLastValidLocation(Location location) {
        String locationValues = "";
        locationValues += location.getProvider();
        locationValues += "," + location.getLatitude();
        locationValues += "," + location.getLongitude();
        locationValues += "," + System.currentTimeMillis();
        locationValues += "," + location.getSpeed();
        locationValues += "," + location.getAltitude();
        locationValues += "," + location.getAccuracy();
        LogUtil.makeLog("testgps",
                "GPSService.saveLastValidLocation() locationValues=" + locationValues);
        this.saveLastValidLocationValues(locationValues);
    }

    /**
     * Never returns null. An empty or malformed string gives a location with the provider "unkown
     * provider", which initLastValidLocation checks for. If parsing stops partway, the fields set
     * before the failure keep their parsed values.
     */
    protected Location getLastValidLocation() {
        String locationValues = getLastValidLocationValues();
        LogUtil.makeLog("testgps",
                "GPSService.getLastValidLocation() locationValues=" + locationValues);
        Location location = new Location("unkown provider");
        if (TextUtils.isEmpty(locationValues)) {
            return location;
        }
        String[] values = locationValues.split(",");
        // Exactly seven fields are needed, the number saveLastValidLocation writes.
        if (values.length != 7) {
            return location;
        }
        try {
            location.setProvider(values[0]);
            location.setLatitude(Double.parseDouble(values[1]));
            location.setLongitude(Double.parseDouble(values[2]));
            location.setTime(Long.parseLong(values[3]));
            location.setSpeed(Float.parseFloat(values[4]));
            location.setAltitude(Double.parseDouble(values[5]));
            location.setAccuracy(Float.parseFloat(values[6]));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtil.makeLog("testgps",
                    "GPSService.getLastValidLocation() location=" + location);
        }

        return location;
    }

    protected void saveLastValidLocationValues(String locationValues) {
        SharedPreferences prefs = this.getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_valid_location_values_string", locationValues);
        // commit writes before it returns.
        editor.commit();
    }

    protected String getLastValidLocationValues() {
        SharedPreferences prefs = this.getSharedPreferences(context);
        return prefs.getString("last_valid_location_values_string", "");
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("com.ralrebex.app", Context.MODE_PRIVATE);
    }

    /**
     * Takes the stored fix as lastValidLocation only when it was saved less than 600000 ms ago and
     * not in the future. For example, a fix saved 4 minutes ago is used; one saved 12 minutes ago
     * is skipped, and ignore-all mode may then start.
     */
    private void initLastValidLocation() {
        Location location = getLastValidLocation();
        if (location == null) {
            LogUtil.makeLog("testgps", "GPSService.initLastValidLocation() no lastValidLocation");
        } else if (location.getProvider().equals("unkown provider")) {
            LogUtil.makeLog("testgps", "GPSService.initLastValidLocation() lastValidLocation is unkown provider");
        } else if (System.currentTimeMillis() - location.getTime() < 0) {
            LogUtil.makeLog("testgps", "GPSService.initLastValidLocation() time "
                    + (System.currentTimeMillis() - location.getTime()) + "  < 0, location time error");
        } else if (System.currentTimeMillis() - location.getTime() >= LAST_VALID_LOCATION_PERIOD_OF_VALIDITY) {
            LogUtil.makeLog("testgps", "GPSService.initLastValidLocation() time "
                    + (System.currentTimeMillis() - location.getTime()) + " >= 600000, location out of period of validity ");
        } else {
            lastValidLocation = location;
            LogUtil.makeLog("testgps",
                    "GPSService.initLastValidLocation() lastValidLocation = " + lastValidLocation);
        }

    }

    /**
     * 启动网络定位服务
     */
    private Runnable startNetworkLocationRa = new Runnable() {

        @Override
        public void run() {
            // Posted by the good-state and valid-location timers; startNetworkLocation still
            // checks the preference that can turn network location off.
            LogUtil.makeLog("testgps", "GPSService.startNetworkLocationRa.run() startNetworkLocation()");
            startNetworkLocation();
        }
    };

    /**
     * 保存最后一个保存过的定位点
     */
    private Runnable saveLastSavedLocationRa = new Runnable() {

        @Override
        public void run() {
            LogUtil.makeLog("testgps", "GPSService.saveLastSavedLocationRa.run() saveLocation()"
                    + " lastSavedLocation " + lastSavedLocation);
            // Re-sends the last saved point with the current time and re-arms itself. While no new
            // point is saved, the same point goes out every 60000 ms until the timer is cancelled.
            if (lastSavedLocation != null) {
                saveLocation(lastSavedLocation);
                resetSaveLastLocationTimer(SAVE_LAST_VALID_LOCATION_DELAY);
            }
        }
    };

    /**
     * 启动网络定位服务
     */
    private Runnable gpsShortTimoutRa = new Runnable() {

        @Override
        public void run() {
            LogUtil.makeLog("testgps", "GPSService.gpsShortTimoutRa.run() startNetworkLocation()");
            /**
             * 启动网络定位服务
             */
            startNetworkLocation();
        }
    };

    /**
     * Starts the GPS requests again and arms the five-minute good-state timer, so network starts
     * unless a good signal report cancels it first.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private Runnable startGpsLocationRa = new Runnable() {

        @Override
        public void run() {
            LogUtil.makeLog("testgps", "GPSService.startGpsLocationRa.run() startGpsLocation()");
            startGpsLocation();
            resetGpsGoodstateTimeoutTimer(GPS_GOOD_STATE_TIMEOUT);
        }
    };
    /**
     * Ignore-all mode: GPS fixes are still validated but not saved, while network fixes are. It
     * ends when a network fix is saved or taken, or three minutes after startGpsIgnore.
     */
    private boolean mNeedIgnoreAllValidGpsLocations = false;
    private final long STOP_GPS_IGNORE_DELAY = 3 * 60 * 1000;
    /**
     * Maximum age of a restored fix, also used as the delay before a held fix is replayed.
     */
    private final long LAST_VALID_LOCATION_PERIOD_OF_VALIDITY = 10 * 60 * 1000;

    /**
     * If the mode is already on, this leaves the running three-minute timer as it is. Otherwise
     * the mode turns on only for two device models and only when no fix was restored, and then
     * stopGpsIgnoreRa is posted.
     */
    private void startGpsIgnore() {
        if (mNeedIgnoreAllValidGpsLocations) {
            LogUtil.makeLog("testgps", "GPSService.startGpsIgnore() is started, ignore");
            // 如果正在丢弃定位点中，丢弃定位后就继续丢弃
            return;
        }
        if (!checkSupportGpsIgnore()) {
            LogUtil.makeLog("testgps",
                    "GPSService.startGpsIgnore() unSupportGpsIgnore, ignore");
            // 不支持
            mNeedIgnoreAllValidGpsLocations = false;
        } else {
            // 从来没有有效定位过
            if (lastValidLocation == null) {
                LogUtil.makeLog("testgps", "GPSService.startGpsIgnore() no lastValidLocation, start");
                mNeedIgnoreAllValidGpsLocations = true;
            }
        }

        if (mNeedIgnoreAllValidGpsLocations) { // start gps ignore function.
            LogUtil.makeLog("testgps",
                    "GPSService.startGpsIgnore() resetStopGpsIgnoreTimer(180000)");
            resetStopGpsIgnoreTimer(STOP_GPS_IGNORE_DELAY);
        }
    }

    /**
     * True only for two Build.MODEL values, compared without regard to case.
     */
    private boolean checkSupportGpsIgnore() {
        if (Build.MODEL.equalsIgnoreCase("VT26W")) {
            return true;
        } else if (Build.MODEL.equalsIgnoreCase("Z106W")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the flag only. The pending three-minute Runnable stays posted and later finds the
     * flag false.
     */
    private void stopGpsIgnore() {
        LogUtil.makeLog("testgps",
                "GPSService.stopGpsIgnore() mNeedIgnoreAllValidGpsLocations " + mNeedIgnoreAllValidGpsLocations
                        + " --> false");
        this.mNeedIgnoreAllValidGpsLocations = false;
    }

    /**
     * Ends ignore-all mode when the three-minute timer fires; if a network fix ended it first,
     * this only logs.
     */
    private Runnable stopGpsIgnoreRa = new Runnable() {
        @Override
        public void run() {
            if (mNeedIgnoreAllValidGpsLocations) {
                LogUtil.makeLog("testgps",
                        "GPSService.stopGpsIgnoreRa.run() mNeedIgnoreAllValidGpsLocations is true,stopGpsIgnore()");
                stopGpsIgnore();
            } else {
                LogUtil.makeLog("testgps",
                        "GPSService.stopGpsIgnoreRa.run() mNeedIgnoreAllValidGpsLocations is false,ignore");
            }
        }
    };

    protected void resetStopGpsIgnoreTimer(long timeout) {
        LogUtil.makeLog("testgps", "GPSService.resetstopGpsIgnoreTimer(" + timeout + ")");
        SipUAApp.getMainThreadHandler().removeCallbacks(stopGpsIgnoreRa);
        if (timeout > 0) {
            SipUAApp.getMainThreadHandler().postDelayed(stopGpsIgnoreRa, timeout);
        }
    }

    /**
     * Distance in metres, since Location.distanceTo returns metres.
     */
    private int GPS_LOCATION_FAR_FROM_NETWORK_LOCAITON_DISTANCE = 10000;

    /**
     * True when both fixes exist and lie at least 10000 m apart; for example, 9500 m gives false
     * and 12000 m gives true.
     */
    protected boolean checkGpsLocationFarFromNetworkLocation(Location gpsLocation, Location
            networkLocation) {
        boolean ret = false;
        if (gpsLocation != null && networkLocation != null) {
            float distance = gpsLocation.distanceTo(networkLocation);
            ret = distance >= GPS_LOCATION_FAR_FROM_NETWORK_LOCAITON_DISTANCE;

            LogUtil.makeLog("testgps",
                    "GPSService.checkGpsLocationFarFromNetworkLocation(...) distance = " + distance
                            + ",return " + ret);
        } else {
            // 有一个为null， 都为null，为了不污染gps和无效的定位点，丢弃。
            ret = false;
            LogUtil.makeLog("testgps",
                    "GPSService.checkGpsLocationFarFromNetworkLocation(...) null location ignore , gpsLocation = "
                            + gpsLocation
                            + ",networkLocation = " + networkLocation);
        }
        return ret;
    }

    /**
     * Runs under the lock shared with the replay Runnable. A non-null fix is copied and the copy
     * is stamped with the current time; null clears the held fix.
     */
    protected void setLastIgnoreValidLocation(Location location) {
        Zed3Log.i("testgps", "GPSService.setLastIgnoreValidLocation(" + location + ") ");
        synchronized (lastIgnoreValidLocationLock) {
            if (location != null) {
                lastIgnoreValidLocation = cloneLocation(location);
                if (lastIgnoreValidLocation != null) {
                    lastIgnoreValidLocation.setTime(System.currentTimeMillis());
                }
                location.getTime();
                Zed3Log.i("testgps",
                        "GPSService.setLastIgnoreValidLocation() location time = " + location.getTime());
                Zed3Log.i("testgps",
                        "GPSService.setLastIgnoreValidLocation() lastIgnoreValidLocation time = "
                                + lastIgnoreValidLocation.getTime());
            } else {
                lastIgnoreValidLocation = null;
            }
        }

    }

    /**
     * Converts a BDLocation into a platform Location: radius becomes accuracy, and the time text
     * is parsed with the shared yyyy-MM-dd HH:mm:ss format in the default time zone. If parsing
     * fails, the time is not set.
     */
    public static Location cloneLocation(BDLocation location) {
        Zed3Log.i("testgps", "GPSService.copyLocation() location " + location);
        if (location == null) {
            return null;
        }
        Location temLocation = new Location("");
        temLocation.setAccuracy(location.getRadius());
        temLocation.setAltitude(location.getAltitude());
        temLocation.setLatitude(location.getLatitude());
        temLocation.setLongitude(location.getLongitude());
        temLocation.setSpeed(location.getSpeed());
        String time = location.getTime();
        try {
            Date date = dateFormat.parse(time);
            temLocation.setTime(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Zed3Log.i("testgps", "GPSService.copyLocation() temLocation " + temLocation);
        return temLocation;
    }

    /**
     * Copies provider, accuracy, altitude, bearing, position, speed and time into a new Location;
     * other fields, such as extras, are not copied.
     */
    public static Location cloneLocation(Location location) {
        Zed3Log.i("testgps", "GPSService.copyLocation() location " + location);
        if (location == null) {
            return null;
        }
        Location temLocation = new Location(location.getProvider());
        temLocation.setAccuracy(location.getAccuracy());
        temLocation.setAltitude(location.getAltitude());
        temLocation.setBearing(location.getBearing());
        temLocation.setLatitude(location.getLatitude());
        temLocation.setLongitude(location.getLongitude());
        temLocation.setSpeed(location.getSpeed());
        temLocation.setTime(location.getTime());
        Zed3Log.i("testgps", "GPSService.copyLocation() temLocation " + temLocation);
        return temLocation;
    }

    /**
     * The started flag makes repeat calls return without pushing the timers back. Starting posts
     * the replay after 600000 ms and the first status check after 30000 ms.
     */
    protected void startGpsLocationSupplement() {
        Zed3Log.i(
                "testgps",
                "GPSService.startGpsLocationSupplement() isGpsLocationSupplementStarted = "
                        + isGpsLocationSupplementStarted);
        if (isGpsLocationSupplementStarted) {
            return;
        } else {
            isGpsLocationSupplementStarted = true;
        }
        resetSaveIgnoredLocationForUploadTimer(LAST_VALID_LOCATION_PERIOD_OF_VALIDITY);
        inValidStatusCount = 0;
        resetGpsStatusCheckingTimer(GPS_STATUS_CHECKING_DELAY);
    }

    /**
     * Cancels both timers and clears the bad-check count; the caller clears the held fix
     * separately.
     */
    protected void stopGpsLocationSupplement() {
        Zed3Log.i(
                "testgps",
                "GPSService.stopGpsLocationSupplement() isGpsLocationSupplementStarted = "
                        + isGpsLocationSupplementStarted);
        if (!isGpsLocationSupplementStarted) {
            return;
        } else {
            isGpsLocationSupplementStarted = false;
        }
        resetSaveIgnoredLocationForUploadTimer(0);
        resetGpsStatusCheckingTimer(0);
        inValidStatusCount = 0;
    }

    /**
     * Unlike the start method, this ignores the started flag and leaves it unchanged. It moves the
     * replay to a full 600000 ms from now and restarts the status checks; gpsStatusCheckingRa
     * calls it after two bad results in a row.
     */
    protected void restartGpsLocationSupplement() {
        Zed3Log.i(
                "testgps",
                "GPSService.restartGpsLocationSupplement()");
        resetSaveIgnoredLocationForUploadTimer(0);
        resetSaveIgnoredLocationForUploadTimer(LAST_VALID_LOCATION_PERIOD_OF_VALIDITY);
        resetGpsStatusCheckingTimer(0);
        inValidStatusCount = 0;
        resetGpsStatusCheckingTimer(GPS_STATUS_CHECKING_DELAY);
    }

    /**
     * Replays the held fix when the supplement has run for its delay without being stopped by a
     * further valid GPS fix.
     */
    private Runnable saveIgnoredLocationForUploadRa = new Runnable() {
        @Override
        public void run() {
            Zed3Log.i("testgps",
                    "GPSService.saveIgnoredLocationForUploadRa.run()");
            synchronized (lastIgnoreValidLocationLock) {
                Zed3Log.i("testgps",
                        "GPSService.saveIgnoredLocationForUploadRa.run() lastIgnoreValidLocation = "
                                + lastIgnoreValidLocation);
                if (lastIgnoreValidLocation != null) {
                    // Sends the held fix once per elapsed minute, stamped with its base time, and
                    // moves the base 60000 ms forward after each send. For example, with base t
                    // and now at t+600000, it sends at t, t+60000, up to t+540000 (ten sends); the
                    // base is then t+600000, and the 0 ms left ends the loop.
                    while (true) {
                        long pauseTime = lastIgnoreValidLocation.getTime();
                        if (System.currentTimeMillis() - pauseTime >= SAVE_LAST_VALID_LOCATION_DELAY) {
                            saveLocation(lastIgnoreValidLocation, pauseTime);
                            lastIgnoreValidLocation.setTime(pauseTime + SAVE_LAST_VALID_LOCATION_DELAY);
                        } else {
                            break;
                        }
                    }
                    // Stores the held fix, with the current time as saveLastValidLocation always
                    // uses. It then restarts the one-minute re-send, whose lastSavedLocation is
                    // this same object when at least one send ran.
                    saveLastValidLocation(lastIgnoreValidLocation);
                    resetSaveLastLocationTimer(SAVE_LAST_VALID_LOCATION_DELAY);
                    /**
                     * 清空后就等待再次丢弃一个定位点后, sNeedIgnoreCount--进行赋值
                     */
                    setLastIgnoreValidLocation(null);
                }
            }
        }
    };
    /**
     * Every 30000 ms while the supplement runs, checks the satellite count and the same DOP rule
     * as the NMEA listener. A good result resets the count; two bad results in a row restart the
     * supplement, which pushes the replay back.
     */
    private Runnable gpsStatusCheckingRa = new Runnable() {
        @Override
        public void run() {
            Zed3Log.i("testgps",
                    "GPSService.gpsStatusCheckingRa.run()");
            boolean signValid = inUse >= GPS_VALID_LOCATION_MIN_SATELLITE;
            boolean hdopValid = strictCheck ? (checkDopValueValid(hdop) && checkDopValueValid(vdop) &&
                    hdop < 3 && vdop < 3)
                    : (checkDopValueValid(hdop) && checkDopValueValid(vdop) &&
                    hdop < 5 && vdop < 5 && hdop + vdop < 8);
            if (signValid && hdopValid) {
                inValidStatusCount = 0;
            } else {
                inValidStatusCount++;
                // restartGpsLocationSupplement already posts this check again, so the method
                // returns here without posting it a second time.
                if (inValidStatusCount >= 2) {
                    // 2次状态都不好，重新开始定位补偿
                    restartGpsLocationSupplement();
                    return;
                }
            }
            resetGpsStatusCheckingTimer(GPS_STATUS_CHECKING_DELAY);
        }
    };
    private static final int SAVE_LAST_IGNORED_VALID_LOCATION_DELAY = 10 * 60 * 1000;
    /**
     * Period between runs of gpsStatusCheckingRa.
     */
    private static final int GPS_STATUS_CHECKING_DELAY = 30 * 1000;

    /**
     * Both reset methods cancel any pending run first; a timeout of 0 or less only cancels.
     */
    protected void resetSaveIgnoredLocationForUploadTimer(long timeout) {
        Zed3Log.i("testgps", "GPSService.resetSaveIgnoredLocationForUploadTimer(" + timeout + ")");
        SipUAApp.getMainThreadHandler().removeCallbacks(saveIgnoredLocationForUploadRa);
        if (timeout > 0) {
            SipUAApp.getMainThreadHandler().postDelayed(saveIgnoredLocationForUploadRa, timeout);
        }
    }

    protected void resetGpsStatusCheckingTimer(long timeout) {
        Zed3Log.i("testgps", "GPSService.resetGpsStatusCheckingTimer(" + timeout + ")");
        SipUAApp.getMainThreadHandler().removeCallbacks(gpsStatusCheckingRa);
        if (timeout > 0) {
            SipUAApp.getMainThreadHandler().postDelayed(gpsStatusCheckingRa, timeout);
        }
    }

    /**
     * Static value, default 80, shared across the process and replaced through the setter below.
     */
    public static int getNetLocationAllowedAccuracy() {
        return netLocationAllowedAccuracy;
    }

    public static void setNetLocationAllowedAccuracy(int netLocationAllowedAccuracy) {
        GPSService.netLocationAllowedAccuracy = netLocationAllowedAccuracy;
    }

    /**
     * Accepts DOP values from 0.5 to 99.9 inclusive, so the -1 set on a parse failure and the
     * starting 0 are both rejected.
     */
    public static boolean checkDopValueValid(double dop) {
        return dop >= 0.5 && dop <= 99.9;
    }
}
