// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry): the audio side of the library.
package com.devyok.bluetooth;

public final class AudioService {
    /** Adjusts the audio mode after audio was routed to a device. */
    public interface AudioModeModifier {
        void modify(int audioMode);
    }
}
