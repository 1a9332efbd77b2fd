// Stand-in for Google Play services' com.google.android.gms.location.LocationListener: told each fix of the fused provider.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
