// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.UiSettings (closed SDK): which gestures the
// map view follows.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean zoomGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
