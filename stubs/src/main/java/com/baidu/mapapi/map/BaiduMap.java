// Stand-in for the Baidu Map SDK controller com.baidu.mapapi.map.BaiduMap (closed SDK with native map
// rendering). It keeps the map status, the user's location and the overlays the app adds, and has its
// MapView draw them (no map tiles).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private MyLocationData mLocationData;
    private boolean mMyLocationEnabled;
    private OnMapStatusChangeListener mStatusListener;
    private OnPolylineClickListener mPolylineListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        mStatus = update.applyTo(mStatus);
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(mStatus);
            mStatusListener.onMapStatusChange(mStatus);
            mStatusListener.onMapStatusChangeFinish(mStatus);
        }
        changed();
    }

    /** No animation frames are drawn: the map moves to the new status at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        changed();
    }

    MyLocationData shownLocation() {
        return mMyLocationEnabled ? mLocationData : null;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.zIndex = options.zIndex;
        overlay.map = this;
        mOverlays.add(overlay);
        changed();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        overlay.map = null;
        changed();
    }

    public void clear() {
        for (Overlay o : mOverlays) {
            o.map = null;
        }
        mOverlays.clear();
        changed();
    }

    /** The overlays in drawing order (lowest z-index first). */
    List<Overlay> overlays() {
        List<Overlay> sorted = new ArrayList<Overlay>(mOverlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return sorted;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        mPolylineListener = listener;
    }

    boolean clickPolyline(Polyline polyline) {
        return mPolylineListener == null || mPolylineListener.onPolylineClick(polyline);
    }

    void changed() {
        mView.invalidateMap();
    }
}
