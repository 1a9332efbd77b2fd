package com.ralrebex.sipua.compat;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

/**
 * 适配{@link android.provider.Settings}中的方法，部分方法从sdk17开始从
 * {@link android.provider.Settings.System}
 * 中的移步到{@link android.provider.Settings.Global}
 * 
 */
public class SettingsCompat {

	private SettingsCompat() {
	}

	/**
	 * A helper function for retrieving a system settings value as a integer.
	 * 
	 * @param resolver
	 *            The ContentResolver to access to.
	 * @param nameValue
	 *            The name of the setting to retrieve.
	 * @param defValue
	 *            Value to return if the setting is not defined.
	 * 
	 * @return The setting's current value, or defValue if it is not defined.
	 */
	public static int getInt(ContentResolver resolver, String nameValue, int defValue) {
		// sdk版本小于17使用System.getInt()方法
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Some settings moved to Settings.Global in API 17. The name is read from System below
			// 17 and from Global otherwise, so it must exist in that table.
			return Settings.System.getInt(resolver, nameValue, defValue);
		}
		// sdk是17或者大于17使用Global.getInt()方法
		return Settings.Global.getInt(resolver, nameValue, defValue);
	}

	/**
	 * 获取系统设置中的Int类型的值
	 * 
	 * @param resolver
	 *            The ContentResolver to access to.
	 * @param nameValue
	 *            The name of the setting to retrieve.
	 * 
	 * @return The setting's current value, or -1 if the setting can't be
	 *         found or its value is not an integer.
	 * 
	 */
	public static int getInt(ContentResolver resolver, String nameValue) {
		// -1 also means "not found", so a setting that truly holds -1 cannot be told apart from a
		// missing one.
		int value = -1;
		try {
			// sdk版本小于17使用System.getInt()方法
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				value = Settings.System.getInt(resolver, nameValue);
			} else {
				// sdk是17或者大于17使用Global.getInt()方法
				value = Settings.Global.getInt(resolver, nameValue);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

}
