// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: keeps the app's markers, camera and marker-click listener and lists them in the fragment's view, a marker a row (tapping a row clicks the marker); draws no map.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final LinearLayout mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private LatLng mTarget;
    private float mZoom = 2;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap(LinearLayout view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** The stand-in draws no own-location layer and no traffic. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setContentDescription(String description) {
        mView.setContentDescription(description);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /** The stand-in has no map area or location button to click. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
        if (update.zoom >= 0) {
            mZoom = update.zoom;
        }
        draw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        draw();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        draw();
    }

    private void draw() {
        mView.removeAllViews();
        if (mTarget != null) {
            TextView camera = new TextView(mView.getContext());
            camera.setText(String.format(Locale.ROOT, "Map at %.6f,%.6f zoom %.0f", mTarget.latitude, mTarget.longitude, mZoom));
            mView.addView(camera);
        }
        for (final Marker marker : mMarkers) {
            TextView row = new TextView(mView.getContext());
            row.setText(String.format(Locale.ROOT, "%s %.6f,%.6f", marker.getTitle() != null ? marker.getTitle()
                    : marker.getSnippet(), marker.getPosition().latitude, marker.getPosition().longitude));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMarkerClickListener != null) {
                        mOnMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            mView.addView(row);
        }
    }
}
