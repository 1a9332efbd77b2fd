/*
 * Identifies a session to delete by three values: the current user id, a target id and an isGroup
 * flag. The constructor fixes the deleteSession command in DBParamBase, and the setters fill in
 * the three values afterwards.
 */
package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class DeleteSessionParam extends DBParamBase {
    private int currentUserId;
    private int targetId;
    private boolean isGroup;

    public DeleteSessionParam() {
        super(DBOperatCommand.deleteSession);
    }

    public int getUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Returns 0 if setTargetId was never called.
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
