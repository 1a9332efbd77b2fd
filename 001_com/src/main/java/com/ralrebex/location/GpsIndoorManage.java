/*
 * Drives a Bluetooth-beacon indoor positioning library and forwards each position fix to a server
 * report call. startLocation configures the shared location manager, starts scanning and registers
 * three listeners. The location listener builds a JSON report, Base64-encodes it and sends it with
 * a token via AihttpInterface.ReportGps. The status listener restarts the manager on a restart
 * request, and the beacon listener only logs beacons. stopLocation stops scanning and drops the
 * manager, so startLocation must run again before reports resume.
 */
package com.ralrebex.location;

import android.app.Application;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.cn.indoors.txlocationlib.GetBlueStatusInfoListener;
import com.cn.indoors.txlocationlib.GetTXBeaconListener;
import com.cn.indoors.txlocationlib.GetTXLocationListener;
import com.cn.indoors.txlocationlib.TXLocationManagerV2;
import com.cn.indoors.txlocationlib.TXPosition;
import com.cn.indoors.txlocationlib.bluejar.model.BeacnDevice;
import com.cn.indoors.txlocationlib.utils.JsonUtils;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.utils.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

/**
 * 蓝牙定位管理类
 */
public class GpsIndoorManage {

    private final static String TAG = "GpsManage";
    private static GpsIndoorManage instance;
    private TXLocationManagerV2 lc;
    Application context;

    /**
     * Lazily creates one shared instance; later calls return it and ignore their context argument.
     */
    public static GpsIndoorManage getInstance(Application context) {
        if (instance == null) {
            MyLog.e(TAG, "gps manager init thread name = " + Thread.currentThread().getName());
            instance = new GpsIndoorManage(context);
        }
        return instance;
    }

    public GpsIndoorManage(Application context) {
        this.context = context;
    }
    /**
     * 确定定位方式与请求的地址
     */
    public void startLocation() {
        // The manager is initialized with the application context before any configuration setter
        // runs.
        lc = TXLocationManagerV2.getInstance();
        lc.init(context);
        Log.i("txzk", lc.getVersion());
        lc.SetMapId("302");
        lc.SetOpenId("1234");
        lc.SetUpelecFlag(false);
        lc.SetLocationType(2);// 0表示网络定位，1表示GPS定位；2表示蓝牙定位
        lc.SetServerVer("2.0");
        lc.SetRequestTime(5000);
        lc.SetServerURL("http://203.0.113.10:8000/txzk/open/get/beacon");
        lc.SetServerAreaURL("http://203.0.113.10:8000/txzk/open/get/area");
        lc.StartScan();
        // Listeners are registered through static setters on the manager class rather than on the
        // lc instance.
        TXLocationManagerV2.setGetTXLocationListener(TXlistener);
        TXLocationManagerV2.setGetTXBeaconListener(txBlistener);
        TXLocationManagerV2.setGetBlueStatusListener(statuslistener);
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // The null check makes repeated stops harmless; clearing lc means a later startLocation
        // fetches and initializes the manager again.
        if (lc != null) {
            lc.StopScan();
            lc = null;
        }
    }

    private GetTXLocationListener TXlistener = new GetTXLocationListener() {

        @Override
        public void TXLocation(TXPosition pos) {
            Log.i("txzk", JsonUtils.ObjectToJson(pos));
            JsonUtils.ObjectToJson(pos);
            Log.i("txzk", "parseEasyXJson(str)" + pos.getX() + "----parseEasyYJson(str)" + pos.getY());

            // The timestamp is stored as a string, the coordinates as numbers; a JSONException
            // only prints a stack trace, leaving gps partly filled.
            JSONObject gps = new JSONObject();
            try {
                gps.put("memnum", Settings.getUserName());
                gps.put("uptime", "" + pos.getTimestamp());
                gps.put("xcoordinate", pos.getX());
                gps.put("ycoordinate", pos.getY());

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            JSONObject object = new JSONObject();
            try {
                object.put("token", Tools.getXJToken());
                // The inner report travels as one Base64 string without line breaks, beside the
                // token.
                object.put("gpsreporting", Base64.encodeToString(gps.toString().getBytes(), Base64.NO_WRAP));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("txzk", "object1.toString()" + object.toString());

            AihttpInterface.ReportGps(object.toString());
        }

        @Override
        public void TXError(String errorString) {
            Log.i("txzk", errorString);
        }
    };

    private GetBlueStatusInfoListener statuslistener = new GetBlueStatusInfoListener() {

        @Override
        public void GetStatus(String msg) {

            // Only status text containing this marker triggers a restart, and any exception from
            // restart is swallowed.
            if (msg.indexOf("Fail:需要定时重启") > -1) {
                try {
                    lc.restart(null);// 重启
                } catch (Exception e) {
                }
            }
        }
    };

    private GetTXBeaconListener txBlistener = new GetTXBeaconListener() {

        @Override
        public void TXBeacon(List<BeacnDevice> deivces) {
            // Major and minor are logged back to back with no separator.
            for (BeacnDevice bd : deivces) {
                Log.i("txzk", "bd" + bd.getMajor() + bd.getMinor());
            }

        }
    };

}
