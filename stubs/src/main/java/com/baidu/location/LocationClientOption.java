// Stand-in for the Baidu Location SDK class com.baidu.location.LocationClientOption (closed SDK).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    /** Interval between fixes in ms; below 1000 means a single fix. */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
    /** "all" asks for the address, like setIsNeedAddress(true). */
    public void setAddrType(String addrType) { this.isNeedAddress = "all".equals(addrType); }
}
