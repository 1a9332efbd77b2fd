/*
 * ImageView that forces a fixed size only on displays whose height is exactly 320 pixels; on any
 * other height it measures normally. The constructors capture display width, height and density
 * once. onMeasure then replaces both measure specs with EXACTLY values derived from that density.
 */
package com.ralrebex.sipua.common.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrebex.sipua.commin.ui.util.Utils;

/** 
 * Description: ImageView 子类，用来统一配置
 *
 */
@SuppressLint("AppCompatCustomView")
public class BasicTabTitleImageView extends ImageView{
    int mWidthScreen;
    int mHeightScreen;
    int mDensity;
    public BasicTabTitleImageView(@NonNull Context context) {
        super(context);
        getScreenSize();
    }

    public BasicTabTitleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getScreenSize();
    }

    public BasicTabTitleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getScreenSize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasicTabTitleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getScreenSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: densityDpi 240 gives ratio 1.5, so height 27 / 1.5 = 18 and width 35 / 1.5 =
        // 23.33, truncated to 23, before each is passed with the density to Utils.toPx. At 160 dpi
        // the values stay 27 and 35.
        if (mHeightScreen == 320){
            float referenceRatio = mDensity/160f;
            float resultDip = 27/referenceRatio;
            // EXACTLY makes the result ignore the parent's constraints and the drawable's own
            // size.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Utils.toPx((int)resultDip, mDensity),View.MeasureSpec.EXACTLY);
            resultDip = 35/referenceRatio;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Utils.toPx((int)resultDip, mDensity),View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Called from every constructor; the cached metrics describe the display at creation and are
     * not refreshed afterwards.
     */
    private void getScreenSize(){
        WindowManager wm = (WindowManager)getContext().getSystemService(getContext().WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidthScreen = outMetrics.widthPixels;
        mHeightScreen = outMetrics.heightPixels;
        mDensity = outMetrics.densityDpi;
        Log.i("BasicHeaderTextView", "screen height = " + mHeightScreen + " , screen width = " + mWidthScreen+" , density = "+mDensity);
    }
}
