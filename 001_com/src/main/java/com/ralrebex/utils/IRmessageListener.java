/*
 * Callback interface that receives one string message per call.
 */
package com.ralrebex.utils;

public interface IRmessageListener {
    public void onReceiveMsg(String val);
}
