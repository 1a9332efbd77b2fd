/*
 * Builds and runs the main settings menu: a list of entries, each holding an icon, a label and a
 * numeric type. getAdapterData fills the entry list, choosing which entries appear from two static
 * flags, the language version and whether key shortcuts are supported. A row tap or the confirm
 * key goes to handleOnItemClickEvent. It looks up the entry at that position and dispatches on its
 * type, not its position, either to an in-app activity or to a system settings action. A
 * factory-restore branch deletes preference XML files from storage on a worker thread and may call
 * a system interface service.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.adaptation.Adapter;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.service.client.ClientServiceFactory;
import com.ralrebex.sipua.common.service.client.SystemInterfaceService;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.fw.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsMainActivity extends BasicActivity{
	
	private static final String TAG = "SettingsMainActivity";
	
	/**
	 * Static, so the value is shared by every instance. It is read on each getAdapterData call to
	 * decide whether the Network entry (type 1) is listed. It defaults to hidden.
	 */
	public static boolean isShowNetWork = false;
	
	/**
	 * Static like isShowNetWork; it decides whether the WLAN entry (type 2) is listed and defaults
	 * to shown.
	 */
	public static boolean isShowWlan = true;
	
	private ListView listView;
	
	private SettingsAdapter settingsAdapter;
	
	private Context mContext;
	
	/**
	 * The same list instance is handed to the adapter through setItem, so clearing and refilling
	 * it in getAdapterData also changes what the adapter shows.
	 */
	private List<SettingsAdapter.Item> itemList;
	
	/**
	 * The icon and label lists are rebuilt on every getAdapterData call, but the adapter draws
	 * only from the Item objects in itemList.
	 */
	private List<Integer> iconResList;
	
	private List<String> settingItemList;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreate()");
		setContentView(R.layout.z106w_settings_main);
		mContext = this;
		setBasicTitle(getResources().getString(R.string.z106w_settings));
		showBootomLeftView(getResources().getString(R.string.ok));
		listView = (ListView)findViewById(R.id.z106w_settings_list);
		// The adapter is wired up here, so the list is populated before the first frame is drawn.
		setAdapter();
	}

	private void setAdapter() {
		Logger.debug(TAG, "setAdapter()");
		// The adapter must exist before getAdapterData runs, because Item is an inner class
		// created through settingsAdapter.new Item. Calling them in the other order would throw a
		// NullPointerException.
		if (settingsAdapter == null) {
			settingsAdapter = new SettingsAdapter(mContext);
			getAdapterData();
			listView.setAdapter(settingsAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clicking any row other than the first clears the selected state of the first
					// visible child view.
					if(position != 0) {
						listView.getChildAt(0).setSelected(false);
					}
					// A click is dispatched only when NoDoubleClickUtils.isDoubleClick() returns
					// false. The same guard is used for the confirm key in setOkOption.
					if(!NoDoubleClickUtils.isDoubleClick())
					handleOnItemClickEvent(position);
				}
			});
		}
		else {
			// On later calls the existing adapter is kept and refilled, and notifyDataSetChanged
			// redraws the rows.
			getAdapterData();
			settingsAdapter.notifyDataSetChanged();
		}
	}

	private void getAdapterData() {
		//icon
		if(iconResList == null){
			iconResList = new ArrayList<Integer>();
		}else{
			iconResList.clear();
		}
		iconResList.add(R.drawable.z106w_settings_gqt_vt_backgroud_selector);
		if(isShowNetWork){ 
			iconResList.add(R.drawable.z106w_settings_network_backgroud_selector);
		}
		if(isShowWlan){
			iconResList.add(R.drawable.z106w_settings_wlan_backgroud_selector);
		}
		iconResList.add(R.drawable.z106w_settings_blue_tooth_backgroud_selector);
		iconResList.add(R.drawable.z106w_settings_close_screen_backgroud_selector);
		iconResList.add(R.drawable.z106w_settings_tip_tone_backgroud_selector);
		iconResList.add(R.drawable.z106w_settings_brightness_backgroud_selector);
		iconResList.add(R.drawable.z106w_settings_time_backgroud_selector);
		iconResList.add(R.drawable.z106w_settings_device_info_backgroud_selector);
		//text
		if(settingItemList == null){
			settingItemList = new ArrayList<String>();
		}else{
			settingItemList.clear();
		}
		// Both comparisons are between two fixed literals that differ, so the third label is the
		// one added. The same pattern appears when the first Item is built below.
		if("release".equals("vt"))
			settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_vt));
		else if("release".equals("ltx"))
			settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_gqt));
		else
			settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_htx));
		if(isShowNetWork){
			settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_network));
		} 
		if(isShowWlan){
			settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_wlan));
		}
		settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_blue_tooth));
		settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_close_screen));
		settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_tip_tone));
		settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_brightness));
		settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_time));
		//settings shortcut key
		settingItemList.add(mContext.getResources().getString(R.string.z106w_key_shortcuts));
		settingItemList.add(mContext.getResources().getString(R.string.z106w_settings_device_info));
		// Each entry gets a type that stays the same whatever its position. Example: with the
		// network entry hidden, WLAN shown, a non-zh version and shortcuts supported, positions 0
		// to 8 carry types 0, 2, 12, 3, 4, 5, 7, 8, 9.
		if(itemList == null){
			itemList = new ArrayList<SettingsAdapter.Item>();
		}else {
			itemList.clear();
		}
		Integer icon = R.drawable.z106w_settings_gqt_vt_backgroud_selector;
		String text;
		if("release".equals("vt"))
			text = mContext.getResources().getString(R.string.z106w_settings_vt);
		else if("release".equals("ltx"))
			text = mContext.getResources().getString(R.string.z106w_settings_gqt);
		else
			text = mContext.getResources().getString(R.string.z106w_settings_htx);
		SettingsAdapter.Item item = settingsAdapter.new Item(icon, text ,0);
		itemList.add(item);
		if(isShowNetWork){
			icon = R.drawable.z106w_settings_network_backgroud_selector;
			text = mContext.getResources().getString(R.string.z106w_settings_network);
			SettingsAdapter.Item item2 = settingsAdapter.new Item(icon, text ,1);
			itemList.add(item2);
		} 
		if(isShowWlan){
			icon = R.drawable.z106w_settings_wlan_backgroud_selector;
			text = mContext.getResources().getString(R.string.z106w_settings_wlan);
			SettingsAdapter.Item item3 = settingsAdapter.new Item(icon, text ,2);
			itemList.add(item3);
		}
		// Bluetooth (type 12) is listed only when SharedPreferencesUtil reports a non-zh version.
		if (!SharedPreferencesUtil.isZhVersion()) {
			icon = R.drawable.z106w_settings_blue_tooth_backgroud_selector;
			text = mContext.getResources().getString(R.string.z106w_settings_blue_tooth);
			SettingsAdapter.Item blueToothItem = settingsAdapter.new Item(icon, text ,12);
			itemList.add(blueToothItem);
		}
		icon = R.drawable.z106w_settings_close_screen_backgroud_selector;
		text = mContext.getResources().getString(R.string.z106w_settings_close_screen);
		SettingsAdapter.Item item4 = settingsAdapter.new Item(icon, text ,3);
		itemList.add(item4);
		icon = R.drawable.z106w_settings_tip_tone_backgroud_selector;
		text = mContext.getResources().getString(R.string.z106w_settings_tip_tone);
		SettingsAdapter.Item item5 = settingsAdapter.new Item(icon, text ,4);
		itemList.add(item5);
		icon = R.drawable.z106w_settings_brightness_backgroud_selector;
		text = mContext.getResources().getString(R.string.z106w_settings_brightness);
		SettingsAdapter.Item item6 = settingsAdapter.new Item(icon, text ,5);
		itemList.add(item6);
		icon = R.drawable.z106w_settings_time_backgroud_selector;
		text = mContext.getResources().getString(R.string.z106w_settings_time);
		SettingsAdapter.Item item7 = settingsAdapter.new Item(icon, text ,7);
		itemList.add(item7);
		// The key-shortcut entry (type 8) appears only when the adaptation layer reports support
		// for it.
		if (Adapter.getAdapter().isSupportKeyShortcut()) {
			icon = R.drawable.z106w_settings_key_shortcuts_backgroud_selector;
			text = mContext.getResources().getString(R.string.z106w_key_shortcuts);
			SettingsAdapter.Item item8 = settingsAdapter.new Item(icon, text ,8);
			itemList.add(item8);
		}
		icon = R.drawable.z106w_settings_device_info_backgroud_selector;
		text = mContext.getResources().getString(R.string.z106w_settings_device_info);
		SettingsAdapter.Item item9 = settingsAdapter.new Item(icon, text ,9);
		itemList.add(item9);

		// Passing the list again is harmless on refresh because it is the same instance.
		settingsAdapter.setItem(itemList);
	}

	@SuppressWarnings("rawtypes")
	private void handleOnItemClickEvent(int position) {
		Logger.debug(TAG, "handleOnItemClickEvent()#position = " + position);
		// The position indexes itemList directly. This works because the ListView has no header
		// rows and the adapter returns items in list order.
		SettingsAdapter.Item item = SettingsMainActivity.this.itemList.get(position);
		
		// The switch is keyed on the entry's type, so hiding optional entries shifts positions
		// without changing what each entry opens. Example: position 3 in the layout above has type
		// 3, so it opens ScreenOffTimeoutSettingsActivity with a "position" extra of 5.
		switch (item.type) {
		case 0:
			startIntent(0, GQTSettingsActivity.class);
			break;
		case 1://(Network)
			// Entries backed by the system are opened by action string through startIntent,
			// without the button-bar extra.
			startIntent("android.settings.WIRELESS_SETTINGS",false);
			break;
		case 2://(WLAN)
			startIntent("android.net.wifi.PICK_WIFI_NETWORK",false);
			break;
		case 3://(Close Screen)
			startIntent(5, ScreenOffTimeoutSettingsActivity.class);
			break;
		case 4://(Tip Tone)
			startIntent(6, SettingsDetailActivity.class);
			break;
		case 5://brightness
			startActivity(new Intent(mContext,BrightnessSettingActivity.class));
			break;
		case 6://(Language)
			startIntent(6, GQTLanguageSettingActivity.class);
					break;
		case 7://(Time)
			startIntent("android.settings.DATE_SETTINGS",false);
			break;
		case 8://short key settings
			startActivity(new Intent(mContext, GqtKeyShortcutsSettingActivity.class));
			break;
					
		case 9:
			startIntent("android.settings.DEVICE_INFO_SETTINGS",false);
			break;
		case 10://restore	
				// Restore asks for confirmation in a message box with Confirm and Cancel buttons.
				// Only onPerform does any work.
				MessageBoxBuilder mb = new MessageBoxBuilder(mContext);
				mb.setLevel(MessageBoxBuilder.Level.INFO)
				.setTextContent(getResources().getString(R.string.restore_factory_settings))
				.setTitle(getResources().getString(R.string.information))
				.setShowCancelBtn(true)
				.setShowConfirmBtn(true)
				.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
					
					@Override
					public void onPerform(View view) {
						// File deletion and the service call run on a new thread so they stay off
						// the UI thread. Nothing reports back when they finish.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The three preference files are looked up through
								// getSharedPrefsFile_2 and deleted only if present. That lookup
								// may create the parent directory.
								File file =  getSharedPrefsFile_2("state.xml");
								if(file.exists()){
									file.delete();
								}
								
								file =  getSharedPrefsFile_2("settings.xml");
								if(file.exists()){
									file.delete();
								}
								
								file =  getSharedPrefsFile_2("statusbar.xml");
								if(file.exists()){
									file.delete();
								}
								
								// The system service is fetched by the name "system_interface" and
								// asked to restore factory settings, but only when
								// PttManagerService reports support for it.
								if(PttManagerService.getDefault().isSupportSysService()){
									SystemInterfaceService sysService = (SystemInterfaceService) ClientServiceFactory
										.getFactory(getApplicationContext())
										.getService("system_interface");
									sysService.restoreFactorySet();
								}
							}
						}).start();
					}
					@Override
					public void onCancel(View view) {
					}
				}).build().show(StdMessageBoxActivity.class);
			break;
		case 11:
			// The SIM settings screen opens only when the system service is supported; otherwise
			// the click does nothing.
			if (PttManagerService.getDefault().isSupportSysService()) {
				startIntent(11, SimSettingsActivity.class);
			}
			break;
		case 12:
			startIntent("android.settings.BLUETOOTH_SETTINGS",false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts an implicit intent for a system settings action. When hasBottomBar is true it adds
	 * the "extra_prefs_show_button_bar" extra.
	 */
	private void startIntent(String action,boolean hasBottomBar){
		Intent intent = new Intent();
		intent.setAction(action);
		// FLAG_ACTIVITY_NEW_TASK is set only on platform levels below Lollipop.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if(hasBottomBar)
			intent.putExtra("extra_prefs_show_button_bar",true);
		startActivity(intent);
		// Passing zero for both animation resources turns off the transition animation for this
		// launch.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Builds an explicit VIEW intent for a named class in the com.android.settings package. The
	 * "/" given to the constructor is replaced by the setAction call. It is started with request
	 * code 0.
	 */
	private void startSystemActivity(String className){
		Intent intent = new Intent("/"); 
		ComponentName cm = new ComponentName("com.android.settings", className);
		intent.setComponent(cm); 
		intent.setAction("android.intent.action.VIEW");
		startActivityForResult(intent,0);
	}

	/**
	 * Opens an in-app activity and passes the given number as the "position" extra, which can
	 * differ from the list position. Example: Tip Tone passes 6.
	 */
	private void startIntent(int position, @SuppressWarnings("rawtypes") Class clz) {
		Intent intent = new Intent(mContext, clz);
		intent.putExtra("position", position);
		startActivity(intent);
    }

	@Override
	protected boolean onMenuConfrimDown() {
		Logger.debug(TAG, "onMenuConfrimDown()");
		setOkOption();
		return true;
	}

	private void setOkOption() {
		// getSelectedItemPosition returns -1 when no row has focus selection; in that case the
		// first entry is used.
		int position = listView.getSelectedItemPosition();
		if(position == -1){
			position = 0;
		}
		if(!NoDoubleClickUtils.isDoubleClick())
		handleOnItemClickEvent(position);
	}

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
	 * Only isShowNetWork is changed here: it goes back to false. Since the flags are static, the
	 * next instance starts from these values.
	 */
	@Override
	public void onActivityDestroy() {
		Logger.debug(TAG, "onActivityDestory()");
		if(isShowNetWork){
			isShowNetWork = false;
		}
		if(isShowWlan){
			isShowWlan = true;
		}
		
	}
	
	@Override
	public int getContentViewId() {
		Logger.debug(TAG, "getContentViewId()");
		return 0;
	}
	
	/**
	 * Inner, non-static class, so Item instances need an adapter instance. getView also uses the
	 * activity's getResources().
	 */
	public class SettingsAdapter extends BaseAdapter{
		private Context context;
		private List<Item> items;
		
		class Item {
			Integer icon;
			String text;
			int type;
			/**
			 * icon is a drawable resource id and type is the dispatch code read by
			 * handleOnItemClickEvent.
			 */
			public Item(Integer icon, String text ,int type) {
				this.icon = icon;
				this.text = text;
				this.type = type;
			}
		}
		
		public SettingsAdapter(Context context) {
			this.context = context;
		}
		
		public void setItem(List<Item> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// Returns 0 until setItem has been called, so the list can be attached before data
			// exists.
			return items!=null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.debug(TAG, "getView()#position = " + position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.z106w_settings_list_item, null);
				viewHolder.item = (TextView)convertView.findViewById(R.id.z106w_settings_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.item.setText(items.get(position).text);
			// The bounds must be set explicitly because setCompoundDrawables uses the drawable's
			// current bounds as they are.
			Drawable drawable= getResources().getDrawable(items.get(position).icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());//设置边界
			viewHolder.item.setCompoundDrawables(drawable,null,null,null);//画在左边
			return convertView;
		}
		
	}
	
	/**
	 * Holds the single label TextView of a row. The icon is drawn as that TextView's compound
	 * drawable.
	 */
	private static class ViewHolder {
        private TextView item;
	}
	
	/**
	 * Builds a path under /storage/internalsd when that directory exists, otherwise under external
	 * storage. For example, "state.xml" gives /storage/internalsd/com.ralrebex.sipua/state.xml.
	 */
	private File getSharedPrefsFile_2(String settingsXml) {
		String mXmlPath = null;
		File file = null;
		String parentPath = "/storage/internalsd";
		File file_test = new File(parentPath);
		if (file_test.exists()) {
			String filePath = parentPath + File.separator + "com.ralrebex.sipua";
			File file_dirs = new File(filePath);
			// The com.ralrebex.sipua directory is created as a side effect, even when the caller only
			// wants to delete a file.
			if (!file_dirs.exists()) {
				file_dirs.mkdirs();
			}
			mXmlPath = filePath + File.separator + settingsXml;
			file = new File(mXmlPath);
		} else {
			// This fallback works like the branch above, with the root taken from the external
			// storage directory. It also creates the app directory when it is missing.
			String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ "com.ralrebex.sipua";
			File file_dirs = new File(filePath);
			if (!file_dirs.exists()) {
				file_dirs.mkdirs();
			}
			mXmlPath = filePath + File.separator + settingsXml;
			file = new File(mXmlPath);
		}
		return file;
	}
}
