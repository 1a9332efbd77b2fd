// Stand-in for the vendor indoor-positioning SDK com.cn.indoors.txlocationlib (Bluetooth beacons plus a
// positioning server; not served by any registry). The positioning engine is not part of this build: a started scan reports, once, through the
// location listener's TXError that indoor positioning is unavailable.
package com.cn.indoors.txlocationlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXLocationManagerV2 {
    private static final TXLocationManagerV2 sInstance = new TXLocationManagerV2();
    private static GetTXLocationListener sLocationListener;
    private static GetTXBeaconListener sBeaconListener;
    private static GetBlueStatusInfoListener sStatusListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mMapId;
    private String mOpenId;
    private boolean mUpelecFlag;
    private int mLocationType;
    private String mServerVer;
    private int mRequestTime;
    private String mServerUrl;
    private String mServerAreaUrl;
    private boolean mScanning;

    public static TXLocationManagerV2 getInstance() {
        return sInstance;
    }

    public static void setGetTXLocationListener(GetTXLocationListener listener) {
        sLocationListener = listener;
    }

    public static void setGetTXBeaconListener(GetTXBeaconListener listener) {
        sBeaconListener = listener;
    }

    public static void setGetBlueStatusListener(GetBlueStatusInfoListener listener) {
        sStatusListener = listener;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void init(Context context, Context owner) {
        mContext = context;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void SetMapId(String mapId) { mMapId = mapId; }
    public void SetOpenId(String openId) { mOpenId = openId; }
    public void SetUpelecFlag(boolean flag) { mUpelecFlag = flag; }
    /** 0 network, 1 GPS, 2 Bluetooth beacons. */
    public void SetLocationType(int type) { mLocationType = type; }
    public void SetServerVer(String version) { mServerVer = version; }
    public void SetRequestTime(int ms) { mRequestTime = ms; }
    public void SetServerURL(String url) { mServerUrl = url; }
    public void SetServerAreaURL(String url) { mServerAreaUrl = url; }

    public void StartScan() {
        mScanning = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mScanning && sLocationListener != null) {
                    sLocationListener.TXError("indoor positioning is not available");
                }
            }
        });
    }

    public void StopScan() {
        mScanning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void restart(Context context) {
        StopScan();
        StartScan();
    }
}
