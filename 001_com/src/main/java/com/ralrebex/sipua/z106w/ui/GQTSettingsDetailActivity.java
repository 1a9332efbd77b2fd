/*
 * Shows one settings screen of a push-to-talk client, picked by the integer "type" extra, and
 * stores whatever option is chosen on it. onActivityCreate attaches this activity as listener to
 * every radio group. setContentByType then reveals the one group for the type, checks the stored
 * value and sets the title. Each check change goes through onCheckedChanged, which persists the
 * value through SettingsDataUtil or SharedPreferencesUtil and also writes it into static runtime
 * fields (AMR codec rate, ptime, encryption flag, jitter size, auto-login flag) or into the
 * current UserAgent. The OK key runs setOkOption for the focused button and then finishes.
 * Listeners are attached before the stored choice is checked, so opening a screen also runs the
 * commit path once with the stored value.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrebex.codecs.AmrNB;
import com.ralrebex.codecs.Codec;
import com.ralrebex.codecs.CodecBase;
import com.ralrebex.codecs.Codecs;
import com.ralrebex.codecs.EncodeRate;
import com.ralrebex.media.RtpStreamReceiver_group;
import com.ralrebex.settings.SettingsInfo;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.Loginconfig;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.XmlUtils;

import org.dratevan.sip.provider.UdpTransport;

/**
 * setContentByType calls setVisibility(VISIBLE) only on the group that matches the current type.
 * Every group still shares the single onCheckedChanged dispatcher, which tells groups apart by
 * view id.
 */
public class GQTSettingsDetailActivity extends BasicActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "GQTSettingsDetailActivity";

    /**
     * Each group is looked up once in initViewsAndListeners and must be set before
     * setContentByType or onCheckedChanged touch it. The camera direction, screen direction,
     * colour correction and camera resolution groups get a listener, but onCheckedChanged has no
     * case for their ids.
     */
    private RadioGroup amrRateRadioGroup;
    private RadioGroup pTimeRadioGroup;
    private RadioGroup muteDetectionRadioGroup;
    private RadioGroup aecRadioGroup;
    private RadioGroup intercomCallRadioGroup;
    private RadioGroup intercomAutoRadioGroup;
    private RadioGroup positionRadioGroup;
    private RadioGroup signalEncryptionRadioGroup;
    private RadioGroup languageRadioGroup;
    private RadioGroup dymicPttAnswerRadioGroup;
    private RadioGroup loginmodeRadioGroup;
    private RadioGroup screenDirectionRadioGroup;
    private RadioGroup cameraDirectionRadioGroup;
    private RadioGroup cameraResolutionRadioGroup;
    private RadioGroup colorCorrectionRadioGroup;

    /**
     * Group for type 22. Its view id is z106w_login_mode_ptt_jitter, and onCheckedChanged matches
     * it by that id.
     */
    private RadioGroup jitterRadioGroup;

    /**
     * Screen kind from the "type" extra, or -1 when the extra is absent. Besides choosing the
     * group to show, it decides which preference key commitIntercomCallSetting (types 8, 9, 10)
     * and commitPositionSetting (types 12, 13) write.
     */
    private int type;
    /**
     * This activity, kept as the Context handed to SettingsDataUtil for every read and write.
     */
    private Context mContext;
    /** Set once the stored choices are shown: a change after that is a person's choice. */
    private boolean mShown;

    /**
     * The order matters. The layout must be set before initViewsAndListeners calls findViewById,
     * and the groups must exist before setContentByType checks buttons. mShown turns true only
     * afterwards, so position commits fired while checking stored buttons leave the report
     * interval alone.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreate()");

        setContentView(R.layout.z106w_settings_gqt_detail);

        mContext = this;

        // -1 matches no case in setContentByType, so no group is revealed for it.
        type = getIntent().getIntExtra("type", -1);

        showBootomLeftView(getString(R.string.ok));

        initViewsAndListeners();

        setContentByType(type);
        mShown = true;
        
        // A null or empty version string both end up as an empty display message.
        String version = SettingsDataUtil.getGQTVersion(mContext);
        if (version != null && !version.equals("")) {
            setDisplayMsg(version);
        } else {
            setDisplayMsg("");
        }

    }

    /**
     * The layout is set directly with setContentView in onActivityCreate, and this hook returns 0.
     */
    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public boolean isSupportDisplayMsg() {
        return false;
    }

    /**
     * The lifecycle hooks only log. No state is saved or restored here, because each choice is
     * written as soon as its check changes.
     */
    @Override
    public void onActivityStart() {
        Logger.debug(TAG, "onActivityStart()");
    }

    @Override
    public void onActivityPause() {
        Logger.debug(TAG, "onActivityPause()");
    }

    @Override
    public void onActivityStop() {
        Logger.debug(TAG, "onActivityStop()");
    }

    @Override
    public void onActivityResume() {
        Logger.debug(TAG, "onActivityResume()");
    }

    @Override
    public void onActivityDestroy() {
        Logger.debug(TAG, "onActivityDestory()");
    }

    /**
     * 初始化视图和相关组件的监听器
     */
    private void initViewsAndListeners() {
    	
        // Each id must exist in z106w_settings_gqt_detail, since every result is dereferenced
        // below without a null check.
        amrRateRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_amr_rate_setting);
        pTimeRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_ptime_setting);
        muteDetectionRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_mute_detection_setting);
        aecRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_aec_setting);

        cameraDirectionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_camera_direction_setting);
        screenDirectionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_screen_direction_setting);
        colorCorrectionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_color_correction_setting);
        cameraResolutionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_camera_resolution_setting);
        
        intercomCallRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_intercom_setting);
        intercomAutoRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_intercom_setting_auto);
        positionRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_position_setting);
        signalEncryptionRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_signal_encryption_setting);
        languageRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_language_setting);
        dymicPttAnswerRadioGroup = (RadioGroup) findViewById(R.id.z106w_dymic_ptt_answer_setting);
        loginmodeRadioGroup = (RadioGroup) findViewById(R.id.z106w_login_mode_setting);

        // Listeners go on before setContentByType calls setChecked. Checking the stored button
        // therefore also fires onCheckedChanged, which writes the same value back and applies its
        // live side effects.
        amrRateRadioGroup.setOnCheckedChangeListener(this);
        pTimeRadioGroup.setOnCheckedChangeListener(this);
        muteDetectionRadioGroup.setOnCheckedChangeListener(this);
        aecRadioGroup.setOnCheckedChangeListener(this);

        cameraDirectionRadioGroup.setOnCheckedChangeListener(this);
        screenDirectionRadioGroup.setOnCheckedChangeListener(this);
        colorCorrectionRadioGroup.setOnCheckedChangeListener(this);
        cameraResolutionRadioGroup.setOnCheckedChangeListener(this);
        
        intercomCallRadioGroup.setOnCheckedChangeListener(this);
        intercomAutoRadioGroup.setOnCheckedChangeListener(this);
        positionRadioGroup.setOnCheckedChangeListener(this);
        signalEncryptionRadioGroup.setOnCheckedChangeListener(this);
        languageRadioGroup.setOnCheckedChangeListener(this);
        dymicPttAnswerRadioGroup.setOnCheckedChangeListener(this);
        loginmodeRadioGroup.setOnCheckedChangeListener(this);
        // Found and hooked after the other groups. No button is checked until setContentByType
        // runs, so this placement changes nothing.
        jitterRadioGroup = (RadioGroup) findViewById(R.id.z106w_login_mode_ptt_jitter);
        jitterRadioGroup.setOnCheckedChangeListener(this);

    }

    /**
     * 根据不同的组信息类型设置相关内容
     * 
     * @param type
     */
    private void setContentByType(int type) {
        // Each handled case assigns the title string here, and it is resolved once after the
        // switch.
        int titleResID = 0;

        switch (type) {
            case 0:
                titleResID = R.string.setting_ARM;
                amrRateRadioGroup.setVisibility(View.VISIBLE);
                // The AMR mode is stored as text and falls back to Settings.DEFAULT_AMR_MODE. Only
                // "4.75" and "12.2" map to a button; any other string leaves the group unchecked.
                String amrRate = SettingsDataUtil.getStringGQTSetting(mContext, "amrMode",
                        Settings.DEFAULT_AMR_MODE);
                // Checking the button fires onCheckedChanged. That writes amrMode back and pushes
                // the parsed mode into the codec named "AMR".
                if (amrRate.equals("4.75")) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_amr_rate_setting_one);
                    radioButton.setChecked(true);
                } else if (amrRate.equals("12.2")) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_amr_rate_setting_two);
                    radioButton.setChecked(true);
                }

                break;
            case 1:
                titleResID = R.string.setting_PIME;
                pTimeRadioGroup.setVisibility(View.VISIBLE);
                // ptime is stored as text with default "100". "20", "100" and "200" map to buttons
                // one, two and three, and any other value checks nothing.
                String pTime = SettingsDataUtil.getStringGQTSetting(mContext, "ptime", "100");
                if (pTime.equals("20")) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_one);
                    radioButton.setChecked(true);
                } else if (pTime.equals("100")) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_two);
                    radioButton.setChecked(true);
                } else if (pTime.equals("200")) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_three);
                    radioButton.setChecked(true);
                }
                break;
            case 2:
                titleResID = R.string.setting_PIME_detection;
                muteDetectionRadioGroup.setVisibility(View.VISIBLE);
                // audiovadchk "0" checks close and "1" checks open, with default "0".
                String muteDetection = SettingsDataUtil.getStringGQTSetting(mContext, "audiovadchk", "0");
                if (muteDetection.equals("0")) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_mute_detection_setting_close);
                    radioButton.setChecked(true);
                } else if (muteDetection.equals("1")) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_mute_detection_setting_open);
                    radioButton.setChecked(true);
                }
                break;
            case 3:
                titleResID = R.string.aec_switch;
                aecRadioGroup.setVisibility(View.VISIBLE);
                // Unlike the string cases, this reads AEC_SWITCH as a boolean straight from the
                // GQT shared preferences, defaulting to true (open).
                boolean aec = SettingsDataUtil.getGQTSettingSharedPreferences(mContext).getBoolean("AEC_SWITCH", true);
                if (aec) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_aec_setting_open);
                    radioButton.setChecked(true);
                } else {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_aec_setting_close);
                    radioButton.setChecked(true);
                }
                break;
        		// Types 4 to 7 only reveal their group and set the title. No stored value is read
        		// or checked for them.
        		case 4:
        			titleResID = R.string.carmera_name;
        			cameraDirectionRadioGroup.setVisibility(View.VISIBLE);
        			break;
        		case 5:
                titleResID = R.string.screen_type;
                screenDirectionRadioGroup.setVisibility(View.VISIBLE);
                break;
        		case 6:
        			titleResID = R.string.color_correct;
        			colorCorrectionRadioGroup.setVisibility(View.VISIBLE);
        			break;
        		case 7:
        			titleResID = R.string.cameracall_usepix;
        			cameraResolutionRadioGroup.setVisibility(View.VISIBLE);
        			break;
            case 8:
                titleResID = R.string.setting_intercom_1;
                intercomCallRadioGroup.setVisibility(View.VISIBLE);
                // The default for highPriority depends on isZhVersion: 1 (automatic answer) on
                // that build, otherwise 2 (automatic reject). commitIntercomCallSetting uses the
                // same defaults when it reloads the values.
                if (SharedPreferencesUtil.isZhVersion()) {
                    setIntercomPriorityByValue(SettingsDataUtil.getIntGQTSetting(mContext, "highPriority", 1));
                } else {
                    setIntercomPriorityByValue(SettingsDataUtil.getIntGQTSetting(mContext, "highPriority", 2));
                }
                break;
            case 9:
                // Types 8, 9 and 10 share intercomCallRadioGroup, and the type field decides which
                // key a change writes. samePriority and lowPriority default to 2 on both branches.
                titleResID = R.string.setting_intercom_2;
                intercomCallRadioGroup.setVisibility(View.VISIBLE);
                if (SharedPreferencesUtil.isZhVersion()) {
                    setIntercomPriorityByValue(SettingsDataUtil.getIntGQTSetting(mContext, "samePriority", 2));
                } else {
                    setIntercomPriorityByValue(SettingsDataUtil.getIntGQTSetting(mContext, "samePriority", 2));
                }
                break;
            case 10:
                titleResID = R.string.setting_intercom_3;
                intercomCallRadioGroup.setVisibility(View.VISIBLE);
                if (SharedPreferencesUtil.isZhVersion()) {
                    setIntercomPriorityByValue(SettingsDataUtil.getIntGQTSetting(mContext, "lowPriority", 2));
                } else {
                    setIntercomPriorityByValue(SettingsDataUtil.getIntGQTSetting(mContext, "lowPriority", 2));
                }
                break;
            case 11:
                titleResID = R.string.z106w_gqt_setting_auto_jump;
                intercomAutoRadioGroup.setVisibility(View.VISIBLE);
                // restoreAfterOtherGrp defaults to true, which checks the open button.
                boolean auto = SettingsDataUtil.getBooleanGQTSetting(mContext, "restoreAfterOtherGrp", true);
                if (auto) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_auto_open);
                    radioButton.setChecked(true);
                } else {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_auto_close);
                    radioButton.setChecked(true);
                }
                break;
            case 12:
                titleResID = R.string.setting_position_7;
                positionRadioGroup.setVisibility(View.VISIBLE);
                // Types 12 and 13 share positionRadioGroup. locateSetTime defaults to index 1 and
                // locateUploadTime to index 3. mShown is still false here, so the listener
                // re-stores the index without touching the report interval.
                setPositionByValue(SettingsDataUtil.getIntGQTSetting(mContext, "locateSetTime", 1));
                break;
            case 13:
                titleResID = R.string.setting_position_8;
                positionRadioGroup.setVisibility(View.VISIBLE);
                setPositionByValue(SettingsDataUtil.getIntGQTSetting(mContext, "locateUploadTime", 3));
                break;
            case 14:
                titleResID = R.string.setting_signalling;
                signalEncryptionRadioGroup.setVisibility(View.VISIBLE);
                // msg_encrypt defaults to true. Opening this screen also copies the stored flag
                // into the static UdpTransport.needEncrypt before any button is touched.
                boolean encryption = SettingsDataUtil.getBooleanGQTSetting(mContext, "msg_encrypt", true);
                UdpTransport.needEncrypt = encryption;
                if (encryption) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_signal_encryption_setting_open);
                    radioButton.setChecked(true);
                } else {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_signal_encryption_setting_close);
                    radioButton.setChecked(true);
                }
                break;
            case 15:
                titleResID = R.string.language_title;
                languageRadioGroup.setVisibility(View.VISIBLE);
                // languageId 0 checks auto, 1 checks Chinese and 2 checks English.
                int language = SettingsDataUtil.getIntGQTSetting(mContext, "languageId", 0);
                switch (language) {
                    case 0:
                        RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_auto);
                        radioButton.setChecked(true);
                        break;
                    case 1:
                        radioButton = ((RadioButton) findViewById(R.id.z106w_gqt_language_setting_chinese));
                        radioButton.setChecked(true);
                        break;
                    case 2:
                        radioButton = ((RadioButton) findViewById(R.id.z106w_gqt_language_setting_english));
                        radioButton.setChecked(true);
                        break;
                    // A stored value outside 0 to 2 checks no button. The title is set here
                    // because the return skips the setBasicTitle after the outer switch.
                    default:
            			setBasicTitle(getResources().getString(titleResID));
                        return;
                }
                break;

            case 16:
                titleResID = R.string.dynamic_ptt_answer_setting_title;
                dymicPttAnswerRadioGroup.setVisibility(View.VISIBLE);
                // The PTT answer flag is read without a Context, unlike the other GQT settings.
                boolean isOpen = SettingsDataUtil.getPttAnswerSetting();

                Logger.debug("dymicPttAnswerTrace", "GQTSettingsDetailActivity#setContentByType  isOpen = " + isOpen);

                if (isOpen) {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_dymic_ptt_answer_setting_open);
                    radioButton.setChecked(true);
                } else {
                    RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_dymic_ptt_answer_setting_close);
                    radioButton.setChecked(true);
                }
                break;

            case 17:
                titleResID = R.string.setting_mode;
                loginmodeRadioGroup.setVisibility(View.VISIBLE);
                // A loginType of 1 checks manual, and every other value, 0 included, checks auto.
                // The listener then writes that same mode back and sets
                // DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN to match.
                int loginType = SharedPreferencesUtil.getLoginMode();

                RadioButton radioButton = null;
                if (loginType == 1) {
                    radioButton = (RadioButton) findViewById(R.id.z106w_login_mode_setting_manual);
                } else {
                    radioButton = (RadioButton) findViewById(R.id.z106w_login_mode_setting_auto);
                }
                radioButton.setChecked(true);
                break;
           case 22:
                titleResID = R.string.setting_ptt_jitter;
                jitterRadioGroup.setVisibility(View.VISIBLE);
                int pttJitter = SharedPreferencesUtil.getPttJitter();

                // Starts at the 200 button, so a stored value outside 0, 100, 200, 300, 400 and
                // 500 still checks one button. For example, 250 checks jitter_2, and if that
                // changes the check, the listener's setjitter(200) then stores 200.
                RadioButton radioButtonJitter = (RadioButton) findViewById(R.id.z106w_ptt_jitter_2);
                if (pttJitter == 0) {
                    radioButtonJitter = (RadioButton) findViewById(R.id.z106w_ptt_jitter_0);
                } else if (pttJitter == 100) {
                    radioButtonJitter = (RadioButton) findViewById(R.id.z106w_ptt_jitter_1);
                } else if (pttJitter == 200) {
                    radioButtonJitter = (RadioButton) findViewById(R.id.z106w_ptt_jitter_2);
                } else if (pttJitter == 300) {
                    radioButtonJitter = (RadioButton) findViewById(R.id.z106w_ptt_jitter_3);
                } else if (pttJitter == 400) {
                    radioButtonJitter = (RadioButton) findViewById(R.id.z106w_ptt_jitter_4);
                } else if (pttJitter == 500) {
                    radioButtonJitter = (RadioButton) findViewById(R.id.z106w_ptt_jitter_5);
                }
                radioButtonJitter.setChecked(true);
                break;
        }
        // Reached by every case except the language case with an unknown stored value, which sets
        // the title and returns early.
        setBasicTitle(getResources().getString(titleResID));
    }

    /**
     * 根据不同的值来设置组信息优先级别
     * 
     * @param value
     */
    private void setIntercomPriorityByValue(int value) {
        // Maps a stored priority to a button: 0 is prompt, 1 is automatic answer, 2 is automatic
        // reject. This is the inverse of setChoiceById and matches getPriority for 0 and 1; any
        // other value leaves the group unchecked.
        switch (value) {
            case 0:
                RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_prompt);
                radioButton.setChecked(true);
                break;
            case 1:
                radioButton = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_automatic_answer);
                radioButton.setChecked(true);
                break;
            case 2:
                radioButton = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_automatic_reject);
                radioButton.setChecked(true);
                break;
        }
    }

    /**
     * 根据当前值来设置定位时间
     * 
     * @param value
     */
    private void setPositionByValue(int value) {
        // Maps stored index 0 to 3 onto buttons one to four. commitPositionSetting writes the same
        // index and uses it in its interval table; any other value checks nothing.
        switch (value) {
            case 0:
                RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_one);
                radioButton.setChecked(true);
                break;
            case 1:
                radioButton = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_two);
                radioButton.setChecked(true);
                break;
            case 2:
                radioButton = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_three);
                radioButton.setChecked(true);
                break;
            case 3:
                radioButton = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_four);
                radioButton.setChecked(true);
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs for user taps and also for setChecked calls made by setContentByType and
        // setOkOption. Each branch turns checkedId into a value, and an id that matches no button
        // keeps the default assigned just before the tests.
        Logger.debug(TAG, "onCheckedChanged()");

        switch (group.getId()) {
            case R.id.z106w_gqt_amr_rate_setting:
                // amrRate stays empty when checkedId matches neither AMR button.
                String amrRate = "";
                if (checkedId == R.id.z106w_gqt_amr_rate_setting_one) {
                    amrRate = "4.75";
                } else if (checkedId == R.id.z106w_gqt_amr_rate_setting_two) {
                    amrRate = "12.2";
                }

                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "amrMode", amrRate);

                // The mode is stored first and then applied live. Every entry of Codecs.codecs is
                // cast to CodecBase, and only the one whose name is "AMR" gets setRate.
                EncodeRate.Mode rate = AmrNB.getModeFromString(amrRate);

                for (Codec codec : Codecs.codecs) {
                    CodecBase codecbase = (CodecBase) codec;
                    if ("AMR".equals(codecbase.name())) {
                        ((AmrNB) codecbase).setRate(rate);
                    }
                }
                break;
            case R.id.z106w_gqt_ptime_setting:
                String pTime = "";
                if (checkedId == R.id.z106w_gqt_ptime_setting_one) {
                    pTime = "20";
                } else if (checkedId == R.id.z106w_gqt_ptime_setting_two) {
                    pTime = "100";
                } else if (checkedId == R.id.z106w_gqt_ptime_setting_three) {
                    pTime = "200";
                }
                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "ptime", pTime);
                // Only non-empty, digit-only strings shorter than four characters reach parseInt,
                // so the value stays at most 999. For example, "200" sets SettingsInfo.ptime to
                // 200, while an empty string from an unmatched id is stored but leaves
                // SettingsInfo.ptime unchanged.
                if (!TextUtils.isEmpty(pTime) && TextUtils.isDigitsOnly(pTime) && pTime.length() < 4) {
                    SettingsInfo.ptime = Integer.parseInt(pTime);
                }
                break;
            case R.id.z106w_gqt_mute_detection_setting:
                String muteDetection = "";
                if (checkedId == R.id.z106w_gqt_mute_detection_setting_close) {
                    muteDetection = "0";
                } else if (checkedId == R.id.z106w_gqt_mute_detection_setting_open) {
                    muteDetection = "1";
                }
                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "audiovadchk", muteDetection);

                break;
            case R.id.z106w_gqt_aec_setting:
                // Defaults to true, so an unmatched id stores AEC as on.
                boolean aec = true;
                if (checkedId == R.id.z106w_gqt_aec_setting_open) {
                    aec = true;
                } else if (checkedId == R.id.z106w_gqt_aec_setting_close) {
                    aec = false;
                }
                SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AEC_SWITCH", aec);
                break;
            case R.id.z106w_gqt_intercom_setting:
                commitIntercomCallSetting(checkedId);
                break;
            case R.id.z106w_gqt_intercom_setting_auto:
                // Defaults to true, so an unmatched id stores restoreAfterOtherGrp as true.
                boolean auto = true;
                if (checkedId == R.id.z106w_gqt_intercom_setting_auto_open) {
                    auto = true;
                } else if (checkedId == R.id.z106w_gqt_intercom_setting_auto_close) {
                    auto = false;
                }
                SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "restoreAfterOtherGrp", auto);
                break;
            case R.id.z106w_gqt_position_setting:
                commitPositionSetting(checkedId);
                break;
            case R.id.z106w_gqt_signal_encryption_setting:
                // Defaults to true, so an unmatched id turns encryption on.
                boolean encryption = true;
                if (checkedId == R.id.z106w_gqt_signal_encryption_setting_open) {
                    encryption = true;
                } else if (checkedId == R.id.z106w_gqt_signal_encryption_setting_close) {
                    encryption = false;
                }
                // The static transport flag and the stored msg_encrypt value are updated together,
                // the same way setContentByType and setOkOption do it.
                UdpTransport.needEncrypt = encryption;
                SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "msg_encrypt", encryption);
                break;
            case R.id.z106w_gqt_language_setting:
                // An unmatched id stores 0, the auto choice.
                int language = 0;

                switch (checkedId) {
                    case R.id.z106w_gqt_language_setting_auto:
                        language = 0;
                        break;
                    case R.id.z106w_gqt_language_setting_chinese:
                        language = 1;
                        break;
                    case R.id.z106w_gqt_language_setting_english:
                        language = 2;
                        break;
                }
                SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "languageId", language);
                break;

            case R.id.z106w_dymic_ptt_answer_setting:
                // An unmatched id stores false.
                boolean isOpen = false;

                switch (checkedId) {
                    case R.id.z106w_dymic_ptt_answer_setting_open:
                        isOpen = true;
                        break;
                    case R.id.z106w_dymic_ptt_answer_setting_close:
                        isOpen = false;
                        break;
                }

                Logger.debug("dymicPttAnswerTrace", "GQTSettingsDetailActivity#onCheckedChanged" + "  isOpen = " + isOpen);

                SettingsDataUtil.commitPttAnswerSetting(isOpen);

                break;
            case R.id.z106w_login_mode_setting:
                // This branch only stores the mode (0 auto, 1 manual) and sets the static
                // auto-login flag. Opening the URL screen or exiting happens only in setOkOption.
                switch (checkedId) {
                    case R.id.z106w_login_mode_setting_auto:
                        SharedPreferencesUtil.setLoginMode(0);
                        DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN = true;
                        break;
                    case R.id.z106w_login_mode_setting_manual:
                        SharedPreferencesUtil.setLoginMode(1);
                        DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN = false;
                        break;
                }
                break;

            case R.id.z106w_login_mode_ptt_jitter:
                // Buttons 0 to 5 map to 0, 100, 200, 300, 400 and 500, so jitter_3 gives
                // setjitter(300). An unmatched id stores nothing.
                switch (checkedId) {
                    case R.id.z106w_ptt_jitter_0:

                        setjitter(0);
                        break;
                    case R.id.z106w_ptt_jitter_1:
                        setjitter(100);
                        break;
                    case R.id.z106w_ptt_jitter_2:
                        setjitter(200);
                        break;
                    case R.id.z106w_ptt_jitter_3:
                        setjitter(300);
                        break;
                    case R.id.z106w_ptt_jitter_4:
                        setjitter(400);
                        break;
                    case R.id.z106w_ptt_jitter_5:
                        setjitter(500);
                        break;
                }
                break;
        }
    }

    /**
     * 保存对讲抖动缓冲时长
     * 
     * @param i
     */
    private void setjitter(int i) {
        // The value is stored so that setContentByType case 22 reads it back through getPttJitter.
        // It is also copied into the static RtpStreamReceiver_group.jitterMillsSize.
        SharedPreferencesUtil.setPttJitter(i);

        RtpStreamReceiver_group.jitterMillsSize = i;
    }

    /**
     * 提交组信息优先级别值
     * 
     * @param checkedId
     */
    private void commitIntercomCallSetting(int checkedId) {
        // The type picks the key to write. A type other than 8, 9 or 10 stores nothing but still
        // pushes the configuration to the UserAgent below.
        switch (type) {
            case 8:
                SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "highPriority", setChoiceById(checkedId));
                break;
            case 9:
                SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "samePriority",
                        setChoiceById(checkedId));
                break;
            case 10:
                SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "lowPriority", setChoiceById(checkedId));
                break;
        }

        // 同步更新到引擎中去
        UserAgent ua = Receiver.GetCurUA();
        // Runs only when a current UserAgent exists. All three priorities are read from the
        // default shared preferences of Receiver.mContext, mapped through getPriority and passed
        // in the order high, same, low. The defaults mirror setContentByType.
        if (null != ua) {
            SharedPreferences share = PreferenceManager
                    .getDefaultSharedPreferences(com.ralrebex.sipua.ui.Receiver.mContext);
            if (SharedPreferencesUtil.isZhVersion()) {
                ua.SetGrpCallConfig(
                        getPriority(share.getInt("highPriority", 1)),
                        getPriority(share.getInt("samePriority", 2)),
                        getPriority(share.getInt("lowPriority", 2)));
            } else {
                ua.SetGrpCallConfig(
                        getPriority(share.getInt("highPriority", 2)),
                        getPriority(share.getInt("samePriority", 2)),
                        getPriority(share.getInt("lowPriority", 2)));
            }
        }
    }

    /**
     * 设置组信息的优先级别
     * 
     * @param intPriority
     * @return UA中的GrpCallSetupType
     */
    private UserAgent.GrpCallSetupType getPriority(int intPriority) {
        // 0 maps to TIP, 1 maps to ACCEPT, and any other int (2, negative or larger) maps to
        // REJECT. For example, a stored highPriority of 1 gives ACCEPT.
        return (intPriority == 0 ? UserAgent.GrpCallSetupType.GRPCALLSETUPTYPE_TIP : (intPriority == 1 ? UserAgent.GrpCallSetupType.GRPCALLSETUPTYPE_ACCEPT
                : UserAgent.GrpCallSetupType.GRPCALLSETUPTYPE_REJECT));
    }

    /**
     * 根据按钮ID选择提交的内容
     * 
     * @param checkedId
     * @return
     */
    private int setChoiceById(int checkedId) {
        // Unknown ids return 0, the prompt choice. Known ids give the same 0, 1, 2 that
        // setIntercomPriorityByValue turns back into a checked button.
        int priority = 0;
        switch (checkedId) {
            case R.id.z106w_gqt_intercom_setting_prompt:
                priority = 0;
                break;
            case R.id.z106w_gqt_intercom_setting_automatic_answer:
                priority = 1;
                break;
            case R.id.z106w_gqt_intercom_setting_automatic_reject:
                priority = 2;
                break;
        }
        return priority;
    }

    /**
     * 提交定位时间
     * 
     * @param checkedId
     */
    private void commitPositionSetting(int checkedId) {
        // Starts at 1, and each case sets a value from 0 to 3, so positionValue always indexes the
        // four-entry table below. For example, button three gives 2.
        int positionValue = 1;

        switch (checkedId) {
            case R.id.z106w_gqt_position_setting_one:
                positionValue = 0;
                break;
            case R.id.z106w_gqt_position_setting_two:
                positionValue = 1;
                break;
            case R.id.z106w_gqt_position_setting_three:
                positionValue = 2;
                break;
            case R.id.z106w_gqt_position_setting_four:
                positionValue = 3;
                break;
        }

        // Any type other than 13 writes locateSetTime, not only type 12.
        String key = "locateSetTime";
        if (type == 12) {
            key = "locateSetTime";
        } else if (type == 13) {
            key = "locateUploadTime";
        }

        SettingsDataUtil.commitGQTSettingWithIntValue(mContext, key, positionValue);
        // the report timer takes the choice (5, 15, 30 or 80 s), as from the phone UI's setting; the
        // stored choice checked on opening keeps the interval (the phone UI's may be none of these)
        if (mShown) {
            // Example: button four gives positionValue 3, which selects 80 from the table. Button
            // one gives index 0, which selects 5.
            SharedPreferencesUtil.setGoogleLocationReportInterval(new int[] {5, 15, 30, 80}[positionValue]);
            // Called only after the new interval has been stored.
            com.ralrebex.location.GPSReportAlarmReceiver.startReport();
        }
    }

    /**
     * On the OK key, the focused view, if any, is committed through setOkOption. The activity then
     * finishes in every case, and true is returned.
     */
    @Override
    protected boolean onMenuConfrimDown() {
        Logger.debug(TAG, "onMenuConfrimDown()");

        // With no focused view nothing is committed here, but values already written by
        // onCheckedChanged stay stored.
        View mFocusView = this.getCurrentFocus();
        if (mFocusView != null) {
            setOkOption(mFocusView);
        }

        finish();

        return true;
    }

    /**
     * 设置选择OK之后的操作
     * 
     * @param view
     *            当前获得焦点的RadioButton
     */
    private void setOkOption(View view) {
        // Dispatches on the id of the focused button, checks it and commits its value explicitly.
        // If the button was unchecked, setChecked also fires onCheckedChanged and the value is
        // written twice. The AMR and ptime cases here do not update the codec or
        // SettingsInfo.ptime themselves; that happens only through the listener. Focused views
        // with other ids, such as jitter buttons, match no case.
        switch (view.getId()) {
            case R.id.z106w_gqt_amr_rate_setting_one:
                RadioButton amr1 = (RadioButton) findViewById(R.id.z106w_gqt_amr_rate_setting_one);
                amr1.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "amrMode", "4.75");
                break;
            case R.id.z106w_gqt_amr_rate_setting_two:
                RadioButton amr2 = (RadioButton) findViewById(R.id.z106w_gqt_amr_rate_setting_two);
                amr2.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "amrMode", "12.2");
                break;
            case R.id.z106w_gqt_ptime_setting_one:
                RadioButton ptime1 = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_one);
                ptime1.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "ptime", "20");
                break;
            case R.id.z106w_gqt_ptime_setting_two:
                RadioButton ptime2 = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_two);
                ptime2.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "ptime", "100");
                break;
            case R.id.z106w_gqt_ptime_setting_three:
                RadioButton ptime3 = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_three);
                ptime3.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "ptime", "200");
                break;
            case R.id.z106w_gqt_mute_detection_setting_open:
                RadioButton muteDectionOpen = (RadioButton) findViewById(R.id.z106w_gqt_mute_detection_setting_open);
                muteDectionOpen.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "audiovadchk", "1");
                break;
            case R.id.z106w_gqt_mute_detection_setting_close:
                RadioButton muteDectionClose = (RadioButton) findViewById(R.id.z106w_gqt_mute_detection_setting_close);
                muteDectionClose.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "audiovadchk", "0");
                break;
            case R.id.z106w_gqt_aec_setting_open:
                RadioButton aecOpen = (RadioButton) findViewById(R.id.z106w_gqt_aec_setting_open);
                aecOpen.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AEC_SWITCH", true);
                break;
            case R.id.z106w_gqt_aec_setting_close:
                RadioButton aecClose = (RadioButton) findViewById(R.id.z106w_gqt_aec_setting_close);
                aecClose.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AEC_SWITCH", false);
                break;
            // These cases reuse commitIntercomCallSetting, so the type still picks the key and the
            // UserAgent configuration is refreshed.
            case R.id.z106w_gqt_intercom_setting_prompt:
                RadioButton prompt = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_prompt);
                prompt.setChecked(true);
                commitIntercomCallSetting(R.id.z106w_gqt_intercom_setting_prompt);
                break;
            case R.id.z106w_gqt_intercom_setting_automatic_answer:
                RadioButton answer = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_automatic_answer);
                answer.setChecked(true);
                commitIntercomCallSetting(R.id.z106w_gqt_intercom_setting_automatic_answer);
                break;
            case R.id.z106w_gqt_intercom_setting_automatic_reject:
                RadioButton reject = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_automatic_reject);
                reject.setChecked(true);
                commitIntercomCallSetting(R.id.z106w_gqt_intercom_setting_automatic_reject);
                break;
            case R.id.z106w_gqt_intercom_setting_auto_open:
                RadioButton autoOpen = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_auto_open);
                autoOpen.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "restoreAfterOtherGrp", true);
                break;
            case R.id.z106w_gqt_intercom_setting_auto_close:
                RadioButton autoClose = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_auto_close);
                autoClose.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "restoreAfterOtherGrp", false);
                break;
            // These cases go through commitPositionSetting, and mShown is true by now, so the
            // report interval is set and reporting restarted as well.
            case R.id.z106w_gqt_position_setting_one:
                RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_one);
                radioButton.setChecked(true);
                commitPositionSetting(R.id.z106w_gqt_position_setting_one);
                break;
            case R.id.z106w_gqt_position_setting_two:
                RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_two);
                radioButton2.setChecked(true);
                commitPositionSetting(R.id.z106w_gqt_position_setting_two);
                break;
            case R.id.z106w_gqt_position_setting_three:
                RadioButton radioButton3 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_three);
                radioButton3.setChecked(true);
                commitPositionSetting(R.id.z106w_gqt_position_setting_three);
                break;
            case R.id.z106w_gqt_position_setting_four:
                RadioButton radioButton4 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_four);
                radioButton4.setChecked(true);
                commitPositionSetting(R.id.z106w_gqt_position_setting_four);
                break;
            case R.id.z106w_gqt_signal_encryption_setting_open:
                RadioButton open = (RadioButton) findViewById(R.id.z106w_gqt_signal_encryption_setting_open);
                open.setChecked(true);
                // As in onCheckedChanged, the static transport flag is set together with the
                // stored msg_encrypt value.
                UdpTransport.needEncrypt = true;
                SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "msg_encrypt", true);
                break;
            case R.id.z106w_gqt_signal_encryption_setting_close:
                RadioButton close = (RadioButton) findViewById(R.id.z106w_gqt_signal_encryption_setting_close);
                close.setChecked(true);
                UdpTransport.needEncrypt = false;
                SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "msg_encrypt", false);
                break;
            case R.id.z106w_gqt_language_setting_auto:
                RadioButton auto = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_auto);
                auto.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "languageId", 0);
                break;
            case R.id.z106w_gqt_language_setting_chinese:
                RadioButton chinese = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_chinese);
                chinese.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "languageId", 1);
                break;
            case R.id.z106w_gqt_language_setting_english:
                RadioButton english = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_english);
                english.setChecked(true);
                SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "languageId", 2);
                break;
            case R.id.z106w_dymic_ptt_answer_setting_open:
                RadioButton dymicPttAnswerOpen = (RadioButton) findViewById(R.id.z106w_dymic_ptt_answer_setting_open);
                dymicPttAnswerOpen.setChecked(true);

                Logger.debug("dymicPttAnswerTrace", "GQTSettingsDetailActivity#setOkOption  isOpen = true");

                SettingsDataUtil.commitPttAnswerSetting(true);
                break;
            case R.id.z106w_dymic_ptt_answer_setting_close:
                RadioButton dymicPttAnswerClose = (RadioButton) findViewById(R.id.z106w_dymic_ptt_answer_setting_close);
                dymicPttAnswerClose.setChecked(true);
                Logger.debug("dymicPttAnswerTrace", "GQTSettingsDetailActivity#setOkOption  isOpen = false");

                SettingsDataUtil.commitPttAnswerSetting(false);
                break;
            case R.id.z106w_login_mode_setting_auto:

                // Opens GQTSettingAutoLoginUrlActivity. onMenuConfrimDown finishes this activity
                // right after startActivity returns. The login mode itself is not written here,
                // only by the listener when the check changes.
                Intent intent = new Intent(this, GQTSettingAutoLoginUrlActivity.class);
                startActivity(intent);

                break;
            case R.id.z106w_login_mode_setting_manual:

                // Both branches end in Tools.exitForManual. Only when the loaded login config has
                // a manual-login entry are mode 1 stored and the auto-login flag cleared first.
                Loginconfig loginconfig = XmlUtils.loadLoginconfig();

                if (loginconfig != null && loginconfig.getManualLogin() != null) {
                    // 手工登陆选项
                    SharedPreferencesUtil.setLoginMode(1);
                    DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN = false;
                    Tools.exitForManual(this);
                } else {
                    Tools.exitForManual(this);
                }
                break;
        }
    }
}
