// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.OverlayOptions (closed SDK): what
// BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    int zIndex;

    abstract Overlay createOverlay();
}
