package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupParserListener;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.net.util.NetChecker;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.ptt.PttEventDispatcher;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.LocalConfigSettings;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.SoundLedControler;
import com.ralrebex.sipua.z106w.fw.util.SystemStateDispater;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.autoUpdate.UpdateVersionService;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.common.util.StorageUtil;
import com.ralrebex.sipua.contant.Contants;
import com.ralrebex.sipua.gqt_inspect_remote_service.InspectManager;
import com.ralrebex.sipua.gqt_inspect_remote_service.InspectMessageManager;
import com.ralrebex.sipua.hoot.NfcHootMainActivity;
import com.ralrebex.sipua.hoot.clocking.ClockingMainActivity;
import com.ralrebex.sipua.hoot.http.ContactsBatchHelper;
import com.ralrebex.sipua.keyevent.Key09EventProcessor;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.message.NotificationPTTService;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.service.GQTRemoteServiceServer;
import com.ralrebex.sipua.service.NotifyLauncherMissedMsgChangeService;
import com.ralrebex.sipua.systemcall.LoadingAnimation;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.util.UpdateUtils;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.welcome.IAutoConfigListener;
import com.ralrebex.sipua.welcome.LoginActivity;
import com.ralrebex.sipua.welcome.http.Listener;
import com.ralrebex.sipua.welcome.http.httpInterface;
import com.ralrebex.sipua.z106w.bean.MarqueeTextView;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.system.SystemService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.DragGridView;
import com.ralrebex.sipua.z106w.fw.util.FwUtil;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.PttGroupService;
import com.ralrebex.sipua.z106w.service.PttUserService;
import com.ralrebex.sipua.z106w.service.RegisterUtil;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.sipua.z106w.service.SystemSmsSendstatusReceiver;
import com.ralrebex.sipua.z106w.service.IntercomSmsReceiver;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106WAddressbookActivity;
import com.ralrebex.sipua.z106w.ui.addressbook.Z106wGroupMemberList2Activity;
import com.ralrebex.sipua.z106w.ui.message.Z106WMessageMainActivity;
import com.ralrebex.utils.DensityUtil;
import com.ralrebex.utils.NetChangedReceiver;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Intent;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.utils.Zed3SpeechSynthesizer;
import com.ralrebex.video.LocalVideoRecordActivity;
import com.ralrebex.video.VideoManagerService;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

import rx.functions.Action1;

public class Z106WMainActivity extends BasicActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IAutoConfigListener, CustomGroupParserListener {
	protected static final String TAG = Z106WMainActivity.class.getSimpleName();

	private static Z106WMainActivity instance;
	private static final int CONFIG_FAILED = 0;
	private static final int CONFIG_SUCCESSFUL = 1;
	private static final int REGISTER_SUCCESSFUL = 2;
	private static final int REGISTER_FAIL = 3;
	private static final int NO_GROUP_AVAILABLE = 4;
	private static final int AUTO_LOGIN = 5;
	private static final long BACK_DELAY_TIME = 2000;

	private static final int ERROR_MESSAGE_FROM_HTTP = 0;
	private static final int ERROR_MESSAGE_FROM_SIP = 1;
	private static final int ERROR_MESSAGE_FROM_PTT = 2;

	private static final int DELETE_MEMBER_NOTIFICATION = 1;
	private static final int DESTROY_CUSTOM_GROUP_NOTIFICATION = 2;
	private static final int ADD_MEMBER_NOTIFICATION = 3;
	private static final int LEAVE_CUSTOM_GROUP_NOTIFICATION = 4;

	private static final String ACTION_RESET_NUMBER = "com.ralrebex.action.NUMBER";

	private FrameLayout cut_group;
	private ImageView cut_group_im;

	private LinearLayout setting_item;
	private ImageView setting_item_im;

	public ContactsBatchHelper contactsHelper;
	private Context mContext;
	final FunctionListAdapter mFunctionListAdapter = new FunctionListAdapter();

	MarqueeTextView mGroupName;
	static TextView mGroupStatus;
	TextView mGroupSpeaker;
	ImageView mGroupStatusImageView;
	TextView mTime;
	TextView mDate;
	TextView mDay;
	TextView mTimePart;

	RelativeLayout mLoginStatusLayout;
	LinearLayout mRelativeLayout ;
	ImageView mLoginStatusImageView;
	TextView mLoginStatusTextView;

	TextView mGroupNamell;
	static TextView mGroupStatusll;
	TextView mGroupSpeakerll;
	LinearLayout mLinearLayout ;//设置组别信息字体变大的类型
	ImageView mGroupStatusImageViewll;
	
	private FrameLayout frameLayout;
	private TextView title_name;
	LoadingAnimation mLoadingAnimation;
	
	final LoginStatusHandler mHandler = new LoginStatusHandler();

	final SystemStateDispater.NetworkDisconnectedChecker mDisconnectedChecker = new SystemStateDispater.NetworkDisconnectedChecker();

	private PackageManager mPackageManager;
	private List<ResolveInfo> mAllApps;

	int mGroupSpeakerStatus = 0;
	
	private int systemMissedCall = 0;
	private int pttMissedCall = 0;

	FunctionItem mCurrentFunction;

	List<FunctionItem> mItems = new ArrayList<FunctionItem>();

	private int mPosition = 0;
	DragGridView gridView;
	private AutoConfigManager mConfigManager;
	private int mOMPLoginExceptionCount = 0;
	private int changeIndex =0;
	private HashMap<String,String> lastValueMap = new HashMap<String, String>();
	private boolean isVideoMainActivityStarted = false;
	private boolean isRepeat = false;
	private boolean isVideoCallStart = false;
	private RecvReceiver recv;
	
	public static final class FunctionItem {
		public Drawable mIcon;
		public Drawable toolIcon;
		public String mText = "";
		public String mTextResId;
		public View.OnClickListener mListener;
		public TextView mMessagePoint;
		public int mTag;
		public String clasz;
		public Integer level;

		public void showMessagePoint(int count) {
			if (mMessagePoint != null) {
				mMessagePoint.setVisibility(View.VISIBLE);
				if (count >= 100) {
					mMessagePoint.setText("99+");
				} else {
					mMessagePoint.setText(String.valueOf(count));
				}
			}
		}

		public void hideMessagePoint() {
			if (mMessagePoint != null) {
				mMessagePoint.setVisibility(View.GONE);
				mMessagePoint.setText("");
			}
		}
		public static String setname(String str){
			String classname = "";
            if("talk_back_group".equals(str)||"com.ralrebex.sipua.z106w.ui.STDTalkBackGroupActivity".equals(str)){
            	
				classname = SipUAApp.mContext.getResources().getString(R.string.talk_back_group);
			}else if("main_contact".equals(str)||"com.ralrebex.sipua.z106w.ui.addressbook.Z106WAddressbookActivity".equals(str)){
			 classname = SipUAApp.mContext.getResources().getString(R.string.main_contact);
			}else if("main_pic_upload".equals(str)||"com.ralrebex.sipua.z106w.ui.PhotoTransferMainActivity".equals(str)){
				classname = SipUAApp.mContext.getResources().getString(R.string.randomly_snap_picture);
			}else if("main_message".equals(str)||"com.ralrebex.sipua.z106w.ui.message.Z106WMessageMainActivity".equals(str)){
				classname = SipUAApp.mContext.getResources().getString(R.string.main_message);
			}else if("main_inspect".equals(str)||"com.ralrebex.sipua.hoot.NfcHootMainActivity".equals(str)){
				classname = SipUAApp.mContext.getResources().getString(R.string.main_inspect);
			}else if("local_recording".equals(str)||"com.ralrebex.video.LocalVideoRecordActivity".equals(str)){
				classname = SipUAApp.mContext.getResources().getString(R.string.local_recording);
			}else if("checking_hint".equals(str)||"com.ralrebex.sipua.hoot.clocking.ClockingMainActivity".equals(str)){
				classname = SipUAApp.mContext.getResources().getString(R.string.checking_hint);
			}else if("history_record_title".equals(str)||"com.ralrebex.sipua.z106w.ui.addressbook.HistoryRecordActivity".equals(str)){
				classname = SipUAApp.mContext.getResources().getString(R.string.history_record_title);
			}else if("main_tool".equals(str)||"com.ralrebex.sipua.z106w.ui.SystemToolSActivity".equals(str)){
				classname = SipUAApp.mContext.getResources().getString(R.string.main_tool);
			}
			return classname;
		}
		public static FunctionItem obtain(String text, Drawable icon, View.OnClickListener listener,Integer level) {
			FunctionItem item = new FunctionItem();
			item.mText = text;
			item.mTextResId = setname(text);
			item.mIcon = icon;
			item.mListener = listener;
			item.level = level;
			return item;
		}

		public static FunctionItem obtain(int tag, Drawable icon,Integer level, String clasz,Drawable toolIcon) {
			FunctionItem item = new FunctionItem();
			item.mTag = tag;
			item.mIcon = icon;
			item.mTextResId =setname(clasz);
			item.level = level;
			item.clasz = clasz;
			item.toolIcon=toolIcon;
			return item;
		}

		public String getClasz() {
			return clasz == null ? " " : clasz;
		}

		public Integer getLevel() {
			return level;
		}
	}

	public static Z106WMainActivity getInstance() {
		return instance;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mPrePttGroupStatus != null) {
			mGroupStatus.setText(ShowPttStatus(mPrePttGroupStatus));
		}else {
			mGroupStatus.setText(getString(R.string.close));
		}
		
		switch(mGroupSpeakerStatus){
			case 0:
				mGroupSpeaker.setText(getString(R.string.talking_none));
				break;
			case 1:
				mGroupSpeaker.setText(getString(R.string.talking_me));
				break;
		}
		
	}
	
	public void setTextChangeListener(){
		mGroupSpeaker.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if(!TextUtils.isEmpty(text)&&!text.equals(getString(R.string.talking_none))){
					if(text.equals(getString(R.string.talking_me))){
						mGroupSpeakerStatus = 1;
					}else{
						mGroupSpeakerStatus = 2;
					}
				}else{
					mGroupSpeakerStatus = 0;
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	// PTT按下的事件是变化之前的状态,而收到消息更新上Adapter的事件是变化之后的状态,所以不利用mGroupStatus的text.变量保存Ptt被按下该变
	// 化之前的状态,这样在变化完成之后既可以更新上Adapter的事件里获取对比.
	private PttGrp.E_Grp_State mPrePttGroupStatus;
	
	@Override
	protected boolean onKeyCode09Click(final int keyCode) {
		if(!isStarted){
			Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onKeyCode09Click() isStarted is false ignore");
			return super.onKeyCode09Click(keyCode);
		}
		boolean needlockScreen = SharedPreferencesUtil.getLockScreen();
		boolean screenOn = SystemService.isScreenOn();
		Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onKeyCode09Click() lockScreen is "+needlockScreen+" currentscreenOn is "+screenOn);
		if(!screenOn){
			Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onKeyCode09Click() screen is off,ignore");
			return super.onKeyCode09Click(keyCode);
		}
		if(GQTRemoteServiceServer.sIsScreenLocked){
			Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onKeyCode09Click() screen is locked,ignore");
			return super.onKeyCode09Click(keyCode); 
		}
		Intent intent = new Intent(mContext, CallHistoryMainActivity.class);
		intent.putExtra("com.ralrebex.extra.TAB_INDEX", 1);
		intent.putExtra("keyNum", (keyCode - 7) + "");
		mContext.startActivity(intent);

		return super.onKeyCode09Click(keyCode);
	}

	private final Key09EventProcessor key09EventProcessor = new Key09EventProcessor();

	@Override
	protected boolean onKeyCode09LongClick(final int keyCode) {
		if(!isStarted){
			Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onKeyCode09Down() isStarted is false ignore");
			return super.onKeyCode09LongClick(keyCode);
		}

		boolean currentscreenOn = SystemService.isScreenOn();
		Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onKeyCode09Down() "+" currentscreenOn is "+currentscreenOn);
		if(!currentscreenOn){
			Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onKeyCode09Down() ignore");
			return super.onKeyCode09LongClick(keyCode);
		}

		// 数字键0-9
		if (7 <= keyCode && keyCode <= 16) {
			Log.i("key09trace", Z106WMainActivity.class.getSimpleName() + ".onKeyCode09LongClick(" + keyCode
					+ ")");
			key09EventProcessor.onKeyCode09LongClick(keyCode);
		}
		return super.onKeyCode09LongClick(keyCode);
	}
	
	protected String findNumberByShortNum(final String shortNum) {
	    Zed3Log.i("key09trace", "findNumberByShortNum("+shortNum+")");
        String number = DataBaseService.getInstance().queryNumberByAliasNumber(shortNum); 
        number = TextUtils.isEmpty(number) ? shortNum : number; 
        return number;
    }

	@Override
	protected boolean onCallDown() {
		Adapter.getAdapter().onCallDownFromMainStartAty(this);
		return super.onCallDown();
	}

	@Override
	protected boolean onStarDown() {
		super.onStarDown();
		if(!isStarted){
			Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onStarDown() isStarted is false ignore");
			return super.onStarDown();
		}
		boolean lockScreen = SharedPreferencesUtil.getLockScreen();
		boolean screenOn = SystemService.isScreenOn();
		Zed3Log.debug("basicTrace" ,Z106WMainActivity.class.getSimpleName()+"#onStarDown() needlockScreen is "+lockScreen+" currentscreenOn is "+screenOn);
		if(!screenOn){
			Zed3Log.debug("basicTrace" ,Z106WMainActivity.class.getSimpleName()+"#onStarDown() ignore");
			return super.onStarDown();
		}
		Intent intent = new Intent(mContext,
				CallHistoryMainActivity.class);
		intent.putExtra("com.ralrebex.extra.TAB_INDEX", 1);
		intent.putExtra("keyNum","*");
		mContext.startActivity(intent);
		return super.onStarDown();
	}

	@Override
	protected boolean onPoundDown() {
		super.onPoundDown();
		if(!isStarted){
			Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onPoundDown() isStarted is false ignore");
			return super.onPoundDown();
		}
		boolean lockScreen = SharedPreferencesUtil.getLockScreen();
		boolean screenOn = SystemService.isScreenOn();
		Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onPoundDown() currentscreenOn is "+screenOn);
		if(!screenOn){
			Zed3Log.debug("key09trace", Z106WMainActivity.class.getSimpleName()+"#onPoundDown() ignore");
			return super.onPoundDown();
		}
		Intent intent = new Intent(mContext,
				CallHistoryMainActivity.class);
		intent.putExtra("com.ralrebex.extra.TAB_INDEX", 1);
		intent.putExtra("keyNum","#");
		mContext.startActivity(intent);
		return true;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		setContentView(R.layout.z106w_activity_main);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			RxPermissions.getInstance(this).requestEach(
					"android.permission.RECEIVE_MMS",
					"android.permission.WRITE_SETTINGS",
					"android.permission.READ_PHONE_STATE",
					"android.permission.ACCESS_WIFI_STATE",
                    "android.permission.PROCESS_OUTGOING_CALLS",
                    "android.permission.READ_PHONE_NUMBERS",
                    "android.permission.READ_SMS",
                    "android.permission.GET_TASKS",
                    "android.permission.MODIFY_AUDIO_SETTINGS",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.RECORD_AUDIO",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.BLUETOOTH",
                    "android.permission.BLUETOOTH_ADMIN",
                    "android.permission.CHANGE_CONFIGURATION",
                    "android.permission.BLUETOOTH_PRIVILEGED",
                    "android.permission.READ_CONTACTS",
                    "android.permission.WRITE_CONTACTS",
                    "android.permission.CALL_PHONE",
                    "android.permission.CAMERA",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.CHANGE_WIFI_STATE",
                    "android.permission.GET_ACCOUNTS",
                    "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.SYSTEM_ALERT_WINDOW",
                    "android.permission.WRITE_APN_SETTINGS",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_NOTIFICATION_POLICY",
                    "android.permission.RECEIVE_SMS").subscribe(new Action1<Permission>(){

				@Override
				public void call(Permission permission) {
					if(permission.name.equals("android.permission.WRITE_SETTINGS")){
						Log.i("permissions", "android.permission.WRITE_SETTINGS："+permission.granted);
					}

					 if(permission.name.equals("android.permission.READ_PHONE_STATE")){
						Log.i("permissions", "android.permission.READ_PHONE_STATE："+permission.granted);
					}
					if(permission.name.equals("android.permission.ACCESS_WIFI_STATE")){
						Log.i("permissions", "android.permission.ACCESS_WIFI_STATE："+permission.granted);
					}
					if(permission.name.equals("android.permission.PROCESS_OUTGOING_CALLS")){
						Log.i("permissions", "android.permission.PROCESS_OUTGOING_CALLS："+permission.granted);
					}
					if(permission.name.equals("android.permission.GET_TASKS")){
						Log.i("permissions", "android.permission.GET_TASKS："+permission.granted);
					}
					if(permission.name.equals("android.permission.MODIFY_AUDIO_SETTINGS")){
						Log.i("permissions", "android.permission.MODIFY_AUDIO_SETTINGS："+permission.granted);
					}
					if(permission.name.equals("android.permission.WRITE_EXTERNAL_STORAGE")){
						Log.i("permissions", "android.permission.WRITE_EXTERNAL_STORAGE："+permission.granted);
					}
					if(permission.name.equals("android.permission.RECORD_AUDIO")){
						Log.i("permissions", "android.permission.RECORD_AUDIO："+permission.granted);
					}
					if(permission.name.equals("android.permission.CHANGE_CONFIGURATION")){
						Log.i("permissions", "android.permission.CHANGE_CONFIGURATION："+permission.granted);
					}
					if(permission.name.equals("android.permission.READ_CONTACTS")){
						Log.i("permissions", "android.permission.READ_CONTACTS："+permission.granted);
					}
					if(permission.name.equals("android.permission.WRITE_CONTACTS")){
						Log.i("permissions", "android.permission.WRITE_CONTACTS："+permission.granted);
					}
					if(permission.name.equals("android.permission.CALL_PHONE")){
						Log.i("permissions", "android.permission.CALL_PHONE："+permission.granted);
					}
					if(permission.name.equals("android.permission.CAMERA")){
						Log.i("permissions", "android.permission.CAMERA："+permission.granted);
					}
					if(permission.name.equals("android.permission.ACCESS_FINE_LOCATION")){
						Log.i("permissions", "android.permission.ACCESS_FINE_LOCATION："+permission.granted);
					}
					if(permission.name.equals("android.permission.GET_ACCOUNTS")){
						Log.i("permissions", "android.permission.GET_ACCOUNTS："+permission.granted);
					}
					if(permission.name.equals("android.permission.MOUNT_UNMOUNT_FILESYSTEMS")){
						Log.i("permissions", "android.permission.MOUNT_UNMOUNT_FILESYSTEMS："+permission.granted);
					}
					if(permission.name.equals("android.permission.READ_EXTERNAL_STORAGE")){
						Log.i("permissions", "android.permission.READ_EXTERNAL_STORAGE："+permission.granted);
					}
					if(permission.name.equals("android.permission.SYSTEM_ALERT_WINDOW")){
						Log.i("permissions", "android.permission.SYSTEM_ALERT_WINDOW："+permission.granted);
					}
					if(permission.name.equals("android.permission.WRITE_APN_SETTINGS")){
						Log.i("permissions", "android.permission.WRITE_APN_SETTINGS："+permission.granted);
					}
					if(permission.name.equals("android.permission.ACCESS_COARSE_LOCATION")){
						Log.i("permissions", "android.permission.ACCESS_COARSE_LOCATION："+permission.granted);
					}
					if(permission.name.equals("android.permission.RECEIVE_SMS")){
						Log.i("permissions", "android.permission.RECEIVE_SMS："+permission.granted);
					}
				}
			});
		}

		Intent intent_Notification = new Intent(SipUAApp.mContext, NotificationPTTService.class);
		SipUAApp.mContext.startService(intent_Notification);

		mContext = this;
		instance = this;
        contactsHelper = new ContactsBatchHelper(this);
		initIfly();
		SharedPreferences settings = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE);
		
		gridView = (DragGridView) findViewById(R.id.main_function_list);

		if(null!=ButtonBroadcastConfig.getDeviceConfiguration() && null!=ButtonBroadcastConfig.getDeviceConfiguration()){
			if(!TextUtils.isEmpty(ButtonBroadcastConfig.getDeviceConfiguration().getNumColumns())){
				gridView.setNumColumns(Integer.parseInt(ButtonBroadcastConfig.getDeviceConfiguration().getNumColumns()));
			}

			if (!TextUtils.isEmpty(ButtonBroadcastConfig.getDeviceConfiguration().getGvVerticalSpacing())) {
				Log.d("mainTrace", "ButtonBroadcastConfig.getDeviceConfiguration().getGvVerticalSpacing()" + ButtonBroadcastConfig.getDeviceConfiguration().getGvVerticalSpacing());
				gridView.setVerticalSpacing(Integer.parseInt(ButtonBroadcastConfig.getDeviceConfiguration().getGvVerticalSpacing()));
			}
			gridView.setVerticalSpacing(10);
			if(!TextUtils.isEmpty(ButtonBroadcastConfig.getDeviceConfiguration().getGvMarginBottom())){
				Log.d("mainTrace", "ButtonBroadcastConfig.getDeviceConfiguration().getGvMarginBottom()" + ButtonBroadcastConfig.getDeviceConfiguration().getGvMarginBottom());
				ViewGroup.MarginLayoutParams linear_LayoutParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
				linear_LayoutParams.bottomMargin = Integer.parseInt(ButtonBroadcastConfig.getDeviceConfiguration().getGvMarginBottom());
			}
		}

		initMenuData();
		mLastwifistatus = NetChecker.isWifi(mContext);
		if(RegisterUtil.isApnVersion()){
			if (mLastwifistatus) {
				DeviceInfo.CONFIG_CONFIG_URL = DeviceInfo.CONFIG_PUBLIC_URL;
			} else {
				DeviceInfo.CONFIG_CONFIG_URL = DeviceInfo.CONFIG_PRIVATE_URL;
			}
		}

		gridView.setFocusableInTouchMode(true);
		gridView.setOnItemSelectedListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnFocusChangeListener(this);

		UpdateUtils.registerReceiver();

		EventDispatcher.getDefault().addEventListener(EventType.TIME_CHANGED_EVENT, eventListener);
		EventDispatcher.getDefault().addEventListener(EventType.PTT_TIMEOUT, eventListener);
		EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, eventListener);
		
		EventDispatcher.getDefault().deleteEventListeners(EventType.PTT_DOWN);
		EventDispatcher.getDefault().deleteEventListeners(EventType.PTT_UP);
		EventDispatcher.getDefault().addEventListener(EventType.PTT_DOWN, eventListener);
		EventDispatcher.getDefault().addEventListener(EventType.PTT_UP, eventListener);
		EventDispatcher.getDefault().addEventListener(EventType.POST_LOGIN_AGAIN, eventListener);
		
        Zed3Log.debug("mainTrace" , "add register sucessed event");
        EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, eventListener);

		mCurrentFunction = mFunctionListAdapter.getFrist();

		mGroupName = (MarqueeTextView) findViewById(R.id.z106w_main_currentgroupname_txtview_id);
		cut_group = (FrameLayout) findViewById(R.id.cut_group);
		cut_group_im = (ImageView) findViewById(R.id.cut_group_im);
		mGroupStatus = (TextView) findViewById(R.id.z1062_main_pttstatus_txtview_id);
		mGroupStatusImageView = (ImageView) findViewById(R.id.z106w_main_pttstatus_imgview_id);
		mGroupSpeaker = (TextView) findViewById(R.id.z106w_main_currenttalker_txtview_id);
		title_name =(MarqueeTextView) findViewById(R.id.title_name);
		String name = settings.getString("displayname", "");
		if(TextUtils.isEmpty(DeviceInfo.AutoVNoName)){
			title_name.setText(name);
		}else {
			title_name.setText(DeviceInfo.AutoVNoName);
		}

		 mLinearLayout= (LinearLayout) findViewById(R.id.z106w_main_layout_for_ll);
		 mGroupNamell=(TextView) findViewById(R.id.z106w_main_currentgroupname_txtview_id_ll);
		 mGroupStatusll = (TextView) findViewById(R.id.z1062_main_pttstatus_txtview_id_ll);
		 mGroupStatusImageViewll=(ImageView) findViewById(R.id.z106w_main_pttstatus_imgview_id_ll);
		 mGroupSpeakerll=(TextView) findViewById(R.id.z106w_main_currenttalker_txtview_id_ll);
		 
		 mGroupNamell.setFocusable(false);
		 mGroupNamell.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = true;
				if(event.getAction() == MotionEvent.ACTION_DOWN ){
					IntentHandleService.getService().sendIntent(new Intent("com.ralrebex.action.SWITCH_GROUP_DOWN"));
				}else if(MotionEvent.ACTION_UP == event.getAction()){
					IntentHandleService.getService().sendIntent(new Intent("com.ralrebex.action.SWITCH_GROUP_UP"));
				}else{
					result = false;
				}
				
				return result;
			}
		});
		 
		 mGroupStatusImageView.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                GroupCallUtil.makeGroupCall(true, false);
	                break;
	            case MotionEvent.ACTION_UP:
	                GroupCallUtil.makeGroupCall(false, false);
	                gridView.postDelayed(new Runnable() {
						@Override
						public void run() {
							gridView.requestFocusFromTouch();
							if (mPosition >= 0 && mPosition < gridView.getCount()) {
								gridView.setSelection(mPosition);// 默认选中早期位置
							}

						}
					},500);
	                break;
	            }
	            return true;
			}
		});
		 
		 
		setting_item = (LinearLayout) findViewById(R.id.setting_item);
		setting_item_im = (ImageView) findViewById(R.id.setting_item_im);

		setting_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            	if(hasFocus){
            		setting_item_im.setVisibility(View.VISIBLE);
            	}else{
            		setting_item_im.setVisibility(View.GONE);
            	}	
            }
		});

        setting_item.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentToSettings = new Intent(Z106WMainActivity.this, GQTSettingsActivity.class);
                startActivity(intentToSettings);
            }
        });
		
		
		
		setTextChangeListener();
		
		mRelativeLayout = (LinearLayout) findViewById(R.id.z106w_main_layout);
		mLoginStatusLayout = (RelativeLayout) findViewById(R.id.z106w_main_login_layout);
		mLoginStatusImageView = (ImageView) findViewById(R.id.z106w_main_login_status_icon);
		mLoginStatusTextView = (TextView) findViewById(R.id.z106w_main_login_status);
		mLoginStatusTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN){
					resetCounters();
					autoLogin();
				}else{
					Log.i("loginTrace", "activity resume start LoginActivity");
		     		Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mTime = (TextView) findViewById(R.id.time);
		mDate = (TextView) findViewById(R.id.date);
		mDay = (TextView) findViewById(R.id.day);
		mTimePart = (TextView) findViewById(R.id.time_part);
		if(null!=ButtonBroadcastConfig.getDeviceConfiguration() ){
			if(!TextUtils.isEmpty(ButtonBroadcastConfig.getDeviceConfiguration().getTime())){
				mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.parseInt(ButtonBroadcastConfig.getDeviceConfiguration().getTime()));
			}
			if(!TextUtils.isEmpty(ButtonBroadcastConfig.getDeviceConfiguration().getTimePart())){
				mTimePart.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(ButtonBroadcastConfig.getDeviceConfiguration().getTimePart()));
			}

		}


		mConfigManager = new AutoConfigManager(this);
		mConfigManager.setOnFetchListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE);
		filter.addAction("receive_system_sms");
		filter.addAction(MainActivity.READ_MESSAGE);
		filter.addAction("read_system_message");
		filter.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
		filter.addAction("com.ralrebex.sipua.ui_groupcall.notice_groups_change");

		filter.addAction("com.ralrebex.action.READ_MMS");
		filter.addAction("com.ralrebex.action.RECEIVE_MMS");
		filter.addAction("com.ralrebex.sipua_clear_missedcall");
		filter.addAction("com.ralrebex.sipua_callhistory_changed");
		filter.addAction("com.intent.action.CLEAR_SYSTEM_MISSED_CALL");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("com.ralrebex.sipua.UNINSEPCT_SIZE");
		registerRecv(filter);
		
		//增加组别更新
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
		mGroupUpdateReceiver = new GroupUpdateReceiver();
		registerReceiver(mGroupUpdateReceiver, intentFilter);

        setOnParseCompledtedListener();

		frameLayout = (FrameLayout) findViewById(R.id.ptt_status);
		if(frameLayout!=null && null!=ButtonBroadcastConfig.getDeviceConfiguration() && !TextUtils.isEmpty(ButtonBroadcastConfig.getDeviceConfiguration().getPttLayoutMarginBottom())){
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
			layoutParams.bottomMargin = DensityUtil.dip2px(this,Float.valueOf(ButtonBroadcastConfig.getDeviceConfiguration().getPttLayoutMarginBottom()));
		}
		if(Zed3Log.DEBUG){
			frameLayout.setOnTouchListener(pttStatusRootViewonTouchListener);
		}

        SharedPreferences.Editor preferenceEdtor = SipUAApp.getAppContext().getSharedPreferences("Setting",
                Context.MODE_PRIVATE).edit();
        if (preferenceEdtor != null) {
            preferenceEdtor.putBoolean("STATE_GQT_STARTED", true);
            preferenceEdtor.commit();
        }
        
        Log.i(TAG,"z106wmainactivity PttUserService.getService().isRegisterSuccessed()"+PttUserService.getService().isRegisterSuccessed());
        if(!PttUserService.getService().isRegisterSuccessed()) {
        	
        	EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_SUCCESS, mEventHandler);
        	EventDispatcher.getDefault().addEventListener(EventType.GQT_REGISTER_FAIL, mEventHandler);
        	EventDispatcher.getDefault().addEventListener(EventType.NETWORK_STATE_CHANGED_EVENT, mEventHandler);
        	EventDispatcher.getDefault().addEventListener(EventType.MONITOR_EVENT, mEventHandler);
			mNetState = Tools.isConnect(mContext);
			Log.i(TAG,"z106wmainactivity PttUserService.getService()"+mNetState);
			if (mNetState) {
				if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
					Log.i("loginTrace", "activity resume invoke autologin");
					autoLogin();
		        } else {
					Log.i("loginTrace", "activity resume start LoginActivity");
		     		Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
		        } 
			}else {
				networkUnavailableNotifier();
				registerNetworkStateMonitor();
		 	}
		} else {
			mHandler.sendEmptyMessage(REGISTER_SUCCESSFUL);
		}

		checkSDcard();

		SystemSmsSendstatusReceiver.register(mContext);
		IntercomSmsReceiver.register(mContext);
		
		PttManagerService.getDefault().setMainActivityLoginStatusHandler(mHandler);
		changeIndex =SharedPreferencesUtil.getEnlargeCallerId();

		SystemService.setM6InterfaceSet(SharedPreferencesUtil.M6.getM6InterfaceSet());
	}

	@Override
	protected void onResume() {
		super.onResume();
		InspectManager.getInstance().setInspectStart(false);
	}
    
    private static PttGrp mLastPttGrp = null;
    PttGrp.E_Grp_State mLastPttGrpState;
    private GroupUpdateReceiver mGroupUpdateReceiver;
    
    GridViewChanageListener chanageListener;
	/**
     * 检测组别变化，刷新当前组
     */
    private void refreshAdapter(){
    	Log.i("pttStateTrace", "refreshAdapter() - enter");
    	UserAgent ua = Receiver.GetCurUA();
        if (ua != null && !UserAgent.isTempGrpCallMode) {//临时组呼时，lastPttGrp不需要再改变状态
            pttGrps = getGrps();
            PttGrp currentGroup = ua.GetCurGrp();
            Vector<PttGrp>  pttGroups = pttGrps.getPttGrps();
            if (pttGroups != null && pttGroups.size() > 0) {//表示有组
                if((null != currentGroup) && (null != getGrpById(currentGroup.getGrpID()))){//当前组不为空，且在组别列表中可查询
                    mLastPttGrp = currentGroup;
                }else{
                	mLastPttGrp = pttGrps.FirstGrp();
                	ua.SetCurGrp(ua.getGrpById(mLastPttGrp.getGrpID()), true);
                }
            } else {//表示没有组
                mLastPttGrp = null;
                ua.setNoGroupAvailable();//设置底层没有组
            }
        }
    }
    
    private class GroupUpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)){
				//更新本地组别信息		
				refreshAdapter();
			}
			
		}
    	
    }

	private void setOnParseCompledtedListener() {
		UserAgent ua = null;
		if (Receiver.mSipdroidEngine != null && Receiver.mSipdroidEngine.isRegistered(true)) {
			ua = Receiver.GetCurUA();
        }
		if (ua != null){
			ua.GetAllGrps().setOnParseCompledtedListener(this);
		}
	}

	View.OnTouchListener pttStatusRootViewonTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Zed3Log.debug(TAG, "onTouch() ACTION_DOWN");
				PttEventDispatcher.getInstance().dispatch(PttEventDispatcher.PttEvent.PTT_DOWN);
				break;
			case MotionEvent.ACTION_UP:
				Zed3Log.debug(TAG, "onTouch() ACTION_UP");
				PttEventDispatcher.getInstance().dispatch(PttEventDispatcher.PttEvent.PTT_UP);
				break;

			case MotionEvent.ACTION_CANCEL:
				Zed3Log.debug(TAG, "onTouch() ACTION_CANCEL");
				// 按下后滑出范围时也要发送PTT_UP事件
				PttEventDispatcher.getInstance().dispatch(PttEventDispatcher.PttEvent.PTT_UP);

				break;
			}
			return true;
		}
	   };
    
	final EventListener eventListener = new EventListener() {

        @Override
        public boolean handle(Event evt) {
        	EventType eventType = evt.getEventType();
			if (eventType == EventType.PTT_DOWN) {
				PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
				if (pttGrp != null) {
					mPrePttGroupStatus = pttGrp.state;
				}
			} else if (eventType == EventType.PTT_UP) {
				PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
				boolean isPttRequesting = false;
				if (null != pttGrp && PttGrp.E_Grp_State.GRP_STATE_INITIATING == pttGrp.state) {
					isPttRequesting = true;
				}
				String text = mGroupStatus.getText().toString();
				Log.i("pttStateTrace", "handle ptt up isPttRequesting = " + isPttRequesting + " , group status text = " + text + " , on down ptt group state = " + mPrePttGroupStatus);
				if (!TextUtils.isEmpty(text) || text.startsWith(getString(R.string.ptt_requesting)) || isPttRequesting) {
					stopCurrentAnimation();
					if (mPrePttGroupStatus == null) {
						mPrePttGroupStatus = PttGrp.E_Grp_State.GRP_STATE_IDLE;
					}
					pttGrp.state = mPrePttGroupStatus;
					SipUAApp.getMainThreadHandler().post(new Runnable() {
						
						@Override
						public void run() {
							mGroupStatus.setText(ShowPttStatus(mPrePttGroupStatus));
							onNoSpeaker();
						}
					});
				}
			} else if (eventType == EventType.TIME_CHANGED_EVENT) {
				initDateTimeday();
			} else if (eventType == EventType.PTT_TIMEOUT) {
				sendBroadcast(new Intent("com.ralrebex.action.PTTGRP_TIMEOUT"));
				onPttTimeout();
			} else if (eventType == EventType.CONTENT_DATASET_CHANGED_EVENT) {
				int code = evt.getCode();
				Object data = evt.getData();
                if (code == PttGroupService.CURRENT_PTT_GROUP_STATE_CHANGED) {
                	Log.i("pttStateTrace", "activity receive ptt group state changed event");
                	if(data != null){
                		try {
                			Intent intent = (Intent) data;
                			Log.i("pttStateTrace", "event intent data = " + intent);
                			mLoginStatusLayout.setVisibility(View.GONE);
                			//监听设置组别变化事件,LinearLayout
                			changeIndex = SharedPreferencesUtil.getEnlargeCallerId();
                			if(SharedPreferencesUtil.getEnlargeCallerId() == 1){
                				PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
                				Log.i("PttGrpState", "[pttGrp.state] = " + pttGrp.state);
                				setStyle(pttGrp);
                				if(pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
                					if(mLinearLayout.getVisibility()!=View.VISIBLE){
                						//适配组别变化时:LinearLayout
                						if(mRelativeLayout.getVisibility() == View.VISIBLE){
                							mRelativeLayout.setVisibility(View.GONE);
                						}
                						mGroupNamell.setText("");
                						mGroupSpeakerll.setText("");
                						mLinearLayout.setVisibility(View.VISIBLE);
                					}          					
                				}else{
                					if(mLinearLayout.getVisibility() ==View.VISIBLE){
                						mLinearLayout.setVisibility(View.GONE);
                						if(mRelativeLayout.getVisibility() != View.VISIBLE){
                							mRelativeLayout.setVisibility(View.VISIBLE);
                						}
                					}
                					
                				}
                			}else{
                				if(mLinearLayout.getVisibility() == View.VISIBLE){
                					mLinearLayout.setVisibility(View.GONE);
                				}
                				if(mRelativeLayout.getVisibility() == View.GONE ){
                					mRelativeLayout.setVisibility(View.VISIBLE);
                				}
                				
                			}
                			hanlePttState(intent);
                		} catch (Exception e) {
                			e.printStackTrace();
                		}
                	} 
                }else if (code == GroupListUtil.GROUP_MEMBER_CHANGED) {
					Zed3Log.debug("groupCallTrace", "TabGroupCall#hanle() enter GROUP_MEMBER_CHANGED");
				} else if (code == IntercomMessageManger.INTERCOM_MSG_RECEIVED) {
					Zed3Log.debug("mainTrace", "TabGroupCall#hanle() enter INTERCOM_MSG_RECEIVED");

					FunctionItem item = getFunctionItem(R.string.main_message);
					if (item != null) {
						initMessagePoint(item);
					}
				} else if (code == PttGroupService.NO_GROUP_AVAILABLE) {
					Log.e("NO_GROUP_AVAILABLE", "NO_GROUP_AVAILABLE ---> updateLoginFailStatus");
					mHandler.sendEmptyMessageDelayed(NO_GROUP_AVAILABLE, 0);
				}else if(code==SystemMessageManager.CODE_PHOTOTRANSFER_MESSAGE_LOAD_COMPLETED){
					FunctionItem item = getFunctionItem(R.string.main_pic_upload);
					if (item != null) {
						initPhotoTransferPoint(item);
					}
				}

            }else if(eventType == EventType.POST_LOGIN_AGAIN){
            	postLogin();
            }
			return false;
        }
    };

	final EventListener mEventHandler = new EventListener() {

		@Override
		public boolean handle(Event evt) {
			EventType eventType = evt.getEventType();
			Log.e("loginTrace", "mainActivity handle event type = " + eventType);
			if (EventType.GQT_REGISTER_SUCCESS == eventType) {
				removeLoginRunner();
				if (!PttManagerService.isPttManagerRegisteredSuccessed()) {
					Log.e("loginTrace", "PttManagerService start register");
					PttManagerService.getDefault().sendIntent(new Intent("com.ralrebex.action.REGISTER_SUCCESSED"));
				} else {
					Log.e("loginTrace", "PttManagerService registered");
				}
				resetCounters();
				if (mNetworkStateMonitor != null) {
					try {
						SipUAApp.getAppContext().unregisterReceiver(mNetworkStateMonitor);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mNetworkStateMonitor = null;
					}
				}
				mHandler.sendEmptyMessage(REGISTER_SUCCESSFUL);
			} else if (EventType.GQT_REGISTER_FAIL == eventType) {
				Object data = evt.getData();
				if (data != null) {
					handleLoginFailResult(data.toString());
				}
			} else if (EventType.NETWORK_STATE_CHANGED_EVENT == eventType) {
				Object data = evt.getData();
				if (data != null && SoundLedControler.State.NETWORK_UNAVAILABLE.toString().equals(data.toString())) {
					networkUnavailableNotifier();
				}
			} else if (EventType.MONITOR_EVENT == eventType) {
				boolean isLoginning = isLoginning();
				boolean invalidateMonitorCount = validateMonitorEventCount();
				Log.e("loginTrace", "isLoginning = " + isLoginning + " , invalidateMonitorCountResult(count%4==0) = " + invalidateMonitorCount);
				if (invalidateMonitorCount && !isLoginning) {
					Log.e("loginTrace", "mainActivity handle event type = " + eventType);
					validateLoginState();
				}
			}
			return true;
		}
	};
    
	PttGrps pttGrps = null;
	
	private PttGrps getGrps() {
		UserAgent ua = Receiver.GetCurUA();
		if (ua != null) {
			pttGrps = ua.GetAllGrps();
		}
		return pttGrps;
	}
    
    public PttGrp getGrpById(String grpId) {
		if (TextUtils.isEmpty(grpId)) {
			return null;
		}
		if (pttGrps != null) {
			for (PttGrp pttGrp : pttGrps
					.getPttGrps()) {
				if (grpId.equalsIgnoreCase(pttGrp.grpID)) {
					return pttGrp;
				}
			}
		}
		return null;
	}
	
	private FunctionItem getFunctionItem(int tag) {
		List<FunctionItem> menuList = FunctionItemManager.getInstance().menuList;
		for (int i = 0; i < menuList.size(); i++) {
			FunctionItem item = menuList.get(i);
			if (item.mTag == tag) {
				return item;
			}
		}
		return null;
	}

	boolean mLastwifistatus = false;
	
	public void switchLogin(boolean isLogin){
		if(RegisterUtil.isApnVersion()){
			if((DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) && (mLastwifistatus != isLogin)){
				if (isLogin) {
					DeviceInfo.CONFIG_CONFIG_URL = DeviceInfo.CONFIG_PUBLIC_URL;
				} else {
					DeviceInfo.CONFIG_CONFIG_URL = DeviceInfo.CONFIG_PRIVATE_URL;
				} 
				Log.d(TAG, "switchLogin CONFIG_CONFIG_URL = "+DeviceInfo.CONFIG_CONFIG_URL);
				autoLogin();
				mLastwifistatus = isLogin;
			}
		}
	}
    
    private void initDateTimeday(){
    	FwUtil.DatetimeDay datetimeDay = FwUtil.getDatetimeDay();
    	mTimePart.setText(datetimeDay.mam_pm);
    	mTime.setText(datetimeDay.mTime);
    	mDate.setText(datetimeDay.mDate);
    	mDay.setText(datetimeDay.mDay);
    }

	private void initMenuData() {
		chanageListener=new GridViewChanageListener();
		
		gridView.setOnChangeListener(chanageListener);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				//更新数据
				mItems=FunctionItemManager.getInstance().mainMenuList;
				mFunctionListAdapter.setList(FunctionItemManager.getInstance().mainMenuList);
		    	gridView.setAdapter(mFunctionListAdapter);
			}
		});
		
	     mExitSortIcon = (BasicFooterTextView)findViewById(
	                R.id.sort_menu_tip_tx);
	     mExitSortIcon.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {    	
	            	chanageListener.onFinishEdit();
	        	    DragGridView.isEditing=false;
	            }
	        });		
	}
	
	BasicFooterTextView mExitSortIcon;

	public final class FunctionListAdapter extends BaseAdapter {

		private final List<FunctionItem> mList = new ArrayList<FunctionItem>();

		public void setList(List<FunctionItem> list) {
			mList.clear();
			mList.addAll(list);
		}
		
		public FunctionItem getFrist() {
			return mList.size() > 0 ? mList.get(0) : null;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public FunctionItem getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public void clear(){
			mList.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.z106w_main_grid_item, null);
			FunctionItem item = mList.get(position);

			item.mMessagePoint = (TextView) view.findViewById(R.id.z106w_message_point);

			ImageView imageView = (ImageView) view.findViewById(R.id.main_grid_item);
			TextView imageViewtxt = (TextView) view.findViewById(R.id.main_grid_item_txt);

			imageView.setImageDrawable(item.mIcon);
			imageViewtxt.setText(item.mTextResId);
			onGridItemViewInflateCompledted(item);
			return view;
		}

	}

	private void onGridItemViewInflateCompledted(FunctionItem item) {
		if (null != item) {
			int tag = item.mTag;
			if (tag == R.string.main_message) {
				Log.i("mainTrace", "message point");
				initMessagePoint(item);
			}

			if (tag == R.string.main_call_record) {
				Logger.error("sunbolin", "onGridItemViewInflateCompledted tag!=null");
				initCallHistoryPoint(item);
			}

			if (tag == R.string.main_pic_upload) {
				initPhotoTransferPoint(item);
			}
			
			if( tag == R.string.main_inspect){
				FunctionItem mFunctionItem = getFunctionItem(R.string.main_inspect);
				if (mFunctionItem != null) {
					int total=SharedPreferencesUtil.getUnfinishInspectCount();
					if(total>0){
						mFunctionItem.showMessagePoint(total);
					}else{
						mFunctionItem.hideMessagePoint();
					}
            	
				}
			}
			
		}
	}

	private void initCallHistoryPoint(FunctionItem item) {
		new PttCallHistoryTask(item).execute();
	}

	private void initMessagePoint(FunctionItem item) {
		new MessageTask(item).execute();
	}
	
	private void initPhotoTransferPoint(FunctionItem item) {
		new PhotoTransferTask(item).execute();
	}

	public class MenuItemHandler implements OnMenuItemHandler{
		
		@Override
		public void onHandle(FunctionItem functionItem) {
			final String clasz = functionItem.getClasz();
			Intent intent = new Intent();
			if (clasz.equals("com.ralrebex.sipua.z106w.ui.video.VideoMainActivity")) {
				//视频呼叫
				if (!PttUserService.getService().isRegisterSuccessed()) {
					MessageBoxBuilder.showToast(getApplicationContext(),
							R.string.unlogin);
				} else{
					if(isVideoCallStart){
						return;
					}
					if(isVideoMainActivityStarted) {
						isVideoMainActivityStarted = false;
						return;
					}
					if(!DeviceInfo.CONFIG_SUPPORT_VIDEO){
						MessageBoxBuilder.showToast(SipUAApp.mContext,
								R.string.unsupport_this_function);
					}else{
						if(VideoManagerService.getDefault().bringExitVideoCallToFront(Z106WMainActivity.this)){
							Zed3Log.i(TAG, "onCenterConfrimDown() bringExitVideoCallToFront");
							isVideoCallStart = true;
						}else {
							if(TextUtils.isEmpty(DeviceInfo.defaultrecnum)){
								MessageBoxBuilder.showToast(SipUAApp.mContext,
										R.string.photo_transfer_number_not_set);
							}else{
								isVideoCallStart = true;
								CallUtil.makeVideoCall(getApplicationContext(), DeviceInfo.defaultrecnum, null, 2);
							}
						}
					}
				}
			} else if(clasz.equals("com.ralrebex.sipua.z106w.ui.PhotoTransferMainActivity")){
				if (!PttUserService.getService().isRegisterSuccessed()) {
					MessageBoxBuilder.showToast(SipUAApp.mContext,
							R.string.unlogin);
				}else{
					if(!DeviceInfo.CONFIG_SUPPORT_PICTURE_UPLOAD){
						MessageBoxBuilder.showToast(SipUAApp.mContext,
								R.string.unsupportpu);
					}else{
						intent.setClass(Z106WMainActivity.this, PhotoTransferMainActivity.class);
						startActivity(intent);
					}
				}
			}else if(clasz.equals("com.ralrebex.sipua.z106w.ui.STDTalkBackGroupActivity")){
				if (!PttUserService.getService().isRegisterSuccessed()) {
					MessageBoxBuilder.showToast(SipUAApp.mContext,
							R.string.unlogin);
				}else{
					intent.setClass(Z106WMainActivity.this, STDTalkBackGroupActivity.class);
					startActivity(intent);
				}
			}else if(clasz.equals("com.ralrebex.sipua.z106w.ui.addressbook.Z106WAddressbookActivity")){
				if (!PttUserService.getService().isRegisterSuccessed()) {
					MessageBoxBuilder.showToast(SipUAApp.mContext,
							R.string.unlogin);
				}else{
					intent.setClass(Z106WMainActivity.this, Z106WAddressbookActivity.class);
					startActivity(intent);
				}
			}else if(clasz.equals("com.ralrebex.sipua.z106w.ui.message.Z106WMessageMainActivity")){
				if (!PttUserService.getService().isRegisterSuccessed()) {
					MessageBoxBuilder.showToast(SipUAApp.mContext,
							R.string.unlogin);
				}else{
					if(!DeviceInfo.CONFIG_SUPPORT_IM){
						MessageBoxBuilder.showToast(SipUAApp.mContext,
								R.string.unsupportpu);
					}else{
						intent.setClass(Z106WMainActivity.this, Z106WMessageMainActivity.class);
						startActivity(intent);
					}
				}
			}else if(clasz.equals("com.ralrebex.sipua.hoot.NfcHootMainActivity")){
				if (!PttUserService.getService().isRegisterSuccessed()) {
					MessageBoxBuilder.showToast(SipUAApp.mContext,
							R.string.unlogin);
				}else{
					if(!DeviceInfo.CONFIG_KEEPWATCH){
						MessageBoxBuilder.showToast(SipUAApp.mContext,
								R.string.unsupportpu);
					}else{
						intent.setClass(Z106WMainActivity.this, NfcHootMainActivity.class);
						startActivity(intent);
					}
				}
			}else if(clasz.equals("com.ralrebex.sipua.hoot.clocking.ClockingMainActivity")){
				if (!PttUserService.getService().isRegisterSuccessed()) {
					MessageBoxBuilder.showToast(SipUAApp.mContext,
							R.string.unlogin);
				}else{
					if(!DeviceInfo.CONFIG_ATTENDANCE){
						MessageBoxBuilder.showToast(SipUAApp.mContext,
								R.string.unsupportpu);
					}else{
						intent.setClass(Z106WMainActivity.this, ClockingMainActivity.class);
						startActivity(intent);
					}
				}
			}else if(clasz.equals("com.ralrebex.sipua.z106w.ui.addressbook.HistoryRecordActivity")){
				if (!PttUserService.getService().isRegisterSuccessed()) {
					MessageBoxBuilder.showToast(SipUAApp.mContext,
							R.string.unlogin);
				}else{
					intent.setClass(Z106WMainActivity.this, HistoryRecordActivity.class);
					startActivity(intent);
				}
			}else if(clasz.equals("com.ralrebex.sipua.inspect.MainActivity")){
				// 巡更
				try {
					long diff = Math.abs(System.currentTimeMillis() - SharedPreferencesUtil.getServerTime());
					if (diff >= 90000000) {
						MessageBoxBuilder.showToast(mContext, getString(R.string.server_connecting_failed));
					} else {

					    FlashLightActivity.releaseCamera();
						Intent inspectIntent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						ComponentName cn = new ComponentName("com.ralrebex.sipua.inspect", "com.ralrebex.sipua.inspect.MainActivity");
						inspectIntent.putStringArrayListExtra("update_pids", InspectMessageManager.getUpdateList());
						InspectManager.getInstance().setInspectStart(true);
						inspectIntent.setComponent(cn);
						startActivity(inspectIntent);
						InspectMessageManager.clearUpdateList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 录音
			else if (clasz.equals("android.provider.MediaStore.RECORD_SOUND")) {
				try {

					// 根据存储状况判断录音文件存储在内置还是外置
					boolean isInternal = SharedPreferencesUtil.getStorageMode(!StorageUtil.getIsMountState(mContext, StorageUtil.getSdcardDir(Z106WMainActivity.this)));

					String savePath = isInternal ? StorageUtil.getInternalDir(Z106WMainActivity.this) + "/com.ralrebex.sipua/audio" : StorageUtil.getSdcardDir(Z106WMainActivity.this) + "/com.ralrebex.sipua/audio";

					Intent soundIntent = new Intent();
					soundIntent.setAction("android.provider.MediaStore.RECORD_SOUND");
					soundIntent.putExtra("savepath", savePath);
					Z106WMainActivity.this.startActivity(soundIntent);

				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "com.ralrebex.soundrecorder.SoundRecorder \ufffd\ucce3");
				}
			}
			// 照相
			else if (clasz.equals("android.intent.action.VT36_LAUNCH_CAMERA")) {
				try {
					FlashLightActivity.releaseCamera(); // 打开照相机之前先释放手电筒
					boolean isInternal = SharedPreferencesUtil.getStorageMode(!StorageUtil.getIsMountState(mContext, StorageUtil.getSdcardDir(Z106WMainActivity.this)));

					String savePath = isInternal ? StorageUtil.getInternalDir(Z106WMainActivity.this) + "/com.ralrebex.sipua/photo" : StorageUtil.getSdcardDir(Z106WMainActivity.this) + "/photo";

					Intent intentPhoto = new Intent();
					intentPhoto.setAction("android.intent.action.VT36_LAUNCH_CAMERA");
					intentPhoto.putExtra("com.ralrebex.sipua.CONTROL_KEY_BACKDOWN", false);
					intentPhoto.putExtra("com.ralrebex.sipua.LOCAL_PATH", savePath);
					intentPhoto.putExtra("com.ralrebex.sipua.syscamera", 0);
					Z106WMainActivity.this.startActivity(intentPhoto);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "com.android.camera.VT36_LAUNCH_CAMERA \ufffd\ucce3");
				}
			}
			// 事故处理
			else if (clasz.equals("com.ralrebex.accidenthandle.ui.MainActivity")) {
				PackageManager pm = getPackageManager();
				Intent inspectIntent = pm.getLaunchIntentForPackage("com.ralrebex.sipua.accidenthandle");
				getAccidenthandleIntent(inspectIntent);
				startActivity(inspectIntent);
            } else if (clasz.equals("video_record")) {
                startRecordActivity(0);
            } else if (clasz.equals("audio_record")) {
                startRecordActivity(1);
            } else if (clasz.equals("photo_record")) {
                startRecordActivity(2);
            }else if(clasz.equals("xungeng_record")){
            	if (!PttUserService.getService().isRegisterSuccessed()) {
					MessageBoxBuilder.showToast(getApplicationContext(),
							R.string.unlogin);
				} else {
					if (!DeviceInfo.CONFIG_SUPPORT_PTTMAP) {
						MessageBoxBuilder.showToast(SipUAApp.mContext,
								R.string.unsupport_this_function);
					} else {
						String EID = DataBaseService.getInstance().getCompanyId();
						String userName = AutoLoginService.getDefault().getUsername();//用户姓名，登录时获取
						String userNum = Settings.getUserName();//用户号码
						String companyName = AutoLoginService.getDefault().getCompanyname();
						if (!TextUtils.isEmpty(EID) ) {
							MyLog.e("AAAAAA", "启动第三方");
							if (!TextUtils.isEmpty(companyName)) {
								if (StateChecker.check(Z106WMainActivity.this, false)) {
								  openXGApp(companyName, EID, userName, userNum);
								}
							} else {
								MessageBoxBuilder.showToast(SipUAApp.mContext, "企业名称未获取成功，请刷新企业通讯录");
							}

						} else {
							MessageBoxBuilder.showToast(SipUAApp.mContext, "企业ID未获取成功，请刷新企业通讯录");
						}
					}
            	}
            } else {
            	 try {
					Class tarActivity = Class.forName(clasz);
 					Intent itten = new Intent(Z106WMainActivity.this,tarActivity);
 					startActivity(itten);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private class GridViewChanageListener implements DragGridView.OnChanageListener{
		
		public GridViewChanageListener(){
			
		}
		
		@Override
		public void onStartEdit() {
			mFunctionListAdapter.setList(FunctionItemManager.getInstance().menuList);
			mFunctionListAdapter.notifyDataSetChanged();
			
			findViewById(R.id.sort_menu_tip_tx).setVisibility(View.VISIBLE);
			frameLayout.setVisibility(View.GONE);
		}
		
		@Override
		public void onChange(int from, int to) {
			FunctionItem temp = FunctionItemManager.getInstance().menuList.get(from);
			if(from<to){
				for(int i = from; i<to; i++){
					Collections.swap(FunctionItemManager.getInstance().menuList, i, i+1);
				}
			}else if(from>to){
				for(int i=from; i>to; i--){
					Collections.swap(FunctionItemManager.getInstance().menuList, i, i-1);
				}
			}
			FunctionItemManager.getInstance().menuList.set(to, temp);
			mFunctionListAdapter.setList(FunctionItemManager.getInstance().menuList);
			mFunctionListAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFinishEdit() {
			FunctionItemManager.getInstance().subMenuList();
			mFunctionListAdapter.setList(FunctionItemManager.getInstance().mainMenuList);
			mFunctionListAdapter.notifyDataSetChanged();	

			findViewById(R.id.sort_menu_tip_tx).setVisibility(View.GONE);
			frameLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	static void startRecordActivity(int type) {
		Intent intent = new Intent(SipUAApp.getAppContext(),LocalVideoRecordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("auto_record", false);
		intent.putExtra("record_cmd", "start");
		intent.putExtra("record_type", type);
		SipUAApp.getAppContext().startActivity(intent);
	}

	@Override
	protected boolean onBackDown() {
		if(!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)&&!DeviceInfo.DEVICEMODEL.equals("FT06")){
			moveTaskToBack(true);
		}
		return true;
	}

	@Override
	public void onActivityStart() {
		isStarted = true;
	}

	@Override
	public void onActivityPause() {
		Log.i("missedMsgCountHandler", "startService");
		SipUAApp.getAppContext().startService(new Intent(this, NotifyLauncherMissedMsgChangeService.class));
		changeIndex = SharedPreferencesUtil.getEnlargeCallerId();
		saveLastValue();
	}

	@Override
	public void onActivityStop() {
		isStarted = false;
	}

	@Override
	public void onActivityResume() {
		isVideoCallStart = false;
		SipUAApp.getAppContext().stopService(new Intent(this, NotifyLauncherMissedMsgChangeService.class));
		
		initDateTimeday();
		boolean wifiAvailable = SystemService.isWifiNetworkAvailable(SipUAApp.getAppContext());
		Log.i("networkState", "wifi available = " + wifiAvailable);
		boolean groupAvailable = Tools.isConnect(mContext);
		Log.i("networkState", "mobile(include wifi) network available = " + groupAvailable);

		initDateTimeday();
		sendBroadcast(new Intent(ACTION_RESET_NUMBER));
		
		int index = SharedPreferencesUtil.getEnlargeCallerId();
		if(changeIndex!=index&&Receiver.engine(SipUAApp.getAppContext()).isRegistered()){
			PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
			if(pttGrp!=null){
				setValue(pttGrp, index);
			}
		}
	}

	private boolean isStarted = false;
	private long mLastBackTime = 0;

	@Override
	public void onActivityDestroy() {
		mFunctionListAdapter.clear();
		EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, eventListener);
		EventDispatcher.getDefault().deleteEventListener(EventType.TIME_CHANGED_EVENT, eventListener);
		EventDispatcher.getDefault().deleteEventListener(EventType.GQT_REGISTER_SUCCESS, eventListener);
		EventDispatcher.getDefault().deleteEventListener(EventType.PTT_TIMEOUT, eventListener);
		EventDispatcher.getDefault().deleteEventListener(EventType.POST_LOGIN_AGAIN, eventListener);

        if(mContext != null) {
            SystemSmsSendstatusReceiver.unregisterReceiver(mContext);
        }
        
        PttManagerService.getDefault().setMainActivityLoginStatusHandler(null);

		unregisterRecv();
		if(mGroupUpdateReceiver != null){
			unregisterReceiver(mGroupUpdateReceiver);
		}
	}

	@Override
	public boolean supportBackProcess() {
		return false;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		Log.i(TAG, "onClick");
		if (tag != null && tag instanceof FunctionItem) {
			FunctionItem item = (FunctionItem) tag;
			mCurrentFunction = item;
			onMenuItemHandler.onHandle(item);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long arg3) {
		FunctionItem item = mFunctionListAdapter.getItem(position);
		mCurrentFunction = item;
		mPosition = position;
		Zed3Log.debug("mainActivity", "onItemSelected text = " + item.mText);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
		Log.e("mainActivity", "hasFocus text = " + hasFocus);
		if (!hasFocus) {
			mCurrentFunction = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		gridView.requestFocusFromTouch();
		if (mPosition >= 0 && mPosition < gridView.getCount()) {
			gridView.setSelection(mPosition);
		}
	}
	
	@Override
	protected boolean onMenuDown() {
		Log.i(TAG, "onMenuDown");
		if (null != mCurrentFunction) {
			onMenuItemHandler.onHandle(mCurrentFunction);
		}
		return super.onMenuDown();
	}
		
	@Override
	protected boolean onConfrimDown() {
		Log.i(TAG, "onConfrimDown...");
		if(null!=mCurrentFunction&&!checkVideoFunction(mCurrentFunction)){
			onMenuItemHandler.onHandle(mCurrentFunction);
		}
		return super.onConfrimDown();
	}
	
	@Override
	protected boolean onConfrimUp() {
		Log.i(TAG, "onConfrimUp...");
		if(null!=mCurrentFunction&&checkVideoFunction(mCurrentFunction)){
			onMenuItemHandler.onHandle(mCurrentFunction);
		}
		return super.onConfrimUp();
	}

	private boolean checkVideoFunction(FunctionItem mCurrentFunction) {
		if(null==mCurrentFunction){
			return false;
		}else{
		
		    return mCurrentFunction.getClasz().equals("com.ralrebex.sipua.z106w.ui.video.VideoMainActivity");
		}
	}

	@Override
	protected boolean onMenuConfrimDown() {
		Log.i(TAG, "onMenuConfrimDown");
		if (null != mCurrentFunction) {
			onMenuItemHandler.onHandle(mCurrentFunction);
		}
		return super.onMenuConfrimDown();
	}
	
	public static interface OnMenuItemHandler {
		void onHandle(FunctionItem functionItem);
	}

	public MenuItemHandler onMenuItemHandler = new MenuItemHandler();

	@Override
	public void onHandleEvent(KeyEvent event) {
		super.onHandleEvent(event);
		// 外置ptt 紧急按钮
		if(event!=null&&event.getKeyCode()==223){
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_DOWN));
			}else{
				IntentHandleService.getService().onHandleIntent(SipUAApp.getAppContext(), new Intent(Zed3Intent.ACTION_ALARM_EMERGENCY_UP));
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int arg2, long arg3) {
	    if (NoDoubleClickUtils.isDoubleClick()) {
	        //防止快速点击
            return;
        }
		Log.i(TAG, "arg2 = " + arg2);
		FunctionItem item = mFunctionListAdapter.getItem(arg2);
		mCurrentFunction = item;
		onMenuItemHandler.onHandle(item);
		mPosition=arg2;
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}
	
	private void onPttTimeout(){
		if(mGroupStatus != null){
			SipUAApp.getMainThreadHandler().post(new Runnable() {
				
				@Override
				public void run() {
					stopCurrentAnimation();
					mGroupStatus.setText(getResources().getString(R.string.ptt_timeout));
					mGroupStatusImageView.setImageResource(R.drawable.idle);
					onNoSpeaker();
				}
			});
			
		}
	}
	

	protected void onNoSpeaker() {
		PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
		
		if(pttGrp != null && !TextUtils.isEmpty(pttGrp.prespeakerName) && !TextUtils.isEmpty(pttGrp.prespeakerNum)){
			int index = SharedPreferencesUtil.getEnlargeCallerId();
			if(pttGrp.prespeakerNum.equals(Settings.getUserName())){
				if(index == 1){
					if (pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
						mGroupSpeakerll.setText(R.string.talking_me);
					}else{
						mGroupSpeaker.setText(R.string.talking_me);
					}
				}else{
					mGroupSpeaker.setText(R.string.talking_me);
				}
			}else{
				if(index == 1){
					if (pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
						mGroupSpeakerll.setText(pttGrp.prespeakerName);
					}else{
						mGroupSpeaker.setText(pttGrp.prespeakerName);
					}
				}else{
					mGroupSpeaker.setText(pttGrp.prespeakerName);
				}
			}
		}else{
			mGroupSpeaker.setText(R.string.talking_none);
		}
	}

	
	//LoadingAnimation
	private void stopCurrentAnimation(){
		if(mLoadingAnimation != null )
		   mLoadingAnimation.stopAnimation();

	}
	private void stopCurrentAnimation(LoadingAnimation.OnLoadAnimationCompleted completed){
		if(mLoadingAnimation != null )
		   mLoadingAnimation.stopAnimation(completed);

	}

	private boolean getGroupChangeState() {
		PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
		if (pttGrp != null && mLastPttGrp != pttGrp) {
			mLastPttGrp = pttGrp;
			return true;
		}
		return false;
	}
	
	private Handler groupHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_MEMBER_NOTIFICATION: {//删除组别成员
                    Bundle data = msg.getData();
                    if (null != data) {
                        String groupCreatorName = data.getString("groupCreatorName");
                        String groupNum = data.getString("groupNum");
                        String groupName = data.getString("groupName");
                        List<String> memberList = (List<String>) data.getSerializable("memberList");
                        if (null != memberList && memberList.size() > 0) {
                            StringBuilder tip = new StringBuilder();
                            if (memberList.contains(CustomGroupUtil.getInstance().getCurrentUserNum(Z106WMainActivity.this))    ) {
                                CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(groupNum, groupName);
                                CustomGroupUtil.getInstance().deleteElementFromGroupListMap(groupNum);
                                tip.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this,R.string.delete_member_notification ));
                            } else {
                            	
                                List<String> memberNameList = CustomGroupUtil.getInstance().getMembersNameFromDB(memberList);
                                if (null != memberNameList && memberNameList.size() > 0) {
                                    if (memberList.size() == 1) {
                                        tip.append(memberNameList.get(0));
                                    } else if (memberList.size() >= 2 && memberNameList.size() >= 2) {
                                        tip.append(memberNameList.get(0))
                                                .append(",")
                                                .append(memberNameList.get(1))
                                        		.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.public_notification2) );
                                    }
                                }
                                tip.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.delete_member_notification1) );
                            }
                            if (CustomGroupUtil.getInstance().isCurrentLanguageChinese(Z106WMainActivity.this)) {
                            	tip.append(groupCreatorName)
                            	.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.public_notification) )
                            	.append(groupName)
                            	.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.delete_member_notification2) );
                            }else{
                            	tip.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.public_notification) )
                            	.append(groupName)
                            	.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.delete_member_notification2))
                            	.append(groupCreatorName);
                            }
                            CustomGroupUtil.getInstance().showToast(Z106WMainActivity.this, tip.toString().trim());
                            //更新本地组别信息
                            sendBroadcast(new Intent(
                                    CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
                        }
                    }
                }
                break;
                case DESTROY_CUSTOM_GROUP_NOTIFICATION: { //解散组别
                    Bundle data = msg.getData();
                    if (null != data) {
                        String groupCreatorName = data.getString("groupCreatorName");
                        String groupNum = data.getString("groupNum");
                        String groupName = data.getString("groupName");
                        CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(groupNum, groupName);
                        CustomGroupUtil.getInstance().deleteElementFromGroupListMap(groupNum);
                       //更新本地组别信息
                        sendBroadcast(new Intent(
                                CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
                        StringBuilder tip = new StringBuilder();
                        tip.append(groupCreatorName)
                                .append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this,  R.string.disslove_group_notification))
                                .append(groupName);
                        CustomGroupUtil.getInstance().showToast(Z106WMainActivity.this, tip.toString().trim());
                       
                    }
                }
                break;
                case ADD_MEMBER_NOTIFICATION: {// 增加组别成员
                    Bundle data = msg.getData();
                    if (null != data) {
                        String groupCreatorName = data.getString("groupCreatorName");
                        String groupName = data.getString("groupName");
                        List<String> memberList = (List<String>) data.getSerializable("memberList");
                        if (null != memberList && memberList.size() > 0) {
                            StringBuilder tip = new StringBuilder();
                            if (memberList.contains(CustomGroupUtil.getInstance().getCurrentUserNum(Z106WMainActivity.this))) {
                                tip.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.add_member_notification));
                            } else {
                                List<String> memberNameList = CustomGroupUtil
                                        .getInstance()
                                        .getMembersNameFromDB(memberList);
                                if (memberList.size() == 1) {
                                    tip.append(memberNameList.isEmpty() ? memberList.get(0) : memberNameList.get(0));
                                } else if (memberList.size() >= 2) {
                                	int size = memberNameList.size();
                                	if (size == 1) {
                                		tip.append(memberNameList.get(0))
                                        .append(",")
                                        .append(memberList.get(1));
									} else if(size >= 2){
	                                    tip.append(memberNameList.get(0))
	                                            .append(",")
	                                            .append(memberNameList.get(1));
									}
                                	tip.append(CustomGroupUtil.getInstance()
							                        .getStringByResId(Z106WMainActivity.this, R.string.public_notification2) );
                                }
                                tip.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this,R.string.add_member_notification1) );
                            }
                            if (CustomGroupUtil.getInstance().isCurrentLanguageChinese(Z106WMainActivity.this)) {
                            	tip.append(groupCreatorName)
                            	.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.public_notification) )
                            	.append(groupName);
                            } else {
                            	tip.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.public_notification) )
                            	.append(groupName)
                            	.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.delete_member_notification2))
                            	.append(groupCreatorName);

                            }
                            CustomGroupUtil.getInstance().showToast(Z106WMainActivity.this, tip.toString().trim());
                            //更新本地组别信息
                            sendBroadcast(new Intent(
                                    CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
                        }
                    }
                }
                break;
                case LEAVE_CUSTOM_GROUP_NOTIFICATION: { //退出组别
                    Bundle data = msg.getData();
                    if (null != data) {
                        String groupCreatorName = data.getString("groupCreatorName");
                        String groupName = data.getString("groupName");
                        String leaveNumber = data.getString("leaveNumber");
                        String leaveName = "";
                        List<GroupInfoItem> members = DataBaseService.getInstance()
                                .getAllMembers();
                        for(GroupInfoItem member : members){
                            if (member.getGrp_uNumber().equals(leaveNumber)) {
                                leaveName = member.getGrp_uName();
                                break;
                            }
                        }
                        StringBuilder tip = new StringBuilder();
                        if (!leaveName.equals("")) {
                            tip.append(leaveName);
                        } else {
                            tip.append(leaveNumber);
                        }
                        tip.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this,R.string.leave_group_notification));
                        if (CustomGroupUtil.getInstance().isCurrentLanguageChinese(Z106WMainActivity.this)) {
                        	tip.append(groupCreatorName)
                        	.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.public_notification) )
                        	.append(groupName);
						}else{
							tip.append(groupName)
                        	.append(CustomGroupUtil.getInstance().getStringByResId(Z106WMainActivity.this, R.string.delete_member_notification2))
                        	.append(groupCreatorName);
						}
                        CustomGroupUtil.getInstance().showToast(Z106WMainActivity.this, tip.toString().trim());
                        //更新本地组别信息
                        sendBroadcast(new Intent(
                                CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void parseDeleteMemberInfoCompleted(String groupCreatorName, String groupNum, String groupName,
            List<String> memberList) {
        Message msg = Message.obtain();
        msg.what = DELETE_MEMBER_NOTIFICATION;
        Bundle data = new Bundle();
        data.putString("groupCreatorName", groupCreatorName);
        data.putString("groupNum", groupNum);
        data.putString("groupName", groupName);
        data.putSerializable("memberList", (Serializable)memberList);
        msg.setData(data);
        groupHandler.sendMessage(msg);
    }


    @Override
    public void parseDestroyCustomGroupInfoCompleted(String groupCreatorName, String groupNum, String groupName) {
        Message msg = Message.obtain();
        msg.what = DESTROY_CUSTOM_GROUP_NOTIFICATION;
        Bundle data = new Bundle();
        data.putString("groupCreatorName", groupCreatorName);
        data.putString("groupNum", groupNum);
        data.putString("groupName", groupName);
        msg.setData(data);
        groupHandler.sendMessage(msg);
    }


    @Override
    public void parseAddMemberInfoCompleted(String groupCreatorName, String groupName, List<String> memberList) {
        Message msg = Message.obtain();
        msg.what = ADD_MEMBER_NOTIFICATION;
        Bundle data = new Bundle();
        data.putString("groupCreatorName", groupCreatorName);
        data.putString("groupName", groupName);
        data.putSerializable("memberList", (Serializable)memberList);
        msg.setData(data);
        groupHandler.sendMessage(msg);
    }

    @Override
    public void parseLeaveCustomGroupInfoCompleted(String groupCreatorName, String groupName, String leaveNumber) {
        Message msg = Message.obtain();
        msg.what = LEAVE_CUSTOM_GROUP_NOTIFICATION;
        Bundle data = new Bundle();
        data.putString("groupCreatorName", groupCreatorName);
        data.putString("groupName", groupName);
        data.putString("leaveNumber", leaveNumber);
        msg.setData(data);
        groupHandler.sendMessage(msg);
    }

	private void autoLoginInner() {
		if (mLoadingAnimation != null) {
			stopCurrentAnimation(new LoadingAnimation.OnLoadAnimationCompleted() {

				@Override
				public void onCompleted() {
					autoRegister();
				}
			});
			
		} else {
			autoRegister();
		}
	}
	

	/** Registers with the stored login data (CmsLogin, when the SIM card and handset are unchanged). */
	public void register() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				autoSipRegister();
			}
		});
	}

	protected void autoSipRegister() {
		if (mLoadingAnimation != null) {

			stopCurrentAnimation(new LoadingAnimation.OnLoadAnimationCompleted() {

				@Override
				public void onCompleted() {
					startSipRegister();
				}
			});

		} else {
			startSipRegister();
		}
	}

	private void startSipRegister() {
		if (Receiver.mSipdroidEngine != null) {
            mLoginStatusTextView.setEnabled(false);
            mLoginStatusTextView.setClickable(false);
            mLoginStatusImageView.setImageDrawable(getResources().getDrawable(R.drawable.user_login_status));
			mLoginStatusTextView.setText(R.string.loginning);
			
			mLoadingAnimation = LoadingAnimation.getDefaultInstance();
			mLoadingAnimation.setAppendCount(4)
					.startAnimation(mLoginStatusTextView, new LoadingAnimation.OnLoadAnimationStarted() {

						@Override
						public void onStarted() {
							RegisterUtil.startRegister(Z106WMainActivity.this, 
									mConfigManager, mHandler);
						}
					});
			
			Log.i("loginTrace", "autoSipRegister halt not close gps");
			Receiver.mSipdroidEngine.haltNotCloseGps();
			Log.i("loginTrace", "autoSipRegister start engine");
			Receiver.mSipdroidEngine.StartEngine();
		}
	}
	
	private boolean isLoginning() {
		if (null != mLoginStatusTextView) {
			String statusText = mLoginStatusTextView.getText().toString();
			if (!TextUtils.isEmpty(statusText)) {
				if (statusText.startsWith(getString(R.string.loginning))) {
					return true;
				}
			}
		}
		return false;
	}

    private void autoRegister() {
		Log.i("loginTrace", "auto register enter");
		mLoginStatusTextView.setEnabled(false);
		mLoginStatusTextView.setClickable(false);
		mLoginStatusImageView.setImageDrawable(getResources().getDrawable(R.drawable.user_login_status));
		mLoginStatusTextView.setText(R.string.loginning);
		
		mLoadingAnimation = LoadingAnimation.getDefaultInstance();
		mLoadingAnimation.setAppendCount(4)
				.startAnimation(mLoginStatusTextView, new LoadingAnimation.OnLoadAnimationStarted() {
					
					@Override
					public void onStarted() {
						RegisterUtil.startRegister(Z106WMainActivity.this, mConfigManager, mHandler);
					}
				});
    }

	@Override
	public boolean isSupportTitle() {
		return false;
	}

	@Override
	public void TimeOut() {
		if(!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)){
			if(DeviceInfo.DEVICEMODEL.equals("T200S")){
				Intent hidenmode =new Intent("com.android.action.PTT_LIGHT_CONTROL_ACTION");
				hidenmode.putExtra("on", true);
				hidenmode.putExtra("color", 0x01ff0000);
				Receiver.mContext.sendBroadcast(hidenmode);
			}
		}
		Log.i("loginTrace", "handle login TIMEOUT");
		mOMPLoginExceptionCount++;
		Message msg = new Message();
		msg.what = CONFIG_FAILED;
		Bundle bundle = new Bundle();
		bundle.putBoolean("wantReconnect",true);
		bundle.putString("reason", getResources().getString(R.string.netvork_connecttion_timeout));
		msg.setData(bundle);
		mHandler.sendMessage(msg);

	}

	@Override
	public void FetchConfigFailed() {
		if(!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)){
			if(DeviceInfo.DEVICEMODEL.equals("T200S")){
				Intent hidenmode =new Intent("com.android.action.PTT_LIGHT_CONTROL_ACTION");
				hidenmode.putExtra("on", true);
				hidenmode.putExtra("color", 0x01ff0000); 
				Receiver.mContext.sendBroadcast(hidenmode);
			}
		}
		
		Log.i("loginTrace", "handle login fetch config FAIL");
		Message msg = new Message();
		msg.what = CONFIG_FAILED;
		Bundle bundle = new Bundle();
		bundle.putBoolean("wantReconnect",false);
		bundle.putString("reason", getResources().getString(R.string.account_not_exist));
		msg.setData(bundle);
		mHandler.sendMessage(msg);

	}
	
	@Override
	public void FetchConfigFailed403() {
		Log.i("loginTrace", "handle login fetch config FAIL 403");
		if(!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)){
			if(DeviceInfo.DEVICEMODEL.equals("T200S")){
				Intent hidenmode =new Intent("com.android.action.PTT_LIGHT_CONTROL_ACTION");
				hidenmode.putExtra("on", true);
				hidenmode.putExtra("color", 0x01ff0000);  
				Receiver.mContext.sendBroadcast(hidenmode);
			}
		}
		Message msg = new Message();
		msg.what = CONFIG_FAILED;
		Bundle bundle = new Bundle();
		bundle.putBoolean("wantReconnect",false);
		bundle.putString("reason", getResources().getString(R.string.account_disable));
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	

	@Override
	public void parseFailed() {
		Log.i("loginTrace", "handle login parse FAIL");
		Message msg = new Message();
		msg.what = CONFIG_FAILED;
		Bundle bundle = new Bundle();
		bundle.putBoolean("wantReconnect",false);
		bundle.putString("reason", getResources().getString(R.string.error_parse));
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void AccountDisabled() {
		
	}

	@Override
	public void ParseConfigOK() {
		
		Log.i("loginTrace", "handle login parse config OK");
		if (mConfigManager != null) {
			mConfigManager.saveSetting();
			mConfigManager.saveLocalconfig();
		}
		
		mHandler.sendEmptyMessage(CONFIG_SUCCESSFUL);
		
		FunctionItem messageItem = getFunctionItem(R.string.main_message);
		if (messageItem != null) {
			initMessagePoint(messageItem);
		}

		FunctionItem callItem = getFunctionItem(R.string.main_call_record);
		if (callItem != null) {
			Logger.error("sunbolin", "ParseConfigOK callItem!=null");
			initCallHistoryPoint(callItem);
		}

	}
	
	private class LoginStatusHandler extends Handler {
		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Z106WMainActivity main = Z106WMainActivity.this;
			if (main != null) {
				boolean isHAChecking = PttManagerService.getDefault().isHAChecking();
				switch (msg.what) {
				case CONFIG_FAILED:
					Log.i("HAtrace", "Z106WMainActivity.LoginStatusHandler  CONFIG_FAILED isHAChecking ="+isHAChecking);
					handleLoginFailMessage(ERROR_MESSAGE_FROM_HTTP, msg);
					break;
				case CONFIG_SUCCESSFUL:
					Log.i("loginTrace", "launch sip register");
					Log.i("HAtrace", "Z106WMainActivity.LoginStatusHandler  CONFIG_SUCCESSFUL isHAChecking ="+isHAChecking);
					SharedPreferences settings = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
							Context.MODE_PRIVATE);
					String name = settings.getString("displayname", "");
					if(TextUtils.isEmpty(DeviceInfo.AutoVNoName)){
						title_name.setText(name);
					}else {
						title_name.setText(DeviceInfo.AutoVNoName);
					}
					
					if (Receiver.mSipdroidEngine == null) {
						Log.i("loginTrace", "sipdroid engine is null , register more");
						Receiver.engine(main).registerMore();
					} else {
						if (!Receiver.mSipdroidEngine.isRegistered(true)) {
							Log.i("loginTrace", "just start engine");
							Receiver.mSipdroidEngine.StartEngine();
						} else {
                            if (!PttManagerService
                                    .getDefault()
                                    .isHAChecking()) {
								Log.i("loginTrace", "halt not close gps");
			                     Receiver.mSipdroidEngine.haltNotCloseGps();
                            }
							Log.i("loginTrace", "start engine");
							Receiver.mSipdroidEngine.StartEngine();
						}
					}
					break;
				case REGISTER_FAIL:
					Log.e("loginTrace", "register fail");
					Log.i("HAtrace", "Z106WMainActivity.LoginStatusHandler  REGISTER_FAIL isHAChecking ="+isHAChecking);
					msg.getData().putBoolean("wantReconnect", true);
					handleLoginFailMessage(ERROR_MESSAGE_FROM_SIP, msg);
					break;
				case REGISTER_SUCCESSFUL:
					Log.e("loginTrace", "register successful");
					Log.i("HAtrace", "Z106WMainActivity.LoginStatusHandler  REGISTER_SUCCESSFUL isHAChecking ="+isHAChecking);
					Log.e("loginTrace", "GPService");
					mLoginStatusLayout.setVisibility(View.GONE);
					mRelativeLayout.setVisibility(View.VISIBLE);
					
					setDefaultSpeaker();
					changePttGroupName();
					mLastPttGrp = PttGroupService.getService().getCurrentPttGroup();
                    setOnParseCompledtedListener();
					
					cut_group.setVisibility(View.VISIBLE);
					cut_group.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							if (hasFocus) {
								cut_group_im.setVisibility(View.VISIBLE);   
							}else {
								cut_group_im.setVisibility(View.INVISIBLE);
							}
						}
					});			
					cut_group.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intentToGrpInfoList = new Intent(mContext,
									Z106wGroupMemberList2Activity.class);
							// 组类型传递
							Bundle bundle = new Bundle();
							PttGrp pttGrp = Receiver.GetCurUA().GetCurGrp();
							bundle.putString("grp_name", pttGrp.grpName);
							bundle.putString("curGrp_ID", pttGrp.grpID);
							if (pttGrp.getType() == 0) {
								bundle.putString("grp_type", "permanent");
							} else if (pttGrp.getType() == 1) {
								bundle.putString("grp_type", "custom");
							}
							intentToGrpInfoList.putExtras(bundle);
							mContext.startActivity(intentToGrpInfoList);
						}
					});
					
					if (DeviceInfo.CONFIG_CHECK_UPGRADE) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								Looper.prepare();
								UpdateVersionService updateVersionService = new UpdateVersionService(
										Z106WMainActivity.this, SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
												Context.MODE_PRIVATE)
												.getString("server", ""));
								updateVersionService.checkUpdate(false);
								Looper.loop();
							}
						}).start();
					}
					break;
				case AUTO_LOGIN:
					Log.i("HAtrace", "Z106WMainActivity.LoginStatusHandler  AUTO_LOGIN isHAChecking ="+isHAChecking);
					boolean isRegisterSuccessed = PttUserService.getService().isRegisterSuccessed();
					Log.i("loginTrace", "execute autologinInner , isRegisterSuccessed = " + isRegisterSuccessed);
						autoLoginInner();
					break;
				case NO_GROUP_AVAILABLE:
					mLoginStatusLayout.setVisibility(View.VISIBLE);
					mRelativeLayout.setVisibility(View.INVISIBLE);
					Message msgNoGroup = new Message();
					Bundle data = new Bundle();
					data.putString("reason", SipUAApp.getResString(R.string.no_group_available));
					msgNoGroup.setData(data);
					handleLoginFailMessage(ERROR_MESSAGE_FROM_PTT, msgNoGroup);
					break;
				default:
					break;
				}
			}

		}
	}

    private int mSpeakErrorMesageCountFromHttp = 0;
	
	boolean mNetState = true;
	
	BroadcastReceiver mNetworkStateMonitor = null;
	
	private int mReconnectCount = 0;
	final AutoLoginRunner mAutoLoginRunner = new AutoLoginRunner();

	private void updateLoginFailStatus(int msg, String result, boolean speak) {
		Log.i("loginTrace", "updateLoginFailStatus enter");
		printErrorMessageFrom(msg);
		mLoginStatusLayout.setVisibility(View.VISIBLE);
		mRelativeLayout.setVisibility(View.INVISIBLE);
		mLoginStatusTextView.setEnabled(true);
		if (result.equals(SipUAApp.getResString(R.string.no_group_available))) {
			mLoginStatusTextView.setClickable(false);
        } else {
        	mLoginStatusTextView.setClickable(true);
        }
        
		mLoginStatusTextView.setText(result);
		mLoginStatusImageView.setImageDrawable(getResources().getDrawable(R.drawable.z106w_main_unlogin));
		if (speak) {
			Log.i("loginTrace", "mSpeakErrorMesageCountFromHttp = " + mSpeakErrorMesageCountFromHttp);
			if (msg == ERROR_MESSAGE_FROM_HTTP) {
				if (mSpeakErrorMesageCountFromHttp <= 2) {
					Zed3SpeechSynthesizer.startSpeaking(result);
				}
				mSpeakErrorMesageCountFromHttp++;
			} else {
				Zed3SpeechSynthesizer.startSpeaking(result);
			}
		}
	}
	
	private void updateLoginFailStatus(int msg, String result) {
		Log.i("loginTrace", "updateLoginFailStatus status = " + result);
		updateLoginFailStatus(msg, result, true);
	}

	private void networkUnavailableNotifier() {
		boolean registered = NetChangedReceiver.isRegistered();
		Log.i("loginTrace", "net changed receiver is registered = " + registered);
		boolean result = NetChecker.check(SipUAApp.mContext, false);
		if (!result) {
			updateLoginFailStatus(ERROR_MESSAGE_FROM_PTT, SipUAApp.getResString(R.string.network_cant_connected), false);
			mNetState = false;
			SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE);
		}
	}

	private void registerNetworkStateMonitor() {
		Log.i("loginTrace", "registerNetworkStateMonitor");
		if (NetChangedReceiver.isRegistered()) {
			Log.i("loginTrace", "netchanged reciever existed");
		} else if (mNetworkStateMonitor != null) {
			Log.i("loginTrace", "network state monitor existed");
		} else {
			
			mNetworkStateMonitor = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					boolean result = NetChecker.check(SipUAApp.getAppContext(), false);
					Log.i("loginTrace", "old network state = " + mNetState + " , new network state = " + result);
					if (mNetState != result) {
						if (!mNetState) {
							if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
								autoLogin();
							} else {
								Log.i("loginTrace", "activity resume start LoginActivity");
								Intent intent1 = new Intent(mContext, LoginActivity.class);
								startActivity(intent1);
							}
						}
					}
					mNetState = result;
				}
			};

			Log.i("loginTrace", "register network state monitor");
			 registerReceiver(mNetworkStateMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	private void handleLoginFailMessage(int msg, Message of) {
		Log.i("loginTrace", "handleLoginFailMessage enter");
		
		printErrorMessageFrom(msg);
		
		Bundle bundle = of.getData();
		final String result = bundle.getString("reason");
		final boolean wantReconnect = bundle.getBoolean("wantReconnect");
			
		Log.i("loginTrace", "re connect count = " + mReconnectCount + " , status = " + result);
		if (mLoadingAnimation != null && mLoadingAnimation.isStartAnimation()) {
			stopCurrentAnimation(new LoadingAnimation.OnLoadAnimationCompleted() {
				
				@Override
				public void onCompleted() {
					updateLoginFailStatus(msg, result);
				}
			});
			
		} else {
			updateLoginFailStatus(msg, result);
		}
		
        boolean isHAChecking = PttManagerService.getDefault().isHAChecking();
        Log.i("loginTrace", "isHAChecking = " + isHAChecking);
		if (!isHAChecking && !wantReconnect) {
			resetCounters();
			Log.i("loginTrace", "don't execute reconnect,because http code 403 or 404");
		} else {
			long delayTime = 4000L;
			if (!Tools.isConnect(mContext)) {
				delayTime *= 5;
				registerNetworkStateMonitor();
				resetOmpLoginExceptionCounter();
			} else {
				Log.i("HAtrace", "Z106WMainActivity.handleLoginFailMessage() isConnect is true isHAChecking ="+isHAChecking);
                boolean result2 = isExceedLimitOmpLoginExceptionCount();
				Log.i("loginTrace", "isExceedLimitOmpLoginExceptionCount result = " + result2 +
						" , omp login exception count = " + mOMPLoginExceptionCount);
				if (!isHAChecking && result2) {
					resetOmpLoginExceptionCounter();
					registerNetworkStateMonitor();
					Log.i("loginTrace", "start Try Recovery Network");
					SoundLedControler.dispatch(SoundLedControler.State.NETWORK_UNAVAILABLE.disableSpeak());
					return;
				}
			}
			
			Log.i("loginTrace", "delay autologin time = " + delayTime);
			postDelayLogin(delayTime);
		}
	}
	
	private void postDelayLogin(final long delayTime) {
		removeLoginRunner();
		SipUAApp.getMainThreadHandler().postDelayed(mAutoLoginRunner, delayTime);
	}

	private class AutoLoginRunner implements Runnable {

		@Override
		public void run() {
			if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN) {
				autoLogin();
				onPostRun();
			}
		}

		public void onPostRun() {
			++mReconnectCount;
		}
	}

	private void removeLoginRunner() {
		SipUAApp.getMainThreadHandler().removeCallbacks(mAutoLoginRunner);
	}


	@SuppressLint("MissingPermission")protected void autoLogin(){
        SoundLedControler.dispatch(SoundLedControler.State.JQT_LOGINING);
		removeLoginRunner();

		//获取IMEI
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String Imei;
		try {
			Imei = RegisterUtil.getThid(tm);
			Log.i("queryaddress","Imei： "  + Imei);
			// 去CMS获取IP及端口号
			httpInterface.queryaddress(Tools.getCMSToken(), Imei, new Listener.GetcmsaddressStart() {
				@Override
				public void success() {
					try {
						LocalConfigSettings.SdcardConfig mSdcardConfig = LocalConfigSettings.loadConfig();
						AutoConfigManager.saveSdcardConfig(SipUAApp.mContext,mSdcardConfig);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.i("queryaddress","DeviceInfo.CONFIG_CONFIG_URL： "  + DeviceInfo.CONFIG_CONFIG_URL);
					mHandler.sendEmptyMessage(AUTO_LOGIN);
				}

				@Override
				public void error() {
					mHandler.sendEmptyMessage(AUTO_LOGIN);
				}
			});
		} catch (Exception e) {
		}
    }
	
    public void postLogin() {
        Receiver.engine(SipUAApp.mContext).halt();
        autoLogin();
    }
    
	private class PttStateHandler implements Runnable{

		Intent intent;

		public PttStateHandler(Intent intent) {
			this.intent = intent;
		}

		public void postSelf() {
			mHandler.postDelayed(this, 210);
		}

		@Override
		public void run() {
			String speaker = intent.getExtras().getString("1");
			Log.i("pttStateTrace", "hanlePttState() - pre speaker = " + speaker);
			String userNum = null;
			if (null != speaker) {

				String[] splits = speaker.split(" ");

				if (splits.length == 1) {
					userNum = splits[0];
				} else {
					userNum = splits[0];
					speaker = splits[1];
				}
			}
			Log.i("pttStateTrace", "hanlePttState() - user number = " + userNum);
			Log.i("pttStateTrace", "hanlePttState() - final speaker = " + speaker);
			PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
			pttGrps = getGrps();
			boolean groupChanged = getGroupChangeState();
			Log.i("pttStateTrace", "hanlePttState() - is group change = " + groupChanged);
			int index = SharedPreferencesUtil.getEnlargeCallerId();
			if(pttGrp != null){
				if (groupChanged) {
					onCurrentGrpChanged();
				}
	
				if(pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE || pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
					userNum = "";
					speaker = "";
					Log.i("pttStateTrace", "hanlePttState() - set user num and speaker to empty");
				}
				Log.i("pttStateTrace", "hanlePttState() - last ptt group state = " + mLastPttGrpState + " , current ptt group state = " + pttGrp.state);
				if (pttGrp.state == mLastPttGrpState && pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_IDLE && !groupChanged) {
					Log.i("pttStateTrace", "hanlePttState() - return");
					String text = mGroupSpeaker.getText().toString();
					Log.i("pttStateTrace", "hanlePttState() - speaker status = " + speaker);
					if(!text.equals(getResources().getString(R.string.talking_none))){
						onNoSpeaker();
					}
					String ptt_show = ShowPttStatus(pttGrp.state);
					Log.i("pttStateTrace", "hanlePttState() - final ptt status = " + ptt_show);
					if(index == 1){
						if (pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
							mGroupStatusll.setText(ptt_show);
						}else{
							mGroupStatus.setText(ptt_show);
						}
					}else{
						mGroupStatus.setText(ptt_show);
					}
					return;
				}
				if(index == 1){
					if (pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
						mGroupStatus.setText(getResources().getString(R.string.close));
						mGroupStatusImageView.setImageResource(R.drawable.idle);
					}
				}else{
					mGroupStatus.setText(getResources().getString(R.string.close));
					mGroupStatusImageView.setImageResource(R.drawable.idle);
				}
				
				String mSpeaker = ShowSpeakerStatus(speaker, userNum);
				Log.i("pttStateTrace", "hanlePttState() - speaker status = " + mSpeaker + " , setting getUserName() = " + Settings.getUserName()
						+" speakerStatus="+mSpeaker+",prespeakerName= "+pttGrp.prespeakerName+",prespeakerNum= "+pttGrp.prespeakerNum);
				if (index == 1) {
					if (pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
						mGroupSpeakerll.setText(mSpeaker);
					}else {
						mGroupSpeaker.setText(mSpeaker);
					}
				}else{
					mGroupSpeaker.setText(mSpeaker);
				}
				if (pttGrp.state == PttGrp.E_Grp_State.GRP_STATE_INITIATING) {
					if (index == 1) {
						if (pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
							mGroupStatusll.setText(ShowPttStatus(pttGrp.state));
						}else {
							mGroupStatus.setText(ShowPttStatus(pttGrp.state));
						}
					}else{
						mGroupStatus.setText(ShowPttStatus(pttGrp.state));
					}
					stopCurrentAnimation();
					mLoadingAnimation = LoadingAnimation.getDefaultInstance();
					mLoadingAnimation.setAppendCount(3).startAnimation(mGroupStatus);
				} else {
					stopCurrentAnimation();
					String ptt_status = ShowPttStatus(pttGrp.state);
					Log.i("pttStateTrace", "hanlePttState() - final ptt status = " + ptt_status);
					if (index == 1) {
						if (pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
							mGroupStatusll.setText(ptt_status);
						}else {
							mGroupStatus.setText(ptt_status);
						}
					}else{
						mGroupStatus.setText(ptt_status);
					}
				}
				if (index == 1) {
					if (pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
						mGroupNamell.setText(pttGrp.grpName);
					}else {
						mGroupName.setText(pttGrp.grpName);
					}
				}else{
					mGroupName.setText(pttGrp.grpName);
				}
				mLastPttGrpState = mLastPttGrp.state;
			}else{
				if (index == 1) {
					if (mLinearLayout.getVisibility()==View.VISIBLE) {
						mLinearLayout.setVisibility(View.GONE);
					}
				}
				if (mRelativeLayout.getVisibility()==View.GONE) {
					mRelativeLayout.setVisibility(View.VISIBLE);
				}
				mLastPttGrpState = PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN;
				mGroupStatus.setText(getResources().getString(R.string.close));
				mGroupStatusImageView.setImageResource(R.drawable.idle);
				onNoSpeaker();
			}
			Log.i("pttStateTrace", "hanlePttState() - mLastPttGrpState = " + mLastPttGrpState);
		}

	}
	
	private void hanlePttState(Intent intent){
		stopCurrentAnimation();
		new PttStateHandler(intent).postSelf();

	}
	
	private void onCurrentGrpChanged() {
	}

	private void changePttGroupName() {
		PttGrp pgrp = PttGroupService.getService().getCurrentPttGroup();

		Zed3Log.debug("mainTrace", "Main#changePttGroupName() current group = " + pgrp);
		Log.e("mainTrace", "Main#changePttGroupName() current group = " + pgrp);
		if (pgrp != null) {
			mGroupName.setText(pgrp.grpName);
			NotificationPTTService.Notification("当前组：" + pgrp.grpName);
        }
    }
	static int sReceiveMonitorEventCount = 0;

	private void setDefaultSpeaker() {
		mGroupStatus.setText(R.string.close);
		onNoSpeaker();
	}
	
	@Override
	public boolean isMainActivity() {
		return true;
	}

	public String ShowSpeakerStatus(String speaker2,String speakernum) {
		PttGrp ptt = PttGroupService.getService().getCurrentPttGroup();
		Zed3Log.i("speakertrace", "ShowSpeakerStatus("+speaker2+","+speakernum+") prespeakerName = " + ptt.prespeakerName + ", prespeakerNum = " + ptt.prespeakerNum);
		if(speaker2!=null&&!speaker2.equals("")){
			if (speakernum.equals(Settings.getUserName())) {
				speaker2 = getResources().getString(R.string.talking_me);
			}else {
				int open=SharedPreferencesUtil.getPTTUnlock();
				if(open==1||open==R.id.open){
					if (!SystemService.isScreenOn()) {
						SystemService.setScreenOn();
					}
				}
			}
		} else {
			if (ptt != null && !TextUtils.isEmpty(ptt.prespeakerName) && !TextUtils.isEmpty(ptt.prespeakerNum)) {
				if(ptt.prespeakerNum.equals(Settings.getUserName())){
					speaker2 = getResources().getString(R.string.talking_me);
				}else{
					speaker2 = ptt.prespeakerName;
				}
			}else{
				speaker2 = getResources().getString(R.string.talking_none);
			}
		}
		return speaker2;
	}
	
	public String ShowPttStatus(PttGrp.E_Grp_State state) {
		String status;
		switch (state) {
		case GRP_STATE_SHOUDOWN:
			setImageResource(R.drawable.idle);
			status = getResources().getString(R.string.close);
			break;
		case GRP_STATE_IDLE:
			setImageResource(R.drawable.idle);
			status = getResources().getString(R.string.idle);
			break;
		case GRP_STATE_TALKING:
			setImageResource(R.drawable.talking);
			status = getResources().getString(R.string.talking);
			break;
		case GRP_STATE_LISTENING:
			setImageResource(R.drawable.listening);
			status = getResources().getString(R.string.listening);
			break;
		case GRP_STATE_QUEUE:
			setImageResource(R.drawable.waiting);
			status = getResources().getString(R.string.queueing);
			break;
		case GRP_STATE_INITIATING:
			setImageResource(R.drawable.waiting);
			status = getResources().getString(R.string.ptt_requesting);
			break;
		default:	
			
			status = getResources().getString(R.string.error);

		}
		return status;
	}
	
	//设置不同宽高的imageView的资源
	private void setImageResource(int rId ){
		PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
                    if(SharedPreferencesUtil.getEnlargeCallerId()==1){
                        if (pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN) {
                            mGroupStatusImageViewll.setImageResource(rId);
                        } else {
                            mGroupStatusImageView.setImageResource(rId);
                        }
                    }else{
                        mGroupStatusImageView.setImageResource(rId);
                    }
			
	}

	private final class PttCallHistoryTask extends AsyncTask<Void, Void, Integer> {

		private FunctionItem mFunctionItem;

		public PttCallHistoryTask(FunctionItem item) {
			this.mFunctionItem = item;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Cursor cursor = null;
			int count = 0;
			if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
				CallHistoryDatabase mCallHistoryDatabase = CallHistoryDatabase.getInstance(Z106WMainActivity.this);
				try {
					cursor = mCallHistoryDatabase.mQuery("call_history", "(type='CallUnak' or type='TempGrpCall_CallUn')  and status=0");
					if (null!=cursor) {
						 count = cursor.getCount();
						 
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			return count;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pttMissedCall = result;
			Logger.error("sunbolin", "onPostExecute total = " + result);
			NotifyLauncherMissedMsgChangeService.notifyLauncherMissedCallCount(result);
			if(mFunctionItem!=null){
				if (result > 0) {
					mFunctionItem.showMessagePoint(result);
				} else {
					mFunctionItem.hideMessagePoint();
				}
			}
		}
		
	}
	
	private final class SystemCallHistoryTask extends AsyncTask<Void, Void, Integer> {

		private FunctionItem mFunctionItem;

		public SystemCallHistoryTask(FunctionItem item) {
			this.mFunctionItem = item;
		}

		@Override
		@SuppressLint("MissingPermission")
		protected Integer doInBackground(Void... params) {
			int count = 0;
			ContentResolver resolver = getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, "type = 3 and new = 1", null, null);
				if (cursor != null) {
					count = cursor.getCount();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return count;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			systemMissedCall = result;
			int total = systemMissedCall + pttMissedCall;
			NotifyLauncherMissedMsgChangeService.notifyLauncherMissedCallCount(total);

			if(mFunctionItem!=null){
				if (total > 0) {
					mFunctionItem.showMessagePoint(total);
				} else {
					mFunctionItem.hideMessagePoint();
				}
			}
		}
	}
	
	private class SystemMissedCallObserver extends ContentObserver  {

		public SystemMissedCallObserver(Handler handler) {
			super(handler);
		}  
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			new SystemCallHistoryTask(getFunctionItem(R.string.main_call_record)).execute();
		}
	}

	private void registerRecv(IntentFilter filter) {
		if (recv == null) {
			recv = new RecvReceiver();
			registerReceiver(recv, filter);
		}
	}

	private void unregisterRecv() {
		if (recv != null) {
			unregisterReceiver(recv);
			recv = null;
		}
	}
	
	private class RecvReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.error("sunbolin", "BroadcastReceiver + action = "+action);
			if(action!=null){
				Zed3Log.debug("Z106WMainActivity","action = "+action);
				if (action.equalsIgnoreCase(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE) || intent.getAction().equalsIgnoreCase("receive_system_sms")) {
					FunctionItem item = getFunctionItem(R.string.main_message);
					if (item != null) {
						initMessagePoint(item);
					}
				}else if(action.equals("com.ralrebex.sipua.ui_groupcall.notice_groups_change")){
					GroupListUtil.getData4GroupList();
				}else if (action.equalsIgnoreCase(MainActivity.READ_MESSAGE) || action.equalsIgnoreCase("read_system_message")) {
					FunctionItem item = getFunctionItem(R.string.main_message);
					if (item != null) {
						initMessagePoint(item);
					}
				} else if ("com.ralrebex.action.READ_MMS".equalsIgnoreCase(action)) {
					
				} else if ("com.ralrebex.action.RECEIVE_MMS".equalsIgnoreCase(action)) {
					new PhotoTransferTask(getFunctionItem(R.string.main_pic_upload)).execute();
                } else if (action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")
				        || action.equalsIgnoreCase("com.ralrebex.sipua_clear_missedcall")) {
					new PttCallHistoryTask(getFunctionItem(R.string.main_call_record)).execute();
				}else if(action.equals("android.net.wifi.STATE_CHANGE")){
					NetworkInfo info = intent.getParcelableExtra("networkInfo");
					if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){
						Log.d(TAG, "wifi status change");
						switchLogin(false);
					}else if(info.getState().equals(NetworkInfo.State.CONNECTED)){
						Log.d(TAG, "wifi status change");
						switchLogin(true);
					}
				}else if(action.equals("com.ralrebex.sipua.UNINSEPCT_SIZE")){
					FunctionItem mFunctionItem = getFunctionItem(R.string.main_inspect);
					if (mFunctionItem != null) {
						int total=intent.getIntExtra("com.ralrebex.extra.UNINSEPCT_SIZE", 0);
						SharedPreferencesUtil.setUnfinishInspectCount(total);
						if(total>0){
							mFunctionItem.showMessagePoint(total);
						}else{
							mFunctionItem.hideMessagePoint();
						}
	            	
					}
				}
			}
			
		}
		
	}

	private final class PhotoTransferTask extends AsyncTask<Void, Integer, Integer> {

		private FunctionItem mFunctionItem;

		public PhotoTransferTask(FunctionItem item) {
			this.mFunctionItem = item;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int count = 0;
			Cursor cursor = null;
			SmsMmsDatabase mDBM = new SmsMmsDatabase(SipUAApp.getAppContext());
			try {
				Log.i("mainTrace", "query mms message count");
				cursor = mDBM.mQuery("message_talk", "status= 0 and type='mms' and mark =0 ", null, null);
				count = cursor.getCount();
			} catch (Exception e) {
				MyLog.e("mainTrace", "query table message_talk error:" + e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (mDBM != null) {
					mDBM.close();
				}
			}
			Log.i("mainTrace", "message mms count = " + count);
			return count;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			Log.i("mainTrace", "post mms message count = " + result);
			super.onPostExecute(result);
			if (result > 0) {
				if (mFunctionItem != null) {
					mFunctionItem.showMessagePoint(result);
				}
			}else{
				if (mFunctionItem != null) {
					mFunctionItem.hideMessagePoint();
				}
			}
		}
	}
	
	private final class MessageTask extends AsyncTask<Void, Integer, Integer> {

		private FunctionItem mFunctionItem;

		public MessageTask(FunctionItem item) {
			this.mFunctionItem = item;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int count = 0;
			Cursor cursor = null;
			Cursor cursor2 = null;
			boolean isMms = false;
			SmsMmsDatabase mDBM = new SmsMmsDatabase(SipUAApp.getAppContext());
			ContentResolver mResolver = mContext.getContentResolver();
			try {
				Log.i("mainTrace", "query message count");
				if(DeviceInfo.CONFIG_SUPPORT_IM){
					cursor = mDBM.mQuery("message_talk", "status= 0 and type='sms' ", null, null);
					count = cursor.getCount();
				}
				// the phone SMS in box's unread texts (the SMS receiver broadcasts receive_system_sms for a new one)
				if (DeviceInfo.IS_SYSTEM_MESSAGESUPPORTED) {
					cursor2 = mResolver.query(Uri.parse(SystemMessageManager.SMS_URI_INBOX), null, "read=0", null, null);
					count += cursor2.getCount();
					cursor2.close();
				}
			} catch (Exception e) {
				MyLog.e("MessageTask", "query table message_talk error:" + e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (isMms) {
					cursor2.close();
				}
			}
			Log.i("mainTrace", "message count = " + count);
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.i("mainTrace", "post message count = " + result);
			super.onPostExecute(result);
			if (result > 0) {
				if (mFunctionItem != null) {
					NotifyLauncherMissedMsgChangeService.notifyLauncherMissedMsgCount(result);

					mFunctionItem.showMessagePoint(result);
				}
			} else {
				if (mFunctionItem != null) {
					mFunctionItem.hideMessagePoint();
				}
			}
		}
	}

	private void initIfly() {
		boolean beginNetState = NetChecker.check(this, false);
		Zed3Log.debug("testtrace", "SplashActivity#onCreate net work state is connected = " + beginNetState);
		if (!Zed3SpeechSynthesizer.isInitialized()) {
			Zed3SpeechSynthesizer.init(SipUAApp.getAppContext(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					boolean isSpeaking = Zed3SpeechSynthesizer.isSpeaking();
					Log.i("testspeech", "isSpeaking = " + isSpeaking);
					Zed3SpeechSynthesizer.setOnSpeechCompletedListener(new Zed3SpeechSynthesizer.OnSpeechCompletedListener() {

						@Override
						public void onCompleted() {
							Zed3SpeechSynthesizer.removeOnSpeechCompledtedListener();
						}
					});
					int speechResId;
					if ("release".equals("vt")) {
						speechResId = R.string.welcome_vt;
					} else if ("release".equals("ltx")) {
						speechResId = R.string.welcome_jqt;
					} else {
						speechResId = R.string.welcome_htx;
					}
					Zed3SpeechSynthesizer.startSpeakingNoLimit(SipUAApp.getResString(speechResId));
					return true;
				}
			});
			if (beginNetState) {
				SoundLedControler.dispatch(SoundLedControler.State.JQT_BOOTING);
			} else {
				SoundLedControler.dispatch(SoundLedControler.State.JQT_BOOT_LOGINING);
			}
		}
	}

	private boolean validateMonitorEventCount() {
		return sReceiveMonitorEventCount % 4 == 0;
	}

	private void resetOmpLoginExceptionCounter() {
		mOMPLoginExceptionCount = 0;
	}

	private boolean isExceedLimitOmpLoginExceptionCount() {
		return mOMPLoginExceptionCount >= 3;
	}

	private void resetCounters() {
		mSpeakErrorMesageCountFromHttp = 0;
		mReconnectCount = 0;
		resetOmpLoginExceptionCounter();
	}

	protected void handleLoginFailResult(String result) {
		Log.i("testtrace", "SplashActivity#handle message result = " + result);
		if (!"netbroken".equalsIgnoreCase(result) && !"FetchConfigFailed".equalsIgnoreCase(result)
				&& !"connectTimeOut".equalsIgnoreCase(result) && !"AccountDisabled".equalsIgnoreCase(result)
				&& !"parseFailed".equalsIgnoreCase(result)) {
			Receiver.engine(SipUAApp.getAppContext()).halt();
		}
		if (result.contains("passwdIncorrect")) {
			result = SipUAApp.getAppContext().getString(R.string.account_pwd_error);
		} else if (result.contains("userNotExist")) {
			result = SipUAApp.getAppContext().getString(R.string.account_not_exist);
		} else if (result.contains("Timeout")) {
			result = SipUAApp.getAppContext().getString(R.string.reg_timeout);
		} else if (result.contains("netbroken")) {
			result = SipUAApp.getAppContext().getString(R.string.network_exception);
		} else if (result.contains("userOrpwderror")) {
			result = SipUAApp.getAppContext().getString(R.string.uname_or_upwd_error);
		} else if (result.contains("versionTooLow")) {
			result = SipUAApp.getAppContext().getString(R.string.version_is_low);
		} else if (result.contains("Already Login")) {
			result = SipUAApp.getAppContext().getString(R.string.account_login);
		} else if (result.contains("Temporarily Unavailable")) {
			result = SipUAApp.getAppContext().getString(R.string.login_error_server_no_unava);
		} else if (result.contains("autologinIncorrect")) {
			result = SipUAApp.getAppContext().getString(R.string.auto_login_incorrect_error);
		}
		Message msg = new Message();
		msg.what = REGISTER_FAIL;
		Bundle bundle = new Bundle();
		bundle.putString("reason", result);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	protected void validateLoginState() {
		boolean existSimCard = SystemService.existSim();
		Log.i("monitorEventTrace", "invalidateLoginState exist sim card = " + existSimCard);
		if (existSimCard) {
			boolean netState = NetChecker.check(SipUAApp.getAppContext(), false);
			Log.i("monitorEventTrace", "invalidateLoginState net state is connected = " + netState);
			if (netState) {
				boolean isRegisterSuccessed = PttUserService.getService().isRegisterSuccessed();
				Log.i("monitorEventTrace", "invalidateLoginState sip is register successed = " + isRegisterSuccessed);
				if (DeviceInfo.CONFIG_SUPPORT_AUTOLOGIN && !isRegisterSuccessed) {
					Log.i("monitorEventTrace", "invalidateLoginState execute autoLogin");
					autoLogin();
				}
			}
		}
	}

	private void checkSDcard() {
		SystemService.checkSDCardSpace(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				String content = (String) msg.obj;
				if (!TextUtils.isEmpty(content)) {
					MessageBoxBuilder boxBuilder = new MessageBoxBuilder(Z106WMainActivity.this);
					boxBuilder.setLevel(MessageBoxBuilder.Level.WARNING).setTitle(R.string.information)
							.setTextContent(content).setShowConfirmBtn(true)
							.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

								@Override
								public void onPerform(View view) {
								}

								@Override
								public void onCancel(View view) {
								}
							}).build().show(StdMessageBoxActivity.class);
				}
				return false;
			}
		});
	}

	private void printErrorMessageFrom(int from) {
		if (from == ERROR_MESSAGE_FROM_HTTP) {
			Log.i("loginTrace", "ERROR_MESSAGE_FROM_HTTP");
		} else if (from == ERROR_MESSAGE_FROM_PTT) {
			Log.i("loginTrace", "ERROR_MESSAGE_FROM_PTT");
		} else if (from == ERROR_MESSAGE_FROM_SIP) {
			Log.i("loginTrace", "ERROR_MESSAGE_FROM_SIP");
		}
	}

	private void openXGApp(String companyName,String companyCode,String UserName,String UserCode) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mPackageManager = mContext.getPackageManager();
		mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);
		Collections.sort(mAllApps, new ResolveInfo.DisplayNameComparator(mPackageManager));
		for (ResolveInfo res : mAllApps) {
			String pkg = res.activityInfo.packageName;
			String name = res.activityInfo.name;
			if ("s.powers.xungengapp".equals(pkg)) {
				Intent intent = new Intent();

				Bundle bundle = new Bundle();
				bundle.putString("companyName", companyName);
				bundle.putString("companyCode", companyCode);
				bundle.putString("UserName", UserName);
				bundle.putString("UserCode", UserCode);
				intent.setClassName("s.powers.xungengapp", "s.powers.xungengapp.readbarActivity");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	private Intent getAccidenthandleIntent(Intent intent) {
		String mAddr = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE).getString("server", "");
		AutoConfigManager acm = new AutoConfigManager(this);
		String maccount = acm.fetchLocalUserName();
		String username = DeviceInfo.AutoVNoName;
		String mEid = DataBaseService.getInstance().getCompanyId();
		Log.i(TAG, "server = " + mAddr + " , number="+ maccount+ " ,name =" + username+" , eid = "+mEid);
		intent.putExtra("server", mAddr);
		intent.putExtra("number", maccount);
		intent.putExtra("name", username);
		intent.putExtra("eid", mEid);
		return intent;
	}

	private void setValue(PttGrp pttGrp,int index){
		if(index==1&&Receiver.engine(SipUAApp.getAppContext()).isRegistered()){
			if(pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
				mGroupNamell.setText(lastValueMap.get("mGroupName"));
				mGroupSpeakerll.setText(lastValueMap.get("mGroupSpeaker"));
				mGroupStatusll.setText(ShowPttStatus(pttGrp.state));
			}else{
				mGroupName.setText(lastValueMap.get("mGroupName"));
				mGroupSpeaker.setText(lastValueMap.get("mGroupSpeaker"));
				mGroupStatus.setText(ShowPttStatus(pttGrp.state));
			}
		}else{
			mGroupName.setText(lastValueMap.get("mGroupName"));
			mGroupSpeaker.setText(lastValueMap.get("mGroupSpeaker"));
			mGroupStatus.setText(ShowPttStatus(pttGrp.state));
		}
	}

	private void resetDateTimeday(){
    	mTimePart.setText("");
    	mTime.setText("");
    	mDate.setText("");
    	mDay.setText("");
    }
	
	// 存储当前显示的组名和说话人
	private void saveLastValue(){
		if(SharedPreferencesUtil.getEnlargeCallerId()==1&&Receiver.engine(SipUAApp.getAppContext()).isRegistered()){
			PttGrp pttGrp = PttGroupService.getService().getCurrentPttGroup();
			if(pttGrp!=null){
				if(pttGrp.state != PttGrp.E_Grp_State.GRP_STATE_SHOUDOWN){
					lastValueMap.put("mGroupName",mGroupNamell.getText().toString());
					lastValueMap.put("mGroupSpeaker",mGroupSpeakerll.getText().toString());
				}else{
					lastValueMap.put("mGroupName",mGroupName.getText().toString());
					lastValueMap.put("mGroupSpeaker",mGroupSpeaker.getText().toString());
				}
			}
		}else{
			lastValueMap.put("mGroupName", mGroupName.getText().toString());
			lastValueMap.put("mGroupSpeaker", mGroupSpeaker.getText().toString());
		}
	}

	private void setStyle(PttGrp pttGrp) {
		Adapter.getAdapter().setLayoutStyleByPttGrpStatus(pttGrp);
		mGroupSpeakerll.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				Contants.GROUP_SPEAKER_TEXT_SIZE);
		mGroupNamell.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				Contants.GROUP_NAME_TEXT_SIZE);
	}

	@Override
	public boolean isSupportFooter() {
		return false;
	}

	private synchronized Map<String, ArrayList<GroupListInfo>> getPermanentChildrenData(HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups) {
		Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();
		try {
			if (!permanentGroups.isEmpty()) {
				Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> iterator = permanentGroups.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry = iterator.next();
					PttGrp pttGrp = entry.getKey();
					Logger.info(TAG, "pttGrp = %s", pttGrp == null ? "is null" : Integer.valueOf(pttGrp.getType()));
					if (pttGrp != null && pttGrp.getType() == 0) {
						ArrayList<GroupListInfo> groupInfos = entry.getValue();
						permanentGrpMap.put(pttGrp.getGrpID(), groupInfos);
					}
				}
			}
		} catch (Exception e) {
			Logger.info(TAG, "exception = %s", e.getMessage());
		}
		if (permanentGrpMap != null && permanentGrpMap.size() > 0) {
		}
		return permanentGrpMap;
	}
	
}
