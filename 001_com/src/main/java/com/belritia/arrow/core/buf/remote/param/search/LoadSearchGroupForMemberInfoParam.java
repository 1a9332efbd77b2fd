/*
 * Packs a user id and a search key under the fixed LoadSearchGroupFroMemberInfo command given to
 * DBParamBase, and both are set after construction.
 */
package com.belritia.arrow.core.buf.remote.param.search;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadSearchGroupForMemberInfoParam extends DBParamBase {
    private int currentUserId;
    private String searchKey;

    public LoadSearchGroupForMemberInfoParam() {
        super(DBOperatCommand.LoadSearchGroupFroMemberInfo);
    }

    /**
     * Returns what setCurrentUserId stored, or 0 if it was never called.
     */
    public int getUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * The key is kept as given, and it is null until this is called.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
