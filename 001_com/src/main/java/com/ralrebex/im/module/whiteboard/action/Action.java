package com.ralrebex.im.module.whiteboard.action;

import android.graphics.Canvas;

/**
 * A stroke on the whiteboard page (line, text, eraser): its colour, its place in the page's
 * drawing order, and the size and left offset of the page picture it is drawn on.
 */
public abstract class Action {

    protected int color;
    protected int index;
    protected int offest;
    protected int drawWidth;
    protected int drawHeight;

    public Action() {
    }

    public Action(int color) {
        this.color = color;
    }

    public abstract void draw(Canvas canvas);

    public abstract void move(float x, float y);

    public int getColor() {
        return color;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffest(int offest) {
        this.offest = offest;
    }

    public void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }
}
