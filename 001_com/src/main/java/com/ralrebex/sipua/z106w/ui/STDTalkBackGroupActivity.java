/*
 * Lists the fixed talk groups and then the custom groups in one list, and asks for a switch to the
 * chosen group. Fixed groups (PttGrp type 0) and custom groups are each turned into row maps,
 * sorted with CompareUtil and joined in MyAdapter, so a row's position is also the group index
 * that gets sent. A click, the menu key or the OK footer posts switchRunnable on the background
 * handler; it broadcasts ACTION_SWITCH_PTT_GROUP with the 1-based index and closes the screen.
 * CustomGroupStateReceiver turns custom-group and group-list broadcasts into handler messages, and
 * the handler rebuilds one or both lists on the main thread.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.CompareUtil;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.log.Logger;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.view.BasicFooterTextView;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.utils.Zed3Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

/**
 * STD通话组列表的逻辑类，负责查看、管理、切换自定义组和可选组
 */
public class STDTalkBackGroupActivity extends BasicActivity {
	
	
	private static final String TAG = STDTalkBackGroupActivity.class.getSimpleName();
	
	private ListView listView;
	/** 更新结果 */
	private static final int UPDATE_RESULT = 0;
	/** 修改结果 */
	private static final int MODIFY_RESULT = 1;
	/** 请求超时 */
	private static final int TIME_OUT = 2;
	/** 更新固定组信息 */
	private static final int UPDATE_PERMANETN_GROUP_INFO = 3;
	private UserAgent userAgent;
	private DataBaseService dbService;
	private List<Map<String, String>> permanentGrpData;
	private List<Map<String, String>> customGrpData;
	/**
	 * Fixed groups mapped to their member lists; reloaded from GroupListUtil on each fixed-group
	 * update.
	 */
	private HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups = new HashMap<PttGrp, ArrayList<GroupListInfo>>();
	private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>();
	/**
	 * Member lists keyed by fixed group ID, filled by getPermanentChildrenData; entries are added
	 * and never removed.
	 */
	private Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();
	/**
	 * Maps a custom group name to its group number, matching the put done in modifyCustomGroupMap.
	 */
	private Map<String, String> customMap = new HashMap<String, String>();
	public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";
	/** 自定义组状态信息接收器 */
	private CustomGroupStateReceiver customGroupStateReceiver;
	private IntentFilter intentFilter;
	/** 正在修改的组 */
	private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();
	private static final String ACTION_MODIFY_GROUP_NAME = "com.ralrebex.sipua.custom_group_modifiedCustomGrp";
	private String newGrpName = "";
	private MyAdapter myAdapter;
	/**
	 * Zero-based row in MyAdapter's combined list; the switch sends it plus one, so the third row
	 * (2) sends PTT_GROUP 3.
	 */
	private int selectIndex = 0;

	/**
	 * The receiver is registered first so no update broadcast is lost while loading. The list and
	 * adapter must exist before initListener and getAdapterData, because both use listView and
	 * myAdapter.
	 */
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.std_talk_back_group_activity);
		setBasicTitle(R.string.talk_back_group);
		showBootomLeftView(getResources().getString(
				R.string.ok));
		initCustomGroupStateReceiver();
		addMemberListView();
		initListener();
		getAdapterData();
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityStop() {
	}
	
	private void addMemberListView() {
		listView = (ListView) findViewById(R.id.listView);
        myAdapter = new MyAdapter(this);
        listView.setAdapter(myAdapter);
	}
   
	@Override
	protected boolean onMenuDown() {
		switchGroup();
		return true;
	}
	
	@Override
	protected boolean onMenuConfrimDown() {
		// the footer shows OK, so the menu key comes here instead of onMenuDown
		return switchGroup();
	}

	@Override
	protected boolean onBottomLeftViewClicked(BasicFooterTextView bottomLeftView) {
		switchGroup();
		return true;
	}

	private void initListener() {
		// A click records the row and switches straight away.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {            	
            	selectIndex= position;
            	switchGroup();
            
            }
        });
		// Key navigation only moves selectIndex; the menu key or OK footer then performs the
		// switch.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
	}
	
	/**
	 * Does nothing and returns false while the list is empty. Removing before posting keeps at
	 * most one pending switch, however often the key is pressed.
	 */
	private boolean switchGroup() {
		boolean result = false;
		if(myAdapter.getAllList() != null && myAdapter.getAllList().size() != 0) {
			SipUAApp.getBackgroudThreadHandler().removeCallbacks(switchRunnable);
			SipUAApp.getBackgroudThreadHandler().post(switchRunnable);
			result = true;
		}
		return result;
	}
	
	@Override
	protected boolean onBackDown() {
		finish();
		return true;
	}
	
	/**
	 * Runs on the background thread handler and finishes the activity right after sending the
	 * switch intent.
	 */
	private Runnable switchRunnable = new Runnable() {

		public void run() {
			Logger.i("switchgrouptrace","PttBroadcastReceiver.switchRunnable.run() sendBroadcast targetCount ="+(selectIndex+1));
				Intent intent = new Intent(Zed3Intent.ACTION_SWITCH_PTT_GROUP);
				intent.putExtra("PTT_GROUP",selectIndex+1);
				IntentHandleService.getService().sendIntent(intent);
                finish();
		}
		
	};

	/**
	 * 初始化自定义组广播接收器
	 */
	private void initCustomGroupStateReceiver() {
		customGroupStateReceiver = new CustomGroupStateReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
		intentFilter.addAction("update_fix_and_custom_group_members_info");
		intentFilter.addAction(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO);
		intentFilter.addAction(ACTION_MODIFY_GROUP_NAME);
		intentFilter.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
		intentFilter.addAction("com.ralrebex.sipua_grouplist_update_over");
        registerReceiver(customGroupStateReceiver, intentFilter);
	}

	/**
	 * 自定义组状态信息接收器
	 */
	public class CustomGroupStateReceiver extends BroadcastReceiver {

		/**
		 * The message is sent for every non-null action. Branches that set no what leave it at 0,
		 * which is UPDATE_RESULT, so the rename and members-info broadcasts also cause a custom
		 * list refresh.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				Message message = Message.obtain();
				if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS)) {
					message.what = MODIFY_RESULT;
					message.arg1 = 1;// success
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE)) {
					message.what = MODIFY_RESULT;
					message.arg1 = 0;// failed
					// With no reasonCode extra the value is 488, which the handler reports with
					// the generic failure toast.
					message.arg2 = intent.getIntExtra("reasonCode", 488);
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
					message.what = TIME_OUT;
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED)
						|| action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
					message.what = UPDATE_RESULT;
				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)) {
					message.what = UPDATE_RESULT;
				} else if(action.equals(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO)) {
					message.what = UPDATE_PERMANETN_GROUP_INFO;
				} else if(action.equals(ACTION_MODIFY_GROUP_NAME)){
					 // Only stores the group and its new name; the maps change later, in
					 // modifyCustomGroupMap, on success.
					 modifiedCustomGrp = (PttCustomGrp) intent.getSerializableExtra("modifiedCustomGrp");
					 newGrpName = intent.getStringExtra("groupname");
				} else if(action.equals("com.ralrebex.sipua.ui_groupcall.all_groups_change")
						|| action.equals("com.ralrebex.sipua_grouplist_update_over")) {
					message.what = UPDATE_PERMANETN_GROUP_INFO;
				} else if (action.equals("update_fix_and_custom_group_members_info")) {
					com.ralrebex.sipua.common.logger.Logger.info(TAG, "Calling setAdapterData()");
					// Rebuilds both lists at once and posts SET_ADAPTER to the handler.
					setAdapterData();
				}
				handler.sendMessage(message);
			}
		}

	}
	
	/**
	 * 获取列表数据
	 */
	public void getAdapterData() {
		// If the fixed-group map is empty, nothing is shown yet and the list waits for a
		// group-list broadcast. A null map goes on to setAdapter, where getPermanentChildrenData
		// catches the failure and returns an empty list.
		userAgent = Receiver.GetCurUA();
		permanentGroups = GroupListUtil.getFixGroupListsMap();
		customGroups = userAgent.getAllCustomGroups();
		showLoadingView();
		if (permanentGroups != null && permanentGroups.size() == 0) {
			if (Receiver.engine(SipUAApp.getAppContext()).isRegistered()) {
				com.ralrebex.sipua.common.logger.Logger.info(TAG, "request getIntercomGroup...");
			}
		} else {
			setAdapter();
		}
	}
	
	/**
	 * Relies on userAgent already set by getAdapterData. It builds both sorted lists, then leaves
	 * the adapter update to the handler's SET_ADAPTER case.
	 */
	private void setAdapter() {
		Log.i("Z106wTabGroup", customGroups.toString());
		customMap = userAgent.getCustomGroupMap();
		permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups));
		customGrpData = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups));
		com.ralrebex.sipua.common.logger.Logger.info(TAG, "fix group, permanentGrpData = %s", permanentGrpData == null ? "is null" : permanentGrpData.toString());
		com.ralrebex.sipua.common.logger.Logger.info(TAG, "custom group, customGrpData = %s", customGrpData.toString());
		handler.sendMessage(handler.obtainMessage(SET_ADAPTER));
	}
	
	private void setAdapterData() {
		permanentGroups = GroupListUtil.getFixGroupListsMap();
		customGroups = userAgent.getAllCustomGroups();
		setAdapter();
	}
	
	private static final int SET_ADAPTER = 4;
	
	/**
	 * Created on the thread that builds the activity, so every adapter and list update below runs
	 * on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_RESULT:
				dismissLoadingView();
				refreshAdapter();
				break;
			case MODIFY_RESULT:
				if (msg.arg1 == 0) {
					int reasonCode = msg.arg2;
					// Only reason codes 453 and 450 get a specific message from CustomGroupUtil;
					// any other code gets the generic failure toast.
					if (reasonCode == 453 || reasonCode == 450) {
						CustomGroupUtil.getInstance().showFailureReason(STDTalkBackGroupActivity.this, reasonCode);
					} else {
						MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.modify_failure);
					}
				} else if (msg.arg1 == 1) {
					MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.modify_success);
					// The rename is applied to the user agent maps before refreshAdapter reads
					// them back, so the new name shows at once.
					modifyCustomGroupMap();
					refreshAdapter();
				}
				break;
			case TIME_OUT:
				MessageBoxBuilder.showToast(SipUAApp.mContext, R.string.time_out);
				break;
			case UPDATE_PERMANETN_GROUP_INFO:
				updatePermanentGroupInfo();
				break;
			case SET_ADAPTER:
				com.ralrebex.sipua.common.logger.Logger.info(TAG, "fix group2, permanentGrpData = %s", permanentGrpData == null ? "is null" : permanentGrpData.toString());
				// Both branches fill the adapter; the loading view is dismissed only when fixed
				// groups exist.
				if (permanentGrpData == null || permanentGrpData.size() <= 0) {
					setExpandableListViewAdapter();
				} else {
					dismissLoadingView();
					setExpandableListViewAdapter();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Fills the adapter first, because setCurrentTalkGroupIndex needs the combined list to check
	 * the index.
	 */
	private void setExpandableListViewAdapter() {
		myAdapter.setData(permanentGrpData, customGrpData);
		setCurrentTalkGroupIndex();
	}
	
	/**
	 * 刷新自定义组列表
	 */
	private void refreshAdapter() {
		userAgent = Receiver.GetCurUA();
		customGroups = userAgent.getAllCustomGroups();
		customMap = userAgent.getCustomGroupMap();
		if (myAdapter != null && customGroups != null) {
			customGrpData = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups));
			myAdapter.setData(permanentGrpData, customGrpData);
		}
	}
	
	/**
	 * Keeps only entries whose PttGrp type is 0. Each becomes a row with name, ID, member count
	 * ("0" when the member list is null) and type "permanent". HashMap order is arbitrary, so the
	 * caller's sortByGrpOrder decides the order. Any exception is logged and whatever rows were
	 * built so far are returned.
	 */
	private synchronized List<Map<String, String>> getPermanentChildrenData(HashMap<PttGrp, ArrayList<GroupListInfo>> groups) {
		List<Map<String, String>> childrenData = new ArrayList<Map<String, String>>();
		try {
			if (!groups.isEmpty()) {
				Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> ite = groups.entrySet().iterator();
				while (ite.hasNext()) {
					Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry = ite.next();
					PttGrp pttGrp = entry.getKey();
					com.ralrebex.sipua.common.logger.Logger.info(TAG, "pttGrp = %s", pttGrp == null ? "is null" : pttGrp.getType());
					// type 0 marks a fixed group
					if (pttGrp != null && pttGrp.getType() == 0) {
						ArrayList<GroupListInfo> groupInfos = entry.getValue();
						permanentGrpMap.put(pttGrp.getGrpID(), groupInfos);
						Map<String, String> curChildMap = new HashMap<String, String>();
						curChildMap.put("curGrp_name", pttGrp.getGrpName());
						curChildMap.put("curGrp_ID", pttGrp.getGrpID());
						curChildMap.put("curGrp_member_count", "" + (groupInfos == null ? 0 : groupInfos.size()));
						curChildMap.put("curGrp_type", "permanent");
						childrenData.add(curChildMap);
						com.ralrebex.sipua.common.logger.Logger.info(TAG, "permanentGrpData.size = %s", childrenData.size());
					}

				}
			}
		} catch (Exception e) {
			com.ralrebex.sipua.common.logger.Logger.info(TAG, "exception = %s", e.getMessage());
		}
		if (childrenData == null || childrenData.size() <= 0) {
		}
		return childrenData;
	}

	/**
	 * Iterates a LinkedHashMap copy, keeping the caller's order, and builds rows typed "custom"
	 * with the size of getMember_list as the member count.
	 */
	private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> groupsTemp) {
		Map<String, PttCustomGrp> groups = new LinkedHashMap<String, PttCustomGrp>(groupsTemp);
		List<Map<String, String>> childrenData = new ArrayList<Map<String, String>>();
		if (!groups.isEmpty()) {
			Iterator<Map.Entry<String, PttCustomGrp>> ite = groups.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry<String, PttCustomGrp> entry = ite.next();
				PttCustomGrp grpTemp = entry.getValue();
				Map<String, String> curChildMap = new HashMap<String, String>();
				curChildMap.put("curGrp_name", grpTemp.getGroupName());
				curChildMap.put("curGrp_ID", grpTemp.getGroupNum());
				curChildMap.put("curGrp_member_count", "" + grpTemp.getMember_list().size());
				curChildMap.put("curGrp_type", "custom");
				childrenData.add(curChildMap);
			}
			if (childrenData == null || childrenData.size() <= 0) {
			}
		}
		return childrenData;
	}
	
	/**
	 * 更新组名称
	 */
	private void modifyCustomGroupMap() {
		if (userAgent == null) {
			userAgent = Receiver.GetCurUA();
		}
		Map<String, PttCustomGrp> customGrpMap = userAgent.getAllCustomGroups();
		Map<String, String> customMap = userAgent.getCustomGroupMap();
		if (modifiedCustomGrp != null) {
			String groupID = modifiedCustomGrp.getGroupNum();
			String oldName = modifiedCustomGrp.getGroupName();

			if (customGrpMap.containsKey(groupID)) {
				modifiedCustomGrp.setGroupName(newGrpName);
				customGrpMap.put(groupID, modifiedCustomGrp);
				CustomGroupUtil.getInstance().removeElementByKey2(oldName, customMap);
				customMap.put(newGrpName, groupID);
				userAgent.updateAllCustomGroups(customGrpMap);
				userAgent.updateCustomGroupMap(customMap);
			}
		}
		CustomGroupUtil.getInstance().updateTalkBack(this);
	}
	
	/**
	 * 更新固定组信息
	 */
	private void updatePermanentGroupInfo() {
		// Rebuilds only the fixed-group rows and keeps the current custom rows, then restores the
		// selection.
		permanentGroups = GroupListUtil.getFixGroupListsMap();
		if (myAdapter != null && permanentGroups != null) {
			permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups));
			myAdapter.setData(permanentGrpData, customGrpData);
			setCurrentTalkGroupIndex();
		}
	}
	
	/**
	 * The index from PttManagerService is treated as 1-based, matching the +1 sent by
	 * switchRunnable. With index 3 and five rows, row 2, the third row, is selected.
	 */
	private void setCurrentTalkGroupIndex() {
		if(myAdapter.getAllList() != null && myAdapter.getAllList().size() != 0) {
			int position = PttManagerService.getDefault().getCurrentTalkGroupIndex();
			if(position <= myAdapter.getAllList().size()) {
				listView.setSelection(PttManagerService.getDefault().getCurrentTalkGroupIndex()-1);
			}
		}
		
	}
	
	private void showLoadingView() {

	}

	private void dismissLoadingView() {

	}

	/**
	 * Pending messages and any queued switch are dropped before the receiver is unregistered, so
	 * none of them runs against a finished activity.
	 */
	@Override
	public void onActivityDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if(switchRunnable != null) {
			SipUAApp.getBackgroudThreadHandler().removeCallbacks(switchRunnable);
			switchRunnable = null;
		}
		unregisterReceiver(customGroupStateReceiver);
	}

	@Override
	public int getContentViewId() {

		return 0;
	}
	
	/**
	 * Shows the fixed rows followed by the custom rows in one flat list; a row's position is what
	 * selectIndex and the switch index count.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<Map<String, String>> allList = new ArrayList<Map<String, String>>();
		
		private List<Map<String, String>> permanentList = new ArrayList<Map<String, String>>();
		
		private List<Map<String, String>> customList = new ArrayList<Map<String, String>>();
		
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);

		}
		
		/**
		 * allList is always cleared, but a null or empty input is skipped and the matching field
		 * keeps its earlier list. Focus goes back to the list after each rebuild.
		 */
		private void setData(List<Map<String, String>> permanentList, List<Map<String, String>> customList) {
			allList.clear();
			if(permanentList != null && permanentList.size() > 0){
			    this.permanentList = permanentList;
			    allList.addAll(this.permanentList);
			} 
			if(customList != null && customList.size() > 0) {
			    this.customList = customList;
			    allList.addAll(this.customList);
			}
		    notifyDataSetChanged();
			listView.requestFocus();
		}
		
		private List<Map<String, String>> getAllList() {
			return allList;
		}

		@Override
		public int getCount() {
			if(allList == null || allList.size() == 0) {
				return 0;
			}
			return allList.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag; only the group name is shown and the
		 * second text is hidden.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.std_talkback_group_listitem_layout, null);
				holder.title = (TextView) convertView.findViewById(R.id.text);
				holder.content = (TextView) convertView.findViewById(R.id.content_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Map<String, String> curChildMap = getItem(position);
			holder.title.setText(curChildMap.get("curGrp_name"));
			
			holder.content.setVisibility(View.GONE);
			
			return convertView;
		}
		
		private class ViewHolder {
			TextView title;
			TextView content;
		}
		
	}

}
