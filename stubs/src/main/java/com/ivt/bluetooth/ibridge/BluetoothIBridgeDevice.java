// Stand-in for the vendor iBridge SPP SDK's com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice (not served
// by any registry). The app only names the type in a listener interface.
package com.ivt.bluetooth.ibridge;

public class BluetoothIBridgeDevice {
}
