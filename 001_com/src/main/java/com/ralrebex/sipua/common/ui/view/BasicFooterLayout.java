/*
 * Forces an exact footer height on short screens. The constructor reads display size and density
 * once, and onMeasure then replaces the height spec from those stored values; the values are not
 * refreshed afterwards.
 */
package com.ralrebex.sipua.common.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class BasicFooterLayout extends RelativeLayout {

    int mWidthScreen;
    int mHeightScreen;
    int mDensity;

    public BasicFooterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getScreenSize();
    }

    /**
     * Heights of 128 to 319 px get 35 scaled by density, heights below 128 get 30, and heights of
     * 320 or more keep the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightScreen >= 128 && mHeightScreen < 320){
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(toDip(35), MeasureSpec.EXACTLY);
        }else if (mHeightScreen < 128){
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(toDip(30), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Multiplies by densityDpi / 160 and truncates; for example, 35 at 120 dpi gives 26.25, which
     * becomes 26.
     */
    private int toDip(int px){
        float scale = mDensity / 160.0f;
        float dip = px*scale;
        return (int) dip;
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
        Log.i("BasicFooterLayout", "screen height = " + mHeightScreen
                + " , screen width = " + mWidthScreen + " , density = " + mDensity);
    }
}
