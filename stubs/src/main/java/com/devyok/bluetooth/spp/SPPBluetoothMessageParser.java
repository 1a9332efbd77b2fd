// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry): splits raw SPP data into messages.
package com.devyok.bluetooth.spp;

import android.bluetooth.BluetoothDevice;

import com.devyok.bluetooth.connection.BluetoothConnection;
import com.devyok.bluetooth.message.BluetoothMessage;

public interface SPPBluetoothMessageParser<T> {
    BluetoothMessage<T>[] parse(byte[] data, int size, BluetoothConnection.Protocol protocol, BluetoothDevice device);
}
