// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: the map's controls (the stand-in draws none).
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
