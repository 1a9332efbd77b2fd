package com.ralrebex.sipua.z106w.fw.binder;

/**
 * Transaction codes a ServerBinderTemplate answers; the same numbers as the client's CBinderCodes.
 */
public interface SBinderCodes {

    int sBeginCode = 10000;

    int ERROR = sBeginCode + 1;

    int SUCCESS = sBeginCode + 2;

    int SEND_MESSAGE = sBeginCode + 3;

    int SET_CALLBACK = sBeginCode + 4;
}
