/*
 * Pairs one whiteboard Action with a flag that says whether the action was added or removed.
 */
package com.ralrebex.im.module.whiteboard.action;

public class OperateActionBean {
    private Action action;
    /**
     * 是删除还是添加动作
     */
    private boolean isAdd;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }
}
