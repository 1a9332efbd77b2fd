// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback: told the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
