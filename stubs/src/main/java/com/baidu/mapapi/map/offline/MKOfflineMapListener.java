// Stand-in for the Baidu Map SDK listener com.baidu.mapapi.map.offline.MKOfflineMapListener (closed SDK).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
