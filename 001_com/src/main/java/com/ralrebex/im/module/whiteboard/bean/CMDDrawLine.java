package com.ralrebex.im.module.whiteboard.bean;

import java.util.List;

/**
 * A line of a whiteboard page as sent: drawing order, colour name and the points x1,y1,x2,y2...
 */
public class CMDDrawLine {

    private short index;
    private String color;
    private List<Short> line;

    public CMDDrawLine(int index, String color, List<Short> line) {
        this.index = (short) index;
        this.color = color;
        this.line = line;
    }

    public String getColor() {
        return color;
    }

    public List<Short> getLine() {
        return line;
    }
}
