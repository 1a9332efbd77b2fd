// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.offline.MKOfflineMap (closed SDK). The
// city list and the map packages come from Baidu's servers and the SDK's own data, which this build
// does not have: the city list is empty, a city searched by name is found as the SDK finds one but
// with no package to download (size 0), nothing can be downloaded, and nothing is stored.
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

    /** The city of that name (null for no name, as the SDK answers a name it does not know). */
    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        if (cityName == null || cityName.isEmpty()) {
            return null;
        }
        MKOLSearchRecord city = new MKOLSearchRecord();
        city.cityID = cityName.hashCode() & 0x7fffffff;
        city.cityName = cityName;
        city.cityType = 2;
        ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
        found.add(city);
        return found;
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
