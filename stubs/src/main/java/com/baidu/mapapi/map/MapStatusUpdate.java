// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatusUpdate (closed SDK): a change of
// the map status, applied to the current one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng t = target != null ? target : current.target;
        float z = (zoom != null ? zoom : current.zoom) + zoomBy;
        return new MapStatus(t, z);
    }
}
