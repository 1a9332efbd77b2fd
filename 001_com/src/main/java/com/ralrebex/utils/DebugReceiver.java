/*
 * Answers debugging broadcasts that either dump a snapshot of device, network, radio and account
 * state or control Wi-Fi. For the dump, onOutputAndroidSystemState builds one comma-separated
 * text; dataList turns it into one item per line for the broadcast result, and writeintoFile
 * writes the same items to a file under external storage on a background thread. The Wi-Fi actions
 * turn Wi-Fi on or off, connect to an SSID given in extras, or remove a saved network. ENABLE
 * stores the credentials in static fields, so later connection attempts on other threads reuse
 * them. registerSelf registers an instance at runtime and requires the DUMP permission of senders.
 */
package com.ralrebex.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.net.util.NetChecker;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.system.SystemService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DebugReceiver extends BroadcastReceiver {

    /**
     * The same constant is used both in the filter built by registerSelf and in the action check
     * in onReceive, so the two always agree.
     */
    public final static String ACTION_PRINT_SYSTEM_INFOS = "com.ralrebex.action.PRINT_SYSTEM_INFOS";
    /**
     * Name of the string extra that holds the output file path; when it is missing or empty,
     * writeintoFile falls back to a default file under external storage.
     */
    private final String FILEPATH = "filepath";

    /*
        adb  shell am broadcast -a  com.ralrebex.action.WIFI_ENABLE  --es ssid <ssid> --es password <password>
        adb  shell am broadcast -a  com.ralrebex.action.WIFI_DISABLE (close)
     */
    public static final String ACTION_WIFI_ENABLE="com.ralrebex.action.WIFI_ENABLE";
    public static final String ACTION_WIFI_DISABLE="com.ralrebex.action.WIFI_DISABLE";
    public static final String ACTION_WIFI_REMOVE="com.ralrebex.action.WIFI_REMOVE";

    private final String testwifi="zed-3-mobile-test";
    /**
     * These are static so that the retry thread and the state-changed branch read the credentials
     * from the last ENABLE broadcast; they stay null until such a broadcast arrives.
     */
    static String ssid,password,pwtype;
    /**
     * The value is in milliseconds: the state-changed branch waits the full 5000 ms, and the retry
     * thread in controlWifi waits SLEEPTIME/5 = 1000 ms.
     */
    private final int SLEEPTIME=5000;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_PRINT_SYSTEM_INFOS.equals(action)) {
                String filepath = intent.getStringExtra(FILEPATH);
                // The leading "\n,," yields two empty items after splitting, so the output starts
                // with blank lines. For example, "\n,,a" splits into "\n", "" and "a", which trim
                // to "", "" and "a".
                final String  data ="\n,,"+onOutputAndroidSystemState();
                setResultData(dataList(data));
                // The snapshot is taken on the receiving thread, before the writer thread starts,
                // so the file and the result data hold the same text; only the disk write runs in
                // the background.
                Thread thread = new Thread() {
                    @Override
                    public void run() {

                        writeintoFile(filepath, data);
                        super.run();
                    }
                };
                thread.start();
            } else if (ACTION_WIFI_ENABLE.equals(action))
            {
                ssid=intent.getStringExtra("ssid");
                password=intent.getStringExtra("password");
                // If the pwtype extra is absent, the WPA constant of DeviceWifiManager is used.
                pwtype =intent.getStringExtra("pwtype")==null? DeviceWifiManager.WIFICIPHER_WPA:intent.getStringExtra("pwtype");
                controlWifi("open");

            }else if (ACTION_WIFI_DISABLE.equals(action))
            {
                controlWifi("close");
            }
            else if (ACTION_WIFI_REMOVE.equals(action))
            {
                // This local shadows the static ssid, so removing a network leaves the stored
                // ENABLE credentials unchanged.
                String ssid=intent.getStringExtra("ssid");
                removeSSID(ssid);
            }else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(
                    intent.getAction())) {

                // A missing extra reads as 0; only WIFI_STATE_ENABLED leads to action, and every
                // other state is just logged.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.i("DebugReceiver", "wifiState" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        // Waits 5 s after Wi-Fi reports enabled, then makes one connection attempt
                        // with the stored static credentials; no retry follows here.
                        new Thread() {
                            public void run() {
                                try {
                                    sleep(SLEEPTIME);
                                    wifiContect();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                super.run();
                            }
                        }.start();
                        break;
                }
            }
        }
    }

    /**此方法用于分割值，以便使用adb cmd可以操作
     * @param data
     * @return
     */
    private String dataList(String data) {
        StringBuffer sbf=new StringBuffer();
        // Each comma-separated item is trimmed and ended with "\n". For example, "\n,,a , b"
        // becomes "\n\na\nb\n".
        String datas[]=data.split(",");
        for(int i=0;i<datas.length;i++){
            sbf.append(datas[i].trim());
            sbf.append("\n");
        }
        return sbf.toString();
    }

    public static void registerSelf() {
        DebugReceiver debugReceiver = new DebugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrebex.action.WIFI_DISABLE");
        filter.addAction("com.ralrebex.action.WIFI_ENABLE");
        filter.addAction("com.ralrebex.action.WIFI_REMOVE");
        filter.addAction(ACTION_PRINT_SYSTEM_INFOS);
        // The DUMP permission argument means only broadcasters that hold android.permission.DUMP
        // are delivered to this receiver.
        SipUAApp.getAppContext().registerReceiver(debugReceiver, filter, android.Manifest.permission.DUMP, null);
    }




    /**
     * The pattern gives date, time and milliseconds, with a colon before the milliseconds; the
     * instance is shared by all receivers.
     */
    final static SimpleDateFormat sDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    private void writeintoFile(String filepath, String data) {
        FileOutputStream out = null;
        OutputStreamWriter oStreamWriter = null;
        BufferedWriter bw = null;
        // The default path is built from getSDPath plus a fixed subfolder and file name.
        if(TextUtils.isEmpty(filepath)){
            filepath = getSDPath()+"/com.ralrebex.sipua.debugreceiver/"+"deveiceinfo.txt";
        }
        // Canonical paths resolve ".." and symbolic links before the prefix test, so any path that
        // ends up outside the external storage root is refused. The appended separator stops a
        // sibling such as "/storage/emulated/0x" from matching "/storage/emulated/0", and it also
        // means the root itself is refused.
        if(!isInsideDirectory(new File(filepath), Environment.getExternalStorageDirectory())){
            Log.i("debugTrace", "writeintoFile skipped:"+filepath);
            return;
        }
        // The path is split at the last slash: "/a/b/c.txt" gives the file name "c.txt" and the
        // directory "/a/b/".
        String fileName = filepath.substring(filepath.lastIndexOf("/")+1,filepath.length());
        filepath = filepath.substring(0, filepath.lastIndexOf("/")+1);
        // Missing parent folders must exist before the stream opens; otherwise FileOutputStream
        // throws FileNotFoundException and nothing is written.
        makeRootDirectory(filepath);
        File file = new File(filepath+fileName);
        try {

            if (!file.exists()) {
                file.delete();
                file.createNewFile();
            }
            // The stream does not append, so each dump replaces the previous contents of the file.
            out = new FileOutputStream(file);
            oStreamWriter = new OutputStreamWriter(out, "UTF-8");
            bw = new BufferedWriter(oStreamWriter);
            /** 逐行写入 */
            String arry[]=data.split(",");
            for(String chaVal:arry){
                bw.write(chaVal.trim()+"\r\n");
            }
            // Closing the BufferedWriter flushes the buffered text and closes the wrapped streams.
            bw.close();
            oStreamWriter.close();
            out.flush();
            out.close();
            Log.i("debugTrace", "writeintoFile success:"+filepath+fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if(bw!=null){
                    bw.close();
                }
                if(oStreamWriter!=null){
                    oStreamWriter.close();
                }
                if(out!=null){
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns false when either canonical path cannot be resolved, so an unresolvable path is
     * treated as outside.
     */
    private boolean isInsideDirectory(File file, File dir) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * 创建根目录 </br>
     *
     * @return void
     */
    private void makeRootDirectory(String filePath) {
        // mkdirs also creates missing parents; a failure is ignored here and only shows up when
        // the file is opened later.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }
    /**
     * 取得SD路径
     *
     * @return String sd卡路径
     */
    public String getSDPath() {
        File sdDir = null;
        // Returns null when external storage is not mounted.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir == null ? null : sdDir.toString();

    }

    //用于输出手机账户地址
    private String onOutputAccounts(){

        // Reads "UserName" from the "ServerSet" preferences, with "none" if it is unset.
        String userName = SipUAApp.getAppContext().getSharedPreferences("ServerSet",
                Context.MODE_PRIVATE).getString("UserName", "none");
        Log.i("debugTrace","user name = "+userName+" , sos number = "+DeviceInfo.svpnumber);
        String isRegister = "";
        // The registration text is added only when the engine exists and reports registered;
        // otherwise the item stays empty, which gives a blank line.
        if(null != Receiver.mSipdroidEngine && Receiver.mSipdroidEngine.isRegistered()){
            isRegister = "sip registered";
            Log.i("debugTrace", "sip registered");
        }
        // The commas inside this string become line breaks once the caller splits the text.
        String strMsg = "login user name = "+userName+" ,sos number = "+(TextUtils.isEmpty(DeviceInfo.svpnumber)?"none":DeviceInfo.svpnumber)+","+isRegister;
        return strMsg;
    }

    /**
     * 输出每个相关的系统状态
     * @return
     */
    private String onOutputAndroidSystemState(){
        Log.i("debugTrace", "start output");
        boolean netConnected = NetChecker.check(SipUAApp.getAppContext(), false);
        StringBuffer stringBuffer = new StringBuffer();

        StringBuffer sbfSi=new StringBuffer();
        String currentTime = sDateFormatter.format(new Date());
        Log.i("debugTrace", "current date time = " + currentTime);
        sbfSi.append("current date time = "+currentTime);
        String syMsg="";
        // Any exception while reading the build and device fields leaves syMsg empty, so the dump
        // keeps going with a blank entry.
        try{
            Locale locale = SipUAApp.getAppContext().getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            syMsg = "phone model = "+android.os.Build.MODEL+",sdk version = "+android.os.Build.VERSION.SDK+",android version = "+android.os.Build.VERSION.RELEASE+",deivce = "+
                    android.os.Build.DEVICE+",display = "+android.os.Build.DISPLAY+",app(GQT) version = "+getAppVersionName(SipUAApp.getAppContext())+",imei = "+DeviceInfo.IMEI+
                    ",imsi = "+DeviceInfo.IMSI+",phone number = "+DeviceInfo.PHONENUM+",mac address = "+DeviceInfo.MACADDRESS+",sim number = "+DeviceInfo.SIMNUM+",system language = "+language;
        }catch(Exception e){
        }
        Log.i("debugTrace", " , "+syMsg);
        sbfSi.append(" , "+syMsg);
        // The battery value is appended with a percent sign as returned, whatever its form.
        String battery = SipUAApp.getInstance().getBatterySize();
        Log.i("debugTrace", "battery size = "+battery+"%");
        sbfSi.append(",battery size = "+battery+"%");

        //用于返回网络信号类型
        String single = getCurrentSingle();
        Log.i("debugTrace", "net work single = "+single);
        sbfSi.append(",net work single = "+single);
        if(netConnected){
            Log.i("debugTrace", "net work connected");
            sbfSi.append(",net work connected");
            stringBuffer.append("网络已连接");
        }else{
            Log.i("debugTrace", "net work disconnected");
            sbfSi.append(",net work disconnected");
            stringBuffer.append("网络已断开");
        }
        WifiManager wifiManager = (WifiManager) SipUAApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
        // When Wi-Fi is on, the SSID is reported whether or not a connection exists.
        if(wifiManager.isWifiEnabled()){
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            int netWorkid =  wifiInfo.getNetworkId();
            Log.i("debugTrace","wifi enabled, connect ssid = " + ssid+", network id = "+netWorkid);
            sbfSi.append(",wifi enabled--> connect ssid = "+ssid);
            stringBuffer.append("WIFI已打开");
        }else{
            Log.i("debugTrace", "wifi disabled");
            sbfSi.append(",wifi disabled");
            stringBuffer.append("WIFI未打开");
        }
        //测试蓝牙
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter, as on devices without Bluetooth, is reported as disabled.
        boolean bluetoothEnable = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        if(bluetoothEnable){
            Log.i("debugTrace", "bluetooth enabled");
            sbfSi.append(",bluetooth enabled");
            stringBuffer.append(",蓝牙已开启");
        }else{
            Log.i("debugTrace", "bluetooth disabled");
            sbfSi.append(",bluetooth disabled");
            stringBuffer.append(",蓝牙未开启");
        }
        //测试GPS
        LocationManager locationManager = (LocationManager) SipUAApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location is not considered.
        boolean gpsEnable = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if(gpsEnable){
            Log.i("debugTrace", "GPS enabled");
            sbfSi.append(",GPS enabled");
            stringBuffer.append(",GPS已开启");
        }else{
            Log.i("debugTrace", "GPS disabled");
            sbfSi.append(",GPS disabled");
            stringBuffer.append(",GPS未开启");
        }

        String strMsg = onOutputAccounts();
        Log.i("debugTrace", ", "+strMsg);
        sbfSi.append(", "+strMsg);
        Log.i("debugTrace", "end output");

        // Only sbfSi is returned; the Chinese summary in stringBuffer does not reach the caller.
        return sbfSi.toString();
    }

    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // Looks up a fixed package name with no flags; any exception is printed and leaves the
            // version as "".
            PackageInfo pi=context.getPackageManager().getPackageInfo("com.ralrebex.sipua", 0);
            versionName=pi.versionName;
            // A null or empty versionName gives "", so callers never receive null.
            if(TextUtils.isEmpty(versionName)){
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * If Wi-Fi is off or not connected, the mobile label is used only when a SIM is present and
     * mobile data is connected, and "signal_unknow" otherwise. With Wi-Fi connected, codes 1 to 3
     * map to Wi-Fi labels. Any other code falls back to the mobile label whenever a SIM exists,
     * even without a mobile connection; for example, code 4 with a SIM gives a signal_* value.
     */
    private String getCurrentSingle(){
        String levelTitle = "signal_unknow";
        boolean wifiEnabled = SystemService.isWifiEnabled();
        boolean wifiConnected = SystemService.isWifiConnected();
        if(!wifiEnabled || !wifiConnected){
            if(SystemService.existSim() && SystemService.isMobileConnected()){
                levelTitle = get3GSignalString();
            }
            return levelTitle;
        }
        int single = SipUAApp.getInstance().getWifiSingleType();
        if(1 == single){
            levelTitle = "wifi_signal_great";
        }else if(2 == single){
            levelTitle = "wifi_signal_good";
        }else if(3 == single){
            levelTitle = "wifi_signal_moderate";
        }else{
            if(SystemService.existSim()){
                levelTitle = get3GSignalString();
            }
        }
        return levelTitle;
    }

    private String get3GSignalString(){
        // Codes 1 to 4 map from great to poor; any other code stays "signal_unknow".
        int single = SipUAApp.getInstance().getSingleType();
        String title = "signal_unknow";
        if(single == 1){
            title = "signal_great";
        }else if(single == 2){
            title = "signal_good";
        }else if(single == 3){
            title ="signal_moderate";
        }else if(single == 4){
            title ="signal_poor";
        }
        return title;
    }

    /**
     * 根据传递过来的flag值的，设定wifi的开启和关闭
     * @param flag
     */
    private void controlWifi(String flag){
        DeviceWifiManager deviceWifiManager=new DeviceWifiManager(SipUAApp.getAppContext());
        // Only "close" and "open" are handled; any other flag sets no result data.
        if(!TextUtils.isEmpty(flag)&&"close".equals(flag)){
            if(deviceWifiManager.isenbale())
            {
                deviceWifiManager.closeWifi();
            }
            Log.i("debugTrace", "WIFI CLOSED !");
            this.setResultData("\n\n"+"WIFI CLOSED !");
        }else if(!TextUtils.isEmpty(flag)&&"open".equals(flag)){
            // With an SSID and Wi-Fi off, Wi-Fi is switched on and a thread waits 1 s, then calls
            // wifiContect every 150 ms until it returns true, with no cap on attempts. With Wi-Fi
            // already on, one attempt is made inline. In both cases the "Connected" result text is
            // set before any background attempts finish.
            if(!TextUtils.isEmpty(ssid)){
                if(!deviceWifiManager.isenbale())
                {
                    deviceWifiManager.openWifi();
                    // 打开wifi后反复尝试连接，直到连接成功
                    new Thread() {
                        public void run() {
                            try{
                                sleep(SLEEPTIME/5);
                            }catch (InterruptedException e){
                                e.printStackTrace();
                            };
                            while (!wifiContect()) {
                                System.out.println("wifidebug false");
                                try{
                                    sleep(150);
                                }catch(InterruptedException e){
                                    e.printStackTrace();
                                }
                            }
                            System.out.println("wifidebug true");
                        };
                    }.start();

                }else{
                    wifiContect();
                }
                Log.i("debugTrace", "WIFI Connected !");
                this.setResultData("\n\n"+"WIFI Connected !"+"\n");
            }else{
                // Without a stored SSID, the open action only turns Wi-Fi on and reports "WIFI
                // Opened !".
                if(!deviceWifiManager.isenbale())
                {
                    deviceWifiManager.openWifi();
                }
                this.setResultData("\n\n"+"WIFI Opened !"+"\n");
            }
            Log.i("debugTrace", "WIFI Connected !");
        }
    }

    /**
     * 连接wifi，返回是否连接成功
     * @return
     */
    private boolean wifiContect(){
        // Uses the static ssid, password and pwtype, so the result depends on the last ENABLE
        // broadcast; it returns whatever contect reports.
        boolean flay=false;
        Log.i("debugTrace","ssid = " + ssid);
        DeviceWifiManager deviceWifiManager=new DeviceWifiManager(SipUAApp.getAppContext());
        flay=deviceWifiManager.contect(ssid, password, pwtype);
        if(!flay)
        {
            String result= "Wifi CONTECT FAILURE!";
            Log.i("debugTrace", result);
        }
        return flay;
    }

    /**
     * 删除指定SSID
     * @param wifiSSID
     */
    private void removeSSID(String wifiSSID) {

        // An empty or null SSID is only logged and nothing is removed.
        if(TextUtils.isEmpty(wifiSSID))
        {
            Log.i("debugTrace", "removeSSID wifiSSID = NUll");
        }else

        {
            Log.i("debugTrace", "removeSSID wifiSSID = " + wifiSSID);
            WifiManager mWifiManager = (WifiManager) SipUAApp.getAppContext().getSystemService(Context.WIFI_SERVICE);

            List<WifiConfiguration> wifiConfigurationList = mWifiManager.getConfiguredNetworks();
            // getConfiguredNetworks can return null; null and an empty list both end the method
            // early.
            if (wifiConfigurationList == null || wifiConfigurationList.size() == 0)
                return;

            for (int i = 0; i < wifiConfigurationList.size(); i++) {

                WifiConfiguration wifiConfiguration = wifiConfigurationList.get(i);
                // Saved configurations hold SSIDs in double quotes, so "home" is compared as
                // "\"home\"". Every matching entry is removed, and the configuration is saved
                // after each removal.
                if (wifiConfiguration.SSID != null && wifiConfiguration.SSID.equals("\"" + wifiSSID + "\"")) {
                    mWifiManager.removeNetwork(wifiConfiguration.networkId);
                    mWifiManager.saveConfiguration();
                    Log.i("debugTrace", "removeSSID saveConfiguration");
                }
            }
        }
    }
}
