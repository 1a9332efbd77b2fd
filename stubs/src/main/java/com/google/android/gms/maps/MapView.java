// Stand-in for Google Play services' com.google.android.gms.maps.MapView (the map view; the app only names the type).
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
    }
}
