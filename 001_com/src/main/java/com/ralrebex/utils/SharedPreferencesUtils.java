package com.ralrebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the app's default preferences; the type follows the value or the default.
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "com.ralrebex.sipua_preferences";

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object == null ? null : object.toString());
		}
		editor.commit();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getParam(Context context, String key, T defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Object value;
		if (defaultObject instanceof Integer) {
			value = sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			value = sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			value = sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			value = sp.getLong(key, (Long) defaultObject);
		} else {
			value = sp.getString(key, defaultObject == null ? null : defaultObject.toString());
		}
		return (T) value;
	}
}
