// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry). Audio routing
// goes through the platform AudioManager and the headset state through BluetoothAdapter / the HEADSET
// profile. HFP connection changes and the vendor AT commands of the configured company id are passed to
// the registered listeners and receivers. SPP links are not opened by this stand-in.
package com.devyok.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.devyok.bluetooth.connection.BluetoothConnection;
import com.devyok.bluetooth.message.BluetoothMessage;
import com.devyok.bluetooth.message.BluetoothMessageReceiver;
import com.devyok.bluetooth.spp.SPPBluetoothMessageParser;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OkBluetooth {
    private static Context sContext;
    private static Configuration sConfiguration;
    private static Interceptor sInterceptor;
    private static AudioService.AudioModeModifier sModifier;
    private static BluetoothHeadset sHeadset;
    private static final List<BluetoothProtocolConnectionStateListener> sStateListeners = new CopyOnWriteArrayList<BluetoothProtocolConnectionStateListener>();
    private static final List<SPPBluetoothMessageParser<?>> sParsers = new CopyOnWriteArrayList<SPPBluetoothMessageParser<?>>();
    private static final List<Object[]> sReceivers = new CopyOnWriteArrayList<Object[]>();

    /** Lets a device adapter take over connecting audio. */
    public static class Interceptor {
        /** Return true when the connection was handled here. */
        public boolean beforeConnect(AudioDevice device) {
            return false;
        }
    }

    public static class BluetoothProtocolConnectionStateListener {
        public void onConnected(BluetoothConnection.Protocol protocol, BluetoothDevice device) {
        }

        public void onDisconnected(BluetoothConnection.Protocol protocol, BluetoothDevice device) {
        }
    }

    public static final class HFP {
        public static boolean hasConnectedDevice() {
            return getFristConnectedDevice() != null || profileConnected();
        }

        public static BluetoothDevice getFristConnectedDevice() {
            try {
                if (sHeadset != null && !sHeadset.getConnectedDevices().isEmpty()) {
                    return sHeadset.getConnectedDevices().get(0);
                }
            } catch (SecurityException e) {
                // no Bluetooth permission
            }
            return null;
        }

        public static boolean isAudioConnected() {
            return audio().isBluetoothScoOn();
        }

        public static void connectAudio() {
            startSco();
        }

        private static boolean profileConnected() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            try {
                return adapter != null && adapter.isEnabled()
                        && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
            } catch (SecurityException e) {
                return false;
            }
        }
    }

    public static void init(Context context, Configuration configuration) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfiguration = configuration;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        try {
            adapter.getProfileProxy(sContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    sHeadset = (BluetoothHeadset) proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    sHeadset = null;
                }
            }, BluetoothProfile.HEADSET);
        } catch (SecurityException e) {
            // no Bluetooth permission: only the adapter state is known
        }
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
        if (configuration.companyId >= 0) {
            filter.addCategory(BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY + "." + configuration.companyId);
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    for (BluetoothProtocolConnectionStateListener l : sStateListeners) {
                        if (state == BluetoothProfile.STATE_CONNECTED) {
                            l.onConnected(BluetoothConnection.Protocol.HFP, device);
                        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                            l.onDisconnected(BluetoothConnection.Protocol.HFP, device);
                        }
                    }
                } else {
                    String cmd = intent.getStringExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
                    Object[] args = (Object[]) intent.getSerializableExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
                    StringBuilder text = new StringBuilder(cmd == null ? "" : cmd);
                    if (args != null && args.length > 0) {
                        text.append('=');
                        for (int i = 0; i < args.length; i++) {
                            text.append(i > 0 ? "," : "").append(args[i]);
                        }
                    }
                    BluetoothMessage<String> message = BluetoothMessage.obtain(text.toString(), BluetoothConnection.Protocol.HFP);
                    message.setBluetoothDevice(device);
                    dispatch(message);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            sContext.registerReceiver(receiver, filter);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void dispatch(BluetoothMessage message) {
        for (Object[] entry : sReceivers) {
            if (Arrays.asList((BluetoothConnection.Protocol[]) entry[1]).contains(message.getProtocol())) {
                ((BluetoothMessageReceiver) entry[0]).onReceive(message);
            }
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isSupport() {
        return sConfiguration != null && sConfiguration.support && BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothAvailable() {
        return isBluetoothEnable() && HFP.hasConnectedDevice();
    }

    public static void setInterceptor(Interceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void setAudioModeModifier(AudioService.AudioModeModifier modifier) {
        sModifier = modifier;
    }

    public static void registerBluetoothProtocolConnectionStateListener(BluetoothProtocolConnectionStateListener listener) {
        sStateListeners.add(listener);
    }

    public static void registerBluetoothMessageParser(SPPBluetoothMessageParser<?> parser) {
        sParsers.add(parser);
    }

    public static void registerBluetoothMessageReceiver(BluetoothMessageReceiver<?> receiver, BluetoothConnection.Protocol... protocols) {
        sReceivers.add(new Object[]{receiver, protocols});
    }

    /** Routes call audio to the device, unless the interceptor does it. */
    public static void connectAudio(AudioDevice device) {
        if (sInterceptor != null && sInterceptor.beforeConnect(device)) {
            return;
        }
        AudioManager am = audio();
        switch (device) {
            case SBP:
                am.setSpeakerphoneOn(false);
                startSco();
                break;
            case SPEAKER:
                stopSco();
                am.setSpeakerphoneOn(true);
                break;
            default:
                stopSco();
                am.setSpeakerphoneOn(false);
                break;
        }
        if (sModifier != null) {
            sModifier.modify(am.getMode());
        }
    }

    public static void startSco() {
        AudioManager am = audio();
        am.startBluetoothSco();
        am.setBluetoothScoOn(true);
    }

    public static void stopSco() {
        AudioManager am = audio();
        am.setBluetoothScoOn(false);
        am.stopBluetoothSco();
    }

    public static boolean isSpeakerphoneOn() { return audio().isSpeakerphoneOn(); }
    public static void setSpeakerphoneOn(boolean on) { audio().setSpeakerphoneOn(on); }
    public static boolean isBluetoothA2dpOn() { return audio().isBluetoothA2dpOn(); }
    public static void setBluetoothA2dpOn(boolean on) { audio().setBluetoothA2dpOn(on); }
    public static boolean isBluetoothScoOn() { return audio().isBluetoothScoOn(); }
    public static void setBluetoothScoOn(boolean on) { audio().setBluetoothScoOn(on); }
    public static int getAudioMode() { return audio().getMode(); }
    public static int getCurrentStreamVolumn(int streamType) { return audio().getStreamVolume(streamType); }

    /** Sets the Bluetooth SCO stream volume (stream 6). */
    public static void setScoStreamVolumn(int volume, int flags) {
        audio().setStreamVolume(6, volume, flags);
    }

    private static AudioManager audio() {
        return (AudioManager) sContext.getSystemService(Context.AUDIO_SERVICE);
    }
}
