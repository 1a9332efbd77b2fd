/*
 * Saves and reads a microphone type string in a private shared preferences file, keeping the
 * preferences object in a static field after first use. Reads fall back to EAR_MI when nothing
 * non-empty is stored.
 */
package com.ralrebex.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class HeadSetChooser {
	
	public static String EAR_MI = "ear";
	public static String HAND_MI = "head";
	public static String selectMi = "";
	
	private static String PREF_MI = "mi";
	private static String DEFAULT_MI="";
	private static final String sharedPrefsFile = "com.sr.zhfh_preferences"; // preference文件名称
	private static SharedPreferences preference;
	
	public static void commit(Context context, String mi) {
		// A null context or empty value returns without touching the stored value.
		if (context == null || TextUtils.isEmpty(mi)) {
			return ;
		}
		
		if(preference == null){
			preference = context.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor edit = preference.edit();
		edit.putString(PREF_MI, mi);
		edit.commit();
	}
	
	public static String getMIType(Context context) {
		// The context must be non-null here whenever the preferences have not yet been cached.
		if(preference == null){
			preference = context.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		}
		
		String mi = preference.getString(PREF_MI, DEFAULT_MI);
		if (TextUtils.isEmpty(mi)) {
			return EAR_MI;
		}
		return mi;
	}
}
