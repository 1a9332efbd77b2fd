/*
 * Decides at startup whether the device's SIM card and handset match the identifiers saved in
 * preferences, then either starts SIP registration directly or fetches configuration through
 * AutoConfigManager. startRegister runs fetchInfo on a new thread. fetchInfo calls fetchLocalInfo,
 * which reads TelephonyManager and Wi-Fi data into the static DeviceInfo fields and sets
 * isSameSimCard and isSameHandset from comparisons with the stored values. The branch taken also
 * depends on the CMS-requested flag in SharedPreferencesUtil, and fetchConfig reads the device
 * data again, with waits, before handing off to AutoConfigManager.
 */
package com.ralrebex.sipua.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.sipua.ui.splash.SplashActivity;

import org.dratevan.tools.MyLog;

public class CmsLogin {
	
	private static final String TAG = CmsLogin.class.getSimpleName();
	public static final String LC_PHONENUM = "localphoneNum";//保存本地手机号码
	public static final String LC_SIMNUM = "localsimnum";//保存本地SIM卡卡号
	public static final String LC_IMSI = "localimsi";//保存本地IMSI
	public static final String LC_IMEI = "localimei";//保存本地IMEI
	public static final String LC_MACADDRESS = "localmacaddress";//保存本地Macaddress
	private Context mContext;
	private AutoConfigManager mAutoConfigManager;
	
	public CmsLogin(Context context, AutoConfigManager autoConfigManager) {
		mContext = context;
		mAutoConfigManager = autoConfigManager;
	}
	
    /**
     * With count 0 the SIM data is read once; with count n it is read n times, each after a 1 s
     * sleep, so fetchLocalInfo(10) blocks for about 10 s and keeps the last read. An interrupt is
     * logged and the loop goes on.
     */
    private void fetchLocalInfo(int count) {
		TelephonyManager mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// With no ready SIM, the DeviceInfo SIM fields keep whatever they held before and the SIM
		// counts as different; the handset data below is read in every case.
		if (checkSimCardState(mTelephonyManager)) {
			if (count == 0) {
				getSimCardInfo(mTelephonyManager);
			} else {
				for (int i = 0; i < count; i++) {
					try {
						Thread.sleep(1000);
						getSimCardInfo(mTelephonyManager);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			Logger.info("CmsLogin", "DeviceInfo.SIMNUM = %s", DeviceInfo.SIMNUM);
			Logger.info("CmsLogin", "DeviceInfo.IMSI = %s", DeviceInfo.IMSI);
			if (isTheSameSimCard(mContext, DeviceInfo.SIMNUM, DeviceInfo.IMSI)) {
				DeviceInfo.isSameSimCard = true;
			} else {
				DeviceInfo.isSameSimCard = false;
			}
			MyLog.i(TAG, "当前手机sim卡信息：DeviceInfo.PHONENUM >>" + DeviceInfo.PHONENUM
			+"\r\nDeviceInfo.SIMNUM ICCId >>" + DeviceInfo.SIMNUM
			+"\r\nDeviceInfo.IMSI IMSI >>" + DeviceInfo.IMSI);
		} else {
			DeviceInfo.isSameSimCard = false;
		}
		getHandsetInfo(mTelephonyManager);
		if (isTheSameHandset(mContext)) {
			DeviceInfo.isSameHandset = true;
		} else {
			DeviceInfo.isSameHandset = false;
		}
	}
    
    /**
     * Only SIM_STATE_READY counts as present, so a locked or not-yet-ready card is treated the
     * same as an absent one.
     */
    private static boolean checkSimCardState(TelephonyManager mTelephonyManager) {
    	boolean isSimCardExist;
    	switch (mTelephonyManager.getSimState()) 
		{ 
			case TelephonyManager.SIM_STATE_ABSENT: 
				isSimCardExist = false; 
				break; 
			case TelephonyManager.SIM_STATE_READY: 
				isSimCardExist = true; 
				break; 
			case TelephonyManager.SIM_STATE_UNKNOWN: 
				isSimCardExist = false; 
				break; 
			default: 
				isSimCardExist = false; 
		} 
    	return isSimCardExist;
    }
    
    private static void getSimCardInfo(TelephonyManager mTelephonyManager) {
    	DeviceInfo.PHONENUM = mTelephonyManager.getLine1Number();
		// Every "+86" in the number is removed by replace, not only the leading one, e.g.
		// "+861234" becomes "1234".
		if (DeviceInfo.PHONENUM != null && DeviceInfo.PHONENUM != "" && DeviceInfo.PHONENUM.startsWith("+86")) {
			DeviceInfo.PHONENUM = DeviceInfo.PHONENUM.replace("+86", "");
		}
		DeviceInfo.SIMNUM = mTelephonyManager.getSimSerialNumber();
		DeviceInfo.IMSI = mTelephonyManager.getSubscriberId();
    }
    
    private void getHandsetInfo(TelephonyManager mTelephonyManager) {
    	DeviceInfo.IMEI = mTelephonyManager.getDeviceId();
		DeviceInfo.MACADDRESS = getLocalMacAddress();
		MyLog.i(TAG, "当前手机设备信息： DeviceInfo.IMEI IMEI >>" + DeviceInfo.IMEI
		+"\r\n DeviceInfo.MACADDRESS MACADDRESS >>" + DeviceInfo.MACADDRESS);
    }

	/**
	 * Returns the Wi-Fi MAC without colons, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a
	 * null or empty address gives "".
	 */
	private String getLocalMacAddress() {  
        WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo info = wifi.getConnectionInfo();  
        String macAddr = info.getMacAddress();
        if(macAddr != null && !macAddr.equals("")) {
			if(macAddr.contains(":")) {
				macAddr = macAddr.replaceAll(":", "");
			}
		} else {
			macAddr = "";
		}
        return macAddr;
    }
	
	/**
	 * A match on either the stored IMEI or the stored MAC is enough. A stored value that is empty
	 * or the text "null" is skipped, so with nothing saved the result is false.
	 */
	public boolean isTheSameHandset(Context context) {
		SharedPreferences settings = context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);  
    	String lcImei = settings.getString(LC_IMEI, "");
    	String lcMacaddress = settings.getString(LC_MACADDRESS, "");
    	if(lcImei != null && !lcImei.equals("") && !lcImei.equalsIgnoreCase("null")) {
    		if(lcImei.equals(DeviceInfo.IMEI)) {
    			return true;
    		}
    	}
    	if(lcMacaddress != null && !lcMacaddress.equals("") && !lcMacaddress.equalsIgnoreCase("null")) {
			if(lcMacaddress.equals(DeviceInfo.MACADDRESS)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是保存记录中的手机卡
	 */
	public boolean isTheSameSimCard(Context context, String simNum, String imsi)
    {
    	SharedPreferences settings = context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);  
    	if(simNum != null && !simNum.equals("") && !simNum.equalsIgnoreCase("null")) {
    		String lcSimNum = settings.getString(LC_SIMNUM, "");
    		if(!lcSimNum.equals(null) && !lcSimNum.equals("")) {
    			if(lcSimNum.equals(simNum)) {
    				return true;
    			}
    		}
    	}
    	
    	if(imsi != null && !imsi.equals("") && !imsi.equalsIgnoreCase("null")) {
    		String lcIMSI = settings.getString(LC_IMSI, "");
    		if(!lcIMSI.equals(null) && !lcIMSI.equals("")) {
    			if(lcIMSI.equals(imsi)) {
    				return true;
    			}
    		}
    	}
    	return false;
	}
	
	/**
	 * Runs on a worker thread because the flow reads telephony data and, through fetchConfig, may
	 * sleep for about 10 s.
	 */
	public void startRegister() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetchInfo();
			}
		}).start();
	}

	/**
	 * 开始登录
	 */

	public void fetchInfo() {
		// A single read without waiting, so both match flags are set before the branches below use
		// them.
		fetchLocalInfo(0);
    	SharedPreferences settings = mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		Logger.info(TAG, "DeviceInfo.isSameSimCard = %s", DeviceInfo.isSameSimCard);
		Logger.info(TAG, "DeviceInfo.isSameHandset = %s", DeviceInfo.isSameHandset);
        if(DeviceInfo.isSameSimCard){	
			if(DeviceInfo.isSameHandset){
				// When both SIM and handset match, the saved identifiers replace the ones just
				// read, and all later code uses the stored values.
				DeviceInfo.PHONENUM = settings.getString(LC_PHONENUM, "");
				DeviceInfo.SIMNUM = settings.getString(LC_SIMNUM, "");
				DeviceInfo.IMSI = settings.getString(LC_IMSI, "");
				DeviceInfo.IMEI = settings.getString(LC_IMEI, "");
				DeviceInfo.MACADDRESS = settings.getString(LC_MACADDRESS, "");
				MyLog.i(TAG, "非首次登陆（同一张sim卡装在同一部手机上）"+"\r\nDeviceInfo.PHONENUM>>"+ DeviceInfo.PHONENUM
						+"\r\nDeviceInfo.SIMNUM ICCId>>" + DeviceInfo.SIMNUM + "\r\nDeviceInfo.IMSI IMSI>>" + DeviceInfo.IMSI
						+"\r\nDeviceInfo.IMEI IMEI >>" + DeviceInfo.IMEI + "\r\nDeviceInfo.MACADDRESS MACADDRESS >>" + DeviceInfo.MACADDRESS);
				boolean requestResult = SharedPreferencesUtil.getCMSRequestedResult();
				Logger.info(TAG, "The same SIM card, the same terminal, requestResult = %s", requestResult);
				if (requestResult) {
					Logger.info(TAG, "The same SIM card, the same terminal, Direct SIP registration");
					// Skips the configuration fetch only because an earlier CMS request was
					// recorded as successful.
					SplashActivity.getInstance().register();
				} else {
					Logger.info(TAG, "The same SIM card,the same terminal, Access to CMS failed.");
					fetchConfig();
				}
			}else{//换手机
				Logger.info(TAG, "Not the same terminal, access to CMS");
				fetchConfig();
			}
		}else if(DeviceInfo.isSameHandset){// 同一部手机：设备信息直接从本地读取
			DeviceInfo.IMEI = settings.getString(LC_IMEI, "");
			DeviceInfo.MACADDRESS = settings.getString(LC_MACADDRESS, "");
			MyLog.i(TAG, "非首次登录（同一部手机）"+"\r\nDeviceInfo.IMEI IMEI>>"+ DeviceInfo.IMEI
					+"\r\nDeviceInfo.MACADDRESS MACADDRESS>>" + DeviceInfo.MACADDRESS);
			if(mAutoConfigManager != null) {
				// Runs before the flag check and only when a manager was supplied.
				mAutoConfigManager.saveLocalconfig();
			}
			boolean requestResult = SharedPreferencesUtil.getCMSRequestedResult();
			Logger.info(TAG, "requestResult = %s", requestResult); 
			if (requestResult) {
				Logger.info(TAG, "CMS has been accessed successfully, direct SIP registration.");
				SplashActivity.getInstance().register();
			} else {
				Logger.info(TAG, "Same terminal, Access to CMS failed.");
				fetchConfig();
			}
		} else {
			// Neither the SIM nor the handset matches the saved records, so configuration is
			// always fetched.
			Logger.info(TAG, "Access to CMS");
			fetchConfig();
		}
	}
    
    /**
     * cms登录去配置，去注册
     */
    private void fetchConfig() {
    	// Without a manager, nothing happens here, so fetchInfo ends with neither registration nor
    	// a configuration fetch.
    	if(mAutoConfigManager != null) {
    		// Re-reads the device data over about 10 s, which overwrites any identifiers fetchInfo
    		// restored from preferences and recomputes both match flags before the fetch.
    		fetchLocalInfo(10);
    		mAutoConfigManager.fetchConfig();
    	}
    }
}
