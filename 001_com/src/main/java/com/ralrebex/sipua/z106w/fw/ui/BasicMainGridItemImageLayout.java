/*
 * LinearLayout that records the screen width, height and density once, at construction. Only on
 * screens whose height is exactly 320 pixels does it measure itself as a fixed square instead of
 * following the parent's measure specs.
 */
package com.ralrebex.sipua.z106w.fw.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralrebex.sipua.commin.ui.util.Utils;

@SuppressLint("AppCompatCustomView")
public class BasicMainGridItemImageLayout extends LinearLayout {

	public BasicMainGridItemImageLayout(Context context) {
		super(context);
		getScreenSize();
	}

	public BasicMainGridItemImageLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		getScreenSize();
	}

	public BasicMainGridItemImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getScreenSize();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BasicMainGridItemImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		getScreenSize();
	}

	int mHeightScreen;
	int mWidthScreen;
	int mDensity;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For any other screen height, the incoming specs pass through unchanged.
		if (mHeightScreen == 320) {
			float bs = ((float) mDensity / 160);

			// bs is the density relative to 160 dpi and div is 51 divided by it; for example, 240
			// dpi gives bs 1.5 and div 34, which is truncated to 34 before Utils.toPx. The same
			// EXACTLY size is used for width and height.
			float div = 51 / bs;
			
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Utils.toPx((int) div, mDensity), MeasureSpec.EXACTLY);

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(Utils.toPx((int) div, mDensity), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Reads the default display's metrics once; the values are never refreshed, so a later
	 * rotation is not reflected.
	 */
	private void getScreenSize() {
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);

		mWidthScreen = outMetrics.widthPixels;
		mHeightScreen = outMetrics.heightPixels;
		mDensity = outMetrics.densityDpi;

		Log.i("BasicMainGridItemImageLayout", "screen height = " + mHeightScreen + " , screen width = " + mWidthScreen
				+ " , density = " + mDensity);

	}
}
