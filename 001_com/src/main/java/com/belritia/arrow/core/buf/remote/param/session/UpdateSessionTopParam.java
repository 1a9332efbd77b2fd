/*
 * Describes a change to a session's top flag. It holds the current user id, a target id, an
 * isGroup flag, an isTop flag and a MessageFormat value under the fixed updateSessionTop command
 * given to DBParamBase. Every field is set through its own setter after construction, so unset
 * ints are 0, unset flags are false and format is null.
 */
package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import com.belritia.arrow.core.message.MessageFormat;

public class UpdateSessionTopParam extends DBParamBase {
    private int currentUserId;
    private int targetId;
    private boolean isGroup;
    private boolean isTop;
    private MessageFormat format;

    public UpdateSessionTopParam() {
        super(DBOperatCommand.updateSessionTop);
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
     * Reports the value passed to setTop, or false if setTop was never called.
     */
    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Returns null until setFormat is called, because the field has no initial value.
     */
    public MessageFormat getFormat() {
        return format;
    }

    public void setFormat(MessageFormat format) {
        this.format = format;
    }
}
