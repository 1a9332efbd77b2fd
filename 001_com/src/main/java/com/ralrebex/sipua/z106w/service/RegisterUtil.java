/*
 * Decides, on a background thread, whether the app can log in with identity values it saved
 * earlier or must fetch configuration from the CMS again. startRegister stores the context, config
 * manager and handler in static fields and starts a thread that runs fetchInfo. fetchInfo first
 * calls fetchLocalInfo, which reads the live SIM and handset ids into the static DeviceInfo fields
 * and sets the isSameSimCard and isSameHandset flags. fetchInfo then branches on those two flags
 * and on the manager's stored CMS flags, and either sends message 1 to the handler or calls
 * fetchConfig. The private methods read the static fields, so startRegister must run before them.
 */
package com.ralrebex.sipua.z106w.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralrebex.log.Logger;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.utils.Systems;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.dratevan.tools.MyLog;

public class RegisterUtil {
    private static final String TAG = "RegisterUtil";
    /**
     * mContext, mConfigManager and Handlers are set only by startRegister and read later by the
     * worker thread. A second call overwrites them for any run still in progress.
     */
    private static Context mContext;
    private static AutoConfigManager mConfigManager;
    /**
     * requestedCMS mirrors the flag written through putCMSRequested, and cmsFailure holds the last
     * value read from getCMSFailure.
     */
    static   boolean requestedCMS=false;
    static   boolean cmsFailure=false;
    private static Handler Handlers;
    /**
     * Returns at once because fetchInfo runs on a new thread. The handler message or the
     * fetchConfig call therefore happens later, off the caller's thread.
     */
    public  static void  startRegister(Context context, AutoConfigManager configManager,Handler handler){
        Log.i("loginTrace",
                "start fetch login info");
        mContext=context;
        mConfigManager=configManager;
        Handlers=handler;
        (new Thread(new Runnable() {
            public void run() {

                fetchInfo();
            }
        })).start();
    }

    /**
     * fetchLocalInfo(0) must run first because the branches below read the isSameSimCard and
     * isSameHandset flags it sets. There are four cases. With the same SIM on the same handset,
     * all saved ids are restored and message 1 is sent unless a CMS failure is recorded. The same
     * SIM on another handset always fetches config. A new SIM on the same handset restores only
     * the handset ids and sends message 1 only if getCMSRequested is true and no failure is
     * recorded. A new SIM on a new handset records the request and fetches config.
     */
    private static void fetchInfo() {
        fetchLocalInfo(0);
        SharedPreferences shared = mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        if (DeviceInfo.isSameSimCard) {
            if (DeviceInfo.isSameHandset) {
                // Overwrites the live values that fetchLocalInfo just read with the saved ones. An
                // absent key gives "".
                DeviceInfo.PHONENUM = shared.getString("localphoneNum", "");
                DeviceInfo.SIMNUM = shared.getString("localsimnum", "");
                DeviceInfo.IMSI = shared.getString("localimsi", "");
                DeviceInfo.IMEI = shared.getString("localimei", "");
                DeviceInfo.MACADDRESS = shared.getString("localmacaddress", "");
                MyLog.i(TAG,"非首次登陆（同一张sim卡装在同一部手机上）\r\n"
                        + "DeviceInfo.PHONENUM>>" + DeviceInfo.PHONENUM
                        + "\r\n" + "DeviceInfo.SIMNUM ICCId>>"
                        + DeviceInfo.SIMNUM + "\r\n" + "DeviceInfo.IMSI IMSI>>"
                        + DeviceInfo.IMSI
                        + "\r\n" + "DeviceInfo.IMEI IMEI >>"
                        + DeviceInfo.IMEI + "\r\n"+ "DeviceInfo.MACADDRESS MACADDRESS >>"
                        + DeviceInfo.MACADDRESS );
                cmsFailure = mConfigManager.getCMSFailure();
                // With no recorded CMS failure, the config fetch is skipped and the handler gets
                // message 1.
                if (!cmsFailure) {
                    MyLog.e(TAG,"2 login ing");
                    Handlers.sendEmptyMessage(1);
                } else {
                    Log.v(TAG,"=自动登录去请求====");
                    mConfigManager.fetchConfig();
                }
            } else {
                mConfigManager.fetchConfig();
            }

        } else {
            if (DeviceInfo.isSameHandset) {
                // Only the handset ids are restored, so PHONENUM, SIMNUM and IMSI keep the values
                // read from the new card.
                DeviceInfo.IMEI = shared.getString("localimei", "");
                DeviceInfo.MACADDRESS = shared.getString("localmacaddress", "");
                MyLog.i(TAG,"非首次登陆（同一部手机）\r\n"
                        + "DeviceInfo.IMEI IMEI>>"
                        + DeviceInfo.IMEI
                        + "\r\n"+ "DeviceInfo.MACADDRESS MACADDRESS>>"
                        + DeviceInfo.MACADDRESS );
                requestedCMS = mConfigManager.getCMSRequested();
                mConfigManager.saveLocalconfig();
                MyLog.e(TAG, "requestedCMS" + requestedCMS);
                if (requestedCMS) {
                    MyLog.e(TAG, "requestedCMS" + requestedCMS);
                    cmsFailure = mConfigManager.getCMSFailure();
                    if (!cmsFailure) {
                        MyLog.e(TAG, "not ka login ing");
                        Handlers.sendEmptyMessage(1);
                    } else {
                        MyLog.e(TAG, "not ka login ing requestedCMS");
                        mConfigManager.fetchConfig();
                    }
                } else {
                    // Stores the flag as true before fetching, so the next run on this handset
                    // with this SIM state takes the requestedCMS branch.
                    requestedCMS = true;
                    mConfigManager.putCMSRequested(requestedCMS);
                    MyLog.e(TAG, "requestedCMS ji" + requestedCMS);
                    mConfigManager.fetchConfig();
                }
            } else {
                MyLog.e(TAG, "requestedCMS ka,ji" + requestedCMS);
                // Same sequence as the first-request case above: mark the request as made, store
                // it, then fetch config.
                requestedCMS = true;
                mConfigManager.putCMSRequested(requestedCMS);
                mConfigManager.fetchConfig();
            }
        }
    }

    /**
     * With retry_times 0, SIM info is read once. With a positive value it is read that many times,
     * with a 1 s sleep before each read, and each read overwrites the previous one; an interrupt
     * skips only that read. With no ready SIM, the SIM fields keep their earlier values and the
     * same-SIM flag is forced false. Handset info is read in every case.
     */
    private static void fetchLocalInfo(int retry_times) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isReady = checkSimCardState(tm);
        if (isReady) {
            if (retry_times == 0) {
                getSimCardInfo(tm);
            } else {
                int i = 0;
                while (i < retry_times) {
                    try {
                        Thread.sleep(1000L);
                        getSimCardInfo(tm);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                }
            }

            MyLog.i(TAG,"DeviceInfo.PHONENUM >>"
                    + mConfigManager.isTheSameSimCard(DeviceInfo.SIMNUM,
                    DeviceInfo.IMSI));
            // A matching SIM stores true and a different SIM stores false, so each run rewrites
            // the stored requested flag.
            if (mConfigManager.isTheSameSimCard(DeviceInfo.SIMNUM, DeviceInfo.IMSI)) {
                requestedCMS = true;
                mConfigManager.putCMSRequested(requestedCMS);
                DeviceInfo.isSameSimCard = true;
            } else {
                requestedCMS = false;
                mConfigManager.putCMSRequested(requestedCMS);
                DeviceInfo.isSameSimCard = false;
            }

            MyLog.i(TAG,"当前手机sim卡信息："
                    + "DeviceInfo.PHONENUM >>"
                    + DeviceInfo.PHONENUM + "\r\n"
                    + "DeviceInfo.SIMNUM ICCId >>"
                    + DeviceInfo.SIMNUM + "\r\n"
                    + "DeviceInfo.IMSI IMSI >>"
                    + DeviceInfo.IMSI );
        } else {
            DeviceInfo.isSameSimCard = false;
            requestedCMS = false;
            mConfigManager.putCMSRequested(requestedCMS);
        }

        getHandsetInfo(tm);

        MyLog.i(TAG,"DeviceInfo.PHONENUM >>"
                + mConfigManager.isTheSameHandset());
        // The flag is recomputed from the manager on every run, after getHandsetInfo has refreshed
        // IMEI and MACADDRESS.
        if (mConfigManager.isTheSameHandset()) {
            DeviceInfo.isSameHandset = true;
        } else {
            DeviceInfo.isSameHandset = false;
        }
    }

    /**
     * SIM_STATE_READY counts as ready and SIM_STATE_ABSENT as not ready.
     */
    private static boolean checkSimCardState(TelephonyManager currenttm) {
        boolean isReady = false;

        switch (currenttm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                isReady = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                isReady = true;
                break;
            default:
                // SIM state is undetermined, fall back to the data connection state
                switch (currenttm.getDataState()) {
                    case TelephonyManager.DATA_CONNECTED:
                        isReady = true;
                        break;
                    case TelephonyManager.DATA_CONNECTING:
                    case TelephonyManager.DATA_DISCONNECTED:
                    default:
                        isReady = false;

                }

        }

        return isReady;
    }

    /**
     * A "+86" prefix is stripped, for example "+86123" becomes "123"; replace removes every
     * occurrence, not only the leading one. Any throw, including SecurityException when permission
     * is missing, sets SIMNUM and IMSI to null, while PHONENUM keeps whatever it was last
     * assigned.
     */
    private static void getSimCardInfo(TelephonyManager currenttm) {
        try {
            DeviceInfo.PHONENUM = currenttm.getLine1Number();// 获取本机号码
            if (DeviceInfo.PHONENUM != null
                    && DeviceInfo.PHONENUM != ""
                    && DeviceInfo.PHONENUM.startsWith("+86")) {
                DeviceInfo.PHONENUM = DeviceInfo.PHONENUM.replace("+86", "");
            }

            DeviceInfo.SIMNUM = currenttm.getSimSerialNumber();
            DeviceInfo.IMSI = currenttm.getSubscriberId();
            MyLog.i(TAG,"当前手机设备信息：" + " DeviceInfo.SIMNUM >>"
                    + DeviceInfo.SIMNUM + "\r\n" + " DeviceInfo.IMSI >>"
                    + DeviceInfo.IMSI );
        } catch (Throwable throwable) {
            DeviceInfo.SIMNUM = null;
            DeviceInfo.IMSI = null;
            if (throwable instanceof SecurityException) {
                Logger.e("Register", "SecurityException SipUa exit");
            }
        }
    }

    private static void getHandsetInfo(TelephonyManager currenttm) {
        // Below Android 10 the id comes from getDeviceId. From Android 10 on it goes through
        // getThid, whose IMEI branch is skipped at that level, so the value comes from
        // Systems.getThid.
        DeviceInfo.IMEI = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? currenttm.getDeviceId() : getThid(currenttm);

        DeviceInfo.MACADDRESS = getLocalMacAddress();
        MyLog.i(TAG,"当前手机设备信息：" + " DeviceInfo.IMEI IMEI >>"
                + DeviceInfo.IMEI + "\r\n" + " DeviceInfo.MACADDRESS MACADDRESS >>"
                + DeviceInfo.MACADDRESS  );

    }

    // 根据wifi信息获取本地mac
    private static String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();

        // Null and empty both become "". A colon-separated value such as "aa:bb:cc" is returned as
        // "aabbcc".
        if (macAddress == null || macAddress.equals("")) {
            macAddress = "";
        } else if (macAddress.contains(":")) {
            macAddress = macAddress.replaceAll(":", "");
        }
        return macAddress;
    }

    /**
     * Returns true only when the stored auto-login URL equals DeviceInfo.CONFIG_PRIVATE_URL. Any
     * exception while reading or comparing, such as a null URL, gives false.
     */
    public static boolean isApnVersion() {
        boolean isApn = false;
        try{
            String url = SharedPreferencesUtil.getAutoLoginUrl();
            if(url.equals(DeviceInfo.CONFIG_PRIVATE_URL) ) {
                isApn = true;
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.d(TAG, "gqt isApnVersion exception isApn = " + isApn );
            isApn = false;
        }
        return isApn;
    }

    @TargetApi(19)
    public static String getString(final String key, final String def) throws IllegalArgumentException {
        String ret = def;

        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getString = SystemProperties.getDeclaredMethod("get", String.class, String.class);
            getString.setAccessible(true);
            ret = (String) getString.invoke(SystemProperties, key, def);
        } catch (InvocationTargetException | IllegalAccessException |
                NoSuchMethodException | ClassNotFoundException e) {
            Log.e(TAG, "Failed to invoke SystemProperties.get()", e);
        }

        return ret;
    }

    /**
     * The handset id sent to the CMS: the phone's IMEI where the platform still gives it, else
     * (Android 10 on, or without the permission) the id Systems.getThid finds for this handset.
     */
    @SuppressLint("MissingPermission")
    public static String getThid(TelephonyManager tm) {
        // On Android 8 and 9 it uses getImei and on earlier levels getDeviceId. A null or empty
        // result, or a SecurityException, falls through to Systems.getThid.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                if (imei != null && imei.length() > 0) {
                    return imei;
                }
            } catch (SecurityException e) {
                Log.e(TAG, "getThid no permission", e);
            }
        }
        return Systems.getThid(SipUAApp.mContext);
    }

    /** The SIM card's ICCID, or "" when there is no SIM or no permission to read it. */
    @SuppressLint("MissingPermission")
    public static String getSimInfo(TelephonyManager tm) {
        try {
            String iccid = tm.getSimSerialNumber();
            // A null ICCID is turned into "", so callers never receive null.
            return iccid == null ? "" : iccid;
        } catch (SecurityException e) {
            return "";
        }
    }
}
