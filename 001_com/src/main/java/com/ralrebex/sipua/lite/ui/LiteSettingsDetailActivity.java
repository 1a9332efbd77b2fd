/*
 * Shows and edits one device setting at a time, picked by the integer "type" extra, on a page that
 * holds a radio group for every setting. On creation it finds every group and attaches this
 * activity as their listener, then setContentByType reveals the group for the type, reads the
 * stored value and checks the matching button. Each change is written back through
 * SettingsDataUtil or SharedPreferencesUtil. Some changes are also pushed into live static state,
 * such as the AMR codec rate, SettingsInfo.ptime, UdpTransport.needEncrypt, the group receiver
 * jitter size and the current UserAgent's group call config. The menu key commits the focused
 * button and closes the page, and a broadcast receiver closes it on two intents.
 */
package com.ralrebex.sipua.lite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.ralrebex.sipua.t190.ui.BasicInjectKeyEventActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;

import org.dratevan.sip.provider.UdpTransport;

/**
 * One onCheckedChanged serves every group: the group id picks the setting. For groups shared by
 * several types, the type field then picks the stored key.
 */
public class LiteSettingsDetailActivity extends BasicInjectKeyEventActivity implements RadioGroup.OnCheckedChangeListener{
	private static final String TAG = "LiteSettingsDetailActivity";
	/**
	 * One group per setting, all in the same layout. setContentByType makes only the group for the
	 * current type visible; the others keep the visibility the layout gives them.
	 */
	private RadioGroup amrRateRadioGroup;
	private RadioGroup pTimeRadioGroup;
	private RadioGroup muteDetectionRadioGroup;
	private RadioGroup aecRadioGroup;
	private RadioGroup agcSingleRadioGroup;
	private RadioGroup agcGroupRadioGroup;
	private RadioGroup intercomCallRadioGroup;
	private RadioGroup intercomAutoRadioGroup;
	private RadioGroup positionRadioGroup;
	private RadioGroup signalEncryptionRadioGroup;
	private RadioGroup cameraDirectionRadioGroup;
	private RadioGroup screenDirectionRadioGroup;
	private RadioGroup colorCorrectionRadioGroup;
	private RadioGroup cameraResolutionRadioGroup;
	private RadioGroup languageRadioGroup;
	private RadioGroup loginmodeRadioGroup;
	private RadioGroup dymicPttAnswerRadioGroup;
	/**
	 * Made visible and filled only for type 11.
	 */
	private TextView setting_detail_describe;
	/**
	 * Holds this activity; it is passed to SettingsDataUtil for every read and write of a GQT
	 * setting.
	 */
	private Context mContext;
	/**
	 * Set from the "type" extra, or -1 when the extra is absent. It is read again after creation
	 * by commitIntercomCallSetting and commitPositionSetting, because types 8 to 10 share one
	 * group and types 12 and 13 share another.
	 */
	private int type;
	private RadioGroup intercomDefuiltRadioGroup;
	private RadioGroup autoPttCutRadioGroup;
	/**
	 * Used only by type 22.
	 */
	private RadioGroup jitterRadioGroup;

	/**
	 * The order matters. The layout must be set before initViewsAndListeners can find views, and
	 * type must be read before setContentByType uses it. Listeners are attached before any button
	 * is checked, so loading the stored value already reaches onCheckedChanged.
	 */
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		
		
		setContentView(R.layout.lite_settings_gqt_detail);
		mContext = this;
		// With no extra the default -1 matches no case in setContentByType.
		type = getIntent().getIntExtra("type", -1);
		initViewsAndListeners();
		setContentByType(type);
	}
	
	/**
	 * Every id looked up here must exist in the layout. If one is missing, findViewById returns
	 * null and the following setOnCheckedChangeListener call throws a NullPointerException,
	 * aborting creation.
	 */
	private void initViewsAndListeners() {
		amrRateRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_amr_rate_setting);
		pTimeRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_ptime_setting);
		muteDetectionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_mute_detection_setting);
		aecRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_aec_setting);	
		agcSingleRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_agc_single_setting);
		agcGroupRadioGroup = (RadioGroup) findViewById(R.id.z106w_gqt_agc_group_setting);
		
		cameraDirectionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_camera_direction_setting);
		screenDirectionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_screen_direction_setting);
		colorCorrectionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_color_correction_setting);
		cameraResolutionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_camera_resolution_setting);
		
		intercomCallRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_intercom_setting);
		intercomAutoRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_intercom_setting_auto);
		intercomDefuiltRadioGroup=(RadioGroup)findViewById(R.id.z106w_gqt_intercom_setting_defulit);
		positionRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_position_setting);
		signalEncryptionRadioGroup =(RadioGroup)findViewById(R.id.z106w_gqt_signal_encryption_setting);
		languageRadioGroup = (RadioGroup)findViewById(R.id.z106w_gqt_language_setting);
		
		dymicPttAnswerRadioGroup = (RadioGroup)findViewById(R.id.z106w_dymic_ptt_answer_setting);
		autoPttCutRadioGroup = (RadioGroup)findViewById(R.id.z106w_auto_ptt_cut_setting);
		loginmodeRadioGroup =(RadioGroup)findViewById(R.id.z106w_login_mode_setting);
		
		setting_detail_describe= (TextView) findViewById(R.id.setting_detail_describe);
		
		// These listeners are in place before setContentByType runs. A setChecked call made while
		// loading therefore fires onCheckedChanged if the button was not already checked. That
		// writes the loaded value straight back and reapplies its runtime side effects, such as
		// the codec rate or the jitter size.
		amrRateRadioGroup.setOnCheckedChangeListener(this);
		pTimeRadioGroup.setOnCheckedChangeListener(this);
		muteDetectionRadioGroup.setOnCheckedChangeListener(this);
		aecRadioGroup.setOnCheckedChangeListener(this);
		agcSingleRadioGroup.setOnCheckedChangeListener(this);
		agcGroupRadioGroup.setOnCheckedChangeListener(this);
		cameraDirectionRadioGroup.setOnCheckedChangeListener(this);
		screenDirectionRadioGroup.setOnCheckedChangeListener(this);
		colorCorrectionRadioGroup.setOnCheckedChangeListener(this);
		cameraResolutionRadioGroup.setOnCheckedChangeListener(this);
		intercomCallRadioGroup.setOnCheckedChangeListener(this);
		intercomAutoRadioGroup.setOnCheckedChangeListener(this);
		intercomDefuiltRadioGroup.setOnCheckedChangeListener(this);
		positionRadioGroup.setOnCheckedChangeListener(this);
		signalEncryptionRadioGroup.setOnCheckedChangeListener(this);
		languageRadioGroup.setOnCheckedChangeListener(this);
		
		dymicPttAnswerRadioGroup.setOnCheckedChangeListener(this);
		autoPttCutRadioGroup.setOnCheckedChangeListener(this);
		loginmodeRadioGroup.setOnCheckedChangeListener(this);
		
		//抖动缓存设置使用
		jitterRadioGroup = (RadioGroup)findViewById(R.id.z106w_login_mode_ptt_jitter);
		jitterRadioGroup.setOnCheckedChangeListener(this);
		
		// The receiver registered here is unregistered in onActivityDestroy; recv is already set
		// by its field initializer when this line runs.
		mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.cancel");
		mFilter.addAction("flyscale.hotkey.power.up");
		registerReceiver(recv, mFilter);
	}
	
	/**
	 * Callers must pass one of the handled types: 0 to 17, 22, 23, 25 or 26. Each case reveals one
	 * group, reads the stored value with a default, checks the matching button and picks the title
	 * string. A stored value with no matching button leaves the group with nothing checked.
	 */
	private void setContentByType(int type) {
		int titleResID = 0;
		switch(type) {
		case 0:
			titleResID = R.string.setting_ARM;
			amrRateRadioGroup.setVisibility(View.VISIBLE);
			// Falls back to Settings.DEFAULT_AMR_MODE when no value is stored. Only "4.75" and
			// "12.2" map to a button.
			String amrRate = SettingsDataUtil.getStringGQTSetting(mContext, "amrMode", Settings.DEFAULT_AMR_MODE);
			if (amrRate.equals("4.75")) {
				RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_amr_rate_setting_one);
				radioButton.setChecked(true);
			} else if (amrRate.equals("12.2")) {
				RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_amr_rate_setting_two);
				radioButton2.setChecked(true);
			}
			break;
		case 1:
			titleResID = R.string.setting_PIME;
			pTimeRadioGroup.setVisibility(View.VISIBLE);
			String pTime = SettingsDataUtil.getStringGQTSetting(mContext, "ptime", "100");
			// Only "20", "100" and "200" are matched here. Any other stored value shows with no
			// button checked.
			if (pTime.equals("20")) {
				RadioButton radioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_one);
				radioButton1.setChecked(true);
			}else if (pTime.equals("100")) {
				RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_two);
				radioButton2.setChecked(true);
			}else if (pTime.equals("200")) {
				RadioButton radioButton3 = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_three);
				radioButton3.setChecked(true);
			}
			break;
		case 2:
			titleResID = R.string.setting_PIME_detection;
			muteDetectionRadioGroup.setVisibility(View.VISIBLE);
			// Stored as the string "0" or "1"; the default "0" checks the close button.
			String muteDetection = SettingsDataUtil.getStringGQTSetting(mContext, "audiovadchk", "0");
			if (muteDetection.equals("0")) {
				RadioButton radioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_mute_detection_setting_close);
				radioButton1.setChecked(true);
			}else if (muteDetection.equals("1")) {
				RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_mute_detection_setting_open);
				radioButton2.setChecked(true);
			}
			break;
		case 3:
			titleResID = R.string.aec_switch;
			aecRadioGroup.setVisibility(View.VISIBLE);
			// Read directly from the GQT shared preferences with default true, so a device that
			// never stored AEC_SWITCH shows it as open.
			boolean aec = SettingsDataUtil.getGQTSettingSharedPreferences(mContext).getBoolean("AEC_SWITCH", true);
			if (aec) {
				RadioButton radioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_aec_setting_open);
				radioButton1.setChecked(true);
			}else {
				RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_aec_setting_close);
				radioButton2.setChecked(true);
			}
			break;
		// Types 4 to 7 only reveal their group and set the title; no stored value is read for
		// them.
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
			// The default for a missing highPriority key depends on build and model. On the zh
			// version it is 2 for R60S and 1 for other models; on other versions it is 2. For
			// example, a zh non-R60S device with no stored value checks the automatic answer
			// button.
			if(SharedPreferencesUtil.isZhVersion()){
				if(DeviceInfo.DEVICEMODEL.equalsIgnoreCase("R60S")){
					int intercomPriority = SettingsDataUtil.getIntGQTSetting(mContext, "highPriority", 2);
					setIntercomPriorityByValue(intercomPriority);
				}else{
					int intercomPriority = SettingsDataUtil.getIntGQTSetting(mContext, "highPriority", 1);
					setIntercomPriorityByValue(intercomPriority);
				}
			}else{
				int intercomPriority = SettingsDataUtil.getIntGQTSetting(mContext, "highPriority", 2);
				setIntercomPriorityByValue(intercomPriority);
			}
			break;
		case 9:
			titleResID = R.string.setting_intercom_2;
			intercomCallRadioGroup.setVisibility(View.VISIBLE);
			// Both branches use default 2, so a missing key checks the automatic reject button.
			// Case 10 below works the same with lowPriority.
			if(SharedPreferencesUtil.isZhVersion()){
				int intercomPriority = SettingsDataUtil.getIntGQTSetting(mContext, "samePriority",2);
				setIntercomPriorityByValue(intercomPriority);
			}else{
				int intercomPriority = SettingsDataUtil.getIntGQTSetting(mContext, "samePriority",2);
				setIntercomPriorityByValue(intercomPriority);
			}
			break;
		case 10:
			titleResID = R.string.setting_intercom_3;
			intercomCallRadioGroup.setVisibility(View.VISIBLE);
			if(SharedPreferencesUtil.isZhVersion()){
				int intercomPriority = SettingsDataUtil.getIntGQTSetting(mContext, "lowPriority",2);
				setIntercomPriorityByValue(intercomPriority);
			}else{
				int intercomPriority = SettingsDataUtil.getIntGQTSetting(mContext, "lowPriority",2);
				setIntercomPriorityByValue(intercomPriority);
			}
			break;
		case 11:
			titleResID = R.string.z106w_gqt_setting_auto_jump;
			intercomAutoRadioGroup.setVisibility(View.VISIBLE);
			// Defaults to true, so the open button is checked until the user turns it off.
			boolean isAuto = SettingsDataUtil.getBooleanGQTSetting(mContext, "restoreAfterOtherGrp",true);
			if (isAuto) {
				RadioButton radioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_auto_open);
				radioButton1.setChecked(true);
			}else {
				RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_auto_close);
				radioButton2.setChecked(true);
			}
			
			setting_detail_describe.setVisibility(View.VISIBLE);
			setting_detail_describe.setText(this.getResources().getString(R.string.restore_after_automatic_answer));
			break;
		case 12:
			// Types 12 and 13 share positionRadioGroup. Default 1 checks the second button for
			// locateSetTime, while default 3 checks the fourth for locateUploadTime in case 13.
			titleResID = R.string.setting_position_7;
			positionRadioGroup.setVisibility(View.VISIBLE);
			int locateSetTime = SettingsDataUtil.getIntGQTSetting(mContext, "locateSetTime", 1);
			setPositionByValue(locateSetTime);
			break;
		case 13:
			titleResID = R.string.setting_position_8;
			positionRadioGroup.setVisibility(View.VISIBLE);
			int locateUploadTime = SettingsDataUtil.getIntGQTSetting(mContext, "locateUploadTime", 3);
			setPositionByValue(locateUploadTime);
			break;
		case 14:
			titleResID = R.string.setting_signalling;
			signalEncryptionRadioGroup.setVisibility(View.VISIBLE);
			boolean encryption = SettingsDataUtil.getBooleanGQTSetting(mContext, "msg_encrypt",true);
			// Opening this page applies the stored flag to UdpTransport.needEncrypt at once, even
			// if the user changes nothing.
			UdpTransport.needEncrypt=encryption;
			if (encryption) {
				RadioButton radioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_signal_encryption_setting_open);
				radioButton1.setChecked(true);
			}else {
				RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_signal_encryption_setting_close);
				radioButton2.setChecked(true);
			}
			break;
		case 15:
			titleResID = R.string.language_title;
			languageRadioGroup.setVisibility(View.VISIBLE);
			// 0 maps to auto, 1 to Chinese and 2 to English; any other stored id leaves no button
			// checked.
			int languageId = SettingsDataUtil.getIntGQTSetting(mContext, "languageId", 0);
			switch(languageId){
			case 0:
				RadioButton languageRadioButton = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_auto);
				languageRadioButton.setChecked(true);
				break;
			case 1:
				RadioButton languageRadioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_chinese);
				languageRadioButton1.setChecked(true);
				break;
			case 2:
				RadioButton languageRadioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_english);
				languageRadioButton2.setChecked(true);
				break;
			}
			// Sets the title itself and returns instead of breaking; the visible result is the
			// same as the shared setBasicTitle call at the end.
			setBasicTitle(this.getResources().getString(titleResID));
			return;
		case 16:
			titleResID = R.string.dynamic_ptt_answer_setting_title;
			dymicPttAnswerRadioGroup.setVisibility(View.VISIBLE);
			// Read through SettingsDataUtil without a context; true checks the open button.
			boolean isOpen = SettingsDataUtil.getPttAnswerSetting();
			Logger.debug("dymicPttAnswerTrace", "GQTSettingsDetailActivity#setContentByType  isOpen = " + isOpen);
			if(isOpen){
				RadioButton languageRadioButton1 = (RadioButton) findViewById(R.id.z106w_dymic_ptt_answer_setting_open);
				languageRadioButton1.setChecked(true);
			}else{
				RadioButton languageRadioButton2 = (RadioButton) findViewById(R.id.z106w_dymic_ptt_answer_setting_close);
				languageRadioButton2.setChecked(true);
			}
			break;
		case 17:
			titleResID = R.string.setting_mode;
			loginmodeRadioGroup.setVisibility(View.VISIBLE);
			// 1 means manual. Any other value checks auto, and through the listener it is then
			// stored as 0, with DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN set to true.
			int loginType = SharedPreferencesUtil.getLoginMode();
			
			RadioButton radioButton = null;
			
			if(1 == loginType){
				radioButton =  (RadioButton) findViewById(R.id.z106w_login_mode_setting_manual);
			}else{
				radioButton =  (RadioButton) findViewById(R.id.z106w_login_mode_setting_auto);
			}
			radioButton.setChecked(true);
			
			break;
			
		case 22://抖动缓存设置使用
			titleResID = R.string.setting_ptt_jitter;
			jitterRadioGroup.setVisibility(View.VISIBLE);
			int pttJitter = SharedPreferencesUtil.getPttJitter();
			// Button 2 is preselected so a button is always checked. A stored value outside 0, 100
			// to 500 in steps of 100, such as 150, checks button 2. Through onCheckedChanged that
			// becomes setjitter(200).
			RadioButton jitterRadioButton = (RadioButton) findViewById(R.id.z106w_ptt_jitter_2);
			if(0 == pttJitter){
				jitterRadioButton = (RadioButton) findViewById(R.id.z106w_ptt_jitter_0);
			}else if(100 == pttJitter){
				jitterRadioButton = (RadioButton) findViewById(R.id.z106w_ptt_jitter_1);
			}else if(200 == pttJitter){
				jitterRadioButton = (RadioButton) findViewById(R.id.z106w_ptt_jitter_2);
			}else if(300 == pttJitter){
				jitterRadioButton = (RadioButton) findViewById(R.id.z106w_ptt_jitter_3);
			}else if(400 == pttJitter){
				jitterRadioButton = (RadioButton) findViewById(R.id.z106w_ptt_jitter_4);
			}else if(500 == pttJitter){
				jitterRadioButton = (RadioButton) findViewById(R.id.z106w_ptt_jitter_5);
			}
			jitterRadioButton.setChecked(true);
			
			break;
			
		case 23:
			titleResID = R.string.auto_group_set_setting;
			autoPttCutRadioGroup.setVisibility(View.VISIBLE);
			// Read without a context like the PTT answer setting; true checks the open button.
			boolean isBegin = SettingsDataUtil.getPttAutoCutSetting();
			Logger.debug("20230309", "GQTSettingsDetailActivity#setContentByType  isBegin = " + isBegin);
			if(isBegin){
				RadioButton languageRadioButton1 = (RadioButton) findViewById(R.id.z106w_auto_ptt_cut_setting_open);
				languageRadioButton1.setChecked(true);
			}else{
				RadioButton languageRadioButton2 = (RadioButton) findViewById(R.id.z106w_auto_ptt_cut_setting_close);
				languageRadioButton2.setChecked(true);
			}
			break;
		case 25:
			titleResID = R.string.agc_single_switch;
			agcSingleRadioGroup.setVisibility(View.VISIBLE);
			// The AGC switches use buttons whose ids say aec_single and aec_group.
			// onCheckedChanged and setOkOption map these same ids back to the AGC keys.
			boolean agcSingleBoolean = SettingsDataUtil.getGQTSettingSharedPreferences(mContext).getBoolean("AGC_SINGLE_SWITCH", true);
			if (agcSingleBoolean) {
				RadioButton radioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_aec_single_setting_open);
				radioButton1.setChecked(true);
			}else {
				RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_aec_single_setting_close);
				radioButton2.setChecked(true);
			}
			break;
		case 26:
			titleResID = R.string.agc_group_switch;
			agcGroupRadioGroup.setVisibility(View.VISIBLE);
			boolean AGC_GROUP_SWITCH = SettingsDataUtil.getGQTSettingSharedPreferences(mContext).getBoolean("AGC_GROUP_SWITCH", true);
			if (AGC_GROUP_SWITCH) {
				RadioButton radioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_aec_group_setting_open);
				radioButton1.setChecked(true);
			}else {
				RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_aec_group_setting_close);
				radioButton2.setChecked(true);
			}
			break;
		}
		
		// titleResID stays 0 for a type with no case. 0 is not a valid resource id, so getString
		// would throw Resources.NotFoundException.
		setBasicTitle(this.getResources().getString(titleResID));
	}

	/**
	 * 0 maps to prompt, 1 to automatic answer and 2 to automatic reject; any other value leaves
	 * the group unchecked. setChoiceById is the inverse mapping.
	 */
	private void setIntercomPriorityByValue(int intercomPriority) {
		switch (intercomPriority) {
		case 0:
			RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_prompt);
			radioButton.setChecked(true);
			break;
		case 1:
			RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_automatic_answer);
			radioButton2.setChecked(true);
			break;
		case 2:
			RadioButton radioButton3 = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_automatic_reject);
			radioButton3.setChecked(true);
			break;
		}
	}
	
	/**
	 * Values 0 to 3 check buttons one to four; commitPositionSetting maps the buttons back the
	 * same way.
	 */
	private void setPositionByValue(int locateTime) {
		switch (locateTime) {
		case 0:
			RadioButton radioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_one);
			radioButton1.setChecked(true);
			break;
		case 1:
			RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_two);
			radioButton2.setChecked(true);
			break;
		case 2:
			RadioButton radioButton3 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_three);
			radioButton3.setChecked(true);
			break;
		case 3:
			RadioButton radioButton4 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_four);
			radioButton4.setChecked(true);
			break;
		}
	}
	
	/**
	 * Runs for user taps and for programmatic setChecked calls made while loading or from
	 * setOkOption. checkId is -1 when a group is cleared; each branch then falls through to its
	 * initial value.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		Logger.debug(TAG, "onCheckedChanged()");
		switch (group.getId()) {
		case R.id.z106w_gqt_amr_rate_setting:
			// Stays empty when neither AMR button id matches, and the empty string is still
			// committed.
			String amrRate = "";
			if (checkId == R.id.z106w_gqt_amr_rate_setting_one) {
				amrRate = "4.75";
			}else if (checkId == R.id.z106w_gqt_amr_rate_setting_two) {
				amrRate = "12.2";
			}
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext,"amrMode", amrRate);
			
			EncodeRate.Mode rate = AmrNB.getModeFromString(amrRate);
			
			// Every entry of Codecs.codecs must be a CodecBase, or the cast throws
			// ClassCastException. Only entries whose name() is exactly "AMR" are cast to AmrNB and
			// given the new rate.
			for(Codec codec : Codecs.codecs)
			{
				CodecBase codecbase = (CodecBase) codec;
				if("AMR".equals(codecbase.name()))
				{
					((AmrNB)codecbase).setRate(rate);
				}
			}
			
			
			break;
		case R.id.z106w_gqt_ptime_setting:
			String pTime = "";
			if (checkId == R.id.z106w_gqt_ptime_setting_one) {
				pTime = "20";
			}else if (checkId == R.id.z106w_gqt_ptime_setting_two) {
				pTime = "100";
			}else if (checkId == R.id.z106w_gqt_ptime_setting_three) {
				pTime = "200";
			}
	
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "ptime", pTime);
			// Parses only a non-empty, all-digit string of at most three characters, so parseInt
			// cannot fail or overflow. For example, "200" sets SettingsInfo.ptime to 200, while ""
			// is stored but leaves SettingsInfo.ptime unchanged.
			if (!TextUtils.isEmpty(pTime) && TextUtils.isDigitsOnly(pTime) && pTime.length() < 4) {
				SettingsInfo.ptime = Integer.parseInt(pTime);
			}
			break;
		case R.id.z106w_gqt_mute_detection_setting:
			String muteDetection = "";
			if (checkId == R.id.z106w_gqt_mute_detection_setting_close) {
				muteDetection = "0";
			}else if (checkId == R.id.z106w_gqt_mute_detection_setting_open) {
				muteDetection = "1";
			}
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "audiovadchk", muteDetection);
			break;
		case R.id.z106w_gqt_aec_setting:
			// The three switches below default to true when checkId matches neither button.
			boolean aec = true;
			if (checkId == R.id.z106w_gqt_aec_setting_open) {
				aec = true;
			}else if (checkId == R.id.z106w_gqt_aec_setting_close) {
				aec = false;
			}
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AEC_SWITCH", aec);
			break;
		case R.id.z106w_gqt_agc_single_setting:
			boolean agcsingle = true;
			if (checkId == R.id.z106w_gqt_aec_single_setting_open) {
				agcsingle = true;
			}else if (checkId == R.id.z106w_gqt_aec_single_setting_close) {
				agcsingle = false;
			}
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AGC_SINGLE_SWITCH", agcsingle);
			break;
		case R.id.z106w_gqt_agc_group_setting:
			boolean agcgroup = true;
			if (checkId == R.id.z106w_gqt_aec_group_setting_open) {
				agcgroup = true;
			}else if (checkId == R.id.z106w_gqt_aec_group_setting_close) {
				agcgroup = false;
			}
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AGC_GROUP_SWITCH", agcgroup);
			break;
		// Types 8 to 10 share this group; commitIntercomCallSetting uses type to pick the key.
		case R.id.z106w_gqt_intercom_setting:
			commitIntercomCallSetting(checkId);
			break;
		case R.id.z106w_gqt_intercom_setting_auto:
			boolean isAuto = true;
			if (checkId == R.id.z106w_gqt_intercom_setting_auto_open) {
				isAuto = true;
			}else if (checkId == R.id.z106w_gqt_intercom_setting_auto_close) {
				isAuto = false;
			}
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "restoreAfterOtherGrp", isAuto);
			break;
		case R.id.z106w_gqt_position_setting:
			commitPositionSetting(checkId);
			break;
		case R.id.z106w_gqt_signal_encryption_setting:
			boolean encryption = true;
			if (checkId == R.id.z106w_gqt_signal_encryption_setting_open) {
				encryption = true;
			}else if (checkId == R.id.z106w_gqt_signal_encryption_setting_close) {
				encryption = false;
			}
			// The runtime flag is set before the value is persisted, so outgoing UDP sees the
			// change without a restart.
			UdpTransport.needEncrypt=encryption;
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "msg_encrypt", encryption);
			break;	
		case R.id.z106w_gqt_language_setting:
			// An unmatched id stores 0, which is auto.
			int languageId = 0;
			switch(checkId){
			case R.id.z106w_gqt_language_setting_auto:
				languageId = 0;
				break;
			case R.id.z106w_gqt_language_setting_chinese:
				languageId = 1;
				break;
			case R.id.z106w_gqt_language_setting_english:
				languageId = 2;
				break;
			}
			SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "languageId", languageId);
			break;
		case R.id.z106w_dymic_ptt_answer_setting:
			// Defaults to false when the id matches neither button; the auto cut branch below does
			// the same.
			boolean isOpen = false;
			switch(checkId){
			case R.id.z106w_dymic_ptt_answer_setting_open:
				isOpen = true;
				break;
			case R.id.z106w_dymic_ptt_answer_setting_close:
				isOpen = false;
				break;
			}
			Logger.debug("dymicPttAnswerTrace", "GQTSettingsDetailActivity#onCheckedChanged  isOpen = " + isOpen);
			SettingsDataUtil.commitPttAnswerSetting(isOpen);
			break;
		case R.id.z106w_auto_ptt_cut_setting:
			boolean isBegin = false;
			switch(checkId){
			case R.id.z106w_auto_ptt_cut_setting_open:
				isBegin = true;
				break;
			case R.id.z106w_auto_ptt_cut_setting_close:
				isBegin = false;
				break;
			}
			Logger.debug("20230309", "GQTSettingsDetailActivity#onCheckedChanged**  isBegin = " + isBegin);
			SettingsDataUtil.commitPttAutoCutSetting(isBegin);
			break;
		case R.id.z106w_login_mode_setting:
			// Updates both the stored mode, 0 for auto and 1 for manual, and the static
			// DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN flag. An unmatched id changes neither.
			switch(checkId){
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
			// Button _n maps to n × 100; for example, _3 stores and applies 300.
			switch(checkId){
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
	 * Persists the value and also sets the static RtpStreamReceiver_group.jitterMillsSize, so the
	 * new size is in place without rereading preferences.
	 */
	private void setjitter(int jitter) {
		SharedPreferencesUtil.setPttJitter(jitter);
		RtpStreamReceiver_group.jitterMillsSize =  jitter;
	}

	/**
	 * Writes the choice under the key for the current type: 8 for highPriority, 9 for samePriority
	 * and 10 for lowPriority. Any other type writes nothing here but still pushes the config. All
	 * three priorities are then sent to the user agent together, so changing one resends all
	 * three.
	 */
	private void commitIntercomCallSetting(int checkId) {
		switch (type) {
		case 8:
			SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "highPriority", setChoiceById(checkId));
			break;
		
		case 9:
			SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "samePriority", setChoiceById(checkId));
			break;
		case 10:
			SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "lowPriority", setChoiceById(checkId));
			break;
		}
		
		// When Receiver.GetCurUA() returns null the choice is only stored.
		UserAgent ua = Receiver.GetCurUA();
		if (ua != null) {
			// These defaults apply only to keys never written. In the zh version highPriority
			// falls back to 1 here, or 2 on R60S, as in setContentByType.
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(Receiver.mContext);
			if(SharedPreferencesUtil.isZhVersion()){
				ua.SetGrpCallConfig(
						getPriority(share.getInt("highPriority", DeviceInfo.DEVICEMODEL.equalsIgnoreCase("R60S") ? 2 : 1)),
						getPriority(share.getInt("samePriority", 2)),
						getPriority(share.getInt("lowPriority", 2))
						);
			}else{
				ua.SetGrpCallConfig(
						getPriority(share.getInt("highPriority", 2)),
						getPriority(share.getInt("samePriority", 2)),
						getPriority(share.getInt("lowPriority", 2))
						);
			}
		}
	
	}
	
	/**
	 * 0 maps to TIP and 1 to ACCEPT; every other value, for example 2 or 5, maps to REJECT.
	 */
	private UserAgent.GrpCallSetupType     getPriority(int intPriority){
		return intPriority==0?UserAgent.GrpCallSetupType.GRPCALLSETUPTYPE_TIP:intPriority==1?UserAgent.GrpCallSetupType.GRPCALLSETUPTYPE_ACCEPT:UserAgent.GrpCallSetupType.GRPCALLSETUPTYPE_REJECT;
	}
	
	/**
	 * Turns a button id into the stored number: 0 for prompt, 1 for answer and 2 for reject. Any
	 * other id, including -1 from a cleared group, gives 0.
	 */
	private int setChoiceById(int checkId) {
		int priority = 0;
		switch (checkId) {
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
	 * Buttons one to four give 0 to 3; an unmatched id stores 1.
	 */
	private void commitPositionSetting(int checkId) {
		int positionValue = 1;
		switch (checkId) {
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
		
		// Type 13 writes locateUploadTime. Type 12, and any other type, writes locateSetTime.
		String key = "locateSetTime";
		if (type == 12) {
			key = "locateSetTime";
		}else if (type == 13) {
			key = "locateUploadTime";
		}
		SettingsDataUtil.commitGQTSettingWithIntValue(mContext, key, positionValue);
	}

	/**
	 * Commits the currently focused radio button through setOkOption, then closes the page. It
	 * returns true so the key counts as handled.
	 */
	@Override
	protected boolean onMenuDown() {
		Logger.debug(TAG, "onMenuDown()");
		View mFocusView = getCurrentFocus();
		// With no focused view nothing extra is committed, and the page still closes.
		if (mFocusView != null) {
			setOkOption(mFocusView);
		}
		finish();
		return true;
	}

	/**
	 * Each case checks the focused button and then commits its value explicitly. If the button was
	 * already checked, RadioGroup fires no change event, so the explicit write is what saves it.
	 * For any other focused view, including the login-mode and jitter buttons, nothing happens
	 * here.
	 */
	private void setOkOption(View view) {
		switch (view.getId()) {
		case R.id.z106w_gqt_amr_rate_setting_one:
			RadioButton radioButton = (RadioButton) findViewById(R.id.z106w_gqt_amr_rate_setting_one);
			radioButton.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "amrMode", "4.75");
			break;
		case R.id.z106w_gqt_amr_rate_setting_two:
			RadioButton radioButton1 = (RadioButton) findViewById(R.id.z106w_gqt_amr_rate_setting_two);
			radioButton1.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "amrMode", "12.2");
			break;
		case R.id.z106w_gqt_ptime_setting_one:
			RadioButton radioButton2 = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_one);
			radioButton2.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "ptime", "20");
			break;
		case R.id.z106w_gqt_ptime_setting_two:
			RadioButton radioButton3 = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_two);
			radioButton3.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "ptime", "100");
			break;
		case R.id.z106w_gqt_ptime_setting_three:
			RadioButton radioButton4 = (RadioButton) findViewById(R.id.z106w_gqt_ptime_setting_three);
			radioButton4.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "ptime", "200");
			break;
		case R.id.z106w_gqt_mute_detection_setting_open:
			RadioButton radioButton5 = (RadioButton) findViewById(R.id.z106w_gqt_mute_detection_setting_open);
			radioButton5.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "audiovadchk", "1");
			break;
		case R.id.z106w_gqt_mute_detection_setting_close:
			RadioButton radioButton6 = (RadioButton) findViewById(R.id.z106w_gqt_mute_detection_setting_close);
			radioButton6.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithStringValue(mContext, "audiovadchk", "0");
			break;
		case R.id.z106w_gqt_aec_setting_open:
			RadioButton radioButton7 = (RadioButton) findViewById(R.id.z106w_gqt_aec_setting_open);
			radioButton7.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AEC_SWITCH", true);
			break;
		case R.id.z106w_gqt_aec_setting_close:
			RadioButton radioButton8 = (RadioButton) findViewById(R.id.z106w_gqt_aec_setting_close);
			radioButton8.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AEC_SWITCH", false);
			break;
		case R.id.z106w_gqt_aec_single_setting_open:
			RadioButton radioButton9 = (RadioButton) findViewById(R.id.z106w_gqt_aec_single_setting_open);
			radioButton9.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AGC_SINGLE_SWITCH", true);
			break;
		case R.id.z106w_gqt_aec_single_setting_close:
			RadioButton radioButton10 = (RadioButton) findViewById(R.id.z106w_gqt_aec_single_setting_close);
			radioButton10.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AGC_SINGLE_SWITCH", false);
			break;
		case R.id.z106w_gqt_aec_group_setting_open:
			RadioButton radioButton11 = (RadioButton) findViewById(R.id.z106w_gqt_aec_group_setting_open);
			radioButton11.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AGC_GROUP_SWITCH", true);
			break;
		case R.id.z106w_gqt_aec_group_setting_close:
			RadioButton radioButton12 = (RadioButton) findViewById(R.id.z106w_gqt_aec_group_setting_close);
			radioButton12.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "AGC_GROUP_SWITCH", false);
			break;
		// The intercom cases go through commitIntercomCallSetting, so the current user agent's
		// group call config is refreshed as well as the stored value.
		case R.id.z106w_gqt_intercom_setting_prompt:
			RadioButton radioButton13 = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_prompt);
			radioButton13.setChecked(true);
			commitIntercomCallSetting(R.id.z106w_gqt_intercom_setting_prompt);
			break;
		case R.id.z106w_gqt_intercom_setting_automatic_answer:
			RadioButton radioButton14 = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_automatic_answer);
			radioButton14.setChecked(true);
			commitIntercomCallSetting(R.id.z106w_gqt_intercom_setting_automatic_answer);
			break;
		case R.id.z106w_gqt_intercom_setting_automatic_reject:
			RadioButton radioButton15 = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_automatic_reject);
			radioButton15.setChecked(true);
			commitIntercomCallSetting(R.id.z106w_gqt_intercom_setting_automatic_reject);
			break;
		case R.id.z106w_gqt_intercom_setting_auto_open:
			RadioButton radioButton16 = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_auto_open);
			radioButton16.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "restoreAfterOtherGrp", true);
			break;
		case R.id.z106w_gqt_intercom_setting_auto_close:
			RadioButton radioButton17 = (RadioButton) findViewById(R.id.z106w_gqt_intercom_setting_auto_close);
			radioButton17.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "restoreAfterOtherGrp", false);
			break;
		// The position cases go through commitPositionSetting, which picks locateSetTime or
		// locateUploadTime from type.
		case R.id.z106w_gqt_position_setting_one:
			RadioButton radioButton18 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_one);
			radioButton18.setChecked(true);
			commitPositionSetting(R.id.z106w_gqt_position_setting_one);
			break;
		case R.id.z106w_gqt_position_setting_two:
			RadioButton radioButton19 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_two);
			radioButton19.setChecked(true);
			commitPositionSetting(R.id.z106w_gqt_position_setting_two);
			break;
		case R.id.z106w_gqt_position_setting_three:
			RadioButton radioButton20 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_three);
			radioButton20.setChecked(true);
			commitPositionSetting(R.id.z106w_gqt_position_setting_three);
			break;
		case R.id.z106w_gqt_position_setting_four:
			RadioButton radioButton21 = (RadioButton) findViewById(R.id.z106w_gqt_position_setting_four);
			radioButton21.setChecked(true);
			commitPositionSetting(R.id.z106w_gqt_position_setting_four);
			break;
		case R.id.z106w_gqt_signal_encryption_setting_open:
			RadioButton radioButton22 = (RadioButton) findViewById(R.id.z106w_gqt_signal_encryption_setting_open);
			radioButton22.setChecked(true);
			// The runtime encryption flag is set here as well as in onCheckedChanged, keeping it
			// in step with the stored value.
			UdpTransport.needEncrypt=true;
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "msg_encrypt", true);
			break;
		case R.id.z106w_gqt_signal_encryption_setting_close:
			RadioButton radioButton23 = (RadioButton) findViewById(R.id.z106w_gqt_signal_encryption_setting_close);
			radioButton23.setChecked(true);
			UdpTransport.needEncrypt=false;
			SettingsDataUtil.commitGQTSettingWithBooleanValue(mContext, "msg_encrypt", false);
			break;
		case R.id.z106w_gqt_language_setting_auto:
			RadioButton radioButton24 = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_auto);
			radioButton24.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "languageId", 0);
			break;
		case R.id.z106w_gqt_language_setting_chinese:
			RadioButton radioButton25 = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_chinese);
			radioButton25.setChecked(true);
			SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "languageId", 1);
			break;
		case R.id.z106w_gqt_language_setting_english:
			RadioButton radioButton26 = (RadioButton) findViewById(R.id.z106w_gqt_language_setting_english);
			radioButton26.setChecked(true);	
			SettingsDataUtil.commitGQTSettingWithIntValue(mContext, "languageId", 2);
			break;
		// Goes through SettingsDataUtil.commitPttAnswerSetting, the same writer onCheckedChanged
		// uses.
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
		case R.id.z106w_auto_ptt_cut_setting_open:
			RadioButton autoPttCutOpen = (RadioButton) findViewById(R.id.z106w_auto_ptt_cut_setting_open);
			autoPttCutOpen.setChecked(true);
			Logger.debug("20230309", "GQTSettingsDetailActivity#setOkOption  isOpen = true");
			SettingsDataUtil.commitPttAutoCutSetting(true);
			break;
		case R.id.z106w_auto_ptt_cut_setting_close:
			RadioButton autoPttCutClose = (RadioButton) findViewById(R.id.z106w_auto_ptt_cut_setting_close);
			autoPttCutClose.setChecked(true);
			Logger.debug("20230309", "GQTSettingsDetailActivity#setOkOption  isOpen = false");
			SettingsDataUtil.commitPttAutoCutSetting(false);
			break;
		}
	}
	
	/**
	 * The start, pause, stop and resume hooks only log. No state is saved or restored, since every
	 * change is committed as soon as it happens.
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

	/**
	 * Balances the registerReceiver call made in initViewsAndListeners.
	 */
	@Override
	public void onActivityDestroy() {
		if (recv != null) {
			unregisterReceiver(recv);
		}
		Logger.debug(TAG, "onActivityDestory()");
	}
	
	private IntentFilter mFilter;
	
	/**
	 * Created by the field initializer, so it exists before onActivityCreate registers it.
	 */
	private BroadcastReceiver recv = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either the cancel action or the power-key broadcast closes this page. Values already
			// committed stay stored.
			if ("android.intent.action.cancel".equals(intent.getAction()) || "flyscale.hotkey.power.up".equals(intent.getAction())){
				LiteSettingsDetailActivity.this.finish();
			}
		}
	};

	/**
	 * Returns 0; the layout is set directly with setContentView in onActivityCreate.
	 */
	@Override
	public int getContentViewId() {
		return 0;
	}
}
