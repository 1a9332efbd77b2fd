package com.ralrebex.sipua.baiduMap;

/** The group member map opened on the provincial APN; the same screen as LocationOverlayDemo. */
public class JsLocationOverlay extends LocationOverlayDemo {
}
