// Stand-in for Google Play services' com.google.android.gms.maps.LocationSource: only its listener interface is used.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
