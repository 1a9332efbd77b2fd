/*
 * Describes a session-list load for one user under the fixed LoadSessionList command given to
 * DBParamBase. The user id and the two flags, isNeedFromServer and isNeedNotify, are each set
 * separately after construction.
 */
package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadSessionListParam extends DBParamBase {
    private int currentUserId;
    private boolean isNeedFromServer;
    private boolean isNeedNotify;

    public LoadSessionListParam() {
        super(DBOperatCommand.LoadSessionList);
    }

    public int getUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Both flags start false, so each one has to be turned on explicitly through its own setter.
     */
    public boolean isNeedFromServer() {
        return isNeedFromServer;
    }

    public void setNeedFromServer(boolean isNeedFromServer) {
        this.isNeedFromServer = isNeedFromServer;
    }

    public boolean isNeedNotify() {
        return isNeedNotify;
    }

    public void setNeedNotify(boolean isNeedNotify) {
        this.isNeedNotify = isNeedNotify;
    }
}
