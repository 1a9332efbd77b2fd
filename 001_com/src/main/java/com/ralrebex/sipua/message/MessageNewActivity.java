/*
 * Lets the user pick contacts from a department tree (teams and their members from
 * DataBaseService) or from a flat contact list, then creates a group, adds members to or removes
 * them from an existing group, or opens a one-to-one chat. The intent extra "type" picks create,
 * add or delete mode. Picks collect in the static lists TreeUtils.treePoint and
 * TreeUtils.MembertreePoint, one per tab. The confirm buttons turn the picks into a ';'-separated
 * number string sent through UserAgent.SendCustomGroupMessage. Results return as broadcasts that
 * CustomGroupStateReceiver turns into messages for editorHandler, which closes the progress dialog
 * and reports or moves on.
 */
package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Team;
import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.location.MemoryMg;
import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.Content.AutoGroup;
import com.ralrebex.sipua.message.album.PublicWay;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.EditAlertDialog;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNewActivity extends BaseActivity implements OnClickListener {
	/**
	 * The "what" codes shared by CustomGroupStateReceiver, which builds the messages, and
	 * editorHandler, which handles them. GET_DATA is 0, the default "what" of a fresh Message.
	 */
	private static final int ADD = 2;
	private static final int CREATE = 1;
	private static final int DELETE = 3;
	public static final String CHOOSE_CONTACT_FOR_CREATE = "CHOOSE_CONTACT_FOR_CREATE";
	public static final String CHOOSE_CONTACT_FOR_TRANSFER = "CHOOSE_CONTACT_FOR_TRANSFER";
	private static final int GET_DATA = 0;
	private static final int TIME_OUT = 4;
	private LinearLayout back_button;
	/**
	 * Fields marked by their own code: the flag below is never read here.
	 */
	private boolean boo;
	private Context mContext;
	private CustomGroupStateReceiver customGroupStateReceiver;
	private String currentContact;
	private String currentUserNum;
	private String currentUserName;
	private EditAlertDialog mDialog;
	private MemberAdapter mAdapter;
	/**
	 * The plain pair (selectComformBtn, selectedcount, seearch_Rela) belongs to the department tab
	 * and is handed to TreeAdapter. The "1" pair belongs to the contact tab and is driven by the
	 * contactList click listener.
	 */
	private TextView selectComformBtn,selectComformBtn1,selectedcount,selectedcount1;
	private RelativeLayout seearch_Rela,seearch_Rela1;
	private TextView tv_company,tv_contact,tv_department_lin,tv_contact_lin;
	private ListView departmentList,contactList;
	private LinearLayout tv_company_lei,tv_contact_lei;
	private TextView cancelTxt;
	private View mRootView;
	private LinearLayout search_Linear;
	private TreeAdapter treeAdapter;
	private TreePoint treePoint;
	private IntentFilter intentFilter;
	private EditText searchInput,et_filter;
	private TreeAdapter adapter;
	/**
	 * 0 = create, 1 = add, 2 = delete, set in onCreate from the "type" extra. A missing or unknown
	 * type leaves the default 0, so the screen acts in create mode.
	 */
	private int type_flag;
	/**
	 * Current member count of the group, as a string, passed in add mode. When set, it lowers the
	 * 40-member cap on contact-tab picks.
	 */
	private String peoplesize;
	/**
	 * Slots left in the group, computed as 40 minus peoplesize on each contact pick.
	 */
	private int people;
	private UserAgent userAgent;
	private int searchType = -1;
	/**
	 * Flat list of tree nodes. setData fills it and updateData sorts it into parent-then-children
	 * order. pointMap maps each node ID to its node so TreeUtils can look up levels and parents.
	 */
	private List<TreePoint> pointList = new ArrayList<TreePoint>();
	private HashMap<String, TreePoint> pointMap = new HashMap<String, TreePoint>();
	/**
	 * GROUPNAME holds the name typed for a contact-tab group, GROUPNAME1 the name for a
	 * department-tab group. The CREATE success branch picks between them by which selection list
	 * is non-empty.
	 */
	private String GROUPNAME="",GROUPNAME1="";
	private ArrayList<String> name = new ArrayList<String>();
	/**
	 * Runs on the thread that built the activity (the main thread), so broadcast results can touch
	 * views and start activities. Every branch except GET_DATA first dismisses the progress dialog
	 * opened by handleEditGroupMembers.
	 */
	private Handler editorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CREATE:
				Tools.prDaiLogdismiss();
				if (msg.arg1 == 0) {
					int reasonCode = msg.arg2;
					Log.i("reasonCode1",""+reasonCode);
					// Reason codes 488 and 480 get the plain "create failed" toast, and any other
					// code is shown by showFailureReason. The receiver falls back to 488 when the
					// broadcast has no reasonCode, so a missing code ends here too.
					if(reasonCode == 488 || reasonCode == 480){
						Toast.makeText(mContext, R.string.create_failure, Toast.LENGTH_SHORT).show();
					} else {
						CustomGroupUtil.getInstance().showFailureReason(mContext, reasonCode);
					}
				} else if (msg.arg1 == 1) {
					if(userAgent!=null){
						userAgent.addCustomGroupLength();
					 }
					String newGrpMember = (String) msg.obj;
					Intent intent = new Intent(mContext, MessageDialogueActivity.class);
					intent.putExtra("address", newGrpMember);
					// setBottomLayout clears the other tab's picks when the tab changes, so the
					// empty list shows which tab built the group. The department tab uses
					// GROUPNAME1 and its pick count, the contact tab uses GROUPNAME and its count.
					// Neither count includes the creator.
					if(TreeUtils.MembertreePoint.size() == 0){
						intent.putExtra("userName", GROUPNAME1);
						intent.putExtra("count", String.valueOf(TreeUtils.treePoint.size()));
					}else{
						intent.putExtra("userName", GROUPNAME);
						intent.putExtra("count", String.valueOf(TreeUtils.MembertreePoint.size()));
					}
					intent.putExtra("type", "GROUP");
					startActivity(intent);
					finish();
				}
				break;
			case ADD:
				Tools.prDaiLogdismiss();
				if(msg.arg1 == 0){
					int reasonCode = msg.arg2;
					if(reasonCode == 488 || reasonCode == 480){
						Log.i("reasonCode1",""+reasonCode);
						Toast.makeText(mContext, R.string.add_failure, Toast.LENGTH_SHORT).show();
					} else {
						CustomGroupUtil.getInstance().showFailureReason(mContext, reasonCode);
					}
				}else if(msg.arg1 == 1) {
					Toast.makeText(mContext, R.string.add_success, Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
		        	   setResult(Activity.RESULT_OK,intent);
					finish();
				}
				break;
			// Delete results only close the progress dialog. This screen shows no message for
			// them.
			case DELETE:
				Tools.prDaiLogdismiss();
				break;
			case TIME_OUT:
				Tools.prDaiLogdismiss();
			 	CustomGroupUtil.getInstance().showToast(mContext, R.string.time_out);
				break;
			case GET_DATA:
				break;
			}
		}
	};
	/**
	 * A GET_DATA message rebuilds the department tree and its adapter through updateData.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_DATA) {
				updateData();
			}
		}
	};
	/**
	 * Looks up the group with pttCustomGrp's number among the user agent's custom groups and
	 * returns it, or null when the user agent has no such group.
	 */
	private PttCustomGrp updateCustomList(){
		Map<String, PttCustomGrp> pttGrps = userAgent.getAllCustomGroups();
		PttCustomGrp customGrp = pttGrps.get(pttCustomGrp.getGroupNum());
		if(customGrp != null && customGrp.getMember_list().size()>0){
			CustomGroupMemberInfo customGroupMemberInfo = customGrp.getMember_list().get(0);
			if(customGroupMemberInfo.getMemberStatus() == null){
				updateCustomList();
			}
		}
		return customGrp;
	}
	/**
	 * 0 while the department tab shows, 1 while the contact tab shows. The filter's TextWatcher
	 * uses it to choose searchAdapter or searchSAdapter.
	 */
	private int setflag;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_contact_new);
		PublicWay.activity1.add(this);
		YCAppBar.translucentStatusBar(this, true);
		SharedPreferences sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences",MODE_PRIVATE);
		// The skin ID must be read before init, which colors the layout by CONFIG_SKIN_TYPE. The
		// default 0 is used when no skin was saved.
		DeviceInfo.CONFIG_SKIN_TYPE=sharedPreferences.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
			StatusBarUtils.StatusBarLightMode(this);
		}
		userAgent = Receiver.GetCurUA();
		mContext = this;
		currentUserNum = CustomGroupUtil.getInstance().getCurrentUserNum(mContext);
		mDialog=new EditAlertDialog(MessageNewActivity.this).builder();
		currentUserName= CustomGroupUtil.getInstance().getCurrentUserDisplayName(mContext);
		customGroupStateReceiver = new CustomGroupStateReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_FAILURE);
		registerReceiver(customGroupStateReceiver, intentFilter);
		// These static selection lists can still hold picks from an earlier screen, so they are
		// cleared before any adapter or listener can add to them.
		TreeUtils.treePoint.clear();
		TreeUtils.MembertreePoint.clear();

		init();

		// initData builds the department adapter through setData and updateData. It must run
		// before the extras are read, because add mode calls adapter.setSize.
		initData();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String type = extras.getString("type");
			if(type!=null){
				if (type.equals("create")) {
					type_flag = 0;
				} else if(type.equals("add")){
					type_flag = 1;
					peoplesize = getIntent().getStringExtra("peoplesize");
					Log.i("peoplesize1",peoplesize);
					adapter.setSize("null", peoplesize);

					// Add and delete modes replace the empty default group with the one passed by
					// the caller. Create mode keeps the default, and getGroupStringInfo reads it
					// only in add and delete.
					pttCustomGrp = (PttCustomGrp) getIntent().getSerializableExtra("current_grp");
				}else if(type.equals("delete")){
					type_flag = 2;
					pttCustomGrp = (PttCustomGrp) getIntent().getSerializableExtra("current_grp");
				}
			}

		}

		addListener();
		// Simulates a tap on the department tab, so onClick calls setBottomLayout(0): that tab
		// shows, the contact list hides and the filter text resets.
		tv_company_lei.performClick();
	}

	private void init() {
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_company_lei = (LinearLayout) findViewById(R.id.tv_company_lei);
		tv_contact_lei = (LinearLayout) findViewById(R.id.tv_contact_lei);
		tv_department_lin=(TextView)findViewById(R.id.tv_department_lin);
		tv_contact_lin=(TextView)findViewById(R.id.tv_contact_lin);

		back_button = (LinearLayout) findViewById(R.id.back_button);
		et_filter = (EditText) findViewById(R.id.et_filter);
		search_Linear = (LinearLayout) findViewById(R.id.search_Linear);

		departmentList = (ListView) findViewById(R.id.search_departmentList);
		contactList = (ListView) findViewById(R.id.search_contactList);

		seearch_Rela = (RelativeLayout)findViewById(R.id.selectedGroupMemList);
		selectedcount = (TextView) findViewById(R.id.selectedcount);
		selectComformBtn = (TextView)findViewById(R.id.selectComformBtn);

		seearch_Rela1 = (RelativeLayout)findViewById(R.id.selectedGroupMemList1);
		selectedcount1 = (TextView) findViewById(R.id.selectedcount1);
		selectComformBtn1 = (TextView)findViewById(R.id.selectComformBtn1);

	    LinearLayout chatChooseContactActLinear = (LinearLayout)findViewById(R.id.chatChooseContactActLinear);
	    LinearLayout bottom_bg = (LinearLayout) findViewById(R.id.bottom_bg);
	    LinearLayout bottom_bg_one = (LinearLayout) findViewById(R.id.bottom_bg);
	    ImageView fan_iocn = (ImageView) findViewById(R.id.fan_iocn);
	    View view_7 = findViewById(R.id.view_7);
	    View view_8 = findViewById(R.id.view_8);
	    back_button.setOnClickListener(this);
		search_Linear.setOnClickListener(this);
		tv_company_lei.setOnClickListener(this);
		tv_contact_lei.setOnClickListener(this);
		selectComformBtn.setOnClickListener(this);
		selectComformBtn1.setOnClickListener(this);

		// Skin 0 and skin 1 each set their own colors and drawables. Any other skin value leaves
		// the layout's defaults.
		if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
			view_7.setBackgroundResource(R.color.commen_divider_gray_color);
			view_8.setBackgroundResource(R.color.commen_divider_gray_color);
			bottom_bg.setBackgroundResource(R.color.white);
			bottom_bg_one.setBackgroundResource(R.color.white);
			chatChooseContactActLinear.setBackgroundResource(R.color.white);
			tv_company.setTextColor(getResources().getColor(R.color.black));
			tv_department_lin.setBackgroundResource(R.color.black);
			tv_contact.setTextColor(getResources().getColor(R.color.black_));
			tv_contact_lin.setBackgroundResource(R.color.black);
			fan_iocn.setImageResource(R.drawable.arrow_left);
			et_filter.setBackgroundResource(R.drawable.huiyuanj);
			selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new);
			selectComformBtn.setBackgroundResource(R.drawable.group_mem_select_new);
		}else if (DeviceInfo.CONFIG_SKIN_TYPE==1) {
			bottom_bg.setBackgroundResource(R.color.bg_blue);
			bottom_bg_one.setBackgroundResource(R.color.bg_blue);
			chatChooseContactActLinear.setBackgroundResource(R.drawable.bg_blue);
			selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
			selectComformBtn.setBackgroundResource(R.drawable.group_mem_select_new_s);
			tv_company.setTextColor(getResources().getColor(R.color.blue));
			tv_department_lin.setBackgroundResource(R.color.blue);
			tv_contact.setTextColor(getResources().getColor(R.color.white));
			tv_contact_lin.setBackgroundResource(R.color.blue);
			fan_iocn.setImageResource(R.drawable.fanhui);
			et_filter.setBackgroundResource(R.drawable.universal_btn);
			view_7.setBackgroundResource(R.color.dark_view_line);
			view_8.setBackgroundResource(R.color.dark_view_line);
		}
	}

	public void addListener() {
		departmentList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// TreeAdapter handles the tap itself (expanding or selecting) and returns the
				// node, which is kept in the treePoint field.
				treePoint = adapter.onItemClick(position);
			}
		});


		contactList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes members, which is the same list mAdapter shows: initData
				// and searchSAdapter always assign both together. A tap toggles the row's selected
				// flag and adds the item to, or removes it from, MembertreePoint.
				if(members.get(position).isGrp_img()){
					if(TreeUtils.MembertreePoint.contains(members.get(position))){
						TreeUtils.MembertreePoint.remove(members.get(position));
					}
					members.get(position).setGrp_img(false);
				}else{
					members.get(position).setGrp_img(true);
					TreeUtils.MembertreePoint.add(members.get(position));
				}
				if (mAdapter!=null) {
					mAdapter.notifyDataSetChanged();
				}
				if (TreeUtils.MembertreePoint.size()>0) {
					seearch_Rela1.setVisibility(View.VISIBLE);
					selectedcount1.setText(SipUAApp.mContext.getResources().getString(R.string.choosed)+TreeUtils.MembertreePoint.size()+SipUAApp.mContext.getResources().getString(R.string.person));
					// With peoplesize set (add mode) the cap is the free slots. For example
					// peoplesize "38" gives people = 2, so the third pick disables the confirm
					// button and shows the centered toast, and dropping back to 2 enables it
					// again.
					if (!TextUtils.isEmpty(peoplesize)) {
						int i = Integer.valueOf(peoplesize);
						people=40-i;
						if (TreeUtils.MembertreePoint.size()>people) {
							selectComformBtn1.setEnabled(false);
							if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
								selectComformBtn1.setBackgroundResource(R.drawable.buttonyj);
							}else if (DeviceInfo.CONFIG_SKIN_TYPE==1) {
								selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
							}
							Toast toast = new Toast(MessageNewActivity.this);
							View inflate =LayoutInflater.from(MessageNewActivity.this).inflate(R.layout.blacktoast, null);
							TextView  viewById = (TextView) inflate.findViewById(R.id.tv_toast);
							viewById.setText(R.string.numberToast);
							toast.setView(inflate);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, -2, -2);
							toast.show();
						}else {
							selectComformBtn1.setEnabled(true);
							if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
								selectComformBtn1.setBackgroundResource(R.drawable.buttonyjtwo);
							}else if (DeviceInfo.CONFIG_SKIN_TYPE==1) {
								selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
							}
						}
					}else {
						// Without peoplesize the cap is 39 picks. In create mode
						// getMemberStringInfo prepends the creator, which makes at most 40
						// numbers.
						if (TreeUtils.MembertreePoint.size()>39) {
							selectComformBtn1.setEnabled(false);
							if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
								selectComformBtn1.setBackgroundResource(R.drawable.buttonyj);
							}else if (DeviceInfo.CONFIG_SKIN_TYPE==1) {
								selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
							}
							Toast toast = new Toast(MessageNewActivity.this);
							View inflate =LayoutInflater.from(MessageNewActivity.this).inflate(R.layout.blacktoast, null);
							TextView  viewById = (TextView) inflate.findViewById(R.id.tv_toast);
							viewById.setText(R.string.numberToast);
							toast.setView(inflate);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, -2, -2);
							toast.show();
						}else {
							selectComformBtn1.setEnabled(true);
							if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
								selectComformBtn1.setBackgroundResource(R.drawable.buttonyjtwo);
							}else if (DeviceInfo.CONFIG_SKIN_TYPE==1) {
								selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
							}
						}
					}
				}else {
					seearch_Rela1.setVisibility(View.GONE);
				}
			}
		});

		// Filter text goes to the tab that is showing: the department tree is filtered through
		// TreeAdapter, the contact list through searchSAdapter.
		et_filter.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (setflag==0) {
					searchAdapter(s);
				}else{
					searchSAdapter(s);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private PttCustomGrp pttCustomGrp = new PttCustomGrp();
	private List<GroupInfoItem> members;

	/**
	 * Builds a ';'-separated list of contact numbers for the contact tab. In add mode, entries
	 * matching an existing member of pttCustomGrp are removed from the caller's list itself; delete
	 * mode keeps every pick. In create mode the creator is prepended. For example, creator "100"
	 * with picks "201" and "202" gives "100;201;202".
	 */
	private String getMemberStringInfo(List<GroupInfoItem> group) {
		// Create and delete modes list every pick. Add mode first drops picks that are already
		// group members.
		StringBuilder sb = new StringBuilder();
		if(type_flag != 1){
			for (int i = 0; i < group.size(); i++) {
				sb.append(group.get(i).getGrp_uNumber());
				sb.append(";");
			}
		}else{
			for(int j =0;j<pttCustomGrp.getMember_list().size();j++){
				for(int k=0;k<group.size();k++){
					GroupInfoItem treePoint = group.get(k);
					if(pttCustomGrp.getMember_list().get(j).getMemberNum().equals(treePoint.getGrp_uNumber())){
					group.remove(treePoint);
					}
				}
			}

			for (int i = 0; i < group.size(); i++) {
				sb.append(group.get(i).getGrp_uNumber());
				sb.append(";");
			}
		}
		// Only the last separator is removed. For example "201;202;" becomes "201;202".
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.lastIndexOf(";"));
		}
		String memberStringInfo = sb.toString().trim();
		// With no picks in create mode the result is the creator alone followed by a separator,
		// for example "100;".
		if(type_flag == 0){
			memberStringInfo = currentUserNum+";"+memberStringInfo;
		}
		return memberStringInfo;
	}
	/**
	 * Works like getMemberStringInfo but for department tree nodes, reading getNUM. In add mode it
	 * removes already-present members from the passed list, which is TreeUtils.treePoint itself,
	 * so the shared selection shrinks too.
	 */
	private String getGMemberStringInfo(List<TreePoint> group) {
		StringBuilder sb = new StringBuilder();
		if(type_flag != 1){
			for (int i = 0; i < group.size(); i++) {
				sb.append(group.get(i).getNUM());
				sb.append(";");
			}
		}else{
			for(int j =0;j<pttCustomGrp.getMember_list().size();j++){
				for(int k=0;k<group.size();k++){
					TreePoint treePoint = group.get(k);
					if(pttCustomGrp.getMember_list().get(j).getMemberNum().equals(treePoint.getNUM())){
						group.remove(treePoint);
					}
				}
			}

			for (int i = 0; i < group.size(); i++) {
				sb.append(group.get(i).getNUM());
				sb.append(";");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.lastIndexOf(";"));
		}
		String memberStringInfo = sb.toString().trim();
		if(type_flag == 0){
			memberStringInfo = currentUserNum+";"+memberStringInfo;
		}
		MyLog.e("gengjibin11", "memberNumberStr "+memberStringInfo);
		return memberStringInfo;
	}

	/**
	 * Builds one AutoGroup per stored team, with its members and member count, for the department
	 * tree. It then loads every member for the contact tab and drops the entry whose number equals
	 * the logged-in user name, so the user cannot pick themselves.
	 */
	private void initData() {
		List<AutoGroup> team = new ArrayList<AutoGroup>();
		List<Team> teamList = DataBaseService.getInstance().getAllTeamss();
		for (Team teamss : teamList) {
			AutoGroup autoGroup = new AutoGroup();
			autoGroup.groupId = teamss.getId();
			autoGroup.groupName = teamss.getName();
			autoGroup.autoModels = DataBaseService.getInstance().getMembersByid(teamss.getId());
			autoGroup.groupSize = String.valueOf(autoGroup.autoModels.size());
			team.add(autoGroup);
		}
		setData(team);
	     members = DataBaseService.getInstance().getAllMembers();
	     String userName = Settings.getUserName();
	     for(int i = 0;i<members.size();i++){
	    	 GroupInfoItem groupInfoItem = members.get(i);
	    	 String grp_uNumber = groupInfoItem.getGrp_uNumber();
	    	 if(userName.equals(grp_uNumber)){
	    		 Log.i("listA", userName+grp_uNumber);
	    		 members.remove(groupInfoItem);
	    		 Log.i("listA", groupInfoItem.toString());
	    	 }
	     }
	     mAdapter = new MemberAdapter(this, members);
		contactList.setAdapter(mAdapter);
	}

	/**
	 * The department tab's filter. TreeAdapter applies the keyword itself; before updateData has
	 * built the adapter, typing does nothing.
	 */
	private void searchAdapter(CharSequence s) {
		if (adapter != null) {
			adapter.setKeyword(s.toString());
		}
	}
	/**
	 * An empty keyword reloads all members from the database. Otherwise the search runs over all
	 * members from the database.
	 */
	private void searchSAdapter(CharSequence s){
		if (mAdapter != null) {
			if (TextUtils.isEmpty(s.toString())) {
				members = DataBaseService.getInstance().getAllMembers();
			     String userName = Settings.getUserName();
			     for(int i = 0;i<members.size();i++){
			    	 GroupInfoItem groupInfoItem = members.get(i);
			    	 String grp_uNumber = groupInfoItem.getGrp_uNumber();
			    	 if(userName.equals(grp_uNumber)){
			    		 members.remove(groupInfoItem);
			    	 }
			     }
				// refreshNameList only swaps the adapter's list and keyword, so the
				// notifyDataSetChanged call below is what redraws the rows.
				mAdapter.refreshNameList(members , "");
			} else {
				Log.e("gengjibin", "s"+s.toString());
				members = DataBaseService.getInstance().searchKeyword(s.toString(),DataBaseService.getInstance().getAllMembers());
			     String userName = Settings.getUserName();
			     for(int i = 0;i<members.size();i++){
			    	 GroupInfoItem groupInfoItem = members.get(i);
			    	 String grp_uNumber = groupInfoItem.getGrp_uNumber();
			    	 if(userName.equals(grp_uNumber)){
			    		 members.remove(groupInfoItem);
			    	 }
			     }
				mAdapter.refreshNameList(members, s.toString());
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Flattens teams into parent and child nodes with numeric string IDs counting up from 1001.
	 * Team nodes have parent "0", level "0" and display order i. Member nodes have level "1",
	 * display order j and the team's ID as parent. For example, teams at indices 1 and 2 with two
	 * members each give 1001 (team), 1002 and 1003 (its members), then 1004 (next team), 1005 and
	 * 1006.
	 */
	private void setData(List<AutoGroup> list){
		pointList.clear();
		int id=1000;
		int parentId = 0;
		for (int i = 1; i < list.size(); i++) {
			id++;
			pointList.add(new TreePoint(""+id, list.get(i).groupName, ""+0, "0", i,list.get(i),null,list.get(i).groupId));
			for(int j =0;j<list.get(i).autoModels.size();j++){
				if(j==0){
				// At j == 0, id still holds the team node's ID, because it has not yet been
				// increased for the first member.
				parentId = id;
				}
				id++;
				pointList.add(new TreePoint(""+id, list.get(i).autoModels.get(j).getmName(), ""+parentId, "1", j,null,list.get(i).autoModels.get(j),list.get(i).autoModels.get(j).getNumber()));
			}
		}
		updateData();
	}
	/**
	 * Called by setData and by the GET_DATA message. Each call builds a new TreeAdapter over
	 * pointList and pointMap, so any earlier adapter is replaced.
	 */
	private void updateData() {
		for (TreePoint treePoint : pointList) {
			pointMap.put(treePoint.getID(), treePoint);
		}
		// Orders the tree depth-first. Siblings compare by display order. Nodes under different
		// parents compare through their parents. When levels differ, the deeper node climbs toward
		// the root until the two nodes are siblings or it reaches the other node, and a direct
		// child always sorts after its parent. So a team is followed by its members, then the next
		// team.
		Collections.sort(pointList, new Comparator<TreePoint>() {
			@Override
			public int compare(TreePoint lhs, TreePoint rhs) {
				int lhsLevel = TreeUtils.getLevel(lhs, pointMap);
				int rhsLevel = TreeUtils.getLevel(rhs, pointMap);
				if (lhsLevel == rhsLevel) {
					if (lhs.getPARENTID().equals(rhs.getPARENTID())) {
						return lhs.getDISPLAY_ORDER() <= rhs.getDISPLAY_ORDER() ? -1 : 1;
					} else {
						return compare(
								TreeUtils.getTreePoint(lhs.getPARENTID(), pointMap),
								TreeUtils.getTreePoint(rhs.getPARENTID(), pointMap));
					}
				} else {
					if (lhsLevel > rhsLevel) {
						if (lhs.getPARENTID().equals(rhs.getID())) {
							return 1;
						} else {
							return compare(
									TreeUtils.getTreePoint(lhs.getPARENTID(), pointMap),
									rhs);
						}
					} else {
						if (rhs.getPARENTID().equals(lhs.getID())) {
							return -1;
						} else {
							return compare(
									lhs,
									TreeUtils.getTreePoint(rhs.getPARENTID(), pointMap));
						}
					}
				}
			}
		});

		// Removes the logged-in user's own node. i is lowered after each removal so the element
		// that moves into slot i is still checked.
		for(int i = 0;i<pointList.size();i++){
			  TreePoint treePoint = pointList.get(i);
			  String userName = Settings.getUserName();
			  if(userName.equals(treePoint.getNUM())){
				  pointList.remove(treePoint);
				  i--;
			  }
		}
		adapter = new TreeAdapter(this, pointList, pointMap, departmentList, seearch_Rela, selectedcount, selectComformBtn,null);
		departmentList.setAdapter(adapter);
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		 // The tab, back and confirm checks are separate ifs, but a view has one ID, so at most
		 // one of them acts.
		 if (id == R.id.tv_company_lei) {
			setBottomLayout(0);
		} else if (id == R.id.tv_contact_lei) {
			setBottomLayout(1);
		}
		 if (id == R.id.back_button) {
			finish();
		 	}
		if (id == R.id.selectComformBtn) {
			// A single pick in create mode opens a one-to-one chat ("shortcut") instead of making
			// a group. The app's own terminal number is refused, and StateChecker.checkRegister
			// must pass first. More picks, or add and delete modes, go to handleEditGroupMembers.
			if(TreeUtils.treePoint.size()==1 &&type_flag == 0){
				String address = TreeUtils.treePoint.get(0).getNUM();
				String userName = TreeUtils.treePoint.get(0).getNNAME();
				if (address.equals(MemoryMg.getInstance().TerminalNum)) {
				   Toast.makeText(this, getResources().getString(R.string.ip_wrong), Toast.LENGTH_SHORT).show();
				   return ;
				}
				if (!StateChecker.checkRegister(this, true)) {
					return ;
				}
	    		Intent intent = new Intent();
	    		intent.setClass(MessageNewActivity.this , MessageDialogueActivity.class);
	    		intent.putExtra("userName",userName);
	    		intent.putExtra("type", "shortcut");
			    intent.putExtra("address",address);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
			else{
			switch(type_flag){
			// Create mode asks for a group name first. An empty name only shows a toast, and the
			// dialog's positive action sends nothing.
			case 0 : mDialog.setGone().setTitle(getResources().getString(R.string.group_namea)).setNegativeButton(getResources().getString(R.string.Noa), null)
		   .setPositiveButton(getResources().getString(R.string.Yesa), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(mDialog.getMsg().getText().toString())){
					GROUPNAME1 = mDialog.getMsg().getText().toString();
				handleEditGroupMembers(mDialog.getMsg().getText().toString(),"group",0);
			}
			else {
				Toast.makeText(MessageNewActivity.this, getResources().getString(R.string.group_not_empty), Toast.LENGTH_SHORT).show();
			}
			}
		}).show();
			break;
			case 1: case 2: handleEditGroupMembers("","group",type_flag);break;
			}
			}
		}
		if (id == R.id.selectComformBtn1) {
			// The contact-tab version of the flow above. It reads MembertreePoint instead of the
			// tree selection and passes "solo", so handleEditGroupMembers builds the number list
			// with getMemberStringInfo.
			if(TreeUtils.MembertreePoint.size()==1 &&type_flag == 0){
				String address = TreeUtils.MembertreePoint.get(0).getGrp_uNumber();
				String userName = TreeUtils.MembertreePoint.get(0).getGrp_uName();
				if (address.equals(MemoryMg.getInstance().TerminalNum)) {
				   Toast.makeText(this, getResources().getString(R.string.ip_wrong), Toast.LENGTH_SHORT).show();
				   return ;
				}
				if (!StateChecker.checkRegister(this, true)) {
					return ;
				}
	    		Intent intent = new Intent();
	    		intent.setClass(MessageNewActivity.this , MessageDialogueActivity.class);
	    		intent.putExtra("userName",userName);
	    		intent.putExtra("type", "shortcut");
	    		intent.putExtra("address",address);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		Log.i("Li-ADD-member",userName);
				startActivity(intent);
				finish();
			}
			else {
				switch (type_flag) {
					case 0:
						mDialog.setGone()
								.setTitle(getResources().getString(R.string.group_namea))
								.setNegativeButton(getResources().getString(R.string.Noa), null)
								.setPositiveButton(getResources().getString(R.string.Yesa), new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!TextUtils.isEmpty(mDialog.getMsg().getText().toString())) {
											GROUPNAME = mDialog.getMsg().getText().toString();
											handleEditGroupMembers(mDialog.getMsg().getText().toString(), "solo", type_flag);
										} else {
											Toast.makeText(MessageNewActivity.this, getResources().getString(R.string.group_not_empty), Toast.LENGTH_SHORT).show();
										}
									}
								})
								.show();
						break;

					case 1:
					case 2:
						handleEditGroupMembers("", "solo", type_flag);
						break;
				}
			}
		}
	}
	/**
	 * Holds the value returned by the last create request and is passed back into the next create
	 * request.
	 */
	private String createId=null;
	/**
	 * Shows the progress dialog before sending. editorHandler dismisses it when a result or
	 * timeout broadcast arrives. A type of "solo" takes numbers from the contact-tab picks, and
	 * any other type takes them from the department tree picks.
	 */
	private void handleEditGroupMembers(String GrpName,String type,int type_flag) {
		Tools.prDaiLog(mContext, getResources().getString(R.string.progress_message));
		if(userAgent!=null){
			String memberNumberStr;
			if (type.equals("solo")) {
				memberNumberStr = getMemberStringInfo(TreeUtils.MembertreePoint);
			}else {
				memberNumberStr = getGMemberStringInfo(TreeUtils.treePoint);
			}
			switch(type_flag){
			case 0:
				// The creator descriptor is number, display name, an empty field, then the group
				// name. For example user 100 named "Ops" creating "Night" gives "100,Ops,,Night".
				StringBuilder sb = new StringBuilder();
			    sb.append(currentUserNum);
			    sb.append(",");
			    sb.append(currentUserName);
			    sb.append(",");
			    sb.append(",");
			    sb.append(GrpName);
			    Log.i("Li-ADD", sb.toString()+"成员数=="+memberNumberStr.length()+"成员名=="+memberNumberStr);
				createId = userAgent.SendCustomGroupMessage(0, sb.toString().trim(), memberNumberStr,null,null,createId);
				Log.i("Li-ADD-CEATEID",createId);
				break;
			case 1:
				// Add and delete describe the target group with the pttCustomGrp received in
				// onCreate.
				String groupStringInfo = CustomGroupManager.getInstance().getGroupStringInfo(pttCustomGrp);
				Log.i("Li-A+DD",groupStringInfo);
				userAgent.SendCustomGroupMessage(1, groupStringInfo, memberNumberStr,null,null,null);
				break;
			case 2:
			   groupStringInfo = CustomGroupManager.getInstance().getGroupStringInfo(pttCustomGrp);
			   userAgent.SendCustomGroupMessage(2, groupStringInfo, memberNumberStr,null,null,null);
				break;
			}
		}
	}
	/**
	 * Clears the selected flag on every contact row so the list shows no ticks after
	 * MembertreePoint is emptied.
	 */
	private void setFalse(){
		if(members!=null){
			  for(int i=0;i<members.size();i++){
				  members.get(i).setGrp_img(false);
			  }
	    }
	}
	/**
	 * setflag is set before the filter text is cleared: setText("") fires the TextWatcher, and the
	 * empty keyword must reach the newly shown tab. On the contact tab this reloads every member.
	 * Each switch drops the picks and hides the confirm bar of the tab being left.
	 */
	private void setBottomLayout(int tab) {
		if (tab == 0) {
			setflag=0;
			et_filter.setText("");
			if (mAdapter!=null) {
				setFalse();
				TreeUtils.MembertreePoint.clear();
			}
			seearch_Rela1.setVisibility(View.GONE);
			if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
				tv_company.setTextColor(getResources().getColor(R.color.black));
				tv_contact.setTextColor(getResources().getColor(R.color.black_));
			}else if (DeviceInfo.CONFIG_SKIN_TYPE==1) {
				tv_company.setTextColor(getResources().getColor(R.color.blue));
				tv_contact.setTextColor(getResources().getColor(R.color.white));
			}
			tv_department_lin.setVisibility(View.VISIBLE);
			tv_contact_lin.setVisibility(View.INVISIBLE);
			contactList.setVisibility(View.GONE);
			departmentList.setVisibility(View.VISIBLE);
			if (adapter!=null) {
				adapter.setDate(pointList,pointMap);
			}
		} else if (tab == 1) {
			setflag=1;
			et_filter.setText("");
			if(adapter!=null){
				adapter.setPointList();
				TreeUtils.treePoint.clear();
			}
			seearch_Rela.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);
			departmentList.setVisibility(View.GONE);
			if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
				tv_contact.setTextColor(getResources().getColor(R.color.black));
				tv_company.setTextColor(getResources().getColor(R.color.black_));
			}else if (DeviceInfo.CONFIG_SKIN_TYPE==1) {
				tv_contact.setTextColor(getResources().getColor(R.color.blue));
				tv_company.setTextColor(getResources().getColor(R.color.white));
			}
			tv_contact_lin.setVisibility(View.VISIBLE);
			tv_department_lin.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (customGroupStateReceiver != null) {
			unregisterReceiver(customGroupStateReceiver);
		}
	}
	/**
	 * Adapter for the flat contact list. The selected state of each row lives on its GroupInfoItem
	 * (isGrp_img), so the tick follows the item and not the row.
	 */
	public class MemberAdapter extends BaseAdapter{
		private List<GroupInfoItem> pttGrps;
		private Context context_ = null;
		private LayoutInflater layoutInflater;
		private String groupName;
		private String search_word = null;


		public MemberAdapter(Context context_,List<GroupInfoItem> pttGrps) {
			super();
			this.context_ = context_;
			this.layoutInflater = LayoutInflater.from(this.context_);
			this.search_word = "";
			this.pttGrps = pttGrps;
		}

		/**
		 * Does not redraw by itself; the caller must call notifyDataSetChanged afterwards.
		 */
		public void refreshNameList(List<GroupInfoItem> pttGrps, String search_word) {
			this.pttGrps = pttGrps;
			this.search_word = search_word;
		}

		@Override
		public int getCount() {
			return pttGrps.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are reused: a new row stores its child views in a ViewHolder tag, and a
			// recycled row reads them back instead of calling findViewById again.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = layoutInflater.inflate(R.layout.adapter_member, null);
				viewHolder.view_4 = view.findViewById(R.id.view_4);
				viewHolder.fu_re = (RelativeLayout) view.findViewById(R.id.fu_re);
				viewHolder.tv1 = (TextView) view.findViewById(R.id.user_text);
				viewHolder.select_click = (ImageView)view.findViewById(R.id.ib_select);
				viewHolder.icon = (TextView)view.findViewById(R.id.icon);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// The round icon shows the first character of the member's name.
			viewHolder.icon.setText(pttGrps.get(position).getGrp_uName().substring(0, 1));
			if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
				if (pttGrps.get(position).isGrp_img()==true) {
					viewHolder.select_click.setImageResource(R.drawable.select_down);
				}else {
					viewHolder.select_click.setImageResource(R.drawable.select_up);
				}
			}else if (DeviceInfo.CONFIG_SKIN_TYPE==1) {
				if (pttGrps.get(position).isGrp_img()==true) {
					viewHolder.select_click.setImageResource(R.drawable.select_down_s_s);
				}else {
					viewHolder.select_click.setImageResource(R.drawable.select_up_s);
				}
			}
			if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
				viewHolder.tv1.setTextColor(context_.getResources().getColor(R.color.black));
				viewHolder.fu_re.setBackgroundResource(R.color.white);
				viewHolder.view_4.setBackgroundResource(R.color.light_view_line);
			}else if (DeviceInfo.CONFIG_SKIN_TYPE==1) {
				viewHolder.tv1.setTextColor(context_.getResources().getColor(R.color.white));
				viewHolder.view_4.setBackgroundResource(R.color.dark_view_line);
			}
			String sortString = pttGrps.get(position).getGrp_uName();
			String sortnum = pttGrps.get(position).getGrp_pInyin();
			// The name match ignores case. With the empty keyword set at construction every name
			// "contains" it, so getHighLightText runs with an empty middle part and the name shows
			// without any visible mark.
			if (sortString != null && sortString.toLowerCase().contains(search_word.toLowerCase())) {
				viewHolder.tv1.setText(getHighLightText(sortString,search_word));
			} else {
				viewHolder.tv1.setText(sortString);
			}
			// A pinyin match leaves the text set above. Otherwise, when the name does not match
			// either, the plain name is set again.
			if (sortnum != null && sortnum.toLowerCase().contains(search_word.toLowerCase())) {
			}else if (sortString == null || !sortString.toLowerCase().contains(search_word.toLowerCase())) {
				viewHolder.tv1.setText(sortString);
			}
			return view;
		}
		// 处理搜索关键字高亮显示
		private CharSequence getHighLightText(String content, String high_str) {

			// Requires that content contains high_str ignoring case, as getView checks first. With
			// no match start would be -1 and substring(0, -1) throws. Example: content "Support"
			// and keyword "port" give start 3 and end 7, so the parts are "Sup", "port" and "".
			int start = content.toLowerCase().indexOf(high_str.toLowerCase());
			int length = high_str.length();
			int end = start + length;

			String first = content.substring(0, start);
			String mid = content.substring(start, end);
			String end_str = content.substring(end, content.length());
			String high_color = "#FF0000";

			String output = first + "<u><font color=" + high_color + ">"
					+ mid + "</font></u>" + end_str;

			// The matched part is wrapped in underline and font-color tags, and Html.fromHtml
			// turns the string into styled text for the TextView.
			return Html.fromHtml(output);
		}
	}
	/**
	 * Caches a contact row's child views, stored with View.setTag by MemberAdapter.getView.
	 */
	class ViewHolder{
		TextView tv1;
		ImageView select_click;
		TextView icon;
		RelativeLayout fu_re;
		View view_4;
	}
	/**
	 * Turns custom-group broadcasts into editorHandler messages: "what" names the operation, arg1
	 * is 1 for success and 0 for failure, arg2 carries the reason code, and obj carries the new
	 * group's member string.
	 */
	public class CustomGroupStateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				 LogUtil.makeLog("MessageNew", "CustomGroupStateReceiver#onReceive() "+action);
				 Message msg = Message.obtain();
				 if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS)) {
					String newGrpMember = intent.getStringExtra("newGrpMember");
					msg.what = CREATE;
					msg.arg1 = 1;
					// obj is set only for a non-empty string. Otherwise it stays null, and the
					// CREATE branch puts a null "address" into the chat intent.
					if (newGrpMember!=null&&!TextUtils.isEmpty(newGrpMember)) {
						msg.obj = newGrpMember;
					}
				}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_FAILURE)){
					msg.what = CREATE;
					msg.arg1 = 0;
					int reasonCode = intent.getIntExtra("reasonCode", 488);
					msg.arg2 = reasonCode;
				}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)){
					msg.what = TIME_OUT;
				}else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_SUCCESS)) {
					msg.what = ADD;
					msg.arg1 = 1;
				}else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_FAILURE)) {
					msg.what = ADD;
					msg.arg1 = 0;
					int reasonCode = intent.getIntExtra("reasonCode",488);
					msg.arg2=reasonCode;
				}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS)){
					msg.what = DELETE;
					msg.arg1 = 1;
				}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_FAILURE)){
					msg.what = DELETE;
					msg.arg1 = 0;
					int reasonCode =intent.getIntExtra("reasonCode",488);
					msg.arg2=reasonCode;
				}
				// The message is queued, so handling happens later on editorHandler's thread, not
				// inside onReceive. An action matching none of the branches leaves "what" at 0,
				// the GET_DATA case, which editorHandler ignores.
				editorHandler.sendMessage(msg);
			}
		}
	}
}
