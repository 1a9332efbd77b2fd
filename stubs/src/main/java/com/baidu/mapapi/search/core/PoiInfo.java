// Stand-in for the Baidu Map SDK search result com.baidu.mapapi.search.core.PoiInfo (closed SDK).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
