package com.belritia.im.kit.common.broadcast.interfac;

/**
 * A headset was unplugged or plugged in.
 */
public interface MonitorHeadsetStateListener extends BroadcastBaseListener {
    void onMonitorHeadsetExtractCallBack();

    void onMonitorHeadsetInsertCallBack();
}
