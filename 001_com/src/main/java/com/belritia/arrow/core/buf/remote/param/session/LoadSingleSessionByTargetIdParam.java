/*
 * Identifies one session by the current user id, a target id and an isGroup flag under the fixed
 * loadSingleSessionByTargetId command. All three values are set through setters after
 * construction.
 */
package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadSingleSessionByTargetIdParam extends DBParamBase {
    private int currentUserId;
    private int targetId;
    private boolean isGroup;

    public LoadSingleSessionByTargetIdParam() {
        super(DBOperatCommand.loadSingleSessionByTargetId);
    }

    public int getUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Returns 0 when setTargetId was not called.
     */
    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    /**
     * Returns false unless setGroup(true) was called.
     */
    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }
}
