package com.ralrebex.im.module.whiteboard.bean;

/**
 * Text of a whiteboard page as sent: drawing order, point, wrap width and the text.
 */
public class CMDDrawText {

    private short index;
    private short pointX;
    private short pointY;
    private short textWidth;
    private String text;

    public CMDDrawText(int index, short pointX, short pointY, short textWidth, String text) {
        this.index = (short) index;
        this.pointX = pointX;
        this.pointY = pointY;
        this.textWidth = textWidth;
        this.text = text;
    }

    public short getPointX() {
        return pointX;
    }

    public short getPointY() {
        return pointY;
    }

    public short getTextWidth() {
        return textWidth;
    }

    public String getText() {
        return text;
    }
}
