// Stand-in for the vendor indoor-positioning SDK com.cn.indoors.txlocationlib (Bluetooth beacons plus a
// positioning server; not served by any registry): one indoor position.
package com.cn.indoors.txlocationlib;

public class TXPosition {
    private double x;
    private double y;
    private long timestamp;

    public double getX() { return x; }
    public double getY() { return y; }
    public long getTimestamp() { return timestamp; }
}
