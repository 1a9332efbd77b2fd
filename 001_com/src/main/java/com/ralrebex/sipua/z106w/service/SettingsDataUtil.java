/*
 * Reads and writes user settings in SharedPreferences. For the lock-keyboard and input-method
 * values, each change is announced through the default EventDispatcher after the write commits.
 * The Context overloads open the preference file and delegate to the SharedPreferences overloads,
 * so both paths use the same key and default. The "Setting" accessors go through
 * SipUAApp.getAppContext() and fall back to their defaults when no preferences object comes back.
 * The address book font size is loaded into a cache by initSettings and read from there
 * afterwards, so initSettings must run before getAddressBookFontSize returns the stored value.
 */
package com.ralrebex.sipua.z106w.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

/**
 * Settings are split across three preference files. z106w_settings_preferences holds keyboard lock
 * and input method, "Setting" holds tip tone, flashlight and PTT options, and
 * com.ralrebex.sipua_preferences holds GQT settings. The address book font size is cached in a static
 * field.
 */
public class SettingsDataUtil {
    public static final String SETTINGS_PREFERENCES_NAME = "z106w_settings_preferences";
    public static final String LOCK_KEYBOARD_KEY = "lock_keyboard";
    /**
     * This is the value getLockKeyboardSetting returns when the key is absent.
     */
    public static final int LOCK_KEYBOARD_DEFAULT = 30;
    /**
     * The event code is obtained from EventType.getDatasetCode when the class loads, not fixed at
     * compile time. It is the first argument of the event sent by commitLockKeyboardSetting, so
     * listeners must compare against this field.
     */
    public static int SETTING_LOCK_KEYBOARD_VALUE_CHANGED = EventType.getDatasetCode();

    /**
     * This key has the same string as TIP_TONE_KEY, but the input method is stored in
     * z106w_settings_preferences and the tip tone in "Setting", so the two values do not overwrite
     * each other.
     */
    public static final String INPUT_METHOD_KEY = "tip_tone";
    public static final int INPUT_METHOD_DEFAULT = 0;

    public static final String TIP_TONE_KEY = "tip_tone";
    public static final int TIP_TONE_DEFAULT = 1;

    /**
     * These are the stored input-method codes. 0 (INPUT_METHOD_DEFAULT) is a fourth mode, shown
     * with the ABC label.
     */
    public static final int INPUT_METHOD_abc = 1;
    public static final int INPUT_METHOD_123 = 2;
    public static final int INPUT_METHOD_str = 3;

    /**
     * Font sizes are ordered from 0 to 2, and setAddressBookFontSize clamps anything above 2 down
     * to 2.
     */
    public static final int FONT_SIZE_SMALL=0;
    public static final int FONT_SIZE_NORMAL=1;
    public static final int FONT_SIZE_LARGE=2;
    private static int ADDRESSBOOK_FONT_SIZE = FONT_SIZE_SMALL;
    private static final String LIGHTSTATE = "lightstate";
    public static void initSettings(){
        initAddressBookFontSize();
    }

    public static SharedPreferences getSettingsSharedPreferences(Context context){
        return context.getSharedPreferences(SETTINGS_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    public static int getLockKeyboardSetting(SharedPreferences sharedPreferences){
        return sharedPreferences.getInt(LOCK_KEYBOARD_KEY,LOCK_KEYBOARD_DEFAULT);
    }

    public static int getLockKeyboardSetting(Context context){
        SharedPreferences sharedPreferences = getSettingsSharedPreferences(context);
        return getLockKeyboardSetting(sharedPreferences);
    }

    public static void commitLockKeyboardSetting(SharedPreferences sharedPreferences, int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(LOCK_KEYBOARD_KEY,value);
        // commit writes synchronously before the event is dispatched, so a listener that reads the
        // preference sees the new value.
        editor.commit();

        EventDispatcher.getDefault().dispatch(Event.obtain(SETTING_LOCK_KEYBOARD_VALUE_CHANGED,EventType.CONTENT_DATASET_CHANGED_EVENT));
    }
    
    /**
     * The value is stored as given, and getTipToneSetting returns 1 when nothing is stored.
     */
    public static void commitTipToneSetting(int tipToneValue) {
        SharedPreferences spf = SipUAApp.getAppContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        if (spf != null) {
            spf.edit().putInt(TIP_TONE_KEY, tipToneValue).commit();
        }
    }
    
    public static int getTipToneSetting(){
        SharedPreferences spf = SipUAApp.getAppContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        return spf == null ? TIP_TONE_DEFAULT : spf.getInt(TIP_TONE_KEY, TIP_TONE_DEFAULT);
    }
    
    /**
     * The value is stored under "lightstate", and getFlashLightSetting gives 0 when it is absent.
     */
    public static void commitFlashLightSetting(int flashlightSatet) {
        SharedPreferences spf = SipUAApp.getAppContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        if (spf != null) {
            spf.edit().putInt(LIGHTSTATE, flashlightSatet).commit();
        }
    }

    public static int getFlashLightSetting(){
        SharedPreferences spf = SipUAApp.getAppContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        return spf == null ? 0 : spf.getInt(LIGHTSTATE, 0);
    }
    
    /**
     * When nothing is stored, the getters give true for PTT answer and false for PTT auto-cut.
     */
    public static void commitPttAnswerSetting(boolean pttanswer) {
        SharedPreferences spf = SipUAApp.getAppContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        if (spf != null) {
            spf.edit().putBoolean("dymicpttanswer", pttanswer).commit();
        }
    }

    public static boolean getPttAnswerSetting(){
        SharedPreferences spf = SipUAApp.getAppContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        return spf == null ? true : spf.getBoolean("dymicpttanswer", true);
    }
    public static void commitPttAutoCutSetting(boolean pttautocut) {
        SharedPreferences spf = SipUAApp.getAppContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        if (spf != null) {
            spf.edit().putBoolean("autocutpttset", pttautocut).commit();
        }
    }

    public static boolean getPttAutoCutSetting(){
        SharedPreferences spf = SipUAApp.getAppContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        return spf == null ? false : spf.getBoolean("autocutpttset", false);
    }

    /**
     * Reads through TIP_TONE_KEY, which is the same string as INPUT_METHOD_KEY, so it sees what
     * commitInputMethodSetting writes.
     */
    public static int getInputMethodSetting(SharedPreferences sharedPreferences){
        return sharedPreferences.getInt(TIP_TONE_KEY,INPUT_METHOD_DEFAULT);
    }

    public static int getInputMethodSetting(Context context){
        SharedPreferences sharedPreferences = getSettingsSharedPreferences(context);
        return getInputMethodSetting(sharedPreferences);
    }

    public static String getCurrentInputMethodLabel(Context context){
        int currentMethod = getInputMethodSetting(context);
        return getStringValue(context,currentMethod);
    }

    /**
     * 0 and any unknown code map to the ABC label. For example, 2 gives the 123 label and 7 gives
     * the ABC label.
     */
    private static String getStringValue(Context context, int currentMethod){
        if(currentMethod == INPUT_METHOD_DEFAULT){
            return context.getString(R.string.z106w_input_method_ABC);
        }else if(currentMethod == INPUT_METHOD_abc){
            return context.getString(R.string.z106w_input_method_abc);
        }else if(currentMethod == INPUT_METHOD_123){
            return context.getString(R.string.z106w_input_method_123);
        }else if(currentMethod == INPUT_METHOD_str){
            return context.getString(R.string.z106w_input_method_str);
        }else{
            return context.getString(R.string.z106w_input_method_ABC);
        }
    }

    public static void commitInputMethodSetting(Context context, int value){
        SharedPreferences sharedPreferences = getSettingsSharedPreferences(context);
        commitInputMethodSetting(sharedPreferences,value);
    }

    public static void commitInputMethodSetting(SharedPreferences sharedPreferences, int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(INPUT_METHOD_KEY,value);
        editor.commit();

        // The event carries the label text from getStringValue rather than the numeric code,
        // resolved through the application context.
        EventDispatcher.getDefault().dispatch(Event.obtain(getStringValue(SipUAApp.getAppContext(),value), EventType.INPUT_METHOD_CHANGED));
    }

    /**
     * This is the same preference file from which RegisterUtil.fetchInfo reads the saved device
     * ids, so GQT keys must not reuse names such as "localimei".
     */
    public static SharedPreferences getGQTSettingSharedPreferences(Context context){
        return context.getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
    }
    public static String getStringGQTSetting(Context context, String key,String defaultValue){
        return getGQTSettingSharedPreferences(context).getString(key,defaultValue);
    }

    public static int getIntGQTSetting(Context context, String key,int defaultValue){
        return getGQTSettingSharedPreferences(context).getInt(key,defaultValue);
    }
    public static boolean getBooleanGQTSetting(Context context, String key,boolean defaultValue){
        return getGQTSettingSharedPreferences(context).getBoolean(key,defaultValue);
    }
    /**
     * Each of these commit helpers writes synchronously before it returns.
     */
    public static void commitGQTSettingWithStringValue(Context context, String key, String value){
        SharedPreferences.Editor editor = getGQTSettingSharedPreferences(context).edit();
        editor.putString(key,value);
        editor.commit();
    }
    public static void commitGQTSettingWithIntValue(Context context, String key, int value){
        SharedPreferences.Editor editor = getGQTSettingSharedPreferences(context).edit();
        editor.putInt(key,value);
        editor.commit();
    }
    public static void commitGQTSettingWithBooleanValue(Context context, String key, boolean value){
        SharedPreferences.Editor editor = getGQTSettingSharedPreferences(context).edit();
        editor.putBoolean(key,value);
        editor.commit();
    }
    
    
    /**
     * Values above FONT_SIZE_LARGE are clamped, so 5 becomes 2; values below 0 are kept as given.
     * The cache is updated before the value is persisted through SharedPreferencesUtil.
     */
    public static void setAddressBookFontSize(int size){
        if(size>FONT_SIZE_LARGE){
            size=FONT_SIZE_LARGE;
        }
        ADDRESSBOOK_FONT_SIZE =size;
        SharedPreferencesUtil.setAddressBookFontSize(size);
    }
    
    public static int getAddressBookFontSize(){
        return ADDRESSBOOK_FONT_SIZE;
    }
    
    /**
     * Replaces the cached size with the stored one. Until this runs, the cache holds
     * FONT_SIZE_SMALL.
     */
    public static void initAddressBookFontSize(){
        ADDRESSBOOK_FONT_SIZE =SharedPreferencesUtil.getAddressBookFontSize();
    }
    
    /**
     * Returns the versionName of the app's own package, or null if the lookup throws
     * NameNotFoundException.
     */
    public static String getGQTVersion(Context context) {
        String version = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
