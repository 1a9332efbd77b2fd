/*
 * Packs a user id and a search key under the fixed LoadSearchAllRecordNum command given to
 * DBParamBase, and both are filled in by setters after construction.
 */
package com.belritia.arrow.core.buf.remote.param.search;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadSearchAllRecordNumParam extends DBParamBase {
    private int currentUserId;
    private String searchKey;

    public LoadSearchAllRecordNumParam() {
        super(DBOperatCommand.LoadSearchAllRecordNum);
    }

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
     * Stores the key exactly as given, with no trimming or empty check, and it stays null until
     * this is called.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
