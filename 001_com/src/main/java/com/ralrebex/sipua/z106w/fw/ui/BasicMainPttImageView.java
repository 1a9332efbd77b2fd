/*
 * ImageView whose constructors capture the default display's width, height and density and log
 * them. Measuring is left entirely to ImageView, and the stored values are only written to the
 * log.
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
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class BasicMainPttImageView extends ImageView {
	/**
	 * Screen metrics set once by getScreenSize at construction and used only in log messages.
	 */
	int mDensity;
	int mHeightScreen;
	int mWidthScreen;
	
	public BasicMainPttImageView(Context context) {
		super(context);
		getScreenSize();
	}

	public BasicMainPttImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		getScreenSize();
	}

	public BasicMainPttImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getScreenSize();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BasicMainPttImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		getScreenSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Logs on every measure pass, and a single layout can run several of those.
		Log.i("BasicMainPttImageView", "screen height = " + mHeightScreen + " , screen width = " + mWidthScreen + " , density = " + mDensity);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Stores densityDpi, the dots-per-inch value, rather than a scale factor.
	 */
	private void getScreenSize() {
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);
		 
		mWidthScreen=outMetrics.widthPixels;
		mHeightScreen=outMetrics.heightPixels;
		mDensity=outMetrics.densityDpi; 
		

		Log.i("BasicMainPttImageView", "screen height = " + mHeightScreen + " , screen width = " + mWidthScreen + " , density = " + mDensity);

	}

}
