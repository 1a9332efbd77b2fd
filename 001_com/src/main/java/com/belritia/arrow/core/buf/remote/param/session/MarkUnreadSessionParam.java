/*
 * Carries four values under the fixed markUnread command given to DBParamBase: the current user
 * id, a target id, an isGroup flag and an isMarkUnread flag. The user id and target id start at 0
 * and both flags start false until their setters run.
 */
package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class MarkUnreadSessionParam extends DBParamBase {
    private int currentUserId;
    private int targetId;
    private boolean isGroup;
    private boolean isMarkUnread;

    public MarkUnreadSessionParam() {
        super(DBOperatCommand.markUnread);
    }

    public int getUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Holds whatever setMarkUnread stored, so a request that never calls it carries false.
     */
    public boolean isMarkUnread() {
        return isMarkUnread;
    }

    public void setMarkUnread(boolean isMarkUnread) {
        this.isMarkUnread = isMarkUnread;
    }
}
