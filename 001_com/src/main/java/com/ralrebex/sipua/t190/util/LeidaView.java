/*
 * Draws a RadarUtil grid, five dotted circles of radius 100 to 500 px and two fixed targets, each
 * joined to the centre by a dashed line and labelled in km. onMeasure sets the centre to the
 * middle of the view, onDraw rebuilds the rings and draws everything around that centre, and
 * dragging the view moves it.
 */
package com.ralrebex.sipua.t190.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * 绘制非线性坐标系与目标点
 */
public class LeidaView extends View {

    /**
     * Static, so the last measured size is shared by all instances; a dimension keeps its previous
     * value, 0 at first, when its measure mode is not EXACTLY.
     */
    public static int viewWidth;//控件的宽度
    public static int viewHeight;//控件的高度

    private Point center = new Point(1100, 500);//中心点
    private int centerX;//中心点x
    private int centerY;//中心点y

    /**
     * Refilled with 1 to 720 on each fillRings call; being a set, the repeated adds leave it at
     * 720 entries.
     */
    private TreeSet<Float> angles = new TreeSet<Float>();//角度集合

    /**
     * Each ring maps an angle in radians to the radius drawn at that angle; all entries of one
     * ring share one radius.
     */
    private Map<Float, Float> ring1 = new HashMap<Float, Float>();//第一个非线性圆
    private Map<Float, Float> ring2 = new HashMap<Float, Float>();//第er多个非线性圆
    private Map<Float, Float> ring3 = new HashMap<Float, Float>();//第san多个非线性圆
    private Map<Float, Float> ring4 = new HashMap<Float, Float>();//第si多个非线性圆
    private Map<Float, Float> ring5 = new HashMap<Float, Float>();//第wu多个非线性圆

    private Paint dashPaint;//圆虚线画笔
    private Paint linePaint;//点到中心点连线画笔
    private Paint textPaint;//距离文字画笔
    private Paint dotPaint;//点画笔

    int downX;//按下的x
    int downY;//按下的y

    double distanceKm = 0.0;//距离中心店的距离
    int gridRadius = 100;//最小的那个圆半径
    int ringRadius1 = 100;//第一个圆的半径
    int ringRadius2 = 200;//第2个圆的半径
    int ringRadius3 = 300;//第三个圆的半径
    int ringRadius4 = 400;//第四个圆的半径
    int ringRadius5 = 500;//第五个圆的半径


    public LeidaView(Context context) {
        super(context, null);
        initPaints();
    }

    public LeidaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initPaints();
    }

    public LeidaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(RadarUtil.appContext, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            this.viewWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            this.viewHeight = heightSize;
        }

        RadarUtil.viewHeight = viewHeight;
        RadarUtil.viewWidth = viewWidth;

        // Integer halving: a width of 1081 gives centerX 540. Every measure pass resets the centre
        // here, replacing any drag offset.
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        center = new Point(centerX, centerY);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void initPaints() {
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(Color.GREEN);
        dashPaint.setStrokeWidth(3);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);

        //设置画笔的虚线
        DashPathEffect effect = new DashPathEffect(new float[]{1, 2, 4, 8}, 1);
        // Intervals alternate on and off: 1 on, 2 off, 4 on, 8 off, so the pattern repeats every
        // 15 px and starts 1 px into it.
        dashPaint.setPathEffect(effect);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(3);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        //设置画笔的虚线
        DashPathEffect lineEffect = new DashPathEffect(new float[]{5, 10}, 1);
        linePaint.setPathEffect(lineEffect);

        dotPaint = new Paint();
        dotPaint.setColor(Color.GREEN);
        dotPaint.setStrokeWidth(5);

        //文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any exception thrown while filling or drawing ends this frame's drawing without being
        // reported.
        try {
            //填充数据
            fillRings();

            //画多个圆方法
            RadarUtil.drawGrid(center, canvas, gridRadius);
            canvas.save();
            // Ring points are computed around (0,0), so this translate places them around the
            // centre; restore removes the offset before the targets apply their own.
            canvas.translate(center.x, center.y);

            drawRing(canvas, ring1);
            drawRing(canvas, ring2);
            drawRing(canvas, ring3);
            drawRing(canvas, ring4);
            drawRing(canvas, ring5);



        canvas.restore();
        canvas.save();
        canvas.translate(center.x, center.y);
            // Targets are fixed values in metres and degrees: 2000 m at 160 and 3000 m at 300.
            drawTarget(canvas,2000,160);
            drawTarget(canvas,3000,300);
        canvas.restore();
        } catch (Exception ex) {

        }
    }

    /**
     * 从1度到720度逐度转换为弧度，为每个圆记录对应角度的半径
     */
    private void fillRings() {
        try {
            // Degrees 361 to 720 land on the same points as 1 to 360 but have different radian
            // keys, so each map holds 720 entries and each position is drawn twice.
            for (float i = 1; i <= 720; i++) {
                angles.add(i);//数据从1到720
            }

            ring1.clear();//第一个圆数据对于ring1
            ring2.clear();//第二个圆数据对于ring2
            ring3.clear();//第三个圆数据对于ring3
            ring4.clear();//第四个圆数据对于ring4
            ring5.clear();//第五个圆数据对于ring5

            for (Float angle : angles) {//循环集合数据
                // Multiplies by pi/180, so 90 degrees becomes about 1.5708. Reassigning the loop
                // variable leaves the set unchanged.
                angle = (float) (0.017453292519943295 * angle);//角度转弧度

                ring1.put(angle, (float) ringRadius1);//设置半径数据
                ring2.put(angle, (float) ringRadius2);//设置半径数据
                ring3.put(angle, (float) ringRadius3);
                ring4.put(angle, (float) ringRadius4);
                ring5.put(angle, (float) ringRadius5);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取手指触摸位置
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            //当手指按下时重置起始坐标
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                break;
            //当手指松开时初始化偏移数值
            case MotionEvent.ACTION_UP:
                // Committing the offset on release makes the next drag start from the moved
                // centre.
                this.centerY = centerY + y - downY;
                this.centerX = centerX + x - downX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within 30 px on both axes cause no redraw: dx 20 with dy 25 leaves the
                // view as it was.
                int dx = x - downX;
                int dy = y - downY;
                //当偏移量超过30时才重新绘制
                if (Math.abs(dx) > 30 || Math.abs(dy) > 30) {
                    //这里我重新创建了一个坐标
                    center = new Point(centerX + dx, centerY + dy);
                    //重新绘制布局
                    invalidate();
                }
                break;
        }
        // Returning true claims the gesture, so this view keeps receiving the move and up events
        // that follow the down.
        return true;
    }

    private void drawTarget(Canvas canvas, double distancem, double azimuth) {
        try {
            //按1:10缩放为绘制半径
            double radius = distancem / 10;
            // Scale is 10 m per px, so 2000 m gives radius 200, which falls on the 200-px ring.
            // The azimuth is shifted by 90 before RadarUtil.polarToPoint, so 160 becomes 250.
            azimuth = 90 + azimuth;
            //根据极坐标系的角度值和直角坐标系的半径计算出直角坐标系的点
            Point point = RadarUtil.polarToPoint(radius, azimuth);
            //根据点坐标画线画圆
            canvas.drawLine(0, 0, point.x, point.y, linePaint);//画点到圆心的线
            canvas.drawCircle(point.x, point.y, 6, dotPaint);// 画一个点（坐标转化为非线性坐标系）
            //小数点后保留三位。distancem除以1000变为公里单位
            distanceKm = Double.parseDouble(new DecimalFormat("#.000", new DecimalFormatSymbols(Locale.US)).format(distancem / 1000));
            // Locale.US makes DecimalFormat write a dot, which Double.parseDouble needs; 2000 m
            // formats as 2.000 and prints as 2.0km. The label sits at a third of the dot's
            // coordinates, 50 px further right.
            canvas.drawText(distanceKm + "km", point.x / 3 + 50, point.y / 3, textPaint);//画文字
        } catch (Exception ex) {

        }

    }

    private void drawRing(Canvas canvas, Map<Float, Float> ring) {
        //获取数据通过角度和半径画点
        for (Float angle : ring.keySet()) {
            // The canvas is already translated, so (x, y) is relative to the centre; because y
            // grows downward, rising angles run clockwise on screen.
            Float d = ring.get(angle);
            //计算点的坐标
            float x = (float) (d * Math.cos(angle));
            float y = (float) (d * Math.sin(angle));
            //画点，只是画点
            canvas.drawPoint(x, y, dashPaint);
        }
    }
}
