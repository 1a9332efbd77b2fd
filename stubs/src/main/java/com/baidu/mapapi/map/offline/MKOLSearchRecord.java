// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.offline.MKOLSearchRecord (closed SDK): a
// city (or province with child cities) that has an offline map.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;
    public int cityType;
    public ArrayList<MKOLSearchRecord> childCities;
}
