/*
 * Keep-alive callback interface; its instance comes from MessageReceiver.getKeepListener.
 */
package com.belritia.arrow.core;

public interface ArrowKeepListener extends ArrowlistenerBase{
    void onKeepAlive();
}
