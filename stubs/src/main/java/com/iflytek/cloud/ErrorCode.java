// Stand-in for the iFlytek MSC SDK (closed Msc.jar + native libmsc, not served by any registry): error codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech engine could not be started (it is not part of this build). */
    public static final int ERROR_ENGINE_INIT_FAIL = 21003;
}
