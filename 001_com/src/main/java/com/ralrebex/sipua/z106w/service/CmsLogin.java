/*
 * Decides at startup whether this device can reuse its saved SIP identity or must fetch
 * configuration again. fetchLocalInfo reads SIM values (phone number, ICCID, IMSI) and handset
 * values (IMEI, Wi-Fi MAC) from the system into DeviceInfo's static fields. The two isTheSame
 * methods compare these with the saved preference values to set DeviceInfo.isSameSimCard and
 * isSameHandset. fetchInfo branches on these flags and on the saved CMS request result: it either
 * calls register on Z106WMainActivity or goes through fetchConfig, which rereads the device values
 * before asking AutoConfigManager. startRegister runs all of this off the calling thread.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.ui.Z106WMainActivity;

import org.dratevan.tools.MyLog;

/**
 * At startup, checks whether the SIM and handset match the values saved in
 * "com.ralrebex.sipua_preferences". It then registers SIP directly or fetches config through
 * AutoConfigManager.
 */
public class CmsLogin {

	private static final String TAG = CmsLogin.class.getSimpleName();
	private Context mContext;
	private AutoConfigManager mAutoConfigManager;
	/**
	 * Preference keys whose saved values are compared with, and restored into, DeviceInfo.
	 */
	public static final String LC_PHONENUM = "localphoneNum";
	public static final String LC_SIMNUM = "localsimnum";
	public static final String LC_IMSI = "localimsi";
	public static final String LC_IMEI = "localimei";
	public static final String LC_MACADDRESS = "localmacaddress";
	
	public CmsLogin(Context mContext,AutoConfigManager autoConfigManager) {
		this.mContext = mContext;
		this.mAutoConfigManager = autoConfigManager;
	}
	
	/**
	 * time is the number of one-second polls of the SIM values, and 0 means a single read with no
	 * delay. Each poll overwrites the previous one, so only the last read counts, and an
	 * interrupted poll skips its read. Handset values are read whatever the SIM state.
	 */
	private void fetchLocalInfo(int time) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Without a ready SIM the SIM fields keep whatever they held before, and the card is
		// treated as different.
		if (!checkSimCardState(telephonyManager)) {
			/* 无可用的sim卡 */
			DeviceInfo.isSameSimCard = false;
		} else {
			/* 有可用的sim卡 */
			if (time == 0) {
				getSimCardInfo(telephonyManager);
			} else {
				for (int i = 0; i < time; i++) {
					try {
						Thread.sleep(1000);
						getSimCardInfo(telephonyManager);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
			/* 与保存再sharedpreferences中的是同一张sim卡 */
			if (isTheSameSimCard(mContext, DeviceInfo.SIMNUM, DeviceInfo.IMSI)) {
				DeviceInfo.isSameSimCard = true;
			} else {
				DeviceInfo.isSameSimCard = false;
			}
			MyLog.i(TAG, "\ufffd\ufffd\u01f0\ufffd\u05bb\ufffdsim\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffdDeviceInfo.PHONENUM >>"
					+ DeviceInfo.PHONENUM + "\r\nDeviceInfo.SIMNUM ICCId >>"
					+ DeviceInfo.SIMNUM + "\r\nDeviceInfo.IMSI IMSI >>"
					+ DeviceInfo.IMSI);
		}
		
		getHandsetInfo(telephonyManager);
		if (isTheSameHandset(mContext)) {
			DeviceInfo.isSameHandset = true;
		} else {
			DeviceInfo.isSameHandset = false;
		}
		
	}


	/**
	 * 检测SIM卡状态的方法
	 * 
	 * @param telephonyManager
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static boolean checkSimCardState(TelephonyManager telephonyManager) {
		// Only SIM_STATE_READY counts as usable. Every other state, including ones not listed,
		// falls through to false.
		switch (telephonyManager.getSimState()) {

		case TelephonyManager.SIM_STATE_READY:
			// SIM卡状态状态正常
			return true;

		case TelephonyManager.SIM_STATE_ABSENT:
			// SIM卡状态是不存在
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			// SIM卡状态被要求使用PIN锁定
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			// SIM卡状态被要求使用PUK锁定
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			// SIM卡状态是被网络锁定
		case TelephonyManager.SIM_STATE_UNKNOWN:
			// SIM卡状态是未知的
		default:
			return false;
		}
	}

	/**
	 * 获取SIM卡的信息
	 * 
	 * @param telephonyManager
	 */
	private static void getSimCardInfo(TelephonyManager telephonyManager) {
		DeviceInfo.PHONENUM = telephonyManager.getLine1Number();
		if (DeviceInfo.PHONENUM != null && DeviceInfo.PHONENUM != ""
				&& DeviceInfo.PHONENUM.startsWith("+86")) {
			// Strips the country prefix: for example, "+8613800000000" becomes "13800000000".
			DeviceInfo.PHONENUM = DeviceInfo.PHONENUM.replace("+86", "");
		}
		DeviceInfo.SIMNUM = telephonyManager.getSimSerialNumber();
		DeviceInfo.IMSI = telephonyManager.getSubscriberId();
	}

	/**
	 * 获取设备的信息
	 * 
	 * @param telephonyManager
	 */
	private void getHandsetInfo(TelephonyManager telephonyManager) {
		DeviceInfo.IMEI = telephonyManager.getDeviceId();
		DeviceInfo.MACADDRESS = getLocalMacAddress();
		MyLog.i(TAG, "\ufffd\ufffd\u01f0\ufffd\u05bb\ufffd\ufffd\u8c78\ufffd\ufffd\u03e2\ufffd\ufffd DeviceInfo.IMEI IMEI >>" + DeviceInfo.IMEI
				+ "\r\n DeviceInfo.MACADDRESS MACADDRESS >>"
				+ DeviceInfo.MACADDRESS);
	}
	
	private String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		
		String defaultMac = info.getMacAddress();
		// A missing address becomes "", and colons are removed, so "00:11:22:33:44:55" is stored
		// as "001122334455".
		if (defaultMac == null || defaultMac.equals("")) {
			defaultMac = "";
		} else if (defaultMac.contains(":")) {
			defaultMac = defaultMac.replaceAll(":", "");
		}

		return defaultMac;

	}

	/**
	 * 判断本地的手机的相关信息是否是同一部手机的相关信息
	 * 从SharedPreferences(自己认为的本地)与从设备获得的IMEI......的相关信息进行比较
	 * @return boolean变量
	 * 
	 */
	public boolean isTheSameHandset(Context mContext) {
		boolean DevicesState = false;
		SharedPreferences settings = mContext.getSharedPreferences(
				"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);// 创建preferences对象
		String sharedIMEI = settings.getString(LC_IMEI, "");
		String sharedMACADDRESS = settings.getString(LC_MACADDRESS, "");

		if (sharedIMEI == null || sharedIMEI.equals("")
				|| sharedIMEI.equalsIgnoreCase("null")) {
		} else if (sharedIMEI.equals(DeviceInfo.IMEI)) {
			DevicesState = true;
		}
		if (sharedMACADDRESS == null || sharedMACADDRESS.equals("")
				|| sharedMACADDRESS.equalsIgnoreCase("null")) {
		} else if (sharedMACADDRESS.equals(DeviceInfo.MACADDRESS)) {
			DevicesState = true;
		}
		return DevicesState;
	}

	/**
	 * 判断本地的SIM卡是否是同一张手机卡,只能作一个大概的参考（和用户无关）
	 * 传入的实际的Iccid号与savedIccid号进行比较
	 * @param mContext
	 * @param realIccid
	 * @param realImsi
	 * @return
	 */
	public boolean isTheSameSimCard(Context mContext, String realIccid,
			String realImsi) {
		boolean simState = false;
		// sharedpreferences读取SIMIccid的相关信息
		SharedPreferences settings = mContext.getSharedPreferences(
				"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);// 创建preferences对象
		if (realIccid == null || realIccid.equals(""))
			;
		else if (realIccid.equalsIgnoreCase("null")) {
		} else {
			String savedIccid = settings.getString(LC_SIMNUM, "");
			if (savedIccid.equals(null) || savedIccid.equals("") ) {
			} else if ( savedIccid.equals(realIccid) ) {
				simState = true;
				return simState;
			}
		}

		// 空的没参考意义
		if (realImsi == null || realImsi.equals("")) {
		} else if (realImsi.equalsIgnoreCase("null")) {
		} else {
			String keepImsi = settings.getString(LC_IMSI, "");
			if (keepImsi.equals(null)|| keepImsi.equals("") ) {
			} else if ( keepImsi.equals(realImsi) ) {
				simState = true;
				return simState;
			}
		}

		return simState;

	}

	/**
	 * 登陆
	 */
	
	public void fetchInfo() {
		fetchLocalInfo( 0 );

		SharedPreferences sharedPreferences = mContext
				.getSharedPreferences("com.ralrebex.sipua_preferences",
						Context.MODE_PRIVATE);

		 Logger.info(TAG, "DeviceInfo.isSameSimCard = %s" , DeviceInfo.isSameSimCard );
		 Logger.info(TAG, "DeviceInfo.isSameHandset = %s" , DeviceInfo.isSameHandset );

		if ( DeviceInfo.isSameSimCard )
		{
			if (DeviceInfo.isSameHandset)
			{ 
				// 赋值
				DeviceInfo.PHONENUM = sharedPreferences.getString(
						LC_PHONENUM, "");
				DeviceInfo.SIMNUM = sharedPreferences.getString(LC_SIMNUM,
						"");
				DeviceInfo.IMSI = sharedPreferences.getString(LC_IMSI, "");
				DeviceInfo.IMEI = sharedPreferences.getString(LC_IMEI, "");
				DeviceInfo.MACADDRESS = sharedPreferences.getString(
						LC_MACADDRESS, "");
				
				MyLog.i(TAG, "\ufffd\ufffd\ufffd\u05f4\u03b5\ufffd\u00bd\ufffd\ufffd\u036c\u04bb\ufffd\ufffdsim\ufffd\ufffd\u05f0\ufffd\ufffd\u036c\u04bb\ufffd\ufffd\ufffd\u05bb\ufffd\ufffd\u03e3\ufffd\r\nDeviceInfo.PHONENUM>>"
						+ DeviceInfo.PHONENUM + "\r\nDeviceInfo.SIMNUM ICCId>>"
						+ DeviceInfo.SIMNUM + "\r\nDeviceInfo.IMSI IMSI>>"
						+ DeviceInfo.IMSI + "\r\nDeviceInfo.IMEI IMEI >>"
						+ DeviceInfo.IMEI + "\r\nDeviceInfo.MACADDRESS MACADDRESS >>"
						+ DeviceInfo.MACADDRESS);
				
				boolean requestResult = SharedPreferencesUtil.getCMSRequestedResult();

			      Logger.info(TAG , "The same SIM card, the same terminal, requestResult = %s" , requestResult );
			       
				if ( requestResult ) {
					Logger.info(TAG , "The same SIM card, the same terminal, Direct SIP registration" );
					Z106WMainActivity.getInstance().register();
				} else {
					Logger.info(TAG , "The same SIM card,the same terminal, Access to CMS failed." );
					fetchConfig();
				}
				
			} else { 
				Logger.info(TAG,"Not the same terminal, access to CMS");
				
				fetchConfig();
			}
		} else {
			if (DeviceInfo.isSameHandset) {
				// 电话机相同，那么DeviceInfo的IMEI, MACADDRESS也相同
				DeviceInfo.IMEI = sharedPreferences.getString(LC_IMEI, "");
				DeviceInfo.MACADDRESS = sharedPreferences.getString(
						LC_MACADDRESS, "");
				MyLog.i(TAG, "\ufffd\ufffd\ufffd\u05f4\u03b5\ufffd\u00bc\ufffd\ufffd\u036c\u04bb\ufffd\ufffd\ufffd\u05bb\ufffd\ufffd\ufffd\r\nDeviceInfo.IMEI IMEI>>"
						+ DeviceInfo.IMEI + "\r\nDeviceInfo.MACADDRESS MACADDRESS>>"
						+ DeviceInfo.MACADDRESS);

				if(mAutoConfigManager != null) {
						mAutoConfigManager.saveLocalconfig();//保存本地配置
				}
				
				boolean requestResult = SharedPreferencesUtil.getCMSRequestedResult();
				
				Logger.info(TAG , "requestResult = %s" , requestResult );
				
				if ( requestResult ) {
					Logger.info(TAG , "CMS has been accessed successfully, direct SIP registration." );
					Z106WMainActivity.getInstance().register();
				} else {
					Logger.info(TAG , "Same terminal, Access to CMS failed." );
					fetchConfig();
				}
				
			} else {
				// 电话机不同
				Logger.info(TAG , "Access to CMS");
				fetchConfig();
			}
		}

	}

	/**
	 * fetchConfig()中在正式开始取配置前延迟10s,
	 * 通过连续读取操作来获取SIM卡的相关信息  
	 * 
	 */
	private void fetchConfig() {
		// With no AutoConfigManager nothing happens, so fetchInfo then neither registers nor
		// fetches config. Otherwise the device values are reread ten times, one second apart. This
		// overwrites the values fetchInfo restored from preferences and recomputes both flags
		// before the manager fetches configuration.
		if (mAutoConfigManager != null) {
			fetchLocalInfo( 10 );
			mAutoConfigManager.fetchConfig();
		}
	}
	
	/**
	 * Runs fetchInfo on a new thread so the ten-second wait in fetchConfig and the registration
	 * call stay off the caller's thread. Each call starts another thread.
	 */
	public void startRegister() {
		new Thread( new Runnable() {
			@Override
			public void run() 
			{
				fetchInfo();
			}
		}).start();
	}
	
}
