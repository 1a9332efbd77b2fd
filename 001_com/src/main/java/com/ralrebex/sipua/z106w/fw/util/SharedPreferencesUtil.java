/*
 * Static getters and setters that persist app settings in Android SharedPreferences. Most of them
 * use the private file named by SETTING. CallerAnswer, the per-key camera IDs, the stored
 * credentials and server, and the log switch use the file named by SHAREDPREFSFILE instead. Every
 * call fetches the preferences from SipUAApp.getAppContext(), so that context must exist before
 * any method here runs. Setters write with commit(), which finishes the disk write before
 * returning. Getters return a fixed or computed default when the key is absent. The nested
 * M6Settings and CallerAnswer classes expose instance methods, reached through the static M6 and
 * CA fields.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;

/**
 * Holds no per-instance state: all settings live in the two preference files, and the only mutable
 * statics are DEFAULT_MODE, SLEEP_MODE_SETTING and CallerAnswer.IS_CA_CS.
 */
public class SharedPreferencesUtil {
    /**
     * Name of the private preference file that nearly every accessor here reads and writes;
     * renaming it would leave earlier saved values behind in the old file.
     */
    public final static String SETTING = "Setting";
    private final static String APPTYPE = "apptype"; // 区分不同平台的代码写的分别是0和1
    public final static String PTT2GEnabled = "PTT2GEnabled";// 2G下按ptt是否允许
    public final static String PTT_SWITCH = "PTTswitch"; // 抢PTT（话）权开关
    public final static String PTT_UNLOCK_SCREEM = "PTTUnlockScreem"; // 唤醒解锁
    private final static String FIRSTLOAD = "firstload"; //第一次加载软件
    public final static String ADDRESSBOOK_FONT_SIZE = "addressbook_font_size";//通讯簿字号设置
    /**
     * getAppType() is compared against this value and APPTYPE_VT26 to choose app-type-dependent
     * defaults, for example in getGSMAutoReject and isZhVersion.
     */
    public final static int APPTYPE_Z106w = 0;//standard version
    public final static int APPTYPE_VT26 = 1;//VT26 125
    public final static String POSITION_INTERVAL = "position_interval";//GPS更新时间间隔的sharedpreference对应的key
    public final static String NETWORK_LOCATION = "network_location";//是否开启地址反查的sharedpreference对应的key
    public final static String NETWORK_LOCATION_ACC = "network_location_acc";//开启地址反查精度设置的sharedpreference对应的key
    public final static String SATELLITE_VALIDATE = "SatelliteValidate";//卫星数量的最低门限
    public final static String SNR_VALIDATE = "SNRValidate";//卫星信号强度的最低门限
    public static final String ENLARGECALLERID = "EnlargeCallerId";
    /**
     * Second preference file, used by CallerAnswer, setVideoCameraId/getVideoCameraId,
     * getUsername, getPassword, getServerIp and the log switch. A key written to one file is not
     * visible through the other.
     */
    public final static String SHAREDPREFSFILE = "com.ralrebex.sipua_preferences";
    public final static String Log_Switch = "Log_Switch";
    public final static String LOGIN_MODE = "loginmode";
    public final static int INTPUT_TYPE_ABC = 1;// 主语言英文输入法
    public final static int INTPUT_TYPE_123 = 2;// 输入数字
    public final static int INTPUT_TYPE_CABC = 3;// 局部英文PINYIN
    public final static int INTPUT_TYPE_PY = 4;// 第二语言输入PINYIN
    public final static int INTPUT_TYPE_CJ = 5;// 第二语言输入仓颉
    public final static int INTPUT_TYPE_ZY = 6;// 第二语言输入中越
    public static final int INTPUT_TYPE_FR = 7;//输入法为法语
    public final static int INTPUT_TYPE_ES = 8;//输入法为西班牙语
    public final static int INTPUT_TYPE_STR = 9; // 大写输入法Str
    private final static String IME_TYPE = "IMEType";
    /**
     * Not final: getSleepMode overwrites it on every call with the device-dependent default, so
     * reading it before the first getSleepMode call gives 0.
     */
    public static int DEFAULT_MODE = 0;
    public static final String AUTOLOGIN_URL = "Autologin_url";
    public final static String MENU_SORT="Menu_Icon_sort";
    public final static int SLEEP_MODE_0 = 0;// 正常模式
    public final static int SLEEP_MODE_1 = 1;// 允许深度休眠
    public final static int SLEEP_MODE_2 = 2;// 允许通话
    public final static int SLEEP_MODE_3 = 3;// 允许外部唤醒
    public static boolean SLEEP_MODE_SETTING = false;// 默认关闭

    /**
     * Shared instances, so callers can reach the nested classes' instance methods without creating
     * their own objects; the instances themselves hold no fields.
     */
    public static M6Settings M6 = new M6Settings();
    public static CallerAnswer CA = new CallerAnswer();

    /**
     * 仅第一次加载的
     *
     * @param isFirstLoad
     */
    public static void setFirstLoad(boolean isFirstLoad) {
        // Each setter builds a fresh Editor; only the key put here is written by the following
        // commit.
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        sp.putBoolean(FIRSTLOAD, isFirstLoad);
        // commit() blocks until the value is on disk, so calling setters on the UI thread costs a
        // synchronous file write.
        sp.commit();
    }

    /**
     * Reads true on a fresh install and keeps reading true until setFirstLoad(false) has been
     * committed.
     */
    public static boolean getFirstLoad() {
        boolean isFirstLoad = true;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        isFirstLoad = sp.getBoolean(FIRSTLOAD, true);
        return isFirstLoad;
    }

    /**
     * Writes the app type into the preference file; getAppType below does not read this key.
     */
    public static void setAppType(int appType) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putInt(APPTYPE, appType);
            sp.commit();
        }
    }

    /**
     * 获取不同平台
     *
     * @return
     */
    public static int getAppType() {
        // Returns the SipUAApp.APPTYPE field rather than the value setAppType stored, so every
        // app-type-based default in this class follows that field.
        return SipUAApp.APPTYPE;
    }

    public static boolean isZhVersion(){
        // True only when the app type is APPTYPE_Z106w (0); getPTT2GEnabled() uses this as its
        // default.
        return SipUAApp.APPTYPE == APPTYPE_Z106w;
    }


    /**
     * 设置PTT唤醒解锁
     *
     * @param unlockType
     */
    public static void setPTTUnlock(int unlockType) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putInt(PTT_UNLOCK_SCREEM, unlockType);
            sp.commit();
        }
    }

    /**
     * 获取PTT唤醒解锁
     *
     * @return
     */
    public static int getPTTUnlock() {
        // Returns 1 when nothing is stored, for every app type, as both the stored-value default
        // and the fallback branch evaluate to 1.
        int ptt_unlock;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            ptt_unlock = sp.getInt(PTT_UNLOCK_SCREEM, getAppType() == APPTYPE_VT26 ? 1 : 1);
        } else {
            ptt_unlock = getAppType() == APPTYPE_VT26 ? 1 : 1;
        }
        return ptt_unlock;
    }

    /**
     * 设置是否长按屏幕抢话
     */
    public static void setPTTswitch(boolean isOpen) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putBoolean(PTT_SWITCH, isOpen);
            sp.commit();
        }
    }

    /**
     * 获取是否长按屏幕抢话
     *
     * @return
     */
    public static boolean getPTTswitch() {
        boolean isOpen = false;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        isOpen = sp.getBoolean(PTT_SWITCH, false);
        return isOpen;
    }


    /**
     * 设置 锁屏启动
     *
     * @param
     */
    public static void setLockScreen(boolean sign) {
        // The key is the inline literal "SETTING_LOCK_SCREEN"; setter and getter must keep the
        // same spelling.
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putBoolean("SETTING_LOCK_SCREEN", sign);
            sp.commit();
        }
    }

    /**
     * 获取 锁屏启动
     *
     * @return
     */
    public static boolean getLockScreen() {
        // Defaults to true, so the feature reads as on until it has been explicitly switched off.
        boolean isOpen = true;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            isOpen = sp.getBoolean("SETTING_LOCK_SCREEN", true);
        }
        return isOpen;
    }

    /**
     * 设置是否gsm自动拒接电话
     */
    public static void setGSMAutoReject(boolean isOpen) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putBoolean("SETTING_GSM_AUTO_REJECT", isOpen);
            sp.commit();
        }
    }

    /**
     * 获取是否gsm自动拒接电话
     */
    public static boolean getGSMAutoReject() {
        boolean isOpen = false;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {

            // The default depends on the app type: with APPTYPE_VT26 (1) an unset key reads true,
            // with APPTYPE_Z106w (0) it reads false.
            isOpen = sp.getBoolean("SETTING_GSM_AUTO_REJECT", getAppType() == APPTYPE_VT26 ? true : false);
        } else {
            isOpen = getAppType() == APPTYPE_VT26 ? true : false;
        }
        return isOpen;
    }

    /**
     * 设置  手机关机
     */
    public static void setPhoneShutDown(boolean isOpen) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putBoolean("SETTING_PHONE_SHUTDOWN", isOpen);
            sp.commit();
        }
    }

    /**
     * 获取   手机关机
     */
    public static boolean getPhoneShutDown(boolean isOpen) {
        // The parameter doubles as the default, so the caller decides what an unset key means;
        // getPhoneShutDown(true) returns true until a value is stored.
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            isOpen = sp.getBoolean("SETTING_PHONE_SHUTDOWN", isOpen);
        }
        return isOpen;
    }

    //设置 存储模式
    public static void setStorageMode(boolean isOpen) {
        // The key is spelled "SETTING_STROAGE_MODE"; correcting the spelling would make earlier
        // stored values unreachable.
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putBoolean("SETTING_STROAGE_MODE", isOpen);
            sp.commit();
        }
    }

    //获取  存储模式
    public static boolean getStorageMode(boolean isOpen) {
        // As with getPhoneShutDown, the argument is returned when the key is absent.
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            isOpen = sp.getBoolean("SETTING_STROAGE_MODE", isOpen);
        }
        return isOpen;
    }

    //设置 回传图片的号码
    public static void setPhotoNum(String PhotoNum) {
        // Stores the string as given, including an empty one; getPhotoNum then returns it
        // unchanged.
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putString("PHOTO_TRANSFER_NUM", PhotoNum);
        sp.commit();
    }

    //获取 回传图片的号码
    public static String getPhotoNum() {
        // Returns an empty string when no number has been stored.
        String phoneNum = "";
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        phoneNum = sp.getString("PHOTO_TRANSFER_NUM", "");
        return phoneNum;
    }

    //设置平台版本
    public static void setPlatformVersion(String platform_version) {
        // The key keeps its mixed-case spelling "SETTING_PlATFORM_VERSION"; both the setter and
        // the getter depend on it.
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putString("SETTING_PlATFORM_VERSION", platform_version);
            sp.commit();
        }
    }

    //获取平台版本
    public static String getPlatformVersion() {
        String platfromversion = "";
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            platfromversion = sp.getString("SETTING_PlATFORM_VERSION", "");
        }
        return platfromversion;
    }

    //视频隐私模式
    public static void setSecertVideo(boolean isOpen) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putBoolean("SETTING_SECRET_VIDEO", isOpen);
            sp.commit();
        }
    }

    //视频隐私模式获取
    public static Boolean getSecertVideo() {
        // Returns a boxed Boolean; an unset key reads false through the getBoolean default.
        boolean isOpen = true;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            isOpen = sp.getBoolean("SETTING_SECRET_VIDEO", false);
        }
        return isOpen;
    }

    //保存摄像头的ID
    public static void setSecertCameraId(int cameraId) {
        // The key is spelled "SETTING_SECRET_CAMERDID" in both the setter and the getter.
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putInt("SETTING_SECRET_CAMERDID", cameraId);
            sp.commit();
        }
    }

    //获取摄像头的ID值
    public static int getSecertCameraId() {
        // Returns 1 when no camera ID has been stored.
        int CAMERAID = 1;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            CAMERAID = sp.getInt("SETTING_SECRET_CAMERDID", 1);
        }
        return CAMERAID;
    }

    //保存Size大小
    public static void setSecertSizeMode(int SizeMode) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putInt("SETTING_SECRET_SIZE_MODE", SizeMode);
            sp.commit();
        }
    }

    //获取Size大小
    public static int getSecertSizeMode() {
        // Returns 1 when no size mode has been stored.
        int SizeMode = 1;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            SizeMode = sp.getInt("SETTING_SECRET_SIZE_MODE", 1);
        }
        return SizeMode;
    }

    /**
     * Callers are expected to pass one of the SLEEP_MODE_0 to SLEEP_MODE_3 values; no range check
     * happens here.
     */
    public static void setSleepMode(int mode) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        sp.putInt("setting_sleep_mode", mode);
        sp.commit();
    }

    /**
     * Returns the stored mode, or a device-dependent default when nothing is stored.
     */
    public static int getSleepMode() {
        SharedPreferences sp = null;
        int mode = SLEEP_MODE_1;
        // The model name is compared case-insensitively, so "alk8916" also matches and gives
        // SLEEP_MODE_0; any other model gives SLEEP_MODE_1. This also updates the public
        // DEFAULT_MODE field as a side effect.
        DEFAULT_MODE = DeviceInfo.DEVICEMODEL.equalsIgnoreCase("ALK8916") ? SLEEP_MODE_0 : SLEEP_MODE_1;
        sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // The stored mode wins whenever present; DEFAULT_MODE only matters on a fresh install.
        mode = sp.getInt("setting_sleep_mode", DEFAULT_MODE);
        return mode;
    }

    /**
     * The value is expected to be one of the INTPUT_TYPE_* constants (1 to 9); nothing checks it.
     */
    public static void setIME_Type(int imeType) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putInt(IME_TYPE, imeType);
            sp.commit();
        }
    }

    /**
     * Falls back to INTPUT_TYPE_ABC (1) when no type is stored.
     */
    public static int getIME_Type() {
        SharedPreferences sp = null;
        int imeType = INTPUT_TYPE_ABC;// 默认主语言英文输入法
        sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            imeType = sp.getInt(IME_TYPE, INTPUT_TYPE_ABC);
        }
        return imeType;

    }

    /**
     * 设置考勤信息
     *
     * @param attendanceType
     */
    static public void setAttendanceMode(int attendanceType) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        sp.putInt("Attendance_type", attendanceType);
        sp.commit();
    }
    /**
     * 获取考勤信息
     */
    static public int getAttendanceMode() {
        // Returns 0 when no attendance type has been stored.
        int type = 0;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        type = sp.getInt("Attendance_type", 0);
        return type;
    }
    /**
     * 设置未完成勘察任务数目
     *
     * @param count
     */

    public static void setUnfinishInspectCount(int count) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        sp.putInt("unfinish_inspect", count);
        sp.commit();
    }

    /**
     * 获取未完成勘察任务数目
     *
     * @return
     */
    public static int getUnfinishInspectCount() {
        // Returns 0 when no count has been stored; the stored count is not adjusted here.
        int count;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        count = sp.getInt("unfinish_inspect", 0);
        return count;
    }

    // m6接口设置
    public static void setM6InterfaceSet(int interfaceSet) {
        // Writes the same "SETTING_M6_INTERFACE_SET" key as M6Settings.setM6InterfaceSet, so
        // either path changes what both getters return.
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putInt("SETTING_M6_INTERFACE_SET", interfaceSet);
            sp.commit();
        }
    }

    /**
     * Returns the stored interface type, or M6Settings.TYPE_HEADSET (0) when unset.
     */
    public static int getM6InterfaceSet() {
        int interfaceSet = M6Settings.TYPE_HEADSET;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            interfaceSet = sp.getInt("SETTING_M6_INTERFACE_SET", M6Settings.TYPE_HEADSET);
        }
        return interfaceSet;
    }

    public static void setServerTime(long time) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        sp.putLong("server_time", time);
        sp.commit();
    }

    /**
     * Returns 0L when no server time has been stored, so callers can treat 0 as "not yet
     * received".
     */
    public static long getServerTime() {
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getLong("server_time", 0L);
    }

    /**
     * Groups the interface-type constants with instance accessors that read and write the same key
     * as the outer class's static M6 methods.
     */
    public static class M6Settings {

        // m6接口设置
        public static final int TYPE_HEADSET = 0;// 耳机，
        public static final int TYPE_HAND_HEADSET = 1;// 手摇耳机，
        public static final int TYPE_EXT_CAMERA = 2;// 外挂摄像头接口，
        public M6Settings() {
        }

        /**
         * Same key and file as the outer static setter, so the two are interchangeable.
         */
        public void setM6InterfaceSet(int interfaceSet) {
            SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
            if (sp != null) {
                sp.putInt("SETTING_M6_INTERFACE_SET", interfaceSet);
                sp.commit();
            }
        }

        /**
         * Defaults to TYPE_HEADSET, matching the outer static getter.
         */
        public int getM6InterfaceSet() {
            int interfaceSet = TYPE_HEADSET;
            SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
            if (sp != null) {
                interfaceSet = sp.getInt("SETTING_M6_INTERFACE_SET", TYPE_HEADSET);
            }
            return interfaceSet;
        }

    }

    /**
     * Keeps two comma-separated flag pairs, one under CA_CS_KEY and one under CA_NON_CS_KEY, in
     * the SHAREDPREFSFILE file. The static IS_CA_CS chooses which pair the getters read; the first
     * field is the voice flag and the second the video flag.
     */
    public static class CallerAnswer {

        // 语音
        public static final int CA_CS = 1;
        public static final int CA_All_AUTOMATIC = 2;
        public static final int CA_CLOSE_AUTOMATIC = 3;

        public static final int CA_VOICE_CALL_AUTOMATIC = 4;
        public static final int CA_VIDEO_CALL_AUTOMATIC = 5;

        /**
         * Static and mutable, so it is shared by every CallerAnswer instance; while true, both
         * getters read the CA_CS_KEY pair.
         */
        public static boolean IS_CA_CS = true;

        public static final String CA_CS_KEY = "CA_CS_KEY";
        public static final String CA_NON_CS_KEY = "CA_NON_CS_KEY";

        public CallerAnswer() {

        }

        /**
         * The value must have the form "a,b" with integers, because the getters split on a comma
         * and parse each field.
         */
        public void setCsValue(String value) {
            SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(CA_CS_KEY, value);
            editor.commit();
        }

        public String getCsValue() {
            SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE,
                    Context.MODE_PRIVATE);
            // The default "0,0" makes both the voice and the video getter return false when
            // nothing is stored.
            return sharedPreferences.getString(CA_CS_KEY, "0,0");
        }

        public void setNonCsValue(String value) {
            SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(CA_NON_CS_KEY, value);
            editor.commit();
        }

        public String getNonCsValue() {
            SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE,
                    Context.MODE_PRIVATE);
            return sharedPreferences.getString(CA_NON_CS_KEY, "0,0");
        }

        /**
         * Returns true only when the first field of the selected pair parses to 1.
         */
        public boolean getIsVoiceCallAutoMatic() {
            CallerAnswer CA = SharedPreferencesUtil.CA;
            // The pair is chosen at call time, so changing IS_CA_CS switches the source for later
            // calls without rewriting any stored value.
            String value = IS_CA_CS ? getCsValue() : getNonCsValue();
            String[] ss = value.split(",");
            // For "1,0" the array is {"1","0"}, so this returns true. A non-numeric first field
            // throws NumberFormatException, and an empty string also fails to parse here.
            int v0 = Integer.parseInt(ss[0]);
            return v0 == 1;

        }

        /**
         * Returns true only when the second field of the selected pair parses to 1; for "1,0" it
         * returns false.
         */
        public boolean getIsVideoCallAutoMatic() {
            CallerAnswer CA = SharedPreferencesUtil.CA;
            String value = IS_CA_CS ? getCsValue() : getNonCsValue();
            String[] ss = value.split(",");
            // A stored value with no comma, such as "1", leaves the array with one element, and
            // this index throws ArrayIndexOutOfBoundsException.
            int v1 = Integer.parseInt(ss[1]);
            return v1 == 1;
        }
    }

    /**
     * login mode of the softphone
     */
    public static void setLoginMode(int mode){
        // Expected values are LOGIN_MODE_AUTO or LOGIN_MODE_MANUAL; the integer is stored
        // unchecked.
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putInt(LOGIN_MODE, mode);
        sp.commit();
    }

    /**
     * Falls back to LOGIN_MODE_AUTO (0). The constant can be declared below because static finals
     * are resolved regardless of declaration order.
     */
    public static int getLoginMode(){
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(LOGIN_MODE, LOGIN_MODE_AUTO);
    }

    public static final int LOGIN_MODE_AUTO = 0;
    public static final int LOGIN_MODE_MANUAL = 1;
    public static final String PTT_JITTER="pttjitter";
    /**
     * Default returned by getPttJitter when no value is stored.
     */
    public static final int PTT_JITTER_DEFAULT=200;

    public static int getPttJitter(){
        int defaultJitter=PTT_JITTER_DEFAULT;
        if("release".equals("vt"))
            defaultJitter=0;

        // The stored value always wins; defaultJitter is used only while the key is absent.
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(PTT_JITTER, defaultJitter);
    }

    /**
     * Stores the jitter as given; no bounds are enforced.
     */
    public static void setPttJitter(int jitter){
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putInt(PTT_JITTER, jitter);
        sp.commit();
    }

    /**
     * Autologin_url
     */
    public static void setAutoLoginUrl(String mode){
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putString(AUTOLOGIN_URL, mode);
        sp.commit();
    }

    /**
     * Returns an empty string when no URL has been stored.
     */
    public static String getAutoLoginUrl(){
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(AUTOLOGIN_URL, "");
    }
    /**
     * Home菜单图标排序,
     */
    public static void setMenuArray(String mode){
        // Stores the order as one string; its format is decided by the callers that build and
        // parse it.
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putString(MENU_SORT, mode);
        sp.commit();
    }

    /**
     * Returns an empty string when no order has been saved.
     */
    public static String getMenuArray(){
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString(MENU_SORT, "");
    }

    /**
     * 通讯簿字号设置
     */

    public static void setAddressBookFontSize(int value) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
        sp.putInt(ADDRESSBOOK_FONT_SIZE, value);
        sp.commit();
    }

    /**
     * Returns 0 when no font size has been stored.
     */
    public static int getAddressBookFontSize() {
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(ADDRESSBOOK_FONT_SIZE, 0);
    }

    /**
     * 放大呼入号码功能
     *
     * @param value
     */
    public static void setEnlargeCallerId(int value) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putInt(ENLARGECALLERID, value);
            sp.commit();
        }
    }

    /**
     * 放大呼入号码功能
     *
     * @return
     */
    public static int getEnlargeCallerId() {
        // Returns 0 when nothing is stored.
        int value = 0;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        if (sp != null) {
            value = sp.getInt(ENLARGECALLERID, 0);
        }
        return value;
    }

    /**
     * Minimum satellite count; reads 5 when no threshold has been stored.
     */
    public static int getSatelliteValidate(){
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(SATELLITE_VALIDATE, 5);
    }

    /**
     * 设置有效搜到卫星数目的最低门限，当搜到的卫星数目达到这个门限里，GPS的状态认为有效
     * @param minNum
     */
    public static void setSatelliteValidate(int minNum){
    	SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putInt(SATELLITE_VALIDATE, minNum);
        sp.commit();
    }

    /**
     * Minimum signal-strength threshold; reads 21 when unset.
     */
    public static int getSNRValidate(){
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(SNR_VALIDATE, 21);
    }

    /**
     * 设置有效的卫星信号强度的最低门限，当最高SNR的卫星信号强度达到这个门限里，GPS的状态认为有效
     * @param minNum
     */
    public static void setSNRValidate(int minNum){
    	SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putInt(SNR_VALIDATE, minNum);
        sp.commit();
    }

    /**
     * Reads 30 when no interval has been stored.
     */
    public static int getGoogleLocationReportInterval(){
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(POSITION_INTERVAL, 30);
    }

    public static void setGoogleLocationReportInterval(int sec){
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putInt(POSITION_INTERVAL, sec);
        sp.commit();
    }

    /**
     * Off (false) unless explicitly enabled.
     */
    public static boolean isSupportNetworkLocation(){
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(NETWORK_LOCATION, false);
    }

    public static void setSupportNetworkLocation(boolean isOpen){
            SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                    Context.MODE_PRIVATE).edit();
            sp.putBoolean(NETWORK_LOCATION, isOpen);
            sp.commit();
    }

    /**
     * Reads 90 when no accuracy value has been stored.
     */
    public static int getNetworkLocationAcc(){
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt(NETWORK_LOCATION_ACC, 90);
    }

    public static void setNetworkLocationAcc(int acc){
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putInt(NETWORK_LOCATION_ACC, acc);
        sp.commit();
    }




    /**
     * 按key保存摄像头ID
     */
    public static void setVideoCameraId(String key, int cameraid) {
        // Writes to the SHAREDPREFSFILE file under a caller-chosen key, so each caller must use a
        // key that does not collide with other settings in that file.
        SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The ID is stored as a string, so getVideoCameraId has to parse it back. For example,
        // setVideoCameraId("k", 1) stores "1", which reads back as 1.
        editor.putString(key, String.valueOf(cameraid));
        editor.commit();
    }

    /**
     * 按key获取摄像头ID
     *
     * @param key
     * @param defValue
     * @return
     */
    public static int getVideoCameraId(String key, String defValue) {
        // When the key is absent, the result is defValue parsed as an integer, so defValue must be
        // a numeric string.
        int cameraId = 0;
        SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE,
                Context.MODE_PRIVATE);
        // A stored or default value that is not a decimal integer throws NumberFormatException
        // here.
        cameraId = Integer.parseInt(sharedPreferences.getString(key, defValue));
        return cameraId;
    }

    /**
     * Reads "username" from the SHAREDPREFSFILE file, returning "" when unset; nothing in this
     * class writes it.
     */
    public static String getUsername() {

        return SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE, Context.MODE_PRIVATE).getString("username", "");
    }

    /**
     * Reads "password" from the SHAREDPREFSFILE file and returns "" when unset.
     */
    public static String getPassword() {

        return SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE, Context.MODE_PRIVATE).getString("password", "");
    }

    /**
     * Reads "server" from the SHAREDPREFSFILE file and returns "" when unset.
     */
    public static String getServerIp() {
        return SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE, Context.MODE_PRIVATE).getString("server", "");
    }

    public static void setPTT2GEnabled(boolean allowPTT2G) {
        SharedPreferences.Editor sp = SipUAApp.getAppContext().getSharedPreferences(SETTING,
                Context.MODE_PRIVATE).edit();
        sp.putBoolean(PTT2GEnabled, allowPTT2G);
        sp.commit();
    }

    /**
     * As getPTT2GEnabled(), with defValue when nothing is stored.
     */
    public static boolean getPTT2GEnabled(boolean defValue){
        // Uses the caller's default instead of the app-type-based one that the no-argument
        // overload applies.
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean(SharedPreferencesUtil.PTT2GEnabled, defValue);
    }

    public static boolean getPTT2GEnabled(){
        boolean allowPTT2G = false;
        SharedPreferences sp = SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // With no stored value, this returns true for APPTYPE_Z106w and false for APPTYPE_VT26,
        // via isZhVersion().
        allowPTT2G = sp.getBoolean(SharedPreferencesUtil.PTT2GEnabled, SharedPreferencesUtil.isZhVersion());
        return allowPTT2G;
    }

    /**
     * @return
     */
    public static boolean getLogValue() {
        // The log switch lives in the SHAREDPREFSFILE file, not SETTING, and reads false when
        // unset.
        boolean nameVlue = false;
        SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE, Context.MODE_PRIVATE);
        nameVlue = sharedPreferences.getBoolean(Log_Switch, false);
        return nameVlue;
    }

    /**
     * Writes to the same file and key that getLogValue reads.
     */
    public static void setLogValue(boolean nameVlue) {
        SharedPreferences sharedPreferences = SipUAApp.getAppContext().getSharedPreferences(SHAREDPREFSFILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Log_Switch, nameVlue);
        editor.commit();
    }

    /**
     * The number the emergency key calls; empty until set, and then the dispatcher's number
     * (DeviceInfo.svpnumber) is called.
     */
    public static String getAlarmNumber() {
        // Returns "" when no alarm number has been stored.
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getString("alarm_number", "");
    }

    public static void setAlarmNumber(String number) {
        // Edit, put and commit are chained on one Editor, with the same synchronous write as the
        // other setters.
        SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit().putString("alarm_number", number).commit();
    }

    /**
     * true: the alarm number is called over GSM; false (the default): over the PTT network.
     */
    public static boolean getAlarmNumberType() {
        // Reads false when nothing has been stored.
        return SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean("alarm_number_gsm", false);
    }

    public static void setAlarmNumberType(boolean isGsm) {
        SipUAApp.getAppContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit().putBoolean("alarm_number_gsm", isGsm).commit();
    }

    /**
     * The same flag as sharedpreferences.SharedPreferencesUtil keeps: the configuration was
     * fetched from the CMS.
     */
    public static boolean getCMSRequestedResult() {
        // The fully qualified name is required because the simple name SharedPreferencesUtil here
        // resolves to this class itself.
        return com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil.getCMSRequestedResult();
    }

}
