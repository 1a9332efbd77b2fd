// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry): one message received from a Bluetooth device.
package com.devyok.bluetooth.message;

import android.bluetooth.BluetoothDevice;

import com.devyok.bluetooth.connection.BluetoothConnection;

public class BluetoothMessage<T> {
    private final T bodyData;
    private final BluetoothConnection.Protocol protocol;
    private BluetoothDevice bluetoothDevice;

    private BluetoothMessage(T bodyData, BluetoothConnection.Protocol protocol) {
        this.bodyData = bodyData;
        this.protocol = protocol;
    }

    public static <T> BluetoothMessage<T> obtain(T bodyData, BluetoothConnection.Protocol protocol) {
        return new BluetoothMessage<T>(bodyData, protocol);
    }

    public T getBodyData() {
        return bodyData;
    }

    public BluetoothConnection.Protocol getProtocol() {
        return protocol;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
