/*
 * Runs a foreground service that drives the TXLocationManagerV2 indoor positioning manager and
 * uploads each position it computes. onCreate posts an ongoing notification and then configures
 * and starts the manager, which reports back through three listeners for positions, errors and
 * scan status. Each position becomes a token-carrying JSON request whose payload is Base64-encoded
 * JSON, sent through AihttpInterface.ReportGps. The error and status listeners recover by
 * rebuilding or restarting the shared lc manager. The class also defines a raw BLE scan callback
 * that pulls beacon major/minor values, plus hex conversion helpers, and onDestroy stops the
 * manager.
 */
package com.ralrebex.sipua.ui.cyt.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.cn.indoors.txlocationlib.GetBlueStatusInfoListener;
import com.cn.indoors.txlocationlib.GetTXBeaconListener;
import com.cn.indoors.txlocationlib.GetTXLocationListener;
import com.cn.indoors.txlocationlib.TXLocationManagerV2;
import com.cn.indoors.txlocationlib.TXPosition;
import com.cn.indoors.txlocationlib.bluejar.model.BeacnDevice;
import com.cn.indoors.txlocationlib.utils.JsonUtils;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import android.util.Base64;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GPService extends Service {

    public static boolean isRun = false;
    public static String app_name = "Record";
    public static final String CHANNEL_ID_STRING = "nyd004";
    /**
     * Notification id shared by setupForeground and Notification, so a call to Notification
     * replaces the content of the foreground notification rather than adding a second one.
     */
    private static final int NOTIID = 220;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    private ScanCallback scanCallback;
    private TXLocationManagerV2 lc;
    /**
     * Receives positions from the manager and turns each one into an upload: the inner record is
     * Base64-encoded and placed inside an outer object next to the token.
     */
    private GetTXLocationListener TXlistener = new GetTXLocationListener() {
        // android.util.Base64 is available on every supported API level.
        @Override
        public void TXLocation(TXPosition mTXPosition) {

            Log.i("txzk", JsonUtils.ObjectToJson(mTXPosition));

            // 定位返回的JSON对象
            JsonUtils.ObjectToJson(mTXPosition);

            Log.i("txzk", "parseEasyXJson(str)" + mTXPosition.getX() + "----parseEasyYJson(str)" + mTXPosition.getY());
            // Inner record with member number, timestamp as a string, and x/y coordinates. If put
            // throws, the catch only prints the error, and the request is still sent with
            // whichever fields were already set.
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("memnum", Settings.getUserName());
                jsonObject1.put("uptime", mTXPosition.getTimestamp() + "");
                jsonObject1.put("xcoordinate", mTXPosition.getX());
                jsonObject1.put("ycoordinate", mTXPosition.getY());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("token", Tools.getXJToken());
                // NO_WRAP keeps the Base64 text on one line with no newline characters. getBytes
                // uses the platform default charset.
                jsonObject.put("gpsreporting", Base64.encodeToString(jsonObject1.toString().getBytes(), Base64.NO_WRAP));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i("txzk", "object1.toString()" + jsonObject1.toString());
            AihttpInterface.ReportGps(jsonObject.toString());
        }

        // On a failure message or a zero-beacon message, positioning is rebuilt from scratch.
        // stopLocation nulls lc, and startLocation fetches the singleton again, re-initialises it
        // and re-registers all three listeners. Any exception during the restart is swallowed.
        @Override
        public void TXError(String mTXResponseExcption) {
            Log.i("txzk", mTXResponseExcption);
            //BleLocation 定位失败，扫描到的蓝牙信标<=0，恢复定位
            if (mTXResponseExcption.startsWith("定位失败") || mTXResponseExcption.contains("信标数量为0")) {
                try {
                    stopLocation();
                    startLocation();
                } catch (Exception e) {

                }
            }
        }
    };
    /**
     * Restarts the manager in place when a scan status reports the fail marker. If lc was nulled
     * by stopLocation, the resulting exception is swallowed by the catch.
     */
    private GetBlueStatusInfoListener statuslistener = new GetBlueStatusInfoListener() {
        //BleScan状态更新
        @Override
        public void GetStatus(String info) {

            Log.i("txzk", "GetStatus -" + info);
            //BleScan 失败：需要定时重启
            if (info.indexOf("Fail:需要定时重启") > -1) {
                try {
                    lc.restart(null);
                } catch (Exception ex) {

                }
            }
        }
    };
    /**
     * Logs each beacon's major followed directly by its minor, with no separator between them.
     */
    private GetTXBeaconListener txBlistener = new GetTXBeaconListener() {
        @Override
        public void TXBeacon(List<BeacnDevice> txBeaconList) {
            //BleScan
            for (BeacnDevice bd : txBeaconList)
                Log.i("txzk", "bd----" + bd.getMajor() + bd.getMinor());


        }
    };

    /**
     * Order matters here. The scanner is fetched before anything else, and the foreground
     * notification is posted before positioning starts, so location work runs while the service is
     * in the foreground.
     */
    @Override
    public void onCreate() {
        BluetoothManager btManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = btManager.getAdapter();
        // 获取 BLE 扫描器
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        setupForeground();// 启动前台服务
        startLocation();

        // Created after startLocation and used only by startScanning.
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);

                // Each scanned advertisement is searched for the three-byte beacon marker, and
                // major/minor are read at fixed offsets after it.
                byte[] scanRecord = result.getScanRecord().getBytes();
                result.getDevice();
                result.getRssi();

                byteArrayToHexStr(scanRecord);

                // 解析iBeacon数据
                for (int i = 0; i <= scanRecord.length - 3; i++) {

                    // The check i + 23 < length guarantees that every byte read below exists. With
                    // the marker at index k, the UUID occupies k+4..k+19, major is at k+20..k+21
                    // and minor at k+22..k+23.
                    if (scanRecord[i] == 0x4c && scanRecord[i + 1] == 0x00 && scanRecord[i + 2] == 0x02
                            && i + 23 < scanRecord.length) {
                        // 提取iBeacon标识符（UUID）
                        i += 3;
                        byte[] uuidBytes = new byte[16];
                        System.arraycopy(scanRecord, i + 1, uuidBytes, 0, 16);
                        byteArrayToHexStr(uuidBytes);

                        // Big-endian unsigned 16-bit value: bytes 0x01 and 0x2C give 1*256 + 44 =
                        // 300. The & 0xFF prevents negative bytes from sign-extending.
                        int majorValue = ((scanRecord[i + 17] & 0xFF) * 256) + (scanRecord[i + 18] & 0xFF);
                        int minorValue = ((scanRecord[i + 19] & 0xFF) * 256) + (scanRecord[i + 20] & 0xFF);
                        Log.d("txzk", "major=" + String.valueOf(majorValue) + ",minor=" + String.valueOf(minorValue));
                        break; // 一旦找到iBeacon数据，停止查找
                    }
                }

            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.e("txzk", "Scan failed with code: " + errorCode);
            }


        };
    }

    // 反转字节序
    public String bigEndianChangeLittleEndian(String hex) {
        //12AE -> AE12
        byte[] arr = hexStrToByteArrs(hex);
        // Reverses byte order by copying from the end: "12AE" gives {0x12, 0xAE}, which is
        // reversed to {0xAE, 0x12}, giving "AE12".
        byte[] tmp = new byte[hex.length() / 2];
        for (int i = arr.length - 1, j = 0; i >= 0; i--, j++) {
            tmp[j] = arr[i];
        }
        return bytesToHexString(tmp);
    }


    /**
     * Produces two uppercase digits per byte, padding single digits with a leading zero: 0x0A
     * becomes "a", then "0A".
     */
    public String bytesToHexString(byte[] tmp) {
        StringBuffer sb = new StringBuffer(tmp.length);
        String sTemp;
        for (int i = 0; i < tmp.length; i++) {
            sTemp = Integer.toHexString(0xFF & tmp[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Returns null for null or empty input. After spaces are removed, the input needs an even
     * count of hex digits, otherwise substring throws on the last odd digit.
     */
    public byte[] hexStrToByteArrs(String hexStr) {
        if (StringUtils.isEmpty(hexStr)) {
            return null;
        }
        // 去掉空格，如 "E2 00 40 14 32 01 08 ee"
        hexStr = hexStr.replaceAll(" ", "");

        int charToBinNum = hexStr.length() / 2;
        byte[] resultBytes = new byte[charToBinNum];
        String temp;
        for (int i = 0; i < hexStr.length(); i = i + 2) {
            temp = hexStr.substring(i, i + 2);
            // Parsed as int and then narrowed: "E2" gives 226, which is stored as the byte -30.
            resultBytes[i / 2] = (byte) Integer.parseInt(temp, 16); //合并为BYTE
        }
        return resultBytes;
    }

    /**
     * Table-based equivalent of bytesToHexString. It also returns uppercase text, but returns null
     * for a null array.
     */
    public String byteArrayToHexStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        char[] hexArray = "0123456789ABCDEF".toCharArray(); //把BYTE转为字符串
        char[] hexChars = new char[byteArray.length * 2];
        for (int j = 0; j < byteArray.length; j++) {
            int v = byteArray[j] & 0xFF;
            // High nibble first: 0xAE gives v >>> 4 = 10 ('A') and v & 0x0F = 14 ('E').
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * An empty filter list matches every advertisement, and low-latency mode scans most
     * aggressively. The null check covers the case where no scanner was obtained, for example when
     * Bluetooth is off.
     */
    private void startScanning() {
        // 设置扫描过滤器
        List<ScanFilter> scanFilter = new ArrayList<>();
        // 设置扫描设置
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // 开始扫描
        if (bluetoothLeScanner != null)
            bluetoothLeScanner.startScan(scanFilter, scanSettings, scanCallback);
    }


    /**
     * Re-initialises the singleton on every call, including restarts, and registers the listeners
     * through static setters after StartScan.
     */
    public void startLocation() {
        // 获取单例
        lc = TXLocationManagerV2.getInstance();

        //初始化
        lc.init(getApplication(), this);

        //接口版本
        Log.i("txzk", lc.getVersion());
        lc.SetMapId("301");

        lc.SetOpenId("1234");
        lc.SetUpelecFlag(false);
        // 设置定位类型
        lc.SetLocationType(2);
        Log.i("txzk", "SetLocationType  2");
        // 设置定位服务器版本
        lc.SetServerVer("2.0");

        // 设置扫描信号的时间
        lc.SetRequestTime(2000);


        lc.SetServerURL("http://203.0.113.10:8000/txzk/open/get/beacon");

        lc.SetServerAreaURL("http://203.0.113.10:8000/txzk/open/get/area");

        // 开启扫描
        lc.StartScan();
        TXLocationManagerV2.setGetTXLocationListener(TXlistener);

        TXLocationManagerV2.setGetTXBeaconListener(txBlistener);
        TXLocationManagerV2.setGetBlueStatusListener(statuslistener);

    }

    public void stopLocation() {
        if (lc != null) {
            // 停止扫描
            lc.StopScan();
            // Clearing lc makes a second stopLocation a no-op, and later lc.restart calls in the
            // status listener will throw until startLocation runs again.
            lc = null;
        }
    }

    /**
     * On API 26 and above a notification needs a channel. Creating a channel again with the same
     * id does not duplicate it, and the null sound silences it.
     */
    private void setupForeground() {
        NotificationManager nm = (NotificationManager) SipUAApp.mContext.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID_STRING, app_name, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setSound(null, null);
            nm.createNotificationChannel(chan);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(SipUAApp.mContext, CHANNEL_ID_STRING)
                .setSmallIcon(R.drawable.icon64)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("室内定位中···")
                .setAutoCancel(false)
                .setOngoing(true);

        // Uses the same id as Notification, so the ongoing notification can later be updated in
        // place.
        startForeground(NOTIID, notification.build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_STICKY asks the system to recreate the service after killing it. onCreate then runs
     * again and the intent is null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Posts a one-off, auto-cancelling notification under the same channel and id.
     */
    public void Notification(String message) {
        NotificationManager nm = (NotificationManager) SipUAApp.mContext.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID_STRING, app_name, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setSound(null, null);
            nm.createNotificationChannel(chan);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(SipUAApp.mContext, CHANNEL_ID_STRING);
        nm.notify(NOTIID, notification.setContentTitle("室内定位启动中").setContentText(message).setSmallIcon(R.drawable.icon64).setWhen(System.currentTimeMillis()).setAutoCancel(true).build());
    }

    /**
     * Stops the manager so it no longer delivers positions through the listeners.
     */
    @Override
    public void onDestroy() {
        isRun = false;
        stopLocation();
    }
}
