/*
 * Shows a list of tool entries taken from FunctionItemManager's tool menu list and hands the
 * chosen entry to Z106WMainActivity's menu handler. The adapter, the confirm handlers and
 * getFunctionItem all read that same list, so a row position and a list index always point to the
 * same item. When a row is bound, its tip TextView is attached to the item as mMessagePoint. The
 * broadcast receiver and event listener then update badge counts through that view. Both are
 * registered in onActivityCreate and removed in onActivityDestroy, and four fixed text tiles open
 * the alarm, calendar and two dispatcher screens.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.util.StorageUtil;
import com.ralrebex.sipua.gqt_inspect_remote_service.InspectManager;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.util.PublicWay;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.AppInfo;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventListener;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.ui.Z106WMainActivity.FunctionItem;
import com.ralrebex.sipua.z106w.ui.filemanager.FileManagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The registrations made in onActivityCreate are undone in onActivityDestroy, so the two methods
 * must be changed together.
 */
public class SystemToolSActivity extends BasicActivity {

	private static final String TAG = "SystemToolActivity";
	private TextView z106w_tool_alarm_clock;
	private TextView z106w_tool_calendar;
	private TextView z106w_icon_dispatcher_clock;
	private TextView z106w_settings_blue_clock;
	private ListView system_tool_listview;
	/**
	 * Index into the tool menu list, written by both list listeners and read by both confirm
	 * handlers. It starts at 0, so a confirm before any selection acts on the first item.
	 */
	private int selectionPosition = 0;

	// 加载安装应用列表
	private ArrayList<AppInfo> mApplicationInfos; // 用于存储APP信息集合
	/**
	 * The adapter keeps no copy of the data and queries FunctionItemManager on every call, so the
	 * rows follow the manager's list as it is at that moment.
	 */
	private PackageInfoAdapter adapter; // 数据适配器展现listview

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_system_tools_activity);
		PublicWay.activity.add(this);
		setBasicTitle(getResources().getString(R.string.main_tool));
		z106w_tool_alarm_clock = (TextView) findViewById(R.id.z106w_tool_alarm_clock);
		z106w_tool_calendar = (TextView) findViewById(R.id.z106w_tool_calendar);
		z106w_icon_dispatcher_clock = (TextView) findViewById(R.id.z106w_icon_dispatcher_clock);
		z106w_settings_blue_clock = (TextView) findViewById(R.id.z106w_settings_blue_clock);
		system_tool_listview = (ListView) findViewById(R.id.system_tool_listview);
		adapter = new PackageInfoAdapter();
		system_tool_listview.setAdapter(adapter);
		// Tracks focus moves made with keys, so the hardware confirm key acts on the highlighted
		// row.
		system_tool_listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectionPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The click stores its position first and then reuses onConfrimDown, so touch and key
		// confirm run the same handler on the same item.
		system_tool_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectionPosition = position;
				onConfrimDown();
			}
		});
		goneBottomLeftView();

		// Intercom message events refresh the message badge through eventListener. This must be
		// balanced by deleteEventListener in onActivityDestroy.
		EventDispatcher.getDefault().addEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, eventListener);
		// Collects the message, MMS, call-history, missed-call and inspection-count actions that
		// recv reacts to. The receiver's handling decides what each action changes.
		IntentFilter filter = new IntentFilter();
		filter.addAction(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE);
		filter.addAction("receive_system_sms");
		filter.addAction(MainActivity.READ_MESSAGE);
		filter.addAction("read_system_message");
		filter.addAction("com.ralrebex.action.READ_MMS");
		filter.addAction("com.ralrebex.action.RECEIVE_MMS");
		filter.addAction("com.ralrebex.sipua_clear_missedcall");
		filter.addAction("com.ralrebex.sipua_callhistory_changed");
		filter.addAction("com.intent.action.CLEAR_SYSTEM_MISSED_CALL");
		filter.addAction("com.ralrebex.sipua.UNINSEPCT_SIZE");
		registerReceiver(recv, filter);

		z106w_tool_alarm_clock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts whatever app handles the standard set-alarm action, with no preset hour
				// or message extras.
				Intent alarms = new Intent(AlarmClock.ACTION_SET_ALARM);
				startActivity(alarms);
			}
		});

		z106w_tool_calendar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_MAIN combined with CATEGORY_APP_CALENDAR resolves to the device's
				// calendar app rather than a specific package.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
				startActivity(intent);
			}
		});

		z106w_icon_dispatcher_clock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intentFileManager = new Intent(SystemToolSActivity.this, InitiatetemDispatcherTwoActivity.class);
				startActivity(intentFileManager);
			}
		});
		z106w_settings_blue_clock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intentFileManager = new Intent(SystemToolSActivity.this, InitiatetemDispatcherActivity.class);
				startActivity(intentFileManager);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears InspectManager's inspection-start flag on every resume, including the first
		// resume after creation.
		InspectManager.getInstance().setInspectStart(false);

	}

	/**
	 * Filled by initPkgName and read by initAppList as the set of package names to look up among
	 * installed apps.
	 */
	private ArrayList<String> packnames = new ArrayList<String>();

	/**
	 * 读取配置的系统工具包名，逐个存入包名列表
	 */
	private void initPkgName() {
		// 保存包名的字符串
		String pkgnames = DeviceInfo.SYSTEMTOOL_PKGNAME;
		// A null or empty config leaves packnames empty. split keeps each part exactly, so
		// "com.a,com.b" gives two entries, while "com.a,,com.b" gives three, the middle one empty;
		// spaces after commas are kept in the names.
		if (!TextUtils.isEmpty(pkgnames)) {
			// 根据逗号进行拆分
			String[] pkgs = pkgnames.split(",");
			// 遍历包名字符串，得到所有的包名
			for (String string : pkgs) {
				Log.e("packname", string);
				packnames.add(string);
			}
		}
	}

	/**
	 * 列表点击事件，不同的位置实现不同的APP操作
	 * 
	 * @param position
	 */
	private void handleOnItemClickEvent(int position) {
		// Each position maps to one fixed tool: 0 is the sound recorder, 1 the camera, 2 the file
		// manager and 3 the flashlight. Any other position does nothing.
		switch (position) {
		case 0:

			// 录音机
			try {
				String location = "";
				// 判断存储卡是否挂载
				if (StorageUtil.getIsMountState(this, StorageUtil.getSdcardDir(this))) {
					location = SharedPreferencesUtil.getStorageMode(false) ? StorageUtil.getInternalDir(this)
							+ "/com.ralrebex.sipua/audio" : StorageUtil.getSdcardDir(this) + "/com.ralrebex.sipua/audio";
				} else {
					location = SharedPreferencesUtil.getStorageMode(true) ? StorageUtil.getInternalDir(this)
							+ "/com.ralrebex.sipua/audio" : StorageUtil.getSdcardDir(this) + "/com.ralrebex.sipua/audio";

				}
				Intent intent = new Intent();
				// The save folder travels as the "savepath" extra of a custom action. Any
				// exception from building the path or starting the activity is caught and logged,
				// so the list stays usable.
				intent.setAction("android.provider.MediaStore.RECORD_SOUND");
				intent.putExtra("savepath", location);
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "com.ralrebex.soundrecorder.SoundRecorder \ufffd\ucce3");
			}
			break;
		case 1:
			// 相机
			try {
				String location = "";
				// 释放手电筒的相机资源
				FlashLightActivity.releaseCamera();
				// 判断存储卡是否挂载
				if (StorageUtil.getIsMountState(this, StorageUtil.getSdcardDir(this))) {
					// The photo paths differ by storage: internal storage gets
					// "/com.ralrebex.sipua/photo", while the SD card gets only "/photo" directly
					// under its root.
					location = SharedPreferencesUtil.getStorageMode(false) ? StorageUtil.getInternalDir(this)
							+ "/com.ralrebex.sipua/photo" : StorageUtil.getSdcardDir(this) + "/photo";
				} else {
					location = SharedPreferencesUtil.getStorageMode(true) ? StorageUtil.getInternalDir(this)
							+ "/com.ralrebex.sipua/photo" : StorageUtil.getSdcardDir(this) + "/photo";

				}
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VT36_LAUNCH_CAMERA");
				// These two extras go to the camera app along with the save folder, and the
				// back-key flag is set to false.
				intent.putExtra("com.ralrebex.sipua.CONTROL_KEY_BACKDOWN", false);
				intent.putExtra("com.ralrebex.sipua.LOCAL_PATH", location);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "com.android.camera.VT36_LAUNCH_CAMERA \ufffd\ucce3");
			}
			break;
		case 2:
			// 文件管理器
			Intent intentFileManager = new Intent(this, FileManagerActivity.class);
			startActivity(intentFileManager);

			break;
		case 3:
			// 手电筒
			startActivity(new Intent(this, FlashLightActivity.class));
			break;
		default:
			break;
		}
	}

	/*
	 * 遍历packageInfos信息 将应用信息转换AppInfo进行存储
	 */
	private void initAppList(ArrayList<String> packagename) {
		// 计算器
		AppInfo calculaInfo = new AppInfo();
		calculaInfo.appIcon = getResources().getDrawable(R.drawable.z106w_tool_calculator_selector);
		calculaInfo.appName = getResources().getString(R.string.z106w_tool_calculator);

		// 照相机
		AppInfo cameraInfo = new AppInfo();
		cameraInfo.appIcon = getResources().getDrawable(R.drawable.z106w_tool_camera_selector);
		cameraInfo.appName = getResources().getString(R.string.z106w_tool_camera);

		// 手电筒
		AppInfo flashLightInfo = new AppInfo();
		flashLightInfo.appIcon = getResources().getDrawable(R.drawable.z106w_tool_flashlight_selector);
		flashLightInfo.appName = getResources().getString(R.string.z106w_tool_flashlight);

		// 闹钟
		AppInfo alarmclockInfo = new AppInfo();
		alarmclockInfo.appIcon = getResources().getDrawable(R.drawable.z106w_tool_alarm_clock_selector);
		alarmclockInfo.appName = getResources().getString(R.string.z106w_tool_alarm_clock);

		// 日历
		AppInfo calendarInfo = new AppInfo();
		calendarInfo.appIcon = getResources().getDrawable(R.drawable.z106w_tool_calendar_selector);
		calendarInfo.appName = getResources().getString(R.string.z106w_tool_calendar);
		// TTS
		AppInfo ttsInfo = new AppInfo();
		ttsInfo.appIcon = getResources().getDrawable(R.drawable.z106w_tool_calendar_selector);
		ttsInfo.appName = getResources().getString(R.string.z106w_tool_tts);

		// 录音器
		AppInfo recordInfo = new AppInfo();
		recordInfo.appIcon = getResources().getDrawable(R.drawable.z106w_tool_record_selector);
		recordInfo.appName = getResources().getString(R.string.z106w_tool_record);
		// 文件管理器
		AppInfo fileInfo = new AppInfo();
		fileInfo.appIcon = getResources().getDrawable(R.drawable.z106w_filecategory_selector_systemtool);
		fileInfo.appName = getResources().getString(R.string.main_file);

		// Each tool menu item becomes an AppInfo whose label is resolved from the item's mTag
		// resource id through SipUAApp.getResString.
		List<FunctionItem> listTool = FunctionItemManager.getInstance().getToolMenuList();
		for (FunctionItem functionItem : listTool) {
			AppInfo appInfo = new AppInfo();
			appInfo.appIcon = functionItem.mIcon;
			appInfo.appName = SipUAApp.getResString(functionItem.mTag);
			mApplicationInfos.add(appInfo);
		}
		PackageManager pm = getPackageManager();
		// The installed package list is fetched once. Each configured name is then matched against
		// it, so a name that is not installed adds nothing, and matches are added in packnames
		// order.
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		for (String packagenamestring : packagename) {
			if (packagename == null) {
				break;
			}
			if (packagename.size() <= 0) {
				break;
			}
			for (PackageInfo packageInfo : packageInfos) {
				if (packageInfo.applicationInfo.packageName.equals(packagenamestring)) {
					AppInfo info = new AppInfo();
					info.appName = packageInfo.applicationInfo.loadLabel(pm).toString();// 应用名称
					info.pkgName = packageInfo.packageName;
					info.appIcon = packageInfo.applicationInfo.loadIcon(pm);
					// 隐试意图，得到programIntent
					info.appIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
					mApplicationInfos.add(info);
				}
			}
		}
	}

	@Override
	protected boolean onMenuConfrimDown() {
		Logger.debug(TAG, "onMenuConfrimDown()");
		// Behaves the same as onConfrimDown: it indexes the live tool list with selectionPosition,
		// which matches the adapter's row order. List.get throws if the position is past the end.
		List<FunctionItem> listTool = FunctionItemManager.getInstance().getToolMenuList();
		if (null != listTool && !listTool.isEmpty()) {
			FunctionItem functionItem = listTool.get(selectionPosition);
			Z106WMainActivity.getInstance().onMenuItemHandler.onHandle(functionItem);
		}

		return true;
	}

	@Override
	protected boolean onConfrimDown() {
		Logger.debug(TAG, "onConfrimDown()");
		List<FunctionItem> listTool = FunctionItemManager.getInstance().getToolMenuList();
		if (null != listTool && !listTool.isEmpty()) {
			FunctionItem functionItem = listTool.get(selectionPosition);
			Z106WMainActivity.getInstance().onMenuItemHandler.onHandle(functionItem);
		}
		return true;
	}

	@Override
	public void onActivityStart() {
		Logger.debug(TAG, "onActivityCreate()");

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

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must run exactly once for each onActivityCreate.
		EventDispatcher.getDefault().deleteEventListener(EventType.CONTENT_DATASET_CHANGED_EVENT, eventListener);
		unregisterReceiver(recv);
		Logger.debug(TAG, "onActivityDestory()");
	}

	@Override
	public int getContentViewId() {
		// The layout is set directly with setContentView in onActivityCreate, not through this id.
		return 0;
	}

	/**
	 * Caches one row's child views on the row through setTag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_app_name;

		ImageView iv_app_icon;
		TextView tv_tip;

	}

	public class PackageInfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// Reads the size live, so the count always equals the list that getView and
			// getFunctionItem index at that moment.
			return FunctionItemManager.getInstance().getToolMenuList().size();
		}

		@Override
		public Object getItem(int position) {

			return FunctionItemManager.getInstance().getToolMenuList().get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Rows are inflated with the application context and no parent, then tagged with
				// their holder for reuse.
				convertView = View.inflate(SipUAApp.getAppContext(), R.layout.z106appinfo_list_item, null);

				viewHolder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
				viewHolder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
				viewHolder.tv_tip = (TextView) convertView.findViewById(R.id.tiptext);
				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}

			FunctionItem functionItem = FunctionItemManager.getInstance().getToolMenuList().get(position);

			viewHolder.iv_app_icon.setImageDrawable(functionItem.toolIcon);
			// mTag is an int, so this overload treats it as a string resource id.
			viewHolder.tv_app_name.setText(functionItem.mTag);
			// Attaching the tip view lets later badge updates write straight into this row.
			// Because rows are recycled, a tip view goes to whichever item was bound to it last.
			functionItem.mMessagePoint = viewHolder.tv_tip;
			// Refreshes the badge for the item that was just bound, using its current stored or
			// computed count.
			onGridItemViewInflateCompledted(functionItem);

			return convertView;
		}
	}

	private BroadcastReceiver recv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			// The blocks below are mostly separate if statements, so a single action is checked
			// against every handler. Most comparisons ignore case, but a few use equals.
			String action = intent.getAction();

			if (action != null) {
				Logger.debug("Z106WMainActivity", "action = " + action);

				if (action.equalsIgnoreCase(MessageDialogueActivity.RECEIVE_TEXT_MESSAGE)
						|| intent.getAction().equalsIgnoreCase("receive_system_sms")) {

					FunctionItem functionItem = getFunctionItem(R.string.main_message);
					if (functionItem != null) {
						FunctionItemManager.getInstance().initMessagePoint(functionItem);
					}
				} else if (action.equals("com.ralrebex.sipua.ui_groupcall.notice_groups_change")) {
					GroupListUtil.getData4GroupList();
				}

				if (action.equalsIgnoreCase(MainActivity.READ_MESSAGE)
						|| action.equalsIgnoreCase("read_system_message")) {
					FunctionItem functionItem = getFunctionItem(R.string.main_message);
					if (functionItem != null) {
						FunctionItemManager.getInstance().initMessagePoint(functionItem);
					}
				}

				// Unlike the message branches, these pass the looked-up item to the manager as it
				// is, including null when the tool list has no entry with that tag.
				if ("com.ralrebex.action.RECEIVE_MMS".equalsIgnoreCase(action)) {
					FunctionItem functionItem = getFunctionItem(R.string.main_pic_upload);
					FunctionItemManager.getInstance().initPhotoTransferPoint(functionItem);
				}

				if (action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")
						|| action.equalsIgnoreCase("com.ralrebex.sipua_clear_missedcall")) {
					FunctionItem functionItem = getFunctionItem(R.string.main_call_record);
					FunctionItemManager.getInstance().initPttCallHistoryPoint(functionItem);

				}

				if (action.equals("com.intent.action.CLEAR_SYSTEM_MISSED_CALL")) {
					FunctionItem functionItem = getFunctionItem(R.string.main_call_record);
					FunctionItemManager.getInstance().initSystemCallHistoryPoint(functionItem);
				} else if (action.equals("com.ralrebex.sipua.UNINSEPCT_SIZE")) {
					FunctionItem functionItem = getFunctionItem(R.string.main_inspect);
					if (functionItem != null) {
						// A missing extra counts as 0 and hides the badge. For example, a count of
						// 3 is saved and shows a badge of 3. Saving the count lets
						// onGridItemViewInflateCompledted restore it when the row is bound again.
						int uninspect_size = intent.getIntExtra("com.ralrebex.extra.UNINSEPCT_SIZE", 0);
						SharedPreferencesUtil.setUnfinishInspectCount(uninspect_size);
						if (uninspect_size > 0) {
							functionItem.showMessagePoint(uninspect_size);
						} else {
							functionItem.hideMessagePoint();
						}
					}

				}
			}
		}
	};

	/**
	 * Chooses the badge refresh by the item's string-resource tag. The checks are separate if
	 * statements and a null item is ignored.
	 */
	private void onGridItemViewInflateCompledted(FunctionItem item) {
		if (item != null) {
			int tag = item.mTag;
			if (tag == R.string.main_message) {
				Log.i("mainTrace", "message point");
				FunctionItemManager.getInstance().initMessagePoint(item);
			}
			if (tag == R.string.main_call_record) {
				FunctionItemManager.getInstance().initCallHistoryPoint(item);
			}

			if (tag == R.string.main_pic_upload) {
				FunctionItemManager.getInstance().initPhotoTransferPoint(item);
			}

			if (tag == R.string.main_inspect) {
				// Looks up the first item in the list with the inspect tag and updates that item,
				// not necessarily the one passed in.
				FunctionItem functionItem = getFunctionItem(R.string.main_inspect);
				if (functionItem != null) {
					// Reads the count last saved by recv's inspection-count branch, so a rebound
					// row shows the same badge as before.
					int uninspect_size = SharedPreferencesUtil.getUnfinishInspectCount();
					if (uninspect_size > 0) {
						functionItem.showMessagePoint(uninspect_size);
					} else {
						functionItem.hideMessagePoint();
					}
				}
			}

		}
	}

	/**
	 * Only CONTENT_DATASET_CHANGED_EVENT with code INTERCOM_MSG_RECEIVED triggers a refresh of the
	 * message badge; all other events are ignored.
	 */
	EventListener eventListener = new EventListener() {

		@Override
		public boolean handle(Event event) {
			EventType eventType = event.getEventType();
			if (eventType == EventType.CONTENT_DATASET_CHANGED_EVENT) {

				if (event.getCode() == IntercomMessageManger.INTERCOM_MSG_RECEIVED) {

					Logger.debug("mainTrace", "TabGroupCall#hanle() enter INTERCOM_MSG_RECEIVED");

					FunctionItem functionItem = getFunctionItem(R.string.main_message);
					if (functionItem != null) {
						FunctionItemManager.getInstance().initMessagePoint(functionItem);
					}
				}
			}

			// Returns false in every case, whatever the event was.
			return false;
		}
	};

	/**
	 * A linear scan over the live tool list that returns the first item whose mTag equals tag. It
	 * returns null if there is no match or the list is empty, for example when no main_pic_upload
	 * entry exists.
	 */
	private FunctionItem getFunctionItem(int tag) {
		List<FunctionItem> list = FunctionItemManager.getInstance().getToolMenuList();
		FunctionItem functionItem;

		for (int i = 0; i < list.size(); i++) {
			functionItem = list.get(i);
			if (functionItem.mTag == tag) {
				return functionItem;
			}
		}

		return null;
	}
}
