/*
 * Reads hardware capabilities from /proc/driver/hardware_info into static flags and keeps the
 * current PTT group channel in default SharedPreferences. The flags cover the channel switch type
 * (encoder unless the file says otherwise) and support for custom keys 2 and 3. loadHardwareInfo
 * must run before the flags are queried, since they keep their defaults until then.
 * updateMaxGroupAndCurrentGroup clamps the stored channel to the group count and saves it. It then
 * broadcasts "max_current" and supports a one-shot rollback: a pre-check call saves the channel,
 * and the next normal call restores it.
 */
package com.ralrebex.sipua.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.SipUAApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class HardwareInfoManager {

	private static final String TAG = HardwareInfoManager.class.getSimpleName();

	private static final String FILE_PATH = "/proc/driver/hardware_info";

	private static final String TYPE_SWITCH_GROUP_ENCODER = "encoder";
	private static final String TYPE_SWITCH_GROUP_PWM = "pwm";

	/**
	 * This holds encoder until loadHardwareInfo reads a channel_type, and it is set back to
	 * encoder when the file is missing.
	 */
	private static String HARDWARE_SWITCH_GROUP_TYPE = TYPE_SWITCH_GROUP_ENCODER;

	/**
	 * These flags stay false until loadHardwareInfo finds the value "surport" for the matching
	 * key.
	 */
	private static boolean HARDWARE_CUSTOM_KEY_2 = false;
	private static boolean HARDWARE_CUSTOM_KEY_3 = false;

	public static final String ACTION_MAXGROUP_CURGROUP = "com.ralrebex.action.MAXGROUP_CURGROUP";
	public static final String EXTRA_MAXGROUP_CURGROUP = "MAXGROUP_CURGROUP";
	public static final String KEY_CURGROUP_CHANNEL = "curgroup_channel";
	public static final String KEY_PRE_CURGROUP_CHANNEL = "pre_curgroup_channel";

	/**
	 * load hardware info
	 */
	public static void loadHardwareInfo(Context context) {
		File file = new File(FILE_PATH);
		// A missing file resets only the switch type, and the key flags keep whatever they held.
		// An IO error leaves all three values unchanged.
		if (file.exists()) {
			Properties prop = new Properties();
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
					prop.load(fis);
				} finally {
					fis.close();
				}
				// Any channel_type other than "encoder", such as "pwm", makes isEncoderSwitchGroup
				// return false.
				HARDWARE_SWITCH_GROUP_TYPE = prop.getProperty("channel_type",
						TYPE_SWITCH_GROUP_ENCODER);
				String key2 = prop.getProperty("custom_key2");
				// The match is exact and case-sensitive, and an absent property yields null, which
				// sets the flag to false.
				if ("surport".equals(key2)) {
					HARDWARE_CUSTOM_KEY_2 = true;
				} else {
					HARDWARE_CUSTOM_KEY_2 = false;
				}
				String key3 = prop.getProperty("custom_key3");
				if ("surport".equals(key3)) {
					HARDWARE_CUSTOM_KEY_3 = true;
				} else {
					HARDWARE_CUSTOM_KEY_3 = false;
				}
				Log.i(TAG, "loadHardwareInfo HARDWARE_SWITCH_GROUP_TYPE = "
						+ HARDWARE_SWITCH_GROUP_TYPE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "loadHardwareInfo file not exist!");
			HARDWARE_SWITCH_GROUP_TYPE = TYPE_SWITCH_GROUP_ENCODER;
		}
	}

	/**
	 * is support encoder switch group
	 * 
	 * @return true encoder, false pwm
	 */
	public static boolean isEncoderSwitchGroup() {
		Log.i(TAG, "isEncoderSwitchGroup HARDWARE_SWITCH_GROUP_TYPE = "
				+ HARDWARE_SWITCH_GROUP_TYPE);
		// Returns true only when the loaded type is exactly "encoder".
		return TYPE_SWITCH_GROUP_ENCODER.equals(HARDWARE_SWITCH_GROUP_TYPE);
	}

	/**
	 * is support custom key 2
	 */
	public static boolean isSupportCustomKey2() {
		Log.i(TAG, "isSupportCustomKey2 HARDWARE_CUSTOM_KEY_2 = "
				+ HARDWARE_CUSTOM_KEY_2);
		return HARDWARE_CUSTOM_KEY_2;
	}

	/**
	 * is support custom key 3
	 */
	public static boolean isSupportCustomKey3() {
		Log.i(TAG, "isSupportCustomKey3 HARDWARE_CUSTOM_KEY_3 = "
				+ HARDWARE_CUSTOM_KEY_3);
		return HARDWARE_CUSTOM_KEY_3;
	}

	/**
	 * send broadcast max group channel number
	 * 
	 * @param ptt
	 * @param isPreCheckRooback
	 *            if precheck rollback true, false otherwise
	 * @return true if the broadcast was sent, false if ptt is null
	 */
	public static boolean updateMaxGroupAndCurrentGroup(PttGrps ptt,
			boolean isPreCheckRooback) {
		Log.i(TAG, "updateMaxGroupAndCurrentGroup isPreCheckRooback = "
				+ isPreCheckRooback + ", pttgrps = " + ptt);
		if (ptt == null) {
			return false;
		} else {
			Intent intent = new Intent();
			intent.setAction(ACTION_MAXGROUP_CURGROUP);
			int maxCount = ptt.GetCount();
			Log.i(TAG, "updateMaxGroupAndCurrentGroup maxCount = " + maxCount);
			int curGroupChannel = getCurrentGroupChannel();
			Log.i(TAG, "updateMaxGroupAndCurrentGroup channel = "
					+ curGroupChannel);
			// Example: with channel 3 saved, a pre-check call stores 3 under the pre key. A later
			// normal call, after the channel has become 5, restores 3 and then clears the pre key
			// to -1 so the restore happens once.
			if (isPreCheckRooback) {
				savePreCurrentGroupChannel(curGroupChannel);
			} else {
				int preCurGroupChannel = getPreCurrentGroupChannel();
				if (preCurGroupChannel != -1) {
					curGroupChannel = preCurGroupChannel;
					savePreCurrentGroupChannel(-1);
				}
			}
			// Example: with 4 groups and channel 6 the result is 4. With 0 groups the channel
			// becomes 0; saveCurrentGroupChannel stores 1 but the extra says "0_0".
			if (curGroupChannel > maxCount)
				curGroupChannel = maxCount;
			saveCurrentGroupChannel(curGroupChannel);
			
			// The extra has the form max_current, for example "4_2" for four groups with channel 2
			// selected.
			String maxGroupAndCurrentGroup = (new StringBuilder(String
					.valueOf(maxCount))).append("_").append(curGroupChannel).toString();
			Log.i(TAG, "updateMaxGroupAndCurrentGroup extra = " + maxGroupAndCurrentGroup);
			intent.putExtra(EXTRA_MAXGROUP_CURGROUP, maxGroupAndCurrentGroup);
			SipUAApp.getAppContext().sendBroadcast(intent);
			return true;
		}
	}

	/**
	 * get current group channel number
	 */
	public static int getCurrentGroupChannel() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Channel 1 is returned when nothing has been saved yet.
		int index = preferences.getInt(KEY_CURGROUP_CHANNEL, 1);
		Log.i(TAG, "getCurrentGroupChannel index = " + index);
		return index;
	}

	/**
	 * A value of -1 means no rollback channel is waiting to be restored.
	 */
	private static int getPreCurrentGroupChannel() {
		Context context = SipUAApp.getAppContext();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to -1 when nothing has been stored yet.
		int index = preferences.getInt(KEY_PRE_CURGROUP_CHANNEL, -1);
		Log.i(TAG, "getPreCurrentGroupChannel index = " + index);
		return index;
	}

	/**
	 * save channel number
	 * 
	 * @param index
	 */
	public static void saveCurrentGroupChannel(int index) {
		Log.i(TAG, "saveCurrentGroupChannel index = " + index);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(SipUAApp.getAppContext());
		// Values below 1 are stored as 1, so the saved channel is always at least 1.
		if (index < 1)
			index = 1;
		preferences.edit().putInt(KEY_CURGROUP_CHANNEL, index).commit();
	}

	private static void savePreCurrentGroupChannel(int index) {
		Log.i(TAG, "savePreCurrentGroupChannel index = " + index);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(SipUAApp.getAppContext());
		// This value is not clamped, so -1 can be stored as the marker for no pending rollback.
		preferences.edit().putInt(KEY_PRE_CURGROUP_CHANNEL, index).commit();
	}
}
