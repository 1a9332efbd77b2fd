// Stand-in for the Baidu Map SDK helper com.baidu.mapapi.utils.CoordinateConverter (closed SDK). Only
// the source point is set by this app; it never asks for the converted result.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    private LatLng mSource;

    public CoordinateConverter coord(LatLng source) {
        mSource = source;
        return this;
    }
}
