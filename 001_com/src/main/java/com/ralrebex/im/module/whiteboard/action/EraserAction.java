/*
 * Records an eraser stroke as a start point and a stop point, both stored as shorts, plus a line
 * width; move updates only the stop point.
 */
package com.ralrebex.im.module.whiteboard.action;

import android.graphics.Canvas;

public class EraserAction extends Action {

    private short startX;
    private short startY;
    private short stopX;
    private short stopY;
    private float lineWidth;

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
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

    public EraserAction(){

    }
    /**
     * The line width stays 0 unless it is set afterwards.
     */
    public EraserAction(short startX,short startY,short stopX,short stopY){
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
    }
    @Override
    public void move(float x, float y) {
        // Floats are cut toward zero and then narrowed to short, so 12.9 becomes 12 and 40000.0
        // wraps to -25536.
        this.stopX = (short) x;
        this.stopY = (short) y;
    }

    @Override
    public void draw(Canvas canvas) {

    }
}
