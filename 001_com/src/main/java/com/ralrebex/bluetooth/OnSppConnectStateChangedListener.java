/*
 * Callback contract for SPP connection lifecycle events: found, connecting, connected, failed,
 * disconnecting and disconnected, each passing the BluetoothIBridgeDevice involved.
 */
package com.ralrebex.bluetooth;

import com.ivt.bluetooth.ibridge.BluetoothIBridgeDevice;

public interface OnSppConnectStateChangedListener {
    public void onDeviceConnected(BluetoothIBridgeDevice device);

    public void onDeviceConnectting(BluetoothIBridgeDevice device);

    public void onDeviceDisconnected(BluetoothIBridgeDevice device);

    public void onDeviceConnectFailed(BluetoothIBridgeDevice device);

    public void onDeviceFound(BluetoothIBridgeDevice device);

    public void onDeviceDisconnectting(BluetoothIBridgeDevice device);
}
