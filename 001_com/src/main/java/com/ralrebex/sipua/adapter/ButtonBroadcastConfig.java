/*
 * Loads the handset's resource configuration on a background thread, then pushes each setting into
 * static fields that the broadcast receivers and key handlers read. startLoad finds the resource
 * package's APK path and has DeviceResourceService parse it. It keeps the results in two static
 * fields exposed by the getters, then calls setConfig before signalling the listener. setConfig is
 * one pass of assignments that ends with KeyEventToKeventAdapter.init, so the device-specific
 * values appear in those fields only once the load finishes. Callers should wait for onfinish
 * before relying on them.
 */
package com.ralrebex.sipua.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.broadcastptt.PttBroadcastReceiver;
import com.ralrebex.media.mediaButton.HeadsetPlugReceiver;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.resource_manager.DeviceConfiguration;
import com.ralrebex.sipua.resource_manager.DeviceResourceService;
import com.ralrebex.sipua.resource_manager.DeviceResources;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.utils.KeyEventIntercepter;
import com.ralrebex.utils.Zed3Intent;

/**
 * Copies the handset's key and feature configuration into the static action, extra and flag fields
 * of Zed3Intent, PttBroadcastReceiver, HeadsetPlugReceiver, SystemService and DeviceInfo. The
 * configuration comes from the installed package "com.ralrebex.sipua.resource", so broadcasts from a
 * given handset's buttons are recognised.
 */
public class ButtonBroadcastConfig {
    private  static final String tag = ButtonBroadcastConfig.class.getSimpleName();
    /**
     * Null until a load succeeds; written by the worker thread in startLoad and read through
     * getDeviceConfiguration.
     */
    private static DeviceConfiguration deviceConfiguration;
    private static DeviceResources deviceResources;

    /**
     * Callback for the end of startLoad; onfinish runs on the loader thread, not the main thread,
     * and fires whether or not loading succeeded.
     */
    public static interface ResourceConfigLoadListener {
        public void onfinish();
    }

    /**
     * Each call starts a new thread and reloads everything; if two calls overlap, both write the
     * same static fields and whichever assignment runs last wins.
     */
    public static void startLoad(final ResourceConfigLoadListener listener) {
        new Thread() {
            public void run() {
                DeviceResourceService deviceResourceService = DeviceResourceService.getService();
                try {
                    // sourceDir is the installed APK path of the resource package; if that package
                    // is absent, getApplicationInfo throws and the catch below leaves both static
                    // fields at their previous values.
                    String scanPath = SipUAApp.getAppContext().getPackageManager()
                            .getApplicationInfo("com.ralrebex.sipua.resource", 0).sourceDir;
                    deviceResources = deviceResourceService.syncLoad(scanPath);
                    deviceConfiguration = deviceResources.getDeviceConfiguration();
                    // setConfig runs only after loading and getDeviceConfiguration succeed; if it
                    // throws midway, fields assigned before the failing step keep their new values
                    // and the rest keep their old ones.
                    setConfig(deviceConfiguration);
                } catch (Exception e) {
                    // Every failure is only logged, including a NullPointerException from a null
                    // load result, so the listener cannot tell success from failure; on a first
                    // load, a null getDeviceConfiguration shows loading failed before setConfig.
                    Log.i("ButtonBroadcastConfig", "e = " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // The finally block notifies a non-null listener on every path, including
                    // after an exception.
                    if (listener != null) {
                        listener.onfinish();
                    }
                }
            }

            ;
        }.start();
    }

    /**
     * Returns null before the first successful load.
     */
    public  static  DeviceConfiguration getDeviceConfiguration() {
        return deviceConfiguration;
    }

    public  static DeviceResources getDeviceResources() {
        return deviceResources;
    }

    /**
     * Assignments here come in two kinds: unconditional ones overwrite the target with whatever
     * the configuration returns, even empty or null, while those guarded by TextUtils.isEmpty keep
     * the field's existing value when the configured string is null or empty. For example, an
     * empty PTT down action leaves Zed3Intent.ACTION_PTT_DOWN unchanged, but an empty PTT key
     * action replaces ACTION_PTT_KEY. Any exception stops the pass at that point.
     */
    private static void setConfig(DeviceConfiguration deviceConfiguration){
            Zed3Intent.ACTION_KNOB_CHANGE = deviceConfiguration.getKnobAction();
            Zed3Intent.ACTION_KNOB_PATH = deviceConfiguration.getKnobPath();
            Zed3Intent.ACTION_KNOB_OPEN_EXTRA = deviceConfiguration.getKnobOpenState();
            Zed3Intent.ACTION_KNOB_CLOSE_EXTRA = deviceConfiguration.getKnobCloseState();
    
            // 组切换
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_LEFT = deviceConfiguration.getGroupChangeLeftAction();
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_RIGHT = deviceConfiguration.getGroupChangeRightAction();
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP = deviceConfiguration.getChangeGroupAction();
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_EXTRA = deviceConfiguration.getChangeGroupExtra();
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_LEFT_EXTRA = deviceConfiguration.getChangeGroupLeftExtra();
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_RIGHT_EXTRA = deviceConfiguration.getChangeGroupRightExtra();
    
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_DOWN = deviceConfiguration.getGroupChangeButtonDownAction();
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_UP = deviceConfiguration.getGroupChangeButtonUpAction();
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_CLICK = deviceConfiguration.getGroupChangeButtonClickAction();
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_LONGPRESS = deviceConfiguration.getGroupChangeButtonLongpressAction();
    
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON = deviceConfiguration.getChangeGroupButtonAction();
            PttBroadcastReceiver.ACTION_SWITCH_PTT_GROUP_CHANGE_BUTTON_EXTRA = deviceConfiguration.getChangeGroupButtonExtra();
    
            PttBroadcastReceiver.STATS_SWITCH_PTT_GROUP_CHANGE_BUTTON_DOWN = deviceConfiguration.getSosKeyExtralValueDown();
            PttBroadcastReceiver.STATS_SWITCH_PTT_GROUP_CHANGE_BUTTON_UP = deviceConfiguration.getSosKeyExtralValueUp();
            // PTT
            if (!TextUtils.isEmpty(deviceConfiguration.getPttDownAction())) {
                // Replaced only when the device defines a PTT down action; otherwise the field
                // keeps its existing value.
                Zed3Intent.ACTION_PTT_DOWN = deviceConfiguration.getPttDownAction();
            }
            if (!TextUtils.isEmpty(deviceConfiguration.getPttUpAction())) {
                Zed3Intent.ACTION_PTT_UP = deviceConfiguration.getPttUpAction();
            }
    
            // The key-style PTT action, extra name and down/up values are copied even when empty.
            Zed3Intent.ACTION_PTT_KEY = deviceConfiguration.getPttKeyAction();
            Zed3Intent.PTT_KEY_EXTRA = deviceConfiguration.getPttKeyExtral();
            Zed3Intent.PTT_KEY_EXTRA_DOWN = deviceConfiguration.getPttKeyDownValue();
            Zed3Intent.PTT_KEY_EXTRA_UP = deviceConfiguration.getPttKeyUpValue();
    
    
            // KeyEventIntercepter's target code is replaced with the configured PTT key code on
            // every pass.
            KeyEventIntercepter.INTERCEPT_TARGET_KEY_CODE = deviceConfiguration.getPttKeyCode();
    
            // custom
            if (!TextUtils.isEmpty(deviceConfiguration.getCustomDownAction())) {
                Zed3Intent.ACTION_CUSTOM_DOWN = deviceConfiguration.getCustomDownAction();
            }
            if (!TextUtils.isEmpty(deviceConfiguration.getCustomUpAction())) {
                Zed3Intent.ACTION_CUSTOM_UP = deviceConfiguration.getCustomUpAction();
            }
            Zed3Intent.ACTION_CUSTOM_CLICK = deviceConfiguration.getCustomClickAction();
            Zed3Intent.ACTION_CUSTOM_LONGPRESSED = deviceConfiguration.getCustomLongpressAction();
    
            Zed3Intent.ACTION_CUSTOM_KEY = deviceConfiguration.getCustomKeyAction();
            Zed3Intent.CUSTOM_KEY_EXTRA = deviceConfiguration.getCustomKeyExtral();
            Zed3Intent.CUSTOM_KEY_EXTRA_DOWN = deviceConfiguration.getCustomKeyValueDownExtral();
            Zed3Intent.CUSTOM_KEY_EXTRA_UP = deviceConfiguration.getCustomKeyValueUpExtral();
    
            //customer2 key
            Zed3Intent.ACTION_CUSTOM2_DOWN = deviceConfiguration.getCustom2DownAction();
            Zed3Intent.ACTION_CUSTOM2_UP = deviceConfiguration.getCustom2UpAction();
            Zed3Intent.ACTION_CUSTOM2_CLICK = deviceConfiguration.getCustom2ClickAction();
            Zed3Intent.ACTION_CUSTOM2_LONGPRESSED = deviceConfiguration.getCustom2LongpressAction();
    
            Zed3Intent.ACTION_CUSTOM2_KEY = deviceConfiguration.getCustom2KeyAction();
            Zed3Intent.CUSTOM2_KEY_EXTRA = deviceConfiguration.getCustom2KeyExtral();
            Zed3Intent.CUSTOM2_KEY_EXTRA_DOWN = deviceConfiguration.getCustom2KeyValueDownExtral();
            Zed3Intent.CUSTOM2_KEY_EXTRA_UP = deviceConfiguration.getCustom2KeyValueUpExtral();
    
    
            // headset ptt
            if (!TextUtils.isEmpty(deviceConfiguration.getHeadsetPlugAction())) {
                // The four headset plug fields are replaced together only when a plug action is
                // configured, so a device without one keeps all four previous values even if it
                // defines the extra or its values.
                HeadsetPlugReceiver.HEADSET_PLUG_ACTION = deviceConfiguration.getHeadsetPlugAction();
                HeadsetPlugReceiver.HEADSET_PLUG_EXTRA = deviceConfiguration.getHeadsetPlugExtra();
                HeadsetPlugReceiver.HEADSET_PLUG_EXTRA_VALUEOUT = deviceConfiguration.getHeadsetPlugExtraValueOut();
                HeadsetPlugReceiver.HEADSET_PLUG_EXTRA_VALUEIN = deviceConfiguration.getHeadsetPlugExtraValueIn();
            }
            if (!TextUtils.isEmpty(deviceConfiguration.getHeadsetPttDownAction())) {
                Zed3Intent.ACTION_HEADSET_BUTTON_DOWN = deviceConfiguration.getHeadsetPttDownAction();
            }
            if (!TextUtils.isEmpty(deviceConfiguration.getHeadsetPttUpAction())) {
                Zed3Intent.ACTION_HEADSET_BUTTON_UP = deviceConfiguration.getHeadsetPttUpAction();
            }
    
            Zed3Intent.ACTION_HEADSET_PTT_KEY = deviceConfiguration.getHeadsetPttKeyAction();
            Zed3Intent.HEADSET_PTT_KEY_EXTRA = deviceConfiguration.getHeadsetPttKeyExtral();
            Zed3Intent.HEADSET_PTT_KEY_EXTRA_DOWN = deviceConfiguration.getHeadsetPttKeyDownValue();
            Zed3Intent.HEADSET_PTT_KEY_EXTRA_UP = deviceConfiguration.getHeadsetPttKeyUpValue();
    
            // SOS
            if (!TextUtils.isEmpty(deviceConfiguration.getSosDownAction())) {
                Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN = deviceConfiguration.getSosDownAction();
            }
            if (!TextUtils.isEmpty(deviceConfiguration.getSosUpAction())) {
                Zed3Intent.ACTION_ALARM_EMERGENCY_UP = deviceConfiguration.getSosUpAction();
            }
            // The SOS key action, extra and down/up values are copied unconditionally, unlike the
            // guarded SOS down and up actions above.
            Zed3Intent.ACTION_SOS_KEY = deviceConfiguration.getSosKeyAction();
            Zed3Intent.SOS_KEY_EXTRA = deviceConfiguration.getSosKeyExtral();
            Zed3Intent.SOS_KEY_EXTRA_DOWN = deviceConfiguration.getSosKeyExtralValueDown();
            Zed3Intent.SOS_KEY_EXTRA_UP = deviceConfiguration.getSosKeyExtralValueUp();
            Zed3Intent.ACTION_SOS_CLICK = deviceConfiguration.getSosClickAction();
            // These info-play actions come from DeviceConfiguration's static getString lookup by
            // key, not from the instance; each key is read twice, once to test and once to assign,
            // and a blank result leaves the target field as it was.
            String infoPlayAction = DeviceConfiguration.getString("infoPlayAction");
            if(!TextUtils.isEmpty(infoPlayAction)){
                Zed3Intent.ACTION_INFO_PLAY_CLICK = DeviceConfiguration.getString("infoPlayAction");
            }
            String infoPlayUserAction = DeviceConfiguration.getString("infoPlayUserAction");
            if(!TextUtils.isEmpty(infoPlayUserAction)){
                Zed3Intent.ACTION_INFO_PLAY_USER_CLICK = DeviceConfiguration.getString("infoPlayUserAction");
            }
            String infoPlayGroupAction = DeviceConfiguration.getString("infoPlayGroupAction");
            if(!TextUtils.isEmpty(infoPlayGroupAction)){
                Zed3Intent.ACTION_INFO_PLAY_GROUP_CLICK = DeviceConfiguration.getString("infoPlayGroupAction");
            }
            String infoPlayBatteryAction = DeviceConfiguration.getString("infoPlayBatteryAction");
            if(!TextUtils.isEmpty(infoPlayBatteryAction)){
                Zed3Intent.ACTION_INFO_PLAY_BATTERY_CLICK = DeviceConfiguration.getString("infoPlayBatteryAction");
            }
            Zed3Intent.ACTION_SOS_LONGPRESSED = deviceConfiguration.getSosLongpressAction();
    
            // DeviceInfo's feature flags and company and model strings are overwritten
            // unconditionally whenever the pass reaches this point.
            DeviceInfo.isSupportChangeLanguage = deviceConfiguration.isSupportChangeLanguage();
            DeviceInfo.isSupportSilentUpgrade = deviceConfiguration.isSupportSilentUpgrade();
            DeviceInfo.isSupportTTS = deviceConfiguration.isSupportTTS();
            DeviceInfo.COMPANY = deviceConfiguration.getCompany();
            DeviceInfo.DEVICEMODEL = deviceConfiguration.getDeviceModel();
    
    
            // The three half-duplex flags are set, then logged together so the chosen duplex mode
            // can be traced.
            DeviceInfo.VoipDuplexConfig.isSpeakerHalfDuplex = deviceConfiguration.isSpeakerHalfDuplex();
            DeviceInfo.VoipDuplexConfig.isReceiverHalfDuplex = deviceConfiguration.isReceiverHalfDuplex();
            DeviceInfo.VoipDuplexConfig.isHeadsetHalfDuplex = deviceConfiguration.isHeadsetHalfDuplex();
            Logger.info("DuplexTrace", "isSpeakerHalfDuplex = " + DeviceInfo.VoipDuplexConfig.isSpeakerHalfDuplex
                    + ",isReceiverHalfDuplex="
                    + DeviceInfo.VoipDuplexConfig.isReceiverHalfDuplex
                    + ",isHeadsetHalfDuplex="
                    + DeviceInfo.VoipDuplexConfig.isHeadsetHalfDuplex);
    
            DeviceInfo.isSupportPTTSoundOPT = deviceConfiguration.isSupportPTTSoundOPT();
            Logger.info(tag, "isSupportPTTSoundOPT = " + DeviceInfo.isSupportPTTSoundOPT);
    
            DeviceInfo.isSupportStreamVoiceCallForTerminal = deviceConfiguration.isSupportStreamVoiceCallForTerminal();
            Logger.info(tag, "isSupportVoiceInCallForTerminal = " + DeviceInfo.isSupportStreamVoiceCallForTerminal);
    
            Zed3Intent.CHANGE_GROUP_DELAY_TIME = deviceConfiguration.getSwitchGroupDelay();
    
            // The GPS action and extra names are copied unconditionally; only the values below
            // depend on the configured return type.
            SystemService.ACTION_OPEN_GPS = deviceConfiguration.getOpenGPSAction();
            SystemService.ACTION_CLOSE_GPS = deviceConfiguration.getCloseGPSAction();
            SystemService.OPEN_GPS_EXTRAL_NAME = deviceConfiguration.getOpenGPSExtralName();
            SystemService.CLOSE_GPS_EXTRAL_NAME = deviceConfiguration.getCloseGPSExtralName();
    
            // Only one of the three typed value pairs is set, chosen by an exact, case-sensitive
            // match on the return type; any other string, such as "Int", sets none. With type
            // "int" and values "1" and "0", OPEN_GPS_EXTRAL_VALUE becomes 1 and
            // CLOSE_GPS_EXTRAL_VALUE 0; non-numeric text makes parseInt throw, which ends
            // setConfig here and skips the key adapter setup.
            if (!TextUtils.isEmpty(deviceConfiguration.getReturnType())) {
                if (deviceConfiguration.getReturnType().equals("int")) {
                    SystemService.OPEN_GPS_EXTRAL_VALUE = Integer.parseInt(deviceConfiguration.getOpenGPSExtralValue());
                    SystemService.CLOSE_GPS_EXTRAL_VALUE = Integer.parseInt(deviceConfiguration.getCloseGPSExtralValue());
                } else if (deviceConfiguration.getReturnType().equals("boolean")) {
                    // Boolean.valueOf yields true only for "true" in any letter case; any other
                    // text, including null, gives false rather than throwing.
                    SystemService.B_OPEN_GPS_EXTRAL_VALUE = Boolean.valueOf(deviceConfiguration.getOpenGPSExtralValue());
                    SystemService.B_CLOSE_GPS_EXTRAL_VALUE = Boolean.valueOf(deviceConfiguration.getCloseGPSExtralValue());
                } else if (deviceConfiguration.getReturnType().equals("String")) {
                    SystemService.S_OPEN_GPS_EXTRAL_VALUE = deviceConfiguration.getOpenGPSExtralValue();
                    SystemService.S_CLOSE_GPS_EXTRAL_VALUE = deviceConfiguration.getCloseGPSExtralValue();
                }
            }
    
            if (!TextUtils.isEmpty(deviceConfiguration.getM6InterfaceSetting())) {
                // parseInt throws on non-numeric text, ending setConfig at this point.
                Zed3Intent.IS_SHOW_M6_INTERFACE_SETTING = Integer.parseInt(deviceConfiguration.getM6InterfaceSetting());
            }

            if(!TextUtils.isEmpty(deviceConfiguration.getBroadcastGrpAndEnterGrpListDown())){
                Zed3Intent.ACTION_BROADCAST_CRP_AND_ENTER_GRP_LIST_DOWN = deviceConfiguration.getBroadcastGrpAndEnterGrpListDown();
            }

            if(!TextUtils.isEmpty(deviceConfiguration.getBroadcastGrpAndEnterGrpListUp())){
                Zed3Intent.ACTION_BROADCAST_CRP_AND_ENTER_GRP_LIST_UP = deviceConfiguration.getBroadcastGrpAndEnterGrpListUp();
            }

            if(!TextUtils.isEmpty(deviceConfiguration.getOpenEnterpriseAddressBookUp())){
                Zed3Intent.ACTION_OPENING_ENTERPRISE_ADDRESS_BOOK = deviceConfiguration.getOpenEnterpriseAddressBookUp();
            }

            if(!TextUtils.isEmpty(deviceConfiguration.getMenuDownAction())){
                Zed3Intent.ACTION_MENU_DOWN = deviceConfiguration.getMenuDownAction();
            }

            if(!TextUtils.isEmpty(deviceConfiguration.getBroadcastelecDownAction())){
                Zed3Intent.ACTION_BROADCAST_ELECTRIC_DOWN = deviceConfiguration.getBroadcastelecDownAction();
            }

            // Runs last, so an exception anywhere above leaves the key adapter without this load's
            // key mappings.
            KeyEventToKeventAdapter.getInstance().init(deviceConfiguration);
    }
}
