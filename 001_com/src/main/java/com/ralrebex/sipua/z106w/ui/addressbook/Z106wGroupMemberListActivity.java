/*
 * Shows the members of one permanent or custom push-to-talk group in a list, with per-row message,
 * call and video buttons and a key-driven level menu for group operations. onActivityCreate reads
 * the group type and member data from the launching intent, registers two broadcast receivers and
 * starts member-state loading, while a loading view and a 15-second timeout cover the list. Worker
 * threads (getAdapterData, refreshTask, updateGroupMembersState) build sorted member lists and
 * pass them through myHandler messages, which hand them to the adapter on the main thread. Fields
 * such as currentGroupType, permanentList, customList and memberNum are shared by those threads,
 * the handler, the receivers and the key callbacks. Success broadcasts for dissolving or leaving a
 * group clear the local group maps and close the screen.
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
 * The annotation silences the lint warning for myHandler, an anonymous Handler subclass that keeps
 * a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class Z106wGroupMemberListActivity extends BasicActivity {

	private static final String TAG = "GroupMemberListAcitivity";

	public static final String EXTRA_GROUP_ID = "com.ralrebex.extra.GROUP_ID";

	/**
	 * Message codes that CustomGroupStateReceiver sends to myHandler. They share one what-space
	 * with SET_ADAPTER (0), TIME_OUT (4), REFRESH_DATA (5), UPDATE_ADAPTER (6) and
	 * UPDATE_MEMBERS_STATUS (7), so every code must stay distinct.
	 */
	private static final int UPDATE_RESULT = 1;
	private static final int DESTROY_RESULT = 2;
	private static final int EXIT_RESULT = 3;

	private CustomGroupStateReceiver customGroupStateReceiver;
	private IntentFilter intentFilter;

	/**
	 * Members of a permanent group. The list comes from the intent, from getData or from
	 * refreshTask. GroupMemberSelectedListener also reads it by list position.
	 */
	private List<GroupListInfo> permanentList = new ArrayList<GroupListInfo>();
	private ListView listView;
	private UserAgent userAgent;
	private GrpMemberListAdapter grpMemberListAdapter;
	private Context mContext;
	/**
	 * Summary rows (name, ID, member count) for every permanent and custom group, rebuilt by
	 * getData and sorted by CompareUtil.
	 */
	private List<Map<String, String>> permanentGrpData;
	private List<Map<String, String>> customGrpData;
	private String memberNum, memberName;
	/**
	 * Snapshot of the custom group being shown. It starts as an empty object and is replaced from
	 * the intent or from the user agent's group maps.
	 */
	private PttCustomGrp customList = new PttCustomGrp();
	/**
	 * 0 means a permanent group and 1 a custom group. Any other "grp_type" value leaves it at 0.
	 */
	private int currentGroupType = 0;
	private String currentGrpName;
	private String currentGrpNum;
	/**
	 * Set only by GroupMemberSelectedListener from permanentList. It is separate from
	 * currentGrpNum, which identifies the displayed group.
	 */
	private String currentGroupNum;
	/**
	 * Result tag passed back by an edit screen. In getAdapterData it causes customList to be
	 * reloaded from the user agent before the list is built.
	 */
	private String editor_type = null;
	private String number = "";
	private List<LevelMenu> levelMenu;
	private String groupOperator, im, audio, video;
	private String loginUsername;

	private static final long DEFAULT_REFRESH_DELAY_TIME = 30 * 1000;
	private static final int SET_ADAPTER = 0;
	private static final int REFRESH_DATA = 5;
	private static final int TIME_OUT = 4;
	private static final int UPDATE_ADAPTER = 6;

	private View mLoadView;

	private GroupMemberStatusReceiver groupMemberStatusReceiver;

	private Animation mProgressAnimation;
	private LinearLayout animLayout;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		// The layout is set here directly; getContentViewId returns 0.
		setContentView(R.layout.z106w_group_member_list_activity);
		mContext = this;
		userAgent = Receiver.GetCurUA();
		// The adapter starts with an empty list, so getCount is 0 until a SET_ADAPTER or
		// UPDATE_ADAPTER message supplies members.
		grpMemberListAdapter = new GrpMemberListAdapter(mContext,
				new ArrayList<CustomGroupMemberInfo>());
		listView = (ListView) findViewById(R.id.grp_member_listview);
		listView.setAdapter(grpMemberListAdapter);
		// The 500 ms delay lets the list lay out before it takes focus and selects the first row,
		// which key navigation needs.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.requestFocusFromTouch();
				listView.setSelection(0);
			}
		}, 500);
		// The list stays hidden behind the loading view until a handler message or the 15-second
		// mTimeOutRunnable calls dismissLoadingView.
		showLoadingView();
		myHandler.postDelayed(mTimeOutRunnable, 15 * 1000);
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

		// This receiver is unregistered in onActivityDestroy, guarded there by intentFilter being
		// non-null.
		registerReceiver(this.customGroupStateReceiver, intentFilter);

		groupMemberStatusReceiver = new GroupMemberStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrebex.sipua_grouplist_update_over");
		filter.addAction("com.ralrebex.sipua_grouplist_get_membersstate_for_depart");
		filter.addAction("com.ralrebex.sipua_grouplist_get_membersstate_failure_for_depart");
		// These three actions report that the group list finished updating, that member states can
		// be computed, or that computing them failed. GroupMemberStatusReceiver handles them.
		registerReceiver(groupMemberStatusReceiver, filter);
		
		AutoConfigManager acm = new AutoConfigManager(this);
		loginUsername = acm.fetchLocalUserName();
		Bundle bundle = this.getIntent().getExtras();
		// The title from "custom_grp_name" is set first. It is replaced below when the bundle
		// carries a non-empty "grp_name".
		String grpName = this.getIntent().getStringExtra("custom_grp_name");
		this.setBasicTitle(grpName);
		
		groupOperator = this.getResources().getString(R.string.z106w_groupOperator);
		im = this.getResources().getString(R.string.z106w_sendMsg);
		audio = this.getResources().getString(R.string.callToContact);
		video = this.getResources().getString(R.string.z106w_videoCall);
		if (null != bundle) {
			currentGrpName = bundle.getString("grp_name");
			currentGrpNum = bundle.getString("curGrp_ID");
			if (currentGrpName != null && !currentGrpName.equals("")) {
				this.setBasicTitle(currentGrpName);
			}
			String group_type = bundle.getString("grp_type");
			if (group_type != null && !group_type.equals("")) {
				if (group_type.equals("permanent")) {
					currentGroupType = 0;
					// The serialized member list from the intent is filtered through
					// DataBaseService.getMgradeList with its shared mgradelist.
					permanentList = (List<GroupListInfo>) getIntent()
							.getSerializableExtra("permanent_member_info");
					permanentList = DataBaseService.getInstance().getMgradeList(permanentList,DataBaseService.getInstance().mgradelist);
				} else if (group_type.equals("custom")) {
					currentGroupType = 1;
					customList = (PttCustomGrp) getIntent()
							.getSerializableExtra("custom_member_info");
					customList = DataBaseService.getInstance().getMgradeMemberList(customList,DataBaseService.getInstance().mgradelist);
					// For custom groups the group number from the intent's group object overrides
					// the "curGrp_ID" extra.
					currentGrpNum = customList.getGroupNum();
					Map<String, PttCustomGrp> customGrpMap = userAgent
							.GetAllGrps().getCustomGrpMap();
					PttCustomGrp pttCustomGrp = customGrpMap.get(customList
							.getGroupNum());
					// If the user agent holds a copy of this group whose member count differs from
					// the intent's copy, that copy is used instead. For example, 3 members in the
					// intent and 4 in the map selects the map's copy. The broadcast below also
					// reaches this activity's own receiver and triggers refreshGroupList.
					if (pttCustomGrp != null && customGrpMap != null
							&& customList.getMember_list() != null
							&& pttCustomGrp.getMember_list() != null
							&& customList.getMember_list().size() != pttCustomGrp
									.getMember_list().size()) {
						customList = pttCustomGrp;
						Intent intent3 = new Intent(
								CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
						sendBroadcast(intent3);
					}
					editor_type = bundle.getString("editor_type");
					if (editor_type != null) {
						LogUtil.makeLog(TAG, editor_type);
						// Each successful edit shows a toast. After a creation the user agent's
						// custom group count is incremented. After a deletion a type-7 custom
						// group message naming this group is sent.
						if (editor_type.equals("create_success")) {
							userAgent.addCustomGroupLength();
							CustomGroupUtil.getInstance().showToast(
									mContext, R.string.create_success);
						} else if (editor_type.equals("add_success")) {
							CustomGroupUtil.getInstance().showToast(
									mContext, R.string.add_success);
						} else if (editor_type.equals("delete_success")) {
							CustomGroupUtil.getInstance().showToast(
									mContext, R.string.delete_success);
							userAgent = Receiver.GetCurUA();
							userAgent.SendCustomGroupMessage(
									7,
									null, null, null,
									customList.getGroupNum(), null);
						}
					}
				}
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped member becomes memberNum/memberName, which the menu, PTT and call
				// keys act on.
				CustomGroupMemberInfo memberInfo = (CustomGroupMemberInfo) grpMemberListAdapter
						.getItem(position);
				memberNum = memberInfo.getMemberNum();
				memberName = memberInfo.getMemberName();
				for (int i = 0; i < parent.getChildCount(); i++) {
					View childView = parent.getChildAt(i);
					// Child indices count only visible rows, so the position is shifted by the
					// first visible position. For example, with row 10 first on screen, tapping
					// position 12 selects child 2.
					if (i == position
							- parent.getFirstVisiblePosition()) {
						childView.setSelected(true);
					} else {
						childView.setSelected(false);
					}

				}
			}
		});
		
		// With key navigation, moving the selection updates memberNum the same way a tap does.
		listView.setOnItemSelectedListener(new GroupMemberSelectedListener());
		
		// This call decides whether member states are computed locally, read from cached data or
		// requested from the server.
		checkGetMembersState();
	}

	/**
	 * Builds the displayed list on a new thread. Permanent entries are converted to
	 * CustomGroupMemberInfo, and custom members get names from the address book. The list is then
	 * sorted by default order, offline members are moved last and, for custom groups, the creator
	 * is moved first. The result goes to myHandler as SET_ADAPTER.
	 */
	private void getAdapterData() {
		LogUtil.makeLog(TAG, "getAdapterData()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CustomGroupMemberInfo> infoList = new ArrayList<CustomGroupMemberInfo>();
				if (currentGroupType == 0 && permanentList != null) {
					CustomGroupMemberInfo grpMemberInfo;
					for (int i = 0; i < permanentList.size(); i++) {
						GroupListInfo groupListInfo = permanentList
								.get(i);
						grpMemberInfo = new CustomGroupMemberInfo();
						grpMemberInfo.setMemberName(groupListInfo.getGrpName());
						grpMemberInfo.setMemberNum(groupListInfo.getGrpNum());
						grpMemberInfo.setMemberStatus(groupListInfo.getGrpState());
						infoList.add(grpMemberInfo);
					}
				} else if (currentGroupType == 1 && customList != null) {
					// customList is reloaded from the user agent only when the screen was opened
					// after a create, delete or add.
					if(editor_type != null && (editor_type.equals("create_success")
							|| editor_type.equals("delete_success")
							|| editor_type.equals("add_success"))){
						updateCustomList();
					}
					infoList = customList.getMember_list();
					infoList = CustomGroupUtil.getInstance()
							.getMembersNameFromAddressbook(infoList);
					// A null list returns without posting SET_ADAPTER, so the loading view remains
					// until the timeout hides it.
					if (infoList == null) {
						return;
					}
				}
				infoList = GroupMemberSortUtil.getInstance().sortByDefault(
						infoList);
				infoList = sortOnLineMembers(infoList);
				if (currentGroupType == 1 && customList != null) {
					infoList = moveCreatorToFirst(
							customList.getGroupCreatorNum(), infoList);
				}
				Message message = new Message();
				message.obj = infoList;
				message.what = SET_ADAPTER;
				myHandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Resolves the group number from the group name via getCustomGroupMap, then the group object
	 * via getAllCustomGroups. If no group is found, the current customList is kept. The local
	 * currentGrpNum hides the field of the same name.
	 */
	private void updateCustomList() {
		Zed3Log.debug("refreshDeata", "updateCustomList() enter()");
		if(userAgent == null){
			userAgent = Receiver.GetCurUA();
		}
		String currentGrpNum = userAgent.getCustomGroupMap().get(currentGrpName);
		PttCustomGrp currentCustomList = userAgent.getAllCustomGroups().get(currentGrpNum);
		if(currentCustomList != null){
			customList = currentCustomList;
		}
		Zed3Log.debug("refreshDeata", "updateCustomList() customList = " + customList);
		Zed3Log.debug("refreshDeata", "updateCustomList() exit()");
	}

	/**
	 * On the first call only, the 15-second timeout is restarted so it counts from this request.
	 */
	protected void getCurrentGrpMemberMessages() {
		Zed3Log.debug("TalkBackNew ", " getCurrentGrpMemberMessages()");
		if(mIsFirstLoading){
			mIsFirstLoading = false;
			myHandler.removeCallbacks(mTimeOutRunnable);
			myHandler.postDelayed(mTimeOutRunnable, 15 * 1000);
		}
		if (currentGroupType == 0) {
			if(!TextUtils.isEmpty(currentGrpNum)){
				Zed3Log.debug("refreshDeata", "getCurrentGrpMemberMessages() currentGroupType == 0 GroupListUtil.getDataCurrentGroupList() currentGrpNum = " + currentGrpNum);
				// For permanent groups, a false result from GroupListUtil hides the loading view
				// immediately.
				boolean other = GroupListUtil.getDataCurrentGroupList(currentGrpNum);
				if(!other){
					dismissLoadingView();
				}
			}
		} else if (currentGroupType == 1) {
			if (userAgent == null) {
				userAgent = Receiver.GetCurUA();
			}
			Zed3Log.debug("refreshDeata", "getCurrentGrpMemberMessages() currentGroupType == 1");
			// Custom groups are looked up by name to get their number, then CustomGroupUtil is
			// asked for the member info.
			String currentGrpNum = userAgent.getCustomGroupMap().get(
					currentGrpName);
			CustomGroupUtil.getInstance().getCurrentCustomGroupMemberInfo(
					currentGrpNum);
		}
	}

	/**
	 * Runs the same name lookup, sort and creator-first steps as getAdapterData, but on the
	 * calling thread. It updates the adapter directly, so it has to run on the main thread.
	 * Nothing changes when the group is not in the user agent's map.
	 */
	public void refreshAdapter() {
		LogUtil.makeLog(TAG, "refreshAdapter()");
		if (userAgent == null) {
			userAgent = Receiver.GetCurUA();
		}
		String currentGrpNum = userAgent.getCustomGroupMap().get(
				currentGrpName);
		PttCustomGrp currentCustomList = userAgent.getAllCustomGroups().get(
				currentGrpNum);
		if (currentCustomList != null) {
			customList = currentCustomList;
			List<CustomGroupMemberInfo> infoList = CustomGroupUtil
					.getInstance().getMembersNameFromAddressbook(
							customList.getMember_list());
			infoList = GroupMemberSortUtil.getInstance().sortByDefault(infoList);
			infoList = sortOnLineMembers(infoList);
			infoList = moveCreatorToFirst(customList.getGroupCreatorNum(),
					infoList);
			if (grpMemberListAdapter != null) {
				grpMemberListAdapter.setList(infoList);
				grpMemberListAdapter.notifyDataSetChanged();
			}
		}
	}

	// 群主（状态为"3"）移到列表首位
	private List<CustomGroupMemberInfo> moveCreatorToFirst(String creatorNum,
			List<CustomGroupMemberInfo> infos) {
		// Lists of zero or one entry are returned as they are. Only the first member whose number
		// matches creatorNum and whose status is "3" is moved. For example, [A, B(creator, "3"),
		// C] becomes [B, A, C]. The loop breaks right after the list is modified, so the iterator
		// is not advanced again.
		if (infos != null && infos.size() > 1) {
			Iterator<CustomGroupMemberInfo> iterator = infos.iterator();
			while (iterator.hasNext()) {
				CustomGroupMemberInfo groupInfoItem = iterator.next();
				if (groupInfoItem.getMemberNum().equals(creatorNum)
						&& groupInfoItem.getMemberStatus().equals("3")) {
					infos.remove(groupInfoItem);
					infos.add(0, groupInfoItem);
					break;
				}
			}
		}
		return infos;
	}

	// 离线成员（状态为"0"）排在在线成员之后
	private List<CustomGroupMemberInfo> sortOnLineMembers(
			List<CustomGroupMemberInfo> infoList) {
		// Splits the list into two new lists, keeping order within each. Only status "0" counts as
		// offline; "1", "3" and any other value count as online. For example, [A:0, B:1, C:3, D:0]
		// becomes [B, C, A, D]. The input list is not changed.
		if (infoList == null || infoList.size() <= 1) {
			return infoList;
		}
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
		for (int i = 0; i < notOnLineMembers.size(); i++) {
			onLineMembers.add(notOnLineMembers.get(i));
		}
		return onLineMembers;
	}

	/**
	 * Records whether the last PTT press was passed to the base class, so onPttUp forwards only
	 * the matching release.
	 */
	private boolean mHasPttDown = false;

	public class GrpMemberListAdapter extends BaseAdapter {

		private Context context;
		private List<CustomGroupMemberInfo> list = new ArrayList<CustomGroupMemberInfo>();
		/**
		 * Scratch list for one temporary group call. It is cleared right after each call so the
		 * next call starts empty.
		 */
		private ArrayList<String> tempGrpList = new ArrayList<String>();

		public GrpMemberListAdapter(Context context,
				List<CustomGroupMemberInfo> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * A null list is accepted; getCount then reports 0.
		 */
		public void setList(List<CustomGroupMemberInfo> list) {
            if(list != null)
                Zed3Log.debug("refreshDeata", "setList() list = " + list);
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

		/**
		 * Reuses recycled rows through the ViewHolder kept in each row's tag. Every row is fully
		 * re-bound below: texts, button visibility, colors, icons and click listeners.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.z106w_contact_grpmember_item, null);
				viewHolder.member_type = (ImageView) convertView
						.findViewById(R.id.memberType);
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

			// With no name, the last five characters of the number are shown. For example,
			// "13800001234" shows "01234"; numbers of five characters or fewer are shown whole.
			if (TextUtils.isEmpty(name)) {
				if (!TextUtils.isEmpty(number)) {
					viewHolder.member_name.setText(number.length() > 5
							? number.substring(number.length() - 5) : number);
				} else {
					viewHolder.member_name.setText("");
				}
			} else {
				viewHolder.member_name.setText(name);
			}

			if (TextUtils.isEmpty(number)) {
				viewHolder.member_number.setText("");
			} else {
				viewHolder.member_number.setText(number);
			}
			// Only the types "GQT" and "Console" set the type icon below.
			String type = DataBaseService.getInstance().getMemberType(number);
			// Row 0 is taken as the creator, which holds after moveCreatorToFirst has run. For
			// permanent groups row 0 is simply the first sorted member.
			String creatorNum = list.get(0).getMemberNum();// infoList的第一个成员就是此群的群主
			if (isCreator(number, creatorNum)) // 如果为群主
			{
				// In both branches, when isCustomGroupCreator is true for the checked number, all
				// three action buttons are hidden. Otherwise each button's visibility follows its
				// DeviceInfo flag.
				if (CustomGroupUtil.getInstance().isCustomGroupCreator(
						mContext, creatorNum)){// 自己创建的组，群主不能发消息，打电话，视频
					viewHolder.iv_msg.setVisibility(View.GONE);
					viewHolder.iv_call.setVisibility(View.GONE);
					viewHolder.iv_video.setVisibility(View.GONE);
				}
				else
				{
					if (!DeviceInfo.CONFIG_SUPPORT_IM) {
						viewHolder.iv_msg.setVisibility(View.GONE);
					}else{
						viewHolder.iv_msg.setVisibility(View.VISIBLE);
					}
					if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						viewHolder.iv_call.setVisibility(View.GONE);
					}else{
						viewHolder.iv_call.setVisibility(View.VISIBLE);
					}
					if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
						viewHolder.iv_video.setVisibility(View.GONE);
					}else{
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
					if (!DeviceInfo.CONFIG_SUPPORT_IM) {
						viewHolder.iv_msg.setVisibility(View.GONE);
					}else{
						viewHolder.iv_msg.setVisibility(View.VISIBLE);
					}
					if (!DeviceInfo.CONFIG_SUPPORT_AUDIO) {
						viewHolder.iv_call.setVisibility(View.GONE);
					}else{
						viewHolder.iv_call.setVisibility(View.VISIBLE);
					}
					if (!DeviceInfo.CONFIG_SUPPORT_VIDEO) {
						viewHolder.iv_video.setVisibility(View.GONE);
					}else{
						viewHolder.iv_video.setVisibility(View.VISIBLE);
					}
				}
			}

			if (type.equals("GQT")) {
				viewHolder.member_type
						.setImageResource(R.drawable.z106w_contact_item_icon_selector);
			} else if (type.equals("Console")) {
				viewHolder.member_type
						.setImageResource(R.drawable.z106w_icon_dispatcher_selector);
			}
			// Offline members (status "0") get grey #928686 text and the others white. The three
			// button icons are the same in every branch.
			if (currentGroupType == 0) {
				if (status.equals("0")) {// 如果此联系人为离线
					viewHolder.member_name.setTextColor(Color
							.parseColor("#928686"));// 文字颜色为深灰色
					viewHolder.member_number.setTextColor(Color
							.parseColor("#928686"));// 文字颜色为深灰色
					viewHolder.iv_msg.setImageDrawable(getResources()
							.getDrawable(R.drawable.contact_message));// 发消息按钮图标
					
					viewHolder.iv_call.setImageDrawable(getResources()
							.getDrawable(R.drawable.ptt_voice));// 语音图标
					viewHolder.iv_video.setImageDrawable(getResources()
							.getDrawable(R.drawable.ptt_videonormal));// 视频图标
				} else {
					viewHolder.member_name.setTextColor(getResources()
							.getColor(R.color.white));// 文字颜色为白色
					viewHolder.member_number.setTextColor(getResources()
							.getColor(R.color.white));// 文字颜色为白色
					viewHolder.iv_msg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.contact_message));// 发消息按钮图标
					viewHolder.iv_call
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_voice));// 语音图标
					viewHolder.iv_video
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_videonormal));// 视频图标
				}
			} else {
				if (status.equals("0")) {// 如果此联系人为离线
					viewHolder.member_name.setTextColor(Color
							.parseColor("#928686"));// 文字颜色为深灰色
					viewHolder.member_number.setTextColor(Color
							.parseColor("#928686"));// 文字颜色为深灰色
					viewHolder.iv_msg.setImageDrawable(getResources()
							.getDrawable(R.drawable.contact_message));// 发消息按钮图标
					
					viewHolder.iv_call.setImageDrawable(getResources()
							.getDrawable(R.drawable.ptt_voice));// 语音图标
					viewHolder.iv_video.setImageDrawable(getResources()
							.getDrawable(R.drawable.ptt_videonormal));// 视频图标
				} else {
					viewHolder.member_name.setTextColor(getResources()
							.getColor(R.color.white));// 文字颜色为白色
					viewHolder.member_number.setTextColor(getResources()
							.getColor(R.color.white));// 文字颜色为白色
					viewHolder.iv_msg
							.setImageDrawable(getResources().getDrawable(
									R.drawable.contact_message));// 发消息按钮图标
					viewHolder.iv_call
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_voice));// 语音图标
					viewHolder.iv_video
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ptt_videonormal));// 视频图标
				}
			}
			// Choice 0 opens the message dialogue and choice 1 opens the main activity with action
			// "fastMMS". Both pass the row's name and number. The Intent is created when the
			// dialog is built, not on each click.
			viewHolder.iv_msg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new android.app.AlertDialog.Builder(mContext)
							.setItems(R.array.msgDialogList1, new DialogInterface.OnClickListener(){
	
								Intent intent = new Intent();
		
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										intent.setClass(mContext,
												MessageDialogueActivity.class);// 跳转Activity
										intent.putExtra("userName", name);
										intent.putExtra("address", number);
										mContext.startActivity(intent);
										break;
									case 1:
										intent.setClass(mContext, Z106WMainActivity.class);// 跳转Activity
										intent.putExtra("action", "fastMMS");
										intent.putExtra("userName", name);
										intent.putExtra("address", number);
										mContext.startActivity(intent);
										break;
									default:
										break;
									}
								}})
							.show();
				}
			});
			viewHolder.iv_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new android.app.AlertDialog.Builder(mContext)
					.setItems(R.array.audioDialogList, new DialogInterface.OnClickListener(){
					
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							switch (which) {
							case 0:
								// The call route depends on MemoryMg.PhoneType. A value of 1 uses
								// CallUtil. A value of -1 uses CallUtil only when
								// CONFIG_AUDIO_MODE is 1 and a SystemCall otherwise. Any other
								// value uses a SystemCall.
								if (MemoryMg.getInstance().PhoneType == -1)
								{
									if(DeviceInfo.CONFIG_AUDIO_MODE == 1)
									{											
											CallUtil.makeAudioCall(context, number, null);
				
									}else
									{
										SystemCall systemCall = new SystemCall(number, number);
										SystemCallManager.getInstance().call(systemCall, SipUAApp.getAppContext());
									}
								} else if (MemoryMg.getInstance().PhoneType == 1) {
									CallUtil.makeAudioCall(context, number, null);
								} else {
									SystemCall systemCall = new SystemCall(number, number);
									SystemCallManager.getInstance().call(systemCall, SipUAApp.getAppContext());
								}
								break;
							case 1:
								// The temporary group holds the row's number and the local user
								// name.
								tempGrpList.add(number);
								tempGrpList.add(Settings.getUserName());
								TempGroupCallUtil.makeTempGroupCall(mContext, mContext.getString(R.string.temp_group_call), tempGrpList, true);
								tempGrpList.clear();
								break;
							default:
								break;
							}
							
						}})
					.show();
				}
			});
			
			viewHolder.iv_video.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts a video call to the row's number with no dialog.
					CallUtil.makeVideoCall(context, number, null);
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the row's views so getView avoids repeated findViewById calls on recycled rows.
	 */
	private static class ViewHolder {

		ImageView member_type;
		TextView member_name;
		TextView member_number;
		ImageView iv_msg, iv_call, iv_video;
	}

	/**
	 * Turns each custom-group broadcast into one handler message. For failures, arg1 is 0 and arg2
	 * carries "reasonCode", which defaults to 488 when the extra is missing. arg1 is 1 for
	 * success.
	 */
	public class CustomGroupStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("onreceive#many", "action:" + intent.getAction());
			String action = intent.getAction();
			if (action != null) {
				LogUtil.makeLog(TAG,
						"CustomGroupStateReceiver#onReceive() " + action);
				Message message = Message.obtain();
				if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED)
						|| action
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
					message.arg2 = intent.getIntExtra(
							"reasonCode", 488);
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_SUCCESS)) {
					message.what = EXIT_RESULT;
					message.arg1 = 1;
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_LEAVE_FAILURE)) {
					message.what = EXIT_RESULT;
					message.arg1 = 0;
					message.arg2 = intent.getIntExtra(
							"reasonCode", 488);
				} else if(action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)){
					message.what = TIME_OUT;
				} else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE__GROUP_MEMBER_STATE)){
					message.what = UPDATE_MEMBERS_STATUS;
				}
				myHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Created while the activity is constructed, so it processes messages on the main looper. This
	 * is where worker threads hand over their lists.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				Zed3Log.debug("refreshDeata", "myHandler REFRESH_DATA");
				break;
			// The loading view is hidden only when the list is non-empty. An empty list keeps it
			// until the timeout or another message.
			case SET_ADAPTER:
				grpMemberListAdapter.setList((List<CustomGroupMemberInfo>) msg.obj);
				grpMemberListAdapter.notifyDataSetChanged();
				if (grpMemberListAdapter.getCount() != 0) {
					dismissLoadingView();

				}
				break;

			case UPDATE_RESULT:
				Zed3Log.debug("refreshDeata", "handleMessage&UPDATE_RESULT");
				// refreshGroupList cancels the load timeout and rebuilds the list on a worker
				// thread, which later answers with UPDATE_ADAPTER.
				refreshGroupList();
				break;

			case DESTROY_RESULT:
				if (msg.arg1 == 0) {
					int reasonCode = msg.arg2;
					// Reason code 453 gets a specific message and any other code a generic
					// dissolve-failure toast. A successful dissolve leads to updateInfo, which
					// closes the screen.
					if (reasonCode == 453) {
						CustomGroupUtil.getInstance().showFailureReason(
								mContext, reasonCode);
					} else {
						CustomGroupUtil.getInstance().showToast(
								mContext, R.string.dissolve_failure);
					}
				} else if (msg.arg1 == 1) {
					CustomGroupUtil.getInstance().showToast(
							mContext, R.string.dissolve_success);
					updateInfo();
				}
				break;
			case EXIT_RESULT:
				if (msg.arg1 == 0) {
					int reasonCode = msg.arg2;
					// For leaving a group, reason code 456 gets a specific message and other codes
					// a generic exit-failure toast.
					if (reasonCode == 456) {
						CustomGroupUtil.getInstance().showFailureReason(
								mContext, reasonCode);
					} else {
						CustomGroupUtil.getInstance().showToast(
								mContext, R.string.exit_failure);
					}
				} else if (msg.arg1 == 1) {
					CustomGroupUtil.getInstance().showToast(
							mContext, R.string.exit_success);
					updateInfo();
				}
				break;
				
			case TIME_OUT:
				CustomGroupUtil.getInstance().showToast(
						mContext, R.string.time_out);
				break;
			case UPDATE_ADAPTER:
				Zed3Log.debug("refreshDeata", "UPDATE_ADAPTER");
				List<CustomGroupMemberInfo> infoList = (List<CustomGroupMemberInfo>) msg.obj;
				if(infoList != null){
					Zed3Log.debug("refreshDeata", "UPDATE_ADAPTER infoList = " + infoList);
					grpMemberListAdapter.setList(infoList);
					grpMemberListAdapter.notifyDataSetChanged();
				}
				break;
			case UPDATE_MEMBERS_STATUS:
				getData();
				break;
			}
			// SET_ADAPTER hides the loading view itself when it has data. UPDATE_MEMBERS_STATUS
			// leads through getData to a SET_ADAPTER message. Every other code hides the loading
			// view here.
			if (msg.what != REFRESH_DATA && msg.what != SET_ADAPTER && msg.what!=UPDATE_MEMBERS_STATUS) {
				dismissLoadingView();
			}
			if(listView != null){
				listView.requestFocus();
			}
		}
	};

	/**
	 * Removes this group from the local custom-group and group-list maps, broadcasts a local-info
	 * update and finishes the activity.
	 */
	public void updateInfo() {
		LogUtil.makeLog(TAG, "updateInfo()");
		if (customList != null) {
			String groupNum = customList.getGroupNum();
			CustomGroupUtil.getInstance().deleteElementFromCustomGrpMap(
					groupNum, customList.getGroupName());
			CustomGroupUtil.getInstance().deleteElementFromGroupListMap(
					groupNum);
		}
		Intent intent = new Intent(
				CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
		sendBroadcast(intent);
		finish();
	}

	private boolean isCreator(String currentNum, String creatorNum) {
		// Plain string equality, so numbers must match exactly.
		return currentNum.equals(creatorNum);

	}

	@Override
	protected boolean onMenuDown() {
		// The menu is rebuilt on every press so it reflects the current group type, the feature
		// flags and whether the user is the creator.
		getMenulist();
		showMenu2();
		return super.onMenuDown();
	}

	private void showMenu2() {
		MenuBoxBuilder boxBuilder = new MenuBoxBuilder(this);
		boxBuilder.setMenuItems(levelMenu).addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() 
		{
			@Override
			public void onSelected(int which, String label) 
			{
				Intent intent = new Intent();
	        	// Items are matched by their label text against resource strings, so every label
	        	// added in setMenuList has a branch only if its text equals one of these strings.
	        	if(label.equals(getResources().getStringArray(R.array.msgDialogList)[0]))//发消息
				{
			        IntercomMessageInfoBean addrBean=new IntercomMessageInfoBean();
			        addrBean.setAddress(memberNum);
	        		// Opens a new message addressed to the selected member with mode 1.
	        		IntercomMessageManger.startWriteNewMsg(mContext,1,addrBean);	 
				}else if(label.equals(getResources().getStringArray(R.array.msgDialogList)[1]))//彩信
				{
					intent.setClass(Z106wGroupMemberListActivity.this, PhotoTransferMainActivity.class);
					startActivity(intent);
				}else if(label.equals(getResources().getStringArray(R.array.audioDialogList)[0]))//电话通话
				{

					if(memberNum != null)
					{
						// The call needs a selected member; the list is closed after dialling.
						CallUtil.makeAudioCall(Z106wGroupMemberListActivity.this, memberNum, null);
						FinishAtyUtil.finishActivity(Z106wGroupMemberListActivity.this);
					}

				}else if(label.equals(getResources().getStringArray(R.array.audioDialogList)[1]))//临时组呼
				{
					if(!TextUtils.isEmpty(memberNum)){
						TempGroupCallUtil.makeSingleTempGroupCall(mContext, memberNum, true);
						FinishAtyUtil.finishActivity(Z106wGroupMemberListActivity.this);
	        		}	

				}else if(label.equals(getString(R.string.video_connection))){
					if(memberNum != null){
						CallUtil.makeVideoCall(mContext, memberNum,null,1);
					}
				}
				
				else if(label.equals(getString(R.string.video_upload))){

				}
				else if(label.equals(getString(R.string.video_monitor))){

				}
				else if (label.equals(
						getResources().getString(R.string.custom_grp_add))) {
					Intent intentToAddMember = new Intent(mContext,
							Z106wEditGroupMemberActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "add");
					bundle.putString("custom_grp_name", currentGrpName);
					bundle.putSerializable("current_grp_info", customList);
					intentToAddMember.putExtras(bundle);
					startActivity(intentToAddMember);
					// The list closes one second after the edit screen is started.
					postDelayFinish();
				} else if (label.equals(
						getResources().getString(R.string.grp_dissolve))) {
					// Request type 3 dissolves the group and type 5 leaves it. The outcome arrives
					// as a DESTROY or LEAVE broadcast.
					sendRequestMessage(3);
				} else if (label.equals(
						getResources().getString(R.string.grp_delete))) {
					Intent intentToDeleteMember = new Intent(mContext,
							Z106wEditGroupMemberActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("type", "delete");
					bundle2.putString("custom_grp_name", currentGrpName);
					bundle2.putSerializable("current_grp_info", customList);
					intentToDeleteMember.putExtras(bundle2);
					startActivity(intentToDeleteMember);
					postDelayFinish();
				} else if (label.equals(
						getResources().getString(R.string.grp_exit))) {
					sendRequestMessage(5);
				} else if (label.equals(
						getResources().getString(R.string.modify_group_name))) {// 修改组名
					Intent intentToModifyGrpName = new Intent(mContext,
							Z106wModifyGroupNameActivity.class);
					intentToModifyGrpName.putExtra("custom_grp_name",
							currentGrpName);
					startActivity(intentToModifyGrpName);
					postDelayFinish();
				}
			}
		}).build().show(StdMenuBoxActivity.class);
	}

	private void postDelayFinish() {
		// The handler is created on the calling thread (the main thread here), so finish runs
		// there after 1000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	private void getMenulist() {
		// Picks rows from setMenuList by index. Row 0 (group operations) is added only for custom
		// groups, row 1 (messaging) only when IM is supported, rows 2 and 3 (voice call, temporary
		// group) always, and row 4 (video) only with video support. For example, a permanent group
		// with IM and no video gives messaging, voice, temporary. A null result from setMenuList
		// leaves the menu empty.
		levelMenu = new ArrayList<LevelMenu>();
		List<LevelMenu> Qxlist = setMenuList();
		if (Qxlist != null) {
			if (currentGroupType == 1) {
				levelMenu.add(Qxlist.get(0));
			}
			if (getServerList() != -1) {
				levelMenu.add(Qxlist.get(1));
			}
			levelMenu.add(Qxlist.get(2));
			levelMenu.add(Qxlist.get(3));
			if(DeviceInfo.CONFIG_SUPPORT_VIDEO){
				levelMenu.add(Qxlist.get(4));
			}
		}
	}

	public List<LevelMenu> setMenuList() {

		// Each call option is wrapped in its own one-item array so it becomes a separate submenu
		// row.
		String[] voiceCall =new String[] { this.getResources().getStringArray(R.array.audioDialogList)[0]};//电话通话
		String[] tmpGrp =new String[] { this.getResources().getStringArray(R.array.audioDialogList)[1]};//临时组呼
		// Creators get rename, add, delete and dissolve under group operations; other members get
		// only "exit". The remaining four rows are identical.
		String[][] creatorMenu = { { getResources().getString(R.string.modify_group_name), getResources().getString(R.string.custom_grp_add),
			getResources().getString(R.string.grp_delete), getResources().getString(R.string.grp_dissolve) },
			getResources().getStringArray(R.array.msgDialogList1),	voiceCall,tmpGrp,{getString(R.string.video_connection)}};

		String[][] memberMenu = { {getResources().getString(R.string.grp_exit) },
				getResources().getStringArray(R.array.msgDialogList1),
			voiceCall,tmpGrp,{getString(R.string.video_connection)} };

		// Without a login name or a group object there is no menu. The creator is recognised by
		// comparing the login name with the group's creator number.
		if (loginUsername != null && customList != null) {

			String creatorNum = customList.getGroupCreatorNum();
			if (isCreator(loginUsername, creatorNum)) // 如果为群主
			{
				return getMenuData(creatorMenu);
			} else {// 如果不是群主
				return getMenuData(memberMenu);
			}
		} else {
			return null;
		}
	}

	/**
	 * Pairs parent label tempMenu[i] with children dataGroup[i]. Both arrays have five rows, so
	 * the indices line up. Each child stores its parent's label.
	 */
	private List getMenuData(String[][] dataGroup) {
		String voiceCall =getResources().getStringArray(R.array.audioDialogList)[0];//电话通话
		String tmpGrp = getResources().getStringArray(R.array.audioDialogList)[1];//临时组呼
		
		
		String[] tempMenu = { groupOperator,im,voiceCall,tmpGrp,video};
		List<LevelMenu> menulist = new ArrayList<LevelMenu>();
		for (int i = 0; i < tempMenu.length; i++) {
			LevelMenu levelMenu = new LevelMenu();
			levelMenu.setName(tempMenu[i]);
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

	private int getServerList() {

			// Returns a resource id when IM is supported and -1 otherwise. getMenulist only
			// compares the result with -1.
			return DeviceInfo.CONFIG_SUPPORT_IM ? R.array.msgDialogList1 : (-1);
	}

	/**
	 * Shows the loading view first; the result broadcast or timeout broadcast later hides it
	 * through myHandler. Only type 5 (leave) sets from to the current user and to to this group's
	 * number. Other types send empty from and to.
	 */
	private void sendRequestMessage(int type) {
		if (userAgent == null) {
			userAgent = Receiver.GetCurUA();
		}
		showLoadingView();
		CustomGroupManager grpManager = CustomGroupManager.getInstance();

		// The whole group is serialized to a string by CustomGroupManager and sent with the
		// request.
		String group = grpManager.getGroupStringInfo(customList);
		String from = "", to = "";
		if (type == 5) {
			from = CustomGroupUtil.getInstance().getCurrentUserNum(mContext);
			to = customList.getGroupNum();
		}
		userAgent.SendCustomGroupMessage(type, group, null, from, to, null);
	}

	private void showLoadingView() {
		// The progress view is looked up again on every call. Its parent container is shown while
		// the list is hidden.
		mLoadView = findViewById(R.id.z106w_group_loading_progress);
	    if (mLoadView.getParent() != null) {
	        ((ViewGroup) mLoadView.getParent()).setVisibility(View.VISIBLE);
	    }
	    if (listView != null) {
	        listView.setVisibility(View.GONE);
	    }
		mProgressAnimation = LoadingAnimationUtil.startAnim(this, mLoadView);
	}

	private void dismissLoadingView() {
	    new Exception("--dismissLoadingView--").printStackTrace();
	    // Null checks let this run even before showLoadingView has set mLoadView.
	    if (mLoadView != null && mLoadView.getParent() != null) {
	        ((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
	    }
	    if (listView != null) {
	        listView.setVisibility(View.VISIBLE);
	    }
		if(mProgressAnimation != null)
				mProgressAnimation.cancel();
		if(mLoadView !=null)
				mLoadView.clearAnimation();
				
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
		// Both receivers are unregistered. Pending REFRESH_DATA and UPDATE_ADAPTER messages and
		// the timeout callback are removed; other queued codes are left in place.
		if (intentFilter != null) {
			unregisterReceiver(this.customGroupStateReceiver);
		}
		if (this.groupMemberStatusReceiver != null) {
			this.unregisterReceiver(this.groupMemberStatusReceiver);
		}
		if (myHandler != null) {
			myHandler.removeMessages(REFRESH_DATA);
			myHandler.removeMessages(UPDATE_ADAPTER);
			if(mTimeOutRunnable != null){
				myHandler.removeCallbacks(mTimeOutRunnable);
			}
		}
		// For custom groups the update broadcast is sent through the application context, and
		// after the unregister above this activity no longer receives it.
		if (currentGroupType == 1) {
			Intent intent = new Intent(
					CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
			SipUAApp.mContext.sendBroadcast(intent);
		}
	}

	@Override
	public int getContentViewId() {

		// Returns 0 because onActivityCreate sets the layout itself.
		return 0;
	}
	
	/**
	 * Synchronized so overlapping refresh threads build lists one at a time. The group is found in
	 * the fixed group-lists map for both types, with custom groups resolved by name first. Because
	 * the message is sent in finally, an early return still posts UPDATE_ADAPTER with the empty
	 * list, while an exception posts null, which the handler ignores.
	 */
	public synchronized void refreshTask(){
		List<CustomGroupMemberInfo> infoList = new ArrayList<CustomGroupMemberInfo>();
		try
		{
			Zed3Log.debug("refreshDeata", "refreshTask () enter ");
			HashMap<PttGrp, ArrayList<GroupListInfo>> mGroupListsMap = GroupListUtil.getFixGroupListsMap();
			
			String grpNum = null;
			if(currentGroupType == 0)
			{
				grpNum = currentGrpNum;
			}
			else if(currentGroupType == 1)
			{
				UserAgent ua = Receiver.GetCurUA();
				if(ua == null)
					return;
				grpNum = ua.getCustomGroupMap().get(currentGrpName);

			}
			PttGrp group = getPttGrpById(mGroupListsMap, grpNum);
			if(group == null)
				return;
			
			// Overwrites the shared permanentList field for both group types.
			permanentList = mGroupListsMap.get(group);
			permanentList = DataBaseService.getInstance().getMgradeList( permanentList,DataBaseService.getInstance().mgradelist);
			
			if (permanentList != null) {
				CustomGroupMemberInfo grpMemberInfo;
				for (int i = 0; i < permanentList.size(); i++) {
					GroupListInfo groupListInfo = permanentList
							.get(i);
					grpMemberInfo = new CustomGroupMemberInfo();
					grpMemberInfo.setMemberName(groupListInfo.getGrpName());
					grpMemberInfo.setMemberNum(groupListInfo.getGrpNum());
					grpMemberInfo.setMemberStatus(groupListInfo.getGrpState());
					infoList.add(grpMemberInfo);
				}
			}
			if(currentGroupType == 1)
				infoList = CustomGroupUtil.getInstance().getMembersNameFromAddressbook(infoList);
			infoList = GroupMemberSortUtil.getInstance().sortByDefault(
					infoList);
			infoList = sortOnLineMembers(infoList);
			if (currentGroupType == 1) {
				infoList = moveCreatorToFirst(
						customList.getGroupCreatorNum(), infoList);
			}
			Zed3Log.debug("refreshDeata", "infoList " + infoList);
		}catch(Exception e){
			Zed3Log.debug("refreshDeata", "infoList exception:" + e.getMessage());
			infoList = null;
			e.printStackTrace();
		}
		finally{
			if(myHandler != null){
				Message msg = Message.obtain();
				msg.obj = infoList;
				msg.what = UPDATE_ADAPTER;
				myHandler.sendMessage(msg);
			}
		}
		Zed3Log.debug("refreshDeata", "refreshTask () exit ");
	}

	public void refreshGroupList() {
		// Removing the timeout first stops it from hiding the loading view while the refresh is
		// running.
		if(mTimeOutRunnable != null){
			myHandler.removeCallbacks(mTimeOutRunnable);
		}
		Zed3Log.debug("refreshDeata", "refreshGroupList () enter ");
		new Thread(new Runnable(){

			@Override
			public void run() {
				refreshTask();
			}
			
		}).start();
	}
	
	/**
	 * Linear search on getGrpID. A null number or map returns null, as does no match.
	 */
	private PttGrp getPttGrpById(HashMap<PttGrp, ArrayList<GroupListInfo>> groupMap, String grpNumber)
	{
		if(grpNumber == null || groupMap == null)
			return null;
		Iterator<PttGrp> grpIterator = groupMap.keySet().iterator();
		while(grpIterator.hasNext())
		{
			PttGrp sourceGrp = grpIterator.next();
			if (sourceGrp.getGrpID().equals(grpNumber)) {
				return sourceGrp;
			}
		}
		
		return null;
	}
	/**
	 * Keeps memberNum and memberName on the focused row during key navigation. currentGroupNum is
	 * read from permanentList only when that list has entries.
	 */
	private class GroupMemberSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			if (permanentList.size() > 0)
				currentGroupNum = permanentList.get(position).GrpNum;
			
			CustomGroupMemberInfo memberInfo = (CustomGroupMemberInfo) grpMemberListAdapter
					.getItem(position);
			memberNum = memberInfo.getMemberNum();
			memberName = memberInfo.getMemberName();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
	
	/**
	 * Hides the loading view and refocuses the list when no data has arrived within the delay it
	 * was posted with (15 seconds).
	 */
	private Runnable mTimeOutRunnable = new Runnable(){

		@Override
		public void run() {
			Zed3Log.debug("refreshDeata", "mTimeOutRunnable#run()");
			dismissLoadingView();
			if(listView != null){
				listView.requestFocus();
			}
			
		}};
	/**
	 * Lets getCurrentGrpMemberMessages restart the timeout only on its first call.
	 */
	boolean mIsFirstLoading = true;

	private static final int UPDATE_MEMBERS_STATUS = 7;
	
	@Override
	protected void onPttDown(int keyCode) {
		// With no member chosen or with the menu open, the key goes to the base class. Otherwise a
		// temporary group call to the selected member starts and the screen closes.
		if (TextUtils.isEmpty(memberNum) || MenuBoxBuilder.isShow) {
			mHasPttDown = true;//当弹出操作框时 mHasPttDown 为true
			super.onPttDown(keyCode);
		} else {
			mHasPttDown = false;//mHasPttDown 为false
				TempGroupCallUtil.makeSingleTempGroupCall(mContext,
						memberNum, true);
				finish();
		}	
	}
	
	@Override
	protected void onPttUp(int keyCode){
		// Only a press that went to the base class has its release forwarded; the flag is then
		// reset.
		if(mHasPttDown)//当弹出弹框时
		{
			super.onPttUp(keyCode);
		}
		mHasPttDown = false;
	}
	
	@Override
	protected boolean onCallDown(){
		// Calls the selected member when audio is supported, using the contact name if one exists
		// and otherwise the number. It returns true in every case.
		if (!TextUtils.isEmpty(memberNum)) {//当此联系人number不为空并且支持语音时进行电话呼叫
			if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
				CallUtil.makeAudioCall(mContext, memberNum,
						TextUtils.isEmpty(ContactUtil.getUserName(memberNum)) ?
								memberNum : ContactUtil.getUserName(memberNum));
				finish();
			}
		}				
		return true;
	}
	
	private void getGroupMemberStatus(String grpID) {
		// Asks RequestManager for the group's details; the reply comes back as broadcasts to
		// GroupMemberStatusReceiver.
		RequestManager.getInstance().getGroupDetails(grpID);
	}


	/**
	 * Rebuilds both group summaries, then reloads this group's members and passes them to
	 * getAdapterData. permanentGrpMap is filled as a side effect of getPermanentChildrenData, so
	 * that call must come before the lookup below. Custom groups are looked up by currentGrpNum,
	 * which onActivityCreate set to the group number.
	 */
	public void getData() {
		UserAgent userAgent = Receiver.GetCurUA();
		HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups = GroupListUtil.getFixGroupListsMap();
		Map<String, PttCustomGrp> customGroups = userAgent.getAllCustomGroups();
		permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(
				getPermanentChildrenData(permanentGroups));
		customGrpData = CompareUtil.getInstance().sortByGrpOrder(
				getCustomChildrenData(customGroups));

		if (currentGroupType == 0) {
			permanentList = permanentGrpMap.get(currentGrpNum);
			permanentList = DataBaseService.getInstance().getMgradeList(permanentList,DataBaseService.getInstance().mgradelist);
		} else if (currentGroupType == 1) {
			customList = customGroups.get(currentGrpNum);
			customList = DataBaseService.getInstance().getMgradeMemberList(customList,DataBaseService.getInstance().mgradelist);
		}
		getAdapterData();

	}

	/**
	 * Maps permanent group ID to member list, for type-0 groups only. getPermanentChildrenData
	 * adds or overwrites entries; nothing here removes them.
	 */
	private Map<String,ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String,ArrayList<GroupListInfo>>();
	private synchronized List<Map<String, String>> getPermanentChildrenData(
			HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups) {
		List<Map<String, String>> permanentGrpData = new ArrayList<Map<String, String>>();
		if (!permanentGroups.isEmpty()) {
			Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> iterator = permanentGroups
					.entrySet().iterator();
			while (iterator.hasNext()) {
				ArrayList<GroupListInfo> groupInfos;
				Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry = iterator.next();
				PttGrp pttGrp = entry.getKey();
				// Only groups of type 0 are recorded. Other types are neither summarised nor added
				// to permanentGrpMap.
				if (pttGrp != null && pttGrp.getType() == 0) {
					groupInfos = entry.getValue();
					permanentGrpMap.put(pttGrp.getGrpID(), groupInfos);
					Map<String, String> map = new HashMap<String, String>();
					map.put("curGrp_name", pttGrp.getGrpName());
					map.put("curGrp_ID", pttGrp.getGrpID());
					// A null member list is counted as "0".
					map.put("curGrp_member_count", groupInfos == null ? "" + 0
							: "" + groupInfos.size());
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

		// Works on a copy so the user agent's map is only read. The copy keeps the source's
		// iteration order, and the rows are sorted by the caller afterwards.
		LinkedHashMap<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>(
				customGroupsTemp);

		List<Map<String, String>> customGrpData = new ArrayList<Map<String, String>>();
		if (!customGroups.isEmpty()) {

			Iterator<Map.Entry<String, PttCustomGrp>> it = customGroups.entrySet()
					.iterator();
			while (it.hasNext()) {
				PttCustomGrp pttCustomGrp = it.next().getValue();
				Map<String, String> map = new HashMap<String, String>();
				map.put("curGrp_name", pttCustomGrp.getGroupName());
				map.put("curGrp_ID", pttCustomGrp.getGroupNum());
				map.put("curGrp_member_count",
						"" + pttCustomGrp.getMember_list().size());
				customGrpData.add(map);
			}
			if (customGrpData != null && customGrpData.size() > 0) {
			}
		}
		return customGrpData;
	}
	
	private void checkGetMembersState(){//检查是否需要获取组成员状态
		Logger.info(TAG, "RequestManager.getInstance().isAllow() = %s",
				RequestManager.getInstance().isAllow());
		// Chooses one route. If RequestManager allows it, states are computed from the
		// online-member map. Otherwise, with an empty call-record list, cached data is reloaded
		// when the group may be requested, and the server is asked when the new call-record list
		// is empty. In any other case nothing starts here. An empty group number starts nothing.
		if (!TextUtils.isEmpty(currentGrpNum)) {
    		if (RequestManager.getInstance().isAllow()) {
    			updateGroupMembersState(currentGrpNum);
			}else {
				if (AddressBooksStateUtils.getCallRecordList() != null && 
						AddressBooksStateUtils.getCallRecordList().size() == 0) {
					boolean isAllowRequest = RequestManager.getInstance().isAllowRequest(currentGrpNum);
					Logger.info(TAG, "RequestManager.getInstance().isAllowRequest(currentGrpNum) = %s",
							isAllowRequest);
					if (isAllowRequest) {
						Message message = Message.obtain();
						message.what = UPDATE_MEMBERS_STATUS;
						myHandler.sendMessage(message);
					}else if(AddressBooksStateUtils.getCallRecordNewList() != null
							&& AddressBooksStateUtils.getCallRecordNewList().size() == 0){
						requestGroupMemberStatus();
					}
				}
				
			}    
		}   
    }
	
	private void requestGroupMemberStatus() {
    	getGroupMemberStatus(currentGrpNum);	
	}
	
	/**
	 * Uses GroupListUtil's online-member map, falling back to the database when that map is empty
	 * and to an empty map when it is null. Members found in the map are set to "1" in place,
	 * inside the user agent's custom group and the fixed group list. Members not found keep their
	 * previous status. UPDATE_MEMBERS_STATUS then leads through getData to a fresh SET_ADAPTER.
	 */
	private void updateGroupMembersState(final String currentGrpNum){
		new Thread(new Runnable() {	
			@Override
			public void run() {
				
				HashMap<String, String> allOnlineMembers = GroupListUtil.getAllOnlineMemberMap();
				if (allOnlineMembers != null) {
					if (allOnlineMembers.isEmpty()) {
						allOnlineMembers = DataBaseService.getInstance().getAllOnlineDepartMembers();
					}
				}
				if (allOnlineMembers == null) {
					allOnlineMembers = new HashMap<String, String>();
				}
				
				UserAgent userAgent = Receiver.GetCurUA();
				
				HashMap<PttGrp, ArrayList<GroupListInfo>> groupListsMap = GroupListUtil.getFixGroupListsMap();//获取所有组
				Map<String, PttCustomGrp> customGroupsMap = userAgent.getAllCustomGroups();//获取定制讨论组
				Logger.info(TAG, "groupListsMap.size = %s",
						groupListsMap.size());
				//更新定制讨论组 成员状态	
				if (customGroupsMap != null && 
						!customGroupsMap.isEmpty()
						&& customGroupsMap.containsKey(currentGrpNum)) {
					PttCustomGrp pttCustomGrp = customGroupsMap.get(currentGrpNum);
					if (pttCustomGrp != null) {
						List<CustomGroupMemberInfo> memberList = pttCustomGrp.getMember_list();
						if (memberList != null && memberList.size() > 0) {
							for (CustomGroupMemberInfo customGrpMember: memberList) {
								if (customGrpMember != null) {
									
									Logger.info(TAG, "customGrpMember.getMemberNum() = %s",
											customGrpMember.getMemberNum());
									if (allOnlineMembers.containsKey(customGrpMember.getMemberNum())) {
										customGrpMember.setMemberStatus("1");
									}
								}
							}
						}
					}
				}
				if (groupListsMap != null && !groupListsMap.isEmpty()) {
					Iterator<HashMap.Entry<PttGrp, ArrayList<GroupListInfo>>> iterator = groupListsMap.entrySet().iterator();
					while (iterator.hasNext()) {
						HashMap.Entry<PttGrp, ArrayList<GroupListInfo>> entry = iterator.next();
						PttGrp pttGrp = entry.getKey();
						if (pttGrp.getGrpID().equals(currentGrpNum)) {//更新此组 成员状态
							ArrayList<GroupListInfo> values = entry.getValue();
							for (GroupListInfo group: values) {
								if (group != null) {
									if (allOnlineMembers.containsKey(group.getGrpNum())) {
										Logger.info(TAG, "group11.getGrpNum() = %s",
												group.getGrpNum());
										group.setGrpState("1");
									}
								}
							}
							// Group IDs are matched once, so the loop stops at the first group
							// with this ID.
							break;//找到此组 跳出循环
						}
					}
				}	
				Message message = Message.obtain();
				message.what = UPDATE_MEMBERS_STATUS;
				myHandler.sendMessage(message);
			}
		}).start();
	}
	
	
	class GroupMemberStatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Zed3Log.debug("refreshDeata", "GroupMemberStatusReceiver#onReceive "+" action = " + action);
			// A finished group-list update rebuilds via refreshTask. A ready member state shows
			// the loading view and recomputes states locally. A failure falls back to asking the
			// server for group details.
			if("com.ralrebex.sipua_grouplist_update_over".equals(action)){
				refreshGroupList();
			}else if("com.ralrebex.sipua_grouplist_get_membersstate_for_depart".equals(action)){
				showLoadingView();
				updateGroupMembersState(currentGrpNum);
			}else if("com.ralrebex.sipua_grouplist_get_membersstate_failure_for_depart".equals(action)){
				requestGroupMemberStatus();
			}
		}
		
	}

}
