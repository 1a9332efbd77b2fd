// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry): a dialog that lets the user pick where call audio goes.
package com.devyok.bluetooth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

public final class AudioDeviceSelector {
    public static void showSelector(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final List<AudioDevice> devices = new ArrayList<AudioDevice>();
        List<String> names = new ArrayList<String>();
        if (OkBluetooth.isBluetoothAvailable()) {
            devices.add(AudioDevice.SBP);
            names.add("Bluetooth");
        }
        if (am.isWiredHeadsetOn()) {
            devices.add(AudioDevice.WIRED_HEADSET);
            names.add("Wired headset");
        }
        devices.add(AudioDevice.SPEAKER);
        names.add("Speaker");
        devices.add(AudioDevice.HANDFREE);
        names.add("Earpiece");
        new AlertDialog.Builder(context)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OkBluetooth.connectAudio(devices.get(which));
                    }
                })
                .show();
    }
}
