package com.ralrebex.sipua.t190.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.t190.ui.LocationGroupActivity;

import java.util.ArrayList;

public class RadarView extends View {

    private int defaultColor = Color.parseColor("#91D7F4");

    /**
     * The color of the lines in the radar (defaults to #91D7F4)
     */
    private int lineColor = defaultColor;

    /**
     * Number of circles (defaults to 3)
     */
    private int ringCount = 3;


    /**
     * The color of the targets (defaults to #91D7F4)
     */
    private int targetColor = defaultColor;

    /**
     * The color of the alarmed targets (defaults to #91D7F4)
     */
    private int alarmColor = defaultColor;

    /**
     * Number of slices (defaults to 4)
     */
    private int dotCount = 4;

    /**
     * Whether or not to show the compass (defaults to true)
     */
    private boolean showCompass = true;

    /**
     * Whether or not to show the targets on the radar (defaults to true)
     */
    private boolean showTargets = true;

    /**
     * The ring width read from the attributes (defaults to 3)
     */
    private float ringWidth = 3f;

    /**
     * The size of the targets (defaults to 3)
     */
    private float targetSize = 3f;


    /**
     * The paint object used when drawing the main rings radar visualization
     */
    private Paint ringPaint;
    private Paint bitmapPaint;

    /**
     * The paint object used when drawing the targets
     */
    private Paint targetPaint;

    /**
     * Was the view invalidated yet?
     */
    private boolean redrawPending = false;
    /**
     * Shared by all instances and iterated on every draw, so it should only be changed on the UI
     * thread.
     */
    public static ArrayList<com.ralrebex.sipua.t190.model.TargetLocation> targets = new ArrayList<com.ralrebex.sipua.t190.model.TargetLocation>();

    private int screenWidth;
    private int screenHeight;

    private ArrayList<Object> items = new ArrayList<>();

    public RadarView(Context context) {
        super(context);
        initPaints();
    }

    public RadarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.RadarView);

            lineColor = a.getColor(R.styleable.RadarView_lineColor, defaultColor);
            ringCount = a.getInt(R.styleable.RadarView_ringCount, ringCount);
            // Values that cannot draw fall back to defaults: ringCount below 1 becomes 3, and a
            // non-positive ringWidth or targetSize becomes 3.
            if (ringCount < 1) {
                ringCount = 3;
            }

            targetColor = a.getColor(R.styleable.RadarView_targetColor, defaultColor);
            alarmColor = a.getColor(R.styleable.RadarView_alarmColor, defaultColor);
            dotCount = a.getInt(R.styleable.RadarView_dotCount, dotCount);
            showCompass = a.getBoolean(R.styleable.RadarView_showCompass, true);
            showTargets = a.getBoolean(R.styleable.RadarView_showTargets, true);

            ringWidth = a.getFloat(R.styleable.RadarView_ringWidth, ringWidth);
            if (ringWidth <= 0f) {
                ringWidth = 3f;
            }

            targetSize = a.getFloat(R.styleable.RadarView_targetSize, targetSize);
            if (targetSize <= 0f) {
                targetSize = 3f;
            }
            // The TypedArray must not be read after recycle.
            a.recycle();
        }
    }

    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(lineColor);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);

        targetPaint = new Paint();
        targetPaint.setStyle(Paint.Style.FILL);
        targetPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        get1();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default is 200 dp; at density 2.0 that is 400 px, plus padding unless the spec is
        // EXACTLY.
        int defaultSize = dpToPx(this.getContext(), 200);

        int width = measureWidth(widthMeasureSpec, defaultSize);
        int height = measureHeight(heightMeasureSpec, defaultSize);
        setMeasuredDimension(width, height);
    }

    /**
     * Gets the width allocated for this view.
     *
     * @param widthMeasureSpec
     */
    private int measureWidth(int widthMeasureSpec, int defaultWidth) {
        int result = 0;

        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Use the default size plus padding
            result = defaultWidth + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        if (result < getSuggestedMinimumWidth()) {
            result = getSuggestedMinimumWidth();
        }

        return result;
    }

    /**
     * Gets the height allocated for this view.
     *
     * @param heightMeasureSpec
     */
    private int measureHeight(int heightMeasureSpec, int defaultHeight) {
        int result = 0;

        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Use the default size plus padding
            result = defaultHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        if (result < getSuggestedMinimumHeight()) {
            result = getSuggestedMinimumHeight();
        }

        return result;
    }

    /**
     * Each pass ends by invalidating, so the view redraws continuously while visible and targets
     * move without outside calls.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);

        int usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int usableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the smaller usable side: a 400x300 view with no padding gives 150. cx and cy mark
        // the centre of the padded area.
        int size = Math.min(usableWidth, usableHeight) / 2;
        int cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        drawRings(canvas, cx, cy, size);
        if (showCompass) {
            drawCompass(canvas, cx, cy, size);
        }
        if (showTargets) {
            drawTargets(canvas, cx, cy, size);
        }
        // 间接调用onDraw方法，完成重复绘制。
        invalidate();
    }

    private void drawRings(Canvas canvas, int cx, int cy, int size) {
        // ringCount rings are spaced evenly up to an outer radius fixed at 50 px, which does not
        // scale with the view.
        for (int i = 1; i <= ringCount; i++) {
            canvas.drawCircle(cx, cy, 50f * i / ringCount, ringPaint);
        }
    }

    private void drawCompass(Canvas canvas, int cx, int cy, int size) {
        // The crosshair reaches 55 px each way, 5 px past the outer ring.
        canvas.drawLine(cx - 55, cy, cx + 55, cy, ringPaint);//绘制横线
        canvas.drawLine(cx, cy - 55, cx, cy + 55, ringPaint);//绘制竖线
        Resources drawable = this.getResources();
        // Bitmaps are placed at fixed pixel positions, not relative to cx and cy. Each drawable
        // must be a BitmapDrawable or the cast throws.
        canvas.drawBitmap(((BitmapDrawable) drawable.getDrawable(R.drawable.north)).getBitmap(),
                135, 10, ringPaint);
        canvas.drawBitmap(((BitmapDrawable) drawable.getDrawable(R.drawable.blc)).getBitmap(),
                125, 85, ringPaint);
    }

    private void drawTargets(Canvas canvas, int cx, int cy, int size) {
        targetPaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, 3, targetPaint);
        for (com.ralrebex.sipua.t190.model.TargetLocation target : this.targets) {


            //根据经纬度计算距离

            Log.e("buzhidao", "xx=" + Math.sqrt(Math.pow(30, 2) + Math.pow(0, 2)) +
                    "---yy=" + Math.sqrt(Math.pow(0, 2) + Math.pow(30, 2)) +
                    "---xxx=" + Math.sqrt(Math.pow(60, 2) + Math.pow(0, 2)) +
                    "---yyy=" + Math.sqrt(Math.pow(0, 2) + Math.pow(60, 2)));

            haversineDistance(LocationGroupActivity.longitude, LocationGroupActivity.latitude, target.getLongitude(), target.getLatitude());

            // Flat approximation treating one degree of latitude as 110000 m and one degree of
            // longitude as 110000 m times the cosine of the latitude. Example: 0.01 degrees of
            // latitude and no longitude difference gives 1100 m, drawn 44 px from the centre.
            double lonScale = Math.cos(toRadians(LocationGroupActivity.latitude));
            double d = 110000 * Math.sqrt(Math.pow((target.getLongitude() - LocationGroupActivity.longitude) * lonScale, 2) + Math.pow(target.getLatitude() - LocationGroupActivity.latitude, 2));

            //根据距离缩放
            float xx;
            float yy;

            // Targets within 1350 m are placed linearly at 25 m per px around (cx, cy). Farther
            // targets are scaled by 1350/d, so they all land 54 px from (cx, cy): 1350 m divided
            // by 25.
            if (d < 1350) {
                xx = (float) (cx + (target.getLongitude() - LocationGroupActivity.longitude) * lonScale * 110000 / 25);
                // Latitude is subtracted because screen y grows downward, so north is drawn up.
                yy = (float) (cy - (target.getLatitude() - LocationGroupActivity.latitude) * 110000 / 25);
                // Status "0" is drawn grey; the constant comes first so a null status falls to the
                // coloured branch instead of throwing. Other statuses are green inside the range
                // and yellow at its edge.
                if ("0".equals(target.getStatus())) {
                    targetPaint.setColor(Color.parseColor("#D6D6D6"));
                } else {
                    targetPaint.setColor(Color.parseColor("#00FF00"));
                }

            } else {
                xx = (float) (cx + (1350 / d) * (target.getLongitude() - LocationGroupActivity.longitude) * lonScale * 110000 / 25);
                yy = (float) (cy - (1350 / d) * (target.getLatitude() - LocationGroupActivity.latitude) * 110000 / 25);
                if ("0".equals(target.getStatus())) {
                    targetPaint.setColor(Color.parseColor("#D6D6D6"));
                } else {
                    targetPaint.setColor(Color.YELLOW);
                }

            }
            canvas.drawCircle(xx, yy, targetSize, targetPaint);
        }
    }

    /**
     * Causes the radar to be redrawn.
     */
    public void requestRedraw() {
        // Repeated calls before a draw collapse into one invalidate.
        if (!redrawPending) {
            redrawPending = true;
            invalidate();
        }
    }


    private static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void get1() {
        //获取屏幕对象
        Resources resources = this.getResources();
        //获取屏幕分辨率对象
        DisplayMetrics dm = resources.getDisplayMetrics();
        //获取屏幕宽度的值
        int w_screen = dm.widthPixels;
        //获取屏幕高度的值
        int h_screen = dm.heightPixels;

        screenWidth = dm.widthPixels;

        screenHeight = dm.heightPixels;
    }

    /**
     * haversine公式
     * 通过经纬求球面距离
     * distance保留四位小数点,单位:米
     *
     * @param jingdu1 精度1
     * @param weidu1  维度1
     * @param jingdu2 精度2
     * @param weidu2  维度2
     * @return
     */
    public static double haversineDistance(double jingdu1,
                                           double weidu1, double jingdu2, double weidu2) {

        // R is 6378137 m, so one degree of latitude comes to about 111319.49 m.
        double a, b, R;
        R = 6378137;// 地球半径
        weidu1 = toRadians(weidu1);
        weidu2 = toRadians(weidu2);
        a = weidu1 - weidu2;
        b = toRadians(jingdu1) - toRadians(jingdu2);
        double distance = 2 * R
                * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(weidu1) * Math.cos(weidu2)
                * Math.pow(Math.sin(b / 2), 2)));

        // Rounds to four decimal places, i.e. 0.1 mm.
        return Math.round(distance * 10000) / 10000.0;
    }

    private static double toRadians(double d) {

        return d * Math.PI / 180d;
    }


}
