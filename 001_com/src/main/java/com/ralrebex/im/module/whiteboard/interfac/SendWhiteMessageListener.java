/*
 * Callback invoked once a whiteboard message has been sent; it takes no arguments.
 */
package com.ralrebex.im.module.whiteboard.interfac;

public interface SendWhiteMessageListener {
    void onSendWhiteMessage();
}
