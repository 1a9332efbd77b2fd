/*
 * Gives a header TextView vertical padding that scales with screen height. Each constructor reads
 * the display metrics and then calls setPadding, and the override replaces the requested top and
 * bottom with values derived from the stored height.
 */
package com.ralrebex.sipua.common.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class BasicHeaderTextView extends TextView {

    int mWidthScreen;
    int mHeightScreen;
    int mDensity;

    public BasicHeaderTextView(Context context) {
        super(context);
        setPaddingAdapter();
    }

    public BasicHeaderTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPaddingAdapter();
    }

    public BasicHeaderTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaddingAdapter();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasicHeaderTextView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setPaddingAdapter();
    }

    /**
     * The screen size is read first so that the setPadding call below scales from the real height
     * rather than 0.
     */
    private void setPaddingAdapter(){
        getScreenSize();
        setPadding(0 , 0 , 0 , 0);
    }

    /**
     * Top is height / 320 * 9, truncated, and bottom is one less; left and right are kept as
     * given. For example, a height of 480 gives a ratio of 1.5 and 13.5, so top 13 and bottom 12;
     * a height of 320 gives 9 and 8. Each call is logged.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
            float referenceRatio = mHeightScreen / 320f;
            float resultDip = referenceRatio * 9;
            Log.i("BasicHeaderTextView", "referenceRatio = " + referenceRatio + " , resultDip = " + resultDip);
            super.setPadding(left, (int)resultDip, right, (int)resultDip - 1);
    }

    /**
     * Reads the default display's metrics, in pixels, once.
     */
    private void getScreenSize(){
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidthScreen = outMetrics.widthPixels;
        mHeightScreen = outMetrics.heightPixels;
        mDensity = outMetrics.densityDpi;
        Log.i("BasicHeaderTextView", "screen height = " + mHeightScreen
                + " , screen width = " + mWidthScreen + " , density = " + mDensity);
    }
}
