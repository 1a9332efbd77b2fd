package com.ralrebex.sipua;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Puts a watermark (a view drawn to a bitmap, such as WaterMaskView) on a photo. */
public class WaterMaskUtil {

	/** Draws the view at its measured size; a view not laid out yet is measured first. */
	public static Bitmap convertViewToBitmap(View view) {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		int width = Math.max(view.getWidth(), 1);
		int height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * A copy of src with the watermark in its bottom left corner, paddingLeft and paddingBottom
	 * (dp) from the edges.
	 */
	public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap watermark,
			int paddingLeft, int paddingBottom) {
		if (src == null) {
			return null;
		}
		float density = context.getResources().getDisplayMetrics().density;
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		if (watermark != null) {
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(watermark, paddingLeft * density,
					result.getHeight() - watermark.getHeight() - paddingBottom * density, null);
		}
		return result;
	}
}
