// Stand-in for the Baidu Map SDK view com.baidu.mapapi.map.TextureMapView (closed SDK): the same map
// view as MapView, drawn the same way here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
