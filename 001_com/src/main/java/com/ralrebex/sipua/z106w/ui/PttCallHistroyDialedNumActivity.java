/*
 * Shows a tab listing call-history records queried with type 2, and lets the user open a record's
 * details, call, message, start a temporary group call or delete records. onContentLayoutCreate
 * starts a loading animation, registers CallRecordReceiver for three actions and runs
 * QueryCallHistoryTask. That task loads a contact map and the records off the UI thread, then
 * posts message 0 to the handler, which hands both to the adapter. Menu, call, PTT and confirm
 * keys all act on the row resolved from selectedPosition or the list's own selection. Deletions
 * happen later as handler messages 1 and 2, after a confirmation dialog.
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
 * Tab content handler that also listens to the options menu it builds in onMenuDown, so chosen
 * items arrive in onSelected.
 */
public class PttCallHistroyDialedNumActivity extends DefaultTabLayoutLifecycleHandler implements MenuBoxBuilder.OnMenuItemSelectedListener{

	private static final String TAG = "PttCallHistroyDialedNumActivity";
	
	private Context mContext;
	private CallRecordReceiver mCallRecordReceiver;
	private IntentFilter mFilter;
	private List<CallHistoryBean> callHistoryBeans;
    private HashMap<String, String> systemcontacts;
	private CallHistoryDataAdapter callHistoryDataAdapter;
	private ListView callHistroyListView;
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;
	private View mEmptyView;
	/**
	 * Row index of the current selection, or -1 for none; item clicks and keypad selection set it,
	 * and onNothingSelected clears it.
	 */
	private int selectedPosition =-1;
	//判断是否发生了pttdown事件
	private boolean mHasPttDown = false;
	
	/**
	 * Message codes are 0 for a query result in obj, 1 to delete the row of the record in obj, and
	 * 2 to delete every row.
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, so every list and adapter change here
		// happens in the order the messages were posted.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The empty view is attached only once a result arrives, so the "no records" view
				// is not shown while loading is still under way.
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				mEmptyView.setVisibility(View.VISIBLE);
				callHistroyListView.setEmptyView(mEmptyView);
				callHistoryBeans = (List<CallHistoryBean>)msg.obj;
				callHistoryDataAdapter.setData(callHistoryBeans,systemcontacts);
				callHistoryDataAdapter.notifyDataSetChanged();
				break;
			case 1:
				synchronized (msg) {
					CallHistoryBean target = (CallHistoryBean) msg.obj;// 要删除列表的项目。
					// The index starts at the list size so that a missing record stays out of
					// range; for example, with three rows and no id match, index stays 3 and the
					// check below returns.
					int index = callHistoryBeans == null ? 0 : callHistoryBeans.size();
					// The record was captured when the delete menu item was chosen, and a
					// broadcast-triggered reload may have replaced the list since then, so its row
					// is found again by id. A record no longer listed returns without refocusing
					// the list.
					for (int i = 0; i < index; i++) {
						if (callHistoryBeans.get(i).getId() == target.getId()) {
							index = i;
							break;
						}
					}
					if (callHistoryBeans == null || index >= callHistoryBeans.size()) {
						return;
					}
					if(callHistoryBeans.size() ==0 ){
						break;
					}
					// The database row is deleted by id before the list entry is removed, keeping
					// the stored history and the shown list in step.
					String where = "_id=" + callHistoryBeans.get(index).getId();
					CallHistoryDatabase db = CallHistoryDatabase.getInstance(mContext);
					db.delete("call_history", where);
					callHistoryBeans.remove(index);
					if(callHistoryDataAdapter != null) {
						callHistoryDataAdapter.setData(callHistoryBeans,systemcontacts);
						callHistoryDataAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Deletes every record currently in the list, then swaps in a fresh empty list; with
			// no list loaded it returns without refocusing.
			case 2:
				if(callHistoryBeans != null) {
					PttCallHistoryManager.deleteCallHistroyNumberByID(mContext,callHistoryBeans);
					callHistoryBeans = new ArrayList<CallHistoryBean>();
					callHistoryDataAdapter.setData(callHistoryBeans,systemcontacts);
					callHistoryDataAdapter.notifyDataSetChanged();
				} else {
					return;
				}
				break;
			}
			// Focus goes back to the list after each handled message so key events keep reaching
			// it.
			if(callHistroyListView!=null){
				callHistroyListView.requestFocus();
			}
		}
	};
	
	@Override
	public void onContentLayoutCreate(TabContentLayout layout) {
		Logger.debug(TAG, "onContentLayoutCreate()");
		// Without a layout no view, adapter or receiver is set up and no query runs.
		if (layout == null) {
			return;
		}
		View view = layout.getContentView();
		mContext = layout.getContext();
		mLoadingLayout = (LinearLayout) view.findViewById(R.id.z106w_loading_layout);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingView = (ImageView) view.findViewById(R.id.z106w_loading_progress);
		LoadingAnimationUtil.startAnim(mContext, mLoadingView);
		mEmptyView = view.findViewById(R.id.emptyView);
		callHistoryBeans = new ArrayList<CallHistoryBean>();
		callHistroyListView = (ListView) view.findViewById(R.id.call_history_list);
		// The adapter is attached before the first query starts, so message 0 always finds an
		// adapter to fill.
		callHistoryDataAdapter = new CallHistoryDataAdapter(mContext, 2);
		callHistroyListView.setAdapter(callHistoryDataAdapter);
		mCallRecordReceiver = new CallRecordReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction("com.intent.action.PTT_DIALED_CALL");
		mFilter.addAction("com.intent.action.PTT_RECEIVED_CALL");
		mFilter.addAction("com.ralrebex.sipua_callhistory_changed");
		// Registered before the first query, so a history change during loading triggers another
		// reload; onContentLayoutDestory unregisters it.
		mContext.registerReceiver(mCallRecordReceiver, mFilter);
		callHistroyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.debug(TAG, "onItemClick()#position = " + position);
				// getChildAt counts only visible rows, so positions are shifted by the first
				// visible one; with first visible 5 and selectedPosition 7 the old row is child 2,
				// and a scrolled-off old row is skipped.
				int visiblecount = parent.getChildCount();
				int firstvisible = parent.getFirstVisiblePosition();
				if(selectedPosition != -1 && selectedPosition - firstvisible >=0 && selectedPosition - firstvisible < visiblecount){
					ListView vlView = (ListView)parent;
					vlView.getChildAt(selectedPosition - firstvisible).setSelected(false);
				}
				parent.getChildAt(position - firstvisible).setSelected(true);
				selectedPosition = position;
				onConfrimDown();
			}
		});
		callHistroyListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition  = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedPosition = -1;
			}
		});
		// First load; later loads come from the receiver.
		new QueryCallHistoryTask().execute();
	}

	@Override
	public void onContentLayoutResume(TabContentLayout layout) {
		if(callHistroyListView!=null){
			callHistroyListView.requestFocus();
		}
	}
	
	@Override
	public void onContentLayoutDestory(TabContentLayout layout) {
		Logger.debug(TAG, "onContentLayoutDestory()");
		super.onContentLayoutDestory(layout);
		// Detaches the empty view so the list no longer holds it after the tab is gone.
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
			callHistroyListView.setEmptyView(null);
		}
		// mFilter is set only alongside the receiver registration, so it marks that there is a
		// registration to undo.
		if (mFilter != null) {
			mContext.unregisterReceiver(mCallRecordReceiver);
		}
	}
	
	@Override
	public TabContentLayout.TabParams createTabParams(Context context) {
		Logger.debug(TAG, "createTabParams()");
		mContext = context;
		TabContentLayout.TabParams params = new TabContentLayout.TabParams();
		params.setContentViewId(R.layout.z106w_call_history_content);
		params.setTitle(context.getResources().getString(R.string.z106w_dialed_numbers));
		params.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_call_history_dialed_selector46));
		return params;
	}
	
	@Override
	public void onMenuDown() {
		Logger.debug(TAG, "onMenuDown()");
		super.onMenuDown();
		MenuBoxBuilder mb_builder = new MenuBoxBuilder(mContext);
		mb_builder.setMenuItems(getMenuItems());
		mb_builder.addOnMenuItemSelectedListener(this);
		mb_builder.build().show(StdMenuBoxActivity.class);
	}
	
	/**
	 * With records, details comes first, then voice, video and message entries (each gated by
	 * device config) only when calltype is 0 or the number holds at most two comma-separated
	 * parts; for example "a,b,c" with a nonzero calltype gets none of them. Group call and both
	 * deletes follow. An empty list yields a single none_speaker entry.
	 */
	public String[] getMenuItems() {
		if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
			List<String> items = new ArrayList<String>();
			int selected = getPostion();
			
			items.add(SipUAApp.getResString(R.string.phototransfer_history_see_details));
			
			if(callHistoryBeans.get(selected)!=null){
				String[] nums = callHistoryBeans.get(selected).getNumber().split(",");
				if (callHistoryBeans.get(selected).getCalltype()==0||nums.length<=2) {
					if(DeviceInfo.CONFIG_SUPPORT_AUDIO){
						items.add(SipUAApp.getResString(R.string.z106w_voiceCall));
					}
					if(DeviceInfo.CONFIG_SUPPORT_VIDEO){
						items.add(SipUAApp.getResString(R.string.z106w_videoCall));
					}
					if(DeviceInfo.CONFIG_SUPPORT_IM){
						items.add(SipUAApp.getResString(R.string.z106w_sendMsg));
					}
				}
				items.add(SipUAApp.getResString(R.string.temp_group_call));
			}
				items.add(SipUAApp.getResString(R.string.z106w_delete_call_history));
				items.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));
			return items.toArray(new String[items.size()]);
		} else {
			String menuItems[] = new String[1];
			menuItems[0] = SipUAApp.getResString(R.string.none_speaker);
			return menuItems;
		}

	}
	/**
	 * Prefers selectedPosition, then the list's selected item, else 0, and clamps to the last
	 * index; selectedPosition 5 with three records gives 2. Callers check the list is non-empty
	 * first, since an empty list gives -1.
	 */
	private int getPostion() {
		int selected = 0;
		if (selectedPosition != -1) {
			selected = selectedPosition;
		} else if (callHistroyListView.getSelectedItemPosition() != -1) {
			selected = callHistroyListView.getSelectedItemPosition();
		}
		if (selected >= callHistoryBeans.size()) {
			selected = callHistoryBeans.size() - 1;
		}
		return selected;
	}
	/**
	 * Assumes mContext is an Activity, because the cast throws otherwise.
	 */
	public Activity getMyFatherAty() {
		return (Activity) mContext;
	}
	@Override
	public void onCallDown() {
		if(callHistoryBeans != null && callHistoryBeans.size() >0){
				int selected = getPostion() ;
				if(callHistoryBeans.get(selected)!=null){
					String[] nums = callHistoryBeans.get(selected).getNumber().split(",");
					if (callHistoryBeans.get(selected).getCalltype()==0) {
						String num = callHistoryBeans.get(selected).getNumber();
						if(DeviceInfo.CONFIG_SUPPORT_AUDIO){
							CallUtil.makeAudioCall(mContext, num, null);
							if (getMyFatherAty() != null) {
								getMyFatherAty().finish();
							}
						}
					}else if (nums.length<=2) {
					String num = null;
					for (int j =0 ;j< nums.length;j++) {
						if(!nums[j].equals(Settings.getUserName())){
							num= nums[j];
						}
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
	@Override
	public boolean onPttDown() {
	    boolean ret = false;
		if(callHistoryBeans != null && callHistoryBeans.size() >0){
			int selected = getPostion();
			String num = callHistoryBeans.get(selected).getNumber();
			mHasPttDown = false;
			ArrayList<String> listnums = new ArrayList<String>();
			listnums.add(Settings.getUserName());
			
			String[] nums = num.split(",");
			for (int j = 0; j < nums.length; j++) {
				if (!nums[j].equals(Settings.getUserName())) {
					listnums.add(nums[j]);
				}
			}
			TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp.getResString(R.string.temp_group_call), listnums,true);
			if (getMyFatherAty() != null) {
				getMyFatherAty().finish();
			}
			ret = true;
		}else{
			mHasPttDown = true;
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean onPttUp() {
		
		boolean ret = false;
		if (mHasPttDown) {
			mHasPttDown = false;
			ret = false;
		} else {
			mHasPttDown = false;
			ret = true;
		}
		
		return ret;
	}
	
	@Override
	public void onConfrimDown() {
		if(callHistoryBeans != null && callHistoryBeans.size() >0 && (selectedPosition !=-1) && selectedPosition < callHistoryBeans.size()){
			CallHistoryBean bean = callHistoryBeans.get(selectedPosition);
			String number = bean.getNumber();
			if(!TextUtils.isEmpty(number)){
				mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time",bean.getCallTime()).putExtra("type", 2).putExtra("calltype", bean.getCalltype()).putExtra("number",bean.getNumber())
				);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.debug(TAG, "onFocusChange()");
	}


	@Override
	public void onSelected(int index, String txt) {
		if(callHistoryBeans != null && callHistoryBeans.size() >0){
			int selected =0;
			if (selectedPosition != -1) {
				selected = selectedPosition;
			}else if(callHistroyListView.getSelectedItemPosition() !=-1){
				selected = callHistroyListView.getSelectedItemPosition();
			}
			if(selected >= callHistoryBeans.size()){
				selected = callHistoryBeans.size()-1;
			}
			String number= callHistoryBeans.get(selected).getNumber();
			String nums[] = number.split(",");
			if (nums.length<=2) {
			for (int j = 0; j< nums.length;j++) {
				if(!nums[j].equals(Settings.getUserName())){
					number = nums[j];
				}
			}
			}
			if(!TextUtils.isEmpty(number)){
				Resources res = mContext.getResources();
				if(txt.equals(res.getString(R.string.z106w_voiceCall))){
					CallUtil.makeAudioCall(mContext, number, null);
					if (getMyFatherAty() != null) {
						FinishAtyUtil.finishActivity(getMyFatherAty());
					}
				} else if(txt.equals(res.getString(R.string.z106w_videoCall))) {
					// Unlike the voice call, a video call leaves the hosting activity open.
					CallUtil.makeVideoCall(mContext, number, null, 1);
				} else if(txt.equals(res.getString(R.string.z106w_sendMsg))) {
					IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
					bean.setAddress(number);
					IntercomMessageManger.startWriteNewMsg(mContext, 1, bean);
				} else if(txt.equals(res.getString(R.string.z106w_delete_call_history))) {
					// The record is frozen now because the deletion runs later through the handler
					// as message 1, after the user confirms.
					final CallHistoryBean curBean = callHistoryBeans.get(selected);
					MessageBoxBuilder mb_builder = new MessageBoxBuilder(mContext);
					mb_builder.setLevel(MessageBoxBuilder.Level.INFO).setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
					.setTitle(mContext.getResources().getString(R.string.information)).setShowCancelBtn(true).setShowConfirmBtn(true)
					.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {		
						@Override
						public void onPerform(View btnView) {
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = curBean;
								handler.sendMessage(msg);
						}
						@Override
						public void onCancel(View btnView) {
						}
					}).build().show(StdMessageBoxActivity.class);
					
				}else if(txt.equals(res.getString(R.string.z106w_delete_all_call_history))){
					MessageBoxBuilder mb_builder = new MessageBoxBuilder(mContext);
					mb_builder.setLevel(MessageBoxBuilder.Level.INFO).setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
					.setTitle(mContext.getResources().getString(R.string.information)).setShowCancelBtn(true).setShowConfirmBtn(true)
					.addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {		
						@Override
						public void onPerform(View btnView) {
							// Deletion of all records runs as message 2 only after the user
							// confirms.
							handler.sendMessage(handler.obtainMessage(2));
						}
						@Override
						public void onCancel(View btnView) {
						}
					}).build().show(StdMessageBoxActivity.class);
					
				}else if(txt.equals(mContext.getString(R.string.temp_group_call))){
					// Uses the split parts, not the reduced number, so every other party of a
					// multi-party record joins the group.
					ArrayList<String> listnums = new ArrayList<String>();
					listnums.add(Settings.getUserName());
					for (int i = 0; i < nums.length; i++) {
						if (!nums[i].equals(Settings.getUserName())) {
							listnums.add(nums[i]);
						}
					}
					TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp.getResString(R.string.temp_group_call), listnums,true);
					if (getMyFatherAty() != null) {
						FinishAtyUtil.finishActivity(getMyFatherAty());
					}
				}else if (txt.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))) {
					// Same extras as onConfrimDown, but for the row resolved above rather than
					// selectedPosition alone.
					CallHistoryBean bean = callHistoryBeans.get(selected);
					mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time",bean.getCallTime()).putExtra("type", 2).putExtra("calltype", bean.getCalltype()).putExtra("number",bean.getNumber()));
				}
			}
		}

	}
	
	
	
	/**
	 * Each matching broadcast starts a new query task. When tasks overlap, each one posts its own
	 * message 0, and the last to post replaces the list.
	 */
	private class CallRecordReceiver extends BroadcastReceiver {
		
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction() ;
			if (action != null && (
					action.equalsIgnoreCase("com.intent.action.PTT_DIALED_CALL")
					|| action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")
					|| action.equalsIgnoreCase("com.intent.action.PTT_RECEIVED_CALL"))) {
				Logger.debug(TAG, "onReceive()#action = " + action);
				new QueryCallHistoryTask().execute();
			}
		}
	};
	
	/**
	 * Fills systemcontacts on the worker thread; the handler reads it only after message 0, so
	 * contacts and records reach the adapter together.
	 */
	private class QueryCallHistoryTask extends AsyncTask<Void, Void, List<CallHistoryBean>>{

		@Override
		protected List<CallHistoryBean> doInBackground(Void... params) {
            systemcontacts = SystemContactService.getContactMap(mContext);
			return PttCallHistoryManager.queryPttCallHistroyByType(mContext, 2);
		}

		@Override
		protected void onPostExecute(List<CallHistoryBean> result) {
			super.onPostExecute(result);
			// The result goes through the handler's queue, so it is applied in order with any
			// pending delete messages.
			handler.sendMessage(handler.obtainMessage(0, result));
		}
	}
	
}
