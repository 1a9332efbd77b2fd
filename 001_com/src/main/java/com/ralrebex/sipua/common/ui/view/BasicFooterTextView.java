/*
 * Applies height-dependent vertical padding to a footer TextView. Every constructor calls
 * setPaddingAdapter, which reads screen metrics first and then calls setPadding. The overridden
 * setPadding discards the requested top and bottom values: screens 320 px or taller get 5 px,
 * shorter ones get 0. Left and right are passed through unchanged.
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
public class BasicFooterTextView extends TextView {

    int mWidthScreen;
    int mHeightScreen;
    int mDensity;

    public BasicFooterTextView(Context context) {
        super(context);
        setPaddingAdapter();
    }

    public BasicFooterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPaddingAdapter();
    }

    public BasicFooterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaddingAdapter();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasicFooterTextView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setPaddingAdapter();
    }

    /**
     * Order matters: the screen size must be read before setPadding, because a call made while
     * mHeightScreen is still 0 takes the under-320 branch and gives zero vertical padding.
     */
    private void setPaddingAdapter(){
        getScreenSize();
        setPadding(5 , 0 , 5 , 0);
    }

    /**
     * Applies to every later setPadding call as well, so callers can change only the horizontal
     * padding.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (mHeightScreen >= 320){
            super.setPadding(left, 5, right, 5);
        }else if (mHeightScreen < 320){
            super.setPadding(left, 0, right, 0);
        }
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
        Log.i("BasicFooterButton", "screen height = " + mHeightScreen
                + " , screen width = " + mWidthScreen + " , density = " + mDensity);
    }
}
