// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry): where call audio goes.
package com.devyok.bluetooth;

public enum AudioDevice {
    /** Bluetooth SCO (the headset). */
    SBP,
    SPEAKER,
    WIRED_HEADSET,
    /** The phone's earpiece. */
    HANDFREE
}
