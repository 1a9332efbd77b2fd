/*
 * Shows the members of one group, either a permanent group handed in as a GroupListInfo list or a
 * custom group handed in as a PttCustomGrp, in a ListView filled by the inner adapter. Background
 * threads build a member list, sort it (default order, then online first, then the custom-group
 * creator first) and post it to myHandler, which swaps it into the adapter on the UI thread. The
 * first SET_ADAPTER starts a REFRESH_DATA loop that re-requests member data every 30 seconds. Two
 * broadcast receivers turn group-layer broadcasts into handler messages that rebuild the list or
 * report dissolve and leave results. The options menu, the row icons and the PTT and call keys
 * start messaging, calls or group edits for the member last clicked or selected.
 */
package com.ralrebex.customgroup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.LevelMenu;
import com.ralrebex.sipua.z106w.fw.ui.MenuBoxBuilder;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.ui.PhotoTransferMainActivity;
import com.ralrebex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

/**
 * The anonymous Handler below is tied to this activity; pending REFRESH_DATA, UPDATE_ADAPTER and
 * timeout posts are removed in onActivityDestroy so they do not run after the screen is gone.
 */
@SuppressLint("HandlerLeak")
public class Z106wGroupMemberListActivity extends BasicActivity {
	private static final String TAG = "GroupMemberListAcitivity";
	public static final String EXTRA_GROUP_ID = "com.ralrebex.extra.GROUP_ID";
	/**
	 * Message codes handled by myHandler; the two receivers and the loader threads send them, and
	 * none of them touch the views directly.
	 */
	private static final int SET_ADAPTER = 0;
	private static final int UPDATE_RESULT = 1;
	private static final int DESTROY_RESULT = 2;
	private static final int EXIT_RESULT = 3;
	private static final int TIME_OUT = 4;
	private static final int REFRESH_DATA = 5;
	private static final int UPDATE_ADAPTER = 6;
	/**
	 * Period of the REFRESH_DATA loop in milliseconds: 30 * 1000 = 30000, so member data is
	 * re-requested every 30 seconds while the activity lives.
	 */
	private static final  long DEFAULT_REFRESH_DELAY_TIME = 30 * 1000;

	private GrpMemberListAdapter grpMemberListAdapter;
	/**
	 * Members of a permanent group, first taken from the intent and later replaced by refreshTask;
	 * the selection listener also reads it by position.
	 */
	private List<GroupListInfo> permanentList = new ArrayList<GroupListInfo>();
	/**
	 * Current custom group, taken from the intent and then possibly swapped for the UserAgent's
	 * cached copy; its creator number drives the creator-first sort and the creator-only menu.
	 */
	private PttCustomGrp customList = new PttCustomGrp();
	private CustomGroupStateReceiver customGroupStateReceiver;
	private IntentFilter intentFilter;
	private String currentGrpName;
	private String currentGrpNum;
	/**
	 * 0 for a permanent group, 1 for a custom group, chosen from the "grp_type" extra; with no
	 * bundle or another type it stays at the default 0.
	 */
	private int currentGroupType;
	private UserAgent userAgent;
	/**
	 * Result passed back from the edit screen ("create_success", "add_success", "delete_success");
	 * getAdapterData reloads customList from the UserAgent when it is one of these.
	 */
	private String editor_type = null;
	private Context mContext;
	private String currentGroupNum;
	private ListView listView;

	private String groupOperator;
	private String im;
	private String audio;
	private String video;
	private List<LevelMenu> levelMenu;
	/**
	 * Number and name of the member last clicked or selected; the menu actions and the PTT and
	 * call keys act on this number, and an empty value makes those keys fall through.
	 */
	private String memberNum;
	private String memberName;
	private String number = "";
	private LinearLayout animLayout;
	
	private GroupMemberStatusReceiver groupMemberStatusReceiver;

	private String loginUsername;
	
	private View mLoadView;
	private Animation mProgressAnimation;
	/**
	 * Set in onActivityDestroy so a late SET_ADAPTER does not start a new REFRESH_DATA loop.
	 */
	private boolean mIsDestroyed = false;

	/**
	 * Created while the activity is constructed, so it runs on the UI thread; every adapter change
	 * and loading-view change goes through it.
	 */
	private Handler myHandler = new Handler() {// UI操作
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Result of the first load. Posting REFRESH_DATA right away starts the periodic
			// refresh, which in turn arms the 15 second loading timeout.
			case SET_ADAPTER:
				grpMemberListAdapter.setList((List<CustomGroupMemberInfo>) msg.obj);
				grpMemberListAdapter.notifyDataSetChanged();
			    if (!mIsDestroyed) {
			        myHandler.sendEmptyMessage(REFRESH_DATA);
			    }
				break;
			// Result of refreshTask. A null list means refreshTask caught an exception, and the
			// list already shown is kept.
			case UPDATE_ADAPTER:
				Zed3Log.debug("refreshDeata", "UPDATE_ADAPTER");
				List<CustomGroupMemberInfo> infoList = (List<CustomGroupMemberInfo>) msg.obj;
				if (infoList != null) {
					Zed3Log.debug("refreshDeata", "UPDATE_ADAPTER infoList = " + infoList);
					grpMemberListAdapter.setList(infoList);
					grpMemberListAdapter.notifyDataSetChanged();
				}
				break;
			case REFRESH_DATA:
				Zed3Log.debug("refreshDeata", "myHandler REFRESH_DATA");
				// Re-posts itself with a 30 second delay, so the loop keeps running until
				// onActivityDestroy removes REFRESH_DATA.
				getCurrentGrpMemberMessages();
				myHandler.sendEmptyMessageDelayed(REFRESH_DATA, DEFAULT_REFRESH_DELAY_TIME);
				break;
			case UPDATE_RESULT:
                Zed3Log.debug("refreshDeata", "handleMessage&UPDATE_RESULT");
				// Either of the two info-changed broadcasts ends here and rebuilds the list on a
				// background thread.
				refreshGroupList();
				break;
			case DESTROY_RESULT:
				// arg1 is 1 for success and 0 for failure, set by CustomGroupStateReceiver; arg2
				// holds the failure reason code, 488 when the broadcast carried none.
				if (msg.arg1 == 0) {
					int reasonCode = msg.arg2;
					// Only reason code 453 goes to showFailureReason; any other code shows the
					// generic dissolve-failure toast.
					if (reasonCode == 453) {
						CustomGroupUtil.getInstance().showFailureReason(
								mContext, reasonCode);
					} else {
						CustomGroupUtil.getInstance().showToast(mContext,
								R.string.dissolve_failure);
					}
				} else if (msg.arg1 == 1) {
					CustomGroupUtil.getInstance().showToast(mContext,
							R.string.dissolve_success);
					// On success the group is removed from the local caches and the screen is
					// closed.
					updateInfo();
				}
				break;
			case EXIT_RESULT:
				if (msg.arg1 == 0) {
					int reasonCode = msg.arg2;
					// Same pattern as dissolve: reason code 456 goes to showFailureReason and any
					// other code gets the generic exit-failure toast.
					if (reasonCode == 456) {
						CustomGroupUtil.getInstance().showFailureReason(
								mContext, reasonCode);
					} else {
						CustomGroupUtil.getInstance().showToast(mContext,
								R.string.exit_failure);
					}
				} else if (msg.arg1 == 1) {
					CustomGroupUtil.getInstance().showToast(mContext,
							R.string.exit_success);
					updateInfo();
				}
				break;
			case TIME_OUT:
				CustomGroupUtil.getInstance().showToast(mContext, R.string.time_out);
				break;
			}
			// SET_ADAPTER and REFRESH_DATA leave the loading view up; UPDATE_ADAPTER, the dissolve
			// and leave results and TIME_OUT hide it, as does mTimeOutRunnable.
			if(msg.what != REFRESH_DATA && msg.what != SET_ADAPTER){
				dismissLoadingView();
				
			}
			// Focus goes back to the list after each message so key navigation keeps working once
			// the loading view has been hidden.
			if(listView != null){
				listView.requestFocus();
			}
		}
	};
	
	/**
	 * Fallback that hides the loading view 15 seconds after the first member request if no list
	 * update has arrived; refreshGroupList cancels it.
	 */
	private Runnable mTimeOutRunnable = new Runnable() {
		
		@Override
		public void run() {
			Zed3Log.debug("refreshDeata", "mTimeOutRunnable#run()");
			dismissLoadingView();
			if(listView != null){
				listView.requestFocus();
			}
		}
	};
	/**
	 * Makes only the first getCurrentGrpMemberMessages call arm the 15 second timeout; later 30
	 * second refreshes do not re-arm it.
	 */
	boolean mIsFirstLoading = true;
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_group_member_list_activity);
		mContext = this;
		userAgent = Receiver.GetCurUA();
		grpMemberListAdapter = new GrpMemberListAdapter(this,
				new ArrayList<CustomGroupMemberInfo>());
		listView = (ListView) findViewById(R.id.grp_member_listview);
		
		listView.setAdapter(grpMemberListAdapter);
		customGroupStateReceiver = new CustomGroupStateReceiver();
		intentFilter = new IntentFilter();
		// Every action listed here is mapped to a handler code by CustomGroupStateReceiver; a new
		// action needs a branch there too.
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
		registerReceiver(customGroupStateReceiver, intentFilter);
		
		groupMemberStatusReceiver = new GroupMemberStatusReceiver();
		IntentFilter filter = new IntentFilter();
		// This broadcast only triggers refreshGroupList through GroupMemberStatusReceiver.
		filter.addAction("com.ralrebex.sipua_grouplist_update_over");
		registerReceiver(groupMemberStatusReceiver, filter);

		AutoConfigManager acm = new AutoConfigManager(this);
		this.loginUsername = acm.fetchLocalUserName();

		Bundle bundle = getIntent().getExtras();
		
		// The title starts from "custom_grp_name" and is replaced below by "grp_name" when the
		// bundle carries a non-empty one.
		final String groupName = getIntent().getStringExtra("custom_grp_name");
		setBasicTitle(groupName);

		groupOperator = getString(R.string.z106w_groupOperator);
		im = getString(R.string.z106w_sendMsg);
		audio = getString(R.string.callToContact);
		video = getString(R.string.z106w_videoCall);

		if (bundle != null) {
			currentGrpName = bundle.getString("grp_name");
			currentGrpNum = bundle.getString("curGrp_ID");
			if (currentGrpName != null && !currentGrpName.equals("")) {
				setBasicTitle(currentGrpName);
			}

			String group_type = bundle.getString("grp_type");
			if (group_type != null && !group_type.equals("")) {
				// "permanent" reads a serialized GroupListInfo list and "custom" a serialized
				// PttCustomGrp; the other loader paths only read the field that matches
				// currentGroupType.
				if (group_type.equals("permanent")) {
					currentGroupType = 0;
					permanentList = (List<GroupListInfo>) getIntent()
							.getSerializableExtra("permanent_member_info");

				} else if (group_type.equals("custom")) {
					currentGroupType = 1;
					customList = (PttCustomGrp) getIntent()
							.getSerializableExtra("custom_member_info");

					// 判断此时列表长度是否变化了
					Map<String, PttCustomGrp> customGrpMap = userAgent
							.GetAllGrps().getCustomGrpMap();
					PttCustomGrp pttCustomGrp = customGrpMap.get(customList
							.getGroupNum());
					// When the UserAgent's cached group has a different member count from the one
					// in the intent, the cached one is used and UPDATE_GROUP_MEMBER_INFO is
					// broadcast. This activity's own receiver then maps it to UPDATE_RESULT and
					// refreshes again.
					if (pttCustomGrp != null
							&& customGrpMap != null
							&& customList.getMember_list() != null
							&& pttCustomGrp.getMember_list() != null
							&& customList.getMember_list().size() != pttCustomGrp
									.getMember_list().size()) {
						customList = pttCustomGrp;
						Intent intent3 = new Intent(
								CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
						this.sendBroadcast(intent3);
					}

					editor_type = bundle.getString("editor_type");
					if (editor_type != null) {
						LogUtil.makeLog(TAG, editor_type);

						// A newly created group also bumps the UserAgent's custom-group count
						// before the success toast.
						if (editor_type.equals("create_success")) {
							userAgent.addCustomGroupLength();
							CustomGroupUtil.getInstance().showToast(mContext,
									R.string.create_success);
						} else if (editor_type.equals("add_success")) {
							CustomGroupUtil.getInstance().showToast(mContext,
									R.string.add_success);

						} else if (editor_type.equals("delete_success")) {
							CustomGroupUtil.getInstance().showToast(mContext,
									R.string.delete_success);
							// After members are deleted, a TYPE_GROUP_INFO request for this group
							// number is sent so the member data can be re-fetched.
							userAgent = Receiver.GetCurUA();
							userAgent.SendCustomGroupMessage(CustomGroupManager.TYPE_GROUP_INFO, null, null,
									null, customList.getGroupNum(), null);

						}
					}
				}
			}
		}
		
		// A click only records the member and highlights the row. The child index is the position
		// minus the first visible position: with rows from 3 visible, clicking position 5 selects
		// child 2 and clears the rest.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CustomGroupMemberInfo memberInfo=(CustomGroupMemberInfo) grpMemberListAdapter.getItem(position);
				memberNum = memberInfo.getMemberNum() ;
				memberName = memberInfo.getMemberName() ;
				for(int i=0;i<parent.getChildCount();i++){ 
					View cs = parent.getChildAt(i); 
					if(i==position-parent.getFirstVisiblePosition()){ 
						cs.setSelected(true); 
					}else{ 
						cs.setSelected(false); 
					}
					
				}
				
			}
			
		});
		
		// Key-driven selection records memberNum and memberName the same way a click does.
		listView.setOnItemSelectedListener(new GroupMemberSelectedListener());
		
		// The loading view stays up until a later UPDATE_ADAPTER, result message or the 15 second
		// timeout hides it.
		showLoadingView();
		
		getAdapterData();

	}

	/**
	 * Builds the first list on a new thread and hands it to the UI thread as SET_ADAPTER; it is
	 * called once, from onActivityCreate.
	 */
	private void getAdapterData() {
		LogUtil.makeLog(TAG, "getAdapterData()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CustomGroupMemberInfo> infoList = new ArrayList<CustomGroupMemberInfo>();
				// Each GroupListInfo becomes a CustomGroupMemberInfo built from its name, number
				// and state.
				if (currentGroupType == 0 && permanentList != null) {
					for (int i = 0; i < permanentList.size(); i++) {
						GroupListInfo groupListInfo = permanentList.get(i);
						CustomGroupMemberInfo grpMemberInfo = new CustomGroupMemberInfo();
						grpMemberInfo.setMemberName(groupListInfo.getGrpName());
						grpMemberInfo.setMemberNum(groupListInfo.getGrpNum());
						grpMemberInfo.setMemberStatus(groupListInfo
								.getGrpState());
						infoList.add(grpMemberInfo);
					}

				} else if (currentGroupType == 1 && customList != null) {
					// Only right after a create, add or delete does customList get reloaded from
					// the UserAgent, because the intent copy may predate the edit.
					if (editor_type != null
							&& (editor_type.equals("create_success")
									|| editor_type.equals("delete_success") || editor_type
										.equals("add_success"))) {
						updateCustomList();
					}
					infoList = customList.getMember_list();
					infoList = CustomGroupUtil.getInstance().getMembersNameFromAddressbook(
							infoList);
					//  防止null异常
					if (infoList == null) {
						// Returning here posts no SET_ADAPTER, so neither the REFRESH_DATA loop
						// nor the timeout is started by this load.
						return;
					}
				}
				// 排序
				infoList = GroupMemberSortUtil.getInstance().sortByDefault(
						infoList);
				// sortOnLineMembers keeps the default order within the online and offline groups,
				// so the default sort must run first.
				infoList = sortOnLineMembers(infoList);
				// Only custom groups have a creator, so only they get the creator moved to the
				// top.
				if (currentGroupType == 1) {
					infoList = moveCreatorToFirst(
							customList.getGroupCreatorNum(), infoList);
				}

				myHandler.sendMessage(myHandler.obtainMessage(SET_ADAPTER,
						infoList));

			}
		}).start();
	}

	/**
	 * Resolves the group number from currentGrpName, then the group from that number; if either
	 * lookup fails, the existing customList is kept.
	 */
	private void updateCustomList() {
		Zed3Log.debug("refreshDeata", "updateCustomList() enter()");
		if (userAgent == null) {
			userAgent = Receiver.GetCurUA();
		}
		String currentGrpNum = (String) userAgent.getCustomGroupMap().get(
				currentGrpName);
		PttCustomGrp currentCustomList = (PttCustomGrp) userAgent
				.getAllCustomGroups().get(currentGrpNum);
		if (currentCustomList != null) {
			customList = currentCustomList;
		}
		Zed3Log.debug("refreshDeata", "updateCustomList() customList = "+customList);
		Zed3Log.debug("refreshDeata", "updateCustomList() exit()");
		
	}
	
    /**
     * Only issues requests and arms the timeout; the adapter changes only through handler
     * messages.
     */
    protected void getCurrentGrpMemberMessages() {
    	Zed3Log.debug("TalkBackNew ", " getCurrentGrpMemberMessages()");
    	if(mIsFirstLoading){
    		mIsFirstLoading = false;
    		myHandler.removeCallbacks(mTimeOutRunnable);
			myHandler.postDelayed(mTimeOutRunnable, 15*1000);
    	}
		if (currentGroupType == 0) {// 普通群组

			// With no group number nothing is requested. A false return from
			// getDataCurrentGroupList hides the loading view at once.
			if (!TextUtils.isEmpty(currentGrpNum)) {
				Zed3Log.debug("refreshDeata", "getCurrentGrpMemberMessages() currentGroupType == 0 GroupListUtil.getDataCurrentGroupList() currentGrpNum = "+currentGrpNum);
				 if(!GroupListUtil.getDataCurrentGroupList(currentGrpNum)){
					 dismissLoadingView();
				 }
			}

		} else if (currentGroupType == 1) { // 自定义群组
			if (userAgent == null) {
				userAgent = Receiver.GetCurUA();
			}
			Zed3Log.debug("refreshDeata", "getCurrentGrpMemberMessages() currentGroupType == 1");
			// Custom groups are looked up by name in the UserAgent map to get the number used for
			// the request.
			String currentGrpNum = (String) userAgent.getCustomGroupMap().get(
					currentGrpName);
			CustomGroupUtil.getInstance().getCurrentCustomGroupMemberInfo(currentGrpNum);
		}
	}

		/**
		 * Synchronous counterpart of the custom-group branch of getAdapterData, run on the
		 * caller's thread; if the group number or group is not found, the adapter is left
		 * unchanged.
		 */
		public void refreshAdapter() {
			LogUtil.makeLog(TAG, "refreshAdapter()");
			if (userAgent == null) {
				userAgent = Receiver.GetCurUA();
			}
			String currentGrpNum = (String) userAgent.getCustomGroupMap().get(
					currentGrpName);// 当前自定义群组对应的号码
			PttCustomGrp currentCustomList = (PttCustomGrp) userAgent
					.getAllCustomGroups().get(currentGrpNum);
			if (currentCustomList != null) {
				customList = currentCustomList;
				List<CustomGroupMemberInfo> infoList = CustomGroupUtil.getInstance()
						.getMembersNameFromAddressbook(customList.getMember_list());// 得到列表
				infoList = GroupMemberSortUtil.getInstance().sortByDefault(
						infoList);
				infoList = sortOnLineMembers(infoList);// 上线的排在前面
				infoList = moveCreatorToFirst(customList.getGroupCreatorNum(),
						infoList);// 群主排在第一
				if (grpMemberListAdapter != null) {
					grpMemberListAdapter.setList(infoList);
					grpMemberListAdapter.notifyDataSetChanged();
				}
			}
		}

	/**
	 * 将群主排在第一
	 */
	private List<CustomGroupMemberInfo> moveCreatorToFirst(String creatorNum,
			List<CustomGroupMemberInfo> infos) {
		// Lists of 0 or 1 entries are returned unchanged. The list is changed in place, and the
		// creator moves only when its status equals "3": A, B, C with C as creator in state "3"
		// becomes C, A, B, while C in any other state leaves the order alone.
		if (infos != null && infos.size() > 1) {
			CustomGroupMemberInfo groupInfoItem = null;
			for (CustomGroupMemberInfo groupInfo : infos) {
				if (groupInfo.getMemberNum().equals(creatorNum)&& groupInfo.getMemberStatus().equals("3")) {
					groupInfoItem = groupInfo;
					break;
				}
			}
			if (groupInfoItem != null) {
				infos.remove(groupInfoItem);
				infos.add(0, groupInfoItem);
			}
		}
		return infos;
	}

	/**
	 * A stable partition by status: entries with status "0" move to the end and every other status
	 * counts as online. Statuses 0, 3, 1, 0 for A, B, C, D give B, C, A, D. Lists of 0 or 1
	 * entries come back as the same object; longer ones come back as a new list.
	 */
	private List<CustomGroupMemberInfo> sortOnLineMembers(
			List<CustomGroupMemberInfo> infoList) {
		List<CustomGroupMemberInfo> newlist = new ArrayList<CustomGroupMemberInfo>();
		if (infoList != null && infoList.size() > 1) {
			List<CustomGroupMemberInfo> onLineMember = new ArrayList<CustomGroupMemberInfo>();// 在线
			List<CustomGroupMemberInfo> notOnLineMember = new ArrayList<CustomGroupMemberInfo>();// 不在线
			for (int i = 0; i < infoList.size(); i++) {
				CustomGroupMemberInfo groupInfo = infoList.get(i);
				if (groupInfo.getMemberStatus().equals("0")) {
					notOnLineMember.add(groupInfo);
				} else {
					onLineMember.add(groupInfo);
				}
			}
			if (notOnLineMember.size() > 0) {
				for (int j = 0; j < notOnLineMember.size(); j++) {
					onLineMember.add(notOnLineMember.get(j));
				}
			}
			newlist = onLineMember;
		} else {
			newlist = infoList;
		}
		return newlist;
	}

	/**
	 * 退出或者解散后
	 */
	public void updateInfo() {
		// Removes the group from both caches by its number, the custom map also by name, then
		// broadcasts UPDATE_LOCAL_INFO and closes the screen; the dissolve and leave success paths
		// call it.
		LogUtil.makeLog(TAG, "updateInfo()");
		// 移除缓存中的对应自定义群组
		if (customList != null) {
			String groupNum = customList.getGroupNum();
			CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(
					groupNum, customList.getGroupName());
			CustomGroupUtil.getInstance()
					.deleteElementFromGroupListMap(groupNum);
		}

		Intent intent2 = new Intent(
				CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
		this.sendBroadcast(intent2);
		finish();

	}

	/**
	 * Uses String.equals on the first argument, so that argument must not be null.
	 */
	private boolean isCreator(String currenNum, String creatorNum) {
		return currenNum.equals(creatorNum);
	}
	
    @Override
    protected void onMenuDown() {
        // The menu is rebuilt on every press, so it follows the current customList, creator and
        // device flags.
        super.onMenuDown();
        getMenulist();
        showMenu2();
    }
    private void showMenu2() {
        // Picks the action by comparing the chosen item's text with resource strings, so these
        // comparisons and the labels built in setMenuList must come from the same resources.
        MenuBoxBuilder menuBoxBuilder = new MenuBoxBuilder(Z106wGroupMemberListActivity.this);
        menuBoxBuilder.setMenuItems(levelMenu).addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
            @Override
            public void onSelected(int position, String itemText) {
                Intent intent = new Intent();

                // 发信息
                if (itemText.equals(getResources().getStringArray(R.array.msgDialogList)[0])) {
                    // Opens the new-message composer with the selected member's number as the
                    // address.
                    IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
                    bean.setAddress(memberNum);
                    IntercomMessageManger.startWriteNewMsg(mContext, 1, bean);
                }

                // 发图片
                else if (itemText.equals(getResources().getStringArray(R.array.msgDialogList)[1])) {
                    intent.setClass(Z106wGroupMemberListActivity.this, PhotoTransferMainActivity.class);
                    startActivity(intent);
                }

                // 语音呼叫
                else if (itemText.equals(getResources().getStringArray(R.array.audioDialogList)[0])) {
                    // After a call is started this screen is closed through FinishAtyUtil; with no
                    // member chosen nothing happens.
                    if(memberNum!=null){
                        CallUtil.makeAudioCall(Z106wGroupMemberListActivity.this, memberNum, null);
                        FinishAtyUtil.finishActivity(Z106wGroupMemberListActivity.this);
                       
                    }
                }
                // 临时组呼
                else if (itemText.equals(getResources().getStringArray(R.array.audioDialogList)[1])) {
					// A temp group call needs a non-empty number, which is stricter than the
					// null-only check on the voice call.
					if(!TextUtils.isEmpty(memberNum)){
						TempGroupCallUtil.makeSingleTempGroupCall(mContext, memberNum, true);
						FinishAtyUtil.finishActivity(Z106wGroupMemberListActivity.this);

					}
                }
                // 实时动态视频
                else if (itemText.equals(getString(R.string.video_connection))) {
                    if(memberNum!=null){
                        CallUtil.makeVideoCall(Z106wGroupMemberListActivity.this, memberNum, null);
                    }
                }
                // 上传视频
                else if (itemText.equals(getString(R.string.video_upload))) {
                    
                }
                // 历史监控 
                else if (itemText.equals(getString(R.string.video_monitor))) {
                    
                }
                // 添加成员
                else if (itemText.equals(getResources().getString(R.string.custom_grp_add))) {
                    // 跳转至添加成员的界面
                    Intent intentToAddMember = new Intent(mContext, Z106wEditGroupMemberActivity.class);
                    // The edit screen receives the mode "add", the group name and the current
                    // group object; this screen then closes after a delay.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "add");
                    bundle.putString("custom_grp_name", currentGrpName);
                    bundle.putSerializable("current_grp_info", customList);
                    intentToAddMember.putExtras(bundle);
                    startActivity(intentToAddMember);
                    postDelayFinish();
                }
                // 解散群
                else if (itemText.equals(getResources().getString(R.string.grp_dissolve))) {
                    // Dissolve only sends the request and shows the loading view; the outcome
                    // arrives as a DESTROY broadcast handled by DESTROY_RESULT.
                    sendRequestMessage(CustomGroupManager.TYPE_DESTROY);
                }
                // 删除成员
                else if (itemText.equals(getResources().getString(R.string.grp_delete))) {
                    // 跳转至删除成员的界面
                    Intent intentToDeleteMember = new Intent(mContext, Z106wEditGroupMemberActivity.class);
                    Bundle bundle = new Bundle();
                    // Same hand-off as adding, with mode "delete"; the edit screen's result comes
                    // back later through the "editor_type" extra.
                    bundle.putString("type", "delete");
                    bundle.putString("custom_grp_name", currentGrpName);
                    bundle.putSerializable("current_grp_info", customList);
                    intentToDeleteMember.putExtras(bundle);
                    startActivity(intentToDeleteMember);
                    postDelayFinish();
                }
                // 退群
                else if (itemText.equals(getResources().getString(R.string.grp_exit))) {
                    // The outcome arrives as a LEAVE broadcast handled by EXIT_RESULT.
                    sendRequestMessage(CustomGroupManager.TYPE_LEAVE);
                }
                // 修改群名称
                else if (itemText.equals(getResources().getString(R.string.modify_group_name))) {
                    // Only the group name is passed to the rename screen.
                    Intent intentToModifyGrpName = new Intent(mContext, Z106wModifyGroupNameActivity.class);
                    intentToModifyGrpName.putExtra("custom_grp_name", currentGrpName);
                    startActivity(intentToModifyGrpName);
                    postDelayFinish();
                }
            }
        }).build().show();

    }
    
    /**
     * Closes the activity 1000 ms later on a fresh Handler, so the screen just started has time to
     * come up first.
     */
    private void postDelayFinish() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    
    
    private void getMenulist() {
        levelMenu = new ArrayList<LevelMenu>();
        // Rows of the list are indexed 0 group operations, 1 messaging, 2 voice call, 3 temp group
        // call, 4 video. Each is added only when its condition holds, and a null list leaves the
        // menu empty.
        List<LevelMenu> Qxlist = setMenuList();
        if (Qxlist != null) {
            // Group operations are offered only for custom groups.
            if(currentGroupType==1)  {
                levelMenu.add(Qxlist.get(0));// 群操作
            }

            if (getServerList() != -1) {
                levelMenu.add(Qxlist.get(1));// 短信
            }
            levelMenu.add(Qxlist.get(2));// 语音呼叫
            levelMenu.add(Qxlist.get(3));// 临时组呼
            if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
                levelMenu.add(Qxlist.get(4));// 视频
            }
        }
    }

    // 菜单参数
    public List<LevelMenu> setMenuList() {

        // The order of the rows in both arrays must match the parent labels in getMenuData: group
        // operations, messaging, voice, temp group, video.
        String[] voice_call = { getResources().getStringArray(R.array.audioDialogList)[0], };
        String[] tmp_grp_call = { getResources().getStringArray(R.array.audioDialogList)[1], };
        // The creator gets rename, add, delete and dissolve; other members get only exit.
        String[][] creator_mdData = { { getResources().getString(R.string.modify_group_name), getResources().getString(R.string.custom_grp_add),
                getResources().getString(R.string.grp_delete), getResources().getString(R.string.grp_dissolve) },

        getResources().getStringArray(R.array.msgDialogList1), voice_call, tmp_grp_call,

        { getString(R.string.video_connection), getString(R.string.video_upload), getString(R.string.video_monitor) } };

        String[][] mem_mdData = { { getResources().getString(R.string.grp_exit) }, getResources().getStringArray(R.array.msgDialogList1), voice_call,
                tmp_grp_call, { getString(R.string.video_connection), getString(R.string.video_upload), getString(R.string.video_monitor) } };
        // Without a login name or a group the method returns null and getMenulist adds nothing.
        if (loginUsername != null && customList != null) {
            if (isCreator(loginUsername, customList.getGroupCreatorNum())) {
                return getMenuData(creator_mdData);
            } else {
                return getMenuData(mem_mdData);
            }
        } else
            return null;
    }

    /**
     * Builds a two-level menu: one parent per label, with children taken from the matching row of
     * mdData, each child carrying its parent's label. mdData needs at least five rows.
     */
    private List getMenuData(String[][] mdData) {
        String voice_call = getResources().getStringArray(R.array.audioDialogList)[0];
        String tmp_grp_call = getResources().getStringArray(R.array.audioDialogList)[1];
        String[] mdlable = { groupOperator, im, voice_call, tmp_grp_call, video };

        List<LevelMenu> menulist = new ArrayList<LevelMenu>();

        for (int i = 0; i < mdlable.length; i++) {
            LevelMenu levelmenu = new LevelMenu();
            levelmenu.setName(mdlable[i]);
            List<LevelMenu> chilelist = new ArrayList<LevelMenu>();
            for (int j = 0; j < mdData[i].length; j++) {
                LevelMenu lm = new LevelMenu();
                lm.setName(mdData[i][j]);
                lm.setParentlable(levelmenu.getName());
                chilelist.add(lm);
            }
            levelmenu.setChildmenu(chilelist);
            menulist.add(levelmenu);
        }
        return menulist;
    }

    /**
     * Returns the messaging list resource id when IM is supported and -1 otherwise; getMenulist
     * only tests it against -1.
     */
    private int getServerList() {
        int listId = -1;

        if (DeviceInfo.CONFIG_SUPPORT_IM) {
            listId = R.array.msgDialogList1;
        }
        return listId;
    }

    // 3：解散群，5：退群
    private void sendRequestMessage(int type) {
        // The loading view stays up until a result or timeout message hides it. The group is sent
        // as a string; for a leave the sender is the current user and the target is the group
        // number, while a dissolve sends empty from and to.
        if (userAgent == null) {
            userAgent = Receiver.GetCurUA();
        }
        showLoadingView();
        String group = CustomGroupManager.getInstance().getGroupStringInfo(customList);
        String from = "";
        String to = "";
        if (type == CustomGroupManager.TYPE_LEAVE) {
            from = CustomGroupUtil.getInstance().getCurrentUserNum(mContext);
            to = customList.getGroupNum();
        }
        userAgent.SendCustomGroupMessage(type, group, null, from, to, null);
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
	}

	@Override
	public void onActivityDestroy() {
		// Set first so a SET_ADAPTER still pending from the loader thread does not restart the
		// refresh loop.
		mIsDestroyed = true;
		if (intentFilter != null) {
			unregisterReceiver(customGroupStateReceiver);
		}
		if(groupMemberStatusReceiver != null){
		    unregisterReceiver(groupMemberStatusReceiver);
		}
		if(myHandler != null){
		    // Pending refreshes and the loading timeout are dropped so they do not run against a
		    // finished activity.
		    myHandler.removeMessages(REFRESH_DATA);
		    myHandler.removeMessages(UPDATE_ADAPTER);
		    if(mTimeOutRunnable != null){
		        myHandler.removeCallbacks(mTimeOutRunnable);
		    }
			
		}
		// For custom groups the member-info broadcast goes out through the application context, as
		// this activity is being torn down.
		if(currentGroupType == 1){
			 Intent intent_member = new Intent(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
			 SipUAApp.mContext.sendBroadcast(intent_member);
		}
	}

	@Override
	public int getContentViewId() {
		// The layout is set directly with setContentView in onActivityCreate.
		return 0;
	}
	
	
	/**
	 * Renders member rows and binds each row's message, call and video icons to that row's member.
	 */
	public class GrpMemberListAdapter extends BaseAdapter {
		private List<CustomGroupMemberInfo> list = new ArrayList<CustomGroupMemberInfo>();
		private Context context;
		/**
		 * Reused for each temp group call from a row and cleared right after, so every call starts
		 * from an empty list.
		 */
		private ArrayList<String> tempGrpList = new ArrayList<String>();

		public GrpMemberListAdapter(Context context,
				List<CustomGroupMemberInfo> list) {
			super();
			this.context = context;
			this.list = list;
		}

		/**
		 * Keeps the given reference without copying it. Null is allowed and makes getCount return
		 * 0.
		 */
		public void setList(List<CustomGroupMemberInfo> list) {
			if (list != null) {
				Zed3Log.debug("refreshDeata", "setList() list = "+list);
			}
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Standard holder pattern: views are looked up once per inflated row and reused when
			// Android hands back a recycled row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.contact_grpmember_item, null);
				viewHolder.member_type = (ImageView) convertView.findViewById(R.id.memberType);
				viewHolder.member_name= (TextView) convertView
						.findViewById(R.id.grp_uName);
				viewHolder.member_number = (TextView) convertView
						.findViewById(R.id.grp_uNumber);
				viewHolder.iv_msg=(ImageView) convertView
						.findViewById(R.id.iv_msg);
				viewHolder.iv_call=(ImageView) convertView
						.findViewById(R.id.iv_call);
				viewHolder.iv_video=(ImageView) convertView
						.findViewById(R.id.iv_video);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final String name = list.get(position).getMemberName();
			final String number = list.get(position).getMemberNum();
			String status = list.get(position).getMemberStatus();
			
			// With no name, the last five characters of the number are shown: "13800001234" shows
			// "01234", and a short number such as "123" shows whole because Math.max keeps the
			// start at 0.
			if (TextUtils.isEmpty(name)){
				if(!TextUtils.isEmpty(number)){
					// 显示号码后5位，号码较短时显示全部
					viewHolder.member_name.setText(number.substring(Math.max(0, number.length()-5)));
				}else{
					viewHolder.member_name.setText("");
				}
			}else{
				viewHolder.member_name.setText(name);
			}
			if(!TextUtils.isEmpty(number)){
				viewHolder.member_number.setText(number);
			}else{
				viewHolder.member_number.setText("");
			}
			// Any type other than "GQT" or "Console" leaves the type icon as it was, which on a
			// recycled row is the previous member's icon.
			String type = DataBaseService.getInstance().getMemberType(number);
			// The first row is taken as the group creator, which relies on the creator-first
			// ordering from moveCreatorToFirst.
			String creatorNum = list.get(0).getMemberNum();
			if (isCreator(number, creatorNum)) {// 群主

				// If this row's number is the logged-in custom-group creator, all three action
				// icons are hidden; otherwise each icon follows its device support flag.
				if (CustomGroupUtil.getInstance().isCustomGroupCreator(mContext, creatorNum)) {
					viewHolder.iv_msg.setVisibility(View.GONE);
					viewHolder.iv_call.setVisibility(View.GONE);
					viewHolder.iv_video.setVisibility(View.GONE);
				} else {
					if(!DeviceInfo.CONFIG_SUPPORT_IM){
						viewHolder.iv_msg.setVisibility(View.GONE);
					}else{
						viewHolder.iv_msg.setVisibility(View.VISIBLE);
					}
					if(!DeviceInfo.CONFIG_SUPPORT_AUDIO){
						viewHolder.iv_call.setVisibility(View.GONE);
					}else{
						viewHolder.iv_call.setVisibility(View.VISIBLE);
					}
					if(!DeviceInfo.CONFIG_SUPPORT_VIDEO){
						viewHolder.iv_video.setVisibility(View.GONE);
					}else{
						viewHolder.iv_video.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (CustomGroupUtil.getInstance().isCustomGroupCreator(mContext,number)) {
					viewHolder.iv_msg.setVisibility(View.GONE);
					viewHolder.iv_call.setVisibility(View.GONE);
					viewHolder.iv_video.setVisibility(View.GONE);
				} else {
					if(!DeviceInfo.CONFIG_SUPPORT_IM){
						viewHolder.iv_msg.setVisibility(View.GONE);
					}else{
						viewHolder.iv_msg.setVisibility(View.VISIBLE);
					}
					if(!DeviceInfo.CONFIG_SUPPORT_AUDIO){
						viewHolder.iv_call.setVisibility(View.GONE);
					}else{
						viewHolder.iv_call.setVisibility(View.VISIBLE);
					}
					if(!DeviceInfo.CONFIG_SUPPORT_VIDEO){
						viewHolder.iv_video.setVisibility(View.GONE);
					}else{
						viewHolder.iv_video.setVisibility(View.VISIBLE);
					}
				}
			}
			
			if(type.equals("GQT")){
				viewHolder.member_type.setImageResource(R.drawable.z106w_contact_item_icon_selector);
			}else if(type.equals("Console")){
				viewHolder.member_type.setImageResource(R.drawable.z106w_icon_dispatcher_selector);
			}
			// 普通群组，处于离线状态时显示为灰色
			if (currentGroupType == 0) {
				// Status "0" draws name and number in #928686 and any other status draws them in
				// white; the icon images are the same either way.
				if (status.equals("0")) {
					viewHolder.member_name
							.setTextColor(Color.parseColor("#928686"));
					viewHolder.member_number
							.setTextColor(Color.parseColor("#928686"));
					viewHolder.iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.contact_message));
					viewHolder.iv_call.setImageDrawable(getResources().getDrawable(R.drawable.ptt_voice));
					viewHolder.iv_video.setImageDrawable(getResources().getDrawable(R.drawable.ptt_videonormal));
				} else {
					viewHolder.member_name
							.setTextColor(getResources().getColor(R.color.white));
					viewHolder.member_number
							.setTextColor(getResources().getColor(R.color.white));
					viewHolder.iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.contact_message));
					viewHolder.iv_call.setImageDrawable(getResources().getDrawable(R.drawable.ptt_voice));
					viewHolder.iv_video.setImageDrawable(getResources().getDrawable(R.drawable.ptt_videonormal));
				}
			} else {//自定义组，处于离线状态时同样显示为灰色
				if (status.equals("0")) {
					viewHolder.member_name
							.setTextColor(Color.parseColor("#928686"));
					viewHolder.member_number
							.setTextColor(Color.parseColor("#928686"));
					viewHolder.iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.contact_message));
					viewHolder.iv_call.setImageDrawable(getResources().getDrawable(R.drawable.ptt_voice));
					viewHolder.iv_video.setImageDrawable(getResources().getDrawable(R.drawable.ptt_videonormal));
				} else {
					viewHolder.member_name
							.setTextColor(getResources().getColor(R.color.white));
					viewHolder.member_number
							.setTextColor(getResources().getColor(R.color.white));
					viewHolder.iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.contact_message));
					viewHolder.iv_call.setImageDrawable(getResources().getDrawable(R.drawable.ptt_voice));
					viewHolder.iv_video.setImageDrawable(getResources().getDrawable(R.drawable.ptt_videonormal));
				}
			}
			// 点击信息动作
			viewHolder.iv_msg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Item 0 opens the conversation screen and item 1 opens the main activity with
					// action "fastMMS"; both pass the row's name and number.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setItems(R.array.msgDialogList1,
							new DialogInterface.OnClickListener() {
								Intent intent = new Intent();

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										intent.setClass(mContext,
												MessageDialogueActivity.class);
										intent.putExtra("userName", name);
										intent.putExtra("address", number);
										mContext.startActivity(intent);
										break;
									case 1:
										intent.setClass(mContext, SipUAApp
												.getMainActivityClass());
										intent.putExtra("action", "fastMMS");
										intent.putExtra("userName", name);
										intent.putExtra("address", number);
										mContext.startActivity(intent);
										break;
									}
								}
							});
					builder.show();
				}
			});
			// 点击语音动作
			viewHolder.iv_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setItems(R.array.audioDialogList,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// PhoneType -1 uses the in-app call when CONFIG_AUDIO_MODE
										// is 1 and the system call otherwise; PhoneType 1 always
										// uses the in-app call, and any other value uses the
										// system call.
										if (MemoryMg.getInstance().PhoneType == -1) {
											if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
												CallUtil.makeAudioCall(context,
														number, null);
											} else {

												SystemCall call = new SystemCall(
														number, number);
												SystemCallManager.getInstance()
														.call(call,
																SipUAApp.getAppContext());

											}
										} else if (MemoryMg.getInstance().PhoneType == 1) {
											CallUtil.makeAudioCall(context,
													number, null);
										} else {

											SystemCall call = new SystemCall(
													number, number);
											SystemCallManager.getInstance()
													.call(call,
															SipUAApp.getAppContext());

										}
										break;

									case 1:
										// The temp group is this member plus the local user name
										// from Settings.
										tempGrpList.add(number);
										tempGrpList.add(Settings.getUserName());
										TempGroupCallUtil.makeTempGroupCall(
												mContext,
												mContext.getString(R.string.temp_group_call),
												tempGrpList, true);
										tempGrpList.clear();
										break;
									}
								}
							});
					builder.show();
				}
			});
			viewHolder.iv_video.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Video calls go straight out, without a choice dialog.
					CallUtil.makeVideoCall(context, number, null);
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds one row's views so getView does not search for them again on recycled rows.
	 */
	private static class ViewHolder {
		private ImageView iv_msg;
		private ImageView iv_call;
		private TextView member_name;
		private TextView member_number;
		private ImageView member_type;
		private ImageView iv_video;
	}
	
	/**
	 * Synchronized, so refresh threads started close together run one at a time. Permanent and
	 * custom groups are both read from GroupListUtil's fixed group map, keyed by the group number.
	 */
	public synchronized void refreshTask(){
		List<CustomGroupMemberInfo> infoList = new ArrayList<CustomGroupMemberInfo>();
		try {
			Zed3Log.debug("refreshDeata", "refreshTask () enter ");

			HashMap<PttGrp, ArrayList<GroupListInfo>> mGroupListsMap = GroupListUtil.getFixGroupListsMap();
		    String grpNum = null;
		    
		    if (currentGroupType == 0) {
				grpNum = currentGrpNum; 
			}else if(currentGroupType == 1){
				UserAgent ua = Receiver.GetCurUA();
				if (ua == null) {
					// Returning inside the try still runs the finally block, which posts the
					// still-empty list as UPDATE_ADAPTER, so the adapter is cleared.
					return;
				}
				grpNum = (String) ua.getCustomGroupMap().get(currentGrpName);
			}
		    PttGrp group = getPttGrpById(mGroupListsMap, grpNum);
		    if (group == null) {
				return;
			}
		    // Replaces permanentList for both group types, so the selection listener reads the
		    // refreshed data.
		    permanentList = mGroupListsMap.get(group);
			if (permanentList != null) {
				for (int i = 0; i < permanentList.size(); i++) {
					GroupListInfo groupListInfo = permanentList.get(i); 
					CustomGroupMemberInfo grpMemberInfo = new CustomGroupMemberInfo();
					grpMemberInfo.setMemberName(groupListInfo.getGrpName());
					grpMemberInfo.setMemberNum(groupListInfo.getGrpNum());
					grpMemberInfo.setMemberStatus(groupListInfo.getGrpState());
					infoList.add(grpMemberInfo);
				}
			}
			
			// Only custom-group members get their names filled in from the address book.
			if (currentGroupType == 1) {
				infoList = CustomGroupUtil.getInstance().getMembersNameFromAddressbook(infoList);
			}
			infoList = GroupMemberSortUtil.getInstance().sortByDefault(infoList);
		    infoList = sortOnLineMembers(infoList);
		    if (currentGroupType == 1) {
				infoList = moveCreatorToFirst(customList.getGroupCreatorNum(), infoList);
			}
			Zed3Log.debug("refreshDeata", "infoList "+infoList);
		} catch (Exception e) {
			Zed3Log.debug("refreshDeata", "infoList exception:"+e.getMessage());
			// A null list makes UPDATE_ADAPTER keep the rows already shown while still hiding the
			// loading view.
			infoList = null;
			e.printStackTrace();
		}finally{
			// The result is always posted from finally, so the loading view gets hidden even when
			// refreshTask fails or finds no group.
			if (myHandler != null) {
				Message msg = Message.obtain();
				msg.obj = infoList;
				msg.what = UPDATE_ADAPTER;
				myHandler.sendMessage(msg);
			}
		}
		Zed3Log.debug("refreshDeata", "refreshTask () exit ");
	}
	
	public void refreshGroupList() {
		// Once a real refresh has started, the 15 second fallback is no longer needed;
		// UPDATE_ADAPTER will hide the loading view.
		if(mTimeOutRunnable != null){
			myHandler.removeCallbacks(mTimeOutRunnable);
		}
		Zed3Log.debug("refreshDeata", "refreshGroupList () enter ");
		new Thread(new Runnable() {
			@Override
			public void run() {
				refreshTask();
			}
		}).start();
	}
	/**
	 * Linear scan over the map's keys for a group whose id equals grpNumber; returns null for null
	 * inputs or no match.
	 */
	private PttGrp getPttGrpById(HashMap<PttGrp, ArrayList<GroupListInfo>> groupMap, String grpNumber){
		if (grpNumber == null || groupMap == null) {
			return null;
		}
		for (Iterator iterator = groupMap.keySet().iterator(); iterator.hasNext();) {
			PttGrp ptg = (PttGrp) iterator.next();
			if (ptg.getGrpID().equals(grpNumber)) {
				return ptg;
			}
		}
		return null;
	}
	 private void showLoadingView(){
        	// Shows the progress view's parent container and hides the list; the animation is kept
        	// so dismissLoadingView can cancel it.
        	mLoadView = findViewById(R.id.z106w_group_loading_progress);
    		if(mLoadView.getParent() != null){
    			((ViewGroup)mLoadView.getParent()).setVisibility(View.VISIBLE);
    		}
    		if(listView!=null){
    			listView.setVisibility(View.GONE);
    		}
    		mProgressAnimation = LoadingAnimationUtil.startAnim(this, mLoadView);
        }
    
    /**
     * Relies on showLoadingView having run first to set mLoadView and mProgressAnimation, which
     * onActivityCreate does before any message can be handled.
     */
    private void dismissLoadingView(){
        if(mLoadView.getParent() != null){
            ((ViewGroup)mLoadView.getParent()).setVisibility(View.GONE);
        }
        if(listView != null){
            listView.setVisibility(View.VISIBLE);
        }
        mProgressAnimation.cancel();
        mLoadView.clearAnimation();
    }

	
	private class  GroupMemberSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// For a non-empty permanentList, the entry at the same position is recorded as
			// currentGroupNum; the member itself always comes from the adapter.
			if(permanentList.size()>0){
				currentGroupNum = permanentList.get(position).GrpNum;
			}
			CustomGroupMemberInfo memberInfo=(CustomGroupMemberInfo) grpMemberListAdapter.getItem(position);
			memberNum = memberInfo.getMemberNum() ;
			memberName = memberInfo.getMemberName() ;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	}

	@Override
	protected void onBackDown() {
		super.onBackDown();
	}
	
	/**
	 * Reacts only to the group-list update-over broadcast, by rebuilding the list off the UI
	 * thread.
	 */
	class GroupMemberStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Zed3Log.debug("refreshDeata", "GroupMemberStatusReceiver#onReceive  action = "+action);
			if ("com.ralrebex.sipua_grouplist_update_over".equals(action)) {
                refreshGroupList();
			}
		}
		
	}
	
	
	/**
	 * Maps each registered action to a handler code and arguments; work is done in myHandler, not
	 * here.
	 */
	public class CustomGroupStateReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("onreceive#many", "action:"+intent.getAction());

			String action = intent.getAction();
			if (action != null) {
				LogUtil.makeLog(TAG, "CustomGroupStateReceiver#onReceive() "+ action);
				Message message = Message.obtain();
				if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED)
						|| action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
					message.what = UPDATE_RESULT;

				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS)) {
					message.what = DESTROY_RESULT;
					message.arg1 = 1;

				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE)) {
					message.what = DESTROY_RESULT;
					message.arg1 = 0;// 0代表失败
					// 488 is the default reason code when the failure broadcast carries no
					// "reasonCode" extra.
					message.arg2 = intent.getIntExtra("reasonCode", 488);

				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS)) {
					message.what = EXIT_RESULT;
					message.arg1 = 1;

				} else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE)) {
					message.what = EXIT_RESULT;
					message.arg1 = 0;
					message.arg2 = intent.getIntExtra("reasonCode", 488);

				}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)){
					message.what = TIME_OUT;
				}
				myHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Records whether the PTT press was passed to the base class, so the matching release is
	 * forwarded only in that case.
	 */
	private boolean mHasPttDown = false;// 防止ptt按键释放仍被当前页面收到
	@Override
	protected void onPttDown(int keyCode) {
		// With a member chosen and no menu showing, PTT starts a single temp group call and closes
		// the screen without forwarding the press; otherwise the press goes to the base class.
		if(!TextUtils.isEmpty(memberNum) && !MenuBoxBuilder.isShow){
			mHasPttDown = false;
			TempGroupCallUtil.makeSingleTempGroupCall(mContext, memberNum, true);
			finish();
		}else{
			mHasPttDown = true;
			super.onPttDown(keyCode);
		}
	}
	
	@Override
	protected void onPttUp(int keyCode) {
		// The flag is cleared after every release, so each press and release pair is judged on its
		// own.
		if(mHasPttDown){
			super.onPttUp(keyCode);
		}
		mHasPttDown = false;
	}
	
	@Override
	protected void onCallDown() {
		// The call key dials the chosen member only when audio is supported, labelling the call
		// with the contact name when one exists and with the number otherwise, then closes the
		// screen.
		if(!TextUtils.isEmpty(memberNum)){
			if(DeviceInfo.CONFIG_SUPPORT_AUDIO){
				
				CallUtil.makeAudioCall(mContext, memberNum, TextUtils.isEmpty(ContactUtil.getUserName(memberNum))?memberNum:ContactUtil.getUserName(memberNum));
				finish();
			}
		}
	}

}
