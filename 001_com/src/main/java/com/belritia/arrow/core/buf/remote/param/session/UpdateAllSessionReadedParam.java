/*
 * Holds one user id under the fixed upDateAllSessionReaded command passed to DBParamBase, and the
 * id is 0 until setCurrentUserId is called.
 */
package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class UpdateAllSessionReadedParam extends DBParamBase {
    private int currentUserId;

    public UpdateAllSessionReadedParam() {
        super(DBOperatCommand.upDateAllSessionReaded);
    }

    public int getUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }
}
