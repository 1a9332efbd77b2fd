/*
 * Holds a saved whiteboard state for one PPTIndex: its DrawJsonBean data, the list of drawn
 * actions, and the DrawSendView they belong to. It has only plain getters and setters; each field
 * stays null or 0 until set, and the list and the view are kept as the references given.
 */
package com.ralrebex.im.module.whiteboard.bean;

import com.ralrebex.im.module.whiteboard.action.Action;
import com.ralrebex.im.module.whiteboard.view.DrawSendView;

import java.util.List;

public class RecordHistoryBean {
    private int PPTIndex;
    private DrawJsonBean drawJsonBean;
    private List<Action> actionList;
    private DrawSendView drawSendView;

    public int getPPTIndex() {
        return PPTIndex;
    }

    public void setPPTIndex(int PPTIndex) {
        this.PPTIndex = PPTIndex;
    }

    public DrawJsonBean getDrawJsonBean() {
        return drawJsonBean;
    }

    public void setDrawJsonBean(DrawJsonBean drawJsonBean) {
        this.drawJsonBean = drawJsonBean;
    }

    public List<Action> getActionList() {
        return actionList;
    }

    public void setActionList(List<Action> actionList) {
        this.actionList = actionList;
    }

    public DrawSendView getDrawSendView() {
        return drawSendView;
    }

    public void setDrawSendView(DrawSendView drawSendView) {
        this.drawSendView = drawSendView;
    }
}
