/*
 * Shows the received calls from the system call log as one tab of a tabbed screen, and lets the
 * user call a number back, open a record's details or delete records. onContentLayoutCreate wires
 * up the views and soft keys, registers a ContentObserver on the call log and starts
 * QueryCallListTask. That task loads the contact map and the records of type 1 in the background,
 * then hides the loading spinner and either fills the adapter or clears it. Call-log changes, and
 * the end of a single delete, rerun the query, while a delete-all clears the list through
 * myHandler. The row to act on is tracked in selectedPosition, which click, selection, call-key
 * and menu handlers all share.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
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

public class SystemCallHistroyReceivedCallActivity extends
		DefaultTabLayoutLifecycleHandler implements MenuBoxBuilder.OnMenuItemSelectedListener {
	private SystemReceivedCallObserver mReceivedCallObserver;
	private static final String TAG = "SystemCallHistroyReceivedCallActivity";
	private Context mContext;

	private ListView callHistroyListView;
	/**
	 * Filled on the background thread in doInBackground and handed to the adapter with the records
	 * in onPostExecute, so the adapter can match numbers against contacts.
	 */
	private HashMap<String, String> systemcontacts;
	/**
	 * Either null or a non-empty list, because onPostExecute stores only non-empty results and
	 * clearAdapter sets null. Every reader therefore checks both null and size.
	 */
	private List<CallHistoryBean> callHistoryBeans;
	private CallHistoryDataAdapter callHistoryDataAdapter;

	private TextView left;
	private TextView right;
	private View mEmptyView;
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;

	private ContentResolver resolver;
	/**
	 * -1 means no row is tracked. It is set by a touch click or by key-focus selection, and reset
	 * when the list reports nothing selected. It can outlive a reload that shrinks the list, so
	 * each reader clamps it to the last row.
	 */
	private int selectedPosition = -1;
	
	@Override
	public void onContentLayoutCreate(final TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutCreate()");
		if(null != tabLayout){
			View contentView = tabLayout.getContentView();
			mContext = tabLayout.getContext();
			mLoadingLayout = (LinearLayout) contentView.findViewById(R.id.z106w_loading_layout);
    		// The spinner is shown before the first query starts and is hidden again in
    		// QueryCallListTask.onPostExecute.
    		mLoadingLayout.setVisibility(View.VISIBLE);
    		mLoadingView = (ImageView) contentView.findViewById(R.id.z106w_loading_progress);
    		LoadingAnimationUtil.startAnim(mContext, mLoadingView);
			
			mEmptyView = contentView.findViewById(R.id.emptyView);
			callHistroyListView = (ListView) contentView.findViewById(R.id.call_history_list);
			callHistoryDataAdapter = new CallHistoryDataAdapter(mContext,1);
			callHistroyListView.setAdapter(callHistoryDataAdapter);
			callHistroyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Logger.debug(TAG, "onItemClick()#position = " + position);
					int childCount = parent.getChildCount();
					int firstVisiblePosition = parent.getFirstVisiblePosition();
					// getChildAt indexes only the visible rows, so the old row is unmarked only if
					// it is still on screen. With first visible position 10 and 6 children, an old
					// selection of 12 maps to child 2, while an old selection of 3 is skipped.
					if((selectedPosition != -1) && ((selectedPosition - firstVisiblePosition) >= 0) && 
							((selectedPosition - firstVisiblePosition) < childCount)) {
						parent.getChildAt(selectedPosition - firstVisiblePosition).setSelected(false);
					}
					parent.getChildAt(position - firstVisiblePosition).setSelected(true);
					selectedPosition = position;
					
					// A click marks the row and then opens its details, exactly as the confirm key
					// does.
					onConfrimDown();
				}
			});
			callHistroyListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					selectedPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					selectedPosition = -1;
				}
			});
			
			left = (TextView) contentView.findViewById(R.id.neutral_left);
			right = (TextView) contentView.findViewById(R.id.neutral_right);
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
					// The right soft key closes the whole host activity, not just this tab.
					tabLayout.getBasicTabActivity().finish();
				}
			});
			
			resolver = mContext.getContentResolver();
			// The Handler is built on the UI thread, so onChange and the reload it starts run
			// there.
			mReceivedCallObserver = new SystemReceivedCallObserver(new Handler());
			// With notifyForDescendants false, only changes reported for the call-log URI itself
			// trigger a reload.
			resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, 
					false, mReceivedCallObserver);
			new QueryCallListTask().execute();
		}
	}
	
	@Override
	public void onContentLayoutDestory(final TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutDestory()");
		// The empty view is hidden and detached from the list before the tab is torn down.
		if(null != mEmptyView){
			mEmptyView.setVisibility(View.GONE);
			callHistroyListView.setEmptyView(null);
		}
		super.onContentLayoutDestory(tabLayout);
		// resolver is only set when onContentLayoutCreate received a non-null layout, so this
		// guard skips unregistering an observer that was never registered.
		if(resolver != null){
			resolver.unregisterContentObserver(mReceivedCallObserver);
		}
	}
	
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		Logger.debug(TAG, "createTabParams()");
		// The context is stored here as well as in onContentLayoutCreate. getMyFatherAty later
		// casts it to an Activity.
		this.mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
		tabParams.setContentViewId(R.layout.z106w_call_history_content);
		tabParams.setTitle(context.getResources().getString(R.string.z106w_received_call));
		tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_call_history_received_selector));
		return tabParams;
	}

	@Override
	public void destroyTabParams(TabContentLayout tabLayout) {}

	@Override
	public void onCallDown() {
		// The row is chosen in this order: the tracked selectedPosition, then the ListView's own
		// selection, then row 0. It is clamped to the last row, so with 3 records and
		// selectedPosition 5 the number in row 2 is called. The host screen is closed after the
		// call is placed.
		if(null != callHistoryBeans && callHistoryBeans.size() > 0){
			int position = 0;
			if (selectedPosition != -1) {
				position = selectedPosition;
			} else if(callHistroyListView.getSelectedItemPosition() != -1) {
				position = callHistroyListView.getSelectedItemPosition();
			}
			if(position >= callHistoryBeans.size()) {
				position = callHistoryBeans.size() - 1;
			}
			String number = callHistoryBeans.get(position).getNumber();
			SystemCall systemCall = new SystemCall(number, number);
			SystemCallManager.getInstance().call(systemCall, SipUAApp.getAppContext());
			if (getMyFatherAty() != null) {
				getMyFatherAty().finish();
			}
		}
	}
	
	@Override
	public void onConfrimDown() {
		if (null != callHistoryBeans && callHistoryBeans.size() > 0) {
			// Only the tracked position is used here, clamped to the last row. Rows with an empty
			// number open nothing.
			if (selectedPosition != -1) {
				CallHistoryBean info = callHistoryBeans.get(Math.min(selectedPosition, callHistoryBeans.size() - 1));
				String number = info.getNumber();
				if (!TextUtils.isEmpty(number)) {
					Intent intent = new Intent(mContext, CallRecordDetailActivity.class)
					.putExtra("time", info.getCallTime())
					.putExtra("type", 1)
					.putExtra("calltype", info.getCalltype())
					.putExtra("number", info.getNumber());
					mContext.startActivity(intent);
				}
			}
		}
	}
	
	public Activity getMyFatherAty() {
		// Returns the stored context cast to an Activity. Callers use it to close the host screen
		// after placing a call.
		return (Activity)mContext;
	}
	
	@Override
	public void onMenuDown() {
		Logger.debug(TAG, "onMenuDown()");
		super.onMenuDown();

		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
		builder.setMenuItems(getMenuItems());
		builder.addOnMenuItemSelectedListener(this);
		builder.build().show(StdMenuBoxActivity.class);
	}
	
	/**
	 * Menu entries depend on whether any call records are present.
	 */
	public String[] getMenuItems() {
		List<String> items;
		// With records present, the menu offers call, delete one and delete all. Otherwise it has
		// a single placeholder entry, and onSelected ignores it because its list guard fails.
		if(null != callHistoryBeans && callHistoryBeans.size() > 0){
			items = new ArrayList<String>();
			items.add(SipUAApp.getResString(R.string.z106w_voiceCall));
			items.add(SipUAApp.getResString(R.string.z106w_delete_call_history));
			items.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));
			return items.toArray(new String[items.size()]);
		}else{
			items = new ArrayList<String>();
			items.add(SipUAApp.getResString(R.string.none_speaker));
			return items.toArray(new String[items.size()]);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		Logger.debug(TAG, "onFocusChange()");
	}

	@Override
	public void onSelected(int index, String itemText) {
		if(null != callHistoryBeans && callHistoryBeans.size() > 0){
			// The row is picked by the same order and clamp as in onCallDown.
			int position = 0;
			if (selectedPosition != -1) {
				position = selectedPosition;
			} else if(callHistroyListView.getSelectedItemPosition() != -1) {
				position = callHistroyListView.getSelectedItemPosition();
			}
			if(position >= callHistoryBeans.size()) {
				position = callHistoryBeans.size() - 1;
			}
			
			// Items are matched by their displayed text against resource strings, not by index.
			if (itemText.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
				if(null != callHistoryBeans && callHistoryBeans.size() > 0){
					String number = callHistoryBeans.get(position).getNumber();
					SystemCall systemCall = new SystemCall(number, number);
					SystemCallManager.getInstance().call(systemCall, SipUAApp.getAppContext());
					if (getMyFatherAty() != null) {
						// After the call is placed, the host screen is closed through
						// FinishAtyUtil.
						FinishAtyUtil.finishActivity(getMyFatherAty());
					}
				}
			}else if (itemText.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {
				if(null != callHistoryBeans && callHistoryBeans.size() > 0){
					String number = callHistoryBeans.get(position).getNumber();
					MessageInfoBean info = new MessageInfoBean();
					info.setAddress(number);
					SystemMessageManager.startWriteNewSystemMsg(mContext, info, 1);
				}
			}else if (itemText.equals(SipUAApp.getResString(R.string.z106w_delete_call_history))) {
				if(null != callHistoryBeans && callHistoryBeans.size() > 0){
					// The record is fixed when the dialog opens, so a reload while the dialog is
					// open does not change which record is deleted.
					final CallHistoryBean curBean = callHistoryBeans.get(position);
					final MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
					boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
					.setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
					.setTitle(mContext.getResources().getString(R.string.information))
					.setShowCancelBtn(true)
					.setShowConfirmBtn(true)
					.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
						@Override
						public void onPerform(View button) {
							// The record is deleted by its id. Message 1, sent after 50 ms, reruns
							// the query so the list reflects the deletion.
							int _id = curBean.getId();
							PttCallRecordManager.delete(mContext, _id);
							myHandler.sendMessageDelayed(myHandler.obtainMessage(1), 50);
						}
						
						@Override
						public void onCancel(View button) {}
					});
					boxBuilder.build().show(StdMessageBoxActivity.class);
				}
			}else if (itemText.equals(SipUAApp.getResString(R.string.z106w_delete_all_call_history))) {
				if(null != callHistoryBeans){
					// The count and records are taken when the dialog opens. Only those records are
					// deleted.
					final int length = callHistoryBeans.size();
					final List<CallHistoryBean> beansCopy = new ArrayList<CallHistoryBean>(callHistoryBeans);
					if(length > 0){
						final MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
						boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
						.setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
						.setTitle(mContext.getResources().getString(R.string.information))
						.setShowCancelBtn(true)
						.setShowConfirmBtn(true)
						.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
							@Override
							public void onPerform(View button) { 
								Logger.debug(TAG, "deleteAll#length = " + length);
								// The ids come from the snapshot, so they match the count shown
								// when the dialog opened.
								final String[] ids = new String[length];
								for (int i = 0; i < length; i++) {
									ids[i] = String.valueOf(beansCopy.get(i).getId());
								}
								
								// The delete runs on a new thread. The result goes back to the UI
								// thread through myHandler.
								new Thread(new Runnable() {
									@Override
									@SuppressLint("MissingPermission")
									public void run() {
										Uri uri = CallLog.Calls.CONTENT_URI;
										// For ids 4 and 9 the clause becomes "_id in ('4','9')".
										// The trailing comma is removed before the closing
										// parenthesis, and length > 0 guarantees there is one to
										// remove.
										StringBuilder where = new StringBuilder();
										where.append("_id in (");
										for (int i = 0; i < ids.length; i++) {
											where.append("'" + ids[i] + "',");
										}
										where.deleteCharAt(where.lastIndexOf(","));
										where.append(")");
										mContext.getContentResolver().delete(uri, where.toString(), null);
										// Message 0 clears the list directly instead of querying
										// again.
										myHandler.sendMessageDelayed(myHandler.obtainMessage(0), 50);
									}
								}).start();
							}
							
							@Override
							public void onCancel(View button) {}
						});
						boxBuilder.build().show(StdMessageBoxActivity.class);
					}
				}
			} else if (itemText.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))) {
				Intent intent = new Intent(mContext, CallRecordDetailActivity.class)
				.putExtra("time",  callHistoryBeans.get(position).getCallTime())
				.putExtra("type",  1)
				.putExtra("calltype", callHistoryBeans.get(position).getCalltype())
				.putExtra("number", callHistoryBeans.get(position).getNumber());
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * Reloads the received call records.
	 */
	private void refreshCallHistoryAdapter() {
		Logger.debug(TAG, "refreshCallHistoryAdapter()");
		new QueryCallListTask().execute();
	}
	
	private class SystemReceivedCallObserver extends ContentObserver {
		public SystemReceivedCallObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Logger.debug(TAG, "onChange()");
			super.onChange(selfChange);
			// Any change to the call log reloads the whole list.
			refreshCallHistoryAdapter();
		}
	}
	
	private class QueryCallListTask extends AsyncTask<Void, Void, List<CallHistoryBean>>{
		@Override
		protected List<CallHistoryBean> doInBackground(Void... params) {
			// Runs off the UI thread. Only the record list is returned, and the contact map
			// reaches onPostExecute through the shared field.
			systemcontacts = SystemContactService.getContactMap(mContext);
        	return PttCallRecordManager.querySystemHistoryByType(mContext, 1);
		}
		
		@Override
        protected void onPostExecute(List<CallHistoryBean> callHistoryList) {
			super.onPostExecute(callHistoryList);
			mLoadingLayout.setVisibility(View.GONE);
			mLoadingView.clearAnimation();
			
			// The empty view is attached only after a load finishes, so it does not appear while
			// the spinner is showing.
			mEmptyView.setVisibility(View.VISIBLE);
			callHistroyListView.setEmptyView(mEmptyView);
			// A null or empty result goes through clearAdapter, which keeps callHistoryBeans null
			// rather than empty.
			if(null != callHistoryList && callHistoryList.size() > 0){
				callHistoryBeans = callHistoryList;
				callHistoryDataAdapter.setData(callHistoryBeans,systemcontacts);
				callHistoryDataAdapter.notifyDataSetChanged();
				if(null != callHistroyListView){
					callHistroyListView.requestFocus();
				}
			} else {
				clearAdapter();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new  Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				clearAdapter();
			}else if(msg.what == 1){
				refreshCallHistoryAdapter();
			}
		}
	};
	
	private void clearAdapter(){
		// Setting null makes the guards in onCallDown, onConfrimDown, onSelected and getMenuItems
		// treat the list as empty.
		callHistoryBeans = null;
    	callHistoryDataAdapter.setData(callHistoryBeans,systemcontacts);
    	callHistoryDataAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		// Returning to the tab gives the list focus again, so key navigation works right away.
		if(null != callHistroyListView){
			callHistroyListView.requestFocus();
		}
	}
	
}
