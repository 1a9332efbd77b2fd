/*
 * Shows the members and sub-teams of one address-book department, named by the "mid" and "mname"
 * intent extras. Loading is asynchronous: initData asks DataBaseService for members by type
 * ("Console", "GVS") or by parent id, the service calls update as an Observer, and update forwards
 * each result to mHandler, which fills the adapter; a member result for any id but "0" chains a
 * sub-team request whose result the handler puts in front of the members. Selecting or clicking a
 * member stores its number and type, which the menu, PTT and call keys then use to message, call
 * or start a temporary group call. Clicking a team switches id and name in place and reloads. The
 * database observer is removed on pause and re-added on resume, and an
 * UPDATE_DEPARTMENT_MEMBERS_STATE event reloads the current department.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.RequestManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.LevelMenu;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.ui.PhotoTransferMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 部门列表
 */
public class DepartmentNemberListActivity extends BasicActivity implements
		Observer, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes for mHandler; update translates each DataBaseService.ChangedType into one of
	 * them.
	 */
	private final int GET_MEMBERS_BY_PID = 0;

	private final int GET_MEMBERS_BY_TYPE = 3;
	private final int GET_TEAMS_BY_PID = 1;
	private ListView listView;
	private DepartmentNumberListAdapter adapter;
	private List<LevelMenu> menu;
	private String number = "";
	private String id,name,pid;
	private String im, audio, video;
	private String loginUsername;
	/**
	 * Last member list delivered; the team case merges it behind the teams, and update posts the
	 * member message before it requests teams.
	 */
	List<Map<String, String>> menList = new ArrayList<Map<String, String>>();
	/**
	 * One TeamIntent is pushed per team drilled into by selectTeam; onBackDown checks whether any
	 * are held.
	 */
	private List<TeamIntent> intentBuilderList = new ArrayList<TeamIntent>();

	DataBaseService dbService;
	/**
	 * Built on the thread that constructs the activity, so handleMessage's view changes run there
	 * whatever thread update is called from.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_MEMBERS_BY_PID:
				// Replaces the adapter data and re-sets the adapter, then hides the loading view's
				// parent container and stops its animation before focusing the first row.
				menList = (List<Map<String, String>>)msg.obj;
				adapter.setData(menList);
				listView.setAdapter(adapter);
				if(mLoadView.getParent() != null){
					ViewGroup viewgroup = (ViewGroup)mLoadView.getParent();
					viewgroup.setVisibility(View.GONE);
				}
				mProgressAnimation.cancel();
				mLoadView.clearAnimation();
				listView.requestFocus();
				listView.setSelection(0);
				break;
			case GET_MEMBERS_BY_TYPE:
				menList = (List<Map<String, String>>)msg.obj;
				adapter.setData(menList);
				listView.setAdapter(adapter);
				if(mLoadView.getParent() != null){
					ViewGroup viewgroup = (ViewGroup)mLoadView.getParent();
					viewgroup.setVisibility(View.GONE);
				}
				mProgressAnimation.cancel();
				mLoadView.clearAnimation();
				// An empty type list shows emptyView instead of moving focus to the list.
				if(menList.size() == 0){
					listView.setEmptyView(emptyView);
				}else{
					listView.requestFocus();
					listView.setSelection(0);
				}
				break;
			case GET_TEAMS_BY_PID:
				// Members are inserted at index 0 first and teams at index 0 after them, so teams
				// come first: members [A, B] and teams [T] give [T, A, B]. This case neither
				// re-sets the adapter nor hides the loader, leaving that to the member message
				// handled before it.
				List<Map<String, String>> teamlist = new ArrayList<Map<String,String>>();
				teamlist.addAll(0, menList);
				teamlist.addAll(0, (List<Map<String, String>>)msg.obj);
				adapter.setData(teamlist);
				if(menList.size() == 0){
					listView.setEmptyView(emptyView);
				}else{
					listView.requestFocus();
					listView.setSelection(0);
				}
				break;

			default:
				break;
			}
		}
	};
	
	private boolean needAddObserver = false;
	private String mtype = "";
	private View mLoadView;
	private TextView emptyView;
	private Animation mProgressAnimation;


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("DepartMent", "onWindowFocusChanged hasFocus " + hasFocus);
	}
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		// id comes from the "mid" extra and must not be null, since initData calls id.equals on
		// it.
		setContentView(R.layout.z106w_groupcall_member_layout);
		id = getIntent().getStringExtra("mid");
		name = getIntent().getStringExtra("mname");
		dbService = DataBaseService.getInstance();
		// Registered before initData so the first database result reaches update; the event
		// listener added next is removed in onActivityDestroy.
		dbService.addObserver(this);
		EventDispatcher.getDefault().addEventListener(EventType.UPDATE_DEPARTMENT_MEMBERS_STATE, this);
		initView();
		setLisenter();
		initData();
	}

	private void initView() {

		im = getString(R.string.z106w_sendMsg);
		audio = getString(R.string.callToContact);
		video = getString(R.string.z106w_videoCall);
		listView = ((ListView) findViewById(R.id.z106w_addressbook_groupcallmember_lstview_id));
		
		// 延迟重新获取焦点并选中第一项
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.requestFocusFromTouch();
				listView.setSelection(0);
			}
		}, 500l);
	
		adapter = new DepartmentNumberListAdapter(this);
		
		
		resetTextViewSize(R.string.options_one);
		
		emptyView = (TextView) findViewById(R.id.emptyView);
		emptyView.setVisibility(View.GONE);
		
		//标题显示部门名称
		setBasicTitle(name);
		
		// The loader's parent container is made visible here and hidden again by mHandler once
		// member data arrive.
		mLoadView = findViewById(R.id.z106w_loading_progress);
		if(mLoadView.getParent() != null){
			ViewGroup viewgroup = (ViewGroup)mLoadView.getParent();
			viewgroup.setVisibility(View.VISIBLE);
		}
		mProgressAnimation = LoadingAnimationUtil.startAnim(this,
				mLoadView);
		
	}

	private void setLisenter() {
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);

	}

	private void initData() {
		// "Console" and "GVS" are loaded by type, every other id by parent id. When
		// RequestManager.isAllow() is false no database query is made; member states are requested
		// only if the call record list exists and is empty. handle reloads on
		// UPDATE_DEPARTMENT_MEMBERS_STATE without this isAllow check.
		if(id.equals("Console")||id.equals("GVS")){
			if(RequestManager.getInstance().isAllow()){
				dbService.getMembersByType(id);
			}else{
				if(AddressBooksStateUtils.getCallRecordList()!=null&&AddressBooksStateUtils.getCallRecordList().size()==0){
					RequestManager.getInstance().getMemberStates();
				}
			}
		}else {
			if(RequestManager.getInstance().isAllow()){
				dbService.getMembersByPid(id);
			}else{
				if(AddressBooksStateUtils.getCallRecordList()!=null&&AddressBooksStateUtils.getCallRecordList().size()==0){
					RequestManager.getInstance().getMemberStates();
				}
			}
			
		}
		// The menu is first built from the department id and later rebuilt from a member's mtype
		// when one is selected or clicked.
		getMenulist(id);
	}



	@Override
	public boolean onMenuDown() {
		if (!TextUtils.isEmpty(loginUsername)&&!TextUtils.isEmpty(number)&&loginUsername.equals(number)) {
			MessageBoxBuilder.showToast(getApplicationContext(), R.string.error_select_self);
		}else{
			MenuBoxBuilder boxBuilder = new MenuBoxBuilder(this);
			boxBuilder.setMenuItems(menu)
					.addOnMenuItemSelectedListener(
							new MenuBoxBuilder.OnMenuItemSelectedListener() {
								@Override
								public void onSelected(int position,
										String contentString) {
									// Actions run only when the list has rows; with no number
									// stored, the first row's number is used, so opening the menu
									// before any selection targets row 0.
									if(adapter.getCount()!=0){
									number=TextUtils.isEmpty(number)?(number=adapter.getItem(0).get("number")):number;
									// Choices are matched by their display text against the same
									// resource strings setMenuList builds the menu from.
									if (contentString.equals(getResources().getStringArray(R.array.msgDialogList)[0])) {
										IntercomMessageInfoBean messageInfoBean = new IntercomMessageInfoBean();
										messageInfoBean.setAddress(number);
										IntercomMessageManger.startWriteNewMsg(
												DepartmentNemberListActivity.this,
												1,
												messageInfoBean);
									} else if (contentString.equals(getResources().getStringArray(
											R.array.msgDialogList)[1])) {
										startActivity(new Intent(DepartmentNemberListActivity.this,
												PhotoTransferMainActivity.class));
									} else if (contentString.equals(getResources().getStringArray(
											R.array.audioDialogList)[0])) {
										// Audio and temporary group calls close this activity
										// through FinishAtyUtil; messaging, photo transfer and
										// video calls leave it open.
										CallUtil.makeAudioCall(
												DepartmentNemberListActivity.this, number, null);
										FinishAtyUtil
										.finishActivity(DepartmentNemberListActivity.this);
									} else if (contentString.equals(getResources().getStringArray(
											R.array.audioDialogList)[1])) {
										if(!TextUtils.isEmpty(number)){
											TempGroupCallUtil.makeSingleTempGroupCall(DepartmentNemberListActivity.this, number, true);
											FinishAtyUtil
											.finishActivity(DepartmentNemberListActivity.this);
										}
									} else if (contentString.equals(getString(R.string.video_connection))) {
										CallUtil.makeVideoCall(DepartmentNemberListActivity.this, number, null, 1);
									} else if (contentString.equals(getString(R.string.video_upload))) {
									} else if (contentString.equals(getString(R.string.video_monitor))) {
									}
								}
									}
							}).build().show(StdMenuBoxActivity.class);
		}

		return true;
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {
		// Stops database callbacks while paused; needAddObserver makes onActivityResume
		// re-register only after a pause, since onActivityCreate already registered once.
		dbService.deleteObserver(this);
		this.needAddObserver=true;
	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {
		if(needAddObserver) {
			dbService.addObserver(this);
			this.needAddObserver=false;
		}
	}

	@Override
	public void onActivityDestroy() {
		EventDispatcher.getDefault().deleteEventListener(EventType.UPDATE_DEPARTMENT_MEMBERS_STATE, this);
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void update(Observable observable, Object data) {
		
		// Called by DataBaseService as an Observable; each WorkArgs result becomes a handler
		// message so adapter changes happen on the handler's thread.
		if (data != null) {
			if (data instanceof DataBaseService.WorkArgs) {
				DataBaseService.WorkArgs args = (DataBaseService.WorkArgs) data;
				
				DataBaseService.ChangedType ctype = args.type;
				Message msg = Message.obtain();
				switch (ctype) {
				case GET_MEMBERS_BY_PID:
					
					List<Map<String, String>> list = (List<Map<String, String>>) args.object;
					if (list != null && list.size() >= 0) {
						msg.what = GET_MEMBERS_BY_PID;
						msg.obj = list;
						mHandler.sendMessage(msg);
					} 
					
					if(id!=null&&id.equals("0")){
						//id为0,代表在联系人列表根目录
					}else{
						// Any id but "0" chains a sub-team query after its members, which returns
						// as GET_TEAMS_BY_PID.
						dbService.getTeamsByPid(id);
					}
					break;
					
				case GET_TEAMS_BY_PID:
					
					List<Map<String, String>> teamlist = (List<Map<String, String>>) args.object;
					
					msg.what = GET_TEAMS_BY_PID;
					msg.obj = args.object;
					mHandler.sendMessage(msg);
					
					break;
				case GET_MEMBERS_BY_TYPE:
					List<Map<String, String>> typelist = (List<Map<String, String>>) args.object;
					// A null type list sends no message.
					if (typelist != null) {
						msg.what = GET_MEMBERS_BY_TYPE;
						msg.obj = typelist;
						mHandler.sendMessage(msg);
					}
					break;
				default:
					break;
				}
			}
		}
	}


	/**
	 * "GQT" and "Console" get the message entry (only when getServerList is not -1), audio call
	 * and temporary group call, plus video when video is supported; "GVS" gets only video; any
	 * other non-empty type recurses as "GQT". An empty or null type leaves the menu empty.
	 */
	private void getMenulist(String type) {

		menu = new ArrayList<LevelMenu>();
		if(!TextUtils.isEmpty(type)){
			List<LevelMenu> Qxlist = setMenuList();
			if(type.equals("GQT")||type.equals("Console")){
				if(getServerList()!=-1){
					menu.add(Qxlist.get(0));
				}
				menu.add(Qxlist.get(1));
				menu.add(Qxlist.get(2));
				if(DeviceInfo.CONFIG_SUPPORT_VIDEO){
					menu.add(Qxlist.get(3));
				}
			}else if(type.equals("GVS")){
				if(DeviceInfo.CONFIG_SUPPORT_VIDEO){
					menu.add(Qxlist.get(3));
				}
				
			}else{
				getMenulist("GQT");
			}
		}
	}
	/**
	 * Returns four top-level entries in fixed order, message, audio, temporary group and video,
	 * each with children from the matching row of allMenu; getMenulist picks them by index 0 to 3,
	 * so the two must keep the same order.
	 */
	private List<LevelMenu> setMenuList() {
		String[] audioMenu = { getResources().getStringArray(R.array.audioDialogList)[0]};
		String[] tempMenu = { getResources().getStringArray(R.array.audioDialogList)[1]};
		String[] videoMenu = {getString(R.string.video_connection)};

		String[][] allMenu = { getResources().getStringArray(getServerList()==-1?R.array.msgDialogList1:getServerList()),
				audioMenu, tempMenu, videoMenu };

		String[] menustring = { im, audioMenu[0], tempMenu[0],video};

		List<LevelMenu> menulist = new ArrayList<LevelMenu>();
		for (int i = 0; i < menustring.length; i++) {
			LevelMenu levelMenu = new LevelMenu();
			levelMenu.setName(menustring[i]);
			List<LevelMenu> chilelist = new ArrayList<LevelMenu>();
			for (int j = 0; j < allMenu[i].length; j++) {
				LevelMenu childMenu = new LevelMenu();
				childMenu.setName(allMenu[i][j]);
				childMenu.setParentlable(levelMenu.getName());
				chilelist.add(childMenu);
			}
			levelMenu.setChildmenu(chilelist);
			menulist.add(levelMenu);
		}
		return menulist;
	}
	/**
	 * Returns the msgDialogList1 array id when IM is supported and -1 otherwise; callers read -1
	 * as no message entry.
	 */
	private int getServerList(){
		return DeviceInfo.CONFIG_SUPPORT_IM ? R.array.msgDialogList1 : -1;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Rows without "mtype" clear number, so the PTT and call keys fall back to default
		// handling; member rows store their number and type and rebuild the menu for that type.
		String type = adapter.getItem(position).get("mtype");
		if(type==null){
			showBootomLeftView(getString(R.string.ok));
			resetTextViewSize(R.string.options_one);
			number = "";
			mtype =type;
		}else{
			showBootomLeftView(getString(R.string.options_one));
			resetTextViewSize(R.string.options_one);
			number = adapter.getItem(position).get("number");
			mtype =type;
			getMenulist(type);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Unlike onItemSelected, the team test here is a missing or empty "mname"; member rows are
		// stored as in onItemSelected and the clicked view is also marked selected.
		Map<String, String> map = adapter.getItem(position);
		String mname = map.get("mname");
		if(TextUtils.isEmpty(mname)){
			selectTeam(map,position);
		}else{
			showBootomLeftView(getString(R.string.options_one));
			resetTextViewSize(R.string.options_one);
			String type = map.get("mtype");
			number = map.get("number");
			mtype =type;
			view.setSelected(true);
			getMenulist(type);
		}
	}
	private void selectTeam(Map<String, String> map,int position) {
		// Records the current department with the chosen team and its row position, then makes the
		// chosen team current and reloads it in this same activity.
		TeamIntent teamIntent  = new TeamIntent(id, name, map.get("id"), map.get("name"), position);
		id = map.get("id");
		name = map.get("name");
		intentBuilderList.add(teamIntent);
		//刷新部门
		initData();
		//修改标题
		setBasicTitle(name);
	}
	private void upLeverTeam() {
		
	}
	
	@Override
	protected boolean onBackDown() {
		// While any team has been drilled into, Back calls upLeverTeam instead of finishing.
		if(intentBuilderList.size() >0){
			upLeverTeam();
		}else{
			finish();
		}
		return true; // 消费事件
	}
	@Override
	public boolean supportBackProcess() {
		return false;
	}
    /**
     * One navigation step: pid and pname are the department left, id and name the team entered,
     * position its row there.
     */
    private class TeamIntent{
    	public TeamIntent(){
    	}
    	public TeamIntent(String pid,String pname,String id,String name,int position){
    		this.pid  = pid;
    		this.pname = pname;
    		this.id = id;
    		this.name = name;
    		this.position = position;
    	}
    	 String id;  
    	 String name; 
    	 String pid;
    	 String pname;
    	 int position;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		public String getPid() {
			return pid;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		public String getPname() {
			return pname;
		}
		public void setPname(String pname) {
			this.pname = pname;
		}
    }
    private boolean mHasPttDown = false;
    @Override
	protected void onPttDown(int keyCode){
    	// With no member number, or while a menu box is shown, PTT goes to the base handling and
    	// mHasPttDown sends the matching release there too. Otherwise, unless the department or
    	// member type is "GVS", it starts a temporary group call to the number and finishes.
    	if(TextUtils.isEmpty(number)||MenuBoxBuilder.isShow){
    		mHasPttDown = true;
    		super.onPttDown(keyCode);
    		return;
    	}else{
    		mHasPttDown = false;
    		if(!"GVS".equals(id)&&!"GVS".equals(mtype)){
    			TempGroupCallUtil.makeSingleTempGroupCall(DepartmentNemberListActivity.this, number, true);
    			finish();
			}
    	}
		
	}
	
    @Override
    protected void onPttUp(int keyCode) {
    	// Only releases whose press went to super are passed on, keeping the base class's press
    	// and release paired.
    	if(mHasPttDown){
    		super.onPttUp(keyCode);
    	}
    	mHasPttDown = false;
    }
	
	@Override
	protected boolean onCallDown(){
		// Calls only with a stored number, outside "GVS" and when audio is supported; the display
		// name falls back to the number when ContactUtil has none. False is returned in every
		// case.
		if (!TextUtils.isEmpty(number) && !"GVS".equals(id)&&!"GVS".equals(mtype)&&DeviceInfo.CONFIG_SUPPORT_AUDIO){
			CallUtil.makeAudioCall(DepartmentNemberListActivity.this, number, TextUtils.isEmpty(ContactUtil.getUserName(number))?number:ContactUtil.getUserName(number));
			finish();
		}
		return false;
	}
	
	private void resetTextViewSize(int id) {
	}

	@Override
	public boolean handle(Event event) {
		// The current department is queried again by type or parent id, as in initData, and the
		// event is then passed to the base class.
		if(event.getEventType()==EventType.UPDATE_DEPARTMENT_MEMBERS_STATE){
			if(id.equals("Console")||id.equals("GVS")){
				dbService.getMembersByType(id);
			}else {
				dbService.getMembersByPid(id);
			}
		}
		return super.handle(event);
	}
	
}
