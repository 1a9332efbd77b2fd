/*
 * Shows a tab that lists call records returned by PttCallRecordManager.queryBlockedCalls() and
 * lets the user open a record's details, call its number, or delete records from a menu. When the
 * content layout is created it shows a loading animation, wires the list listeners and the two
 * soft buttons, and registers a ContentObserver on the system call log so that any change reloads
 * the list. It then marks unread missed calls as read, sends a broadcast and starts the first
 * QueryCallListTask. The list listeners write selectedPosition, and the call, confirm and menu
 * handlers read it, each clamping it to the current list size. Delete confirmations report back
 * through myHandler: message 1 reloads the list and message 0 empties the adapter.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.CallHistoryDataAdapter;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallRecordManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemCallHistroyInterceptCallActivity extends
		DefaultTabLayoutLifecycleHandler implements MenuBoxBuilder.OnMenuItemSelectedListener {

	private Context mContext;
	private TextView left;
	private TextView right;
	private ListView callHistroyListView;
	private List<CallHistoryBean> callHistoryBeans;
	private CallHistoryDataAdapter callHistoryDataAdapter;
	/**
	 * -1 means no row is selected. The click and selection listeners set it, and onNothingSelected
	 * resets it.
	 */
	private int selectedPosition = -1;
	private View mEmptyView;
	private ContentResolver resolver;
	private SystemMissedCallObserver missedCallObserver;
	/**
	 * Filled on the background thread by QueryCallListTask and passed to the adapter together with
	 * each new record list.
	 */
	private HashMap<String, String> systemcontacts;
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;
	private static final String TAG = "SystemCallHistroyInterceptCallActivity";
	
	
	/**
	 * Does nothing when tabLayout is null. The loading layout is shown here and stays visible
	 * until QueryCallListTask.onPostExecute hides it.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public void onContentLayoutCreate(final TabContentLayout tabLayout) {
		Log.e(TAG, "onContentLayoutCreate()");

		if (tabLayout != null) {
			View view = tabLayout.getContentView();
			mContext = tabLayout.getContext();
			
			mLoadingLayout = (LinearLayout) view.findViewById(R.id.z106w_loading_layout);
		
			mLoadingLayout.setVisibility(View.VISIBLE);
			
			mLoadingView = (ImageView) view.findViewById(R.id.z106w_loading_progress);
			LoadingAnimationUtil.startAnim(mContext, mLoadingView);
			
			mEmptyView = view.findViewById(R.id.emptyView);
			callHistroyListView = (ListView) view
					.findViewById(R.id.call_history_list);

			callHistoryDataAdapter = new CallHistoryDataAdapter(mContext,3);
			callHistroyListView.setAdapter(callHistoryDataAdapter);

			callHistroyListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Logger.debug(TAG, "onItemClick()#position = " +position);
							// The row's view index is its position minus firstPosition. For
							// example, with selectedPosition 12, firstPosition 10 and 5 visible
							// children, index 2 is deselected. An old selection at position 3
							// gives -7, which is skipped because that row has no visible view.
							int visibleChildCount = parent.getChildCount();
							int firstPosition = parent.getFirstVisiblePosition();
							if(selectedPosition != -1 && ((selectedPosition - firstPosition) >= 0) && (selectedPosition - firstPosition)< visibleChildCount){
								parent.getChildAt(selectedPosition - firstPosition).setSelected(false);// 屏幕中显示的item的第一个的position是firstPosition
							}
							parent.getChildAt(position - firstPosition).setSelected(true);// 屏幕中显示的item的第一个的position是firstPosition
							// selectedPosition is updated before onConfrimDown runs, so the detail
							// screen opens for the row that was just clicked.
							selectedPosition = position;

							onConfrimDown();
						}

					});
			callHistroyListView
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							selectedPosition = position;
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							selectedPosition = -1;
						}

					});

			left = (TextView) view.findViewById(R.id.neutral_left);
			right = (TextView) view.findViewById(R.id.neutral_right);
			left.setText(R.string.menus);

			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("mainTrace", "left setOnClickListener");
					onMenuDown();
				}
			});

			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("mainTrace", "right setOnClickListener");
					// The right soft button finishes the whole hosting tab activity, not just this
					// tab.
					tabLayout.getBasicTabActivity().finish();
				}
			});
			
			resolver = mContext.getContentResolver();
			// Observer callbacks are delivered through this Handler, which is bound to the looper
			// of the thread running onContentLayoutCreate.
			missedCallObserver = new SystemMissedCallObserver(new Handler());
			// With notifyForDescendants set to false, only notifications for the exact call log
			// URI reach the observer.
			resolver.registerContentObserver(
					CallLog.Calls.CONTENT_URI, false, missedCallObserver);

			// Mark missed calls as seen
			ContentValues values = new ContentValues();
			values.put("new",0 );
			// Type 3 is the call log's missed-call type. Only unread missed calls are set to new =
			// 0. Because the observer is already registered, any change notification caused by
			// this update would also start a reload.
			resolver.update(CallLog.Calls.CONTENT_URI, values, "type = 3 and new = 1", null);
			
			mContext.sendBroadcast(new Intent("com.intent.action.CLEAR_SYSTEM_MISSED_CALL"));
			// Initial load. Any later reload comes from the observer or from myHandler message 1.
			new QueryCallListTask().execute();
		}
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		Log.e(TAG, "onContentLayoutDestory()");

		super.onContentLayoutDestory(tabLayout);

		// The empty view is hidden and detached so it does not stay on screen after the tab is
		// destroyed.
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
			callHistroyListView.setEmptyView(null);
		}

		if (resolver != null) {
			// Unregistering stops further call-log changes from starting queries against this tab.
			resolver.unregisterContentObserver(missedCallObserver);
		}

	}

	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		Logger.debug(TAG, "createTabParams()");
		// mContext is stored here early and is replaced by the tab layout's context in
		// onContentLayoutCreate.
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_call_history_content);
		params.setTitle(context.getResources().getString(
				R.string.z106w_intercept_call));
		params.setTitleIcon(context.getResources().getDrawable(
				R.drawable.z106w_grp_in_backgroud_selector));
		return params;
	}

	@Override
	public void destroyTabParams(TabContentLayout layout) {
	}

	@Override
	public void onCallDown() {
		// Picks a row in this order: selectedPosition, then the list's own selected item,
		// otherwise row 0. The result is clamped to the last index, so with 4 records a stale
		// position of 6 becomes 3. Nothing happens when the list is null or empty.
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			int tempSelectedPosition = 0;
			if (selectedPosition != -1) {
				tempSelectedPosition = selectedPosition;
			} else if (callHistroyListView.getSelectedItemPosition() != -1) {
				tempSelectedPosition = callHistroyListView
						.getSelectedItemPosition();
			}
			if(tempSelectedPosition >= callHistoryBeans.size()){
				tempSelectedPosition = callHistoryBeans.size() - 1;
			}
			String destination = callHistoryBeans.get(tempSelectedPosition)
					.getNumber();
			
			SystemCall systemCall = new SystemCall(destination,	destination);
			SystemCallManager.getInstance().call(systemCall,SipUAApp.getAppContext());

			// After the call is placed, the parent activity is finished so the tab closes.
			if (getMyFatherAty() != null) {
				getMyFatherAty().finish();
			}
		}
	}

	@Override
	public void onConfrimDown() {
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			// Unlike onCallDown, this needs an explicit selection and does not fall back to row 0.
			// Math.min keeps a stale position within range after a reload shrinks the list.
			if (selectedPosition != -1) {
				CallHistoryBean callHistoryBean = callHistoryBeans
						.get(Math.min(selectedPosition, callHistoryBeans.size() - 1));
				String destination = callHistoryBean.getNumber();
				if (!TextUtils.isEmpty(destination)) {
					// The detail screen receives the call time, the fixed type 3, the call type
					// and the number. No screen is opened when the number is empty.
					mContext.startActivity(new Intent(mContext,
							CallRecordDetailActivity.class)
							.putExtra(
									"time",
									callHistoryBean
											.getCallTime())
							.putExtra("type", 3)
							.putExtra("calltype",
									callHistoryBean.getCalltype())
							.putExtra("number",
									callHistoryBean.getNumber()));
				}
			}
		}
	}

	public Activity getMyFatherAty() {
		return (Activity) mContext;
	}

	@Override
	public void onMenuDown() {
		Log.e(TAG, "onMenuDown()");

		super.onMenuDown();
		
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);

		builder.setMenuItems(getMenuItems());

		builder.addOnMenuItemSelectedListener(this);

		builder.build().show(StdMenuBoxActivity.class);
	}

	/**
	 * With at least one record the menu offers two entries, voice call and delete all. Otherwise
	 * it shows a single placeholder entry, and onSelected ignores every entry while the list is
	 * empty.
	 */
	public String[] getMenuItems() {
		String[] itemNames = null;

		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {

			List<String> items = new ArrayList<String>();

			items.add(SipUAApp.getResString(R.string.z106w_voiceCall));
			items.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));

			itemNames = items.toArray(new String[items.size()]);
		} else {
			itemNames = new String[] { SipUAApp
					.getResString(R.string.none_speaker), };
		}

		return itemNames;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		Log.e(TAG, "onFocusChange()");
	}

	@Override
	public void onSelected(int index, String itemText) {
		// The menu entry is identified by comparing its text with resource strings, so these
		// labels must match the strings built in getMenuItems exactly.
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			// Uses the same row choice and clamping as onCallDown.
			int tempSelectedPosition = 0;// 此处为保险起见设置为0，而不取-1
			if (selectedPosition != -1) {
				tempSelectedPosition = selectedPosition;
			} else if (callHistroyListView.getSelectedItemPosition() != -1) {
				tempSelectedPosition = callHistroyListView
						.getSelectedItemPosition();
			}
			if(tempSelectedPosition >= callHistoryBeans.size()){
				tempSelectedPosition = callHistoryBeans.size() - 1;
			}
			if (itemText.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {

				if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
					String destination = callHistoryBeans.get(tempSelectedPosition)
							.getNumber();
					
					SystemCall systemCall = new SystemCall(destination,	destination);
					SystemCallManager.getInstance().call(systemCall,SipUAApp.getAppContext());

					if (getMyFatherAty() != null ) {
						// Here the parent activity is closed through FinishAtyUtil, whereas
						// onCallDown calls finish() directly.
						FinishAtyUtil.finishActivity(getMyFatherAty());
					}

				}

			} else if (itemText.equals(SipUAApp
					.getResString(R.string.z106w_sendMsg))) {

				if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
					String destination = callHistoryBeans.get(tempSelectedPosition)
							.getNumber();
					MessageInfoBean bean = new MessageInfoBean();
					bean.setAddress(destination);
					SystemMessageManager.startWriteNewSystemMsg(mContext, bean,
							1);

				}

			} else if (itemText.equals(SipUAApp
					.getResString(R.string.z106w_delete_call_history))) {

				if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
					// The number is taken when the dialog opens, so a reload before the confirm
					// does not change which record is deleted.
					final String curNumber = callHistoryBeans.get(tempSelectedPosition).getCallNumber();
					MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
					boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
							.setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
							.setTitle(mContext.getResources().getString(R.string.information))
							.setShowCancelBtn(true).setShowConfirmBtn(true)
							.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
								@Override
								public void onPerform(View confirmBtn) {
									String _id = curNumber;
									PttCallRecordManager.deleteSingleBlockedCall(_id);
									// The 50 ms delayed message 1 makes myHandler reload the list
									// after the delete.
									myHandler.sendMessageDelayed(myHandler.obtainMessage(1),50);
								}

								@Override
								public void onCancel(View cancelBtn) {
								}
							}).build().show(StdMessageBoxActivity.class);
				}

			} else if (itemText.equals(SipUAApp
					.getResString(R.string.z106w_delete_all_call_history))) {
				if (callHistoryBeans != null) {
					final int length = callHistoryBeans.size();
					if (length > 0) {
						MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
						boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
								.setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
								.setTitle(mContext.getResources().getString(R.string.information))
								.setShowCancelBtn(true).setShowConfirmBtn(true)
								.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
									@Override
									public void onPerform(View confirmBtn) {
										Logger.debug(TAG, "deleteAll#length = " + length);
										final String ids[] = new String[length];
										// The loop stops at whichever is smaller, the count
										// captured when the dialog opened or the current list
										// size, in case a reload replaced the list while the
										// dialog was open.
										for (int i = 0; i < length && callHistoryBeans != null && i < callHistoryBeans.size(); i++) {
											ids[i] = String.valueOf(callHistoryBeans
													.get(i)
													.getId());
										}
										// Deletion runs on its own thread. The delayed message 0
										// then returns to myHandler, which empties the adapter
										// instead of querying again.
										new Thread(new Runnable() {

											@SuppressLint("MissingPermission")
											@Override
											public void run() {
												PttCallRecordManager.deleteAllBlockedCalls();
												myHandler.sendMessageDelayed(myHandler.obtainMessage(0),50);
												
											}

										}).start();
									
									}

									@Override
									public void onCancel(View cancelBtn) {
									}
								}).build().show(StdMessageBoxActivity.class);
					}

				}

			} else if (itemText.equals(SipUAApp
					.getResString(R.string.phototransfer_history_see_details))) {

				CallHistoryBean callHistoryBean = callHistoryBeans
						.get(tempSelectedPosition);
				mContext.startActivity(new Intent(mContext,
						CallRecordDetailActivity.class)
						.putExtra(
								"time",
								callHistoryBean
										.getCallTime())
						.putExtra("type", 3)
						.putExtra("calltype",
								callHistoryBean.getCalltype())
						.putExtra("number",
								callHistoryBean.getNumber()));

			}
		}

	}

	/**
	 * Each call starts a new QueryCallListTask, which replaces the list and adapter data when it
	 * finishes.
	 */
	private void refreshCallHistoryAdapter() {
		Logger.debug(TAG, "refreshCallHistoryAdapter()");
		new QueryCallListTask().execute();
	}

	/**
	 * Any change to the call log content URI triggers a full reload of the list.
	 */
	private class SystemMissedCallObserver extends ContentObserver {

		public SystemMissedCallObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.e(TAG, "onChange()");

			super.onChange(selfChange);
			
			refreshCallHistoryAdapter();

		}
	}
	
	private void clearAdapter() {
		// Setting the list to null makes onCallDown, onConfrimDown, onSelected and getMenuItems
		// treat the list as empty until the next query finishes.
		callHistoryBeans = null;
		callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
		callHistoryDataAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Bound to the looper of the thread that constructs this object. Message 0 clears the adapter
	 * after delete-all, and message 1 reloads after a single delete.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				clearAdapter();
			} else if(msg.what == 1){
				refreshCallHistoryAdapter();
			}
		}
	};
	

	/**
	 * Loads the contact map and the records off the main thread, then applies them in
	 * onPostExecute.
	 */
	private class QueryCallListTask extends
			AsyncTask<Void, Void, List<CallHistoryBean>> {

		@Override
		protected List<CallHistoryBean> doInBackground(Void... params) {
			// systemcontacts is written on the background thread before the records are fetched,
			// and it is read later in onPostExecute.
			systemcontacts = SystemContactService
					.getContactMap(mContext);
			return PttCallRecordManager.queryBlockedCalls();
		}

		@Override
		protected void onPostExecute(List<CallHistoryBean> callHistoryList) {
			super.onPostExecute(callHistoryList);
			
			// The empty view is attached only here, so it does not appear while loading is still
			// in progress.
			mLoadingLayout.setVisibility(View.GONE);
			mLoadingView.clearAnimation();
			mEmptyView.setVisibility(View.VISIBLE);
			callHistroyListView.setEmptyView(mEmptyView);

			// Every result, including a null or empty one, replaces callHistoryBeans and the
			// adapter data.
			callHistoryBeans = callHistoryList;
			callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
			callHistoryDataAdapter.notifyDataSetChanged();
			// Focus is given to the list only when there are rows to move through.
			if (callHistoryList != null && callHistoryList.size() > 0) {
				if (callHistroyListView != null) {
					callHistroyListView.requestFocus();
				}
			}

		}
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout_) {
		// Returns focus to the list each time the tab resumes.
		if (callHistroyListView != null) {
			callHistroyListView.requestFocus();
		}
	}
}
