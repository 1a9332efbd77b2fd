package com.ralrebex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;

import com.devyok.bluetooth.OkBluetooth;
import com.devyok.bluetooth.connection.BluetoothConnection;
import com.ralrebex.sipua.SipUAApp;

/**
 * The Bluetooth side of PTT: the adapter, the headset (HFP) that carries call audio, and the
 * serial (SPP) link of a PTT accessory whose key messages the app reads.
 */
public class ZMBluetoothManager {

	private static ZMBluetoothManager sInstance;
	private volatile boolean mSppConnected;

	public static synchronized ZMBluetoothManager getInstance() {
		if (sInstance == null) {
			sInstance = new ZMBluetoothManager();
			OkBluetooth.registerBluetoothProtocolConnectionStateListener(sInstance.mSppListener);
		}
		return sInstance;
	}

	private final OkBluetooth.BluetoothProtocolConnectionStateListener mSppListener = new OkBluetooth.BluetoothProtocolConnectionStateListener() {
		@Override
		public void onConnected(BluetoothConnection.Protocol protocol, BluetoothDevice device) {
			if (protocol == BluetoothConnection.Protocol.SPP) {
				mSppConnected = true;
			}
		}

		@Override
		public void onDisconnected(BluetoothConnection.Protocol protocol, BluetoothDevice device) {
			if (protocol == BluetoothConnection.Protocol.SPP) {
				mSppConnected = false;
			}
		}
	};

	/** A Bluetooth headset is connected for call audio. */
	public boolean isHeadSetEnabled() {
		return OkBluetooth.HFP.hasConnectedDevice();
	}

	public boolean isBluetoothAdapterEnabled() {
		return OkBluetooth.isBluetoothEnable();
	}

	public void enableAdapter() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && !adapter.isEnabled()) {
			adapter.enable();
		}
	}

	/** Opens the Bluetooth settings so the user can pair or pick a headset. */
	public void askUserToSelectHeadSetBluetooth() {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SipUAApp.getAppContext().startActivity(intent);
	}

	/** A PTT accessory is connected over the serial profile. */
	public boolean isSPPConnected() {
		return mSppConnected;
	}
}
