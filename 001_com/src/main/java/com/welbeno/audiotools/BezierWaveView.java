/*
 * Draws a three-curve wave whose color and height follow the loudness of recorded audio. start
 * measures a byte buffer and clamps the result into display levels. It queues the value under a
 * rate limit and posts a message to a handler bound to the constructing thread's looper, and
 * refreshWave leads back into updateWave. Each updateWave removes all child views and rebuilds the
 * chart settings for the chosen color level, then adds a newly built view over three fresh series.
 * scrollOffset carries the animation between updates, and construction draws a flat gray line.
 */
package com.welbeno.audiotools;

import a.a.c_2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 根据音量绘制的波形视图
 */

public class BezierWaveView extends LinearLayout {

    c_2 waveView;
    private int[] colors;
    // 曲线
    a.a.c.d chart;
    a.a.b.c dataSet = new a.a.b.c();

    long sampleTime;
    /**
     * Minimum gap per queued value; start never uses less than 100 ms.
     */
    long intervalMs = 100;

    /**
     * Holds at most 10 pending amplitudes; put in start waits while it is full.
     */
    BlockingQueue<Double> amplitudeQueue = new LinkedBlockingQueue<Double>(10);
    private Double amplitude;
    private int scrollOffset = 0; // 用于实现动画效果
    private long lastTime;

    private int colorGray = Color.GRAY;
    private int colorRed = 0xffCD3333;
    private int colorGreen = 0xff43CD80;
    private int colorYellow = 0xffEEDC82;

    private int pointCount = 90; // 点数
    /**
     * 1080 / 90 = 12, so every series spans x from 0 to 1080.
     */
    private int pointSpacing = 1080 / pointCount; // 点间距

    public BezierWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 创建所有曲线的选项
    private a.a.c.d createChart(int[] seriesColors, a.a.a.e[] symbols) {
        // 参数为每条线的颜色与符号

        a.a.c.d chart = new a.a.c.d();
        configureChart(chart, seriesColors, symbols);

        return chart;
    }

    // 首次初始化
    final void init() {

        // A negative amplitude selects the flat gray no-sound drawing.
        updateWave(-1.0);
    }

    private void setColorLevel(int colorLevel) {

        // Removes the previous wave view, because updateWave adds a new one after every call;
        // without this, views would pile up.
        removeAllViews();
        // A level outside 0 to 3 keeps the previous colors array; every caller here passes 0 to 3.
        switch (colorLevel) {
            case 0:
                colors = new int[]{colorGray, colorGray, colorGray};
                break;
            case 1:
                colors = new int[]{colorYellow, colorYellow, colorYellow};
                break;
            case 2:
                colors = new int[]{colorGreen, colorGreen, colorGreen};
                break;
            case 3:
                colors = new int[]{colorRed, colorRed, colorRed};
                break;
        }
        a.a.a.e[] symbols = {a.a.a.e.POINT, a.a.a.e.POINT, a.a.a.e.POINT};
        chart = createChart(colors, symbols);
        // X runs from 0 to pointCount * pointSpacing (1080), matching the wrapped positions in
        // updateWave; y runs from -1 to 1.
        setAxisRange(chart, 0.0, pointCount * pointSpacing, -1.0, 1.0);
        chart.f(4f);
        chart.a(Paint.Align.RIGHT);
        chart.t(0);
        chart.e(false);
        chart.a(false, false);
    }

    private void setAxisRange(a.a.c.d axis, double minX, double maxX, double minY, double maxY) {
        axis.b(minX);
        axis.a(maxX);
        axis.d(minY);
        axis.c(maxY);
        axis.a(false);
        axis.c(false);
        axis.b(false);
        axis.d(false);
    }

    private void configureChart(a.a.c.d chart, int[] seriesColors, a.a.a.e[] symbols) {
        chart.e(16f);
        chart.a(20f);
        chart.b(15f);
        chart.c(15f);
        chart.f(20f);
        chart.a(new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT});

        // 创建曲线，并将其加入图表，用颜色、符号、宽度来定义一批曲线
        int numSeries = seriesColors.length;
        for (int i = 0; i < numSeries; i++) {
            a.a.c.e curve = new a.a.c.e();
            curve.a(seriesColors[i]);
            curve.a(symbols[i]);
            // With three colors the first curve gets 4f, the middle one 2f (3 - 1 >= 2) and the
            // last 1f.
            if (i == 0) {
                curve.a(4f);
            } else if (numSeries - i >= 2) {
                curve.a(2f);
            } else {
                curve.a(1f);
            }
            chart.a(curve);
        }
    }

    // 供 Handler 回调刷新波形
    static void refreshWave(BezierWaveView view, Double amplitude) {
        view.updateWave(amplitude);
    }

    private void updateWave(Double amplitude) {

        a.a.b.d series1 = new a.a.b.d("");
        a.a.b.d series2 = new a.a.b.d("");
        a.a.b.d series3 = new a.a.b.d("");

        double y1 = 0;
        double y2 = 0;
        double y3 = 0;
        // 根据音量来绘制图形

        if (amplitude < 0) {
            // 没有音量，画一条水平的长线
            dataSet.a();
            setColorLevel(0);
            for (int i = 0; i < pointCount; i++) {
                series1.a(i * pointSpacing, y1);
                series2.a(i * pointSpacing, y2);
                series3.a(i * pointSpacing, y3);
            }
        } else {
            dataSet.a();
            // Against what start produces: raw values under 0.15 become 0.05 (yellow). Values from
            // 0.15 to 0.25 are halved, so 0.18 gives 0.09 (yellow) and 0.22 gives 0.11 (green).
            // Values from 0.25 to 0.3 stay green, and 0.3 and up are red.
            if (amplitude < 0.1) {
                // 音量较小
                setColorLevel(1);

            } else if (amplitude < 0.3) {
                // 音量中等
                setColorLevel(2);
            } else {
                setColorLevel(3);
            }
            // Moves both the envelope and the x positions by 30 on each update, which makes the
            // wave scroll; it is never reset.
            scrollOffset += 30;
            for (int i = 0; i < pointCount; i++) {

                // phase is 1080 and pos steps by 12, so the sine runs over 0 to 1068 degrees,
                // about three cycles.
                int phase = pointCount * pointSpacing;
                int pos = i * pointSpacing;
                double input = Math.toRadians(pos);
                // 中间最大、两端为0的线性包络，随 scrollOffset 平移
                double x = (scrollOffset + pos) % phase;
                // phase / 2 is the integer 540. With scrollOffset 30, i = 0 gives x = 30 and rate
                // 1 - 510/540 ≈ 0.06; i = 45 gives x = 570 and rate ≈ 0.94.
                double rate = 1.0 - Math.abs((x - phase / 2.0) / (phase / 2));
                double y = Math.sin(input);
                y1 = y * amplitude * rate;
                y2 = y * amplitude * 0.75 * rate;
                y3 = y * amplitude * 0.5 * rate;


                // Positions wrap with the same modulus, so points past 1080 reappear near 0 and
                // insertion order no longer matches x order.
                series1.a((scrollOffset + i * pointSpacing) % phase, y1);
                series2.a((scrollOffset + i * pointSpacing) % phase, y2);
                series3.a((i * pointSpacing + scrollOffset) % phase, y3);
            }
        }


        dataSet.a(series1);
        dataSet.a(series2);
        dataSet.a(series3);
        // A new view is built from the shared dataSet and the chart prepared in setColorLevel,
        // then added filling the layout (-1 is MATCH_PARENT).
        waveView = a.a.a_2.a(getContext(), dataSet, chart);
        addView(waveView, new RelativeLayout.LayoutParams(-1, -1));



    }

    // 根据音频数据计算音量并交给 Handler 刷新波形
    public void start(int count, byte[] buffer) {
        // A count under 1 posts message 0 and skips measuring.
        if (count < 1)
            handler.sendEmptyMessage(0);
        else {
            // With one frame, frameLength equals count and remain is count % count = 0, so the
            // loop covers bytes 0 to count - 1 once; buffer must hold at least count bytes.
            int frames = 1;
            int frameLength = count / frames;
            int remain = count % frameLength;

            for (int i = 0; i < frames; ++i) {
                long power = 0;
                int begin = i * frameLength;
                int end = (i + 1) * frameLength;
                if (i == 0) { //start frame and tail frame should deal with remain
                    end += remain;
                }

                for (int j = begin; j < end; j++) {
                    power += Math.abs(buffer[j]);
                }
                // The mean absolute byte value is divided by 15% of count. For example, count 3200
                // and mean 60 give 60 / 480 = 0.125, which the next step replaces with 0.05.
                amplitude = power * 1.0 / (end - begin);
                amplitude /= (count * 0.15);
                if (amplitude < 0.15) {
                    amplitude = 0.05;
                } else if (amplitude < 0.25) {
                    amplitude *= 0.5;
                }

                long ts = System.currentTimeMillis();
                // The limit grows with the backlog: with an empty queue any later call passes, but
                // with 3 queued the gap must exceed 300 ms. lastTime updates on every call, so
                // frequent calls keep resetting the gap.
                if (ts - lastTime > amplitudeQueue.size() * Math.max(intervalMs, 100)) {
                    try {
                        amplitudeQueue.put(amplitude);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                }
                lastTime = ts;
            }
        }
    }

    /**
     * Uses the looper of the thread constructing the view, so construction must happen on a looper
     * thread; messages go to WaveHandlerCallback.
     */
    private Handler handler = new Handler(new WaveHandlerCallback(this));
}
