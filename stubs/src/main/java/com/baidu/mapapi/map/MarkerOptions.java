// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MarkerOptions (closed SDK).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f;
    float anchorY = 1.0f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    @Override
    Overlay createOverlay() {
        final LatLng p = position;
        final BitmapDescriptor i = icon;
        final float ax = anchorX;
        final float ay = anchorY;
        return new Overlay() {
            @Override
            void draw(Canvas canvas, MapView.Projection projection) {
                if (p == null) {
                    return;
                }
                PointF pt = projection.toScreen(p);
                Bitmap b = i != null ? i.bitmap(projection.context()) : null;
                if (b != null) {
                    canvas.drawBitmap(b, pt.x - b.getWidth() * ax, pt.y - b.getHeight() * ay, null);
                } else {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.RED);
                    canvas.drawCircle(pt.x, pt.y, 8, paint);
                }
            }
        };
    }
}
