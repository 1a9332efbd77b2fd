/*
 * Groups one draw command's line parts and text parts into two lists; both stay null until set, so
 * readers must handle a missing list.
 */
package com.ralrebex.im.module.whiteboard.bean;

import java.util.List;

/**
 * 绘制指令,包含线条与文字
 */

public class CMDDraw {

    private List<CMDDrawLine> cmdDrawLine;
    private List<CMDDrawText> cmdDrawText;


    public List<CMDDrawLine> getCmdDrawLine() {
        return cmdDrawLine;
    }

    public void setCmdDrawLine(List<CMDDrawLine> cmdDrawLine) {
        this.cmdDrawLine = cmdDrawLine;
    }

    public List<CMDDrawText> getCmdDrawText() {
        return cmdDrawText;
    }

    public void setCmdDrawText(List<CMDDrawText> cmdDrawText) {
        this.cmdDrawText = cmdDrawText;
    }


}
