/*
 * Shows one tab of call history records queried by type 3 under the missed-call title, and lets
 * the keys and a menu act on the chosen record. Creating the tab marks unread missed records as
 * read, broadcasts the change, registers a receiver and starts a background query. That query and
 * each matching broadcast post a fresh list to the handler, which swaps it into the adapter.
 * selectedPosition, moved by clicks and key selection, decides which record the call, PTT, confirm
 * and menu handlers use. Deletes go through a confirm dialog and then a handler message, so they
 * act on the list shown when the dialog is confirmed.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.activity.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.common.ui.activity.TabContentLayout;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.CallHistoryDataAdapter;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as a tab handler rather than an Activity. mContext is set by createTabParams and by
 * onContentLayoutCreate, and it is the host used for receivers, dialogs and starting activities.
 */
public class PttCallHistroyMissedCallActivity extends DefaultTabLayoutLifecycleHandler implements
		MenuBoxBuilder.OnMenuItemSelectedListener {
	private static final String TAG = "PttCallHistroyMissedCallActivity";
	private Context mContext;
	private CallHistoryDataAdapter callHistoryDataAdapter;
	private ListView callHistroyListView;
	/**
	 * Holds the records currently shown. Each query result and delete-all replace it, and a single
	 * delete trims it in place. Indexes into it come from list positions, so it must stay the same
	 * list the adapter was given.
	 */
	private List<CallHistoryBean> callHistoryBeans;
	/**
	 * Contact map handed to the adapter with the records. It is filled on the query task's
	 * background thread before the result is posted.
	 */
	private HashMap<String, String> systemcontacts;
	/**
	 * Set when PTT is pressed with no records to act on, so that the matching release reports
	 * false once (see onPttUp).
	 */
	private boolean mHasPttDown = false;
	private CallRecordReceiver mCallRecordReceiver;
	private IntentFilter mFilter;
	private View mEmptyView;
	
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;
	/**
	 * Position of the row last clicked or key-selected, or -1 when there is none. After a reload
	 * it may point past the end, so readers clamp or range-check it.
	 */
	private int selectedPosition = -1;
	/**
	 * Messages: 0 shows a query result, 1 deletes the row of the record in obj, 2 deletes every shown
	 * row, and 3 does nothing. Every message ends by moving focus back to the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This is a query result. The list gets its empty view only here, after loading ends,
			// and the spinner is stopped.
			case 0:
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				mEmptyView.setVisibility(View.VISIBLE);
				callHistroyListView.setEmptyView(mEmptyView);
				// The posted list replaces callHistoryBeans outright. selectedPosition is not
				// reset, so it may now exceed the new size.
				callHistoryBeans = (List<CallHistoryBean>) msg.obj;
				callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
				callHistoryDataAdapter.notifyDataSetChanged();
				break;
			case 1:
				synchronized (msg) {
					CallHistoryBean target = (CallHistoryBean) msg.obj;
					int curIndex = -1;
					// The record was captured when the confirm dialog opened. The list may have
					// been reloaded since then, so its row is found again by id.
					for (int i = 0; callHistoryBeans != null && i < callHistoryBeans.size(); i++) {
						// Ids are compared with ==. If ids repeat, the last matching row wins.
						if (callHistoryBeans.get(i).getId() == target.getId())
							curIndex = i;
					}
					// The record is no longer present, so nothing is deleted. Returning here also
					// skips the focus request at the end of handleMessage.
					if (callHistoryBeans == null || curIndex < 0
							|| curIndex >= callHistoryBeans.size())
						return;
					if (callHistoryBeans != null && callHistoryBeans.size() != 0) {
						String where = "_id="
								+ callHistoryBeans.get(curIndex).getId();
						// The database row is removed first, then the in-memory row, and the
						// adapter is refreshed last.
						CallHistoryDatabase.getInstance(mContext).delete(
								"call_history", where);
						callHistoryBeans.remove(curIndex);
						if (callHistoryDataAdapter != null) {
							callHistoryDataAdapter.setData(callHistoryBeans,
									systemcontacts);
							callHistoryDataAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 2:
				// No list has been loaded. Returning here skips the focus request at the end.
				if (callHistoryBeans == null)
					return;
				// Only the records currently shown are passed to the manager, and afterwards the
				// view gets an empty list.
				PttCallHistoryManager.deleteCallHistroyNumberByID(mContext,
						callHistoryBeans);
				callHistoryBeans = new ArrayList<CallHistoryBean>();
				callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
				callHistoryDataAdapter.notifyDataSetChanged();
				break;
			case 3:
				break;
			}
			if(callHistroyListView != null){
				callHistroyListView.requestFocus();
			}
		}
	};
	
	
	
	/**
	 * Reloads the list whenever a call is dialled or received, or the history is reported changed,
	 * so the tab stays current while it is open.
	 */
	private class CallRecordReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if(action.equalsIgnoreCase("com.intent.action.PTT_DIALED_CALL") || 
						action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")||
						action.equalsIgnoreCase("com.intent.action.PTT_RECEIVED_CALL")){
					Logger.debug(TAG, "onReceive()#action = " + action);
					new QueryCallHistoryTask().execute();
				}
			}
		}
		
	}
	
	/**
	 * Loads contacts and records off the UI thread. The result is not applied here; it goes to the
	 * handler as message 0.
	 */
	private class QueryCallHistoryTask extends AsyncTask<Void, Void, List<CallHistoryBean>>{

		@Override
		protected List<CallHistoryBean> doInBackground(Void... params) {
			systemcontacts = SystemContactService.getContactMap(mContext);
			// Type 3 is the same value given to the adapter and passed to the details screen.
			List<CallHistoryBean> chbs = PttCallHistoryManager.queryPttCallHistroyByType(mContext,
					3);
			return chbs;
		}

		@Override
		protected void onPostExecute(List<CallHistoryBean> result) {
			super.onPostExecute(result);
			handler.sendMessage(handler.obtainMessage(0, result));
		}
	}

	/**
	 * When its layout exists, wires up the tab: the loading spinner, the adapter, the receiver and
	 * the row listeners. It then marks unread missed records as read and starts the first load.
	 * With a null layout nothing is set up, and the destroy callback then skips unregistering.
	 */
	@Override
	public void onContentLayoutCreate(TabContentLayout layout) {
		Logger.debug(TAG, "onContentLayoutCreate()");
		if(layout != null){
			View view = layout.getContentView();
			mContext = layout.getContext();
			
			mLoadingLayout = (LinearLayout)view.findViewById(R.id.z106w_loading_layout);
			mLoadingLayout.setVisibility(View.VISIBLE);
			mLoadingView = (ImageView) view.findViewById(R.id.z106w_loading_progress);
			LoadingAnimationUtil.startAnim(mContext, mLoadingView);
			mEmptyView = view.findViewById(R.id.emptyView);
			
			callHistoryBeans = new ArrayList<CallHistoryBean>();
			callHistroyListView = (ListView) view.findViewById(R.id.call_history_list);
			callHistoryDataAdapter = new CallHistoryDataAdapter(mContext, 3);
			callHistroyListView.setAdapter(callHistoryDataAdapter);
			mCallRecordReceiver = new CallRecordReceiver();
			mFilter = new IntentFilter();
			mFilter.addAction("com.intent.action.PTT_DIALED_CALL");
			mFilter.addAction("com.intent.action.PTT_RECEIVED_CALL");
			mFilter.addAction("com.ralrebex.sipua_callhistory_changed");
			// Registered on the layout context. onContentLayoutDestory unregisters it through the
			// same mContext.
			mContext.registerReceiver(mCallRecordReceiver, mFilter);
			callHistroyListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Logger.debug(TAG, "onItemClick()#position = " + position);
							// Only visible rows exist as child views, so a position becomes a
							// child index by subtracting the first visible position. Example: with
							// first visible 5 and eight children, a previous selection of 7 gives
							// child 2, which is cleared. A previous selection of 14 is off screen
							// and is left alone.
							int n = parent.getChildCount();
							int m = parent.getFirstVisiblePosition();
							if (selectedPosition != -1&&selectedPosition-m>=0&&selectedPosition-m<n) {
								parent.getChildAt(selectedPosition - m).setSelected(
										false);
							}
							parent.getChildAt(position-m).setSelected(true);
							selectedPosition = position;
							// A click therefore both selects the row and opens its details.
							onConfrimDown();
						}
					});
			callHistroyListView
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Key focus also moves the selection, so the call and PTT keys act on
							// the highlighted row.
							selectedPosition = position;
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							selectedPosition = -1;
						}
					});
			// Mark the unread missed calls as read
			ContentValues values = new ContentValues();
			// status 1 is written only to missed records still at status 0.
			values.put("status", 1);
			CallHistoryDatabase.getInstance(mContext).update(
					"call_history",
					PttCallHistoryManager.getMissedSelection()
							+ " and status=0", values);
			// The receiver registered above also matches this action. This broadcast therefore
			// triggers a query of its own besides the one started below.
			mContext.sendBroadcast(new Intent(
					"com.ralrebex.sipua_callhistory_changed"));
			new QueryCallHistoryTask().execute();
		}
	}
	
	@Override
	public void onContentLayoutResume(TabContentLayout layout) {
		if(callHistroyListView != null){
			callHistroyListView.requestFocus();
		}
	}
	
	/**
	 * Detaches the empty view and unregisters the receiver. mFilter is non-null only if
	 * onContentLayoutCreate registered the receiver, so an unregistered receiver is never removed.
	 */
	@Override
	public void onContentLayoutDestory(TabContentLayout layout) {
		Logger.debug(TAG, "onContentLayoutDestory()");
		super.onContentLayoutDestory(layout);
		if(mEmptyView != null){
			mEmptyView.setVisibility(View.GONE);
			callHistroyListView.setEmptyView(null);
		}
		if(mFilter != null){
			mContext.unregisterReceiver(mCallRecordReceiver);
		}
		
	}

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		Logger.debug(TAG, "createTabParams()");
		// Stores the given context. onContentLayoutCreate also sets mContext, from the layout's
		// context.
		mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
		tabParams.setContentViewId(R.layout.z106w_call_history_content);
		tabParams.setTitle(context.getResources().getString(R.string.z106w_missed_call));
		tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_call_history_missed_selector46));
		return tabParams;
	}

	/**
	 * Builds a menu for the current record and shows it. The chosen title comes back through
	 * onSelected.
	 */
	@Override
	public void onMenuDown() {
		Logger.debug(TAG, "onMenuDown()");
		super.onMenuDown();
		MenuBoxBuilder menuBoxBuilder = new MenuBoxBuilder(mContext);
		menuBoxBuilder.setMenuItems(getMenuItems());
		menuBoxBuilder.addOnMenuItemSelectedListener(this);
		menuBoxBuilder.build()
				.show(StdMenuBoxActivity.class);
	}

	/**
	 * Items depend on the record at getPostion(). Call and message items appear only for call type
	 * 0 or a number of at most two comma-separated parts. For example, "1001,1002,1003" with call
	 * type 1 gives details, temporary group call and the two delete items. With no records, a
	 * single placeholder item is returned.
	 */
	public String[] getMenuItems() {
		String[] menuItems;
		List<String> temps;
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			temps = new ArrayList<String>();
			int curIndex = getPostion();
			temps.add(SipUAApp.getResString(R.string.phototransfer_history_see_details));
			if (callHistoryBeans.get(curIndex) != null) {
				String num = callHistoryBeans.get(curIndex).getNumber();
				String[] nums = num.split(",");
				if (callHistoryBeans.get(curIndex).getCalltype() == 0
						|| nums.length <= 2) {

					if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						temps.add(SipUAApp.getResString(R.string.z106w_voiceCall));
					}
					if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
						temps.add(SipUAApp.getResString(R.string.z106w_videoCall));
					}
					if (DeviceInfo.CONFIG_SUPPORT_IM) {
						temps.add(SipUAApp.getResString(R.string.z106w_sendMsg));
					}
				}
				// The temporary group call item is offered for every non-null record, whatever its
				// number count.
				temps.add(SipUAApp.getResString(R.string.temp_group_call));
			}
			temps.add(SipUAApp.getResString(R.string.z106w_delete_call_history));
			temps.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));
			menuItems = temps.toArray(new String[temps.size()]);
		} else {
			menuItems = new String[] { SipUAApp.getResString(R.string.none_speaker) };
		}
		return menuItems;
	}
	
	/**
	 * Chooses the record to act on: selectedPosition first, else the list's own selection, else 0,
	 * clamped to the last index. Example: selectedPosition 7 with five records gives 4. Callers
	 * must check that the list is non-empty first, since an empty list would yield -1.
	 */
	private int getPostion() {
		int curIndex = 0;
		if (selectedPosition != -1) {
			curIndex = selectedPosition;
		} else if (callHistroyListView.getSelectedItemPosition() != -1) {
			curIndex = callHistroyListView.getSelectedItemPosition();
		}
		if (curIndex >= callHistoryBeans.size()) {
			curIndex = callHistoryBeans.size() - 1;
		}
		return curIndex;
	}
	
	/**
	 * The cast throws ClassCastException if mContext is not an Activity.
	 */
	public Activity getMyFatherAty() {
		return (Activity) mContext;
	}

	/**
	 * Call key: dials the chosen record and closes the host activity. A type 0 record dials its
	 * stored number unchanged, and only when audio is supported. Other records dial only when the
	 * number has at most two parts.
	 */
	@Override
	public void onCallDown() {
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			int curIndex = getPostion();
			if (callHistoryBeans.get(curIndex) != null) {
				String num = callHistoryBeans.get(curIndex).getNumber();
				String[] nums = num.split(",");
				if (callHistoryBeans.get(curIndex).getCalltype() == 0) {
					num = callHistoryBeans.get(curIndex).getNumber();
					if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						CallUtil.makeAudioCall(mContext, num, null);
						if (getMyFatherAty() != null) {
							getMyFatherAty().finish();
						}
					}
				} else {
					if (nums.length <= 2) {
						num = null;
						// Keeps the last part that is not the own user name. Example: "1001,1002"
						// with own name 1001 dials 1002. "1001" alone leaves num null, so nothing
						// is dialled.
						for (int i = 0; i < nums.length; i++) {
							if (!nums[i].equals(Settings.getUserName()))
								num = nums[i];
						}
						if(!TextUtils.isEmpty(num)){
							CallUtil.makeAudioCall(mContext, num, null);
							if (getMyFatherAty() != null) {
								getMyFatherAty().finish();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * PTT key: starts a temporary group call with the own user first, followed by every other part
	 * of the record's number, then closes the host and returns true. Example: "1002,1001,1003"
	 * with own name 1001 gives [1001, 1002, 1003]. With no records it returns false and sets
	 * mHasPttDown.
	 */
	@Override
	public boolean onPttDown() {
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			int curIndex = getPostion();
			String num = callHistoryBeans.get(curIndex).getNumber();
			mHasPttDown = false;
			List<String> listnums = new ArrayList<String>();
			listnums.add(Settings.getUserName());
			String[] nums = num.split(",");
			for (int i = 0; i < nums.length; i++) {
				if (!nums[i].equals(Settings.getUserName()))
					listnums.add(nums[i]);
			}
			TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp.getResString(R.string.temp_group_call),
					(ArrayList<String>) listnums, true);
			if (getMyFatherAty() != null) {
				getMyFatherAty().finish();
			}
			return true;
		} else {
			mHasPttDown = true;
		}
		return false;
	}

	/**
	 * Returns false for the release that follows a PTT press with no records, clearing the flag.
	 * Every other release returns true.
	 */
	@Override
	public boolean onPttUp() {
		if (mHasPttDown) {
			mHasPttDown = false;
			return false;
		} else {
			mHasPttDown = false;
			return true;
		}
	}

	@Override
	public void onConfrimDown() {
		// Only a touched or key-selected row opens details. A position past the end is ignored.
		if(callHistoryBeans == null || callHistoryBeans.size() <= 0 || selectedPosition == -1
				|| selectedPosition >= callHistoryBeans.size()){
			return;
		}
		CallHistoryBean bean = callHistoryBeans.get(selectedPosition);
		String number = bean.getNumber();
		if(TextUtils.isEmpty(number)){
			return;
		}
		// Opens the details screen with the record's time, call type and number, plus type 3 for
		// this tab.
		mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class)
		.putExtra("time", bean.getCallTime()).putExtra("type", 3).putExtra("calltype", bean.getCalltype())
		.putExtra("number", bean.getNumber()));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.debug(TAG, "onFocusChange()");
	}

	/**
	 * Runs the menu action whose title was chosen, on the record picked the same way as in
	 * getPostion.
	 */
	@Override
	public void onSelected(int index, String title) {
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			int curIndex = 0;
			if (selectedPosition != -1) {
				curIndex = selectedPosition;
			} else if (callHistroyListView.getSelectedItemPosition() != -1) {
				curIndex = callHistroyListView.getSelectedItemPosition();
			}
			if (curIndex >= callHistoryBeans.size()) {
				curIndex = callHistoryBeans.size() - 1;
			}
			String num = callHistoryBeans.get(curIndex).getNumber();
			String[] nums = num.split(",");
			// With at most two parts, num becomes the last part that is not the own user name. If
			// every part is the own name, num keeps the full stored string, unlike in onCallDown.
			// With more parts, num stays the full comma-separated string.
			if (nums.length <= 2) {
				for (int i = 0; i < nums.length; i++) {
					if (!nums[i].equals(Settings.getUserName()))
						num = nums[i];
				}
			}
			// This check runs before any branch, so delete, group call and details also do nothing
			// for a record with an empty number.
			if(TextUtils.isEmpty(num)){
				return;
			}
			Resources res = mContext.getResources();
			if (title.equals(res.getString(R.string.z106w_voiceCall))) {
				CallUtil.makeAudioCall(mContext, num, null);
				if (getMyFatherAty() != null) {
					FinishAtyUtil.finishActivity(getMyFatherAty());
				}
			} else if (title.equals(res.getString(R.string.z106w_videoCall))) {
				// Unlike the voice call, a video call leaves the host activity open.
				CallUtil.makeVideoCall(mContext, num, null, 1);
			} else if (title.equals(res.getString(R.string.z106w_sendMsg))) {
				IntercomMessageInfoBean messageInfo = new IntercomMessageInfoBean();
				messageInfo.setAddress(num);
				IntercomMessageManger.startWriteNewMsg(mContext, 1, messageInfo);
			} else if (title.equals(res
					.getString(R.string.z106w_delete_call_history))) {
				// The record is fixed when the dialog opens. The handler finds it again in
				// the current list before deleting.
				final CallHistoryBean deleteBean = callHistoryBeans.get(curIndex);
				MessageBoxBuilder messageBoxBuilder = new MessageBoxBuilder(
						mContext);
				messageBoxBuilder
						.setLevel(MessageBoxBuilder.Level.INFO)
						.setTextContent(
								mContext.getResources().getString(
										R.string.dialog_info_2))
						.setTitle(
								mContext.getResources().getString(
										R.string.information))
						.setShowCancelBtn(true)
						.setShowConfirmBtn(true)
						.addOnMBButtonClickListener(
								new MessageBoxBuilder.OnMBButtonClickListener() {

									@Override
									public void onPerform(View v) {
										Message message = Message.obtain();
										message.what = 1;
										message.obj = deleteBean;
										handler.sendMessage(message);
									}

									@Override
									public void onCancel(View v) {

									}
								}).build().show(StdMessageBoxActivity.class);
			} else if (title.equals(res
					.getString(R.string.z106w_delete_all_call_history))) {
				MessageBoxBuilder messageBoxBuilder = new MessageBoxBuilder(
						mContext);
				messageBoxBuilder
						.setLevel(MessageBoxBuilder.Level.INFO)
						.setTextContent(
								mContext.getResources().getString(
										R.string.dialog_info_3))
						.setTitle(
								mContext.getResources().getString(
										R.string.information))
						.setShowCancelBtn(true)
						.setShowConfirmBtn(true)
						.addOnMBButtonClickListener(
								new MessageBoxBuilder.OnMBButtonClickListener() {

									@Override
									public void onPerform(View v) {
										// Message 2 clears whatever list is shown when confirm is
										// pressed, not the list from when the dialog opened.
										handler.sendMessage(handler
												.obtainMessage(2));
									}

									@Override
									public void onCancel(View v) {

									}
								}).build().show(StdMessageBoxActivity.class);
			}else if (title.equals(mContext
					.getString(R.string.temp_group_call))) {
				// Uses every part of the number regardless of count, with the own user name first,
				// the same as onPttDown.
				List<String> listnums = new ArrayList<String>();
				listnums.add(Settings.getUserName());
				for (int i = 0; i < nums.length; i++) {
					if (!nums[i].equals(Settings.getUserName()))
						listnums.add(nums[i]);
				}
				TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp.getResString(R.string.temp_group_call),
						(ArrayList<String>) listnums, true);
				if (getMyFatherAty() != null) {
					FinishAtyUtil.finishActivity(getMyFatherAty());
				}
			}else if(title.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))){
				// Same details launch as onConfrimDown, but for the clamped position, so it still
				// works when no row was clicked.
				CallHistoryBean bean = callHistoryBeans.get(curIndex);
				mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class)
				.putExtra("time", bean.getCallTime()).putExtra("type", 3).putExtra("calltype", bean.getCalltype())
				.putExtra("number", bean.getNumber()));
			}
		}
	}
	
}
