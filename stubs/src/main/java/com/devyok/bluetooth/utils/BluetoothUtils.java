// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry): helpers.
package com.devyok.bluetooth.utils;

import android.media.AudioManager;

public final class BluetoothUtils {
    /** Index of the element equal to value, or -1. */
    public static int search(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public static String getAudioStreamTypeString(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL: return "STREAM_VOICE_CALL";
            case AudioManager.STREAM_SYSTEM: return "STREAM_SYSTEM";
            case AudioManager.STREAM_RING: return "STREAM_RING";
            case AudioManager.STREAM_MUSIC: return "STREAM_MUSIC";
            case AudioManager.STREAM_ALARM: return "STREAM_ALARM";
            case AudioManager.STREAM_NOTIFICATION: return "STREAM_NOTIFICATION";
            case 6: return "STREAM_BLUETOOTH_SCO";
            case AudioManager.STREAM_DTMF: return "STREAM_DTMF";
            default: return "UNKNOWN(" + streamType + ")";
        }
    }
}
