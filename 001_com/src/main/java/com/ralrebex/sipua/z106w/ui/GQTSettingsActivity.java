/*
 * Shows the GQT settings menu, where each row is a TextView. A click on a row, or the menu confirm
 * key on the last focused row, goes through handClickEvent to a sub-screen, a system settings
 * jump, an update check, a data-clearing prompt or an exit prompt. onActivityCreate binds the
 * views first and only then sets their visibility from DeviceInfo flags, the language version and
 * the static isShowlocation flag. It also sets the global UdpTransport.needEncrypt from the remote
 * flag or the stored msg_encrypt preference. The update check runs on a worker thread and reports
 * back through dismissDialogHandler, which owns the shared progress dialog.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.settings.AlarmSettingListActivity;
import com.ralrebex.settings.FileUploadActivity;
import com.ralrebex.settings.FuncKeySettingListActivity;
import com.ralrebex.sipua.ui.ServerSettingActivity;
import com.ralrebex.settings.UploadSelectSettingListActivity;
import com.ralrebex.settings.VideoSelectSettingListActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.autoUpdate.UpdateVersionService;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.AlarmService;
import com.ralrebex.sipua.ui.MyHeartBeatReceiver;
import com.ralrebex.sipua.ui.MySignalescalationReceiver;
import com.ralrebex.sipua.ui.OneShotAlarm;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.util.PublicWay;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.SettingsDataUtil;
import com.ralrebex.toast.MyToast;
import com.ralrebex.utils.AppJumpSettingUtils;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Intent;

import org.dratevan.sip.provider.UdpTransport;

//GQT主界面应用偏好设置节点
public class GQTSettingsActivity extends BasicActivity implements View.OnClickListener {
	private static final String TAG = "GQTSettingsActivity";

	private TextView personinfoSetting;// 个人信息
	private TextView system_tool_setting; // 系统设置
	private TextView login_setting; 
	private TextView voiceSetting;// !--语音设置节点--!
	private TextView videoSetting;// !--视频设置节点--!
	private TextView pTTUlockSetting;// !--PTT解锁屏幕设置节点--!
	private TextView intercomCallSetting;// !--对讲呼叫设置节点--!
	private TextView registerIntervalSetting;// !--注册间隔设置节点--!
	private TextView signalEncryptionSetting;// !--信令加密设置节点--!
	private TextView languageSetting;// !--语言设置节点--!
	private TextView updateSetting;// !--更新设置节点--!
	private TextView autoAns;// !--自动接听间隔设置--!
	private TextView dynamicPttAnswerSetting;// !--动对讲接听模式设置节点--!
	private TextView cleardataanswersetting; // 清除应用数据
	private TextView exit;// 应用程序退出--!
	private TextView dynamic_ptt_sleep_setting;// GQT睡眠时间--!
	private TextView ptt_zb_setting;// GQT发送坐标
	private TextView fileUpload;//文件上传
	private TextView localRecored;
	private TextView funcKey;//快捷键设置
	private TextView alarmType;//报警设置
	private TextView positionSetting;//位置设置
	private TextView GSM_2G_Edge_setting;//2G Edge 设置
	private TextView m6_interface_settings;//M6接口设置
	private TextView audioEnhancementSetting;//音频增强设置

	private Context mContext;
	/**
	 * Opened on the named preference file, not the default one; the server address, the
	 * msg_encrypt flag and the stored password are all read or written through it.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Last row that gained focus; it stays set when focus later leaves, and stays null until some
	 * registered row gains focus.
	 */
	private View mFocusView;
	
	/**
	 * Type codes sent as the "type" extra; this class only sends 12, 14, 15 and 16, all to
	 * GQTSettingsDetailActivity.
	 */
	public static final int GQT_VOICE_SETTING_AMR_RATE = 0;// !--语音设置AMR码率--!
	public static final int GQT_VOICE_SETTING_PTIME = 1;// !--语音PTIME设置--!
	public static final int GQT_VOICE_SETTING_MUTE_DETECTION = 2;// !--静音侦测设置--!
	public static final int GQT_VOICE_SETTING_AEC = 3;// !--AEC设置--!
	public static final int GQT_VIDEO_SETTING_CAMERA_DIRECTION = 4;// !--摄像头方向设置--!
	public static final int GQT_VIDEO_SETTING_SCREEN_DIRECTION = 5;// !--屏幕旋转方向设置--!
	public static final int GQT_VIDEO_SETTING_COLOR_CORRECTION = 6;// !--色彩校正--!
	public static final int GQT_VIDEO_SETTING_CAREMA_RESOLUTION = 7;// !--摄像头预览分辨率设置--!
	public static final int GQT_INTERCOM_SETTING_HIGH_PRIORITY = 8;// !--对讲高优先级--!
	public static final int GQT_INTERCOM_SETTING_SAME_PRIORITY = 9;// !--对讲优先级相同--!
	public static final int GQT_INTERCOM_SETTING_LOW_PRIORITY = 10;// !--对讲低优先级--!
	public static final int GQT_INTERCOM_SETTING_AUTO = 11;// !--对讲自动放弃--!
	public static final int GQT_POSITION_SETTING_POSITION_INTERVAL = 12;// !--位置上报间隔--!
	public static final int GQT_POSITION_SETTING_REPORT_INTERVAL = 13;// !--位置上报形式--!
	public static final int GQT_SIGNAL_ENCRYPTION_SETTING = 14;// !--信令加密选项--!
	public static final int GQT_LANGUAGE_SETTING = 15;// !--语言选项--!
	public static final int GQT_DYMIC_PTT_ANSWER_SETTING = 16;// !--动对讲接听模式--!
	public static final int GQT_LOGIN_MODE_SETTING = 17;// !--GQT登录模式--!
	
	public static final int GQT_INTERCOM_SETTING_JITTER = 22;// !--Jitter设置节点--!

	/**
	 * Static, so both outlive any one instance; onActivityDestroy resets them, so isShowlocation
	 * must be set to true before each launch for the position row to appear.
	 */
	public static boolean isSleepMode = false;
	public static boolean isShowlocation = false;
	@Override
	public int getContentViewId() {
		// The layout is set directly by setContentView in onActivityCreate instead.
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle icycle) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_settings_gqt);
		mContext = this;
		// Must be assigned before setViewVisibility runs, because that method reads msg_encrypt
		// from it.
		mSharedPreferences = getSharedPreferences(
				"com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE);
		showBootomLeftView(getString(R.string.ok));

		// Order matters: setViewVisibility dereferences the view fields, which are only assigned
		// in initViewsAndListeners.
		initViewsAndListeners();
		setViewVisibility();
		String versionString = SettingsDataUtil.getGQTVersion(mContext);
		TextView tx = (TextView)findViewById(R.id.commonui_basic_displayMsg);
		
		// A null or empty version shows an empty message and keeps the default text size; any
		// other value is shown at size 16.
		if(versionString != null && !versionString.equals("")) {
			setDisplayMsg(versionString);
			tx.setTextSize(16);
		}else {
			setDisplayMsg("");
		}
	}

	private void setViewVisibility() {
		if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			voiceSetting.setVisibility(View.VISIBLE);
		} else {
			voiceSetting.setVisibility(View.GONE);
		}

		if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
			videoSetting.setVisibility(View.VISIBLE);
		} else {
			videoSetting.setVisibility(View.GONE);
		}
		
		// In remote mode encryption is forced on and the row is hidden, so the user cannot turn it
		// off; the stored msg_encrypt preference is ignored.
		if(DeviceInfo.ENCRYPT_REMOTE) {  //远程
			signalEncryptionSetting.setVisibility(View.GONE);
			UdpTransport.needEncrypt = true; //加密
		}else {//如果是本地  就看第一次登陆是否自动加密 这是第一次登录自动加密的参数
			if(!DeviceInfo.CONFIG_SUPPORT_ENCRYPT) {//判断是否支持加密  不支持的话信令加密隐藏
				signalEncryptionSetting.setVisibility(View.GONE);
			}
			// Local mode uses the stored choice, false when never saved, even when the row is
			// hidden because encryption is not supported.
			boolean needEncrypt = mSharedPreferences.getBoolean("msg_encrypt", false);
			UdpTransport.needEncrypt = needEncrypt;
		}
		
		if(SharedPreferencesUtil.isZhVersion()){ //中文版不显示2G Edge设置
			GSM_2G_Edge_setting.setVisibility(View.GONE);
		}
		// The sleep row is hidden on every create, even though it still has click and focus
		// listeners.
		dynamic_ptt_sleep_setting.setVisibility(View.GONE);
		/* !--是否显示位置设置--! */
		if(isShowlocation && !SharedPreferencesUtil.isZhVersion()) {
			// Reached only when isShowlocation was set and this is not the Chinese version;
			// otherwise this method leaves the row's visibility unchanged.
			positionSetting.setVisibility(View.VISIBLE);
		}
		
	}

	private void initViewsAndListeners() {
		personinfoSetting = (TextView) findViewById(R.id.gqt_personal_info);
		login_setting = (TextView)findViewById(R.id.login_setting);
		system_tool_setting = (TextView)findViewById(R.id.system_tool_setting);
		voiceSetting = (TextView) findViewById(R.id.gqt_voice_setting);
		videoSetting = (TextView) findViewById(R.id.gqt_video_setting);
		pTTUlockSetting = (TextView) findViewById(R.id.gqt_ptt_unlock_setting);
		intercomCallSetting = (TextView) findViewById(R.id.gqt_intercom_call_setting);
		registerIntervalSetting = (TextView) findViewById(R.id.gqt_registertime_setting);
		signalEncryptionSetting = (TextView) findViewById(R.id.gqt_signal_encryption_setting);
		languageSetting = (TextView) findViewById(R.id.gqt_language_setting);
		updateSetting = (TextView) findViewById(R.id.gqt_update_setting);
		autoAns = (TextView) findViewById(R.id.caller_answer_setting);
		dynamicPttAnswerSetting = (TextView) findViewById(R.id.dynamic_ptt_answer_setting);
		cleardataanswersetting = (TextView) findViewById(R.id.cleardata_answer_setting);
		exit = (TextView) findViewById(R.id.setting_exit);
		dynamic_ptt_sleep_setting = (TextView) findViewById(R.id.dynamic_ptt_sleep_setting);
		ptt_zb_setting = (TextView) findViewById(R.id.ptt_zb_setting);
		m6_interface_settings = (TextView)findViewById(R.id.m6_interface_settings);
		fileUpload = (TextView) findViewById(R.id.file_upload_setting);// !--文件上传--!
		audioEnhancementSetting = (TextView)findViewById(R.id.gqt_audio_enhancement_setting);
		localRecored = (TextView) findViewById(R.id.local_record_setting);
		funcKey = (TextView) findViewById(R.id.function_key_setting);
		alarmType = (TextView) findViewById(R.id.alarm_setting);
		GSM_2G_Edge_setting = (TextView)findViewById(R.id.GSM_2G_Edge_setting);
		positionSetting = (TextView)findViewById(R.id.gqt_postion_setting);
		
		personinfoSetting.setOnClickListener(this);
		login_setting.setOnClickListener(this);
		system_tool_setting.setOnClickListener(this);
		voiceSetting.setOnClickListener(this);
		videoSetting.setOnClickListener(this);
		alarmType.setOnClickListener(this);
		intercomCallSetting.setOnClickListener(this);
		registerIntervalSetting.setOnClickListener(this);
		signalEncryptionSetting.setOnClickListener(this);
		fileUpload.setOnClickListener(this);
		autoAns.setOnClickListener(this);
		languageSetting.setOnClickListener(this);
		updateSetting.setOnClickListener(this);
		pTTUlockSetting.setOnClickListener(this);
		dynamicPttAnswerSetting.setOnClickListener(this);
		cleardataanswersetting.setOnClickListener(this);
		exit.setOnClickListener(this);
		dynamic_ptt_sleep_setting.setOnClickListener(this);
		ptt_zb_setting.setOnClickListener(this);
		m6_interface_settings.setOnClickListener(this);
		audioEnhancementSetting.setOnClickListener(this);
		GSM_2G_Edge_setting.setOnClickListener(this);
		
		// Only views registered here can become mFocusView, which the menu confirm key acts on.
		personinfoSetting.setOnFocusChangeListener(this);
		login_setting.setOnFocusChangeListener(this);
		system_tool_setting.setOnFocusChangeListener(this);
		localRecored.setOnFocusChangeListener(this);
		alarmType.setOnFocusChangeListener(this);
		positionSetting.setOnFocusChangeListener(this);
		funcKey.setOnFocusChangeListener(this);
		voiceSetting.setOnFocusChangeListener(this);
		videoSetting.setOnFocusChangeListener(this);
		intercomCallSetting.setOnFocusChangeListener(this);
		registerIntervalSetting.setOnFocusChangeListener(this);
		signalEncryptionSetting.setOnFocusChangeListener(this);
		languageSetting.setOnFocusChangeListener(this);
		updateSetting.setOnFocusChangeListener(this);
		pTTUlockSetting.setOnFocusChangeListener(this);
		dynamicPttAnswerSetting.setOnFocusChangeListener(this);
		cleardataanswersetting.setOnFocusChangeListener(this);
		exit.setOnFocusChangeListener(this);
		dynamic_ptt_sleep_setting.setOnFocusChangeListener(this);
		ptt_zb_setting.setOnFocusChangeListener(this);
		m6_interface_settings.setOnFocusChangeListener(this);
		audioEnhancementSetting.setOnFocusChangeListener(this);
		GSM_2G_Edge_setting.setOnFocusChangeListener(this);
		
		
		// localRecored and funcKey are never hidden by this class, so they stay reachable by touch
		// and by the menu confirm key.
		positionSetting.setOnClickListener(this);
		localRecored.setOnClickListener(this);
		funcKey.setOnClickListener(this);

		// Both checks compare the literal "release" against a fixed name, so neither matches and
		// the htx title is the one set.
		if("release".equals("vt")){
			setBasicTitle(mContext.getResources().getString(R.string.z106w_settings_vt));
		}else if("release".equals("ltx")){
			setBasicTitle(mContext.getResources().getString(R.string.z106w_settings_gqt));
		}else {
			setBasicTitle(mContext.getResources().getString(R.string.z106w_settings_htx));
		}
		
		//是否显示 M6Interface 系设置
		if(Zed3Intent.IS_SHOW_M6_INTERFACE_SETTING == 1) {
			// Shown only when the flag is exactly 1; any other value hides the row.
			m6_interface_settings.setVisibility(View.VISIBLE);
		}else {
			m6_interface_settings.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isSupportDisplayMsg() {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		//防多重点击
		if(NoDoubleClickUtils.isDoubleClick()){
			return;
		}
		// Only the touch path passes the double-click guard; onMenuConfrimDown calls
		// handClickEvent directly without it.
		handClickEvent(v);
	}

	//处理点击
	private void handClickEvent(View v) {
		// Dispatches on view id, so any view passed in, including the menu-confirm default, must
		// carry one of these ids; an unmatched id does nothing.
		switch (v.getId()) {
		case R.id.gqt_personal_info:
			startActivity(GQTpersoninfoSettingActivity.class);
			break;
		case R.id.gqt_audio_enhancement_setting:
			startActivity(GQTAudioEnhancementSettingActivity.class); //增加音频增强
			break;
		case R.id.gqt_voice_setting:
			startActivity(GQTVoiceSettingActivity.class);
			break;
		case R.id.gqt_video_setting:
			// Unlike the other rows, this explicit intent adds FLAG_ACTIVITY_NEW_TASK.
			Intent videoIntent = new Intent();
			videoIntent.setClass(GQTSettingsActivity.this,VideoSelectSettingListActivity.class);
			videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GQTSettingsActivity.this.startActivity(videoIntent);
			break;
		case R.id.gqt_intercom_call_setting:
			startActivity(GQTIntercomCallSettingActivity.class);
			break;
		case R.id.gqt_ptt_unlock_setting:
			startActivity(GQTPTTUnlockScreemSettingActivity.class);
			break;
		case R.id.caller_answer_setting:
			startActivity(GQTCallerAnswerSettingActivity.class);
			break;
		case R.id.gqt_postion_setting:
			startIntent(GQT_POSITION_SETTING_POSITION_INTERVAL,GQTSettingsDetailActivity.class);
			break;
		case R.id.gqt_registertime_setting:
			startActivity(GQTRegisterIntervalSettingActivity.class);
			break;
		case R.id.gqt_signal_encryption_setting:
			startIntent(GQT_SIGNAL_ENCRYPTION_SETTING,GQTSettingsDetailActivity.class);
			break;
		case R.id.gqt_language_setting:
			startIntent(GQT_LANGUAGE_SETTING,GQTSettingsDetailActivity.class);
			break;
		case R.id.gqt_update_setting:
			// The server address is stored encrypted and decrypted with CryptAES.keyStr. It must
			// split into exactly four dot-separated parts: "a.b.c.d" passes, but "a.b.c." gives
			// three because split drops trailing empty strings, and fails with the ip_wrong toast
			// before any dialog opens.
			final String serverIp = CryptAES.AES_Decrypt(CryptAES.keyStr, mSharedPreferences.getString("server", ""));
			if(TextUtils.isEmpty(serverIp) || serverIp.split("\\.").length!=4){
				MyToast.showToast(true, mContext, getResources().getString(R.string.ip_wrong));
				return;
			}
			// Created lazily and non-cancelable, so only message 0 on dismissDialogHandler closes
			// it; the handler then nulls it, so the next check builds a fresh dialog.
			if(mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage(getResources().getString(R.string.setting_updating));
				mProgressDialog.setCancelable(false);
				
			}
			mProgressDialog.show();
			// The update check runs off the main thread. Looper.prepare lets code on this thread
			// create Handlers. Only an offered update loops on: its dialog and download are
			// handled on this thread.
			new Thread(new Runnable() {

						@Override
						public void run() {
							Looper.prepare();
							// The service gets the decrypted address checked above, not the stored
							// encrypted string.
							UpdateVersionService mUpdateVersionService = new UpdateVersionService(mContext,serverIp);
							// The latest version posts 1 (the no-update toast) before 0. The handler
							// receives them in that order, and 0 is always sent, so the dialog is
							// dismissed either way.
							int result = mUpdateVersionService.checkUpdate();
							if (result == R.string.setting_update_no) {
								dismissDialogHandler.sendEmptyMessage(1);
							}
							dismissDialogHandler.sendEmptyMessage(0);
							if (result == 0) {
								Looper.loop();
							}
						}
					}).start();
			break;
		case R.id.dynamic_ptt_answer_setting:
			startIntent(GQT_DYMIC_PTT_ANSWER_SETTING,GQTSettingsDetailActivity.class);
			break;
		case R.id.m6_interface_settings:
			startActivity(GQTM6InterfaceSettingActivity.class);
			break;
			
		case R.id.file_upload_setting:
			startActivity(FileUploadActivity.class);
			break;
		case R.id.local_record_setting:
			startActivity(UploadSelectSettingListActivity.class);
			break;
		case R.id.function_key_setting:
			startActivity(FuncKeySettingListActivity.class);
			break;
		case R.id.alarm_setting:
			startActivity(AlarmSettingListActivity.class);
			break;
		case R.id.dynamic_ptt_sleep_setting:
			startActivity(GQTSettingSleepActivity.class);
			break;
		case R.id.ptt_zb_setting:
			startActivity(GQTSettingCoordinateActivity.class);
			break;
		case R.id.GSM_2G_Edge_setting:
			startActivity(GQTGSM2GEdgeSettingActivity.class);
			break;
		case R.id.login_setting:
			startActivity(ServerSettingActivity.class);
			break;
		case R.id.system_tool_setting: // 打开系统设置
			AppJumpSettingUtils.jumpSystemActivity(this, "android.settings.SETTINGS");
			break;
		case R.id.cleardata_answer_setting: // 清除应用数据
			cleardata();
			break;
		case R.id.setting_exit:
			exitNotify();
			break;
		}
	}

	private void exitNotify() {
		// Nothing exits until the user confirms; the warning box is shown through
		// StdMessageBoxActivity.
		MessageBoxBuilder builder = new MessageBoxBuilder(this);
		builder.setLevel(MessageBoxBuilder.Level.WARNING);
		builder.setTextContent(R.string.application_exit_notify);
		builder.setShowConfirmBtn(true);
		builder.setShowCancelBtn(true);
		builder.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
			
			@Override
			public void onPerform(View v) {
				// Finishes this screen, then each non-null entry in PublicWay.activity, and only
				// then calls Tools.exitApp with the application context rather than this finishing
				// activity.
				GQTSettingsActivity.this.finish();
				for (int i = 0; i < PublicWay.activity.size(); i++) {
					if (null != PublicWay.activity.get(i)) {
						PublicWay.activity.get(i).finish();
					}
				}
				Tools.exitApp(SipUAApp.getAppContext());
			}
			
			// Cancel takes no action here.
			@Override
			public void onCancel(View v) {
				
			}
		});
		builder.build().show(StdMessageBoxActivity.class);
	}
	
	private void logout () {
		
		// Resets static session state in Settings, DeviceInfo and the group helpers before the SIP
		// engine is touched.
		Settings.ISFIRST_LOGIN=true;
		DataBaseService.dbService = null;
		CustomGroupUtil.getInstance().clearPttGroupInfo(); //退出登录清空
		Tools.cleanGrpID();
		DeviceInfo.svpnumber = "";
		DeviceInfo.https_port = "";
		DeviceInfo.http_port = "";
		DeviceInfo.defaultrecnum = "";
		SharedPreferences prefs = mSharedPreferences;
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// commit writes synchronously, so the cleared password is already stored before
		// Tools.onPreLogOut and the engine shutdown run.
		prefsEditor.putString("password", "");
		prefsEditor.commit();

		Tools.onPreLogOut();
				
		Settings.mUserName = null;
		Settings.mPassword = null;
		// Registration is expired first; halt is only called further down, after the notification
		// records are cleared and the pause has passed.
		Receiver.engine(this).expire(-1);// 清除注册状态
		Receiver.onText(3, null, 0, 0);
		SharedPreferences sp = getSharedPreferences("notifyInfo",  
				Context.MODE_PRIVATE);  
		sp.edit().clear().commit(); //清空通知记录
		try {
			// Blocks the calling thread for 800 ms between expiring registration and halting the
			// engine.
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Receiver.engine(this).halt();
		this.stopService(new Intent(this, AlarmService.class));
		DeviceInfo.ISAlarmShowing = false;
		
		 Receiver.alarm(0, OneShotAlarm.class);// 停止唤醒服务
		 Receiver.alarm(0, MyHeartBeatReceiver.class);
		 Receiver.alarm(0, MySignalescalationReceiver.class);

		// Listeners receive a GQT_REGISTER_FAIL event carrying the not_login text, and then the
		// exit broadcast is sent before the main screen is started.
		EventDispatcher.getDefault().dispatch(Event.obtain(getString(R.string.not_login), EventType.GQT_REGISTER_FAIL));
		sendBroadcast(new Intent("com.ralrebex.sipua.exitActivity"));
		Intent loginoutIntent = new Intent(this, Z106WMainActivity.class);
		// With CLEAR_TOP, an existing Z106WMainActivity in the task is brought forward and the
		// activities above it are finished.
		loginoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(loginoutIntent);
	}
	
	private void startActivity(String title, int type, Class<?> cls) {
		// Puts both "title" and "type" extras, whereas startIntent puts only "type".
		Intent i = new Intent(mContext, cls);
		i.putExtra("title", title);
		i.putExtra("type", type);
		startActivity(i);
	}
	
	private void startActivity(Class<?> cls){
		// Plain explicit intent with no extras and no flags; most menu rows open through this
		// overload.
		Intent i = new Intent(mContext, cls);
		startActivity(i);
	}

	private void cleardata() {
		MessageBoxBuilder builder = new MessageBoxBuilder(mContext);
		builder.setLevel(MessageBoxBuilder.Level.INFO)
				.setTextContent(mContext.getResources().getString(R.string.application_cleardata))
				.setTitle(mContext.getResources().getString(R.string.information))
				.setShowCancelBtn(true)
				.setShowConfirmBtn(true)
				.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
					@Override
					public void onPerform(View view) {
						// Below KitKat, confirming does nothing, since clearApplicationUserData
						// only exists from API 19. When it runs, the system wipes this app's data
						// and ends its process, so no later code here can be relied on.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							ActivityManager am = (ActivityManager) SipUAApp.mContext.getSystemService
									(Context.ACTIVITY_SERVICE);
							am.clearApplicationUserData();
						}
					}

					@Override
					public void onCancel(View view) {

					}
				}).build()
				.show(StdMessageBoxActivity.class);
	}

	private void startIntent(int type,Class<?> cls){
		// Used for screens that share GQTSettingsDetailActivity; the int type tells it which
		// setting to show.
		Intent i = new Intent(mContext, cls);
		i.putExtra("type", type);
		startActivity(i);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus is ignored, so mFocusView keeps the last row that had focus.
		if (hasFocus) {
			mFocusView = v;
		}
	}

	@Override
	protected boolean onMenuConfrimDown() {
		Logger.debug(TAG, "onMenuConfrimDown()");
		// With no row focused yet, the confirm key acts on the personal info row.
		if (mFocusView == null) {
			mFocusView = personinfoSetting;
		}
		handClickEvent(mFocusView);
		return true;
	}
	private ProgressDialog mProgressDialog;
	/**
	 * Created as a field while the activity is built on the main thread, so the no-argument
	 * Handler binds to the main looper, and the worker thread's messages are handled there.
	 */
	private Handler dismissDialogHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 closes and drops the dialog; the guard makes a repeated 0, or a 0 after
			// the dialog is already gone, harmless.
			if(msg.what == 0){
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
			// Message 1 only shows the no-update toast; it does not touch the dialog.
			if(msg.what == 1){
				MyToast.showToast(true, mContext, mContext.getResources().getString(R.string.setting_update_no));
			}
		}
	};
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
		// Clears the static flags so that a later instance starts with sleep mode off and the
		// position row not forced visible.
		if (isSleepMode) {
			isSleepMode = false;
		}
		/* !--重置位置设置可见标志--! */
		isShowlocation = false;
	}

}
