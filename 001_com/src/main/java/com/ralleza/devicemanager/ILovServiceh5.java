package com.ralleza.devicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the device's system-control service (LEDs, infrared and IR-cut, radios, power, ADB/MTP,
 * camera mode, microphone, keys, screen), which LovUtility binds and DeviceManager wraps.
 */
public interface ILovServiceh5 extends IInterface {
    int getLedStatus() throws RemoteException;
    int getLedColor() throws RemoteException;
    boolean setLedColor(int color, boolean isFlash) throws RemoteException;
    void setFlash(int color, int delay, int duration) throws RemoteException;
    void setFlashStatus(boolean flash) throws RemoteException;
    boolean isInfraredOpen() throws RemoteException;
    boolean setInfraredBrightness(int brightness) throws RemoteException;
    boolean isIRCutEnabled() throws RemoteException;
    boolean setIRCutEnabled(boolean enabled) throws RemoteException;
    boolean isWifiEnabled() throws RemoteException;
    boolean setWifiEnabled(boolean enabled) throws RemoteException;
    boolean isBluetoothEnabled() throws RemoteException;
    boolean setBluetoothEnabled(boolean enabled) throws RemoteException;
    boolean isGPSEnabled() throws RemoteException;
    boolean setGPSEnabled(boolean enabled) throws RemoteException;
    boolean isAirplaneModeOn() throws RemoteException;
    void setAirplaneModeOn(boolean enabled) throws RemoteException;
    void shutdown(boolean confirm) throws RemoteException;
    void goToSleep() throws RemoteException;
    void wakeUp() throws RemoteException;
    boolean isScreenOn() throws RemoteException;
    void resetDevice() throws RemoteException;
    long getBootTime() throws RemoteException;
    void setTime(long timeMillis) throws RemoteException;
    boolean isSystemUIPanelDragDownEnable() throws RemoteException;
    boolean setSystemUIPanelDragDownEnable(boolean enable) throws RemoteException;
    boolean isAdbEnable() throws RemoteException;
    boolean enableAdb(boolean enable) throws RemoteException;
    boolean isAdbOpened() throws RemoteException;
    boolean openOrCloseAdb(boolean enable) throws RemoteException;
    boolean isAdbConfirmSkiped() throws RemoteException;
    void skipAdbConfirm(boolean skip) throws RemoteException;
    boolean isJustCloseBacklightWhenSleep() throws RemoteException;
    boolean justCloseBacklightWhenSleep(boolean enable) throws RemoteException;
    int getCameraMode() throws RemoteException;
    boolean setCameraMode(int mode) throws RemoteException;
    int getMicrophoneChannel() throws RemoteException;
    boolean switchMicrophone(int micIndex) throws RemoteException;
    boolean lockDevice() throws RemoteException;
    boolean unlockDevice() throws RemoteException;
    boolean isMtpEnable() throws RemoteException;
    boolean enableMtp(boolean enable) throws RemoteException;
    boolean enableSDcard(boolean enable, boolean enablePersist) throws RemoteException;
    boolean isMtpOpened() throws RemoteException;
    boolean openOrCloseMtp(boolean enable) throws RemoteException;
    boolean skipExteranlCameraConfirm(boolean skip) throws RemoteException;
    boolean isUsbDiskOpen() throws RemoteException;
    boolean setUsbDisk(boolean enable) throws RemoteException;
    void setHideHomeKey(boolean hide) throws RemoteException;
    void setHideMenuKey(boolean hide) throws RemoteException;
    int getProximitySensorValue() throws RemoteException;
    void setSignalStatus(int cameraId, boolean isOpen, boolean isRecord) throws RemoteException;
    String getExternalSdCard() throws RemoteException;
    void setDisablePowerKeySleep(boolean disablePowerKeySleep) throws RemoteException;
    void setScreenBrightness(int value) throws RemoteException;

    /**
     * Base of a service implementation. asInterface gives the implementation of a binder from this
     * process; the service's transaction codes are not known here, so a binder from another process
     * gives null.
     */
    abstract class Stub extends Binder implements ILovServiceh5 {
        public static final String DESCRIPTOR = "com.ralleza.devicemanager.ILovServiceh5";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILovServiceh5 asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILovServiceh5 ? (ILovServiceh5) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
