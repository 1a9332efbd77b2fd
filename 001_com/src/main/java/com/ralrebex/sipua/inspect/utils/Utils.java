/*
 * Static helpers that report device state: whether a mobile or Wi-Fi link is up or coming up,
 * whether a knob is on as read from two sysfs text files, and how a mobile network subtype maps to
 * a display label or a generation class. The knob check reads its files through GetTpInfo and
 * falls back on getRotationValue, which reads the second file through the same reader. The network
 * helpers are independent of each other; getMobileActiveNetworkType yields a subtype in the form
 * that getNetworkTypeString and getNetworkClass take as input.
 */
package com.ralrebex.sipua.inspect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class Utils {
    /**
     * Generation classes returned by getNetworkClass; NETWORK_CLASS_UNKNOWN (0) covers any subtype
     * not listed there.
     */
    public static final int NETWORK_CLASS_2_G = 1;

    public static final int NETWORK_CLASS_3_G = 2;

    public static final int NETWORK_CLASS_4_G = 3;

    public static final int NETWORK_CLASS_UNKNOWN = 0;

    /**
     * sysfs text files read by isOpenKNOB: the first holds the knob value, the second holds a
     * number that getRotationValue parses.
     */
    private static final String CG_JQT_KNOB_VALUE_PATH = "/sys/class/leds/keyboard-backlight/cg_sleep";
    private static final String CG_JQT_SOUND_VALUE_PATH = "/sys/class/leds/keyboard-backlight/cgvlome_adc";

    /**
     * Returns true as soon as the mobile link, then the Wi-Fi link, is CONNECTED or CONNECTING.
     * Each lookup sits in its own try, so a failure on the mobile query still lets the Wi-Fi query
     * run. Returns false if the service is missing or neither link qualifies.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager conmgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conmgr != null)
        {
            try
            {
                NetworkInfo net3g = conmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if (net3g != null)
                {
                    State mobile = net3g.getState(); //获取网络连接状态

                    if ((State.CONNECTED == mobile) || (State.CONNECTING == mobile))
                    {
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
            }

            try
            {
                NetworkInfo netwifi = conmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (netwifi != null)
                {
                    State wifi   = netwifi.getState();

                    if ((State.CONNECTED == wifi) || (State.CONNECTING == wifi))
                    {
                        return true;
                    }

                }
            }
            catch (Exception e)
            {
            }
        }

        return false;
    }

    /**
     * True when neither file exists; otherwise the knob file must read 1, with fallbacks from the
     * second file. E.g. knob reads 0 and the second file reads 12: 12 > 10, so value becomes 1 and
     * the result is true. Knob file absent (null) and the second file reads 6: 6 > 5, so the
     * result is true.
     */
    public static boolean isOpenKNOB(){
        File knobFile = new File(CG_JQT_KNOB_VALUE_PATH);
        File soundFile = new File(CG_JQT_SOUND_VALUE_PATH);
        if (!knobFile.exists() && !soundFile.exists()) {
            return true;
        }
        String valString = GetTpInfo(CG_JQT_KNOB_VALUE_PATH);
        int value = 0 ;
        if( valString != null){
            try {
                value = Integer.parseInt(valString);
                if(value == 0 ){
                    if(getRotationValue() > 10){
                        value = 1;
                    }
                }
            } catch (NumberFormatException e) {
                // A non-numeric knob value leaves value at 0, so the result is false with no
                // rotation fallback.
                e.printStackTrace();
            }
        }else{
            if(getRotationValue() > 5){
                value = 1;
            }
        }

        return value == 1;
    }

    /**
     * Reads a whole file as UTF-8 text and trims it; returns null if the file is absent or reading
     * throws. The buffer is sized by available() and filled by a single read() call.
     */
    private static String GetTpInfo(String infoPath) {
        String temp = null;
        File file = new File(infoPath);
        FileInputStream fin = null;
        try {
            if (file.exists()) {
                fin = new FileInputStream(file);
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                temp = EncodingUtils.getString(buffer, "UTF-8");
                temp = String.valueOf(temp.trim());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * Parses the second sysfs file as an int; returns 0 when the file is missing or its text is
     * not a number.
     */
    private static int getRotationValue() {
        int value = 0;
        String valString = GetTpInfo(CG_JQT_SOUND_VALUE_PATH);
        if (valString != null) {
            try {
                value = Integer.parseInt(valString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns the subtype of the active network when one exists and it is not Wi-Fi; otherwise
     * returns -1.
     */
    public static int getMobileActiveNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectMgr.getActiveNetworkInfo();

        if (info != null && info.getType() != ConnectivityManager
                .TYPE_WIFI) {
            return info.getSubtype();
        }
        return -1;
    }

    /**
     * Maps a subtype to a short label. Anything not listed, including -1 from
     * getMobileActiveNetworkType, keeps the default "3G". NETWORK_TYPE_UNKNOWN is grouped with
     * EDGE and shows "E".
     */
    public static String getNetworkTypeString(int dataNetType) {
        String dataNetStr = "3G";
        switch (dataNetType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                dataNetStr = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                dataNetStr = "H+";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                dataNetStr = "H";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                dataNetStr = "E";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                dataNetStr = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                dataNetStr = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                dataNetStr = "3G";
                break;

        }

        return dataNetStr;
    }


    /**
     * Maps a subtype to one of the NETWORK_CLASS constants; e.g. HSPAP gives NETWORK_CLASS_3_G (2)
     * and -1 gives NETWORK_CLASS_UNKNOWN (0). The groupings differ from getNetworkTypeString: CDMA
     * and 1xRTT class as 2G here but are labelled "3G" there.
     */
    public static int getNetworkClass(int networkType) {
        int currentType = 0;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                currentType = NETWORK_CLASS_2_G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                currentType = NETWORK_CLASS_3_G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                currentType = NETWORK_CLASS_4_G;
                break;
            default:
                currentType = NETWORK_CLASS_UNKNOWN;
                break;
        }
        return currentType;
    }

}
