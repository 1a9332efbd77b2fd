package com.ralrebex.im.module.whiteboard.bean.pushprotocol;

/**
 * A user left the whiteboard room; onLineNum users are still in it.
 */
public class ExitWhiteBoardRoom {

    private int onLineNum;
    private int sourceId;

    public int getOnLineNum() {
        return onLineNum;
    }

    public int getSourceId() {
        return sourceId;
    }
}
