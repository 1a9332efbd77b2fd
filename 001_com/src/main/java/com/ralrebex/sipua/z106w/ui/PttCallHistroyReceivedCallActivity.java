/*
 * Shows the received-call tab of a call-history screen. A background task loads type-1 history
 * records and a contact map, then posts the records to a handler that swaps them into the list
 * adapter. A broadcast receiver is registered when the content is created and unregistered on
 * destroy; it reloads the list whenever a call-history action arrives. Key and menu callbacks act
 * on the chosen row, and both delete paths confirm in a dialog and then post a message to the same
 * handler, so list and database changes run in handler order.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import com.ralrebex.sipua.z106w.service.CallHistoryDataAdapter;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tab content handler for received calls; it implements the menu listener so choices from the menu
 * opened in onMenuDown come back through onSelected.
 */
public class PttCallHistroyReceivedCallActivity extends
		DefaultTabLayoutLifecycleHandler implements
		MenuBoxBuilder.OnMenuItemSelectedListener {
	private static final String TAG = "PttCallHistroyReceivedCallActivity";
	private List<CallHistoryBean> callHistoryBeans;
	private ListView callHistroyListView;
	private CallHistoryDataAdapter callHistoryDataAdapter;
	private Context mContext;
	private CallRecordReceiver mCallRecordReceiver;
	private IntentFilter mFilter;
	private View mEmptyView;
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;
	/**
	 * Index of the chosen row, or -1 for none; set by clicks and selection events and reset to -1
	 * when nothing is selected.
	 */
	private int selectedPosition = -1;
	/**
	 * Written by the query task's doInBackground and read by the handler when it passes data to
	 * the adapter.
	 */
	private HashMap<String, String> systemcontacts;
	/**
	 * Message codes: 0 carries a fresh query result, 1 deletes one record (obj is the bean, arg1
	 * the index at confirm time), 2 deletes every listed record. The list is refocused at the end
	 * unless case 1 or 2 returned early.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The first result ends the loading spinner, and the empty view is attached only now,
			// so it does not show while loading.
			case 0:
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				mEmptyView.setVisibility(View.VISIBLE);
				callHistroyListView.setEmptyView(mEmptyView);
				
				// Replaces the whole list; pending delete messages find their row again by the
				// bean's id.
				callHistoryBeans = (List<CallHistoryBean>) msg.obj;
				
				callHistoryDataAdapter.setData(callHistoryBeans,systemcontacts);
				callHistoryDataAdapter.notifyDataSetChanged();
				break;
			case 1:
				synchronized (msg) {
					// arg1 is used only when obj or the list is null. A bean that is no longer
					// listed leaves position at size, which fails the check below; for example,
					// with 3 rows and no id match, position is 3, 3 < 3 is false, and the method
					// returns.
					int position = msg.arg1;
					CallHistoryBean target = (CallHistoryBean) msg.obj;
					if (target != null && callHistoryBeans != null) {
						position = callHistoryBeans.size();
						for (int i = 0; i < callHistoryBeans.size(); i++) {
							if (callHistoryBeans.get(i).getId() == target.getId()) {
								position = i;
								break;
							}
						}
					}
					// obj is the bean chosen when the delete item was picked; its row is looked up
					// again by id, and a record no longer listed returns without refocusing the list.
					if (callHistoryBeans != null && position < callHistoryBeans.size()) {
						if (callHistoryBeans.size() != 0) {
							// Deletes the database row by its _id, then removes the same entry
							// from the in-memory list, so the adapter matches the table without a
							// new query.
							String where = "_id="
									+ callHistoryBeans.get(position).getId();
							CallHistoryDatabase db = CallHistoryDatabase
									.getInstance(mContext);
							db.delete("call_history", where);
							callHistoryBeans.remove(position);
							if(callHistoryDataAdapter != null){
								callHistoryDataAdapter.setData(callHistoryBeans,systemcontacts);
								callHistoryDataAdapter.notifyDataSetChanged();
							}
						}
					}else{
						return;
					}
				}
				break;
			case 2:
				if(callHistoryBeans != null){
					// The current list is handed over for database removal, then replaced by a new
					// empty list so the adapter shows nothing.
					PttCallHistoryManager.deleteCallHistroyNumberByID(mContext, callHistoryBeans);
					callHistoryBeans = new ArrayList<CallHistoryBean>();
					callHistoryDataAdapter.setData(callHistoryBeans,systemcontacts);
					callHistoryDataAdapter.notifyDataSetChanged();
				}else{
					return;
				}
				break;
			default:
				break;
			}
			// Refocuses the list so key navigation keeps working after the dialog or reload.
			if(callHistroyListView != null){
				callHistroyListView.requestFocus();
			}
			
		}
	};
	@Override
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutCreate()");
		if(tabLayout != null){
			View contentView = tabLayout.getContentView();
			mContext = tabLayout.getContext();
			mLoadingLayout = (LinearLayout) contentView.findViewById(R.id.z106w_loading_layout);
			mLoadingLayout.setVisibility(View.VISIBLE);
			mLoadingView = (ImageView) contentView.findViewById(R.id.z106w_loading_progress);
			LoadingAnimationUtil.startAnim(mContext, mLoadingView);
			
			mEmptyView = contentView.findViewById(R.id.emptyView);
			callHistoryBeans = new ArrayList<CallHistoryBean>();
			callHistroyListView = (ListView) contentView.findViewById(R.id.call_history_list);
			callHistoryDataAdapter = new CallHistoryDataAdapter(mContext, 1);
			callHistroyListView.setAdapter(callHistoryDataAdapter);
			mCallRecordReceiver = new CallRecordReceiver();
			mFilter = new IntentFilter();
			mFilter.addAction("com.intent.action.PTT_DIALED_CALL");
			mFilter.addAction("com.intent.action.PTT_RECEIVED_CALL");
			mFilter.addAction("com.ralrebex.sipua_callhistory_changed");
			mContext.registerReceiver(mCallRecordReceiver, mFilter);
			callHistroyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Logger.debug(TAG, "onItemClick()#position = "+position);
					// Clears the old row's selected state only if it is a visible child, because
					// getChildAt takes the offset from firstVisiblePosition. With first visible 5
					// and 4 children, previous row 7 maps to child 2, while row 10 gives 5 and is
					// skipped.
					int childCount = parent.getChildCount();
					int firstVisiblePosition = parent.getFirstVisiblePosition();
					
					if(selectedPosition != -1 && (selectedPosition-firstVisiblePosition>=0 && selectedPosition-firstVisiblePosition<childCount)){
						View lastView = parent.getChildAt(selectedPosition-firstVisiblePosition);
					 	lastView.setSelected(false);
					    View currentView = parent.getChildAt(position-firstVisiblePosition);
					    currentView.setSelected(true);
					}else{
						View currentView = parent.getChildAt(position-firstVisiblePosition);
					    currentView.setSelected(true);
					}
					
					selectedPosition = position;
					// selectedPosition is updated first because onConfrimDown reads it to open the
					// details page.
					onConfrimDown();
				}
			});
			
			callHistroyListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					selectedPosition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					selectedPosition = -1;
				}
			});
			// Initial load; later loads come from the receiver.
			new QueryCallHistoryTask().execute();
		}
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		if(callHistroyListView != null){
			callHistroyListView.requestFocus();
		}
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutDestory()");
		super.onContentLayoutDestory(tabLayout);
		if(mEmptyView != null){
			mEmptyView.setVisibility(View.GONE);
			callHistroyListView.setEmptyView(null);
		}
		if (mFilter != null) {
			mContext.unregisterReceiver(mCallRecordReceiver);
		}
	}

	/**
	 * Sets mContext before content creation and supplies the layout, title and icon for this tab.
	 */
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		Logger.debug(TAG, "createTabParams()");
		mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
		tabParams.setContentViewId(R.layout.z106w_call_history_content);
		tabParams.setTitle(context.getResources().getString(
				R.string.z106w_received_call));
		tabParams.setTitleIcon(context.getResources().getDrawable(
				R.drawable.z106w_call_history_received_selector46));
		return tabParams;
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
	 * Set when PTT is pressed on an empty list, so the matching onPttUp returns false for that
	 * press and true otherwise.
	 */
	private boolean mHasPttDown = false;
	/**
	 * With rows, Details comes first, then the call items only when calltype is 0 or the number
	 * field holds at most two comma-separated numbers. For example, "1001,1002,1003" with a
	 * non-zero calltype gives only Details, temp group call and the two deletes. An empty list
	 * gives one none_speaker item, which onSelected ignores.
	 */
	public String[] getMenuItems() {
		String[] menuItems = null;
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			List<String> menuList = new ArrayList<String>();
			int postion = getPostion();
			menuList
					.add(SipUAApp
							.getResString(R.string.phototransfer_history_see_details));
			if (callHistoryBeans.get(postion) != null) {
				String number = callHistoryBeans.get(postion).getNumber();
				String[] nums = number.split(",");
				if(callHistoryBeans.get(postion).getCalltype() ==0 || nums.length <= 2){
					// call menu
					if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						menuList.add(SipUAApp.getResString(R.string.z106w_voiceCall));
					}
					if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
						menuList.add(SipUAApp.getResString(R.string.z106w_videoCall));
					}
	
					if (DeviceInfo.CONFIG_SUPPORT_IM) {
						menuList.add(SipUAApp.getResString(R.string.z106w_sendMsg));
					}
				}
				menuList
						.add(SipUAApp.getResString(R.string.temp_group_call));
			}
			
			menuList.add(SipUAApp
					.getResString(R.string.z106w_delete_call_history));
			menuList.add(SipUAApp
					.getResString(R.string.z106w_delete_all_call_history));
			menuItems = menuList.toArray(new String[menuList.size()]);
		} else {
			menuItems = new String[] { SipUAApp
					.getResString(R.string.none_speaker) };

		}
		return menuItems;
	}
	
	/**
	 * Uses selectedPosition, else the list's own selection, else 0, then clamps to the last row;
	 * for example, 7 with 5 rows gives 4. This needs a non-empty list, since an empty one yields
	 * -1.
	 */
	private int getPostion(){
		int postion = 0;
		if(selectedPosition != -1){
			postion = selectedPosition;
		}else{
			if(callHistroyListView.getSelectedItemPosition() != -1){
				postion = callHistroyListView.getSelectedItemPosition();
			}
		}
		if(postion >= callHistoryBeans.size()){
			postion = callHistoryBeans.size()-1;
		}
		return postion;
	}
	
	
	public Activity getMyFatherAty() {
		return (Activity) mContext;
	}

	@Override
	public void onCallDown() {
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			int postion = getPostion();
			if (callHistoryBeans.get(postion) != null) {
				String number = callHistoryBeans.get(postion).getNumber();
				String[] nums = number.split(",");
				int callType = callHistoryBeans.get(postion).getCalltype();
				if(callType == 0){
					String calledTxt = callHistoryBeans.get(postion).getNumber();
					if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						CallUtil.makeAudioCall(mContext,
								calledTxt, null);
						if (getMyFatherAty() != null) {
							getMyFatherAty().finish();
						}
					}
				}else{
					if(nums.length <= 2){
						String phoneNum = null;
						// With "1001,1002" and user 1001, this picks 1002. If every entry equals
						// the user name, phoneNum stays null and nothing is dialed.
						for(int i=0;i<nums.length;i++){
							if(!nums[i].equals(Settings.getUserName())){
								phoneNum = nums[i];
							}
						}
						if (!TextUtils.isEmpty(phoneNum)) {
							CallUtil.makeAudioCall(mContext,
									phoneNum, null);
							if (getMyFatherAty() != null) {
								getMyFatherAty().finish();
							}
						}
					}
				}
				
			}
		}
	}

	@Override
	public boolean onPttDown() {
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			int postion = getPostion();
			String numsStr = callHistoryBeans.get(postion).getNumber();
			mHasPttDown = false;
			ArrayList<String> listnums = new ArrayList<String>();
			listnums.add(Settings.getUserName());
			String[] nums = numsStr.split(",");
			for(int i=0;i<nums.length;i++){
				if(!nums[i].equals(Settings.getUserName())){
					listnums.add(nums[i]);
				}
			}
			TempGroupCallUtil.makeTempGroupCall(mContext,
					SipUAApp.getResString(R.string.temp_group_call), listnums, true);
			if (getMyFatherAty() != null) {
				getMyFatherAty().finish();
			}
			return true;
		} else {
			mHasPttDown = true;
		}
		return false;
	}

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
	    // Uses selectedPosition clamped to the last row, so it depends on a click or selection
	    // having set it.
	    if(callHistoryBeans != null && callHistoryBeans.size() > 0 && selectedPosition != -1){
	    	CallHistoryBean bean = callHistoryBeans.get(Math.min(selectedPosition, callHistoryBeans.size() - 1));
	    	String number = bean.getNumber();
	    	if (!TextUtils.isEmpty(number)) {
				mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time", bean.getCallTime())
					.putExtra("type", 1)
					.putExtra("calltype", bean.getCalltype()).putExtra("number", bean.getNumber()));
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.debug(TAG, "onFocusChange()");
	}

	@Override
	public void onSelected(int itemId, String itemTitle) {
		
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			int postion = 0;
			if(selectedPosition != -1){
				postion = selectedPosition;
			}else{
				if(callHistroyListView.getSelectedItemPosition() != -1){
					postion = callHistroyListView.getSelectedItemPosition();
				}
			}
			if(postion >= callHistoryBeans.size()){
				postion = callHistoryBeans.size()-1;
			}
			String calledTxt = callHistoryBeans.get(postion).getNumber();
			String[] nums = calledTxt.split(",");
			if(nums.length <= 2){
				for(int i=0;i<nums.length;i++){
					if(!nums[i].equals(Settings.getUserName())){
						calledTxt = nums[i];
					}
				}
			}
			if (!TextUtils.isEmpty(calledTxt)) {
				Resources res = mContext.getResources();
				if (itemTitle.equals(res.getString(R.string.z106w_voiceCall))) {
					CallUtil.makeAudioCall(mContext,
							calledTxt, null);
					if (getMyFatherAty() != null) {
					}
				} else if (itemTitle.equals(res.getString(R.string.z106w_videoCall))) {
					CallUtil.makeVideoCall(mContext,
							calledTxt, null, 1);
				} else if (itemTitle.equals(res.getString(R.string.z106w_sendMsg))) {
					IntercomMessageInfoBean intercomMessageInfoBean = new IntercomMessageInfoBean();
					intercomMessageInfoBean.setAddress(calledTxt);
					IntercomMessageManger.startWriteNewMsg(mContext,
							1, intercomMessageInfoBean);
				} else if (itemTitle.equals(res.getString(R.string.z106w_delete_call_history))) {
					// The index and bean are captured now because confirmation comes later, and a
					// reload meanwhile may replace the list; the handler finds the row again by
					// the bean's id.
					final int curIndex = postion;
					final CallHistoryBean curBean = callHistoryBeans.get(postion);
					MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
					boxBuilder
							.setLevel(MessageBoxBuilder.Level.INFO)
							.setTextContent(
									mContext.getResources().getString(R.string.dialog_info_2))
							.setTitle(mContext.getResources().getString(R.string.information))
							.setShowCancelBtn(true)
							.setShowConfirmBtn(true)
							.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
								@Override
								public void onPerform(View v) {
									Message msg = Message.obtain();
									msg.what = 1;
									msg.arg1 = curIndex;
									msg.obj = curBean;
									handler.sendMessage(msg);
								}

								@Override
								public void onCancel(View v) {
								}
							}).build()
							.show(StdMessageBoxActivity.class);
				} else if (itemTitle
						.equals(res.getString(R.string.z106w_delete_all_call_history))) {
					MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
					boxBuilder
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
											// The delete-all confirmation posts code 2 so the
											// deletion runs in the handler.
											handler.sendMessage(handler.obtainMessage(2));
										}

										@Override
										public void onCancel(View v) {
										}
									}).build()
							.show(StdMessageBoxActivity.class);
				} else if (itemTitle
						.equals(mContext.getString(R.string.temp_group_call))) {
					// Builds the same member list as onPttDown, but the activity is not closed
					// here.
					ArrayList<String> listnums = new ArrayList<String>();
					listnums.add(Settings.getUserName());
					for(int i=0;i<nums.length;i++){
						if(!nums[i].equals(Settings.getUserName())){
							listnums.add(nums[i]);
						}
					}
					TempGroupCallUtil.makeTempGroupCall(mContext,
							SipUAApp.getResString(R.string.temp_group_call), listnums, true);
					if (getMyFatherAty() != null) {
					}
				} else if (itemTitle
						.equals(SipUAApp
								.getResString(R.string.phototransfer_history_see_details))) {
					CallHistoryBean bean = callHistoryBeans.get(postion);
					mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time", bean.getCallTime())
						.putExtra("type", 1)
						.putExtra("calltype", bean.getCalltype()).putExtra("number", bean.getNumber()));
				}
			}
		}
	}
	
	/**
	 * Each of the three actions starts a new query. Overlapping queries each post their own
	 * message 0, and whichever is handled last sets the list.
	 */
	private class CallRecordReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equalsIgnoreCase("com.intent.action.PTT_DIALED_CALL")
						|| action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")
						|| action.equalsIgnoreCase("com.intent.action.PTT_RECEIVED_CALL")) {
					Logger.debug(TAG, "onReceive()#action = "+action);
					new QueryCallHistoryTask().execute();
				}
			}
		}
	}
	
	/**
	 * Runs the contact and type-1 history queries in doInBackground, off the UI thread.
	 * onPostExecute forwards only a non-null result, so a null result leaves the spinner running.
	 */
	private class QueryCallHistoryTask extends AsyncTask<Void, Void, List<CallHistoryBean>>{

		@Override
		protected List<CallHistoryBean> doInBackground(Void... params) {
			systemcontacts = SystemContactService.getContactMap(mContext);
			return PttCallHistoryManager.queryPttCallHistroyByType(mContext, 1);
		}
		
		@Override
		protected void onPostExecute(List<CallHistoryBean> result) {
			super.onPostExecute(result);
			if(result != null){
				//刷新UI
				handler.sendMessage(handler.obtainMessage(0, result));
			}
		}
	}
}
