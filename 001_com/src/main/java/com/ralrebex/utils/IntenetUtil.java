/*
 * Reports device connectivity and status: it classifies the current network as none, Wi-Fi, 2G,
 * 3G, 4G, 5G or other mobile, labels the SIM operator, reads a one-shot cellular signal strength
 * and computes a battery percentage. getNetworkState drives the classification and, for LTE,
 * defers to getNetWorkType. getNetWorkType reads the data network type for the default data
 * subscription and passes it through adjustNetworkType, which detects 5G from the ServiceState
 * text. Signal reading is asynchronous: getMobileNetworkSignal registers a listener that stores
 * the value in the shared static signal field, notifies the caller and unregisters itself, after
 * which getSignal returns that value.
 */
package com.ralrebex.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralrebex.sipua.SipUAApp;

import java.lang.reflect.Method;
import java.util.List;

public class IntenetUtil {
    /**
     * Same value as TelephonyManager's NR network type, so a raw type of 20 and this 5G result
     * coincide. It is returned by getNetworkState alongside the NETWORN_ codes, which run from 0
     * to 5.
     */
    public static final int NETWORK_5G = 20;
    public static final int SDK_VERSION_Q = 29;
    public static final int NETWORN_NONE = 0;//没有网络
    public static final int NETWORN_WIFI = 1;//wifi网络
    public static final int NETWORN_2G = 2;//2g
    public static final int NETWORN_3G = 3;//3g
    public static final int NETWORN_4G = 4;//4g
    public static final int NETWORN_MOBILE = 5;//其他移动网络



    /**
     * Wi-Fi is checked before mobile, so when both report CONNECTED or CONNECTING the result is
     * NETWORN_WIFI. The mobile generation comes from the active network's subtype, not from the
     * mobile NetworkInfo's subtype. Returns NETWORN_NONE when there is no connectivity service,
     * when no active network is available, or when neither Wi-Fi nor mobile is connected or
     * connecting.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager == null){
            return NETWORN_NONE;
        }
        // 如果无网络连接activeNetInfo则为null
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            NetworkInfo wifiInfo = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                NetworkInfo.State state = wifiInfo.getState();
                if (state != null) {
                    if (state == NetworkInfo.State.CONNECTED
                            || state == NetworkInfo.State.CONNECTING) {
                        return NETWORN_WIFI;
                    }
                }
            }
            // 查看2g,3g,4g状态
            NetworkInfo netInfo = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null) {
                NetworkInfo.State state = netInfo.getState();
                String yushuSubTypeName = netInfo.getSubtypeName();
                if (state != null) {
                    // 判断mobile网络是否连接或者正在连接
                    if (state == NetworkInfo.State.CONNECTED
                            || state == NetworkInfo.State.CONNECTING) {
                        switch (activeNetInfo.getSubtype()) {
                            //如果是2g类型
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:// 电信的2g
                            case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
                            case TelephonyManager.NETWORK_TYPE_IDEN: // ~25 kbps
                                return NETWORN_2G;
                            //如果是3g类型
                            case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 200-400 kbps
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:// 电信的3g
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
                            case TelephonyManager.NETWORK_TYPE_EHRPD:  // ~ 1-2 Mbps
                            case TelephonyManager.NETWORK_TYPE_HSPAP:  // ~ 10-20 Mbps
                                return NETWORN_3G;
                            case TelephonyManager.NETWORK_TYPE_LTE:// LTE，进一步区分4G/5G
                                // Below Q, or without READ_PHONE_STATE, getNetWorkType returns a raw
                                // TelephonyManager network type (for example 13 for LTE), so anything
                                // other than NETWORK_5G is reported as NETWORN_4G.
                                return getNetWorkType(context) == NETWORK_5G ? NETWORK_5G : NETWORN_4G;
                            // Subtypes not listed above fall back to the subtype name, so a 3G
                            // standard reported under an unlisted code still maps to NETWORN_3G;
                            // anything else is NETWORN_MOBILE.
                            default:
                                // 中国移动 联通 电信 三种3G制式
                                if (yushuSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                        || yushuSubTypeName.equalsIgnoreCase("WCDMA")
                                        || yushuSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                    return NETWORN_3G;
                                } else {
                                    return NETWORN_MOBILE;
                                }
                        }
                    }
                }
            }
        }
        return NETWORN_NONE;
    }

    /**
     * Returns an empty string when the SIM is not ready and null when the operator code is null.
     * Otherwise it returns a label chosen by exact match on the SIM operator code, with unmatched
     * codes labelled 其他.
     */
    public static String getNetExtraInfo(Context context) {
        String netType = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simOperator = manager.getSimOperator();
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {// 中国移动
                    netType = "中国移动";
                } else if (simOperator.equals("46001")) {// 中国联通
                    netType = "中国联通";
                } else if (simOperator.equals("46003") || simOperator.equals("46011")) {// 中国电信
                    netType = "中国电信";
                } else {
                    netType = "其他";
                }
            } else {
                netType = null;
            }
        }
        return netType;
    }


    /**
     * Prefers the data network type of the default data subscription, read through the reflective
     * getDataNetworkType(int). If that reflection throws, type stays 0, which equals
     * NETWORK_TYPE_UNKNOWN, and the plain getNetworkType() is used instead. The raw result then
     * goes through adjustNetworkType, so on Q or later with READ_PHONE_STATE the caller sees
     * NETWORK_5G or NETWORN_4G unless that lookup throws.
     */
    public static int getNetWorkType(Context context) {
        int type = 0;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            int subId = getSubId();
            if (subId == -1) {
                type = tm.getNetworkType();
            } else {
                try {
                    Method method = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", int.class);
                    method.setAccessible(true);
                    type = (Integer) method.invoke(tm, subId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    type = tm.getNetworkType();
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return adjustNetworkType(context, type);

    }

    /**
     * On Q or later with READ_PHONE_STATE granted, the input type is discarded. The result is
     * NETWORK_5G when the ServiceState text shows a qualifying NR state, and NETWORN_4G otherwise,
     * even if networkType was a 3G type. Below Q, without the permission, or when the lookup
     * throws, networkType is returned unchanged.
     */
    public static int adjustNetworkType(Context context, int networkType) {
        // 判断是否是5G网络
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    ServiceState serviceState = null;
                    int subId = getSubId();
                    if (subId == -1) {
                        serviceState = tm.getServiceState();
                    } else {
                        try {
                            // Reflective lookup of the per-subscription ServiceState; a failure or
                            // a null result falls back to the default getServiceState().
                            Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                            method.setAccessible(true);
                            serviceState = (ServiceState) method.invoke(tm, subId);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (serviceState == null) {
                            serviceState = tm.getServiceState();
                        }
                    }
                    return serviceState != null && isServiceStateFiveGAvailable(serviceState.toString()) ? NETWORK_5G : NETWORN_4G;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return networkType;
    }

    /**
     * Before Android N there is no default data subscription API, so -1 sends callers to the
     * subscription-independent TelephonyManager calls.
     */
    private static int getSubId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return android.telephony.SubscriptionManager.getDefaultDataSubscriptionId();
        } else {
            return -1;
        }
    }
    /**
     * Matches substrings of ServiceState.toString(). For example, text containing
     * nrState=CONNECTED gives true, while an empty string, or one with only other nrState values,
     * gives false.
     */
    private static boolean isServiceStateFiveGAvailable(String ssStr) {
        return !TextUtils.isEmpty(ssStr) && (ssStr.contains("nrState=NOT_RESTRICTED") || ssStr.contains("nrState=CONNECTED"));
    }
    /**
     * Last signal value written by getMobileNetworkSignal; it stays null until a reading arrives
     * or the SIM state is 0 or 1. It is shared by every caller, so a later reading overwrites an
     * earlier one.
     */
    static String signal;
    /**
     * Holds the most recently created listener; each call to getMobileNetworkSignal that reaches
     * the listener branch replaces it.
     */
    private static PhoneStateListener phoneStateListener;

    public static String getSignal() {
        return signal;
    }

    /**
     * Returns the text after the first '=', trimmed; for example "rsrp=-95 " gives "-95". Text
     * without '=' is only trimmed.
     */
    private static String removeEquals(String str) {

        if (!TextUtils.isEmpty(str) && str.contains("=")) {

            return str.substring(str.indexOf("=") + 1, str.length()).trim();
        }
        return str.trim();
    }


    /**
     * SIM states 0 and 1 (unknown and absent in TelephonyManager) give an immediate "0" reading,
     * delivered synchronously. For any other state the result arrives later, through the
     * listener's callback.
     */
    public static void getMobileNetworkSignal(Context context, final PhoneStateListeners phoneStateListeners) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int simCards = telephonyManager.getSimState();
            if (1 == simCards || simCards == 0) {
                signal= "0";
                if (phoneStateListeners != null) {
                    phoneStateListeners.onSignalStrengthsChanged(signal);
                }
            } else {
                phoneStateListener = new PhoneStateListener(){
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        // The toString text is parsed directly, so results depend on its field
                        // order and key names.
                        String signalStrengthStr = signalStrength.toString();
                        String[] split = signalStrengthStr.split(" ");
                        //信号强度RSSI
                        int asu = signalStrength.getGsmSignalStrength();
                        // Converts GSM ASU to dBm; for example, asu 20 gives 20*2-113 = -73. This
                        // value is used when the network type is neither 13 nor 20.
                        int rssi = (asu * 2) - 113; // -dBm

                        // 13 and 20 are TelephonyManager's LTE and NR type values; for those types
                        // the reading comes from the parsed text instead of the GSM value.
                        if (telephonyManager != null && telephonyManager.getNetworkType() == 13 || telephonyManager != null && telephonyManager.getNetworkType() == 20) {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                // Up to Android P the tenth space-separated token is used, with
                                // any key before '=' removed.
                                signal = removeEquals(split[9]);//信号强度
                            } else {
                                if (telephonyManager.getNetworkType() == 13) { //lte
                                    // Takes the text after "rsrp" up to "rsrq". For example,
                                    // "rsrp=-95 rsrq=-10" yields "=-95 ", which removeEquals turns
                                    // into "-95".
                                    signal = removeEquals(signalStrengthStr.substring(signalStrengthStr.indexOf("rsrp") + 4, signalStrengthStr.indexOf("rsrq")));
                                } else if (telephonyManager.getNetworkType() == 20) { //5g
                                    // Same extraction for NR: it skips the six characters of
                                    // "ssRsrp" and stops at "ssRsrq".
                                    signal = removeEquals(signalStrengthStr.substring(signalStrengthStr.indexOf("ssRsrp") + 6, signalStrengthStr.indexOf("ssRsrq")));
                                } else {
                                    signal = "0";
                                }
                            }
                        } else {
                            signal = rssi + "";
                        }
                        // The caller is notified before the listener unregisters itself, so each
                        // registration delivers one reading.
                        if (phoneStateListeners != null) {
                            phoneStateListeners.onSignalStrengthsChanged(signal);
                        }
                        // 只取一次信号强度
                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    }

                    @Override
                    public void onCellInfoChanged(List<CellInfo> cellInfo) {

                    }
                    };

               // Registration leads to the callback above; until it fires, getSignal still returns
               // the previous value.
               telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }
    }
    /**
     * Receives the signal as a string: "0" when the SIM state is 0 or 1, otherwise the value
     * parsed in getMobileNetworkSignal.
     */
    public interface PhoneStateListeners {
        void onSignalStrengthsChanged(String signalStrengths);
    }

    /**
     * Reads the sticky battery-changed broadcast by registering a null receiver, so no receiver
     * stays registered. It uses the context in SipUAApp.mContext and scales level to a percentage
     * with integer division; for example, level 90 on scale 200 gives 45.
     */
    public static int getBatteryLevel() {
        Intent batteryIntent = SipUAApp.mContext.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level * 100 / scale;
    }

}
