/*
 * Transaction codes and result values for the binder client, each an offset from a base of 10000.
 */
package com.ralrebex.sipua.z106w.fw.binder;

public interface CBinderCodes {

    int sBeginCode = 10000;

    int ERROR = sBeginCode + 1;

    int SUCCESS = sBeginCode + 2;

    int SEND_MESSAGE = sBeginCode + 3;

    int SET_CALLBACK = sBeginCode + 4;
}
