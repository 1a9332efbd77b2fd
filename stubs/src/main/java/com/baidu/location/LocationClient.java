// Stand-in for the Baidu Location SDK client com.baidu.location.LocationClient (closed SDK with native
// parts, not served by any registry). It hands the listeners the fixes of Android's LocationManager,
// converted to BDLocation (coordinates stay WGS84; no Baidu coordinate shift is applied).
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationClient {
    private static final ExecutorService sGeocoder = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mOption.scanSpan < 1000) {
                mLocationManager.removeUpdates(this);
            }
            deliver(toBDLocation(location));
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option != null ? option : new LocationClientOption();
        if (mStarted) {
            mLocationManager.removeUpdates(mSystemListener);
            requestUpdates();
        }
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        requestUpdates();
    }

    public void stop() {
        mStarted = false;
        mLocationManager.removeUpdates(mSystemListener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Asks for a fix; as in the SDK the answer comes later (here the last known fix, a second on), so a
     * listener that asks again on each fix gets one a second. Returns 0, or 1 if not started.
     */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStarted) {
                    deliverLastKnown();
                }
            }
        }, 1000);
        return 0;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        List<String> all = mLocationManager.getAllProviders();
        if ((mOption.openGps || mOption.locationMode == LocationClientOption.LocationMode.Device_Sensors)
                && all.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mOption.locationMode != LocationClientOption.LocationMode.Device_Sensors
                && all.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates() {
        long interval = Math.max(mOption.scanSpan, 1000);
        try {
            for (String provider : providers()) {
                mLocationManager.requestLocationUpdates(provider, interval, 0f, mSystemListener, Looper.getMainLooper());
            }
            deliverLastKnown();
        } catch (SecurityException e) {
            deliverFailure();
        }
    }

    @SuppressLint("MissingPermission")
    private void deliverLastKnown() {
        Location best = null;
        try {
            for (String provider : providers()) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            deliverFailure();
            return;
        }
        if (best != null) {
            deliver(toBDLocation(best));
        } else if (providers().isEmpty()) {
            deliverFailure();
        }
    }

    /** No provider or no permission: the SDK reports type 62 with no coordinates. */
    private void deliverFailure() {
        BDLocation failed = new BDLocation();
        failed.setLocType(BDLocation.TypeCriteriaException);
        failed.setLatitude(Double.MIN_VALUE);
        failed.setLongitude(Double.MIN_VALUE);
        failed.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        deliver(failed);
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setAltitude(location.getAltitude());
        bd.setSpeed(location.getSpeed() * 3.6f);
        bd.setRadius(location.getAccuracy());
        bd.setDirection(location.getBearing());
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
        return bd;
    }

    private void deliver(final BDLocation location) {
        if (mOption.isNeedAddress && location.getLocType() != BDLocation.TypeCriteriaException && Geocoder.isPresent()) {
            sGeocoder.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            Address a = list.get(0);
                            location.setAddress(a.getCountryName(), a.getAdminArea(), a.getLocality(),
                                    a.getSubLocality(), a.getThoroughfare());
                            location.setAddrStr(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                        }
                    } catch (Exception e) {
                        // no address: the fix goes out without one
                    }
                    post(location);
                }
            });
        } else {
            post(location);
        }
    }

    private void post(final BDLocation location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener l : mListeners) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
