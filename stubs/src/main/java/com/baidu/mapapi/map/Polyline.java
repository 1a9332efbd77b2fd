// Stand-in for the Baidu Map SDK overlay com.baidu.mapapi.map.Polyline (closed SDK).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int width;
    private final int color;
    private final boolean dottedLine;

    Polyline(List<LatLng> points, int width, int color, boolean dottedLine) {
        this.points = points;
        this.width = width;
        this.color = color;
        this.dottedLine = dottedLine;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    /** True when (x, y) lies within tolerance pixels of a segment. */
    boolean near(MapView.Projection projection, float x, float y, float tolerance) {
        for (int i = 1; i < points.size(); i++) {
            PointF a = projection.toScreen(points.get(i - 1));
            PointF b = projection.toScreen(points.get(i));
            float dx = b.x - a.x;
            float dy = b.y - a.y;
            float len = dx * dx + dy * dy;
            float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
            float px = a.x + t * dx - x;
            float py = a.y + t * dy - y;
            if (px * px + py * py <= tolerance * tolerance) {
                return true;
            }
        }
        return false;
    }

    @Override
    void draw(Canvas canvas, MapView.Projection projection) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF pt = projection.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(pt.x, pt.y);
            } else {
                path.lineTo(pt.x, pt.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        if (dottedLine) {
            paint.setPathEffect(new DashPathEffect(new float[]{width * 2, width * 2}, 0));
        }
        canvas.drawPath(path, paint);
    }
}
