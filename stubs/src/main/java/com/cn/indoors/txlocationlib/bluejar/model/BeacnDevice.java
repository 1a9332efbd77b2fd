// Stand-in for the vendor indoor-positioning SDK com.cn.indoors.txlocationlib (Bluetooth beacons plus a
// positioning server; not served by any registry): one beacon seen in a scan.
package com.cn.indoors.txlocationlib.bluejar.model;

public class BeacnDevice {
    private int major;
    private int minor;

    public int getMajor() { return major; }
    public int getMinor() { return minor; }
}
