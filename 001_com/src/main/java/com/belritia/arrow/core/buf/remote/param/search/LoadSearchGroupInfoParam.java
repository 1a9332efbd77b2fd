/*
 * Holds a user id and a paramName string under the fixed LoadSearchGroupInfo command passed to
 * DBParamBase, and both fields are filled by setters.
 */
package com.belritia.arrow.core.buf.remote.param.search;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class LoadSearchGroupInfoParam extends DBParamBase {
    private int currentUserId;
    private String paramName;

    public LoadSearchGroupInfoParam() {
        super(DBOperatCommand.LoadSearchGroupInfo);
    }

    /**
     * Reads back the value written by setCurrentUserId, which is 0 when unset.
     */
    public int getUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getParamName() {
        return paramName;
    }

    /**
     * paramName is kept unchanged, and it is null if this is never called.
     */
    public void setParamName(String paramName) {
        this.paramName = paramName;
    }
}
