// Stand-in for the Baidu Location SDK listener com.baidu.location.BDLocationListener (closed SDK).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);

    /** Older SDKs also reported POI fixes; only some listeners here still implement it. */
    default void onReceivePoi(BDLocation poiLocation) {
    }
}
