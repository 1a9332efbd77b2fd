// Stand-in for the vendor indoor-positioning SDK com.cn.indoors.txlocationlib (Bluetooth beacons plus a
// positioning server; not served by any registry): scanner status callback.
package com.cn.indoors.txlocationlib;

public interface GetBlueStatusInfoListener {
    void GetStatus(String info);
}
