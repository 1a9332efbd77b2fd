/*
 * Data holder for a join-room push, pairing the whiteboard's numeric id with the id of the
 * entering user; both read 0 until set.
 */
package com.ralrebex.im.module.whiteboard.bean.pushprotocol;

public class JoinWhiteBoardRoom {
    //白板编号
    private int imGroupId;
    private int entryUserId;

    public int getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(int imGroupId) {
        this.imGroupId = imGroupId;
    }

    public int getEntryUserId() {
        return entryUserId;
    }

    public void setEntryUserId(int entryUserId) {
        this.entryUserId = entryUserId;
    }
}
