// Stand-in for the vendor indoor-positioning SDK com.cn.indoors.txlocationlib (Bluetooth beacons plus a
// positioning server; not served by any registry): position callbacks.
package com.cn.indoors.txlocationlib;

public interface GetTXLocationListener {
    void TXLocation(TXPosition position);

    void TXError(String error);
}
