/*
 * Holds a friend id and a delete flag under the updateFriendRelation command, which both
 * constructors pass to DBParamBase.
 */
package com.belritia.arrow.core.buf.remote.param.relation;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class UpdateFriendRelationParam extends DBParamBase {
    private boolean isDelete;
    private int friendId;

    /**
     * Sets both fields in one step. The no-argument constructor instead leaves friendId at 0 and
     * isDelete false until the setters are called.
     */
    public UpdateFriendRelationParam(int id, boolean isDel) {
        super(DBOperatCommand.updateFriendRelation);
        this.friendId = id;
        this.isDelete = isDel;
    }

    public UpdateFriendRelationParam() {
        super(DBOperatCommand.updateFriendRelation);
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }
}
