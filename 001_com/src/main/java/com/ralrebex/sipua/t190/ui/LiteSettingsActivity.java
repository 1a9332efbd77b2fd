/*
 * Shows the settings menu as a column of rows, each opening a sub-screen or running an action. A
 * row can be chosen by touch through onClick or by the menu key on the focused row through
 * onMenuDown, and both routes call the same private methods. onActivityCreate sets the layout and
 * registers a broadcast receiver, then initViews decides which rows are visible from device and
 * build flags, and setData shows or hides the update row. The receiver can show or hide the
 * engineering rows at runtime, or close the screen when it is on top, and it is unregistered in
 * onActivityDestroy.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrebex.sipua.LITESipUAApp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.activity.ActivityStack;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.lite.ui.LanguageSettingActivity;
import com.ralrebex.sipua.lite.ui.LiteCoordinateSettingActivity;
import com.ralrebex.sipua.lite.ui.LiteGPSSettingActivity;
import com.ralrebex.sipua.lite.ui.LiteGSM2GEdgeSettingActivity;
import com.ralrebex.sipua.lite.ui.LiteIntercomCallSettingActivity;
import com.ralrebex.sipua.lite.ui.LitePTTUnlockScreenActivity;
import com.ralrebex.sipua.lite.ui.LiteSettingsAlarmMessageActivity;
import com.ralrebex.sipua.lite.ui.LiteSettingsDetailActivity;
import com.ralrebex.sipua.lite.ui.LiteSettingsLogActivity;
import com.ralrebex.sipua.lite.ui.LiteVoiceSettingActivity;
import com.ralrebex.sipua.t190.util.NotificationReceiver;
import com.ralrebex.sipua.t190.util.UpdateUtils;
import com.ralrebex.sipua.ui.MessageBoxAdapterActivity;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.utils.LanguageChange;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Intent;

import java.util.List;

/**
 * Takes the base class's key callbacks (back, menu) and lifecycle hooks, and also acts as the
 * click listener for every row.
 */
public class LiteSettingsActivity extends BasicInjectKeyEventActivity implements View.OnClickListener  {
	
	/**
	 * Row views are looked up in initViews; each one is both focusable for menu-key dispatch and
	 * clickable.
	 */
	private LinearLayout setting_personal_info_ll;
	private LinearLayout sleep_setting_ll;
	private LinearLayout gps_setting_ll;
	private LinearLayout setting_about_ll;
	private LinearLayout exit_ll;
	private LinearLayout update_ll;
	private LinearLayout intercom_call_setting_ll;
	private LinearLayout coordinate_system_setup_setting_ll;
	private LinearLayout temp_group_call_ll;
	/**
	 * Auto group row: it opens the detail screen with the GQT_AUTO_PTT_CUT_SETTING type, and its
	 * visibility is tied to the engineering-mode flag and the refresh broadcasts.
	 */
	private LinearLayout auto_group_set;
	private LinearLayout setting_ptt_unlock_ll;
	private LinearLayout voice_call_setting_ll;
	private LinearLayout gsm_setting_ll;
	private LinearLayout alarm_message_set;
	private LinearLayout message_set;
	/**
	 * Log and heartbeat rows are engineering rows: shown or hidden together with auto_group_set.
	 */
	private LinearLayout log_switch_ll;
	private LinearLayout heartbeat_reporting_ll;
	private LinearLayout language_setting_ll;
	/**
	 * Static toggle for testSos, so it keeps its value across instances of this activity for as
	 * long as the process lives; false means the next call sends the emergency "down" broadcast.
	 */
	private static boolean isClicked = false;
	
	/**
	 * Holds the four actions recv listens for; built and registered in onActivityCreate.
	 */
	private IntentFilter mFilter;
	
	
	
	/**
	 * Integer codes for the kinds of settings screens; the codes are distinct, and 24 is not
	 * assigned. This class sends only GQT_DYMIC_PTT_ANSWER_SETTING and GQT_AUTO_PTT_CUT_SETTING,
	 * as the "type" extra to LiteSettingsDetailActivity.
	 */
	public static final int GQT_POSITION_SETTING_REPORT_INTERVAL = 13;
	public static final int GQT_POSITION_SETTING_POSITION_INTERVAL = 12;
	public static final int GQT_INTERCOM_SETTING_AUTO = 11;
	public static final int GQT_INTERCOM_SETTING_LOW_PRIORITY = 10;
	public static final int GQT_INTERCOM_SETTING_SAME_PRIORITY = 9;
	public static final int GQT_INTERCOM_SETTING_HIGH_PRIORITY = 8;
	public static final int GQT_VIDEO_SETTING_CAREMA_RESOLUTION = 7;
	public static final int GQT_VIDEO_SETTING_COLOR_CORRECTION = 6;
	public static final int GQT_VIDEO_SETTING_SCREEN_DIRECTION = 5;
	public static final int GQT_VIDEO_SETTING_CAMERA_DIRECTION = 4;
	public static final int GQT_VOICE_SETTING_AEC = 3;
	public static final int GQT_VOICE_SETTING_MUTE_DETECTION = 2;
	public static final int GQT_VOICE_SETTING_PTIME = 1;
	public static final int GQT_VOICE_SETTING_AMR_RATE = 0;
	public static final int GQT_SIGNAL_ENCRYPTION_SETTING = 14;
	public static final int GQT_LANGUAGE_SETTING = 15;
	public static final int GQT_DYMIC_PTT_ANSWER_SETTING = 16;
	public static final int GQT_LOGIN_MODE_SETTING = 17;
	public static final int GQT_GPS_SRN = 18;
	public static final int GQT_GPS_COUNT = 19;
	public static final int GQT_GPS_NETWORK_POSITIONING = 20;
	public static final int GQT_GPS_POSITIONAI_ACCURACY = 21;
	public static final int GQT_INTERCOM_SETTING_JITTER = 22;
	public static final int GQT_AUTO_PTT_CUT_SETTING = 23;
	public static final int GQT_VOICE_SETTING_AGC_SINGLE = 25;
	public static final int GQT_VOICE_SETTING_AGC_GROUP = 26;

	/**
	 * Broadcast actions that show (open) or hide (close) the engineering rows while this screen is
	 * alive.
	 */
	static final String REFRESH_ITERFACE_FUNCTIONS_OPEN = "Refresh_Iterface_Functions_open";
	static final String REFRESH_ITERFACE_FUNCTIONS_CLOSE = "Refresh_Iterface_Functions_close";
		
	/**
	 * Created with the instance, so the field is never null. All actions in mFilter arrive here,
	 * and each action is tested with its own if, not else-if.
	 */
	private BroadcastReceiver recv = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Comparison ignores case, so an action differing only in letter case would also
			// match; the filter itself matches exactly, so only the registered spellings reach
			// here.
			if(intent.getAction().equalsIgnoreCase(REFRESH_ITERFACE_FUNCTIONS_OPEN)){
				log_switch_ll.setVisibility(View.VISIBLE);
				heartbeat_reporting_ll.setVisibility(View.VISIBLE);
				auto_group_set.setVisibility(View.VISIBLE);
			}
			
			if(intent.getAction().equalsIgnoreCase(REFRESH_ITERFACE_FUNCTIONS_CLOSE)){
				log_switch_ll.setVisibility(View.GONE);
				heartbeat_reporting_ll.setVisibility(View.GONE);
				auto_group_set.setVisibility(View.GONE);
			}
			
			// Close this screen only when it is the top activity
			if("android.intent.action.cancel".equals(intent.getAction()) || "flyscale.hotkey.power.up".equals(intent.getAction())){
				// getRunningTasks(1) asks for at most one task, the foreground one, and
				// list.get(0) assumes that list is not empty.
				ActivityManager manager = (ActivityManager) SipUAApp.mContext.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
				// Compares against this class's fully qualified name, so renaming or moving the
				// class requires changing this string too.
				if ("com.ralrebex.sipua.t190.ui.LiteSettingsActivity".equals(list.get(0).topActivity.getClassName())) {
					finish();
				}
			}
		}
	};
	
	/**
	 * Consumes the back key after finishing, so the base class does no further back handling.
	 */
	@Override
	protected boolean onBackDown() {
		finish();
		return true;
	}
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		 // Language is applied before setContentView so the inflated layout and title use the
		 // chosen locale.
		 LanguageChange.upDateLanguage(this);
		setContentView(R.layout.lite_settings_activity);		
		setBasicTitle(R.string.settings);
		
		mFilter = new IntentFilter();
		mFilter.addAction(REFRESH_ITERFACE_FUNCTIONS_OPEN);
		mFilter.addAction(REFRESH_ITERFACE_FUNCTIONS_CLOSE);
		mFilter.addAction("android.intent.action.cancel");
		mFilter.addAction("flyscale.hotkey.power.up");
		// Registered before initViews, so a broadcast could arrive before the row fields are set.
		// Must be paired with the unregisterReceiver in onActivityDestroy.
		registerReceiver(recv, mFilter);
				
		// initViews must run before setData, because setData uses update_ll, which initViews
		// assigns.
		initViews();
		setData();
	}
	/**
	 * Sets the update row from DeviceInfo.CONFIG_CHECK_UPGRADE after initViews has set every other
	 * row, and logs the flag value.
	 */
	private void setData() {
		 Log.e("alexmorgan",
		 "LiteSettingsActivity use DeviceInfo.CONFIG_CHECK_UPGRADE ="+
		 DeviceInfo.CONFIG_CHECK_UPGRADE);
		 if (DeviceInfo.CONFIG_CHECK_UPGRADE) {
		update_ll.setVisibility(View.VISIBLE);
		 } else {
		update_ll.setVisibility(View.GONE);
		 }
	}
	/**
	 * Looks up every row, sets visibility from several flags, centres rows on one device model and
	 * attaches this activity as the click listener. Later visibility steps override earlier ones
	 * for the same view.
	 */
	private void initViews() {
		setting_personal_info_ll = (LinearLayout) findViewById(R.id.setting_personal_info_ll);
		alarm_message_set = (LinearLayout)findViewById(R.id.alarm_message_set);
		message_set = (LinearLayout)findViewById(R.id.message_set);
		sleep_setting_ll = (LinearLayout) findViewById(R.id.sleep_setting_ll);
		gps_setting_ll = (LinearLayout) findViewById(R.id.gps_setting_ll);
		setting_about_ll = (LinearLayout) findViewById(R.id.setting_about_ll);
		update_ll = (LinearLayout) findViewById(R.id.update_ll);
		exit_ll = (LinearLayout) findViewById(R.id.exit_ll);
		intercom_call_setting_ll = (LinearLayout) findViewById(R.id.intercom_call_setting_ll);
		coordinate_system_setup_setting_ll = (LinearLayout) findViewById(R.id.coordinate_system_setup_setting_ll);
		temp_group_call_ll = (LinearLayout) findViewById(R.id.temp_group_call_ll);
		auto_group_set = (LinearLayout) findViewById(R.id.auto_group_set);
		setting_ptt_unlock_ll = (LinearLayout) findViewById(R.id.setting_ptt_unlock_ll);
		voice_call_setting_ll = (LinearLayout) findViewById(R.id.voice_call_setting_ll);
		gsm_setting_ll = (LinearLayout) findViewById(R.id.gsm_setting_ll);
		language_setting_ll = (LinearLayout) findViewById(R.id.setting_language_ll);
		log_switch_ll = (LinearLayout)findViewById(R.id.log_switch);
		heartbeat_reporting_ll = (LinearLayout)findViewById(R.id.heartbeat_reporting);
		

		// The sleep row is hidden in every case, yet it still gets a listener and is still
		// dispatched by onClick and onMenuDown.
		sleep_setting_ll.setVisibility(View.GONE);
		
		// Initial visibility of the engineering rows comes from the app-wide flag; the refresh
		// broadcasts can change it later.
		if(LITESipUAApp.GQTENGINEERING_MODE_SETTINGS){
			log_switch_ll.setVisibility(View.VISIBLE);
			heartbeat_reporting_ll.setVisibility(View.VISIBLE);
			auto_group_set.setVisibility(View.VISIBLE);
		}else{
			log_switch_ll.setVisibility(View.GONE);
			heartbeat_reporting_ll.setVisibility(View.GONE);
			auto_group_set.setVisibility(View.GONE);
		}
		
        // GSM and GPS rows are made visible only when isZhVersion is false; otherwise they keep
        // the visibility set in the layout.
        if(!SharedPreferencesUtil.isZhVersion()){
        	gsm_setting_ll.setVisibility(View.VISIBLE);
        	gps_setting_ll.setVisibility(View.VISIBLE);
        }
        // Both operands are fixed strings that differ, so the else branch runs and the language
        // row is shown.
        if ("release".equals("gqt")) {
        	language_setting_ll.setVisibility(View.GONE);

        } else {
        	language_setting_ll.setVisibility(View.VISIBLE);
        }
        
        // With IM support both message rows are shown; without it only the alarm row is hidden
        // here.
        if(DeviceInfo.CONFIG_SUPPORT_IM){
    		alarm_message_set.setVisibility(View.VISIBLE);
    		message_set.setVisibility(View.VISIBLE);
    	}else{
    		alarm_message_set.setVisibility(View.GONE);
    	}
        
        // Runs after the IM branch, so the message row ends up hidden whatever CONFIG_SUPPORT_IM
        // is.
        message_set.setVisibility(View.GONE);

		// The isEmpty check guards against a null model before equals. For model "xll2" the row
		// contents are centred; the coordinate, log and heartbeat rows are not in this list.
		if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)
				&& DeviceInfo.DEVICEMODEL.equals("xll2")) {
			setting_personal_info_ll.setGravity(Gravity.CENTER);
			sleep_setting_ll.setGravity(Gravity.CENTER);
			gps_setting_ll.setGravity(Gravity.CENTER);
			setting_about_ll.setGravity(Gravity.CENTER);
			update_ll.setGravity(Gravity.CENTER);
			intercom_call_setting_ll.setGravity(Gravity.CENTER);
			temp_group_call_ll.setGravity(Gravity.CENTER);
			auto_group_set.setGravity(Gravity.CENTER);
			setting_ptt_unlock_ll.setGravity(Gravity.CENTER);
			voice_call_setting_ll.setGravity(Gravity.CENTER);
			gsm_setting_ll.setGravity(Gravity.CENTER);
			language_setting_ll.setGravity(Gravity.CENTER);
			exit_ll.setGravity(Gravity.CENTER);
			alarm_message_set.setGravity(Gravity.CENTER);
			message_set.setGravity(Gravity.CENTER);
		}

		update_ll.setOnClickListener(this);
		exit_ll.setOnClickListener(this);
		setting_personal_info_ll.setOnClickListener(this);
		gps_setting_ll.setOnClickListener(this);
		sleep_setting_ll.setOnClickListener(this);
		setting_about_ll.setOnClickListener(this);
		intercom_call_setting_ll.setOnClickListener(this);
		coordinate_system_setup_setting_ll.setOnClickListener(this);
		temp_group_call_ll.setOnClickListener(this);
		auto_group_set.setOnClickListener(this);
		setting_ptt_unlock_ll.setOnClickListener(this);
		voice_call_setting_ll.setOnClickListener(this);
		gsm_setting_ll.setOnClickListener(this);
		language_setting_ll.setOnClickListener(this);
		alarm_message_set.setOnClickListener(this);
		message_set.setOnClickListener(this);
		log_switch_ll.setOnClickListener(this);
		heartbeat_reporting_ll.setOnClickListener(this);
		
		// As with the language check, the two fixed strings differ, so this branch does not run
		// and the exit row stays visible.
		if("release".equals("vt")){
			exit_ll.setVisibility(View.GONE);
		}
	}
	/**
	 * Runs the action for whichever row has focus, testing rows in the order written, so the first
	 * focused match wins. It returns true even when no row is focused, so the menu key is always
	 * consumed here.
	 */
	@Override
	protected boolean onMenuDown() {
		if(update_ll.isFocused()){
			goCheckUpdate();
		}else if(exit_ll.isFocused()){
			exitMethod();
		}else if(setting_personal_info_ll.isFocused()){
			settingPersonalInfoMethod();
		}else if(sleep_setting_ll.isFocused()){
			sleepSettingMethod();
		}else if(setting_about_ll.isFocused()){
			settingAboutMethod();
		}
		else if(intercom_call_setting_ll.isFocused()){
			settingIntercomCallMethod();
		}
		else if(coordinate_system_setup_setting_ll.isFocused()){
			settingCoordinateMethod();
		}
		else if(temp_group_call_ll.isFocused()){
			settingTempGroupCallMethod();
		}else if(auto_group_set.isFocused()){
			settingAutoGroupCutMethod();
		}
		else if(setting_ptt_unlock_ll.isFocused()){
			settingPttUnlockMethod();
		}
		else if(voice_call_setting_ll.isFocused()){
			settingVoiceCallMethod();
		}
		else if(gsm_setting_ll.isFocused()){
			settingGSMMethod();
		}
		else if(gps_setting_ll.isFocused()){
			settingGPSMethod();
		}
		else if(language_setting_ll.isFocused()){
			settingLanguage();
		}else if(alarm_message_set.isFocused()){
			settingAlarmMessageMethod();
		}else if(message_set.isFocused()){
			settingMessageMethod();
		}else if(heartbeat_reporting_ll.isFocused()){
			settingHeartbeatMethod();
		}else if(log_switch_ll.isFocused()){
			settingLogMethod();
		}
		return true;
	}
	@Override
	public void onActivityStart() {

	}
	@Override
	public void onActivityPause() {

	}
	@Override
	public void onActivityStop() {

	}
	@Override
	public void onActivityResume() {

	}
	/**
	 * recv is never null, so this always unregisters. There is one registration per instance, and
	 * this removes it when the activity is destroyed.
	 */
	@Override
	public void onActivityDestroy() {

		if (recv  != null) {
			unregisterReceiver(recv);
		}
	}
	/**
	 * Returns 0; the layout is set directly by setContentView in onActivityCreate instead.
	 */
	@Override
	public int getContentViewId() {
		return 0;
	}
	/**
	 * Maps each row id to its action, matching the dispatch in onMenuDown. Ids not listed fall to
	 * default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_personal_info_ll:
			settingPersonalInfoMethod();
			break;
		case R.id.voice_call_setting_ll:
			settingVoiceCallMethod();
			break;
		case R.id.gsm_setting_ll:
			settingGSMMethod();
			break;
		case R.id.sleep_setting_ll:
			sleepSettingMethod();
			break;
		case R.id.intercom_call_setting_ll:
			settingIntercomCallMethod();
			break;
		case R.id.coordinate_system_setup_setting_ll:
			settingCoordinateMethod();
			break;
		case R.id.gps_setting_ll:
			settingGPSMethod();
			break;
		case R.id.temp_group_call_ll:
			settingTempGroupCallMethod();
			break;
		case R.id.auto_group_set:
			settingAutoGroupCutMethod();
			break;
		case R.id.alarm_message_set:
			settingAlarmMessageMethod();
			break;
		case R.id.message_set:
			settingMessageMethod();
			break;
		case R.id.setting_ptt_unlock_ll:
			settingPttUnlockMethod();
			break;
		// The log and heartbeat rows use the ids log_switch and heartbeat_reporting, not the _ll
		// names of their fields.
		case R.id.log_switch:
			settingLogMethod();
			break;
		case R.id.heartbeat_reporting:
			settingHeartbeatMethod();
			break;
			
		case R.id.setting_language_ll:
			settingLanguage();
			break;

		case R.id.update_ll:
			goCheckUpdate();
			break;
		case R.id.setting_about_ll:
			settingAboutMethod();
			break;
		case R.id.exit_ll:
			exitMethod();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call sends the opposite emergency broadcast of the last one: first call DOWN, second
	 * UP, third DOWN again, tracked by the static isClicked.
	 */
	private void testSos() {
		if (!isClicked) {
			isClicked = true;
			sendBroadcast(new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN));
		}else {
			isClicked = false;
			sendBroadcast(new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_UP));
		}
	}

	private void settingLanguage(){
		startActivity(new Intent(this,LanguageSettingActivity.class));
	}

	private void settingGSMMethod() {
		startActivity(new Intent(this, LiteGSM2GEdgeSettingActivity.class));
	}

	private void settingGPSMethod(){
		Intent intent = new Intent(this, LiteGPSSettingActivity.class);
		startActivity(intent);
	}

	private void settingVoiceCallMethod() {
		Intent intent = new Intent(this, LiteVoiceSettingActivity.class);
		startActivity(intent);
	}

	private void settingIntercomCallMethod() {
		Intent intent = new Intent(this, LiteIntercomCallSettingActivity.class);
		startActivity(intent);
	}

	private void settingCoordinateMethod() {
		Intent intent = new Intent(this, LiteCoordinateSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the shared detail screen; the "type" extra value 16 (GQT_DYMIC_PTT_ANSWER_SETTING)
	 * tells it which setting to edit.
	 */
	private void settingTempGroupCallMethod() {
		
		Intent intent = new Intent(this, LiteSettingsDetailActivity.class);
		intent.putExtra("type", GQT_DYMIC_PTT_ANSWER_SETTING);
		startActivity(intent);
	}

	/**
	 * Same detail screen as the temp group row, but with type 23 (GQT_AUTO_PTT_CUT_SETTING).
	 */
	private void settingAutoGroupCutMethod(){
		Intent intent = new Intent(this, LiteSettingsDetailActivity.class);
		intent.putExtra("type", GQT_AUTO_PTT_CUT_SETTING);
		startActivity(intent);
	}


	private void settingAlarmMessageMethod(){
		Intent intent = new Intent(this, LiteSettingsAlarmMessageActivity.class);
		startActivity(intent);
	}
	
	private void settingMessageMethod(){
		Intent intent = new Intent(this, LiteSmsSettingActivity.class);
		startActivity(intent);
	}
	
	private void settingLogMethod(){
		Intent intent = new Intent(this, LiteSettingsLogActivity.class);
		startActivity(intent);
	}

	private void settingHeartbeatMethod() {
		Intent intent = new Intent(this, LiteHeartbeatTimeSettingActivity.class);
		startActivity(intent);
	}
	
	private void settingPttUnlockMethod() {
		startActivity(new Intent(this,LitePTTUnlockScreenActivity.class));
	}

	/**
	 * The exit row leads to cleardata's confirmation dialog, not to exitNotify.
	 */
	private void exitMethod() {
		cleardata();
	}

	private void settingPersonalInfoMethod() {
		Intent intent = new Intent(this, PersonalInfoActivity.class);
		startActivity(intent);
	}

	private void sleepSettingMethod() {

		Intent intent = new Intent(this, LiteSettingSleepActivity.class);
		startActivity(intent);
	}

	private void settingAboutMethod() {
		Intent intent = new Intent(this, LiteAboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a warning dialog with confirm and cancel buttons. On confirm it resets the "recode"
	 * preference, broadcasts the cancel-standby action, finishes every activity on the stack, then
	 * exits the app.
	 */
	private void exitNotify(){
		MessageBoxBuilder builder = new MessageBoxBuilder(this);
		builder.setLevel(MessageBoxBuilder.Level.WARNING);
		builder.setTextContent(R.string.application_exit_notify);
		builder.setShowTitleLayout(false);
		builder.setShowCancelBtn(true);
		builder.setShowConfirmBtn(true);
		builder.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
			@Override
			public void onPerform(View v) {
		    		Context context = SipUAApp.mContext;
			    	SharedPreferences   preferences   =   context.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);  
			    	// commit writes the preference synchronously, so the read just below already
			    	// sees false.
			    	preferences.edit().putBoolean("recode", false).commit();
			    	
			    	boolean recode = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE).getBoolean("recode", false);
				    Log.e("onText", "-----55555------"+recode); 
					SipUAApp.getAppContext().sendBroadcast(new Intent(NotificationReceiver.ACTION_CANCEL_STANDBY_GREEN));
					// Activities are finished before Tools.exitApp, so none is left on the stack
					// when the app exits.
					ActivityStack.getDefault().finishAll();
					Tools.exitApp(SipUAApp.getAppContext());
			}
			
			@Override
			public void onCancel(View v) {
			}
		});
		// Under a zh-CN locale the dialog is shown through the plain show(); under any other
		// locale it is shown through MessageBoxAdapterActivity.
		if((this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh")) &&
				(this.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")))
		    builder.build().show();
		else
			builder.build().show(MessageBoxAdapterActivity.class);
	}	
	
	/**
	 * Confirmation dialog for wiping the app's data; cancel does nothing.
	 */
	private void cleardata(){
		MessageBoxBuilder builder = new MessageBoxBuilder(this);
		builder.setLevel(MessageBoxBuilder.Level.WARNING);
		builder.setTextContent(R.string.application_cleardata);
		builder.setShowTitleLayout(false);
		builder.setShowCancelBtn(true);
		builder.setShowConfirmBtn(true);
		builder.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
			@Override
			public void onPerform(View v) {
				// clearApplicationUserData exists only from API 19 (KITKAT). On older devices
				// confirming does nothing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		    	{
		    		ActivityManager am = (ActivityManager) SipUAApp.mContext.getSystemService(Context.ACTIVITY_SERVICE); 
		    		// Clearing user data removes the app's stored data, including its shared
		    		// preferences, and the system stops the app process.
		    		am.clearApplicationUserData();
		    	}
			}
			
			@Override
			public void onCancel(View v) {
			}
		});
		// Same locale choice as in exitNotify: plain show() for zh-CN, the adapter activity
		// otherwise.
		if((this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh")) &&
				(this.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN")))
		    builder.build().show();
		else
			builder.build().show(MessageBoxAdapterActivity.class);
	}

	/**
	 * Reached only when the update row is visible and chosen, which depends on
	 * CONFIG_CHECK_UPGRADE in setData.
	 */
	private void goCheckUpdate() {
		// The now-check flag is set first, so it is already set when checkUpdate runs.
		UpdateUtils.setNowCheck(true);
		UpdateUtils.checkUpdate();
	}

}
