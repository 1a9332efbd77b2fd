/*
 * FrameLayout whose top and bottom padding is derived from the screen height and overrides
 * whatever padding is requested. Every constructor reads the display metrics into the fields, then
 * calls setPadding. That method scales the vertical padding as heightPixels / 320 * 5, while left
 * and right pass through unchanged.
 */
package com.ralrebex.sipua.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** 
 * Description: FrameLayout 子类，上下内边距按屏幕高度统一配置
 *
 */
public class BasicTabTitleFrameLayout extends FrameLayout{
    int mWidthScreen;
    int mHeightScreen;
    int mDensity;

    public BasicTabTitleFrameLayout(@NonNull Context context) {
        super(context);
        setPaddingAdapter();
    }

    public BasicTabTitleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPaddingAdapter();
    }

    public BasicTabTitleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaddingAdapter();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasicTabTitleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setPaddingAdapter();
    }

    private void setPaddingAdapter (){
        // Metrics must be read first: mHeightScreen starts at 0, which would make the computed
        // padding 0.
        getScreenSize();
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Ignores the top and bottom arguments. Example: a 720-pixel height gives ratio 2.25 and
        // 11.25, truncated to 11 px top and bottom; later setPadding calls get the same override.
        float referenceRatio = mHeightScreen/320f;
        float resultDip  = referenceRatio* 5;
        Log.i("BasicTabTitleFrameLayout", "referenceRatio = "+referenceRatio +" , resultDip = "+resultDip);
        super.setPadding(left, (int)resultDip, right, (int)resultDip);
    }

    private void getScreenSize(){
        WindowManager wm = (WindowManager)getContext().getSystemService(getContext().WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Only heightPixels feeds the padding; width and density are recorded and logged.
        mWidthScreen = outMetrics.widthPixels;
        mHeightScreen = outMetrics.heightPixels;
        mDensity = outMetrics.densityDpi;
        Log.i("BasicHeaderTextView", "screen height = " + mHeightScreen + " , screen width = " + mWidthScreen+" , density = "+mDensity);
    }
}
