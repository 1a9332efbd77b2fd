package com.ralrebex.im.module.whiteboard.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text written on the whiteboard at a point, wrapped to a width.
 */
public class TextAction extends Action {

    private short pointX;
    private short pointY;
    private final float scale;
    private final int fontSize;
    private String text = "";
    private short textWidth;

    public TextAction(short pointX, short pointY, float scale, int fontSize) {
        super(Color.BLACK);
        this.pointX = pointX;
        this.pointY = pointY;
        this.scale = scale;
        this.fontSize = fontSize;
    }

    @Override
    public void draw(Canvas canvas) {
        if (text == null || text.length() == 0) {
            return;
        }
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(fontSize * scale);
        StaticLayout layout = new StaticLayout(text, paint, Math.max(textWidth, 1), Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0f, false);
        canvas.save();
        canvas.translate(pointX, pointY);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void move(float x, float y) {
        pointX = (short) x;
        pointY = (short) y;
    }

    public short getPointX() {
        return pointX;
    }

    public short getPointY() {
        return pointY;
    }

    public float getScale() {
        return scale;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public short getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(short textWidth) {
        this.textWidth = textWidth;
    }
}
