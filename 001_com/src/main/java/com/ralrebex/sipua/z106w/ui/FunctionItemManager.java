package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.ui.Z106WMainActivity.FunctionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The function items of the keypad home screen: the tiles of the home grid (level 1, in the order
 * the user sorted them, kept in the preferences) and the entries of the tools list (level 2). The
 * tiles' class names are the ones Z106WMainActivity.MenuItemHandler opens; the points (badges) show
 * unread message and missed call counts.
 */
public class FunctionItemManager {

	public static final int LEVEL_MAIN = 1;
	public static final int LEVEL_TOOL = 2;
	private static final String KEY_MENU_ORDER = "z106w_main_menu_order";

	private static FunctionItemManager instance;

	/** All home tiles; the grid shows this list while the user sorts it. */
	public final List<FunctionItem> menuList = new ArrayList<FunctionItem>();
	/** The home tiles as the grid shows them. */
	public final List<FunctionItem> mainMenuList = new ArrayList<FunctionItem>();
	private final List<FunctionItem> toolMenuList = new ArrayList<FunctionItem>();
	/** The language the items' names are in. */
	private Locale textLocale;

	public static synchronized FunctionItemManager getInstance() {
		if (instance == null) {
			instance = new FunctionItemManager(SipUAApp.getAppContext());
		} else {
			instance.updateTexts(SipUAApp.getAppContext());
		}
		return instance;
	}

	private FunctionItemManager(Context context) {
		menuList.add(item(context, R.string.talk_back_group, R.drawable.z106w_grp_item_icon_selector, LEVEL_MAIN, "com.ralrebex.sipua.z106w.ui.STDTalkBackGroupActivity"));
		menuList.add(item(context, R.string.main_contact, R.drawable.z106w_contact_selector, LEVEL_MAIN, "com.ralrebex.sipua.z106w.ui.addressbook.Z106WAddressbookActivity"));
		menuList.add(item(context, R.string.main_message, R.drawable.z106w_msg_item_icon_selector, LEVEL_MAIN, "com.ralrebex.sipua.z106w.ui.message.Z106WMessageMainActivity"));
		menuList.add(item(context, R.string.main_pic_upload, R.drawable.z106w_tool_camera_selector, LEVEL_MAIN, "com.ralrebex.sipua.z106w.ui.PhotoTransferMainActivity"));
		menuList.add(item(context, R.string.history_record_title, R.drawable.z106w_gqt_call_history_selector, LEVEL_MAIN, "com.ralrebex.sipua.z106w.ui.addressbook.HistoryRecordActivity"));
		menuList.add(item(context, R.string.local_recording, R.drawable.z106w_video_upload_backgroud_selector, LEVEL_MAIN, "com.ralrebex.video.LocalVideoRecordActivity"));
		menuList.add(item(context, R.string.main_inspect, R.drawable.z106w_icon_dispatcher_selector, LEVEL_MAIN, "com.ralrebex.sipua.hoot.PatrollistActivity"));
		menuList.add(item(context, R.string.checking_hint, R.drawable.z106w_tool_alarm_clock_selector, LEVEL_MAIN, "com.ralrebex.sipua.hoot.clocking.ClockingMainActivity"));
		menuList.add(item(context, R.string.main_tool, R.drawable.z106w_tool_calculator_selector, LEVEL_MAIN, "com.ralrebex.sipua.z106w.ui.SystemToolSActivity"));
		applySavedOrder();
		mainMenuList.addAll(menuList);

		toolMenuList.add(item(context, R.string.main_call_record, R.drawable.z106w_gqt_call_history_selector, LEVEL_TOOL, "com.ralrebex.sipua.z106w.ui.CallHistoryMainActivity"));
		toolMenuList.add(item(context, R.string.main_file, R.drawable.z106w_filecategory_selector_systemtool, LEVEL_TOOL, "com.ralrebex.sipua.z106w.ui.filemanager.FileManagerActivity"));
		toolMenuList.add(item(context, R.string.z106w_tool_flashlight, R.drawable.z106w_tool_flashlight_selector, LEVEL_TOOL, "com.ralrebex.sipua.z106w.ui.FlashLightActivity"));
		toolMenuList.add(item(context, R.string.z106w_tool_record, R.drawable.z106w_tool_record_selector, LEVEL_TOOL, "android.provider.MediaStore.RECORD_SOUND"));
		toolMenuList.add(item(context, R.string.z106w_tool_camera, R.drawable.z106w_tool_camera_selector, LEVEL_TOOL, "android.intent.action.VT36_LAUNCH_CAMERA"));
		toolMenuList.add(item(context, R.string.z106w_tool_tts, R.drawable.z106w_tool_calendar_selector, LEVEL_TOOL, "com.ralrebex.sipua.z106w.ui.Z106WSystemToolTTS"));
		textLocale = context.getResources().getConfiguration().locale;
	}

	private static FunctionItem item(Context context, int tag, int icon, int level, String clasz) {
		FunctionItem item = FunctionItem.obtain(tag, context.getResources().getDrawable(icon), level, clasz,
				context.getResources().getDrawable(icon));
		nameItem(context, item);
		return item;
	}

	private static void nameItem(Context context, FunctionItem item) {
		item.mTextResId = FunctionItem.setname(item.getClasz());
		if (TextUtils.isEmpty(item.mTextResId)) {
			item.mTextResId = context.getString(item.mTag); // a class FunctionItem.setname does not name
		}
	}

	/** After a change of the system language the items take their names in the new one. */
	private void updateTexts(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale.equals(textLocale)) {
			return;
		}
		textLocale = locale;
		for (FunctionItem item : menuList) {
			nameItem(context, item);
		}
		for (FunctionItem item : toolMenuList) {
			nameItem(context, item);
		}
	}

	public List<FunctionItem> getToolMenuList() {
		return toolMenuList;
	}

	/** Ends the sorting: the grid takes the new order, which is kept for the next start. */
	public void subMenuList() {
		mainMenuList.clear();
		mainMenuList.addAll(menuList);
		StringBuilder order = new StringBuilder();
		for (FunctionItem item : menuList) {
			order.append(item.getClasz()).append(',');
		}
		preferences().edit().putString(KEY_MENU_ORDER, order.toString()).apply();
	}

	private void applySavedOrder() {
		String saved = preferences().getString(KEY_MENU_ORDER, "");
		if (TextUtils.isEmpty(saved)) {
			return;
		}
		final List<String> order = Arrays.asList(saved.split(","));
		List<FunctionItem> sorted = new ArrayList<FunctionItem>();
		for (String clasz : order) {
			for (FunctionItem item : menuList) {
				if (item.getClasz().equals(clasz)) {
					sorted.add(item);
				}
			}
		}
		for (FunctionItem item : menuList) {
			if (!sorted.contains(item)) {
				sorted.add(item);
			}
		}
		menuList.clear();
		menuList.addAll(sorted);
	}

	private static SharedPreferences preferences() {
		return SipUAApp.getAppContext().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
	}

	/** Unread intercom text messages. */
	public void initMessagePoint(FunctionItem item) {
		showCount(item, new Counter() {
			public int count() {
				return DeviceInfo.CONFIG_SUPPORT_IM ? countMessages("status = 0 and type = 'sms' and mark = 0") : 0;
			}
		});
	}

	/** Unread incoming photo/video messages. */
	public void initPhotoTransferPoint(FunctionItem item) {
		showCount(item, new Counter() {
			public int count() {
				return countMessages("status = 0 and type = 'mms' and mark = 0");
			}
		});
	}

	/** Missed PTT calls not yet seen. */
	public void initPttCallHistoryPoint(FunctionItem item) {
		showCount(item, new Counter() {
			public int count() {
				return countPttMissedCalls();
			}
		});
	}

	/** Missed calls of the system call log not yet seen. */
	public void initSystemCallHistoryPoint(FunctionItem item) {
		showCount(item, new Counter() {
			public int count() {
				return countSystemMissedCalls();
			}
		});
	}

	/** All missed calls not yet seen, PTT and system. */
	public void initCallHistoryPoint(FunctionItem item) {
		showCount(item, new Counter() {
			public int count() {
				return countPttMissedCalls() + countSystemMissedCalls();
			}
		});
	}

	private interface Counter {
		int count();
	}

	private void showCount(final FunctionItem item, final Counter counter) {
		if (item == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int count = counter.count();
				SipUAApp.getMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						if (count > 0) {
							item.showMessagePoint(count);
						} else {
							item.hideMessagePoint();
						}
					}
				});
			}
		}).start();
	}

	static int countMessages(String where) {
		Cursor cursor = null;
		try {
			cursor = new SmsMmsDatabase(SipUAApp.getAppContext()).mQuery("message_talk", where, null, null);
			return cursor.getCount();
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	static int countPttMissedCalls() {
		if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			return 0;
		}
		Cursor cursor = null;
		try {
			cursor = CallHistoryDatabase.getInstance(SipUAApp.getAppContext()).mQuery("call_history",
					PttCallHistoryManager.getMissedSelection() + " and status = 0");
			return cursor.getCount();
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressLint("MissingPermission")
	private static int countSystemMissedCalls() {
		Cursor cursor = null;
		try {
			cursor = SipUAApp.getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
					CallLog.Calls.TYPE + " = ? and " + CallLog.Calls.NEW + " = 1",
					new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE) }, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
