/*
 * Shows one tab of call-history rows grouped by number, filtered by the call type given to the
 * constructor, where -1 means all types. Creating the content layout wires the views and registers
 * a receiver for call-history broadcasts. For the missed and all-types tabs it also marks unread
 * missed calls as read, then starts a background query. The query task loads system contact names
 * and group member names, and the handler hands the rows and both name maps to the adapter. Menu,
 * call and PTT keys act on the row picked by getPostion(). Confirmed deletions return through the
 * same handler as message 1 (one number) or message 2 (all rows).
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
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.CallRecordBean;
import com.ralrebex.sipua.z106w.bean.CallRecordNumberBean;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.CallHistoryNumberGroupAdapter;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 图对讲呼叫记录分组界面
 *
 */
public class PttCallHistroyNumberGroupActivity extends DefaultTabLayoutLifecycleHandler
		implements MenuBoxBuilder.OnMenuItemSelectedListener {

	private static final String TAG = "PttCallHistroyNumberGroupActivity";

	/**
	 * Set first by createTabParams and again in onContentLayoutCreate; getMyFatherAty casts it to
	 * Activity, so it must be the hosting activity.
	 */
	private Context mContext;

	private ListView callHistroyListView;
	private CallHistoryNumberGroupAdapter callHistoryNumberGroupAdapter;

	private LinearLayout mLoadingLayout;
	private ImageView mLoadingView;
	private View mEmptyView;
	
	private IntentFilter mFilter;
    private TextView left;
    private TextView right;
    private CallRecordReceiver mCallRecordReceiver;
	
	/**
	 * Rows in adapter order, indexed by list position. Handler messages 0 and 2 replace the list;
	 * message 1 removes one entry in place.
	 */
	private List<CallRecordNumberBean> callRecordNumberBeans;
	
    /**
     * Group member number-to-name map; the background query replaces it before the handler passes
     * it to the adapter.
     */
    private HashMap<String, String> resultMap = new HashMap<String, String>();
    private HashMap<String/*phoneNumber*/, String/*contactName*/> systemcontacts;
    
    /**
     * Last clicked or focused row, -1 until a click, a selection or a non-empty load (which sets
     * it to 0).
     */
    private int selectedPosition = -1;
	
	/**
	 * Call type filter: CallLog.Calls OUTGOING_TYPE, INCOMING_TYPE or MISSED_TYPE, or -1 for every
	 * type. It selects the query, the tab title and the delete scope.
	 */
	private int mType = -1;
	

    public PttCallHistroyNumberGroupActivity(int type) {
        mType = type;
    }

	/**
	 * Without a layout only the missed-call update and the query at the end run; every view field
	 * stays unset.
	 */
	public void onContentLayoutCreate(TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutCreate()");

		if (tabLayout != null) {
		View contentView = tabLayout.getContentView();
		mContext = tabLayout.getContext();
		mLoadingLayout = (LinearLayout)contentView.findViewById(R.id.z106w_loading_layout);
		// The spinner stays visible and animated until handler message 0 hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingView = (ImageView)contentView.findViewById(R.id.z106w_loading_progress);
		LoadingAnimationUtil.startAnim(mContext, mLoadingView);
		mEmptyView = contentView.findViewById(R.id.emptyView);
		// Start with an empty list so that getMenuItems, onCallDown and onPttDown see size 0 until
		// the first query result arrives.
		callRecordNumberBeans =  new ArrayList<CallRecordNumberBean>();

		callHistroyListView = (ListView)contentView.findViewById(R.id.call_history_list);
		callHistoryNumberGroupAdapter = new CallHistoryNumberGroupAdapter(mContext, mType);
		callHistroyListView.setAdapter(callHistoryNumberGroupAdapter);
		
		// Each matching broadcast starts a fresh query. onContentLayoutDestory unregisters the
		// receiver, keyed on mFilter being set here.
		mCallRecordReceiver = new CallRecordReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction("com.intent.action.PTT_DIALED_CALL");
		mFilter.addAction("com.intent.action.PTT_RECEIVED_CALL");
		mFilter.addAction("com.ralrebex.sipua_callhistory_changed");
		mContext.registerReceiver(mCallRecordReceiver, mFilter);
        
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
				// The right soft key closes the whole tab host activity, not just this tab.
				tabLayout.getBasicTabActivity().finish();
			}
		});
        
        callHistroyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.debug(TAG, "onItemClick()#position = " + position);
				// getChildAt only indexes visible rows, so list positions are offset by the first
				// visible position. For example, first=5 and selectedPosition=7 gives child 2. The
				// old highlight is cleared only while that row is still on screen.
				int nextVisibleCtx = parent.getChildCount();
				int first = parent.getFirstVisiblePosition();
				if(selectedPosition != -1 && (selectedPosition-first) >=0 && (selectedPosition-first) < nextVisibleCtx){
					parent.getChildAt(selectedPosition-first).setSelected(false);
				}
				parent.getChildAt(position-first).setSelected(true);
				selectedPosition = position;
				// A click opens the detail screen for the row's grouped number and passes the
				// tab's type along.
				if(callRecordNumberBeans != null && callRecordNumberBeans.size() > 0 && selectedPosition != -1){
					CallRecordNumberBean callRecordNumberBean = callRecordNumberBeans.get(selectedPosition);
					String addrnum = callRecordNumberBean.getCallNumber();
					if (!TextUtils.isEmpty(addrnum)) {
						mContext.startActivity(new Intent(mContext, PttCallHistroyNumDetailActivity.class)
							.putExtra("type", mType).putExtra("callNumber", addrnum));
					}
				}
			}
        	
		});
        // Keeps selectedPosition in step with D-pad focus, so menu, call and PTT keys act on the
        // highlighted row.
        callHistroyListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		}

        // Opening the missed or all-types tab flips unread missed entries from status 0 to 1. The
        // broadcast then lets missed-call indicators clear.
        if (mType == CallLog.Calls.MISSED_TYPE || mType == -1) {
    		ContentValues values = new ContentValues();
    		values.put("status", 1);
    		// 条件语句为未接的字段和未读的字段组成。
    		CallHistoryDatabase.getInstance(mContext).update("call_history", PttCallHistoryManager.getMissedSelection() + " and status=0", values);
    		mContext.sendBroadcast(new Intent("com.ralrebex.sipua_clear_missedcall"));
        }
        
    	// Contacts, members and history are loaded off the UI thread; results come back through
    	// handler message 0.
    	new QueryCallHistoryTask().execute();
	}

	public void onContentLayoutResume(TabContentLayout tabLayout){
		// Gives focus back to the list on resume so that key events reach it.
		if(callHistroyListView != null)
			callHistroyListView.requestFocus();
	}

	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		Logger.debug(TAG, "onContentLayoutDestory()");
		super.onContentLayoutDestory(tabLayout);
		// Detaches the empty view so it does not linger on the reused list.
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
			callHistroyListView.setEmptyView(null);
		}
		// mFilter is only set after registerReceiver, so a set filter means there is a
		// registration to undo.
		if (mFilter != null) {
			mContext.unregisterReceiver(mCallRecordReceiver);
		}
	}

	/**
	 * Chooses the content layout plus the title and icon by mType. Outgoing, incoming and missed
	 * each get their own pair; any other value, including -1, gets a PTT history title and the gqt
	 * icon.
	 */
	public TabContentLayout.TabParams createTabParams(Context context) {
		Logger.debug(TAG, "createTabParams()");
		mContext = context;
		TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
		tabParams.setContentViewId(R.layout.z106w_call_history_content);
		if (mType == CallLog.Calls.OUTGOING_TYPE) {
			tabParams.setTitle(context.getResources().getString(R.string.z106w_dialed_numbers));
			tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_call_history_dialed_selector46));
		}else if(mType == CallLog.Calls.INCOMING_TYPE) {
			tabParams.setTitle(context.getResources().getString(R.string.z106w_received_call));
			tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_call_history_received_selector46));
		} else if(mType == CallLog.Calls.MISSED_TYPE) {
			tabParams.setTitle(context.getResources().getString(R.string.z106w_missed_call));
			tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_call_history_missed_selector46));
		} else {
			if ("release".equals("vt")) {
				tabParams.setTitle(context.getResources().getString(R.string.z106w_ptt_call_history_title_vt));
			} else if ("release".equals("ltx")) {
				tabParams.setTitle(context.getResources().getString(R.string.z106w_ptt_call_history_title_gqt));
			} else {
				tabParams.setTitle(context.getResources().getString(R.string.z106w_ptt_call_history_title_htx));
			}
			tabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_gqt_call_history_selector));
		}
		return tabParams;
	}

	public void destroyTabParams(TabContentLayout tabLayout) {
	}

	public void onMenuDown() {
		Logger.debug(TAG, "onMenuDown()");
		super.onMenuDown();
		// Selection comes back through onSelected, which matches on item text.
		MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
        builder.setMenuItems(getMenuItems());
        builder.addOnMenuItemSelectedListener(this);
		builder.build().show(StdMenuBoxActivity.class);
	}

	/**
	 * With no rows only the "none" item is returned. Otherwise the order is details; then
	 * add-contact plus the voice, video and message items allowed by DeviceInfo, if the record's
	 * calltype is 0 or its number splits into at most two parts; then temp group call; then delete
	 * and delete all. Example: "1001,1002,1003" with calltype 1 has three parts, giving details,
	 * temp group call, delete and delete all.
	 */
	public String[] getMenuItems() {
		String[] menuItems = null;
		
		if (callRecordNumberBeans != null && callRecordNumberBeans.size() > 0) {
			List<String> resultItems = new ArrayList<String>();
			int position = getPostion();
			
			resultItems.add(SipUAApp.getResString(R.string.phototransfer_history_see_details));
			if (callRecordNumberBeans.get(position) != null) {
				CallRecordBean callRecordBean = callRecordNumberBeans.get(position).getCallRecordBean();
				String addrnum = callRecordNumberBeans.get(position).getCallNumber();
				String[] numbers = addrnum.split(",");
				if ((callRecordBean.getCalltype() == 0)||(numbers.length <=2)) {
					resultItems.add(mContext.getResources().getString(R.string.add_contact));
					if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						resultItems.add(SipUAApp.getResString(R.string.z106w_voiceCall));
					}
					if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
						resultItems.add(SipUAApp.getResString(R.string.z106w_videoCall));
					}
					if (DeviceInfo.CONFIG_SUPPORT_IM) {
						resultItems.add(SipUAApp.getResString(R.string.z106w_sendMsg));
					}
				}
				resultItems.add(SipUAApp.getResString(R.string.temp_group_call));				//添加  临时组呼
			}
			resultItems.add(SipUAApp.getResString(R.string.z106w_delete_call_history));			//删除呼叫记录
			resultItems.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));		//删除所有呼叫记录
			
			menuItems = resultItems.toArray(new String[resultItems.size()]);
		} else {
			menuItems = new String[]{SipUAApp.getResString(R.string.none_speaker)};
		}
		return menuItems;
	}

	/**
	 * Order of preference: the tracked selectedPosition, then the ListView's selection, then 0;
	 * the result is clamped to the last row. Example: selectedPosition -1, ListView selection 4
	 * and three rows gives 2. Callers check for a non-empty list first.
	 */
	private int getPostion() {
		int position = 0;
		if (selectedPosition != -1) {
			position = selectedPosition;
		} else if (callHistroyListView.getSelectedItemPosition() != -1) {
			position = callHistroyListView.getSelectedItemPosition();
		}
		
		if (position >= callRecordNumberBeans.size()) {
			position = callRecordNumberBeans.size() - 1;
		}
		return position;
	}

	public Activity getMyFatherAty(){
		return (Activity)mContext;
	}
	
	/**
	 * If calltype is 0, the record's number is called directly when audio is supported. Otherwise,
	 * for one or two parts, it calls the last part that differs from the local user name, e.g.
	 * "1001,2002" with user 1001 calls 2002. After a call the host activity is finished.
	 */
	public void onCallDown() {
		if (callRecordNumberBeans != null && callRecordNumberBeans.size() > 0) {
			int position = getPostion();

			if (callRecordNumberBeans.get(position) != null) {
				CallRecordBean callRecordBean = callRecordNumberBeans.get(position).getCallRecordBean();
				String addrnum = callRecordNumberBeans.get(position).getCallNumber();
				String[] numbers = addrnum.split(",");
				if (callRecordBean.getCalltype() == 0) {
					String uaname = callRecordBean.getNumber();
					if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						CallUtil.makeAudioCall(mContext, uaname, null);
						Activity mActivity = getMyFatherAty();
						if (mActivity !=null) {
							mActivity.finish();
						}
					}
				}else if (numbers.length<=2){
					String uaname = null;
					for (int i = 0; i < numbers.length; i++) {
						if(!numbers[i].equals(Settings.getUserName())){
							uaname = numbers[i];
						}
					}
					// If every part equals the local user name, uaname stays null and nothing
					// happens.
					if(!TextUtils.isEmpty(uaname)){
						
						CallUtil.makeAudioCall(mContext, uaname, null);
						Activity mActivity = getMyFatherAty();
						if (mActivity !=null) {
							mActivity.finish();
						}
					}
				}
			}
		}
	}

    /**
     * Set when PTT is pressed with no rows, so the matching onPttUp returns false once; every
     * onPttUp clears it.
     */
    private boolean mHasPttDown = false;

	/**
	 * Builds a temporary group call with the local user first, followed by every other part of the
	 * record's comma-separated number. It then finishes the host and returns true. With no rows it
	 * returns false and arms mHasPttDown.
	 */
	public boolean onPttDown() {
		if (callRecordNumberBeans != null && callRecordNumberBeans.size() > 0) {
			int position = getPostion();
			
			String addrnum = callRecordNumberBeans.get(position).getCallRecordBean().getNumber();
			mHasPttDown = false;
			
			ArrayList<String> listnums = new ArrayList<String>();
			listnums.add(Settings.getUserName());
			String[] numbers = addrnum.split(",");
			for (int i = 0; i < numbers.length; i++) {
				if (!numbers[i].equals(Settings.getUserName())) {
					listnums.add(numbers[i]);
				}
			}
			TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp.getResString(R.string.temp_group_call), listnums,true);
			Activity mActivity = getMyFatherAty();
			if (mActivity !=null) {
				mActivity.finish();
			}
			return true;
		}
		mHasPttDown = true;
		return false;
	}

	/**
	 * Returns false only for the release that follows a PTT press which found no rows; otherwise
	 * it returns true.
	 */
	public boolean onPttUp() {
		if (mHasPttDown) {
			mHasPttDown = false;
			return false;
		}
		mHasPttDown = false;
		return true;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		Logger.debug(TAG, "onFocusChange()");

	}
	
    /**
     * Matches the chosen item against resource strings, so the item order in getMenuItems does not
     * matter here. The row is picked with the same rules as getPostion.
     */
    public void onSelected(int index, String itemText){
		if (callRecordNumberBeans != null && callRecordNumberBeans.size() > 0) {
			int position = 0;
			if (selectedPosition != -1) {
				position = selectedPosition;
			} else if (callHistroyListView.getSelectedItemPosition() != -1) {
				position = callHistroyListView.getSelectedItemPosition();
			}
			
			if (position >= callRecordNumberBeans.size()) {
				position = callRecordNumberBeans.size() - 1;
			}
			String addrnum = callRecordNumberBeans.get(position).getCallRecordBean().getNumber();
			// uaname starts as the whole number string. With at most two parts it becomes the last
			// part that is not the local user name. With three or more parts it keeps the full
			// comma-separated string.
			String uaname = addrnum;
			String[] numbers = addrnum.split(",");
			if (numbers.length<=2) {
				for (int i = 0; i < numbers.length; i++) {
					if(!numbers[i].equals(Settings.getUserName())){
						uaname = numbers[i];
					}
				}
			}
			if(!TextUtils.isEmpty(uaname)){
				Resources resources = mContext.getResources();
				if (itemText.equals(mContext.getResources().getString(R.string.add_contact))) {
					
					// Opens the contact editor in add mode with the number prefilled.
					Intent intent =new Intent(mContext, EditSystemContactActivity.class); 
					intent.putExtra("com.ralrebex.extra.EDIT_TYPE", EditSystemContactActivity.EditType.ADD.toString());
					intent.putExtra("com.ralrebex.extra.BASIC_TITLE", mContext.getString(R.string.new_contact));
					intent.putExtra("com.ralrebex.extra.EDIT_USER_PHONENUMBER", uaname);
					mContext.startActivity(intent);
				}else if (itemText.equals(resources.getString(R.string.z106w_voiceCall))) {
					CallUtil.makeAudioCall(mContext, uaname, null);
					Activity mActivity = getMyFatherAty();
					if (mActivity !=null) {
						FinishAtyUtil.finishActivity(mActivity);
					}
				}else if (itemText.equals(resources.getString(R.string.z106w_videoCall))) {
					// A video call, unlike a voice call, leaves the host activity open.
					CallUtil.makeVideoCall(mContext, uaname, null, 1);
				}else if (itemText.equals(resources.getString(R.string.z106w_sendMsg))) {
					IntercomMessageInfoBean info = new IntercomMessageInfoBean();
					info.setAddress(uaname);
					IntercomMessageManger.startWriteNewMsg(mContext,1,info);
				}else if (itemText.equals(resources.getString(R.string.z106w_delete_call_history))) {
					// The position is captured now, so the confirm button deletes the row chosen
					// when the menu opened; the deletion itself runs as handler message 1.
					final int curIndex =position;
			        MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
		            boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
		                    .setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
		                    .setTitle(mContext.getResources().getString(R.string.information))
		                    .setShowCancelBtn(true)
		                    .setShowConfirmBtn(true)
		                    .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
		                        @Override
		                        public void onPerform(View view) {
		                        	Message msg = Message.obtain();
		                    		msg.what = 1;
		                    		msg.arg1 = curIndex; 
		                        	handler.sendMessage(msg);
		                        }

		                        @Override
		                        public void onCancel(View view) {
		                        }
		                    }).build().show(StdMessageBoxActivity.class);
				}else if (itemText.equals(resources.getString(R.string.z106w_delete_all_call_history))) {
					

			        MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
		            boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
		                    .setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
		                    .setTitle(mContext.getResources().getString(R.string.information))
		                    .setShowCancelBtn(true)
		                    .setShowConfirmBtn(true)
		                    .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
		                        @Override
		                        public void onPerform(View view) {
		                        	// Deletion of every row for this tab's type runs as handler
		                        	// message 2 once the user confirms.
		                        	handler.sendMessage(handler.obtainMessage(2));
		                        }

		                        @Override
		                        public void onCancel(View view) {
		                        }
		                    }).build().show(StdMessageBoxActivity.class);
				}else if (itemText.equals(mContext.getString(R.string.temp_group_call))) {
					// Builds the same member list as onPttDown: the local user first, then each
					// other part.
					ArrayList<String> listnums = new ArrayList<String>();
					listnums.add(Settings.getUserName());
					for (int i = 0; i < numbers.length; i++) {
						if(!numbers[i].equals(Settings.getUserName())){
							listnums.add(numbers[i]);
						}
					}
					TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp.getResString(R.string.temp_group_call), listnums,true);
					Activity mActivity = getMyFatherAty();
					if (mActivity !=null) {
						FinishAtyUtil.finishActivity(mActivity);
					}
				}else if (itemText.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))) {
					// Details use getCallNumber, the grouping key, whereas the call actions above
					// use the record's own number.
					mContext.startActivity(new Intent(mContext, PttCallHistroyNumDetailActivity.class)
					.putExtra("type", mType).putExtra("callNumber", callRecordNumberBeans.get(position).getCallNumber()));
				}
			}
			
		}
    }

    /**
     * Maps each group member's number to its name; a number that appears twice keeps the last name
     * read. Called from the background query.
     */
    private HashMap<String, String> getMembersInfoFromDB() {
        HashMap<String, String> resultMap = new HashMap<String, String>();
        List<GroupInfoItem> memberList = DataBaseService.getInstance().getAllMembersShowflag();
        for (GroupInfoItem item : memberList) {
            Logger.error("memberTrace","getGrp_uNumber = " + item.getGrp_uNumber() + ", getGrp_uName = " + item.getGrp_uName());
            resultMap.put(item.getGrp_uNumber(), item.getGrp_uName());
        }
        return resultMap;
    }

    /**
     * Message 0 carries a query result in obj, message 1 a row index to delete in arg1, and
     * message 2 means delete all. After a message that reaches the end, the list takes focus
     * again; the early returns skip that step.
     */
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Loading finished: hide the spinner and attach the empty view, so an empty result
				// shows it.
				mLoadingLayout.setVisibility(View.GONE);
				mLoadingView.clearAnimation();
				mEmptyView.setVisibility(View.VISIBLE);
				callHistroyListView.setEmptyView(mEmptyView);
				callRecordNumberBeans = (List<CallRecordNumberBean>) msg.obj;
				if (callRecordNumberBeans != null && callRecordNumberBeans.size() > 0) {
					// Defaults the action target to the first row after each non-empty load.
					selectedPosition = 0;
				}
				callHistoryNumberGroupAdapter.setData(callRecordNumberBeans,systemcontacts,resultMap);
				callHistoryNumberGroupAdapter.notifyDataSetChanged();
				
				break;

			case 1:
				synchronized (msg) {
					int position = msg.arg1;
					// The index comes from a dialog opened earlier; if a reload has shortened the
					// list in the meantime, the request is dropped.
					if (callRecordNumberBeans == null || position >= callRecordNumberBeans.size()) {
						return;
					}
					if (callRecordNumberBeans.size() != 0) {
						String number = callRecordNumberBeans.get(position).getCallNumber();
						// Deletes stored history for this number and type, then removes the row
						// locally rather than running a new query.
						PttCallHistoryManager.deleteCallHistroyNumberByType(mContext, mType, number);
						callRecordNumberBeans.remove(position);
						
						if (callHistoryNumberGroupAdapter != null) {
							callHistoryNumberGroupAdapter.setData(callRecordNumberBeans,systemcontacts,resultMap);
							callHistoryNumberGroupAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			
			case 2:
				
				// Null means no list has been set, so there is nothing to clear.
				if (callRecordNumberBeans == null) {
					return;
				}
				// Deletes every stored entry of this tab's type, then shows a new empty list.
				PttCallHistoryManager.deleteCallHistroyNumberByType(mContext, mType);
				callRecordNumberBeans = new ArrayList<CallRecordNumberBean>();
				callHistoryNumberGroupAdapter.setData(callRecordNumberBeans,systemcontacts,resultMap);
				callHistoryNumberGroupAdapter.notifyDataSetChanged();
				break;
				
			default:
				break;
			}
			
			if (callHistroyListView != null) {
				callHistroyListView.requestFocus();
			}
			
		}

    };

	/**
	 * doInBackground writes systemcontacts and resultMap as fields; the handler reads them on the
	 * main thread once message 0 arrives. mType -1 queries all types, and any other value queries
	 * that type only.
	 */
	private class QueryCallHistoryTask extends AsyncTask<Void, Void, List<CallRecordNumberBean>> {
		
		@Override
		protected List<CallRecordNumberBean> doInBackground(Void... params) {
			systemcontacts = SystemContactService.getContactMap(mContext);
			resultMap = getMembersInfoFromDB();
			// 根据类型选择是否查询所有。
			if (mType != -1) {
				return PttCallHistoryManager.queryPttCallHistroyNumberByType(mContext, mType);
			} else {
				return PttCallHistoryManager.queryPttCallHistroyNumber(mContext);
			}
		}

		@Override
		protected void onPostExecute(List<CallRecordNumberBean> result) {
			super.onPostExecute(result);
			// Results go through the handler, so loading shares one update path with the delete
			// messages.
			handler.sendMessage(handler.obtainMessage(0, result));
		}
		
	}
	
	/**
	 * Every matching broadcast starts a new full query. When queries overlap, the result posted
	 * last sets the list.
	 */
	private class CallRecordReceiver extends BroadcastReceiver {
    	
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action != null && (action.equalsIgnoreCase("com.intent.action.PTT_DIALED_CALL") 
					|| action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")
					|| action.equalsIgnoreCase("com.intent.action.PTT_RECEIVED_CALL"))) {
				
				Logger.debug(TAG, "onReceive()#action = " + action);
				new QueryCallHistoryTask().execute();
			}
		}
    	
    }
	

}
