/*
 * Shows the members of a custom talk group as a tickable list and asks the user agent to remove
 * the ticked ones. onCreate registers a receiver for the group create, add, delete and timeout
 * broadcasts. The receiver turns each broadcast into a Message for editorHandler, which dismisses
 * the wait dialog and shows the outcome; on delete success it refreshes talkback, returns
 * RESULT_OK and finishes. The selection lives both in each member's click flag and in the shared
 * TreeUtils.MemberdeletePoint list: onCreate clears that list, item taps change it, and the
 * confirm button reads it.
 */
package com.ralrebex.sipua.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.log.MyLog;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.album.PublicWay;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.EditAlertDialog;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MessageDeleteActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String CHOOSE_CONTACT_FOR_CREATE = "CHOOSE_CONTACT_FOR_CREATE";
	public static final String CHOOSE_CONTACT_FOR_TRANSFER = "CHOOSE_CONTACT_FOR_TRANSFER";
	private ListView deleteList;
	private List<CustomGroupMemberInfo> members;
	private RelativeLayout selectedeleteList;
	private TextView selectedcount;
	private LinearLayout back_button;
	private boolean boo;
	private String GROUPNAME = "";
	private String GROUPNAME1 = "";
	private ArrayList<String> name = new ArrayList<String>();
	private UserAgent userAgent;
	private TextView selectComformBtn;
	private EditAlertDialog mDialog;
	private MemberAdapter mAdapter;
	private CustomGroupStateReceiver customGroupStateReceiver;
	private IntentFilter intentFilter;
	/**
	 * Message codes shared by CustomGroupStateReceiver, which sets them as msg.what, and
	 * editorHandler, which switches on them; a Message from obtain() with no what set reads as
	 * GET_DATA (0).
	 */
	private static final int GET_DATA = 0;
	private static final int CREATE = 1;
	private static final int ADD = 2;
	private static final int DELETE = 3;
	private static final int TIME_OUT = 4;
	/**
	 * Set from the "type" extra: 0 for create, 1 for add, 2 for delete; it stays 0 when the extra
	 * is absent or unknown, and handleEditGroupMembers sends a request only for 2.
	 */
	private int type_flag;
	/**
	 * Built without an explicit Looper, so it runs on the thread that creates the activity.
	 * GET_DATA and ADD are ignored, and CREATE only closes the wait dialog.
	 */
	private Handler editorHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				break;
			case CREATE:
				Tools.prDaiLogdismiss();// 等待框消失
				break;
			case TIME_OUT:
				// 等待框消失
				Tools.prDaiLogdismiss();
				CustomGroupUtil.getInstance().showToast(mContext,
						R.string.time_out);
				break;
			case ADD:
				break;
			case DELETE:
				Tools.prDaiLogdismiss();// 等待框消失
				// arg1 is 0 for failure and 1 for success; on failure arg2 carries the reason
				// code, which the receiver defaults to 488 when the broadcast has none.
				if (msg.arg1 == 0) {// DELETE_FAILURE
					int reasonCode = msg.arg2;
					// Codes 488 and 480, including the 488 default for a missing reason, show the
					// generic add_failure toast; any other code goes to showFailureReason.
					if (reasonCode == 488 || reasonCode == 480) {
						Toast.makeText(mContext, R.string.add_failure,
								Toast.LENGTH_SHORT).show();
					} else {
						CustomGroupUtil.getInstance().showFailureReason(
								mContext, reasonCode);
					}
				} else if (msg.arg1 == 1) {// DELETE_SUCCESS

					Toast.makeText(mContext, "删除成员成功", Toast.LENGTH_SHORT)
							.show();
					CustomGroupUtil.getInstance().updateTalkBack(
							MessageDeleteActivity.this);

					// The empty result intent only tells the caller, through RESULT_OK, that the
					// member list changed.
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
				}
				break;
			}
		}
	};
	/**
	 * Starts as an empty group; for "add" and "delete" it is replaced by the "current_grp" extra,
	 * and initData lists this group's members.
	 */
	private PttCustomGrp pttCustomGrp = new PttCustomGrp();
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	/**
	 * Maps each registered broadcast action to a what/arg1/arg2 triple and hands it to
	 * editorHandler, so all UI reactions happen in one place.
	 */
	public class CustomGroupStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (null != action) {
				LogUtil.makeLog("MessageNew", "CustomGroupStateReceiver#onReceive() "
						+ action);
				Message msg = Message.obtain();
				if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS)) {
					String addResult = intent.getStringExtra("newGrpMember");
					msg.what = CREATE;
					msg.arg1 = 1;
					// obj is set only for a non-empty "newGrpMember" extra; the CREATE case in
					// editorHandler does not read it.
					if (addResult != null && !TextUtils.isEmpty(addResult)) {
						msg.obj = addResult;
					}

				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_FAILURE)) {
					msg.what = CREATE;
					msg.arg1 = 0;
					// A failure broadcast without "reasonCode" is treated as code 488.
					msg.arg2 = intent.getIntExtra("reasonCode", 488);
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
					msg.what = TIME_OUT;
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_SUCCESS)) {
					msg.what = ADD;
					msg.arg1 = 1;
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_FAILURE)) {
					msg.what = ADD;
					msg.arg1 = 0;
					msg.arg2 = intent.getIntExtra("reasonCode", 488);
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS)) {
					msg.what = DELETE;
					msg.arg1 = 1;
				} else if (action
						.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_FAILURE)) {
					msg.what = DELETE;
					msg.arg1 = 0;
					msg.arg2 = intent.getIntExtra("reasonCode", 488);
				}

				// Every non-null action is forwarded; an action matching none of the branches
				// arrives as GET_DATA and is ignored.
				editorHandler.sendMessage(msg);
			}
		}
	}

	private PttCustomGrp updateCustomList() {
		PttCustomGrp updeteGrp = userAgent.getAllCustomGroups()
				.get(pttCustomGrp.getGroupNum());
		if (updeteGrp != null) {
			if (updeteGrp.getMember_list().size() > 0) {
				if (updeteGrp.getMember_list().get(0).getMemberStatus() == null) {
					updateCustomList();
				}
			}
		}
		return updeteGrp;
	}

	/**
	 * Order matters: the receiver is registered and the shared selection cleared before the extras
	 * are read, and init must bind the views before initData attaches the adapter and addListener
	 * reads members.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.message_contact_delete);

		PublicWay.activity1.add(this);
		YCAppBar.translucentStatusBar(this, true);
		SharedPreferences interfacePrefs = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		// Skin id 0, also the default when nothing is saved, selects light status-bar icons.
		DeviceInfo.CONFIG_SKIN_TYPE = interfacePrefs.getInt("skinId",0);
		YCAppBar.translucentStatusBar(this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}

		// 获取用户代理
		userAgent = Receiver.GetCurUA();

		// mContext is set here, before any broadcast can reach editorHandler, which uses it for
		// toasts and failure messages.
		mContext = MessageDeleteActivity.this;
		mDialog = new EditAlertDialog(this).builder();

		// 注册群组状态广播监听
		customGroupStateReceiver = new CustomGroupStateReceiver();
		intentFilter = new IntentFilter();
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_FAILURE);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_SUCCESS);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_FAILURE);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS);
		intentFilter
				.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_FAILURE);

		registerReceiver(customGroupStateReceiver, intentFilter);
		// MemberdeletePoint is a static list, so without this clear, members ticked on an earlier
		// visit would still count as selected.
		TreeUtils.MemberdeletePoint.clear();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 获取操作类型
			String type = bundle.getString("type");
			if (type != null) {

				if (type.equals("create")) {// 创建操作
					type_flag = 0;
				} else if (type.equals("add")) {// 增加成员操作
					type_flag = 1;
					// The selected group comes from the caller as a serialized extra.
					pttCustomGrp = (PttCustomGrp) getIntent().getSerializableExtra("current_grp");
				} else if (type.equals("delete")) {// 删除成员操作
					type_flag = 2;
					pttCustomGrp = (PttCustomGrp) getIntent().getSerializableExtra("current_grp");
				}
			}
		}
		// init binds deleteList, which initData needs before it can attach the adapter.
		init();
		initData();
		addListener();
	}

	/**
	 * Looks up the list, the bottom selection bar and its buttons; onClick handles taps on the
	 * back and confirm buttons.
	 */
	private void init() {
		back_button = (LinearLayout) findViewById(R.id.back_button);
		deleteList = (ListView) findViewById(R.id.search_deleteList);
		selectedeleteList = (RelativeLayout) findViewById(R.id.selectedeleteList);
		selectedcount = (TextView) findViewById(R.id.selectedcount);
		selectComformBtn = (TextView) findViewById(R.id.selectComformBtn);
		back_button.setOnClickListener(this);
		selectedcount.setOnClickListener(this);
		selectComformBtn.setOnClickListener(this);
	}

	public void addListener() {

		// Each tap flips the member's click flag and adds it to or removes it from
		// MemberdeletePoint, so both record the same selection; the contains check keeps a remove
		// from running for an entry that is not there.
		deleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// 设置选择框显示与隐藏
				if (members.get(position).isClick()) {
					if (TreeUtils.MemberdeletePoint.contains(members.get(position))) {
						TreeUtils.MemberdeletePoint.remove(members.get(position));
					}
					members.get(position).setClick(false);
				} else {
					members.get(position).setClick(true);
					TreeUtils.MemberdeletePoint.add(members.get(position));
				}

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				// The bottom bar shows only while at least one member is ticked. For example, two
				// ticks give "choosed" + 2 + "person", and unticking both hides the bar.
				if (TreeUtils.MemberdeletePoint.size() > 0) {
					selectedeleteList.setVisibility(View.VISIBLE);
					selectedcount.setText(SipUAApp.mContext.getResources()
							.getString(R.string.choosed)
							+ TreeUtils.MemberdeletePoint.size()
							+ SipUAApp.mContext.getResources().getString(
							R.string.person));
				} else {
					selectedeleteList.setVisibility(View.GONE);
				}

			}

		});

	}

	/**
	 * Joins member numbers with ";" and drops the trailing separator: members 1001 and 1002 give
	 * "1001;1002", and an empty list gives "".
	 */
	private String getMemberStringInfo(List<CustomGroupMemberInfo> mCheckdedMemberList) {
		StringBuilder sb = new StringBuilder();
		MyLog.e("gengjibin11","mCheckdedMemberList "+mCheckdedMemberList.toString());
		for (int i = 0; i < mCheckdedMemberList.size(); i++) {
			// 成员之间用分号隔开
			sb.append(mCheckdedMemberList.get(i).getMemberNum());
			sb.append(";");
		}
		// The guard matters because lastIndexOf on an empty builder returns -1, and
		// deleteCharAt(-1) would throw.
		if (sb.length() > 0) {
			int index = sb.lastIndexOf(";");
			sb.deleteCharAt(index);
		}
		return sb.toString().trim();
	}

	/**
	 * Holds a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView userText;
		ImageView selectIcon;
		TextView icon;
	}

	/**
	 * Shares the same list object as members, so click flags set in the item listener show on the
	 * next notifyDataSetChanged.
	 */
	public class MemberAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		private String groupName;
		private List<CustomGroupMemberInfo> pttGrps;

		public MemberAdapter(Context context, List<CustomGroupMemberInfo> list) {
			super();
			this.context = context;
			this.layoutInflater = LayoutInflater.from(this.context);
			this.pttGrps = list;
		}

		/**
		 * Only swaps the list; the caller must call notifyDataSetChanged to redraw.
		 */
		public void refreshNameList(List<CustomGroupMemberInfo> pttGrps) {
			this.pttGrps = pttGrps;
		}

		@Override
		public int getCount() {
			return pttGrps.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the member, and getItemId is always 0.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.adapter_member,
						null);
				viewHolder.userText = (TextView) convertView
						.findViewById(R.id.user_text);
				viewHolder.selectIcon = (ImageView) convertView
						.findViewById(R.id.ib_select);
				viewHolder.icon = (TextView) convertView.findViewById(R.id.icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The first character of the member name is the avatar text, so every name must be
			// non-empty here.
			viewHolder.icon.setText(pttGrps.get(position).getMemberName().substring(0, 1));
			viewHolder.userText.setText(pttGrps.get(position).getMemberName());

			if (pttGrps.get(position).isClick()) {
				viewHolder.selectIcon.setImageResource(R.drawable.select_down);
			} else {
				viewHolder.selectIcon.setImageResource(R.drawable.select_up);
			}
			return convertView;
		}
	}

	private Context mContext;

	/**
	 * members and the adapter hold the same list as pttCustomGrp, so toggles made through members
	 * are what the adapter draws.
	 */
	private void initData() {
		members = pttCustomGrp.getMember_list();
		mAdapter = new MemberAdapter(MessageDeleteActivity.this, members);
		deleteList.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			// The confirm button passes the operation type chosen in onCreate.
			case R.id.selectComformBtn:
				handleEditGroupMembers(type_flag);
				break;
		}
	}

	/**
	 * For type 2 (delete) with a user agent, shows the wait dialog, then sends the selected member
	 * numbers. editorHandler dismisses the dialog when a DELETE or TIME_OUT result arrives. Only
	 * type 2 sends a request, and it passes 2 as the operation code.
	 */
	private void handleEditGroupMembers(int type) {

		if (userAgent != null && type == 2) {
			Tools.prDaiLog(mContext,
					getResources().getString(R.string.progress_message));
		}

		if (userAgent != null) {
			// Built from the shared selection, in the "a;b;c" form that getMemberStringInfo
			// produces.
			String memberStrInfo = getMemberStringInfo(TreeUtils.MemberdeletePoint);

			switch (type) {
				case 2:// 删除
					String grpStr =
							CustomGroupManager.getInstance().getGroupStringInfo(
									pttCustomGrp);
					userAgent.SendCustomGroupMessage(
							2, grpStr,
							memberStrInfo, null, null, null);
					break;
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the receiver must not outlive the activity.
		unregisterReceiver(customGroupStateReceiver);
	}

}
