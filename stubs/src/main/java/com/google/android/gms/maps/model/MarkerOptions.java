// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions: what a new marker shows.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** The stand-in's rows show no icon. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /** The stand-in shows no info window. */
    public MarkerOptions infoWindowAnchor(float u, float v) {
        return this;
    }

    /** The stand-in's markers are not dragged. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
