/*
 * Read-only view that draws whiteboard content received from others: the line strokes and text
 * blocks supplied at construction. Coordinates are mapped to the screen by multiplying x by
 * widthRatio and y by heightRatio, then shifting x by offsetX, which is clamped to zero or more.
 * Stroke width and font size scale with display density. Each onDraw paints lines first and text
 * afterwards, so text appears above strokes.
 */
package com.ralrebex.im.module.whiteboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.ralrebex.im.module.whiteboard.bean.CMDDrawLine;
import com.ralrebex.im.module.whiteboard.bean.CMDDrawText;

import java.util.List;

/**
 * 功能描述：接收到消息，视窗的View，将接收到的线条绘制在白板中
 */

public class DrawReceiveView extends View {

    //sdk绘制参数
    private List<CMDDrawLine> cmdDrawLineList;
    private List<CMDDrawText> cmdDrawTextList;

    private float scale;
    private float width;
    private float height;

    private short fontSize;
    private float widthRatio;
    private float heightRatio;
    //X轴的偏移量
    private float offsetX;

    /**
     * With this constructor both lists stay null and scale stays 0, so onDraw draws no content.
     */
    public DrawReceiveView(Context context) {
        super(context);
    }

    public DrawReceiveView(Context context, List<CMDDrawLine> cmdDrawLineList, List<CMDDrawText> cmdDrawTextList,
                           short fontSize, float widthRatio, float heightRatio, float offsetX, float width, float height) {
        super(context);
        //跟随屏幕密度控制图形和文字的大小
        scale = context.getResources().getDisplayMetrics().density;

        this.cmdDrawLineList = cmdDrawLineList;
        this.cmdDrawTextList = cmdDrawTextList;

        this.fontSize = fontSize;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        // A negative offset is treated as 0, so content is never shifted left off the view.
        if (offsetX < 0) {
            this.offsetX = 0;
        } else {
            this.offsetX = offsetX;
        }

        this.width = width;
        this.height = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One Paint is shared by every line, so its color carries over from one stroke to the
        // next.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawColor(Color.TRANSPARENT);
        //绘制偏移量
        canvas.drawRect(new RectF(offsetX, 0, offsetX, 0), paint);
        //绘制线
        if (cmdDrawLineList != null) {
            for (int i = 0; i < cmdDrawLineList.size(); i++) {
                drawLine(canvas, paint, cmdDrawLineList.get(i));
            }
        }
        //绘制文字
        if (cmdDrawTextList != null) {
            for (int i = 0; i < cmdDrawTextList.size(); i++) {
                drawText(canvas, paint, cmdDrawTextList.get(i));
            }
        }
    }

    //绘制线
    private void drawLine(Canvas canvas, Paint paint, CMDDrawLine cmdDrawLine) {

        String color = cmdDrawLine.getColor();
        // Only red, blue and black are recognized. Any other name keeps the paint's current color,
        // which for the first line is the Paint default, black.
        if (color.equals("red")) {
            paint.setColor(Color.RED);
        } else if (color.equals("blue")) {
            paint.setColor(Color.BLUE);
        } else if (color.equals("black")) {
            paint.setColor(Color.BLACK);
        }
        // The line is a flat x,y list, and each step draws from one point to the next; e.g. 10
        // values give steps at i = 0, 2, 4, 6.
        for (int i = 0; i <= cmdDrawLine.getLine().size() - 4; i = i + 2) {
            float startX = cmdDrawLine.getLine().get(i) * widthRatio + offsetX;
            float startY = cmdDrawLine.getLine().get(i + 1) * heightRatio;
            float stopX = cmdDrawLine.getLine().get(i + 2) * widthRatio + offsetX;
            float stopY = cmdDrawLine.getLine().get(i + 3) * heightRatio;
            // Density times 1 gives a stroke one density-independent pixel wide.
            paint.setStrokeWidth(1.0f * scale);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    //绘制文字
    private void drawText(Canvas canvas, Paint paint, CMDDrawText cmdDrawText) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(fontSize * scale);
        textPaint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
        // Text wraps at the sender's text width scaled by widthRatio, e.g. width 100 at ratio 1.5
        // wraps at 150 pixels.
        StaticLayout layout = new StaticLayout(cmdDrawText.getText(), textPaint, (int) (cmdDrawText.getTextWidth() * widthRatio), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0F, false);
        // Save and restore keep this block's translation from shifting the next text block.
        canvas.save();
        // The anchor is moved 7 units along each axis before scaling, then mapped like the line
        // points.
        canvas.translate((cmdDrawText.getPointX() + 7) * widthRatio + offsetX, (cmdDrawText.getPointY() + 7) * heightRatio);
        layout.draw(canvas);
        canvas.restore();
    }

}
