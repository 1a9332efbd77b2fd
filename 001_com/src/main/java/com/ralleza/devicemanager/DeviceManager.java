/*
 * Forwards device-control calls for LEDs, infrared, radios, power, ADB, MTP, storage, microphone,
 * keys and screen to a remote ILovServiceh5 proxy. The proxy arrives asynchronously. The
 * constructor registers this object with the given LovUtility, and serviceConnectSuccessful later
 * stores the proxy in a shared field that each forwarding method reads. Until that callback runs,
 * and after release(), the field is null, so each forwarding method does nothing and returns a
 * fixed fallback (false, -1, 0 or null). A RemoteException from a call is printed and turned into
 * the same fallback, so callers cannot tell a failure from a real result.
 */
package com.ralleza.devicemanager;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class DeviceManager implements LovUtility.OnServiceConnectListener {
    private static final String TAG = "DeviceManager";
    private Context mContext;
    /**
     * Remote proxy. It is null before the connect callback and after release(), and every
     * forwarding method checks it before use.
     */
    private ILovServiceh5 mILovServiceManager = null;
    /**
     * Helper that delivers the connect callback. release() releases it and then drops the
     * reference.
     */
    private LovUtility mLovUtility;

    /**
     *
     * 主麦
     */
    public static final int MIC_INDEX_MAIN = 1;
    /**
     *
     * 降噪麦
     */
    public static final int MIC_INDEX_DENNOISE = 2;

    /**
     * util must not be null: it is dereferenced at once to register this object, so a null would
     * throw NullPointerException.
     */
    public DeviceManager(Context context,LovUtility util) {
        mContext = context;
        mLovUtility = util;
        mLovUtility.setOnServiceConnectListener(this);
    }

    public int getLedStatus() {
        try {
            // The proxy is checked first, so a call made before the connect callback yields -1
            // rather than a NullPointerException.
            if (mILovServiceManager != null)
                return mILovServiceManager.getLedStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached both when not connected and after a RemoteException, so -1 does not tell the two
        // cases apart.
        return -1;
    }

    public int getLedColor() {
        try {
            // Same fallback as getLedStatus: -1 when not connected or on a remote error.
            if (mILovServiceManager != null)
                return mILovServiceManager.getLedColor();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean setLedColor(int color, boolean isFlash) {
        try {
            // The boolean comes straight from the service, and false is also the result when not
            // connected or on failure.
            if (mILovServiceManager != null)
                return mILovServiceManager.setLedColor(color, isFlash);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setFlash(int color, int delay, int duration) {
        try {
            // setFlash returns nothing, so a caller gets no sign that the request was skipped for
            // lack of a connection or failed remotely.
            if (mILovServiceManager != null)
                mILovServiceManager.setFlash(color, delay, duration);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isInfraredOpen() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isInfraredOpen();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setInfraredBrightness(int brightness) {
        try {
            // brightness is passed through unchanged, and no range check happens in this class.
            if (mILovServiceManager != null)
                return mILovServiceManager.setInfraredBrightness(brightness);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isIRCutEnabled() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isIRCutEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setIRCutEnabled(boolean enabled) {
        try {
            // enabled is forwarded as given, and the returned boolean is what the service reports.
            if (mILovServiceManager != null)
                return mILovServiceManager.setIRCutEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断WIFI 是否打开
     * @return true：已打开， false：未打开
     *
     */
    public boolean isWifiEnabled() {
        // false covers WiFi off, no connection yet and a remote failure alike.
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isWifiEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置WIFI 是否打开
     * @param enabled true：打开， 反之关闭
     *
     */
    public boolean setWifiEnabled(boolean enabled) {
        try {
            // When not connected the request is dropped and false is returned, the same value as a
            // refusal from the service.
            if (mILovServiceManager != null)
                return mILovServiceManager.setWifiEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isBluetoothEnabled() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isBluetoothEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setBluetoothEnabled(boolean enabled) {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.setBluetoothEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isGPSEnabled() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isGPSEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setGPSEnabled(boolean enabled) {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.setGPSEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isAirplaneModeOn() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isAirplaneModeOn();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setAirplaneModeOn(boolean enabled) {
        try {
            // Like the other void setters, this call is skipped without notice when the proxy is
            // null.
            if (mILovServiceManager != null)
                mILovServiceManager.setAirplaneModeOn(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关机
     *
     */
    public void shutdown(boolean confirm) {
        try {
            // confirm is forwarded as is, and the service decides how it is used.
            if (mILovServiceManager != null)
                mILovServiceManager.shutdown(confirm);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void goToSleep() {
        // goToSleep and wakeUp below return nothing, so success cannot be checked from here.
        try {
            if (mILovServiceManager != null)
                mILovServiceManager.goToSleep();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void wakeUp() {
        try {
            if (mILovServiceManager != null)
                mILovServiceManager.wakeUp();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resetDevice() {
        // resetDevice is forwarded with no confirmation step in this class.
        try {
            if (mILovServiceManager != null)
                mILovServiceManager.resetDevice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public long getBootTime() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.getBootTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // 0 stands for not connected or failed, so a real boot time of 0 cannot be told apart from
        // those cases.
        return 0;
    }

    public void setTime(long timeMillis) {
        try {
            // timeMillis goes to the service unchanged, and no validation happens here.
            if (mILovServiceManager != null)
                mILovServiceManager.setTime(timeMillis);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isSystemUIPanelDragDownEnable() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isSystemUIPanelDragDownEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setSystemUIPanelDragDownEnable(boolean enable) {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.setSystemUIPanelDragDownEnable(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * usb调试是否开启
     * @return true：已开启， false：未开启
     *
     */
    public boolean isAdbEnable() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isAdbEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开启usb调试
     *
     */
    public boolean enableAdb(boolean enable) {
        try {
            // enableAdb and isAdbEnable are remote calls separate from openOrCloseAdb and
            // isAdbOpened below, and this class keeps no link between them.
            if (mILovServiceManager != null)
                return mILovServiceManager.enableAdb(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isAdbOpened() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isAdbOpened();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean openOrCloseAdb(boolean enable) {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.openOrCloseAdb(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isAdbConfirmSkiped() {
        try {
            // No local copy of the skip flag is kept, so each read goes to the service.
            if (mILovServiceManager != null)
                return mILovServiceManager.isAdbConfirmSkiped();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void skipAdbConfirm(boolean skip) {
        try {
            if (mILovServiceManager != null)
                mILovServiceManager.skipAdbConfirm(skip);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isJustCloseBacklightWhenSleep() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isJustCloseBacklightWhenSleep();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean justCloseBacklightWhenSleep(boolean enable) {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.justCloseBacklightWhenSleep(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getCameraMode() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.getCameraMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // 0 is the fallback camera mode when not connected or on failure.
        return 0;
    }

    public boolean setCameraMode(int mode) {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.setCameraMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取麦克风
     * @return 1：主麦,  2：降噪麦
     *
     */
    public int getMicrophoneChannel() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.getMicrophoneChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // 0 matches neither MIC_INDEX_MAIN nor MIC_INDEX_DENNOISE, so a caller can spot the
        // not-connected or failed case.
        return 0;
    }

    /**
     * 设置麦克风
     * @param micInde 1：主麦,  2：降噪麦
     *
     */
    public boolean switchMicrophone(int micInde) {
        try {
            // micInde is not checked against the two index constants here, so any int reaches the
            // service.
            if (mILovServiceManager != null)
                return mILovServiceManager.switchMicrophone(micInde);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 锁定程序
     *
     */
    public boolean lockDevice() {
        try {
            // lockDevice and unlockDevice return false both when the service returns false and
            // when not connected.
            if (mILovServiceManager != null)
                return mILovServiceManager.lockDevice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解锁程序
     *
     */
    public boolean unlockDevice() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.unlockDevice();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*MTP 相关*/
    public boolean isMtpEnable() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isMtpEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean enableMtp(boolean enable) {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.enableMtp(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean enableSDcard(boolean enable, boolean enablePersist) {
        try {
            // Both flags are forwarded unchanged, and the service settles their meaning.
            if (mILovServiceManager != null)
                return mILovServiceManager.enableSDcard(enable, enablePersist);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMtpbOpened() {
        try {
            // The wrapper's name differs from the remote method it calls, isMtpOpened.
            if (mILovServiceManager != null)
                return mILovServiceManager.isMtpOpened();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean openOrCloseMtp(boolean enable) {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.openOrCloseMtp(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean skipExteranlCameraConfirm(boolean skip) {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.skipExteranlCameraConfirm(skip);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isUsbDiskOpen() {
        try {
            if (mILovServiceManager != null)
                return mILovServiceManager.isUsbDiskOpen();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setUsbDisk(boolean enable) {
        try {
            // A false result may also mean the proxy was null or the call threw.
            if (mILovServiceManager != null)
                return mILovServiceManager.setUsbDisk(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setHideHomeKey(boolean hide) {
        try {
            // The proxy reference is logged under the LovUtility tag before the null check, so the
            // log shows null when no connection exists.
            Log.i("LovUtility", "setHideHomeKey = " + mILovServiceManager);
            if (mILovServiceManager != null) {
                Log.i(TAG,"setHideHomeKey = "+hide);
                mILovServiceManager.setHideHomeKey(hide);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setHideMenuKey(boolean hide) {
        try {
            Log.i("LovUtility", "setHideMenuKey = " + mILovServiceManager);
            // Only the hide flag is logged under this class's own tag, and only when the proxy
            // exists.
            if (mILovServiceManager != null) {
                Log.i(TAG,"setHideMenuKey = "+hide);
                mILovServiceManager.setHideMenuKey(hide);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Dropping the proxy makes every later forwarding call return its fallback.
        if(mILovServiceManager != null){
            mILovServiceManager = null;
        }
        if(mLovUtility != null){
            // The listener is cleared before the util is released, and the field is nulled
            // afterward, so a second release() finds both references null and does nothing.
            mLovUtility.setOnServiceConnectListener(null);
            mLovUtility.release();
            mLovUtility = null;
        }
    }

    public int getProximitySensorValue() throws RemoteException {
        // The throws clause makes callers handle RemoteException, even though the exception from
        // the remote call is caught here and turned into -1.
        if (mILovServiceManager != null) {
            try {
                return mILovServiceManager.getProximitySensorValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public void setFlashStatus(boolean flash) {
        // Here the null check sits outside the try, which has the same effect as in the methods
        // above.
        if (mILovServiceManager != null) {
            try {
                mILovServiceManager.setFlashStatus(flash);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 是否打开副摄
     *
     */
    public void setSignalStatus(int cmaeraId, boolean isOpen, boolean isRecord) {
        if (mILovServiceManager != null) {
            try {
                // The proxy is logged under the LovUtility tag each time a status is sent.
                Log.i("LovUtility", "dev222222222fujian= " + mILovServiceManager);
                mILovServiceManager.setSignalStatus(cmaeraId, isOpen, isRecord);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public String getExternalSdCard() throws RemoteException {
        // Callers must still handle the declared RemoteException, though a remote failure is
        // caught below.
        if (mILovServiceManager != null) {
            try {
                return mILovServiceManager.getExternalSdCard();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // null means not connected or a remote failure.
        return null;
    }


    public void setDisablePowerKeySleep(boolean disablePowerKeySleep) throws RemoteException {
        // The call is skipped without notice when not connected, and the declared RemoteException
        // is caught inside.
        if (mILovServiceManager != null) {
            try {
                mILovServiceManager.setDisablePowerKeySleep(disablePowerKeySleep);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public void setScreenBrightness(int value) throws RemoteException {
        // value goes to the service unchanged, with no range check here.
        if (mILovServiceManager != null) {
            try {
                mILovServiceManager.setScreenBrightness(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isScreenOn() {
        try {
            // false covers screen off, not connected and remote failure alike.
            if (mILovServiceManager != null)
                return mILovServiceManager.isScreenOn();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void serviceConnectSuccessful(ILovServiceh5 mIZhushouManager) {
        Log.i("LovUtility", "onServiceConnected listener 111111= " + mIZhushouManager);
        // Stores the proxy so the forwarding methods start reaching the service. A later callback
        // replaces it with the new proxy.
        mILovServiceManager = mIZhushouManager;
    }

}
