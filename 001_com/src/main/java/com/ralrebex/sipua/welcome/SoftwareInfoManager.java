/*
 * Reads key=value settings from a driver proc file, spreads some of them into static fields and
 * preference helpers, and gathers the rest into the SdcardConfig it returns. The pushes into
 * SharedPreferencesUtil, Caller, TestPackageReceiver, the TTS classes and DeviceInfo happen first.
 * Only then is the config object obtained and filled field by field. When the file is absent, the
 * locale comes from saved preferences or the system language and a default config is obtained
 * instead. If opening or loading the file throws an IOException, the method falls back to
 * SdcardConfig.pool().
 */
package com.ralrebex.sipua.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.caller.Caller;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.sharedpreferences.SharedPreferencesUtil;
import com.ralrebex.sipua.ui.TestPackageReceiver;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.utils.GoogleTTS;
import com.ralrebex.utils.IflytekSynthesizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Holds no state of its own; the single static loader writes its results into other classes'
 * statics and returns a config object.
 */
public class SoftwareInfoManager {
    /**
     * The file is parsed with java.util.Properties, so it must use the key=value (or key: value)
     * format, with '#' or '!' comment lines.
     */
    private static final String FILE_PATH = "/proc/driver/software_info";

    private static final String TAG = SoftwareInfoManager.class.getSimpleName();

    /**
     * Returns the config built from the file, or pool() when reading fails with an IOException.
     * Integer.parseInt below throws NumberFormatException for a present but non-numeric value.
     * Only IOException is caught here, so such a value leaves the method with that exception,
     * after whatever side effects ran before it.
     */
    public static LocalConfigSettings.SdcardConfig loadSoftwareInfo() {
        File soft = new File(SoftwareInfoManager.FILE_PATH);
        LocalConfigSettings.SdcardConfig config = null;
        if (soft.exists()) {
            Properties properties = new Properties();
            FileInputStream is = null;
            try {
                is = new FileInputStream(soft);

                // Properties.load(InputStream) decodes bytes as ISO-8859-1, which is why wlcm_lng
                // is re-decoded further down.
                properties.load(is);
                // Used only to supply the saved "locale" as the fallback when the file has no
                // locale key.
                SharedPreferences settings = SipUAApp.mContext
                        .getSharedPreferences(
                                "com.ralrebex.sipua_preferences",
                                Context.MODE_PRIVATE);

                // Values in these first blocks are not trimmed. Properties strips leading but not
                // trailing whitespace, so "21 " would fail to parse.
                String snrValidate = properties.getProperty("SNRValidate", "21");
                int snrValidateInt = Integer.parseInt(snrValidate);
                SharedPreferencesUtil.setSNRValidate(snrValidateInt);

                String satelliteValidate = properties.getProperty(
                        "SatelliteValidate", "5");
                int sateliteValidateInt = Integer.parseInt(satelliteValidate);
                SharedPreferencesUtil
                .setSatelliteValidate(sateliteValidateInt);

                String position_interval = properties.getProperty("position_interval", "30");
                int positionIntervalInt = Integer.parseInt(position_interval);
                SharedPreferencesUtil
                .setGoogleLocationReportInterval(positionIntervalInt);

                String network_location = properties.getProperty("network_location", "1");
                // Only the exact text "1" enables network location. "true" or "0" both store
                // false.
                SharedPreferencesUtil.setSupportNetworkLocation("1".equals(network_location));

                /** network location acc begin */
                String network_location_acc = properties.getProperty("network_location_acc", "90");
                int network_location_acc_int = Integer.parseInt(network_location_acc);
                SharedPreferencesUtil.setNetworkLocationAcc(network_location_acc_int);
                /** network location acc end */
                Log.i(TAG, "snrValidate = "+snrValidate+", satelliteValidate = "+satelliteValidate+", position_interval = "+position_interval+", network_location = "+network_location+", network_location_acc = "+network_location_acc);
                // load expense systemNumber
                String expensesSysNum = properties.getProperty(
                        "expenses_system_number", "88888888");
                // Stored as a string with no validation; the default applies only when the key is
                // missing.
                SharedPreferencesUtil.setExpensesSystemNumber(expensesSysNum);
                Log.i(TAG, "expensesSysNum = "+expensesSysNum);
                // load locale
                String locale = properties.getProperty("locale",
                        settings.getString("locale", ""));
                Log.i(TAG, "load local = "+locale);

                // Caller is touched only when voice_setting is present and non-empty. Example:
                // voice_setting=3 with no video_setting gives "3,0", and with video_setting=5
                // gives "3,5". A present but empty video_setting also gives "3,0". An empty
                // voice_setting sets nothing.
                if (properties.containsKey("voice_setting")) {

                    String voiceSetting = properties.getProperty(
                            "voice_setting", "");

                    if (properties.containsKey("video_setting")) {

                        final String videoSetting = properties.getProperty(
                                "video_setting", "");

                        if (!TextUtils.isEmpty(voiceSetting)) {
                            Caller.setTerminalSetting(true);
                            Caller.setClientSetting(true);
                            Caller.setCsValue(!TextUtils.isEmpty(videoSetting) ? voiceSetting
                                    + "," + videoSetting
                                    : voiceSetting + ",0");
                        }
                    } else if (!TextUtils.isEmpty(voiceSetting)) {
                        Caller.setTerminalSetting(true);
                        Caller.setClientSetting(true);
                        Caller.setCsValue(voiceSetting + ",0");
                    }
                }
                String wlcmLng = properties.getProperty("wlcm_lng", "");
                // Turns the ISO-8859-1 characters back into the original bytes and decodes them as
                // UTF-8, so UTF-8 text written in the file survives. For example, a two-byte UTF-8
                // character read as two Latin-1 characters becomes one character again.
                wlcmLng = new String(wlcmLng.getBytes("ISO-8859-1"), "UTF-8");
                SharedPreferencesUtil.WL.setCustomWlcmLng(wlcmLng);
                String autoLoginUrl = properties.getProperty("auto_login_url",
                        null);
                // Read now, applied at the end: only the exact value "1" turns auto login on.
                String autoLogin = properties.getProperty("autologin", "1");
                String newVersionHeartbeat = properties.getProperty(
                        "newver_heartbeat", "1");
                String speakGps = properties.getProperty("speak_gps");

                String debug = properties.getProperty("debug");

                String speechRate = properties
                        .getProperty("speech_rate", "1.0");
                String audioAccount = properties.getProperty("audio_account",
                        null);
                String releaseSound = properties.getProperty("releaseSound",
                        "false");
                // From here on most values are trimmed, so padded entries such as "true " still
                // parse.
                String sendHeartBeatStr = properties.getProperty("send_heartbeat", "true").trim();
                String loadGpsStr = properties.getProperty("load_gps", "true").trim();
                String onlyLoginStr = properties.getProperty("only_login", "false").trim();
                String sendHeartBeatTime = properties.getProperty("send_heartbeat_time", "-1").trim();
                String sendGpsPkgTime = properties.getProperty("send_gpspkg_time", "-1").trim();

                // These statics on TestPackageReceiver are overwritten every time a software_info
                // file is read, defaulting to 30 and 174 when the keys are missing.
                TestPackageReceiver.cycle = Integer.parseInt(properties.getProperty("test_package_time", "30").trim());
                TestPackageReceiver.length = Integer.parseInt(properties.getProperty("test_package_length", "174").trim());
            	//语言音量设置
                IflytekSynthesizer.ifly_Volume = properties.getProperty("ifly_Volume", LocalConfigSettings.isZhVersion() ? "30" : "15");
                // Both TTS volume defaults depend on isZhVersion(): 30 for the zh build, 15
                // otherwise.
                String picoVolume = properties.getProperty("pico_Volume", LocalConfigSettings.isZhVersion() ? "30": "15");
                String maxVolume = "100";
                Logger.info("testVolume", "[testVolume] iflyVolume = %s", IflytekSynthesizer.ifly_Volume);
                if (!TextUtils.isEmpty(picoVolume)) {
                	// The int is widened to float before dividing, so the result is a fraction.
                	// Example: "30" gives 30f / 100 = 0.3, and the default "15" gives 0.15.
                	float pivoVolu =  Integer.parseInt(picoVolume);
                	GoogleTTS.pico_Volume = pivoVolu / Integer.parseInt(maxVolume);
				}
                String gpsLocaionTime = properties.getProperty("gps_location_time", "-1").trim();
                // The default is the current value on pool(), so a missing key keeps whatever that
                // object already holds rather than a fixed constant.
                String supportCpuFreq = properties.getProperty("support_cpu_freq", LocalConfigSettings.SdcardConfig.pool().mSupportCpuFreq+"").trim();
                String supportGpsHt = properties.getProperty("gps_heartbeat", "true").trim();
                String recognizerFreq = properties.getProperty("recognizer_freq", "0").trim();
                String callFreq = properties.getProperty("call_freq","0").trim();
                String standbyFreq = properties.getProperty("device_standby_freq", LocalConfigSettings.SdcardConfig.pool().mStandbyFreq+"").trim();
                String applicationCreate = properties.getProperty("GQT_application_create_freq", "0").trim();
                String rtpSend3G = properties.getProperty("interval_rtp_send", "-1").trim();
                String printSipTrace = properties.getProperty("sip_protocol_trace", "false").trim();
                String receiveRtptoFile = properties.getProperty("receive_rtp_tofile", "false").trim();
                String googleLUI = properties.getProperty("google_location_update_interval", LocalConfigSettings.SdcardConfig.pool().mGoogleLUI+"").trim();
                String googleFastestLUI = properties.getProperty("google_location_update_fastest_interval", LocalConfigSettings.SdcardConfig.pool().mGoogleFastestLUI+"").trim();
                String limitGoogleLUI = properties.getProperty("limitGoogleLUInterval",LocalConfigSettings.SdcardConfig.pool().mLimitGoogleLUI+"").trim();
                // Total shutdown is set only when knob_off_broadcast equals that exact action
                // string. Any other value is logged but leaves it false.
                boolean totalShutDown = false;
                String knobOne = properties.getProperty("knob_off_broadcast");
                if(!TextUtils.isEmpty(knobOne)){
                	Log.i(TAG, "knob_off_broadcast = "+knobOne);
                	if("android.intent.action.KNOB_OFF_SYSTEM".equals(knobOne)){
                		totalShutDown = true;
                	}
                }
                String isEnableSimpleSip = properties.getProperty("enable_simple_sip", "true");
                String defaultAMRMode = properties.getProperty("default_amr_mode", "4.75");
                String mPTT2GLimit;
                // The ptt_2G_limit default is false for the zh build and true otherwise, the same
                // rule the no-file branch applies.
                if (LocalConfigSettings.isZhVersion()) {
					mPTT2GLimit = properties.getProperty("ptt_2G_limit", "false");
				} else {
					mPTT2GLimit = properties.getProperty("ptt_2G_limit", "true");
				}
                //<--- 终端回声抑制参数
            	String level_tx_noise = properties.getProperty("level_tx_noise");
            	String level_tx_vad = properties.getProperty("level_tx_vad");
            	String level_rx_vad = properties.getProperty("level_rx_vad");
            	String antihowling_logtoggle = properties.getProperty("antihowling_logtoggle");
            	Log.i(TAG, "level_tx_noise = "+level_tx_noise+",level_tx_vad = "+level_tx_vad+",level_rx_vad = "+level_rx_vad+",antihowling_logtoggle="+antihowling_logtoggle);
            	
            	// Each DeviceInfo level is replaced only when its key is present and non-empty.
            	// Otherwise the previous static value stays.
            	if (!TextUtils.isEmpty(level_tx_noise)) {
            		DeviceInfo.LEVEL_TX_NOISE = Integer.parseInt(level_tx_noise);
				}
            	if (!TextUtils.isEmpty(level_tx_vad)) {
            		DeviceInfo.LEVEL_TX_VAD = Integer.parseInt(level_tx_vad);
				}
            	if (!TextUtils.isEmpty(level_rx_vad)) {
            		DeviceInfo.LEVEL_RX_VAD = Integer.parseInt(level_rx_vad);
				}
            	if (!TextUtils.isEmpty(antihowling_logtoggle)) {
            		DeviceInfo.ANTIHOWLING_LOGTOGGLE = Integer.parseInt(antihowling_logtoggle);
				}
            	//终端回声抑制参数 --->

                Log.i(TAG ,
                                "locale = " + locale + " , sendHeartBeat = "
                +sendHeartBeatStr+" , loadGps = "+loadGpsStr+" , onlyLogin = "+onlyLoginStr+
                                " , sendHeartBeatTime = "+sendHeartBeatTime+" , sendGpsPkgTime = "+sendGpsPkgTime+" , releaseSound = "+releaseSound+" , gpsLocaionTime = "+gpsLocaionTime
                                +" , supportCpuFreq = "+supportCpuFreq+" , supportGpsHeartBeat = "+supportGpsHt+" , recognizerFreq = "+recognizerFreq+
                                " , callFreq = "+callFreq+" , standbyFreq = "+standbyFreq+" , applicationCreate = "+applicationCreate+" , nat send time = "+rtpSend3G+
                                " , sipProtocolTrace = "+printSipTrace+" , receiveRtptoFile = "+receiveRtptoFile +" , support cpu freq = "+supportCpuFreq+
                                " , google location update interval = "+googleLUI+" , google location update fastest interval =  "+googleFastestLUI+
                                " , limit google location update interval =  "+limitGoogleLUI+" , isEnableSimpleSip = "+isEnableSimpleSip+" , defaultAMRMode = "+defaultAMRMode+
                                " , mPTT2GLimit = "+mPTT2GLimit);

                // The three-argument obtain supplies the base object. Every field assigned below
                // overrides what obtain put there.
                config = LocalConfigSettings.SdcardConfig
                                .obtain(locale, autoLoginUrl, newVersionHeartbeat);

                // send heartBeat key
                String sh = TextUtils.isEmpty(sendHeartBeatStr) ? "false" : sendHeartBeatStr;
                // Boolean.parseBoolean is true only for "true", ignoring case. An empty value is
                // forced to "false", while a missing key has already defaulted to "true".
                config.mSendHeartBeat = Boolean.parseBoolean(sh);

                // load gps
                String lg = TextUtils.isEmpty(loadGpsStr) ? "false" : loadGpsStr;
                config.mLoadGps = Boolean.parseBoolean(lg);
                // support CpuFreq
                String supportCpuFreqBoolean = TextUtils.isEmpty(supportCpuFreq) ? "false" : supportCpuFreq;
                config.mSupportCpuFreq = Boolean.parseBoolean(supportCpuFreqBoolean);
                String supportGpsBeatBoolean = TextUtils.isEmpty(supportGpsHt) ? "false" : supportGpsHt;
                config.mSupportGpsHeartBeat = Boolean.parseBoolean(supportGpsBeatBoolean);

                // load gps
                String loadGpsBoolean = TextUtils.isEmpty(loadGpsStr) ? "false" : loadGpsStr;
                config.mLoadGps = Boolean.parseBoolean(loadGpsBoolean);

                // load only login user
                String onlyLoginBoolean = TextUtils.isEmpty(onlyLoginStr) ? "false" : onlyLoginStr;
                config.mOnlyLogin = Boolean.parseBoolean(onlyLoginBoolean);

                // send heartBeat time
                config.mSendHeartBeatTime = Integer.parseInt(sendHeartBeatTime);
                // send gps pkg time
                config.mSendGpsPkgTime = Integer.parseInt(sendGpsPkgTime);

                // The "-1" defaults reach these fields unchanged when the keys are missing.
                config.mGpsLocationTime = Integer.parseInt(gpsLocaionTime);
                config.mNatSendTime = Integer.parseInt(rtpSend3G);

                config.mRecognizerFreq = Integer.parseInt(recognizerFreq);
                config.mCallFreq = Integer.parseInt(callFreq);
                config.mStandbyFreq = Integer.parseInt(standbyFreq);
                config.mApplicationCreateFreq = Integer.parseInt(applicationCreate);
                // Boolean.valueOf follows the same rule as parseBoolean: only "true", in any case,
                // gives true.
                config.mSipTrace = Boolean.valueOf(printSipTrace);
                // receive rtp to file
                config.mReceiveRtpToFile = Boolean.valueOf(receiveRtptoFile);
                config.mGoogleLUI = Integer.parseInt(googleLUI);
                config.mGoogleFastestLUI = Integer.parseInt(googleFastestLUI);
                // Unlike the flags above, an empty limitGoogleLUInterval counts as true.
                String mLimitGoogleLUI = TextUtils.isEmpty(limitGoogleLUI)?"true":limitGoogleLUI;
                config.mLimitGoogleLUI = Boolean.parseBoolean(mLimitGoogleLUI);
                // An empty enable_simple_sip also counts as true, matching its default.
                String enableSimpleSip = TextUtils.isEmpty(isEnableSimpleSip)?"true":isEnableSimpleSip;
                config.mIsEnableSimpleSip = Boolean.parseBoolean(enableSimpleSip);
                // The AMR mode is kept as the raw string, for example "4.75", with no parsing or
                // trimming.
                config.mDefaultAMRMode = defaultAMRMode;
                
                config.mDefaultAMRMode = defaultAMRMode;
				config.mPTT2GLimit = Boolean.parseBoolean(mPTT2GLimit);
                config.mTotalShutDown = totalShutDown;
                Log.i(TAG ,
                        "set to config object , sendHeartBeat = "+config.mSendHeartBeat+" , loadGps = "+config.mLoadGps+" , onlyLogin = "+config.mOnlyLogin+
                        " , sendHeartBeatTime = "+config.mSendHeartBeatTime+" , sendGpsPkgTime = "+config.mSendGpsPkgTime+" , releaseSound = "+releaseSound+" , gpsLocaionTime = "+config.mGpsLocationTime
                        +" , supportCpuFreq "+config.mSupportCpuFreq+" , supportGpsHeartBeat = "+config.mSupportGpsHeartBeat+" , recognizerFreq = "+config.mRecognizerFreq+
                        " , callFreq = "+config.mCallFreq+" , standbyFreq = "+config.mStandbyFreq+" , applicationCreate = "+config.mApplicationCreateFreq+" , nat send time = "+config.mNatSendTime+
                        " , sip protocol trace = "+config.mSipTrace+" , receive rtp to file = "+config.mReceiveRtpToFile +" , support cpu freq = "+config.mSupportCpuFreq+
                        " , google location update interval = "+config.mGoogleLUI+" , google location update fastest interval =  "+config.mGoogleFastestLUI+
                        " , limit google location update interval =  "+config.mLimitGoogleLUI+" , isEnableSimpleSip = "+config.mIsEnableSimpleSip+
                        " , defaultAMRMode = "+config.mDefaultAMRMode+" , mPTT2GLimit = "+config.mPTT2GLimit+
                        " , mTotalShutDown = "+config.mTotalShutDown);
                config.mAudioAccount = audioAccount;
                // Float.valueOf throws NumberFormatException on a non-numeric speech_rate, which
                // is not caught here.
                config.mSpeechRate = Float.valueOf(speechRate);

                // Missing or empty speak_gps and debug both end up false.
                config.mSpeakGps = Boolean.parseBoolean(TextUtils
                                .isEmpty(speakGps) ? "false" : speakGps);

                config.mAutoLogin = autoLogin.equals("1");

                config.mDebug = Boolean
                                .parseBoolean(TextUtils.isEmpty(debug) ? "false"
                                                : debug);
                String googleMap = properties.getProperty("google_map");
                // For google_map and google_location, a missing or empty value means true.
                config.mGoogleMap = Boolean.parseBoolean(TextUtils.isEmpty(googleMap) ? "true"
                    : googleMap);

                String googleLocation = properties.getProperty("google_location");
                config.mGoogleLocation = Boolean.parseBoolean(TextUtils.isEmpty(googleLocation) ? "true"
                    : googleLocation);

                config.mReleaseSound = Boolean.parseBoolean(releaseSound);
            } catch (FileNotFoundException e) {
                // The constructor or load fails before obtain runs, so config is still null and
                // the pool() fallback below applies.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every path. A failure while closing is only printed and
                // does not change the result.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Config is still null only if an exception hit before obtain. An IOException after
            // obtain would return a partly filled object instead.
            if (null == config) {
                config = LocalConfigSettings.SdcardConfig.pool();
            }
        } else {

            // No file: none of the statics above are touched, and only the locale and the 2G limit
            // are decided here.
            Logger.info(TAG ,"software_info is not exists.");

            SharedPreferences settings = SipUAApp.mContext
                    .getSharedPreferences("com.ralrebex.sipua_preferences",
                            Context.MODE_PRIVATE);
            String locale = settings.getString("locale", "");
            // If no locale was saved, the system language picks one: Locale.CHINA gives "zh" and
            // Locale.CANADA gives "en".
            if (TextUtils.isEmpty(locale)) {
                if(SystemService.isZhLanguage()){
                    locale = Locale.CHINA.getLanguage();
                } else {
                    locale = Locale.CANADA.getLanguage();
                }
            }
            // The two-argument obtain passes an empty string as its second argument. Every field
            // except mPTT2GLimit keeps what obtain set, as the log below shows.
            config = LocalConfigSettings.SdcardConfig.obtain(locale, "");
            // Same rule as the file branch's default: false for the zh build, true otherwise.
            if (LocalConfigSettings.isZhVersion()) {
            	config.mPTT2GLimit = false;
			} else {
				config.mPTT2GLimit = true;
			}
            Log.i(TAG ,
                    "dafault config object , locale = "+locale+" , sendHeartBeat = "+config.mSendHeartBeat+" , loadGps = "+config.mLoadGps+" , onlyLogin = "+config.mOnlyLogin+
                    " , sendHeartBeatTime = "+config.mSendHeartBeatTime+" , sendGpsPkgTime = "+config.mSendGpsPkgTime+" , releaseSound = "+config.mReleaseSound+" , gpsLocaionTime = "+config.mGpsLocationTime
                    +" , supportCpuFreq "+config.mSupportCpuFreq+" , supportGpsHeartBeat = "+config.mSupportGpsHeartBeat+" , recognizerFreq = "+config.mRecognizerFreq+
                    " , callFreq = "+config.mCallFreq+" , standbyFreq = "+config.mStandbyFreq+" , applicationCreate = "+config.mApplicationCreateFreq+" , nat send time = "+config.mNatSendTime+
                    " , sip protocol trace = "+config.mSipTrace+" , receive rtp to file = "+config.mReceiveRtpToFile +" , support cpu freq = "+config.mSupportCpuFreq+
                    " , google location update interval = "+config.mGoogleLUI+" , google location update fastest interval =  "+config.mGoogleFastestLUI+
                    " , limit google location update interval =  "+config.mLimitGoogleLUI);
        }
        // The value returned here comes from obtain or from pool().
        return config;
    }
}
