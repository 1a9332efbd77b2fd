/*
 * Shows a tab of call records grouped by participant numbers, mixing system phone calls (calltype
 * 1) with PTT intercom records. onContentLayoutCreate binds the views, marks missed calls as seen
 * in both the app's call_history table and the system CallLog, then starts QueryCallRecordTask.
 * Its result reaches the handler as message 0, which fills the adapter together with the contact
 * and group-member name maps. A broadcast receiver and a CallLog content observer rerun that query
 * whenever records change, and onContentLayoutDestory removes both. The list listeners keep
 * selectedPosition and mCurrentBean, which the confirm, call, PTT and menu handlers read;
 * confirmed deletions return through the handler as messages 1 and 2.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.CallRecordBean;
import com.ralrebex.sipua.z106w.bean.CallRecordNumberBean;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.service.CallRecordNumberGroupAdapter;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.service.PttCallRecordManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as one tab's content handler. mContext is assigned only in createTabParams, so every method
 * that uses it depends on that call having run first.
 */
public class CallDialRecordNumberGruopActivity extends DefaultTabLayoutLifecycleHandler {
	private static final String TAG = "CallDialRecordNumberGruopActivity";

	private Context mContext;

	/**
	 * 内容View
	 */
	private View mContentView;

	/**
	 * loading动画的layout
	 */
	private LinearLayout mLoadingLayout;

	/**
	 * loading动画
	 */
	private ImageView mLoadingView;

	private View mEmptyView;

	private ListView callRecordList;

	private CallRecordNumberGroupAdapter callRecordNumberGroupAdapter;

	/**
	 * Rows in display order, so indices match list positions and selectedPosition. It is null
	 * until the first query finishes, replaced by messages 0 and 2, and shortened in place by
	 * message 1.
	 */
	private List<CallRecordNumberBean> callRecordNumberBeans;

	/**
	 * Record behind the highlighted row. Null means nothing is selected, and every key and menu
	 * handler returns early in that case.
	 */
	private CallRecordBean mCurrentBean;

	/**
	 * 记录选择的item
	 */
	private int selectedPosition = -1;

	/**
	 * ptt按下事件记录
	 */
	private boolean mHasPttDown = false;

	private SystemDiledCallObserver dialedCallObserver;

	private ContentResolver resolver;

	private CallRecordReceiver callRecordReceiver;

	/**
	 * Number-to-name map from system contacts. It is set on the UI thread in onPostExecute, just
	 * before the adapter is refreshed with it.
	 */
	private HashMap<String, String> systemcontacts;

	/**
	 * Number-to-name map of group members, excluding the user's own number. It starts empty so the
	 * adapter always receives a map, and each finished query replaces it.
	 */
	private HashMap<String, String> resultMap = new HashMap<String, String>();

	@SuppressLint("MissingPermission")
	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		mContentView = tabLayout.getContentView();

		findID();

		init();

		callRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// getChildAt takes an index relative to the first visible row. For
						// example, with row 10 at the top and row 12 selected, the old highlight
						// is child 2. That highlight is cleared only while it is still on screen,
						// meaning 0 <= index < child count.
						int visiableChildCount = parent.getChildCount();
						int firstVisiablePostion = parent.getFirstVisiblePosition();

						if (selectedPosition != -1 && (selectedPosition - firstVisiablePostion) >= 0
								&& (selectedPosition - firstVisiablePostion) < visiableChildCount) {
							View itemView = parent.getChildAt(selectedPosition - firstVisiablePostion);
							itemView.setSelected(false);
						}

						parent.getChildAt(position - firstVisiablePostion).setSelected(true);

						selectedPosition = position;
						CallRecordNumberBean bean = callRecordNumberBeans
								.get(position);
						
						// The click sets the current record first, because onConfrimDown reads
						// mCurrentBean and selectedPosition to open the detail screen immediately.
						mCurrentBean = bean.getCallRecordBean();

						onConfrimDown();
					}
				});

		callRecordList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Keeps the selection in step with key navigation, so the menu, call and
						// PTT keys act on the highlighted row without a click.
						selectedPosition = position;
						CallRecordNumberBean bean = callRecordNumberBeans
								.get(position);
						mCurrentBean = bean.getCallRecordBean();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Clearing both makes every handler treat the tab as having no selection.
						selectedPosition = -1;
						mCurrentBean = null;
					}
				});

		// 清楚数据库主界面未接信息
		ContentValues contentValues = new ContentValues();
		// Sets status to 1 on missed PTT entries that still have status 0. The broadcast then lets
		// other screens drop their missed-call indicator.
		contentValues.put("status", 1);
		CallHistoryDatabase.getInstance(mContext).update("call_history", PttCallHistoryManager.getMissedSelection() + " and status=0", contentValues);
		mContext.sendBroadcast(new Intent("com.ralrebex.sipua_clear_missedcall"));

		ContentValues values=new ContentValues();
		values.put(CallLog.Calls.NEW, 0);
		// Clears the NEW flag only on missed calls in the system CallLog. The second broadcast
		// announces this to the rest of the device.
		resolver.update(CallLog.Calls.CONTENT_URI, values, "type = " + CallLog.Calls.MISSED_TYPE+" and "+CallLog.Calls.NEW+" = 1", null);
		mContext.sendBroadcast(new Intent("com.intent.action.CLEAR_SYSTEM_MISSED_CALL"));

		// Runs the first load. The receiver and observer are already registered in init at this
		// point, so later changes trigger their own reloads.
		new QueryCallRecordTask().execute();
	}

	private void findID() {
		mLoadingLayout = (LinearLayout) mContentView.findViewById(R.id.z106w_loading_layout);
		// The loading layout stays visible until message 0 hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingView = (ImageView) mContentView.findViewById(R.id.z106w_loading_progress);

		mEmptyView = mContentView.findViewById(R.id.emptyView);
		callRecordList = (ListView) mContentView.findViewById(R.id.call_record_list);
	}

	private void init() {
		// 打开loading动画
		LoadingAnimationUtil.startAnim(mContext, mLoadingView);

		// The adapter starts empty; the list rows appear once message 0 calls setData.
		callRecordNumberGroupAdapter = new CallRecordNumberGroupAdapter(mContext);
		callRecordList.setAdapter(callRecordNumberGroupAdapter);


		callRecordReceiver = new CallRecordReceiver();
		IntentFilter filter = new IntentFilter();
		// Each of these three actions causes a full requery of the records.
		filter.addAction("com.intent.action.PTT_DIALED_CALL");
		filter.addAction("com.intent.action.PTT_RECEIVED_CALL");
		filter.addAction("com.ralrebex.sipua_callhistory_changed");
		mContext.registerReceiver(callRecordReceiver, filter);

		resolver = mContext.getContentResolver();
		// This Handler belongs to the main thread, so onChange runs there and can start the
		// AsyncTask from it. Passing false below limits notifications to the CallLog URI itself.
		dialedCallObserver = new SystemDiledCallObserver(new Handler());
		resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, dialedCallObserver);

		callRecordList.requestFocus();//设置还原后焦点
	}

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		LogUtil.makeLog(TAG, " createTabParams()");

		// Stored for use by every other method. It is cast to Activity in getMyFatherAty, so it
		// must be the hosting Activity.
		mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();

		tabParams.setContentViewId(R.layout.call_record);

		// 设置标题
		tabParams.setTitle(context.getResources().getString(R.string.settings_callrecord));

		tabParams.setTitleIcon(context.getResources().getDrawable(
				R.drawable.z106w_system_call_history_selector));
		return tabParams;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {

	}

	@Override
	public void onMenuDown() {
		// Menu entries are built from the selection at the moment the menu opens. The listener
		// then compares the chosen label with the same resource strings, so each label also acts
		// as a command id.
		super.onMenuDown();

		MenuBoxBuilder menuBoxBuilder = new MenuBoxBuilder(mContext);
		menuBoxBuilder.setMenuItems(getMenuItems());
		menuBoxBuilder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {

			@Override
			public void onSelected(final int indexOfItem, String textOfItem) {

				if (mCurrentBean == null) {
					return;
				}

				final String number = mCurrentBean.getNumber();
				if (TextUtils.isEmpty(number)) {
					return;
				}

				// The call number holds comma-separated participants, and their count picks the
				// action. More than two means a group; two means the user plus one peer; one is
				// the peer alone. For example, with user 1001, "1001,1002" gives peer 1002.
				final String[] nums = callRecordNumberBeans.get(selectedPosition).getCallNumber().split(",");

				if (textOfItem.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))) {

					// System calls open CallRecordDetailActivity with the time, type and number.
					// PTT records open PttCallHistroyNumDetailActivity with the whole number
					// string and type -1.
					if (mCurrentBean.getCalltype() == 1) {
						mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time", mCurrentBean.getCallTime()).putExtra("type", mCurrentBean.getType()).putExtra("calltype", mCurrentBean.getCalltype()).putExtra("number", mCurrentBean.getNumber()));
					} else {
						mContext.startActivity(new Intent(mContext, PttCallHistroyNumDetailActivity.class)
								.putExtra("type", -1).putExtra("callNumber", callRecordNumberBeans.get(selectedPosition).getCallNumber()));
					}
				} else if (textOfItem.equals(SipUAApp.getResString(R.string.z106w_delete_call_history))) {
					MessageBoxBuilder messageBoxBuilder = new MessageBoxBuilder(mContext);
					messageBoxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
							.setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
							.setTitle(mContext.getResources().getString(R.string.information))
							.setShowCancelBtn(true)
							.setShowConfirmBtn(true)
							.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

								@Override
								public void onPerform(View v) {
									// Deletion happens only after confirmation, through handler
									// message 1. The handler reads selectedPosition when that
									// message is handled.
									Message m = Message.obtain();
									m.what = 1;
									handler.sendMessage(m);
								}

								@Override
								public void onCancel(View v) {

								}
							}).build().show(StdMessageBoxActivity.class);

				} else if (textOfItem.equals(SipUAApp.getResString(R.string.z106w_delete_all_call_history))) {

					MessageBoxBuilder messageBoxBuilder = new MessageBoxBuilder(mContext);
					messageBoxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
							.setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
							.setTitle(mContext.getResources().getString(R.string.information))
							.setShowCancelBtn(true)
							.setShowConfirmBtn(true)
							.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

								@Override
								public void onPerform(View v) {
									// Message 2 wipes every record after confirmation.
									Message m = Message.obtain();
									m.what = 2;
									handler.sendMessage(m);
								}

								@Override
								public void onCancel(View v) {

								}
							}).build().show(StdMessageBoxActivity.class);
				} else if (textOfItem.equals(SipUAApp.getResString(R.string.add_contact))) {
					Intent intent = new Intent(mContext, CallSaveContactActivity.class);
					// For group rows, the name field is prefilled with the whole comma list
					// instead of the record's name.
					if (nums.length > 2) {
						intent.putExtra("com.ralrebex.extra.EDIT_USER_NAME", callRecordNumberBeans.get(selectedPosition).getCallNumber());
					} else {
						intent.putExtra("com.ralrebex.extra.EDIT_USER_NAME", mCurrentBean.getName());
					}
					intent.putExtra("com.ralrebex.extra.EDIT_USER_PHONENUMBER", mCurrentBean.getNumber());
					intent.putExtra("com.ralrebex.extra.EDIT_USER_PHONETYPE", mCurrentBean.getCalltype());
					mContext.startActivity(intent);

				} else {
					// System calls can only be dialed or sent an SMS through the system services.
					// The remaining branches handle PTT records.
					if (mCurrentBean.getCalltype() == 1) {
						if (textOfItem.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
							SystemCall systemCall = new SystemCall(mCurrentBean.getNumber(), mCurrentBean.getName());
							SystemCallManager.getInstance().call(systemCall, SipUAApp.getAppContext());

						} else if (textOfItem.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {
							MessageInfoBean messageInfoBean = new MessageInfoBean();
							messageInfoBean.setAddress(mCurrentBean.getNumber());
							SystemMessageManager.startWriteNewSystemMsg(mContext, messageInfoBean, 1);

						}
					} else {
						if (nums.length > 2) {
							if (textOfItem.equals(SipUAApp.getResString(R.string.temp_group_call))) {
								ArrayList<String> listnums = new ArrayList<String>();
								// 自己
								listnums.add(Settings.getUserName());

								// The user's own number goes first, then every other participant.
								// For example, user 1001 with "1002,1001,1003" gives [1001, 1002,
								// 1003].
								for (int i = 0; i < nums.length; i++) {
									if (!nums[i].equals(Settings.getUserName())) {
										listnums.add(nums[i]);
									}
								}

								if (listnums.size() == 0) {
									return;
								}

								// 开始语音群组
								TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getResources()
										.getString(R.string.temp_group_call), listnums, true);
							}
						} else {

							String num = null;
							// With two entries, the first one that is not the user's own number is
							// taken. If both are the user's number, num stays null and nothing
							// happens.
							if (nums.length == 2) {
								for (int i = 0; i < nums.length; i++) {
									if (!nums[i].equals(Settings.getUserName())) {
										num = nums[i];
										break;
									}
								}
								if (TextUtils.isEmpty(num)) {
									return;
								}

							} else {
								// A single entry is taken as the peer as it is.
								num = nums[0];
							}

							if (textOfItem.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
								CallUtil.makeAudioCall(mContext, num, null);
							} else if (textOfItem.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {

								IntercomMessageInfoBean intercomMessageInfoBean = new IntercomMessageInfoBean();
								intercomMessageInfoBean.setAddress(num);
								IntercomMessageManger.startWriteNewMsg(mContext, 1, intercomMessageInfoBean);
							} else if (textOfItem.equals(SipUAApp.getResString(R.string.z106w_videoCall))) {
								CallUtil.makeVideoCall(mContext, num, null, 1);
							} else if (textOfItem.equals(SipUAApp.getResString(R.string.temp_group_call))) {
								ArrayList<String> listnums = new ArrayList<String>();
								// 自己
								listnums.add(Settings.getUserName());

								for (int i = 0; i < nums.length; i++) {
									if (!nums[i].equals(Settings.getUserName())) {
										listnums.add(nums[i]);
									}
								}

								if (listnums.size() == 0) {
									return;
								}

								// 开始语音群组
								TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getResources()
										.getString(R.string.temp_group_call), listnums, true);
							}
						}
					}
				}
			}
		});
		menuBoxBuilder.build().show(StdMenuBoxActivity.class);
	}

	/**
	 * 返回承载此页面的Activity
	 * 
	 * @return
	 */
	public Activity getMyFatherAty() {
		// This cast relies on the context given to createTabParams being an Activity.
		return (Activity) mContext;
	}

	@Override
	public void onCallDown() {
		super.onCallDown();

		if (mCurrentBean == null) {
			return;
		}

		final String number = mCurrentBean.getNumber();
		if (TextUtils.isEmpty(number)) {
			return;
		}

		String num = null;
		// Split the same way as in the menu. This relies on selectedPosition still pointing at the
		// row behind mCurrentBean.
		final String[] nums = callRecordNumberBeans.get(selectedPosition).getCallNumber().split(",");

		// A system call is placed through SystemCallManager, and then the host Activity is closed.
		if (mCurrentBean.getCalltype() == 1) {
			SystemCall systemCall = new SystemCall(mCurrentBean.getNumber(), mCurrentBean.getName());
			SystemCallManager.getInstance().call(systemCall, SipUAApp.getAppContext());
			getMyFatherAty().finish();

		} else if (mCurrentBean.getCalltype() == 2 && nums.length > 2) {
		} else {// 单呼
			// This loop has no break, so it keeps the last entry that is not the user's own
			// number. For "1001,1002,1003" with user 1001, it dials 1003. Group rows with calltype
			// 2 and more than two numbers take the empty branch above and place no call.
			for (int i = 0; i < nums.length; i++) {
				if (!nums[i].equals(Settings.getUserName())) {
					num = nums[i];
				}
			}

			if (TextUtils.isEmpty(num)) {
				return;
			}

			CallUtil.makeAudioCall(mContext, num, mCurrentBean.getName());
			getMyFatherAty().finish();
		}

	}

	/**
	 * 处理PTT按下事件，对非系统电话记录发起临时组呼
	 */
	@Override
	public boolean onPttDown() {
		// With no selection, the press is recorded and false is returned so the key is passed on.
		if (mCurrentBean == null) {
			mHasPttDown = true;
			return false;
		}
		mHasPttDown = false;

		if (mCurrentBean == null) {
			return true;
		}

		final String number = mCurrentBean.getNumber();
		if (TextUtils.isEmpty(number)) {
			return true;
		}

		// Any non-system record starts a temporary group call built from mCurrentBean's number
		// string, not from the row's call number. The user's own number is placed first.
		if (mCurrentBean.getCalltype() != 1) {
			ArrayList<String> listnums = new ArrayList<String>();
			// 自己
			listnums.add(Settings.getUserName());

			String[] nums = mCurrentBean.getNumber().split(",");
			for (int i = 0; i < nums.length; i++) {
				if (!nums[i].equals(Settings.getUserName())) {
					listnums.add(nums[i]);
				}
			}

			// 开始语音群组
			TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getResources().getString(R.string.temp_group_call), listnums, true);

			getMyFatherAty().finish();
		} else {
			// System calls cannot be answered by PTT. The press is recorded as unhandled and
			// passed on.
			mHasPttDown = true;
			return false;
		}

		return true;
	}

	/**
	 * 子类可以重写此方法，对PTTUP事件进行处理
	 * 
	 * @return 返回true说明已经进行了处理
	 */
	@Override
	public boolean onPttUp() {
		// Returns true (consumed) when the matching down press was handled here. It returns false
		// when onPttDown declined the press, so the release is passed on too.
		if (!mHasPttDown) {
			mHasPttDown = false;

			return true;
		}

		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

	}

	@Override
	public void onConfrimDown() {
		if (mCurrentBean == null) {
			return;
		}

		String number = mCurrentBean.getNumber();

		if (TextUtils.isEmpty(number)) {
			return;
		}
	
		// Picks the same detail screen as the menu's details entry, using the same extras.
		if (mCurrentBean.getCalltype() == 1) {// 系统电话
			mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time", mCurrentBean.getCallTime()).putExtra("type", mCurrentBean.getType()).putExtra("calltype", mCurrentBean.getCalltype()).putExtra("number", mCurrentBean.getNumber()));
		} else {
			mContext.startActivity(new Intent(mContext, PttCallHistroyNumDetailActivity.class)
					.putExtra("type", -1).putExtra("callNumber", callRecordNumberBeans.get(selectedPosition).getCallNumber()));
		}
		
	}

	public String[] getMenuItems() {
		List<String> menuItems = new ArrayList<String>();

		// A single placeholder entry is shown when the list is empty or nothing is selected.
		if (callRecordNumberBeans == null || callRecordNumberBeans.size() <= 0 || mCurrentBean == null) {
			menuItems.add(SipUAApp.getResString(R.string.none_speaker));
		} else {
			menuItems.add(SipUAApp.getResString(R.string.add_contact));
			menuItems.add(SipUAApp.getResString(R.string.phototransfer_history_see_details));
			// The participant count picks the entries: system calls get voice and SMS, calltype 2
			// groups of more than two get only the group call, and the rest get single-call
			// options.
			final String[] nums = callRecordNumberBeans.get(selectedPosition).getCallNumber().split(",");
			if (mCurrentBean.getCalltype() == 1) {// 系统电话
				menuItems.add(SipUAApp.getResString(R.string.z106w_voiceCall));
				menuItems.add(SipUAApp.getResString(R.string.z106w_sendMsg));
			} else if (mCurrentBean.getCalltype() == 2 && nums.length > 2) {
				menuItems.add(SipUAApp.getResString(R.string.temp_group_call));
			} else {
				// Voice and video entries appear only when the device config flags enable them.
				if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
					menuItems.add(SipUAApp.getResString(R.string.z106w_voiceCall));
				}

				if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					menuItems.add(SipUAApp.getResString(R.string.z106w_videoCall));
				}

				menuItems.add(SipUAApp.getResString(R.string.z106w_sendMsg));
				menuItems.add(SipUAApp.getResString(R.string.temp_group_call));
			}
			// Both delete entries follow every non-empty menu.
			menuItems.add(SipUAApp.getResString(R.string.z106w_delete_call_history));
			menuItems.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));
		}

		// A pre-sized array lets toArray fill it directly.
		String[] result = new String[menuItems.size()];
		result = menuItems.toArray(result);
		return result;
	}

	// 处理获取到数据
	private Handler handler = new Handler() {
		// Message 0 applies query results, message 1 deletes the selected row, and message 2
		// deletes everything. Each one refreshes the adapter from callRecordNumberBeans and both
		// name maps.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// 隐藏loading状态
					mLoadingLayout.setVisibility(View.GONE);
					// 停止动画
					mLoadingView.clearAnimation();
					// 将空布局显示
					mEmptyView.setVisibility(View.VISIBLE);
					// The empty view is attached only after loading ends, so it cannot appear
					// while records are still being read.
					callRecordList.setEmptyView(mEmptyView);

					callRecordNumberBeans = (List<CallRecordNumberBean>) msg.obj;
					callRecordNumberGroupAdapter.setData(callRecordNumberBeans, systemcontacts, resultMap);

					callRecordNumberGroupAdapter.notifyDataSetChanged();

					if (null == callRecordNumberBeans || callRecordNumberBeans.size() <= 0) {
						mCurrentBean = null;
					} else {
						callRecordList.requestFocus();
						// The selection is restored from the list's highlighted row. An index past
						// the end is clamped to the last row; for example, 7 with 5 rows gives row
						// 4. An index of -1 clears the selection.
						int selectedIndex = callRecordList.getSelectedItemPosition();
						if (selectedIndex != -1) {
							if (selectedIndex < callRecordNumberBeans.size()) {
								CallRecordNumberBean bean = callRecordNumberBeans
										.get(selectedIndex);
								mCurrentBean = bean.getCallRecordBean();
							} else {
								mCurrentBean = callRecordNumberBeans.get(callRecordNumberBeans.size() - 1).getCallRecordBean();
							}
						} else {
							mCurrentBean = null;
						}
					}

					break;
				case 1:
					// Captured once so both branches use the same index.
					int position = selectedPosition;

					if (mCurrentBean.getCalltype() == 1) {// 系统电话
						if (callRecordNumberBeans != null && position < callRecordNumberBeans.size()
								&& position >= 0 && callRecordNumberBeans.size() != 0) {

							// A system record is removed by its row id, using a selection such as
							// "_id=42".
							String calltType = "_id=" + mCurrentBean.getId();

							PttCallRecordManager.deleteSysCallRecord(mContext, calltType);

							// 更新数据集合
							callRecordNumberBeans.remove(position);

							if (callRecordNumberGroupAdapter != null) {
								callRecordNumberGroupAdapter.setData(callRecordNumberBeans, systemcontacts, resultMap);
								callRecordNumberGroupAdapter.notifyDataSetChanged();
							}
						}
					} else {
						if (callRecordNumberBeans != null && position < callRecordNumberBeans.size()
								&& position >= 0 && callRecordNumberBeans.size() != 0) {
							CallRecordNumberBean bean = callRecordNumberBeans.get(position);
							String callNumber = bean.getCallNumber();

							// PTT history is removed by the whole number string, which covers
							// every record grouped under that row.
							PttCallHistoryManager.deleteCallHistroyNumber(mContext, callNumber);

							// 更新数据集合
							callRecordNumberBeans.remove(position);

							if (callRecordNumberGroupAdapter != null) {
								callRecordNumberGroupAdapter.setData(callRecordNumberBeans, systemcontacts, resultMap);
								callRecordNumberGroupAdapter.notifyDataSetChanged();
							}
						}
					}
					// The selection is reset after a delete, so the user has to pick a row again.
					mCurrentBean = null;
					selectedPosition = -1;

					break;
				case 2:
					// 清除全部
					PttCallRecordManager.deleteAllCallRecord(mContext);

					callRecordNumberBeans = new ArrayList<CallRecordNumberBean>();
					callRecordNumberGroupAdapter.setData(callRecordNumberBeans, systemcontacts, resultMap);
					callRecordNumberGroupAdapter.notifyDataSetChanged();
					mCurrentBean = null;
					selectedPosition = -1;

					break;
				default:
					break;
			}
		};
	};

	/**
	 * Reads contacts, group members and records off the UI thread, then hands all three to the
	 * handler together.
	 */
	private class QueryCallRecordTask extends AsyncTask<Void, Void, List<CallRecordNumberBean>> {

		private HashMap<String, String> contacts;

		private HashMap<String, String> members;

		@Override
		protected List<CallRecordNumberBean> doInBackground(Void... params) {

			// Both maps are kept in the task and copied to the outer fields on the UI thread
			// together with the list.
			contacts = SystemContactService.getContactMap(mContext);
			// Keeps results in task fields until onPostExecute, so the outer maps change only on
			// the UI thread.
			members = getMembersInfoFromDB();

			return PttCallRecordManager.queryCallHistroy(mContext);
		}

		@Override
		protected void onPostExecute(List<CallRecordNumberBean> result) {
			super.onPostExecute(result);
			// Results are applied as message 0, which hides the loading view and refreshes the
			// list.
			systemcontacts = contacts;
			resultMap = members;
			// handleMessage is called directly, so message 0 runs synchronously inside
			// onPostExecute instead of being queued.
			handler.handleMessage(handler.obtainMessage(0, result));
		}

	}

	/**
	 * 从底层数据库中获取到所有成员的信息 然后添加到Map集合中 key值为number value 为 name
	 * 
	 */
	private HashMap<String, String> getMembersInfoFromDB() {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		// Only the first entry matching the user's own number is removed, because of the break. If
		// a number appears more than once, the later name overwrites the earlier one.
		List<GroupInfoItem> memberList = DataBaseService.getInstance().getAllMembersShowflag();

		// 找到自己要删除
		GroupInfoItem tempItem = null;
		for (GroupInfoItem item : memberList) {

			if (Settings.getUserName().equals(item.getGrp_uNumber())) {
				tempItem = item;
				break;
			}
		}

		if (tempItem != null) {
			memberList.remove(tempItem);
		}

		for (GroupInfoItem grpItem : memberList) {
			resultMap.put(grpItem.getGrp_uNumber(), grpItem.getGrp_uName());
		}
		return resultMap;
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		super.onContentLayoutResume(tabLayout);
		// Focus is restored to the list only after the views exist.
		if (callRecordList != null) {
			callRecordList.requestFocus();
		}
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		super.onContentLayoutDestory(tabLayout);
		// Undoes the two registrations made in init.
		mContext.unregisterReceiver(callRecordReceiver);
		resolver.unregisterContentObserver(dialedCallObserver);
	}

	private class CallRecordReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Matching ignores case. Each matching broadcast starts a new, independent query task.
			if (action != null && (action.equalsIgnoreCase("com.intent.action.PTT_DIALED_CALL") || 
					action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed") || 
					action.equalsIgnoreCase("com.intent.action.PTT_RECEIVED_CALL"))) {
				new QueryCallRecordTask().execute();
			}
		}

	}

	/**
	 * 系统监听已呼号码有改变
	 * 
	 */
	private class SystemDiledCallObserver extends ContentObserver {

		public SystemDiledCallObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any CallLog change reloads the whole list, not just the changed rows.
			new QueryCallRecordTask().execute();
		}
	}
}
