package com.raltebex.multistream.sdk.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the UVC camera library's USB monitor, over the framework's UsbManager: attach and
 * detach broadcasts, the device list, and the permission request that ends in onConnect (with an
 * opened connection) or onCancel.
 */
public class USBMonitor {
    private static final String ACTION_USB_PERMISSION = "com.raltebex.multistream.sdk.USB_PERMISSION";

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);
        void onDettach(UsbDevice device);
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);
        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);
        void onCancel(UsbDevice device);
    }

    /** An opened device. */
    public static class UsbControlBlock {
        private final UsbDevice mDevice;
        private UsbDeviceConnection mConnection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            mDevice = device;
            mConnection = connection;
        }

        public UsbDevice getDevice() {
            return mDevice;
        }

        public void close() {
            if (mConnection != null) {
                mConnection.close();
                mConnection = null;
            }
        }
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private OnDeviceConnectListener mListener;
    private UsbControlBlock mBlock;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (mListener == null || device == null) return;
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mListener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                if (mBlock != null && mBlock.getDevice().equals(device)) {
                    mListener.onDisconnect(device, mBlock);
                    mBlock.close();
                    mBlock = null;
                }
                mListener.onDettach(device);
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect(device);
                } else {
                    mListener.onCancel(device);
                }
            }
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mContext = context;
        mListener = listener;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void register() {
        if (mRegistered) return;
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(mReceiver, filter);
        mRegistered = true;
    }

    public void unregister() {
        if (!mRegistered) return;
        mContext.unregisterReceiver(mReceiver);
        mRegistered = false;
    }

    public void destroy() {
        unregister();
        if (mBlock != null) {
            mBlock.close();
            mBlock = null;
        }
        mListener = null;
    }

    public List<UsbDevice> getDeviceList(DeviceFilter filter) {
        List<UsbDevice> result = new ArrayList<>();
        if (mUsbManager == null) return result;
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (filter == null || filter.matches(device)) result.add(device);
        }
        return result;
    }

    public void requestPermission(UsbDevice device) {
        if (mUsbManager == null || device == null) return;
        if (mUsbManager.hasPermission(device)) {
            connect(device);
        } else {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
            mUsbManager.requestPermission(device, PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE));
        }
    }

    private void connect(UsbDevice device) {
        boolean createNew = mBlock == null || !mBlock.getDevice().equals(device);
        if (createNew) {
            if (mBlock != null) mBlock.close();
            mBlock = new UsbControlBlock(device, mUsbManager.openDevice(device));
        }
        if (mListener != null) mListener.onConnect(device, mBlock, createNew);
    }
}
