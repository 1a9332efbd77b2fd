// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;

    public Marker(MarkerOptions options) {
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    /** The stand-in's rows show no icon. */
    public void setIcon(BitmapDescriptor icon) {
    }
}
