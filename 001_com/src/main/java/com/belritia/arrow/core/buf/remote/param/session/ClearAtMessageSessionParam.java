/*
 * Holds a single session id string under the fixed clearAtMessageSession command passed to
 * DBParamBase, and the id stays null until setSessionId is called.
 */
package com.belritia.arrow.core.buf.remote.param.session;

import com.belritia.arrow.core.buf.remote.param.DBOperatCommand;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;

public class ClearAtMessageSessionParam extends DBParamBase {
    private String sessionId;

    public ClearAtMessageSessionParam() {
        super(DBOperatCommand.clearAtMessageSession);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
