// Stand-in for the Baidu Map SDK view com.baidu.mapapi.map.MapView (closed SDK with native map
// rendering). A FrameLayout whose first child draws the overlays, the user's location and nothing else
// (no map tiles), and whose second child is the logo, as in the real view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);
    private final View mSurface;
    private boolean mZoomControls = true;
    private boolean mScaleControl = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurface = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return event.getAction() != MotionEvent.ACTION_UP || tap(event.getX(), event.getY());
            }
        };
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        mSurface.invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    public void showZoomControls(boolean show) {
        mZoomControls = show;
    }

    public void showScaleControl(boolean show) {
        mScaleControl = show;
    }

    public void refresh() {
        mSurface.invalidate();
    }

    void invalidateMap() {
        mSurface.postInvalidate();
    }

    private void drawMap(Canvas canvas) {
        Projection projection = new Projection(mMap.getMapStatus(), mSurface.getWidth(), mSurface.getHeight(), getContext());
        for (Overlay overlay : mMap.overlays()) {
            overlay.draw(canvas, projection);
        }
        MyLocationData me = mMap.shownLocation();
        if (me != null) {
            PointF pt = projection.toScreen(new LatLng(me.latitude, me.longitude));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x301E90FF);
            canvas.drawCircle(pt.x, pt.y, Math.max(10f, projection.metresToPixels(me.accuracy, me.latitude)), paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(pt.x, pt.y, 8f, paint);
        }
    }

    /** A tap on or near a polyline goes to the polyline click listener. */
    private boolean tap(float x, float y) {
        Projection projection = new Projection(mMap.getMapStatus(), mSurface.getWidth(), mSurface.getHeight(), getContext());
        for (Overlay overlay : mMap.overlays()) {
            if (overlay instanceof Polyline && ((Polyline) overlay).near(projection, x, y, 20f)) {
                return mMap.clickPolyline((Polyline) overlay);
            }
        }
        return true;
    }

    /** Web Mercator projection of the current map status onto the view. */
    static final class Projection {
        private final double worldSize;
        private final double centreX;
        private final double centreY;
        private final float width;
        private final float height;
        private final Context context;

        Projection(MapStatus status, int width, int height, Context context) {
            this.worldSize = 256 * Math.pow(2, status.zoom);
            LatLng c = status.target != null ? status.target : new LatLng(0, 0);
            this.centreX = x(c.longitude);
            this.centreY = y(c.latitude);
            this.width = width;
            this.height = height;
            this.context = context;
        }

        private double x(double lng) {
            return (lng + 180) / 360 * worldSize;
        }

        private double y(double lat) {
            double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
            return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
        }

        PointF toScreen(LatLng p) {
            return new PointF((float) (x(p.longitude) - centreX + width / 2), (float) (y(p.latitude) - centreY + height / 2));
        }

        float metresToPixels(double metres, double latitude) {
            double metresPerPixel = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137 / worldSize;
            return (float) (metres / metresPerPixel);
        }

        Context context() {
            return context;
        }
    }
}
