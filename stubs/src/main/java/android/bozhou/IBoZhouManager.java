package android.bozhou;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the vendor ROM's "bozhou" system service interface (an AIDL interface of the device
 * framework) that BoZhouManager calls. The service itself exists only on that ROM.
 */
public interface IBoZhouManager extends IInterface {
    void wakeUp(long time, String reason, String details) throws RemoteException;
    void goToSleep(long time, int reason, int options) throws RemoteException;
    void shutdown(boolean confirm, String reason, boolean wait) throws RemoteException;
    void reboot(boolean confirm, String reason, boolean wait) throws RemoteException;
    void setSystemMuted(boolean muted) throws RemoteException;
    void lockNow(Bundle options) throws RemoteException;
    void setLightColor(int type, int color) throws RemoteException;
    void setLightFlashing(int type, int color, int onMS, int offMS) throws RemoteException;
    void turnOffLight(int type) throws RemoteException;
    void showLightAll() throws RemoteException;
    void setButtonVoice(boolean voice) throws RemoteException;
    boolean isButtonVoiceEnable() throws RemoteException;
    void setScreenOffTimeOut(int timeOut) throws RemoteException;
    int getScreenOffTimeOut() throws RemoteException;
    int getButtonLightOffTimeOut() throws RemoteException;
    void setButtonLightOffTimeOut(int timeOut) throws RemoteException;
    void setTTSEnable(boolean enable) throws RemoteException;
    boolean isTTSEnable() throws RemoteException;
    boolean isAdbEnabled() throws RemoteException;
    void setAdbEnabled(boolean enable) throws RemoteException;
    String readStringFromNV() throws RemoteException;
    boolean writeStringToNV(String str) throws RemoteException;
    int TTSSpeakAdd(String str) throws RemoteException;
    int TTSSpeakAddBundle(String str, Bundle params, String id) throws RemoteException;
    int TTSSpeakFlush(String str) throws RemoteException;
    int TTSSpeakFlushBundle(String str, Bundle params, String id) throws RemoteException;
    void TTSStart() throws RemoteException;
    void TTSStop() throws RemoteException;
    int getNetworkMode(int key) throws RemoteException;
    void setNetworkMode(int key, int mode) throws RemoteException;
    SimInfo[] getActiveSims() throws RemoteException;
    void setPTTState(int state) throws RemoteException;
    int getPTTState() throws RemoteException;
}
