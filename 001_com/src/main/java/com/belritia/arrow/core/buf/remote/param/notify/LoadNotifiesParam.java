/*
 * Carries the arguments for loading notifications. The constructor hands the fixed loadNotifies
 * command to DBParamBase, and callers then fill in the user id, notify type and two flags through
 * setters. Any setter left uncalled keeps the Java default, so the request holds user id 0, type 0
 * and both flags false.
 */
package com.belritia.arrow.core.buf.remote.param.notify;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadNotifiesParam extends DBParamBase {
    private int currentUserId;
    private int notifyType;
    private boolean isNeedSetReaded;//加载完成后，是否设置为已读
    private boolean isNeedFromServer;

    public LoadNotifiesParam() {
        super(DBOperatCommand.loadNotifies);
    }

    /**
     * Returns the value stored by setCurrentUserId, even though the getter and setter names
     * differ.
     */
    public int getUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public boolean isNeedSetReaded() {
        return isNeedSetReaded;
    }

    public void setNeedSetReaded(boolean isNeedSetReaded) {
        this.isNeedSetReaded = isNeedSetReaded;
    }

    public boolean isNeedFromServer() {
        return isNeedFromServer;
    }

    public void setNeedFromServer(boolean isNeedFromServer) {
        this.isNeedFromServer = isNeedFromServer;
    }
}
