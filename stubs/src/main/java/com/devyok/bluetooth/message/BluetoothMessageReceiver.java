// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry): receives the messages of the protocols it is registered for.
package com.devyok.bluetooth.message;

public abstract class BluetoothMessageReceiver<T> {
    /** Returns true when the message is consumed. */
    public abstract boolean onReceive(BluetoothMessage<T> message);
}
