/*
 * Represents a drawn line as a flat list of alternating x and y shorts, and paints it as a chain
 * of straight segments between neighbouring points, using the inherited color and the stored
 * width. startX/startY/stopX/stopY track a single span: the constructor that takes a color sets
 * both ends to the first point, and move shifts only the stop point. countPoint adjusts a
 * segment's endpoints against the left bound offest and the right bound drawWidth + offest.
 */
package com.ralrebex.im.module.whiteboard.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

/**
 * 画线
 */
public class LineAction extends Action {

    /**
     * 线路,数组中存放point的x,y坐标点即例如{x1,y1,x2,y2,x3,y3.....}
     */
    private List<Short> line;

    private short startX;
    private short startY;
    private short stopX;
    private short stopY;
    private int lineWidth;

    public List<Short> getLine() {
        return line;
    }

    public void setLine(List<Short> line) {
        this.line = line;
    }

    public short getStartX() {
        return startX;
    }

    public void setStartX(short startX) {
        this.startX = startX;
    }

    public short getStartY() {
        return startY;
    }

    public void setStartY(short startY) {
        this.startY = startY;
    }

    public short getStopX() {
        return stopX;
    }

    public void setStopX(short stopX) {
        this.stopX = stopX;
    }

    public short getStopY() {
        return stopY;
    }

    public void setStopY(short stopY) {
        this.stopY = stopY;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public LineAction() {
        this.startX = 0;
        this.startY = 0;
        this.stopX = 0;
        this.stopY = 0;
    }

    public LineAction(short startX, short startY, int lineWidth, int color) {
        super(color);
        this.startX = startX;
        this.startY = startY;
        // The stop point starts equal to the start point, so a fresh action spans zero length
        // until move is called.
        this.stopX = startX;
        this.stopY = startY;
        this.lineWidth = lineWidth;
    }


    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        // A new Paint is made on each call, set to anti-aliased stroke outlines with this action's
        // color and width.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.color);
        paint.setStrokeWidth(this.lineWidth);
        // 依次连接相邻的两个点
        for (int i = 0; i <= line.size() - 4; i = i + 2) {
            // Each Short is unboxed and widened to float for drawLine.
            canvas.drawLine(line.get(i), line.get(i + 1), line.get(i + 2), line.get(i + 3), paint);

        }
    }

    @Override
    public void move(float x, float y) {
        this.stopX = (short) x;
        this.stopY = (short) y;
    }

    /**
     * 象限逻辑,将超出绘制区域左右边界的端点移到边界上
     */
    private short[] countPoint(int x1, int y1, int x2, int y2) {
        int deltaY = y1 - y2;
        int leftOverflow = offest - x1;
        int rightOverflow = x2 - (drawWidth + offest);
        int newX1;
        if (leftOverflow > 0) {
            //第一点在边界左侧
            newX1 = offest;
            y1 -= (int) (deltaY * ((float) leftOverflow / x2));
        } else {
            newX1 = x1;
        }
        if (rightOverflow > 0) {
            //第二点在边界右侧
            int newX2 = drawWidth + offest;
            y2 -= (int) (deltaY * ((float) x1 / x2));
            x2 = newX2;
        }
        return new short[]{(short) newX1, (short) y1, (short) x2, (short) y2};
    }


}
