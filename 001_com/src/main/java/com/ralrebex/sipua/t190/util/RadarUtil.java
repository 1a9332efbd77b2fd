package com.ralrebex.sipua.t190.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.ralrebex.sipua.SipUAApp;

/**
 * Shared state and drawing helpers of the radar views (LeidaView, DrawCircle).
 */
public class RadarUtil {

	/** Context the radar views are built with. */
	public static Context appContext = SipUAApp.mContext;
	/** Size of the last measured radar view. */
	public static int viewWidth;
	public static int viewHeight;

	/**
	 * The point at radius along azimuth degrees, measured from the x axis toward y (screen y grows
	 * downward), relative to the centre.
	 */
	public static Point polarToPoint(double radius, double azimuth) {
		double rad = Math.toRadians(azimuth);
		return new Point((int) Math.round(radius * Math.cos(rad)), (int) Math.round(radius * Math.sin(rad)));
	}

	/**
	 * Draws the grid behind the rings: lines every gridRadius pixels across the whole view, and the
	 * two axes through the centre.
	 */
	public static void drawGrid(Point center, Canvas canvas, int gridRadius) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(1);
		for (int x = center.x % gridRadius; x <= viewWidth; x += gridRadius) {
			canvas.drawLine(x, 0, x, viewHeight, paint);
		}
		for (int y = center.y % gridRadius; y <= viewHeight; y += gridRadius) {
			canvas.drawLine(0, y, viewWidth, y, paint);
		}
		paint.setColor(Color.GREEN);
		canvas.drawLine(0, center.y, viewWidth, center.y, paint);
		canvas.drawLine(center.x, 0, center.x, viewHeight, paint);
	}
}
