// Stand-in for Google Play services' fused location provider (com.google.android.gms.location.FusedLocationProviderApi): fixes come from the platform LocationManager, its GPS provider for high accuracy and its network provider otherwise.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> mListeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A listener asked for again replaces its earlier request. Fixes come on the caller's looper. */
    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        manager(client).requestLocationUpdates(provider, request.getInterval(), 0f, forward, looper);
        mListeners.put(listener, forward);
        return new PendingResult<Status>(new Status(0));
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = mListeners.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
        return new PendingResult<Status>(new Status(0));
    }

    /** The newest of the platform's last known GPS and network fixes, null if there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        Location best = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = manager(client).getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }
}
