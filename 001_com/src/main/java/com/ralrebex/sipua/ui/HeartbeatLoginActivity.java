/*
 * Re-login coordinator, held as one eagerly created instance, that reconnects the SIP engine after
 * a heartbeat failure. postLogin and postCmsLogin record why a login is needed in DeviceInfo flags
 * and post the shared AutoLoginRunner on the main-thread handler, either at once or after 20
 * seconds. The runner asks AutoConfigManager for configuration, picking a mode from the network
 * type, and sends results to LoginActivity when one exists, else to this object. On success the
 * callbacks start the engine, and on a timeout or parse failure they schedule another delayed
 * attempt. fetchLocalInfo separately copies SIM and handset identifiers into DeviceInfo.
 */
package com.ralrebex.sipua.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.IAutoConfigListener;
import com.ralrebex.sipua.welcome.LoginActivity;
import com.ralrebex.utils.Systems;

import org.dratevan.tools.MyLog;

public class HeartbeatLoginActivity implements IAutoConfigListener {

    private TelephonyManager manager;
    private static HeartbeatLoginActivity sInstance = new HeartbeatLoginActivity();
    //记录重连次数
    private int mReconnectCount = 0;

    public static HeartbeatLoginActivity getDefault() {
        return sInstance;
    }

    /**
     * The argument picks which flag is raised: true marks a heartbeat timeout, false the
     * unencrypted-login case; the engine is halted before the new attempt is queued.
     */
    public void postLogin(boolean is) {
        if (is) {
            DeviceInfo.LOGIN_HEARTBEAT_TIMEOUT = true;
        } else{
            DeviceInfo.LOGIN_UNENCRYPTED_FLAG = true;
        }
        Receiver.engine(SipUAApp.mContext).halt();
        // Pending posts of the runner are removed first so that at most one login attempt waits in
        // the queue.
        removeLoginRunner();
        SipUAApp.getMainThreadHandler().post(mAutoLoginRunner);
    }

    public void postCmsLogin() {
        DeviceInfo.LOGIN_HEARTBEAT_TIMEOUT = true;
        removeCmsLoginRunner();
        // The delay is 20 * 1000 = 20000 ms; because the same runner object is removed first,
        // repeated failures push the retry back instead of stacking attempts.
        SipUAApp.getMainThreadHandler().postDelayed(mAutoLoginRunner, 20 * 1000);
    }

    public void removeLoginRunner() {
        SipUAApp.getMainThreadHandler().removeCallbacks(mAutoLoginRunner);
    }

    public void removeCmsLoginRunner() {
        SipUAApp.getMainThreadHandler().removeCallbacks(mAutoLoginRunner);
    }

    /**
     * The branch is chosen from DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN when the runner executes, not
     * when it is posted: auto mode calls fetchConfig, the other path calls getConfig.
     */
    private class AutoLoginRunner implements Runnable {

        @Override
        public void run() {
            if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
                autoLogin();
            } else {
                manualLogin();
            }
        }

        public void onPostRun(){
            mReconnectCount++;
        }
    }

    final AutoLoginRunner mAutoLoginRunner = new AutoLoginRunner();
    private void manualLogin() {
        AutoConfigManager ac = new AutoConfigManager(SipUAApp.getAppContext());
        // Results go to the login screen while it exists so it can react to them; otherwise this
        // object's callbacks handle them.
        if (LoginActivity.getInstance() != null ) {
            ac.setOnFetchListener(LoginActivity.getInstance());
        } else {
            ac.setOnFetchListener(this);
        }
        // On mobile data the active APN decides the mode: 0 for the one hard-coded APN name,
        // compared ignoring case, and 1 for any other; non-mobile networks always use mode 1.
        if (StateChecker.is3G(SipUAApp.getAppContext())) {

            ConnectivityManager conn = (ConnectivityManager)SipUAApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            String apn = conn.getActiveNetworkInfo().getExtraInfo();
            MyLog.e("heartbeat_dev1", "HeartbeatLogin----接入点：" + apn);
            if ("GZJSR.WXSC.GDAPN".equalsIgnoreCase(apn)) {
                MyLog.e("heartbeat_dev1", "HeartbeatLogin----配置apn接入点");
                ac.getConfig(0, false);
            } else {
                MyLog.e("heartbeat_dev1", "HeartbeatLogin----mobile下去请求");
                ac.getConfig(1, false);
            }

        } else {
            ac.getConfig(1, false);
            MyLog.e("heartbeat_dev1", "HeartbeatLogin----wifi接入点");
        }
    }

    private void autoLogin() {
        AutoConfigManager ac = new AutoConfigManager(SipUAApp.getAppContext());
        // Same listener and mode selection as manualLogin, but through fetchConfig.
        if (LoginActivity.getInstance() != null ) {
            ac.setOnFetchListener(LoginActivity.getInstance());
        } else {
            ac.setOnFetchListener(this);
        }
        if (StateChecker.is3G(SipUAApp.getAppContext())) {
            ConnectivityManager conn = (ConnectivityManager)SipUAApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            String apn = conn.getActiveNetworkInfo().getExtraInfo();
            MyLog.e("heartbeat_dev1", "HeartbeatLogin------接入点：" + apn);
            if ("GZJSR.WXSC.GDAPN".equalsIgnoreCase(apn)) {
                MyLog.e("heartbeat_dev3", "HeartbeatLogin-----配置apn接入点");
                ac.fetchConfig(0, false);
            } else {
                ac.fetchConfig(1, false);
            }
        } else {
            ac.fetchConfig(1, false);
        }
    }

    @Override
    public void AccountDisabled() {
    }

    @Override
    public void FetchConfigFailed() {
    }

    @Override
    public void TimeOut() {
        postCmsLogin();
    }

    @Override
    public void ParseConfigOK() {
        login();
    }

    @Override
    public void parseFailed() {
       postCmsLogin();
    }

    private void login() {

        // The server and port are read only for the log lines below.
        AutoConfigManager mAM = new  AutoConfigManager(SipUAApp.getAppContext());
        String ser = mAM.fetchLocalServer();
        String  Port = mAM.fetchLocalPort();

        MyLog.e("heartbeat_dev2", "ip-------" +ser);
        MyLog.e("heartbeat_dev2", "port-------" + Port);

        // The first success creates the engine through Receiver.engine; later successes restart
        // the existing engine.
        if (Receiver.mSipdroidEngine == null) {
            Receiver.engine(SipUAApp.getAppContext());
        } else {
            Receiver.mSipdroidEngine.StartEngine();
        }
    }

    private void showToast() {
        SipUAApp.getMainThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(SipUAApp.mContext, R.string.login_error_notify, Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void fetchLocalInfo() {

        // Stored in the field because getSimCardInfo reads it, so it must be set before that call.
        manager = (TelephonyManager)SipUAApp.mContext.getSystemService(Context.TELEPHONY_SERVICE);

        boolean isMatch = checkSimCardState(manager);
        if(isMatch) {
            getSimCardInfo();
            MyLog.i("heartbeat_dev2", "当前手机sim卡信息：DeviceInfo.PHONENUM >>" + DeviceInfo.PHONENUM + "\r\n"
                    + "DeviceInfo.SIMNUM ICCId >>" + DeviceInfo.SIMNUM + "\r\n" + "DeviceInfo.IMSI IMSI >>" + DeviceInfo.IMSI);
        } else {
            // Without a ready SIM the SIM identifiers keep their old values and the same-card flag
            // is cleared; handset info is still gathered below.
            DeviceInfo.isSameSimCard = false;
        }
        getHandsetInfo();

    }

    private boolean checkSimCardState(TelephonyManager manager) {
        boolean simIsReady = false;
        int simState = manager.getSimState();
        // Only SIM_STATE_READY yields true; unknown, absent, PIN- or PUK-locked, network-locked
        // and any other state all return false.
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                simIsReady = false;
                break;

            case TelephonyManager.SIM_STATE_ABSENT:
                break;

            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                break;

            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                break;

            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                break;

            case TelephonyManager.SIM_STATE_READY:
                simIsReady = true;
                break;

            default:
                break;
        }

        return simIsReady;
    }

    @SuppressLint("MissingPermission")
    private void getSimCardInfo(){

        // Exceptions from the telephony calls are caught and ignored, so fields assigned before a
        // failure keep their new values and later ones keep their old ones.
        try{

            DeviceInfo.PHONENUM = manager.getLine1Number();//获取本机手机号码
            // A leading country code is dropped, so "+8612345" becomes "12345".
            if(DeviceInfo.PHONENUM != null && DeviceInfo.PHONENUM != "" && DeviceInfo.PHONENUM.startsWith("+86")){
                DeviceInfo.PHONENUM = DeviceInfo.PHONENUM.replace("+86", "");
            }
            DeviceInfo.SIMNUM = manager.getSimSerialNumber();//获取手机唯一串号iccid
            DeviceInfo.IMSI = manager.getSubscriberId();//获取手机imsi

        }catch(Exception e){

            e.toString();
        }

    }

    private void getHandsetInfo(){

        try{
            DeviceInfo.IMEI = Systems.getThid(Receiver.mContext);
            DeviceInfo.MACADDRESS = getLocalMacAddress();

        }catch(Exception e){

            e.toString();
        }

    }

    private String getLocalMacAddress() {

        String macAddress = "";
        WifiManager wifi = (WifiManager) SipUAApp.mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        macAddress = info.getMacAddress();
        // Colons are stripped, so "aa:bb:cc:dd:ee:ff" yields "aabbccddeeff"; a null or empty
        // address yields "".
        if(macAddress!=null && !macAddress.equals("")){

            if(macAddress.contains(":")){

                return macAddress.replaceAll(":", "");

            }

            return macAddress;

        }

        return "";

    }
}
