package android.bozhou;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the vendor ROM's "dm" (device management) system service interface that DMManager
 * calls. The service itself exists only on that ROM.
 */
public interface IDMService extends IInterface {
    String getIccId(int simId) throws RemoteException;
    String getSubscriberId(int simId) throws RemoteException;
    String getDeviceId(int simId) throws RemoteException;
    int getCellId(int simId) throws RemoteException;
    int getLac(int simId) throws RemoteException;
    String getPhoneNumber(int simId) throws RemoteException;
    String getSnId() throws RemoteException;
    boolean setAPN(int simId, String name, String apn, String proxy, String port, String user, String password,
                   String numeric) throws RemoteException;
    int getPhoneCount() throws RemoteException;
    boolean isInternationalNetworkRoaming() throws RemoteException;
    String getCPUModel() throws RemoteException;
    String getRomStorageSize() throws RemoteException;
    String getRamStorageSize() throws RemoteException;
    String getBrand() throws RemoteException;
    String getMacAddress() throws RemoteException;
    int getNetChanel() throws RemoteException;
    String getOSVersion() throws RemoteException;
    int getMasterPhoneId() throws RemoteException;
    String getDeviceCMEI() throws RemoteException;
    String getCTAModel() throws RemoteException;
    void setLogMode(boolean enable) throws RemoteException;
    void deleteLogFile(String filePath) throws RemoteException;
    int getCurrentBatteryCapacity() throws RemoteException;
    int getMaxBatteryCapacity() throws RemoteException;
    String getDeviceSoftwareVersion() throws RemoteException;
    String getAPNContentUri(int simId) throws RemoteException;
}
