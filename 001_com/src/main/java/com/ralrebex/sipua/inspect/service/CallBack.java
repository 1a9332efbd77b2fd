/*
 * Single-method sink for result Messages; RemoteCallback implements it to reach a client process.
 */
package com.ralrebex.sipua.inspect.service;

import android.os.Message;

public interface CallBack {
    void handle(Message message);
}
