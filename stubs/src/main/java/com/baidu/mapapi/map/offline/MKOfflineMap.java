// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.offline.MKOfflineMap (closed SDK). The
// city list and the map packages come from Baidu's servers and the SDK's own data, which this build
// does not have: the city list is empty, no city can be found or downloaded, and nothing is stored.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NETWORK_ERROR = 2;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    private MKOfflineMapListener mListener;

    public MKOfflineMap() {
    }

    public boolean init(MKOfflineMapListener listener) {
        mListener = listener;
        return true;
    }

    /** Offline packages copied onto the device: none are found. Returns the number imported. */
    public int importOfflineData() {
        return 0;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        return null;
    }

    /** Null: no offline map is stored. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return null;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return null;
    }

    public boolean start(int cityID) {
        return false;
    }

    public boolean pause(int cityID) {
        return false;
    }

    public boolean remove(int cityID) {
        return false;
    }

    public boolean update(int cityID) {
        return false;
    }
}
