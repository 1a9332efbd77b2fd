// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor: a marker icon, by resource or default-marker hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
