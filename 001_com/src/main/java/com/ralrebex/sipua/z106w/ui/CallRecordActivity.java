/*
 * Shows one list of call records, where calltype 1 marks a system call log entry and any other
 * calltype an intercom entry from the call_history table, and lets the user act on the selected
 * row. Loading runs in QueryCallRecordTask, which fills the contact map and passes the list to
 * handler message 0. The same handler applies deletions as messages 1 and 2. A broadcast receiver
 * and a CallLog content observer start new loads when records change. Row clicks, focus changes
 * and each load keep selectedPosition and mCurrentBean in step, and the menu, call, PTT and
 * confirm key handlers act on mCurrentBean.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.CallRecordAdapter;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.service.PttCallRecordManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class CallRecordActivity extends BasicActivity {
	/** 通话记录数据列表展示 */
	private ListView callRecordList;
	/**
	 * Each load replaces this list as a whole, and deletions edit it in place; selectedPosition is
	 * an index into it.
	 */
	private List<CallRecordBean> callRecordBeans;
	private CallRecordAdapter callRecordAdapter;

	private View mEmptyView;
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;

	/** 选中的position */
	private int selectedPosition = -1;
	/** 当前item的值 */
	private CallRecordBean mCurrentBean;

	/** 接收外部传入的通话记录的更改 */
	private CallRecordReceiver callRecordReceiver;
	/**
	 * Set from the finished task's background contact lookup just before message 0 is applied, so
	 * the adapter always receives a list and a contact map from the same load.
	 */
	private HashMap<String, String> systemcontacts;

	private Context mContext;

	/**
	 * Assigned in init; onActivityCreate then uses it to clear system missed-call flags, so init
	 * must run before that update.
	 */
	private ContentResolver resolver;

	private SystemDiledCallObserver dialedCallObserver;

	/**
	 * Created with no Looper argument while the activity is constructed, so its messages run on
	 * the main thread. Message 0 applies a loaded list, 1 deletes the selected record and 2
	 * deletes all records.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hides the loading spinner, then takes the selection from the ListView's own selected
			// row, because the new list may differ from the old one in length.
			case 0:
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				mEmptyView.setVisibility(View.VISIBLE);
				callRecordList.setEmptyView(mEmptyView);

				// msg.obj is the task's result list, passed unchanged; a null result reaches the
				// adapter and the checks below leave mCurrentBean null.
				callRecordBeans = (List<CallRecordBean>) msg.obj;
				callRecordAdapter.setData(callRecordBeans, systemcontacts);
				callRecordAdapter.notifyDataSetChanged();

				if (callRecordBeans != null && callRecordBeans.size() > 0) {
					// 有数据时，按列表当前选中位置更新当前条目
					callRecordList.requestFocus();
					selectedPosition = callRecordList.getSelectedItemPosition();
					if (selectedPosition != ListView.INVALID_POSITION) {
						// Clamps a selection that lies past the end of a shorter reloaded list,
						// e.g. selected row 7 with 5 new records gives selectedPosition 4 and the
						// last record.
						if (selectedPosition >= callRecordBeans.size()) {
							selectedPosition = callRecordBeans.size() - 1;
							mCurrentBean = callRecordBeans.get(callRecordBeans.size() - 1);
						} else {
							mCurrentBean = callRecordBeans.get(selectedPosition);
						}
					} else {
						mCurrentBean = null;
					}
				} else {
					mCurrentBean = null;
				}
				break;
			// Only sent after the delete confirmation, which is offered only while mCurrentBean is
			// non-null; the record is removed from its source store by its _id.
			case 1:// 删除某个通话记录
				int position = selectedPosition;
				String where = "_id=" + mCurrentBean.getId();
				// calltype 1 rows belong to the system call log, every other calltype to the
				// intercom call_history table.
				if (mCurrentBean.getCalltype() != 1) {
					// 删除对讲通话记录
					CallHistoryDatabase.getInstance(mContext).delete("call_history", where);
				} else {
					// 删除系统通话记录
					PttCallRecordManager.deleteSysCallRecord(mContext, where);
				}
				// Edits the in-memory list instead of reloading it; deleting index 2 of 3 leaves 2
				// rows and moves the selection to 1, and deleting the only row gives -1 and a null
				// mCurrentBean.
				callRecordBeans.remove(position);
				if (position >= callRecordBeans.size()) {
					selectedPosition = callRecordBeans.size() - 1;
				}
				mCurrentBean = selectedPosition >= 0 ? callRecordBeans.get(selectedPosition) : null;
				if (callRecordAdapter != null) {
					callRecordAdapter.setData(callRecordBeans, systemcontacts);
					callRecordAdapter.notifyDataSetChanged();
				}
				break;
			case 2:// 删除所有通话记录
				// Clears both stores through the manager, then resets the list and the selection
				// to empty without waiting for a reload.
				PttCallRecordManager.deleteAllCallRecord(mContext);
				callRecordBeans = new ArrayList<CallRecordBean>();
				mCurrentBean = null;
				selectedPosition = ListView.INVALID_POSITION;
				callRecordAdapter.setData(callRecordBeans, systemcontacts);
				callRecordAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Records whether the last PTT press was passed to the base class, so onPttUp forwards only
	 * the matching release.
	 */
	private boolean mHasPttDown = false;

	@SuppressLint("MissingPermission")
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		// findID must run before init, because init uses the views that findID looks up.
		setContentView(R.layout.call_record);

		mContext = CallRecordActivity.this;
		findID();
		init();

		// ListView item选中切换和position切换的事件监听
		callRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Child views are indexed from the first visible row, e.g. first visible position
				// 10 and selected position 12 give child 2; the old highlight is cleared only if
				// that row is still on screen.
				int visibleChildCount = parent.getChildCount();
				int positon = parent.getFirstVisiblePosition();
				if (selectedPosition != ListView.INVALID_POSITION) {
					if ((selectedPosition - positon) >= 0 && (selectedPosition - positon) < visibleChildCount) {
						(parent.getChildAt(selectedPosition - positon)).setSelected(false);
					}
				}
				(parent.getChildAt((position - positon))).setSelected(true);
				selectedPosition = position;
				mCurrentBean = callRecordBeans.get(position);
				// A click both selects the row and opens its detail screen.
				onConfrimDown();
			}
		});
		// Keeps the selection in step with focus moves made by key navigation, which do not fire
		// click events.
		callRecordList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				mCurrentBean = callRecordBeans.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedPosition = ListView.INVALID_POSITION;
				mCurrentBean = null;
			}
		});

		// 清除PTT未接来电的消息数量
		ContentValues _value = new ContentValues();
		_value.put("status", 1);
		CallHistoryDatabase.getInstance(mContext).update("call_history", PttCallHistoryManager.getMissedSelection() + " and status=0", _value);
		mContext.sendBroadcast(new Intent("com.ralrebex.sipua_clear_missedcall"));

		// Marks system missed calls as no longer new; because the observer is already registered,
		// this change can trigger one more reload.
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NEW, 0);
		resolver.update(CallLog.Calls.CONTENT_URI, values, CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE + " and " + CallLog.Calls.NEW + " = 1", null);
		mContext.sendBroadcast(new Intent("com.intent.action.CLEAR_SYSTEM_MISSED_CALL"));

		// 开启异步后台任务
		new QueryCallRecordTask().execute();
	}

	/**
	 * Starts the loading animation, attaches an empty adapter, and registers the receiver and
	 * observer that onActivityDestroy unregisters.
	 */
	private void init() {
		// 初始化加载动画
		LoadingAnimationUtil.startAnim(mContext, mLoadingView);

		// 初始化通话记录列表
		callRecordAdapter = new CallRecordAdapter(mContext);
		callRecordList.setAdapter(callRecordAdapter);
		// 注册广播
		callRecordReceiver = new CallRecordReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.intent.action.PTT_DIALED_CALL");
		filter.addAction("com.intent.action.PTT_RECEIVED_CALL");
		filter.addAction("com.ralrebex.sipua_callhistory_changed");
		registerReceiver(callRecordReceiver, filter);

		resolver = mContext.getContentResolver();
		// The observer gets a main-thread Handler, so onChange runs there and starts its AsyncTask
		// from that thread.
		dialedCallObserver = new SystemDiledCallObserver(new Handler());
		// notifyForDescendants is false, so only notifications for the CallLog URI itself reach
		// this observer.
		resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, dialedCallObserver);

		callRecordList.requestFocus();
	}

	private void findID() {
		setBasicTitle(getResources().getString(R.string.settings_callrecord));
		mLoadingLayout = (LinearLayout) findViewById(R.id.z106w_loading_layout);
		// The loading layout is shown until message 0 hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingView = (ImageView) findViewById(R.id.z106w_loading_progress);
		mEmptyView = findViewById(R.id.emptyView);
		callRecordList = (ListView) findViewById(R.id.call_record_list);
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
		// 获取焦点
		if (callRecordList != null) {
			callRecordList.requestFocus();
		}
	}

	@Override
	public void onActivityDestroy() {
		// 注销广播
		mContext.unregisterReceiver(callRecordReceiver);
		resolver.unregisterContentObserver(dialedCallObserver);
	}

	@Override
	public int getContentViewId() {
		// The layout is set directly by setContentView in onActivityCreate.
		return 0;
	}

	/**
	 * Each trigger starts a new task; when several overlap, whichever finishes last decides the
	 * list that is shown.
	 */
	private class QueryCallRecordTask extends AsyncTask<Void, Void, List<CallRecordBean>> {

		private HashMap<String, String> contacts;

		@Override
		protected List<CallRecordBean> doInBackground(Void... params) {
			// 异步加载系统联系人
			contacts = SystemContactService.getContactMap(mContext);
			return PttCallRecordManager.queryPttCallHistroyByType(mContext);
		}

		@Override
		protected void onPostExecute(List<CallRecordBean> result) {
			super.onPostExecute(result);
			// Results are applied as message 0 together with their contact map, so every list and
			// adapter update happens in one place on the UI thread.
			systemcontacts = contacts;
			handler.handleMessage(handler.obtainMessage(0, result));
		}
	}

	/** 根据广播处理对讲历史记录:动态 */
	private class CallRecordReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// Actions are compared without regard to case, and any of the three registered
				// actions triggers a full reload.
				if (action.equalsIgnoreCase("com.intent.action.PTT_DIALED_CALL") || action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")
						|| action.equalsIgnoreCase("com.intent.action.PTT_RECEIVED_CALL")) {
					new QueryCallRecordTask().execute();
				}
			}
		}
	}

	/** 根据主动变化作出响应，动态获取通话记录 */
	private class SystemDiledCallObserver extends ContentObserver {
		public SystemDiledCallObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 开启异步后台任务
			new QueryCallRecordTask().execute();
		}
	}

	/** 选项菜单的选中回调 */
	@Override
	protected boolean onMenuDown() {
		MenuBoxBuilder _builder = new MenuBoxBuilder(mContext);
		_builder.setMenuItems(getMenuItems());
		_builder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
			@Override
			public void onSelected(int index, String name) {
				// Every menu action needs a selected row with a non-empty number; the number field
				// is a comma-separated list of participants.
				if (mCurrentBean != null) {
					String number = mCurrentBean.getNumber();
					if (TextUtils.isEmpty(number)) {
						return;
					}
					String[] nums = mCurrentBean.getNumber().split(",");
					// Actions are matched by their displayed label, so these strings must match
					// what getMenuItems adds.
					if (name.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))) {
						// 查看详情
						mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time", mCurrentBean.getCallTime())
								.putExtra("type", mCurrentBean.getType()).putExtra("calltype", mCurrentBean.getCalltype()).putExtra("number", mCurrentBean.getNumber()));
						return;
					} else if (name.equals(SipUAApp.getResString(R.string.z106w_delete_call_history))) {
						// 删除某个通话记录
						MessageBoxBuilder _builder = new MessageBoxBuilder(mContext);
						_builder.setLevel(MessageBoxBuilder.Level.INFO).setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
								.setTitle(mContext.getResources().getString(R.string.information)).setShowCancelBtn(true).setShowConfirmBtn(true)
								.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
									@Override
									public void onCancel(View v) {
									}

									@Override
									public void onPerform(View v) {
										// 删除操作
										Message msg = Message.obtain();
										msg.what = 1;
										handler.sendMessage(msg);
									}
								}).build().show(StdMessageBoxActivity.class);
						return;
					} else if (name.equals(SipUAApp.getResString(R.string.z106w_delete_all_call_history))) {
						MessageBoxBuilder _builder = new MessageBoxBuilder(mContext);
						_builder.setLevel(MessageBoxBuilder.Level.INFO).setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
								.setTitle(mContext.getResources().getString(R.string.information)).setShowCancelBtn(true).setShowConfirmBtn(true)
								.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
									@Override
									public void onCancel(View v) {
									}

									@Override
									public void onPerform(View v) {
										// 删除操作
										Message msg = Message.obtain();
										msg.what = 2;
										handler.sendMessage(msg);
									}
								}).build().show(StdMessageBoxActivity.class);

						return;
					} else if (name.equals(SipUAApp.getResString(R.string.add_contact))) {// 新增联系人
						Intent intent = new Intent(mContext, CallSaveContactActivity.class);
						intent.putExtra("com.ralrebex.extra.EDIT_USER_NAME", mCurrentBean.getName());
						intent.putExtra("com.ralrebex.extra.EDIT_USER_PHONENUMBER", mCurrentBean.getNumber());
						intent.putExtra("com.ralrebex.extra.EDIT_USER_PHONETYPE", mCurrentBean.getCalltype());
						startActivityForResult(intent, 1);
						return;
					}
					// Call and message actions depend on the record's source: system records use
					// the system dialer and SMS, and intercom records use the intercom calls.
					if (mCurrentBean.getCalltype() == 1) {
						// 系统通话记录
						if (name.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
							SystemCall call = new SystemCall(mCurrentBean.getNumber(), mCurrentBean.getName());
							SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
						} else if (name.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {
							MessageInfoBean mib = new MessageInfoBean();
							mib.setAddress(mCurrentBean.getNumber());
							// 编写新的系统短信
							SystemMessageManager.startWriteNewSystemMsg(mContext, mib, 1);
						}
					} else {
						// 对讲记录
						if (nums.length > 2) {
							// 多人组呼记录
							if (name.equals(SipUAApp.getResString(R.string.temp_group_call))) {
								// 发起临时组呼
								ArrayList<String> listnums = new ArrayList<String>();
								// The participant list always starts with the own user name,
								// followed by every other number in record order.
								listnums.add(Settings.getUserName());
								for (int i = 0; i < nums.length; i++) {
									if (!nums[i].equals(Settings.getUserName())) {
										listnums.add(nums[i]);
									}
								}
								if (listnums.size() != 0) {
									TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getResources().getString(R.string.temp_group_call), listnums, true);
								}
							}
						} else {
							// 单人通话记录
							String num = null;
							// With two numbers, one is taken to be the own user and the other is
							// dialed, e.g. "1001,1002" with own name 1001 gives 1002; if both
							// match the own name, the action stops.
							if (nums.length == 2) {
								// 号码中有自己
								for (int i = 0; i < nums.length; i++) {
									if (!nums[i].equals(Settings.getUserName())) {
										num = nums[i];
										break;
									}
								}
								if (TextUtils.isEmpty(num)) {
									// 号码中没有对方
									return;
								}
							} else {
								// A single number is used as it is, even if it is the own user
								// name.
								num = nums[0];
							}
							if (name.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
								// 语音呼叫
								CallUtil.makeAudioCall(mContext, num, null);
							} else if (name.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {
								// 点对点消息
								IntercomMessageInfoBean _mb = new IntercomMessageInfoBean();
								_mb.setAddress(num);
								IntercomMessageManger.startWriteNewMsg(mContext, 1/** 短信 */
								, _mb);
							} else if (name.equals(SipUAApp.getResString(R.string.z106w_videoCall))) {
								CallUtil.makeVideoCall(mContext, num, null, 1);
							} else if (name.equals(SipUAApp.getResString(R.string.temp_group_call))) {
								// 发起临时组呼
								ArrayList<String> listnums = new ArrayList<String>();
								listnums.add(Settings.getUserName());
								for (int i = 0; i < nums.length; i++) {
									if (!nums[i].equals(Settings.getUserName())) {
										listnums.add(nums[i]);
									}
								}
								if (listnums.size() != 0) {
									TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getResources().getString(R.string.temp_group_call), listnums, true);
								}
							}
						}
					}
				}
			}
		});
		_builder.build().show(StdMenuBoxActivity.class);
		return super.onMenuDown();
	}

	/** 呼叫键的回调，允许为null */
	@Override
	protected boolean onCallDown() {
		// Without a selected row or a number, the key goes straight to the base class.
		if (mCurrentBean == null || TextUtils.isEmpty(mCurrentBean.getNumber())) {
			return super.onCallDown();
		}
		String[] nums = mCurrentBean.getNumber().split(",");
		if (mCurrentBean.getCalltype() == 1) {
			// 系统电话直接呼叫
			SystemCall call = new SystemCall(mCurrentBean.getNumber(), mCurrentBean.getName());
			SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
			finish();
		} else if (mCurrentBean.getCalltype() != 2 || nums.length <= 2) {
			// 非多人组呼记录：呼叫对方号码
			String num = null;
			for (int i = 0; i < nums.length; i++) {
				if (!nums[i].equals(Settings.getUserName())) {
					num = nums[i];
				}
			}
			if (TextUtils.isEmpty(num)) {
				return super.onCallDown();
			}
			// 发起语音通话
			CallUtil.makeAudioCall(mContext, num, mCurrentBean.getName());
			finish();
		}
		return super.onCallDown();
	}

	/** PTT键按下的回调，允许为null */
	@Override
	protected void onPttDown(int keycode) {
		// 当列表没有选中条目时，直接处理PTT的逻辑
		if (mCurrentBean == null) {
			mHasPttDown = true;
			super.onPttDown(keycode);
			return;
		}
		mHasPttDown = false;
		// A selected row with an empty number consumes the press; mHasPttDown stays false, so the
		// release is swallowed as well.
		if (mCurrentBean == null || TextUtils.isEmpty(mCurrentBean.getNumber())) {
			return;
		}
		// Any intercom record, including a single-party one, becomes a temporary group call with
		// the own user first, and the activity then closes.
		if (mCurrentBean != null && !TextUtils.isEmpty(mCurrentBean.getNumber()) && mCurrentBean.getCalltype() != 1) {
			// 对讲记录
			ArrayList<String> listnums = new ArrayList<String>();
			listnums.add(Settings.getUserName());
			String[] nums = mCurrentBean.getNumber().split(",");
			for (int i = 0; i < nums.length; i++) {
				if (!nums[i].equals(Settings.getUserName())) {
					listnums.add(nums[i]);
				}
			}
			TempGroupCallUtil.makeTempGroupCall(mContext, getResources().getString(R.string.temp_group_call), listnums, true);
			finish();
		} else if (mCurrentBean != null && !TextUtils.isEmpty(mCurrentBean.getNumber()) && mCurrentBean.getCalltype() == 1) {
			// 系统通话记录
			mHasPttDown = true;
			super.onPttDown(keycode);
			return;
		}
		return;
	}

	@Override
	protected void onPttUp(int keyCode) {
		// Forwards the release only when the press was forwarded, then resets the flag for the
		// next press.
		if (mHasPttDown) {
			super.onPttUp(keyCode);
		}
		mHasPttDown = false;
	}

	/**
	 * Returns false on every path, also after the detail screen has been opened.
	 */
	@Override
	public boolean onConfrimDown() {
		// 查看详情
		if (mCurrentBean != null) {
			String number = mCurrentBean.getNumber();
			if (TextUtils.isEmpty(number)) {
				return false;
			}
			mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time", mCurrentBean.getCallTime())
					.putExtra("type", mCurrentBean.getType()).putExtra("calltype", mCurrentBean.getCalltype()).putExtra("number", mCurrentBean.getNumber()));
		}
		return false;
	}

	/**
	 * Builds the menu labels in display order. Without records or a selection, the menu holds one
	 * placeholder item, which onSelected ignores because mCurrentBean is null.
	 */
	public String[] getMenuItems() {
		List<String> states = new ArrayList<String>();
		if (callRecordBeans != null && callRecordBeans.size() > 0 && mCurrentBean != null) {
			// 选中了某条item
			states.add(SipUAApp.getResString(R.string.add_contact));
			states.add(SipUAApp.getResString(R.string.phototransfer_history_see_details));
			// The number is split here without an empty check, unlike the key handlers.
			String[] nums = mCurrentBean.getNumber().split(",");
			if (mCurrentBean.getCalltype() == 1) {
				// 显示系统通话记录
				states.add(SipUAApp.getResString(R.string.z106w_voiceCall));
				states.add(SipUAApp.getResString(R.string.z106w_sendMsg));
			} else if (mCurrentBean.getCalltype() == 2 && nums.length > 2) {
				// 多人组呼
				states.add(SipUAApp.getResString(R.string.temp_group_call));
			} else {
				// Voice and video items appear only when the device configuration flags allow
				// them; messaging and group call are always offered for these records.
				if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
					states.add(SipUAApp.getResString(R.string.z106w_voiceCall));
				}
				if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					states.add(SipUAApp.getResString(R.string.z106w_videoCall));
				}
				states.add(SipUAApp.getResString(R.string.z106w_sendMsg));
				states.add(SipUAApp.getResString(R.string.temp_group_call));
			}
			// Both delete items are added for every selected record, whatever its source.
			states.add(SipUAApp.getResString(R.string.z106w_delete_call_history));
			states.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));
		} else {
			// 没有数据或未选中条目的时候
			states.add(SipUAApp.getResString(R.string.none_speaker));
		}
		return states.toArray(new String[states.size()]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
