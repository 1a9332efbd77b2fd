/*
 * Shows the members of one fixed or custom group and lets the user message, call, start a
 * temporary group call or video call with a member, and manage a custom group through a level
 * menu. At creation, the intent extras choose the group. setData takes that group's members from
 * the user agent and the fixed-group caches, and checkGetMembersState starts an online-state
 * update. When the update finishes, the handler runs getData, and getAdapterData sorts the rows on
 * a worker thread and posts them back. Both broadcast receivers turn events into handler messages
 * or refresh threads, so the list is replaced through myHandler on the main thread. A loading view
 * covers the list until a result arrives or the 30-second timeout runnable hides it.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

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

import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.RequestManager;
import com.ralrebex.customgroup.CompareUtil;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.GroupMemberSortUtil;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.menu.LevelMenu;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.ui.PhotoTransferMainActivity;
import com.ralrebex.sipua.z106w.ui.Z106WMainActivity;
import com.ralrebex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

/**
 * @description 固定组和自定义组成员列表的显示
 */

@SuppressLint("HandlerLeak")
public class Z106wGroupMemberList2Activity extends BasicActivity {

	public static final String EXTRA_GROUP_ID = "com.ralrebex.extra.GROUP_ID";

	/**
	 * Members of the current fixed group. setData and getData assign it on the main thread, and
	 * refreshTask replaces it through a posted runnable. It can be null when permanentGrpMap has
	 * no entry for currentGrpNum, and getAdapterData checks for that.
	 */
	private List<GroupListInfo> permanentList = new ArrayList<GroupListInfo>();
	/**
	 * When it equals create_success, delete_success or add_success, getAdapterData reloads
	 * customList from the user agent before building rows.
	 */
	private String editor_type = null;
	/**
	 * The custom group shown when currentGroupType is 1. It starts as an empty group object, and
	 * setData, getData, updateCustomList and refreshAdapter replace it. The menu, updateInfo and
	 * sendRequestMessage read the creator, name and number from it.
	 */
	private PttCustomGrp customList = new PttCustomGrp();
	private ListView listView;
	/**
	 * Rebuilt by getMenulist on every menu key press, so it reflects the current creator status
	 * and device configuration.
	 */
	private List<LevelMenu> levelMenu;
	/**
	 * 0 means a fixed group and 1 a custom group. It is taken from the grp_type extra values
	 * permanent and custom, and any other or missing value keeps 0.
	 */
	private int currentGroupType = 0;
	/**
	 * Sorted summary rows for every fixed and every custom group, rebuilt by setData and getData.
	 * Building the fixed list also fills permanentGrpMap as a side effect.
	 */
	private List<Map<String, String>> permanentGrpData, customGrpData;
	private String number = "";
	private CustomGroupStateReceiver customGroupStateReceiver;
	private GroupMemberStatusReceiver groupMemberStatusReceiver;
	private IntentFilter intentFilter;
	private GrpMemberListAdapter grpMemberListAdapter;
	private Context mContext;
	private UserAgent userAgent;
	/**
	 * Top-level menu labels, read from resources in onActivityCreate. getMenuData uses
	 * groupOperator, im and video, and takes its two call labels from audioDialogList instead of
	 * the audio field.
	 */
	private String groupOperator;
	private String im;
	private String audio;
	private String video;
	/**
	 * Number and name of the last clicked or key-selected row. memberNum stays null until the
	 * first click or selection, and the menu actions, the PTT key and the call key all act on it.
	 */
	private String memberNum;
	private String memberName;
	/**
	 * Compared with the custom group's creator number in setMenuList to choose between the creator
	 * menu and the member menu.
	 */
	private String loginUsername;// 登录用户号码
	/**
	 * currentGrpName comes from the grp_name extra and is the key for looking up a custom group's
	 * number by name. currentGrpNum comes from curGrp_ID and keys permanentGrpMap, the custom
	 * group map and the member-state requests. currentGroupNum is set only by the selection
	 * listener.
	 */
	private String currentGrpName;
	private String currentGrpNum;
	private String currentGroupNum;
	/**
	 * Fixed-group ID to member list, for groups of type 0 only. getPermanentChildrenData fills it,
	 * and setData and getData read it right after building that data, so the build must come
	 * first.
	 */
	private Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();
	private static final String TAG = "GroupMemberListAcitivity";
	/**
	 * Message codes for myHandler. SET_ADAPTER comes from getAdapterData, UPDATE_ADAPTER from
	 * refreshTask, UPDATE_MEMBERS_STATUS from the state update paths, and the others from
	 * CustomGroupStateReceiver.
	 */
	private static final int SET_ADAPTER = 0;
	private static final int UPDATE_RESULT = 1;
	private static final int DESTROY_RESULT = 2;
	private static final int EXIT_RESULT = 3;
	private static final int TIME_OUT = 4;
	private static final int REFRESH_DATA = 5;
	private static final int UPDATE_ADAPTER = 6;
	private static final int UPDATE_MEMBERS_STATUS = 7;

	// 加载动画
	private LinearLayout animLayout;
	private View mLoadView;
	private Animation mProgressAnimation;
	/**
	 * 30 * 1000 = 30000 ms, so the loading view is forced away 30 seconds after creation or after
	 * the last group request.
	 */
	private static final long DEFAULT_REFRESH_DELAY_TIME = 30 * 1000;
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and every case
	 * here runs on the UI thread, even when a worker thread sends the message.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_ADAPTER:
				// Replaces the rows built by getAdapterData. The loading view is hidden only when
				// at least one row exists, so an empty result keeps it up until another message or
				// the timeout.
				grpMemberListAdapter
						.setList((List<CustomGroupMemberInfo>) msg.obj);
				grpMemberListAdapter.notifyDataSetChanged();
				if (grpMemberListAdapter.getCount() != 0) {
					dismissLoadingView();
				}
				break;

			// Cancels the pending timeout and rebuilds the rows on a worker thread through
			// refreshTask. The answer arrives later as UPDATE_ADAPTER.
			case UPDATE_RESULT:
				Zed3Log.debug("refreshDeata", "handleMessage&UPDATE_RESULT");
				refreshGroupList();
				break;

			case DESTROY_RESULT:
				// arg1 is 1 for success and 0 for failure, with the server's reason code in arg2.
				// On success, updateInfo removes the group locally and closes the screen.
				if (msg.arg1 == 0) {
					int reasonCode = msg.arg2;
					// Only reason code 453 gets its own message from showFailureReason; every
					// other code shows the generic dissolve failure text.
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
					updateInfo();
				}
				break;

			case EXIT_RESULT:
				if (msg.arg1 == 0) {
					int reasonCode = msg.arg2;
					// As for dissolve: only code 456 gets its own reason text, and every other
					// code shows the generic exit failure.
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
				CustomGroupUtil.getInstance().showToast(mContext,
						R.string.time_out);
				break;

			// Only logged, and excluded from the loading-view dismissal below.
			case REFRESH_DATA:
				Zed3Log.debug("refreshDeata", "myHandler REFRESH_DATA");
				break;

			case UPDATE_ADAPTER:
				Zed3Log.debug("refreshDeata", "UPDATE_ADAPTER");
				// infoList is null when refreshTask caught an exception. The current rows then
				// stay as they are, but the loading view is still hidden below.
				List<CustomGroupMemberInfo> infoList = (List<CustomGroupMemberInfo>) msg.obj;
				if (infoList != null) {
					Zed3Log.debug("refreshDeata", "UPDATE_ADAPTER infoList = "
							+ infoList);
					grpMemberListAdapter.setList(infoList);
					grpMemberListAdapter.notifyDataSetChanged();
				}
				break;
			// Rebuilds the group data and starts getAdapterData, whose SET_ADAPTER answer decides
			// whether the loading view goes away.
			case UPDATE_MEMBERS_STATUS:
				getData();
				break;
			default:
				break;
			}
			// SET_ADAPTER and UPDATE_MEMBERS_STATUS leave the loading view alone because their
			// data is still on its way. Every other code hides it; for example, TIME_OUT shows a
			// toast and then reveals the list.
			if (msg.what != REFRESH_DATA && msg.what != SET_ADAPTER
					&& msg.what != UPDATE_MEMBERS_STATUS) {
				dismissLoadingView();
			}
			// Focus goes back to the list after every message, so key navigation keeps working
			// once the loading view is gone.
			if (listView != null) {
				listView.requestFocus();
			}
		}

	};

	/**
	 * Fallback that hides the loading view when no result message came in time. It is posted at
	 * creation and again by each sendRequestMessage, and removed by refreshGroupList and
	 * onActivityDestroy.
	 */
	private Runnable mTimeOutRunnable = new Runnable() {

		@Override
		public void run() {
			Zed3Log.debug("refreshDeata", "mTimeOutRunnable#run()");
			dismissLoadingView();
			if (listView != null) {
				listView.requestFocus();
			}
		}
	};

	/**
	 * onPttUp forwards to the parent only when this is true, so a PTT down and its up go to the
	 * same handler.
	 */
	private boolean mHasPttDown = false; // 记录ptt按下是否交由父类处理

	/**
	 * The order matters. The adapter is attached with an empty list before any message can arrive,
	 * the receivers are registered before any request is sent, and the extras are read before
	 * setData because setData depends on currentGroupType and currentGrpNum. The member-state
	 * request is started last.
	 */
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_group_member_list_activity);
		mContext = this;

		userAgent = Receiver.GetCurUA();
		grpMemberListAdapter = new GrpMemberListAdapter(this,
				new ArrayList<CustomGroupMemberInfo>());
		listView = (ListView) findViewById(R.id.grp_member_listview);

		listView.setAdapter(grpMemberListAdapter);
		// After 500 ms, requests touch focus for the list and selects row 0, so key navigation
		// starts at the top.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.requestFocusFromTouch();
				listView.setSelection(0);
			}
		}, 500);
		showLoadingView();
		// If no result reaches the handler within 30 s, the runnable hides the loading view
		// anyway.
		myHandler.postDelayed(mTimeOutRunnable, DEFAULT_REFRESH_DELAY_TIME);
		// Custom-group events: info changes, member updates, dissolve and leave results, request
		// timeouts and member-state updates. All of them become handler messages.
		customGroupStateReceiver = new CustomGroupStateReceiver();
		intentFilter = new IntentFilter();
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE);
		registerReceiver(customGroupStateReceiver, intentFilter);

		// Fixed-string actions for group-list refresh and member-state results. See
		// GroupMemberStatusReceiver for what each one does.
		this.groupMemberStatusReceiver = new GroupMemberStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrebex.sipua_grouplist_update_over");
		filter.addAction("com.ralrebex.sipua_grouplist_get_membersstate_for_depart");
		filter.addAction("com.ralrebex.sipua_grouplist_get_membersstate_failure_for_depart");
		registerReceiver(groupMemberStatusReceiver, filter);

		AutoConfigManager acm = new AutoConfigManager(this);
		loginUsername = acm.fetchLocalUserName();
		Bundle bundle = getIntent().getExtras();
		// The title first comes from custom_grp_name and is then overwritten by grp_name when that
		// extra is present and non-empty.
		setBasicTitle(getIntent().getStringExtra("custom_grp_name"));
		groupOperator = getString(R.string.z106w_groupOperator);
		im = getString(R.string.z106w_sendMsg);
		audio = getString(R.string.callToContact);
		video = getString(R.string.z106w_videoCall);
		// Without extras, the type stays 0 and currentGrpNum stays null, so checkGetMembersState
		// returns without requesting anything.
		if (bundle != null) {
			currentGrpName = bundle.getString("grp_name");
			currentGrpNum = bundle.getString("curGrp_ID");
			if (currentGrpName != null && !currentGrpName.equals("")) {
				setBasicTitle(currentGrpName);
			}
			String group_type = bundle.getString("grp_type");
			if (group_type != null && !group_type.equals("")) {
				if (group_type.equals("permanent")) {
					currentGroupType = 0;
				} else if (group_type.equals("custom")) {
					currentGroupType = 1;
				}
			}

		}

		setData();

		// Records the clicked member for the menu and key actions. It marks only the clicked
		// visible row as selected; position minus the first visible position gives the child
		// index, so with row 10 first on screen, a click on position 12 selects child 2.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CustomGroupMemberInfo memberInfo = (CustomGroupMemberInfo) grpMemberListAdapter
						.getItem(position);
				memberNum = memberInfo.getMemberNum();
				memberName = memberInfo.getMemberName();
				for (int i = 0; i < parent.getChildCount(); i++) {
					View v = parent.getChildAt(i);
					if (i == (position - parent.getFirstVisiblePosition())) {
						v.setSelected(true);
					} else {
						v.setSelected(false);
					}
				}

			}
		});

		// Key navigation records the highlighted member as well, so menu and key actions work
		// without a touch.
		listView.setOnItemSelectedListener(new GroupMemberSelectedListener());
		// 开始请求数据
		checkGetMembersState();
	}

	// 获取adapter数据
	private void getAdapterData() {
		LogUtil.makeLog(TAG, "getAdapterData()");
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<CustomGroupMemberInfo> infoList = new ArrayList<CustomGroupMemberInfo>();
				if (currentGroupType == 0) {
					if (permanentList != null) {
						// Each fixed-group entry is copied into a row: the group-entry name,
						// number and state become the member name, number and status.
						for (int i = 0; i < permanentList.size(); i++) {
							GroupListInfo group = permanentList.get(i);
							CustomGroupMemberInfo grpMemberInfo = new CustomGroupMemberInfo();
							grpMemberInfo.setMemberName(group.getGrpName());
							grpMemberInfo.setMemberNum(group.getGrpNum());
							grpMemberInfo.setMemberStatus(group.getGrpState());
							infoList.add(grpMemberInfo);
						}
					}
				} else if (currentGroupType == 1) {
					if (customList != null) {
						if (editor_type != null
								&& (editor_type.equals("create_success")
										|| editor_type
												.equals("delete_success") || editor_type
										.equals("add_success"))) {
							updateCustomList();
						}
						infoList = customList.getMember_list();
						infoList = CustomGroupUtil.getInstance()
								.getMembersNameFromAddressbook(infoList);
						// A null name lookup returns without posting SET_ADAPTER, so the loading
						// view stays up until the timeout.
						if (infoList == null) {
							return;
						}
					}
				}

				// Three passes with rising priority: the default sort, then online members ahead
				// of offline ones, then, for custom groups only, the creator moved to the top.
				infoList = GroupMemberSortUtil.getInstance().sortByDefault(
						infoList);
				infoList = sortOnLineMembers(infoList);
				if (currentGroupType == 1 && customList != null) {
					infoList = moveCreatorToFirst(customList.getGroupCreatorNum(),
							infoList);
				}
				Message message = new Message();
				message.obj = infoList;
				message.what = SET_ADAPTER;
				myHandler.sendMessage(message);

			}
		}).start();
	}

	// 更新customList

	private void updateCustomList() {
		// Finds the group's number by its name and then the group by its number. If either lookup
		// fails, the current customList is kept.
		Zed3Log.debug("refreshDeata", "updateCustomList() enter()");

		if (userAgent == null) {
			userAgent = Receiver.GetCurUA();
		}
		// This local shadows the field of the same name, so the field keeps the value from the
		// intent.
		String currentGrpNum = userAgent.getCustomGroupMap().get(currentGrpName);
		PttCustomGrp currentCustomList = userAgent.getAllCustomGroups().get(
				currentGrpNum);
		if (currentCustomList != null) {
			customList = currentCustomList;
		}
		Zed3Log.debug("refreshDeata", "updateCustomList() customList = "
				+ customList);
		Zed3Log.debug("refreshDeata", "updateCustomList() exit()");
	}

	// 更改adapter数据
	public void refreshAdapter() {
		LogUtil.makeLog(TAG, "refreshAdapter()");
		if (userAgent == null) {
			userAgent = Receiver.GetCurUA();
		}
		String currentGrpNum = userAgent.getCustomGroupMap().get(currentGrpName);
		PttCustomGrp currentCustomList = userAgent.getAllCustomGroups().get(
				currentGrpNum);
		if (currentCustomList != null) {
			customList = currentCustomList;
		} else {
			return;
		}
		List<CustomGroupMemberInfo> infoList = null;
		infoList = CustomGroupUtil.getInstance().getMembersNameFromAddressbook(
				customList.getMember_list());
		infoList = GroupMemberSortUtil.getInstance().sortByDefault(infoList);
		infoList = sortOnLineMembers(infoList);
		infoList = moveCreatorToFirst(customList.getGroupCreatorNum(), infoList);
		if (grpMemberListAdapter != null) {
			grpMemberListAdapter.setList(infoList);
			grpMemberListAdapter.notifyDataSetChanged();
		}
	}

	// 将群创建者移到第一位
	private List<CustomGroupMemberInfo> moveCreatorToFirst(String creatorNum,
			List<CustomGroupMemberInfo> infos) {
		if (infos != null && infos.size() > 1) {
			for (CustomGroupMemberInfo groupInfo : infos) {
				if (groupInfo.getMemberNum().equals(creatorNum)
						&& groupInfo.getMemberStatus().equals("3")) {
					// The break right after this remove and insert ends the for-each before its
					// iterator can see the changed list, which would otherwise throw
					// ConcurrentModificationException.
					infos.remove(groupInfo);
					infos.add(0, groupInfo);
					break;
				}
			}
		}
		return infos;
	}

	// 在线人员排序
	private List<CustomGroupMemberInfo> sortOnLineMembers(
			List<CustomGroupMemberInfo> infoList) {
		List<CustomGroupMemberInfo> newlist = new ArrayList<CustomGroupMemberInfo>();
		if (infoList != null && infoList.size() > 1) {
			List<CustomGroupMemberInfo> onLineMembers = new ArrayList<CustomGroupMemberInfo>();
			List<CustomGroupMemberInfo> notOnLineMembers = new ArrayList<CustomGroupMemberInfo>();
			for (int i = 0; i < infoList.size(); i++) {
				CustomGroupMemberInfo groupInfo = infoList.get(i);
				if (groupInfo.getMemberStatus().equals("0")) {
					notOnLineMembers.add(groupInfo);
				} else {
					onLineMembers.add(groupInfo);
				}
			}
			if (notOnLineMembers.size() > 0) {
				for (int i = 0; i < notOnLineMembers.size(); i++) {
					onLineMembers.add(notOnLineMembers.get(i));
				}
			}
			newlist = onLineMembers;
		} else {
			newlist = infoList;
		}
		return newlist;
	}

	// 更新界面信息
	public void updateInfo() {
		LogUtil.makeLog(TAG, "updateInfo()");
		if (customList != null) {
			String groupNum = customList.getGroupNum();
			CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(
					groupNum, customList.getGroupName());
			CustomGroupUtil.getInstance().deleteElementFromGroupListMap(
					groupNum);
		}
		sendBroadcast(new Intent(
				CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO));
		finish();
	}

	// 判断是否是群创建者
	private boolean isCreator(String currentNum, String creatorNum) {
		if (currentNum.equals(creatorNum)) {
			return true;
		} else {
			return false;
		}
	}

	// 菜单键事件
	protected boolean onMenuDown() {
		getMenulist();
		showMenu2();
		return super.onMenuDown();
	}

	// 显示菜单
	private void showMenu2() {

		// Items are matched by their display text against the resource strings, so the if chain
		// below must stay in step with the labels that setMenuList puts into the menu.
		MenuBoxBuilder boxBuilder = new MenuBoxBuilder(this);
		boxBuilder
				.setMenuItems(levelMenu)
				.addOnMenuItemSelectedListener(
						new MenuBoxBuilder.OnMenuItemSelectedListener() {
							@Override
							public void onSelected(int position, String text) {
								Intent intent = new Intent();
								if (text.equals(getResources().getStringArray(
										R.array.msgDialogList)[0])) {
									IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
									// Opens the new-message editor with the selected member's
									// number as the address; the second argument is passed as 1.
									bean.setAddress(memberNum);
									IntercomMessageManger.startWriteNewMsg(
											mContext,
											1,
											bean);

								} else if (text.equals(getResources()
										.getStringArray(R.array.msgDialogList)[1])) {
									intent.setClass(
											Z106wGroupMemberList2Activity.this,
											PhotoTransferMainActivity.class);
									startActivity(intent);
								} else if (text
										.equals(getResources()
												.getStringArray(
														R.array.audioDialogList)[0])) {

									// The single call and the temporary group call both close this
									// screen once the call has been started.
									if (memberNum != null) {
										CallUtil.makeAudioCall(
												Z106wGroupMemberList2Activity.this,
												memberNum, null);

										FinishAtyUtil
												.finishActivity(Z106wGroupMemberList2Activity.this);
									}
								} else if (text
										.equals(getResources()
												.getStringArray(
														R.array.audioDialogList)[1])) {

									if (!TextUtils.isEmpty(memberNum)) {
										// A temporary group call with only the selected member; an
										// empty or null memberNum skips it.
										TempGroupCallUtil
												.makeSingleTempGroupCall(
														mContext, memberNum,
														true);

										FinishAtyUtil
												.finishActivity(Z106wGroupMemberList2Activity.this);
									}
								} else if (text
										.equals(getString(R.string.video_connection))) {

									if (memberNum != null)
										CallUtil.makeVideoCall(mContext,
												memberNum, null, 1);

								} else if (text
										.equals(getString(R.string.video_upload))
										|| text.equals(getString(R.string.video_monitor))) {

								} else if (text.equals(getResources()
										.getString(R.string.custom_grp_add))) {
									// The editor gets the mode (add or delete), the group name and
									// the whole customList as a serializable extra, then this
									// screen closes one second later.
									Intent intentToAddMember = new Intent(
											mContext,
											Z106wEditGroupMemberActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("type", "add");
									bundle.putString("custom_grp_name",
											currentGrpName);
									bundle.putSerializable("current_grp_info",
											customList);
									intentToAddMember.putExtras(bundle);
									startActivity(intentToAddMember);
									postDelayFinish();
								} else if (text.equals(getResources()
										.getString(R.string.grp_dissolve))) {
									// 3 dissolves the group; the result comes back as
									// CUSTOM_GROUP_ACTION_DESTROY_SUCCESS or DESTROY_FAILURE and
									// is handled as DESTROY_RESULT.
									sendRequestMessage(3);

								} else if (text.equals(getResources()
										.getString(R.string.grp_delete))) {
									Intent intentToDeleteMember = new Intent(
											mContext,
											Z106wEditGroupMemberActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("type", "delete");
									bundle.putString("custom_grp_name",
											currentGrpName);
									bundle.putSerializable("current_grp_info",
											customList);
									intentToDeleteMember.putExtras(bundle);
									startActivity(intentToDeleteMember);
									postDelayFinish();
								} else if (text.equals(getResources()
										.getString(R.string.grp_exit))) {
									// 5 leaves the group; the result comes back as a leave
									// broadcast and is handled as EXIT_RESULT.
									sendRequestMessage(5);
								} else if (text.equals(getResources()
										.getString(R.string.modify_group_name))) {
									Intent intentToModifyGrpName = new Intent(
											mContext,
											Z106wModifyGroupNameActivity.class);
									intentToModifyGrpName.putExtra(
											"custom_grp_name", currentGrpName);
									startActivity(intentToModifyGrpName);
									postDelayFinish();
								}
							}

						}).build().show(StdMenuBoxActivity.class);

	}

	// 延迟关闭界面
	private void postDelayFinish() {
		// A new Handler on the calling thread, which is the main thread when called from a menu
		// callback. It calls finish after 1000 ms and is not removed in onActivityDestroy.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	// 获取菜单列表
	private void getMenulist() {
		// Picks top-level entries by index from setMenuList's result: 0 group operations for
		// custom groups only, 1 messaging when IM is enabled, 2 voice call and 3 temporary group
		// call always, 4 video when video is enabled. For example, a fixed group with IM on and
		// video off gives [messaging, voice call, temp group]. A null result leaves the menu
		// empty.
		levelMenu = new ArrayList<LevelMenu>();
		List<LevelMenu> Qxlist = setMenuList();
		if (Qxlist != null) {
			if (currentGroupType == 1) { // 只有自定义组才有组操作
				levelMenu.add(Qxlist.get(0)); // 组操作
			}
			if (getServerList() != -1) {
				levelMenu.add(Qxlist.get(1)); // 发消息
			}
			levelMenu.add(Qxlist.get(2));
			levelMenu.add(Qxlist.get(3));
			if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
				levelMenu.add(Qxlist.get(4));
			}
		}
	}

	// 设置菜单列表（先设置，之后判断）
	public List<LevelMenu> setMenuList() {
		// Both submenu tables list their rows in the same order as tempMenu in getMenuData: group
		// operations, messaging, voice call, temporary group, video. The creator gets rename, add,
		// delete and dissolve; other members get only exit.
		String[] voiceCall = new String[] { getResources().getStringArray(
				R.array.audioDialogList)[0] };
		String[] tmpGrp = new String[] { getResources().getStringArray(
				R.array.audioDialogList)[1] };

		String[][] creatorMenu = new String[][] {
				{ getResources().getString(R.string.modify_group_name),
						getResources().getString(R.string.custom_grp_add),
						getResources().getString(R.string.grp_delete),
						getResources().getString(R.string.grp_dissolve) },
				getResources().getStringArray(R.array.msgDialogList1),
				voiceCall,
				tmpGrp ,
				new String[] { getString(R.string.video_connection) } };
		String[][] memberMenu = new String[][] { new String[] { getResources()
				.getString(R.string.grp_exit) },
				getResources().getStringArray(R.array.msgDialogList1),
				voiceCall,
				tmpGrp ,
				new String[] { getString(R.string.video_connection) } };
		// Returns null when the login user name or customList is missing, and getMenulist then
		// shows an empty menu.
		if (loginUsername != null && customList != null) {
			if (isCreator(loginUsername, customList.getGroupCreatorNum())) {
				return getMenuData(creatorMenu);
			} else {
				return getMenuData(memberMenu);
			}
		} else {
			return null;
		}
	}

	// 转换菜单列表
	private List getMenuData(String[][] dataGroup) {
		String voiceCall = getResources().getStringArray(
				R.array.audioDialogList)[0];
		String tmpGrp = getResources().getStringArray(
				R.array.audioDialogList)[1];
		String[] tempMenu = new String[] { groupOperator, im, voiceCall,tmpGrp, video };
		List<LevelMenu> menulist = new ArrayList<LevelMenu>();
		for (int i = 0; i < tempMenu.length; i++) {
			LevelMenu levelMenu = new LevelMenu();
			levelMenu.setName(tempMenu[i]);
			// 子层
			List<LevelMenu> chilelist = new ArrayList<LevelMenu>();

			for (int j = 0; j < dataGroup[i].length; j++) {
				LevelMenu childMenu = new LevelMenu();
				childMenu.setName(dataGroup[i][j]);
				childMenu.setParentlable(levelMenu.getName());
				chilelist.add(childMenu);
			}
			levelMenu.setChildmenu(chilelist);
			menulist.add(levelMenu);
		}
		return menulist;
	}

	// 获取String资源ID
	private int getServerList() {
		if (DeviceInfo.CONFIG_SUPPORT_IM) {
			return R.array.msgDialogList1;
		}
		return -1;
	}

	// 发送请求消息
	private void sendRequestMessage(int type) {
		// Type 3 dissolves the group and type 5 leaves it. Only a leave request fills the from and
		// to fields; otherwise both are empty. The loading view shown here stays until the result
		// or timeout broadcast reaches the handler, or the timeout runnable runs.
		if (userAgent == null) {
			userAgent = Receiver.GetCurUA();
		}
		showLoadingView();
		String group = CustomGroupManager.getInstance().getGroupStringInfo(
				customList);
		String from = "";
		String to = "";
		if (type == 5) {
			from = CustomGroupUtil.getInstance().getCurrentUserNum(mContext);
			to = customList.getGroupNum();
		}
		userAgent.SendCustomGroupMessage(type, group, null, from, to, null);
		// Restarting the timeout makes the 30 seconds count from this request and not from an
		// earlier one.
		myHandler.removeCallbacks(mTimeOutRunnable);
		myHandler.postDelayed(mTimeOutRunnable, DEFAULT_REFRESH_DELAY_TIME);
	}

	// 显示Loading视图
	private void showLoadingView() {
		// The view is looked up again on every call. Showing its parent container and hiding the
		// list stops stale rows from being touched during a request.
		mLoadView = findViewById(R.id.z106w_group_loading_progress);
		if (mLoadView.getParent() != null) {
			((ViewGroup) mLoadView.getParent()).setVisibility(View.VISIBLE);
		}
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		// The animation is kept so dismissLoadingView can cancel it.
		mProgressAnimation = LoadingAnimationUtil.startAnim(this, mLoadView);
	}

	/**
	 * Reverses showLoadingView. It can run more than once, and each call hides the container,
	 * shows the list and stops the animation again.
	 */
	private void dismissLoadingView() {
		new Exception("--dismissLoadingView--").printStackTrace();
		if (mLoadView != null && mLoadView.getParent() != null) {
			((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
		}
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
		if (mProgressAnimation != null) {
			mProgressAnimation.cancel();
		}
		if (mLoadView != null) {
			mLoadView.clearAnimation();
		}
	}

	public void onActivityStart() {

	}

	public void onActivityPause() {

	}

	public void onActivityStop() {

	}

	public void onActivityResume() {

	}

	public void onActivityDestroy() {
		// intentFilter is set only just before the first receiver is registered, so it serves as
		// the check that this receiver was registered.
		if (intentFilter != null) {
			unregisterReceiver(customGroupStateReceiver);
		}
		if (groupMemberStatusReceiver != null) {
			unregisterReceiver(groupMemberStatusReceiver);
		}
		if (myHandler != null) {
			// Only REFRESH_DATA, UPDATE_ADAPTER and the timeout runnable are removed from the
			// queue here.
			myHandler.removeMessages(REFRESH_DATA);
			myHandler.removeMessages(UPDATE_ADAPTER);
			if (mTimeOutRunnable != null) {
				myHandler.removeCallbacks(mTimeOutRunnable);
			}
		}
		// For custom groups, announces a member-info update through the application context. This
		// screen's own receivers are already unregistered, so it does not receive the broadcast
		// itself.
		if (currentGroupType == 1) {
			Intent intent = new Intent(
					CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
			SipUAApp.mContext.sendBroadcast(intent);
		}

	}

	public int getContentViewId() {
		return 0;
	}

	/**
	 * Converts each custom-group broadcast into one handler message, so the handling runs on the
	 * main thread.
	 */
	public class CustomGroupStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("onreceive#many", "action:" + intent.getAction());
			String action = intent.getAction();
			if (action != null) {
				LogUtil.makeLog(TAG, "CustomGroupStateReceiver#onReceive() "
						+ action);
				Message message = Message.obtain();
				if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED) || action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
					message.what = UPDATE_RESULT;
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_SUCCESS)) {
					message.what = DESTROY_RESULT;
					message.arg1 = 1;
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DESTROY_FAILURE)) {
					message.what = DESTROY_RESULT;
					message.arg1 = 0;
					// A failure broadcast without a reasonCode extra is reported as 488.
					message.arg2 = intent
							.getIntExtra(
									"reasonCode",
									488);
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS)) {
					message.what = EXIT_RESULT;
					message.arg1 = 1;
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE)) {
					message.what = EXIT_RESULT;
					message.arg1 = 0;
					message.arg2 = intent
							.getIntExtra(
									"reasonCode",
									488);

				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
					message.what = TIME_OUT;
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE)) {
					message.what = UPDATE_MEMBERS_STATUS;
				}
				myHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Tracks the member highlighted by key navigation. When permanentList has entries, it also
	 * reads currentGroupNum from permanentList at the same position.
	 */
	private class GroupMemberSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			if (permanentList.size() > 0)
				currentGroupNum = permanentList.get(pos).GrpNum;
			CustomGroupMemberInfo memberInfo = (CustomGroupMemberInfo) grpMemberListAdapter
					.getItem(pos);
			memberNum = memberInfo.getMemberNum();
			memberName = memberInfo.getMemberName();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * This method is synchronized so that overlapping refresh threads do not interleave. It runs
	 * off the main thread, sets permanentList on the main thread, and hands the result to the
	 * adapter only through UPDATE_ADAPTER.
	 */
	public synchronized void refreshTask() {
		List<CustomGroupMemberInfo> infoList = new ArrayList<CustomGroupMemberInfo>();
		try {
			Zed3Log.debug("refreshDeata", "refreshTask () enter ");
			// The fixed-group cache; custom groups are also looked up here by their number.
			HashMap<PttGrp, ArrayList<GroupListInfo>> mGroupListsMap = GroupListUtil
					.getFixGroupListsMap();

			String grpNum = null;
			if (currentGroupType == 0) { // 固定组
				grpNum = currentGrpNum;
			} else if (currentGroupType == 1) { // 自定义组
				UserAgent ua = Receiver.GetCurUA();
				// This return, like the one after the group lookup, still runs the finally block,
				// so UPDATE_ADAPTER is sent with the empty infoList and the list is cleared.
				if (ua == null)
					return;
				grpNum = ua.getCustomGroupMap().get(currentGrpName);
			}

			PttGrp group = getPttGrpById(mGroupListsMap, grpNum);
			if (group == null)
				return;

			List<GroupListInfo> groupList = mGroupListsMap.get(group);
			// Passes the list through the database's grade filter before it becomes the new
			// permanentList.
			groupList = DataBaseService.getInstance().getMgradeList(
					groupList,
					DataBaseService.getInstance().mgradelist);
			final List<GroupListInfo> refreshedList = groupList;
			// The field is written on the main thread through the handler and not from this worker
			// thread.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					permanentList = refreshedList;
				}
			});
			if (groupList != null) {
				for (int i = 0; i < groupList.size(); i++) {
					GroupListInfo groupListInfo = groupList.get(i);
					CustomGroupMemberInfo grpMemberInfo = new CustomGroupMemberInfo();
					grpMemberInfo.setMemberName(groupListInfo.getGrpName());
					grpMemberInfo.setMemberNum(groupListInfo.getGrpNum());
					grpMemberInfo.setMemberStatus(groupListInfo.getGrpState());
					infoList.add(grpMemberInfo);
				}
			}

			if (currentGroupType == 1) {
				infoList = CustomGroupUtil.getInstance()
						.getMembersNameFromAddressbook(infoList);
			}

			infoList = GroupMemberSortUtil.getInstance().sortByDefault(
					infoList);
			infoList = sortOnLineMembers(infoList);
			// 将群创建者移到第一位
			if (currentGroupType == 1) {
				// customList is read here without a null check, so a null group ends in the catch
				// block and the adapter keeps its old rows.
				infoList = moveCreatorToFirst(customList.getGroupCreatorNum(), infoList);
			}

			Zed3Log.debug("refreshDeata", "infoList " + infoList);

		} catch (Exception e) {
			Zed3Log.debug("refreshDeata", "infoList exception:" + e.getMessage());
			// A null result tells the UPDATE_ADAPTER handler to keep the current rows; the loading
			// view is still dismissed.
			infoList = null;
			e.printStackTrace();
		} finally {
			if (myHandler != null) {
				Message msg = Message.obtain();
				msg.obj = infoList;
				msg.what = UPDATE_ADAPTER;
				myHandler.sendMessage(msg);
			}
		}

		Zed3Log.debug("refreshDeata", "refreshTask () exit ");
	}

	/**
	 * 刷新组列表
	 */
	public void refreshGroupList() {
		if (mTimeOutRunnable != null) {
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
	 * Linear search over the map's keys by group ID. It returns null when either argument is null
	 * or when no group matches.
	 */
	private PttGrp getPttGrpById(
			HashMap<PttGrp, ArrayList<GroupListInfo>> groupMap, String grpNumber) {
		if (grpNumber == null || groupMap == null) {
			return null;
		}
		Iterator<PttGrp> keys = groupMap.keySet().iterator();
		while (keys.hasNext()) {
			PttGrp group = keys.next();
			if (group.getGrpID().equals(grpNumber)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * With a member selected and no menu box open, PTT starts a single temporary group call with
	 * that member and closes the screen. Otherwise the key goes to the parent, and onPttUp is told
	 * to forward the release as well.
	 */
	protected void onPttDown(int keyCode) {
		if (!TextUtils.isEmpty(memberNum) && !MenuBoxBuilder.isShow) {
			mHasPttDown = false;
			TempGroupCallUtil.makeSingleTempGroupCall(mContext, memberNum, true);
			finish();
		} else {
			mHasPttDown = true;
			super.onPttDown(keyCode);
		}
	}

	protected void onPttUp(int keyCode) {
		if (mHasPttDown) {
			super.onPttUp(keyCode);
		}
		// Reset after every release, so the next press decides afresh.
		mHasPttDown = false;
	}

	// 短按Call事件
	@Override
	protected boolean onCallDown() {
		if (!TextUtils.isEmpty(memberNum) && DeviceInfo.CONFIG_SUPPORT_AUDIO) {
			// The contact name is shown when one exists; otherwise the number is used as the
			// display name.
			CallUtil.makeAudioCall(mContext, memberNum, TextUtils.isEmpty(ContactUtil.getUserName(memberNum)) ? memberNum : ContactUtil.getUserName(memberNum));
			finish();
		}
		return true;
	}
	


	/**
	 * update_over rebuilds the rows in the background. The depart state action shows the loading
	 * view and marks online members from the cached lists. The failure action asks the server for
	 * the group details instead.
	 */
	class GroupMemberStatusReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Zed3Log.debug("refreshDeata", "GroupMemberStatusReceiver#onReceive " +
					" action = " + action);
			if ("com.ralrebex.sipua_grouplist_update_over".equals(action)) {
				refreshGroupList();
				return;
			}
			if ("com.ralrebex.sipua_grouplist_get_membersstate_for_depart".equals(action)) {
				showLoadingView();
				updateGroupMembersState(currentGrpNum);
				return;
			}
			if ("com.ralrebex.sipua_grouplist_get_membersstate_failure_for_depart".equals(action)) {
				requestGroupMemberStatus();
				return;
			}

		}

	}

	/**
	 * Asks RequestManager for the group's details; its answer reaches this screen through the
	 * broadcasts registered in onActivityCreate.
	 */
	private void getGroupMemberStatus(String grpID) {
		RequestManager.getInstance().getGroupDetails(grpID);
	}

	/**
	 * Caches the child views of a recycled row so getView does not search for them each time.
	 */
	private static class ViewHolder {
		private TextView member_name;
		private TextView member_number;
		private ImageView iv_msg;
		private ImageView iv_call;
		private ImageView iv_video;
		private ImageView member_type;
	}

	// 群组成员适配器
	public class GrpMemberListAdapter extends BaseAdapter {

		private Context context;
		private List<CustomGroupMemberInfo> list = new ArrayList<CustomGroupMemberInfo>();
		/**
		 * Working list for one temporary group call. It is filled with the row's member and the
		 * local user, used, and then cleared.
		 */
		private ArrayList<String> tempGrpList = new ArrayList<String>();

		public GrpMemberListAdapter(Context context, List<CustomGroupMemberInfo> list) {
			super();
			this.context = context;
			this.list = list;
		}

		/**
		 * A null list is accepted; getCount then reports 0.
		 */
		public void setList(List<CustomGroupMemberInfo> list) {
			if (list != null) {
				Zed3Log.debug("refreshDeata", "setList() list = " + list);
			}
			
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// The position must be within the current list; no range check is made here.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.z106w_contact_grpmember_item, null);
				viewHolder.member_type = (ImageView) convertView.findViewById(R.id.memberType);
				viewHolder.member_name = (TextView) convertView
						.findViewById(R.id.grp_uName);
				viewHolder.member_number = (TextView) convertView
						.findViewById(R.id.grp_uNumber);
				viewHolder.iv_msg = (ImageView) convertView
						.findViewById(R.id.iv_msg);
				viewHolder.iv_call = (ImageView) convertView
						.findViewById(R.id.iv_call);
				viewHolder.iv_video = (ImageView) convertView
						.findViewById(R.id.iv_video);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final String name = list.get(position).getMemberName();
			final String number = list.get(position).getMemberNum();
			String status = list.get(position).getMemberStatus();
			// Without a name, the last five characters of the number are shown; for example
			// 100012345 shows as 12345. A number of five characters or fewer is shown whole.
			if (TextUtils.isEmpty(name)) {
				if (!TextUtils.isEmpty(number)) {
					// 无名字时显示号码后5位
					viewHolder.member_name.setText(number.length() > 5 ? number
							.substring(number.length() - 5) : number);
				} else {
					viewHolder.member_name.setText("");
				}
			} else {
				viewHolder.member_name.setText(name);
			}

			if (!TextUtils.isEmpty(number)) {
				viewHolder.member_number.setText(number);
			} else {
				viewHolder.member_number.setText("");
			}

			// The type must not be null, because equals is called on it below.
			String type = DataBaseService.getInstance().getMemberType(number);
			// Row 0 is taken as the creator, which holds for custom groups after
			// moveCreatorToFirst has moved a creator with status "3" to the top.
			String creatorNum = list.get(0).getMemberNum();
			// 设置按钮控制(如果是该组的创建者)
			if (isCreator(number, creatorNum)) {
				if (CustomGroupUtil.getInstance().isCustomGroupCreator(
						mContext, creatorNum)) {
					viewHolder.iv_msg.setVisibility(View.GONE);
					viewHolder.iv_call.setVisibility(View.GONE);
					viewHolder.iv_video.setVisibility(View.GONE);
				} else {
					// 按配置显示按钮
					if (!DeviceInfo.CONFIG_SUPPORT_IM) {
						viewHolder.iv_msg.setVisibility(View.GONE);
					} else {
						viewHolder.iv_msg.setVisibility(View.VISIBLE);
					}
					if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						viewHolder.iv_call.setVisibility(View.GONE);
					} else {
						viewHolder.iv_call.setVisibility(View.VISIBLE);
					}
					if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
						viewHolder.iv_video.setVisibility(View.GONE);
					} else {
						viewHolder.iv_video.setVisibility(View.VISIBLE);
					}
				}

			} else {
				if (CustomGroupUtil.getInstance().isCustomGroupCreator(
						mContext, number)) {
					viewHolder.iv_msg.setVisibility(View.GONE);
					viewHolder.iv_call.setVisibility(View.GONE);
					viewHolder.iv_video.setVisibility(View.GONE);
				} else {
					// 按配置显示按钮
					if (!DeviceInfo.CONFIG_SUPPORT_IM) {
						viewHolder.iv_msg.setVisibility(View.GONE);
					} else {
						viewHolder.iv_msg.setVisibility(View.VISIBLE);
					}
					if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						viewHolder.iv_call.setVisibility(View.GONE);
					} else {
						viewHolder.iv_call.setVisibility(View.VISIBLE);
					}
					if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
						viewHolder.iv_video.setVisibility(View.GONE);
					} else {
						viewHolder.iv_video.setVisibility(View.VISIBLE);
					}
				}
			}

			// Only GQT and Console types set an icon; any other type keeps the icon of the
			// recycled row.
			if (type.equals("GQT"))
				viewHolder.member_type.setImageResource(R.drawable.z106w_contact_item_icon_selector);
			else if (type.equals("Console"))
				viewHolder.member_type.setImageResource(R.drawable.z106w_icon_dispatcher_selector);

			// Status "0" dims the name and number with a fixed grey, and any other status shows
			// them in white. The button icons are the same in every case.
			if (currentGroupType == 0) { // 固定组
				if (status.equals("0")) {
					viewHolder.member_name.setTextColor(Color
							.parseColor("#928686"));
					viewHolder.member_number.setTextColor(Color
							.parseColor("#928686"));
					viewHolder.iv_msg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.contact_message));
					viewHolder.iv_call
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_voice));
					viewHolder.iv_video
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_videonormal));
				} else {
					viewHolder.member_name.setTextColor(getResources()
							.getColor(R.color.white));
					viewHolder.member_number.setTextColor(getResources()
							.getColor(R.color.white));
					viewHolder.iv_msg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.contact_message));
					viewHolder.iv_call
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_voice));
					viewHolder.iv_video
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_videonormal));
				}
			} else { // 自定义组
				if (status.equals("0")) {
					viewHolder.member_name.setTextColor(Color
							.parseColor("#928686"));
					viewHolder.member_number.setTextColor(Color
							.parseColor("#928686"));
					viewHolder.iv_msg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.contact_message));
					viewHolder.iv_call
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_voice));
					viewHolder.iv_video
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_videonormal));
				} else {
					viewHolder.member_name.setTextColor(getResources()
							.getColor(R.color.white));
					viewHolder.member_number.setTextColor(getResources()
							.getColor(R.color.white));
					viewHolder.iv_msg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.contact_message));
					viewHolder.iv_call
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_voice));
					viewHolder.iv_video
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_videonormal));
				}
			}

			// Option 0 opens a message dialogue with this row's name and address. Option 1 opens
			// the main activity with the fastMMS action and the same extras.
			viewHolder.iv_msg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mContext)
							.setItems(R.array.msgDialogList1,
									new DialogInterface.OnClickListener() {
										// One Intent per dialog listener, set up by whichever
										// option is chosen.
										Intent intent = new Intent();

										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												// 由地址簿跳转至新建短信
												// 传送名字和地址
												intent.setClass(mContext,
														MessageDialogueActivity.class);
												intent.putExtra("userName",
														name);
												intent.putExtra("address",
														number);
												mContext.startActivity(intent);
												break;

											case 1:// 启动“普通多媒体短信”
												intent.setClass(mContext,
														Z106WMainActivity.class);
												intent.putExtra("action",
														"fastMMS");
												intent.putExtra("userName",
														name);
												intent.putExtra("address",
														number);
												mContext.startActivity(intent);
												break;
											default:
												break;
											}
										}
									}).show();// 显示对话框

				}
			});

			viewHolder.iv_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mContext)
							.setItems(R.array.audioDialogList,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {

											// The route depends on PhoneType: -1 uses the app call
											// when CONFIG_AUDIO_MODE is 1 and a system call
											// otherwise, 1 always uses the app call, and any other
											// value uses a system call.
											case 0:
												if (MemoryMg.getInstance().PhoneType == -1) {
													if (DeviceInfo.CONFIG_AUDIO_MODE == 1) {
														CallUtil.makeAudioCall(
																context,
																number, null);
													} else {
														SystemCall call = new SystemCall(
																number, number);
														SystemCallManager
																.getInstance()
																.call(call,
																		SipUAApp.getAppContext());
													}
												} else if (MemoryMg
														.getInstance().PhoneType == 1) {
													CallUtil.makeAudioCall(
															context, number,
															null);
												} else {
													SystemCall call = new SystemCall(
															number, number);
													SystemCallManager
															.getInstance()
															.call(call,
																	SipUAApp.getAppContext());
												}
												break;

											case 1:
												// A temporary group of this member and the local
												// user, named with the temp_group_call string; the
												// list is cleared afterwards so the next call starts
												// empty.
												tempGrpList.add(number);
												tempGrpList.add(Settings
														.getUserName());
												TempGroupCallUtil
														.makeTempGroupCall(
																mContext,
																mContext.getString(R.string.temp_group_call),
																tempGrpList,
																true);
												tempGrpList.clear();
												break;
											default:
												break;
											}
										}
									}).show();// 显示对话框
				}
			});

			viewHolder.iv_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CallUtil.makeVideoCall(context, number, null);
				}
			});

			return convertView;
		}

	}

	/**
	 * Builds both summary lists, which also fills permanentGrpMap, and then picks the current
	 * group's members from them. Unlike getData, it does not start getAdapterData; the rows come
	 * later, through the member-state paths.
	 */
	public void setData() {
		UserAgent userAgent = Receiver.GetCurUA();
		HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups = GroupListUtil
				.getFixGroupListsMap();// 固定组
		Map<String, PttCustomGrp> customGroups = userAgent
				.getAllCustomGroups();// 自定义组

		// 获取固定组和自定义组缓存数据
		permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(
				getPermanentChildrenData(permanentGroups));
		customGrpData = CompareUtil.getInstance().sortByGrpOrder(
				getCustomChildrenData(customGroups));
		// 获取所需数据
		if (currentGroupType == 0) {
			// A missing map entry gives null, which is then passed on to getMgradeList.
			permanentList = permanentGrpMap.get(currentGrpNum);
			permanentList = DataBaseService.getInstance().getMgradeList(
					permanentList,
					DataBaseService.getInstance().mgradelist);

		} else {
			if (currentGroupType == 1) {
				customList = customGroups.get(currentGrpNum);
				customList = DataBaseService.getInstance()
						.getMgradeMemberList(customList,
								DataBaseService.getInstance().mgradelist);

			}

		}

	}

	/**
	 * Same as setData, then starts getAdapterData so the rows reflect the member states just
	 * updated in the shared caches.
	 */
	public void getData() {

		UserAgent userAgent = Receiver.GetCurUA();
		HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups = GroupListUtil
				.getFixGroupListsMap();// 固定组
		Map<String, PttCustomGrp> customGroups = userAgent
				.getAllCustomGroups();// 自定义组

		// 获取固定组和自定义组缓存数据
		permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(
				getPermanentChildrenData(permanentGroups));
		customGrpData = CompareUtil.getInstance().sortByGrpOrder(
				getCustomChildrenData(customGroups));
		// 获取所需数据
		if (currentGroupType == 0) {
			permanentList = permanentGrpMap.get(currentGrpNum);
			permanentList = DataBaseService.getInstance().getMgradeList(
					permanentList,
					DataBaseService.getInstance().mgradelist);
		} else {
			if (currentGroupType == 1) {
				customList = customGroups.get(currentGrpNum);
				customList = DataBaseService.getInstance()
						.getMgradeMemberList(customList,
								DataBaseService.getInstance().mgradelist);
			}
		}
		// 刷新列表数据
		getAdapterData();

	}

	/**
	 * Keeps only non-null groups of type 0. For each, it stores the members in permanentGrpMap and
	 * adds a row with curGrp_name, curGrp_ID and curGrp_member_count; for example, four members
	 * give "4", and a null member list gives "0".
	 */
	private synchronized List<Map<String, String>> getPermanentChildrenData(
			HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups) {
		List<Map<String, String>> permanentGrpData = new ArrayList<Map<String, String>>();

		if (!permanentGroups.isEmpty()) {
			Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> iter = permanentGroups
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry = iter
						.next();
				PttGrp pttGrp = entry.getKey();
				if (pttGrp != null && pttGrp.getType() == 0) { // 若为null，则不加进list
					ArrayList<GroupListInfo> groupInfos = entry
							.getValue();
					permanentGrpMap.put(pttGrp.getGrpID(), groupInfos);
					Map<String, String> map = new HashMap<String, String>();
					map.put("curGrp_name", pttGrp.getGrpName());
					map.put("curGrp_ID", (pttGrp.getGrpID()));
					map.put("curGrp_member_count", groupInfos == null ? "0"
							: groupInfos.size() + "");
					permanentGrpData.add(map);
				}
			}
		}

		if (permanentGrpData != null && permanentGrpData.size() > 0) {
		}
		return permanentGrpData;
	}

	private List<Map<String, String>> getCustomChildrenData(
			Map<String, PttCustomGrp> customGroupsTemp) {
		// Iterates over a copy taken first, so later changes to the user agent's map do not affect
		// this loop; the rows follow the source map's iteration order.
		LinkedHashMap<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>(
				customGroupsTemp);
		List<Map<String, String>> customGrpData = new ArrayList<Map<String, String>>();
		if (!customGroups.isEmpty()) {
			Iterator<Map.Entry<String, PttCustomGrp>> iter = customGroups
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, PttCustomGrp> entry = iter
						.next();
				PttCustomGrp pttCustomGrp = entry.getValue();
				Map<String, String> map = new HashMap<String, String>();
				map.put("curGrp_name", pttCustomGrp.getGroupName());
				map.put("curGrp_ID", pttCustomGrp.getGroupNum());
				map.put("curGrp_member_count", pttCustomGrp.getMember_list()
						.size() + "");
				customGrpData.add(map);
			}
			if (customGrpData != null && customGrpData.size() > 0) {
			}
		}
		return customGrpData;
	}

	/**
	 * 请求fetch接口前,先判断是否符合请求该接口的条件
	 */
	private void checkGetMembersState() {
		Logger.info(TAG, "RequestManager.getInstance().isAllow() = %s",
				RequestManager.getInstance().isAllow());
		// With no group number nothing is requested and the loading view stays up until the timeout.
		if (TextUtils.isEmpty(currentGrpNum)) {
			return;
		}
		if (RequestManager.getInstance().isAllow()) {
			updateGroupMembersState(currentGrpNum);

		} else if (AddressBooksStateUtils.getCallRecordList() != null
				&& AddressBooksStateUtils.getCallRecordList().size() == 0) {
			final boolean isAllowRequest = RequestManager.getInstance()
					.isAllowRequest(currentGrpNum);
			Logger.info(TAG,
					"RequestManager.getInstance().isAllowRequest(currentGrpNum) = %s",
					isAllowRequest);
			if (isAllowRequest) {
				Message message = Message.obtain();
				message.what = UPDATE_MEMBERS_STATUS;
				myHandler.sendMessage(message);
			} else if (AddressBooksStateUtils.getCallRecordNewList() != null
					&& AddressBooksStateUtils.getCallRecordNewList().size() == 0) {
				requestGroupMemberStatus();
			}
		}
	}

	/**
	 * fetch接口
	 */
	private void requestGroupMemberStatus() {
		// Uses the field currentGrpNum; an empty value is already rejected by checkGetMembersState
		// when the screen starts.
		getGroupMemberStatus(currentGrpNum);
	}

	/**
	 * On a worker thread, sets status "1" for every member of this group found in the online map,
	 * then posts UPDATE_MEMBERS_STATUS so getData rebuilds the rows from the changed caches. It
	 * only marks members online and never sets a status back to "0".
	 */
	private void updateGroupMembersState(final String currentGrpNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> allOnlineMembers = GroupListUtil
						.getAllOnlineMemberMap();
				// The database's depart members are used only when the online map exists but is
				// empty.
				if (allOnlineMembers != null && allOnlineMembers.isEmpty()) {
					allOnlineMembers = DataBaseService.getInstance()
							.getAllOnlineDepartMembers();
				}
				UserAgent userAgent = Receiver.GetCurUA();
				final HashMap<PttGrp, ArrayList<GroupListInfo>> groupListsMap = GroupListUtil
						.getFixGroupListsMap();
				final Map<String, PttCustomGrp> customGroupsMap = userAgent
						.getAllCustomGroups();
				Logger.info(TAG, "groupListsMap.size = %s",
						groupListsMap.size());
				// 更新自定义组
				if (customGroupsMap != null && !customGroupsMap.isEmpty()
						&& customGroupsMap.containsKey(currentGrpNum)) {
					PttCustomGrp pttCustomGrp = customGroupsMap
							.get(currentGrpNum);
					if (pttCustomGrp != null) {
						List<CustomGroupMemberInfo> memberList = pttCustomGrp
								.getMember_list();
						if (memberList != null && memberList.size() > 0) {
							for (CustomGroupMemberInfo customGrpMember : memberList) {
								if (customGrpMember != null) {
									Logger.info(TAG,
											"customGrpMember.getMemberNum() = %s",
											customGrpMember.getMemberNum());
									if (allOnlineMembers
											.containsKey(customGrpMember
													.getMemberNum())) {
										customGrpMember
												.setMemberStatus("1");
									}
								}
							}
						}
					}
				}
				// 更新固定组
				if (groupListsMap != null && !groupListsMap.isEmpty()) {
					for (Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry : groupListsMap
							.entrySet()) {
						PttGrp pttGrp = entry.getKey();
						// Only the fixed group with a matching ID is updated, and the loop stops
						// at the first match.
						if (pttGrp.getGrpID().equals(currentGrpNum)) {
							ArrayList<GroupListInfo> values = entry.getValue();
							for (GroupListInfo group11 : values) {
								if (group11 != null
										&& allOnlineMembers
												.containsKey(group11.getGrpNum())) {
									Logger.info(TAG,
											"group11.getGrpNum() = %s",
											group11.getGrpNum());
									group11.setGrpState("1");
								}
							}
							break;
						}
					}

				}
				Message message = Message.obtain();
				message.what = UPDATE_MEMBERS_STATUS;
				myHandler.sendMessage(message);
			}
		}).start();
	}

}
