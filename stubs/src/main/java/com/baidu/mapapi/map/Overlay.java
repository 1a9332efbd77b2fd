// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.Overlay (closed SDK): one drawn item on a
// BaiduMap. Each kind draws itself on the map view.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    int zIndex;
    BaiduMap map;

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        if (map != null) {
            map.changed();
        }
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    abstract void draw(Canvas canvas, MapView.Projection projection);
}
