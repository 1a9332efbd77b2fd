package com.ralleza.devicemanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Stands in for the device's system-control service (action ILovServiceh5) that only exists on the
 * vendor's ROM. It keeps the device state that the calls set and read back; nothing reaches hardware.
 * LED status: 0 off, 1 on, 2 flashing. Camera mode: 0 day, 1 night (infrared). Microphones 1 and 2.
 */
public class LovService extends Service {
    /** Reading of the proximity sensor: nothing near. */
    public static final int PROXIMITY_FAR = 10;

    private final ILovServiceh5.Stub mBinder = new ILovServiceh5.Stub() {
        private int ledStatus, ledColor, infrared, cameraMode, mic = DeviceManager.MIC_INDEX_MAIN, brightness = 128;
        private boolean flash, irCut, wifi, bluetooth, gps, airplane, screenOn = true, panelDragDown = true;
        private boolean adbEnable = true, adbOpened, adbConfirmSkipped, justCloseBacklight, locked, mtpEnable = true,
                mtpOpened, sdcard = true, extCameraConfirmSkipped, usbDisk, hideHome, hideMenu, powerKeySleepDisabled;
        private long clockOffset;
        private final SparseArray<boolean[]> signals = new SparseArray<>();

        public int getLedStatus() { return ledStatus; }
        public int getLedColor() { return ledColor; }
        public boolean setLedColor(int color, boolean isFlash) {
            ledColor = color;
            ledStatus = color == 0 ? 0 : isFlash ? 2 : 1;
            return true;
        }
        public void setFlash(int color, int delay, int duration) {
            ledColor = color;
            ledStatus = duration > 0 ? 2 : 0;
        }
        public void setFlashStatus(boolean on) { flash = on; }
        public boolean isInfraredOpen() { return infrared > 0; }
        public boolean setInfraredBrightness(int value) {
            if (value < 0) return false;
            infrared = value;
            return true;
        }
        public boolean isIRCutEnabled() { return irCut; }
        public boolean setIRCutEnabled(boolean enabled) { irCut = enabled; return true; }
        public boolean isWifiEnabled() { return wifi && !airplane; }
        public boolean setWifiEnabled(boolean enabled) { wifi = enabled; return true; }
        public boolean isBluetoothEnabled() { return bluetooth && !airplane; }
        public boolean setBluetoothEnabled(boolean enabled) { bluetooth = enabled; return true; }
        public boolean isGPSEnabled() { return gps; }
        public boolean setGPSEnabled(boolean enabled) { gps = enabled; return true; }
        public boolean isAirplaneModeOn() { return airplane; }
        public void setAirplaneModeOn(boolean enabled) { airplane = enabled; }
        public void shutdown(boolean confirm) { screenOn = false; }
        public void goToSleep() { screenOn = false; }
        public void wakeUp() { screenOn = true; }
        public boolean isScreenOn() { return screenOn; }
        public void resetDevice() {
            ledStatus = ledColor = infrared = cameraMode = 0;
            flash = irCut = locked = hideHome = hideMenu = false;
            signals.clear();
        }
        public long getBootTime() { return System.currentTimeMillis() + clockOffset - SystemClock.elapsedRealtime(); }
        public void setTime(long timeMillis) { clockOffset = timeMillis - System.currentTimeMillis(); }
        public boolean isSystemUIPanelDragDownEnable() { return panelDragDown; }
        public boolean setSystemUIPanelDragDownEnable(boolean enable) { panelDragDown = enable; return true; }
        public boolean isAdbEnable() { return adbEnable; }
        public boolean enableAdb(boolean enable) { adbEnable = enable; if (!enable) adbOpened = false; return true; }
        public boolean isAdbOpened() { return adbOpened; }
        public boolean openOrCloseAdb(boolean open) {
            if (open && !adbEnable) return false;
            adbOpened = open;
            return true;
        }
        public boolean isAdbConfirmSkiped() { return adbConfirmSkipped; }
        public void skipAdbConfirm(boolean skip) { adbConfirmSkipped = skip; }
        public boolean isJustCloseBacklightWhenSleep() { return justCloseBacklight; }
        public boolean justCloseBacklightWhenSleep(boolean enable) { justCloseBacklight = enable; return true; }
        public int getCameraMode() { return cameraMode; }
        public boolean setCameraMode(int mode) {
            if (mode != 0 && mode != 1) return false;
            cameraMode = mode;
            return true;
        }
        public int getMicrophoneChannel() { return mic; }
        public boolean switchMicrophone(int index) {
            if (index != DeviceManager.MIC_INDEX_MAIN && index != DeviceManager.MIC_INDEX_DENNOISE) return false;
            mic = index;
            return true;
        }
        public boolean lockDevice() { locked = true; return true; }
        public boolean unlockDevice() { locked = false; return true; }
        public boolean isMtpEnable() { return mtpEnable; }
        public boolean enableMtp(boolean enable) { mtpEnable = enable; if (!enable) mtpOpened = false; return true; }
        public boolean enableSDcard(boolean enable, boolean enablePersist) { sdcard = enable; return true; }
        public boolean isMtpOpened() { return mtpOpened; }
        public boolean openOrCloseMtp(boolean open) {
            if (open && !mtpEnable) return false;
            mtpOpened = open;
            return true;
        }
        public boolean skipExteranlCameraConfirm(boolean skip) { extCameraConfirmSkipped = skip; return true; }
        public boolean isUsbDiskOpen() { return usbDisk; }
        public boolean setUsbDisk(boolean enable) { usbDisk = enable; return true; }
        public void setHideHomeKey(boolean hide) { hideHome = hide; }
        public void setHideMenuKey(boolean hide) { hideMenu = hide; }
        public int getProximitySensorValue() { return PROXIMITY_FAR; }
        public void setSignalStatus(int cameraId, boolean isOpen, boolean isRecord) {
            signals.put(cameraId, new boolean[]{isOpen, isRecord});
        }
        public String getExternalSdCard() {
            return sdcard && getExternalFilesDir(null) != null ? getExternalFilesDir(null).getAbsolutePath() : "";
        }
        public void setDisablePowerKeySleep(boolean disable) { powerKeySleepDisabled = disable; }
        public void setScreenBrightness(int value) { brightness = Math.max(0, Math.min(255, value)); }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
