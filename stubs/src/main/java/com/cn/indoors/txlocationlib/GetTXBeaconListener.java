// Stand-in for the vendor indoor-positioning SDK com.cn.indoors.txlocationlib (Bluetooth beacons plus a
// positioning server; not served by any registry): beacon scan callback.
package com.cn.indoors.txlocationlib;

import com.cn.indoors.txlocationlib.bluejar.model.BeacnDevice;

import java.util.List;

public interface GetTXBeaconListener {
    void TXBeacon(List<BeacnDevice> devices);
}
