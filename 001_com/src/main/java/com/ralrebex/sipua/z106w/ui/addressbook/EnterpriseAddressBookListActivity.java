/*
 * Shows an enterprise address book as a list of departments and members that can be entered level
 * by level, starting at the root department id "0". Data is loaded through DataBaseService:
 * initData starts a member query, update receives the observer callback, and the result is posted
 * as a Message to mHandler. mHandler fills the adapter and, inside a sub-department, places the
 * child teams in front of the members. Clicking a department pushes a TeamIntent onto
 * intentBuilderList and reloads; Back pops that entry and restores the parent's id, title and row.
 * The selected member's number and type drive the options menu, the PTT key (temporary group call)
 * and the call key (audio call).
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
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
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
 * 企业通讯录界面
 */
public class EnterpriseAddressBookListActivity extends BasicActivity implements
        Observer, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    private static final String TAG = EnterpriseAddressBookListActivity.class.getSimpleName();
    private ListView listView;
    private EnterpriseAddressBookListAdapter adapter;
    private List<LevelMenu> menu;
    /**
     * What-codes for mHandler messages; 11 / 3 is integer division and evaluates to 3, so the
     * three codes 0, 1 and 3 stay distinct.
     */
    private final int GET_MEMBERS_BY_PID = 0x00;
    private final int GET_MEMBERS_BY_TYPE = 11 / 3;
    private final int GET_TEAMS_BY_PID = 0x01;
    /**
     * This activity observes the shared database service and receives query results in update.
     */
    DataBaseService dbService;
    /**
     * "0" is the root department, where update skips the sub-team query.
     */
    private String id;// 部门id
    private String name;// 部门名字
    /**
     * Number of the selected or clicked member. It is empty while a department row is selected,
     * which makes onPttDown fall back to the base behaviour.
     */
    private String number = "";
    private String loginUsername;
    private TextView emptyView;
    /**
     * Members from the last member query for the current department, kept so a later team result
     * can be placed in front of them.
     */
    List<Map<String, String>> menList = new ArrayList<Map<String, String>>();
    /**
     * Stack of entered departments, one TeamIntent per level; its size is the depth below the
     * root.
     */
    private List<TeamIntent> intentBuilderList = new ArrayList<TeamIntent>();
    /**
     * Top-level menu labels, read once in initView and used by setMenuList.
     */
    private String im;
    private String audio;
    private String video;
    
    /**
     * Loading indicator; its parent is shown in initView and hidden once a member or type result
     * reaches mHandler.
     */
    private View mLoadView;
    private Animation mProgressAnimation;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("DepartMent", "onWindowFocusChanged hasFocus " + hasFocus);
    }
    
    /**
     * The observer and the event listener are registered before initData, so the result of the
     * first query can reach update and handle.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.z106w_groupcall_member_layout);
        id = "0";
        name = SipUAApp
                .getResString(R.string.z106w_addressbook_groupcall_department);
        dbService = DataBaseService.getInstance();
        dbService.addObserver(this);
        EventDispatcher.getDefault().addEventListener(
                EventType.UPDATE_DEPARTMENT_MEMBERS_STATE, this);
        initView();
        setLisenter();
        initData();
    }

    private void initView() {
        im = getString(R.string.z106w_sendMsg);
        audio = getString(R.string.callToContact);
        video = getString(R.string.z106w_videoCall);
        listView = (ListView) findViewById(R.id.z106w_addressbook_groupcallmember_lstview_id);
        adapter = new EnterpriseAddressBookListAdapter(EnterpriseAddressBookListActivity.this);
        resetTextViewSize(R.string.options_one);
        emptyView = (TextView) findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        setBasicTitle(SipUAApp
                .getResString(R.string.z106w_addressbook_groupcall_department));
        
        // 显示加载动画，数据加载完成后隐藏
        mLoadView = findViewById(R.id.z106w_loading_progress);
        // The whole parent container of the indicator is toggled, not only the indicator view.
        if (mLoadView.getParent() != null) {
        	((ViewGroup) mLoadView.getParent()).setVisibility(View.VISIBLE);
        }
        mProgressAnimation = LoadingAnimationUtil.startAnim(this, mLoadView);
    }

    private void setLisenter() {
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
    }
    /**
     * Set when onActivityPause removes the observer. onActivityResume then re-adds it only in that
     * case, and not on the first resume after creation, when onActivityCreate has already added
     * it.
     */
    private boolean needAddObserver = false;
    /**
     * Starts a load for the current id and rebuilds the menu. When RequestManager allows it,
     * members come from the database and arrive later through update. Otherwise, only if the call
     * record list exists and is empty, member states are requested from the backend; in any other
     * case no load starts here.
     */
    private void initData() {
        Logger.info(TAG, "initData isAllow = %s", 
    			RequestManager.getInstance().isAllow());
        if (RequestManager.getInstance().isAllow()) {
        	//数据库中获取数据
        	dbService.getAllMembers(id);
        } else if (AddressBooksStateUtils.getCallRecordList() != null
                    && AddressBooksStateUtils.getCallRecordList().size() == 0) {
        	//请求后台获取数据
            RequestManager.getInstance().getMemberStates();
        }
        // For the root id "0" the menu falls through to the "GQT" menu, because "0" matches none
        // of the known types.
        getMenulist(id);
    }

    /**
     * Opens the options menu for the selected member, or shows an error toast if that member is
     * the logged-in user. It always returns true, so the key is consumed.
     */
    @Override
    public boolean onMenuDown() {
        if (!TextUtils.isEmpty(loginUsername) && !TextUtils.isEmpty(number)) {
            // 以点击列表自己时的处理事件
            if (loginUsername.equals(number)) {
                MessageBoxBuilder.showToast(getApplicationContext(),
                        R.string.error_select_self);
                return true;
            }
        }
        MenuBoxBuilder boxBuilder = new MenuBoxBuilder(EnterpriseAddressBookListActivity.this);
        boxBuilder.setMenuItems(menu)
                .addOnMenuItemSelectedListener(
                        new MenuBoxBuilder.OnMenuItemSelectedListener() {

                            @Override
                            public void onSelected(int index, String itemText) {
                                // There is nothing to act on in an empty list.
                                if (adapter.getCount() == 0) {
                                    return;
                                }
                                // If no row is selected yet, the first row's number is used.
                                number = TextUtils.isEmpty(number) ? (number = adapter
                                        .getItem(0).get("number")) : number;
                                 
                                //发送短信
                                if (itemText.equals(getResources()
                                        .getStringArray(R.array.msgDialogList)[0])) {
                                    IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
                                    
                                    // 写短信界面
                                    bean.setAddress(number);
                                    
                                    IntercomMessageManger.startWriteNewMsg(EnterpriseAddressBookListActivity.this,
                                            1, bean);
                                }
                                //发送图片信息
                                else if (itemText.equals(getResources()
                                		.getStringArray(R.array.msgDialogList)[1])) {
                                	Intent photoIntent = new Intent(EnterpriseAddressBookListActivity.this,
                                			PhotoTransferMainActivity.class);
                                	startActivity(photoIntent);
                                }
                                //呼叫对讲
                                else if (itemText.equals(getResources()
                                        .getStringArray(R.array.audioDialogList)[0])) {
                                	// Both call branches close this screen once the call is
                                	// started; the temporary group call starts only when a number
                                	// is known.
                                	CallUtil.makeAudioCall(EnterpriseAddressBookListActivity.this, number, null);
                                	FinishAtyUtil.finishActivity(EnterpriseAddressBookListActivity.this);
                                } 
                                //发起临时组呼
                                else if (itemText.equals(getResources()
                                        .getStringArray(R.array.audioDialogList)[1])) {
                                	if (!TextUtils.isEmpty(number)) {
                                		TempGroupCallUtil.makeSingleTempGroupCall(EnterpriseAddressBookListActivity.this, number, true);
                                		FinishAtyUtil.finishActivity(EnterpriseAddressBookListActivity.this);
                                    }
                                } 
                                //呼叫视频
                                else if (itemText
                                        .equals(getString(R.string.video_connection))) {
                                	CallUtil.makeVideoCall(EnterpriseAddressBookListActivity.this, number, null,
                							1);     
                                } 
                                //发送视频
                                else if (itemText.equals(getString(R.string.video_upload))) {
                                }
                                //视频监控
                                else if (itemText.equals(getString(R.string.video_monitor))) {
                                }
                            }
                        }).build().show(StdMenuBoxActivity.class);
        return true;
    }

    @Override
    public void onActivityStart() {
	}

    @Override
    public void onActivityPause() {
        // Stops receiving database results while paused; the flag lets resume register again.
        dbService.deleteObserver(this);
        needAddObserver = true;
    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {
        if (needAddObserver) {
            dbService.addObserver(this);
            needAddObserver = false;
        }

    }

    @Override
    public void onActivityDestroy() {
        EventDispatcher.getDefault().deleteEventListener(
                EventType.UPDATE_DEPARTMENT_MEMBERS_STATE, this);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    /**
     * Observer callback from DataBaseService; it ignores anything that is not a WorkArgs. It
     * touches no views itself and only posts results to mHandler according to their ChangedType.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            return;
        }
        if (!(data instanceof DataBaseService.WorkArgs)) {
            return;
        }
        DataBaseService.WorkArgs args = (DataBaseService.WorkArgs) data;
        DataBaseService.ChangedType ctype = args.type;
        Message msg = Message.obtain();
        Logger.info(TAG, "update ctype = %s", ctype);
        switch (ctype) {
        case GET_MEMBERS_BY_PID:
            List<Map<String, String>> list = (List<Map<String, String>>) args.object;
            if (list != null && list.size() >= 0) {
                msg.what = GET_MEMBERS_BY_PID;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
            // At the root the member result is final. Inside a department it starts the sub-team
            // query, whose result comes back as GET_TEAMS_BY_PID.
            if (id != null && id.equals("0")) {
                return;
            }
            //数据库中获取对应部门下的子部门信息
            dbService.getTeamsByPid(id);
            break;
        case GET_TEAMS_BY_PID:
            List<Map<String, String>> teamlist = (List<Map<String, String>>) args.object;
            msg.what = GET_TEAMS_BY_PID;
            msg.obj = args.object;
            mHandler.sendMessage(msg);
            break;
        case GET_MEMBERS_BY_TYPE:
            List<Map<String, String>> typelist = (List<Map<String, String>>) args.object;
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

    /**
     * The Handler is created on the thread that builds the activity, so handleMessage updates the
     * list and views on that thread's Looper, whatever thread update was called on.
     */
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
        	Logger.info(TAG, "msg.what = %s", msg.what);
            switch (msg.what) {
            case GET_MEMBERS_BY_PID:
                // Replaces the member list and the adapter contents, then hides the loading
                // indicator.
                menList = (List<Map<String, String>>) msg.obj;
                Logger.info(TAG, "menList.size = %s", menList.size());
                adapter.setData(menList);
                listView.setAdapter(adapter);
                
                // 隐藏加载动画
                if (mLoadView.getParent() != null) {
                	ViewGroup vg = (ViewGroup) mLoadView.getParent();
                	vg.setVisibility(View.GONE);
                }
                mProgressAnimation.cancel();
                mLoadView.clearAnimation();
                
                listView.requestFocus();
                // Re-selects the row remembered by upLeverTeam, or row 0 after entering a
                // department.
                restoreSelection();
                break;
            case GET_TEAMS_BY_PID:
                List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
                // Both inserts go to index 0, so teams end up before members: members [m1, m2] and
                // teams [t1] give [t1, m1, m2].
                tempList.addAll(0, menList);
                tempList.addAll(0, (List<Map<String, String>>) msg.obj);
                adapter.setData(tempList);
                // The empty view is chosen by the member count alone; the ListView shows it only
                // while the adapter has no items.
                if (menList.size() == 0) {
                    listView.setEmptyView(emptyView);
                } else {
                    listView.requestFocus();
                    restoreSelection();
                }
                break;
            case GET_MEMBERS_BY_TYPE:
                menList = (List<Map<String, String>>) msg.obj;
                adapter.setData(menList);
                listView.setAdapter(adapter);

                // 隐藏加载动画
                if (mLoadView.getParent() != null) {
                	ViewGroup vg = (ViewGroup) mLoadView.getParent();
                	vg.setVisibility(View.GONE);
                }
                mProgressAnimation.cancel();
                mLoadView.clearAnimation();
                
                if (menList.size() == 0) {
                    listView.setEmptyView(emptyView);
                } else {
                    listView.requestFocus();
                    // Type results always start at the first row rather than at a restored
                    // position.
                    listView.setSelection(0);
                }
                break;
            }
        }

    };

    /**
     * The "mtype" of the selected member row, or null when a department row is selected; the value
     * "GVS" blocks the PTT and call-key actions.
     */
    private String mtype = "";

    /**
     * Rebuilds the options menu for a member type. "GQT" and "Console" get the message entry (only
     * when IM is supported), voice call, temporary group call and, if video is supported, video
     * call. "GVS" gets video only, any other non-empty type recurses once as "GQT", and an empty
     * or null type leaves the menu empty.
     */
    private void getMenulist(String type) {
        menu = new ArrayList<LevelMenu>();
        if (!TextUtils.isEmpty(type)) {
            // Indexes 0 to 3 follow the label order in setMenuList: message, voice call, temporary
            // group, video.
            List<LevelMenu> Qxlist = setMenuList();
            if (type.equals("GQT") || type.equals("Console")) {
                if (getServerList() != -1) {
                    menu.add(Qxlist.get(0));
                }
                menu.add(Qxlist.get(1));
                menu.add(Qxlist.get(2));
                if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					menu.add(Qxlist.get(3));
				}
            } else if (type.equals("GVS")) {
                if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
					menu.add(Qxlist.get(3));
				}
            } else {
                getMenulist("GQT");
            }
        }
    }

    /**
     * Builds four top-level LevelMenu items, one per label. Each holds children from the matching
     * row of s and refers back to its parent by name.
     */
    private List<LevelMenu> setMenuList() {
		String[] voiceCall = { getResources().getStringArray(
				R.array.audioDialogList)[0] };
		String[] tmpGrp = { getResources().getStringArray(
				R.array.audioDialogList)[1] };
        // 保存按层级分的数据
        String[][] s = new String[][] {
                getResources().getStringArray(
                        getServerList() == -1 ? R.array.msgDialogList1 : getServerList()),
                voiceCall, tmpGrp,
                {getString(R.string.video_connection) } };
		// 按照层级顺序定义图标名称
        String[] label = new String[] { im, voiceCall[0], tmpGrp[0], video };
        List<LevelMenu> menulist = new ArrayList<LevelMenu>();
        // 遍历数据拼装最终结果集
        for (int i = 0; i < label.length; i++) {
            LevelMenu menu = new LevelMenu();
            menu.setName(label[i]);
            List<LevelMenu> chilelist = new ArrayList<LevelMenu>();
            for (int j = 0; j < s[i].length; j++) {
                LevelMenu me = new LevelMenu();
                me.setName(s[i][j]);
                // 设置关联关系
                me.setParentlable(menu.getName());
                chilelist.add(me);
            }
            menu.setChildmenu(chilelist);

            menulist.add(menu);
        }
        return menulist;
    }

    /**
     * Returns the message-menu array id when IM is supported, otherwise -1, which getMenulist uses
     * to leave out the message entry.
     */
    private int getServerList() {
        return DeviceInfo.CONFIG_SUPPORT_IM?R.array.msgDialogList1:-1;
    }

    /**
     * Handles key focus moving over rows. A row without "mtype" is a department, so the selected
     * number is cleared and the left key shows OK. A member row records its number and type and
     * rebuilds the menu for that type.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        String type = adapter.getItem(position).get("mtype");
        if (type == null) {
            showBootomLeftView(getString(R.string.ok));
            resetTextViewSize(R.string.options_one);
            number = "";
            mtype = type;
        } else {
            showBootomLeftView(getString(R.string.options_one));
            resetTextViewSize(R.string.options_one);
            number = adapter.getItem(position).get("number");
            mtype = type;
            getMenulist(type);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A row with an empty "mname" is a department and is entered; any other row is treated as a
     * member and selected as in onItemSelected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
		Map<String, String> map = adapter.getItem(position);
        String mname = map.get("mname");
        if (TextUtils.isEmpty(mname)) {
            selectTeam(map, position);
        } else {
            showBootomLeftView(getString(R.string.options_one));
            resetTextViewSize(R.string.options_one);
            String type = map.get("mtype");
            number = map.get("number");
            mtype = type;
            view.setSelected(true);

            getMenulist(type);
        }
    }

    private String pid;

    private int mRestorePosition = 0;

    /**
     * Selects mRestorePosition, clamped to the last row: with 2 rows and a remembered position of
     * 5, row 1 is selected.
     */
    private void restoreSelection() {
        int last = adapter.getCount() - 1;
        listView.setSelection(last >= mRestorePosition ? mRestorePosition : last);
    }

    /**
     * Enters a department. It saves the current id, name and clicked row as the way back, switches
     * to the child and reloads from the top.
     */
    private void selectTeam(Map<String, String> map, int position) {
		TeamIntent teamIntent = new TeamIntent(id, name, map.get("id"),
                map.get("name"), position);
		id = map.get("id");
		name = map.get("name");
		// 将从外到内进入的部门名和id封装保存
		intentBuilderList.add(teamIntent);
		mRestorePosition = 0;
		initData();
		setBasicTitle(name);
	}

    /**
     * Leaves the current department by popping the last TeamIntent, reloading its parent and
     * selecting the row that was clicked to enter. Example: entering department A from row 2 of
     * the root and pressing Back restores id "0" and selects row 2 again once members arrive. The
     * stack must not be empty; onBackDown checks this before calling.
     */
    private void upLeverTeam() {
		// 更新到上层部门的界面
		int last = intentBuilderList.size() - 1;
		TeamIntent tdt = intentBuilderList.get(last);
		this.id = tdt.getPid();
		this.name = tdt.getPname();
		mRestorePosition = tdt.getPosition();
		intentBuilderList.remove(last);
		initData();
		setBasicTitle(this.name);
	}

    /**
     * Back goes up one department level at a time and closes the screen only at the root;
     * returning true consumes the key.
     */
    @Override
    protected boolean onBackDown() {

        if (intentBuilderList.size() > 0) {
            upLeverTeam();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean supportBackProcess() {

        return false;
    }

    /**
     * Records whether the last PTT press was passed to the base class, so the matching release is
     * passed on too.
     */
    private boolean mHasPttDown = false;
    
    /**
     * With no member selected, or with the menu box open, PTT keeps the base behaviour. Otherwise
     * it starts a temporary group call to the selected member and closes this screen, unless the
     * department id or the member type is "GVS".
     */
    @Override
    protected void onPttDown(int keyCode) {
        if (TextUtils.isEmpty(number) || MenuBoxBuilder.isShow) {
            mHasPttDown = true;
            super.onPttDown(keyCode);
        } else {
            mHasPttDown = false;
            // TempGroup call
            if (!"GVS".equals(id)
                    && !"GVS".equals(mtype)) {
            	TempGroupCallUtil.makeSingleTempGroupCall(EnterpriseAddressBookListActivity.this, number, true);
            	finish();
            }
        }
    }
    
    /**
     * Passes the release on only if the press was passed on, then resets the flag for the next
     * press.
     */
    @Override
    protected void onPttUp(int keyCode) {
        if (mHasPttDown) {
            super.onPttUp(keyCode);
        }
        mHasPttDown = false;
    }
    
    /**
     * The call key starts an audio call to the selected member, labelled with the contact's user
     * name or, if there is none, the number, and closes this screen. Nothing happens for "GVS" or
     * when audio is unsupported, and the method returns false in every case.
     */
    @Override
    protected boolean onCallDown() {
        if (!TextUtils.isEmpty(number)) {
            if ("GVS".equals(id)
                    || "GVS".equals(mtype)) {
            	//do nothing
            } else if (DeviceInfo.CONFIG_SUPPORT_AUDIO){
            	CallUtil.makeAudioCall(this, number, 
                		TextUtils.isEmpty(ContactUtil.getUserName(number)) ? 
						number : ContactUtil.getUserName(number));
				finish();
            }
        }
        return false;
    }

    /**
     * One level of the department stack: pid and pname are the department that was left, id and
     * name the one entered, and position the row clicked to enter it.
     */
    private class TeamIntent {
        String pid;
        String pname;
        String id;
        String name;
        int position;

        public TeamIntent() {
            super();
        }

        public TeamIntent(String pid, String pname, String id, String name,
                int position) {
            super();
            this.pid = pid;
            this.pname = pname;
            this.id = id;
            this.name = name;
            this.position = position;
        }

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

    private void resetTextViewSize(int id) {
    }

    /**
     * A department-members state event re-runs the member query for the current department; the
     * result arrives through update, as the first load does.
     */
    @Override
    public boolean handle(Event event) {
        if (event.getEventType() == EventType.UPDATE_DEPARTMENT_MEMBERS_STATE) {
            //刷新数据
            dbService.getAllMembers(id);
        }
        return super.handle(event);
    }
}
