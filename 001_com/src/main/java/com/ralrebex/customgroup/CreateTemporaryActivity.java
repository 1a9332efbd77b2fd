/*
 * Screen for choosing people for a temporary intercom call, either to start a new one or to invite
 * more people into the current one (the "isInvite" intent extra). It offers two tabs: a team tree
 * built from DataBaseService teams and shown through TreeAdapter, and a flat member list shown
 * through MemberAdapter with a search box. Ticks on the tree tab are read back from the shared
 * list TreeUtils.treePoint, and ticks on the member tab are kept in mGroupMembers (create) or
 * mInviteList (invite). Switching tabs clears the other tab's selection, so only one tab's picks
 * are ever sent. Confirming either starts a call through TempGroupCallUtil or joins numbers to the
 * current group through the user agent and returns them to the caller.
 */
package com.ralrebex.customgroup;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.Content.AutoGroup;
import com.ralrebex.sipua.message.TreeAdapter;
import com.ralrebex.sipua.message.TreePoint;
import com.ralrebex.sipua.message.TreeUtils;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.EditAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateTemporaryActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_company;
    private TextView tv_contact;
    private LinearLayout tv_company_lei;
    private LinearLayout tv_contact_lei;
    private TextView tv_department_lin;
    private TextView tv_contact_lin;
    private LinearLayout back_button;
    private EditText et_filter;
    private LinearLayout search_Linear;
    private ListView departmentList;
    private ListView contactList;
    
    private UserAgent userAgent;
    private EditAlertDialog mDialog;
    private String peoplesize;
    private Intent intent;
    private int searchType = -1;
    private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>();
    private boolean isInvite;
    
    /**
     * Flat tree rows, teams followed by their members, rebuilt by setData and handed to
     * TreeAdapter.
     */
    private List<TreePoint> pointList = new ArrayList<>();
    /**
     * Same rows as pointList keyed by their string ID, so a row's parent can be looked up by its
     * parent ID.
     */
    private HashMap<String, TreePoint> pointMap = new HashMap<>();
    private TreeAdapter adapter;
    /**
     * Row returned by the tree adapter for the last tree click.
     */
    private TreePoint treePoint;
    /**
     * Bottom bar of the tree tab; these three views are passed to TreeAdapter, which drives them
     * from its own selection.
     */
    private TextView selectedcount;
    private TextView selectComformBtn;
    private RelativeLayout seearch_Rela;
    
    /**
     * Bottom bar of the member tab, updated here from mGroupMembers or mInviteList.
     */
    private TextView selectedcount1;
    private TextView selectComformBtn1;
    private RelativeLayout seearch_Rela1;
    private MemberAdapter mAdapter;
    
    private EditText searchInput;
    /**
     * 0 while the tree tab is shown, 1 while the member tab is shown; the search watcher picks its
     * filter from this.
     */
    private int setflag;
    private IntentFilter intentFilter;
    private View mRootView;
    public static final String CHOOSE_CONTACT_FOR_TRANSFER = "CHOOSE_CONTACT_FOR_TRANSFER";
    public static final String CHOOSE_CONTACT_FOR_CREATE = "CHOOSE_CONTACT_FOR_CREATE";
    private String GROUPNAME = "";
    private String GROUPNAME1 = "";
    /**
     * Numbers already in the call; in invite mode this is replaced by the "selectedList" extra and
     * used to block duplicates and to cap how many can be added.
     */
    private ArrayList<String> mSelectedList = new ArrayList<>();
    /**
     * Numbers ticked on the member tab in invite mode.
     */
    private ArrayList<String> mInviteList = new ArrayList<>();
    /**
     * Numbers ticked on the member tab in create mode.
     */
    private ArrayList<String> mGroupMembers = new ArrayList<>();
    private String currentContact;
    private TextView cancelTxt;
    private PttCustomGrp currentCustomList;
    /**
     * Rows behind the member tab; replaced on every search, so click positions index into the
     * currently filtered list.
     */
    private List<GroupInfoItem> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_temporary);
        YCAppBar.translucentStatusBar(this,true);

        SharedPreferences preferences = getSharedPreferences("com.ralrebex.sipua_preferences",
                MODE_PRIVATE);
        // The skin id from preferences is stored in the shared DeviceInfo field; every colour
        // branch below and in the adapters reads it (0 light, 1 dark).
        DeviceInfo.CONFIG_SKIN_TYPE = preferences.getInt("skinId",0);
        YCAppBar.translucentStatusBar(this,true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            //亮色状态栏字体设置为灰色
            StatusBarUtils.StatusBarLightMode(this);
        }
        userAgent = Receiver.GetCurUA();
        customGroups = userAgent.getAllCustomGroups();
        userAgent=Receiver.GetCurUA();
        mDialog = new EditAlertDialog(this).builder();
        intentFilter = new IntentFilter();
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_FAILURE);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_SUCCESS);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_FAILURE);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_FAILURE);
        // The shared tree selection and all local selection lists start empty, so no ticks carry
        // over from an earlier visit to this screen.
        TreeUtils.treePoint.clear();
        mGroupMembers.clear();
        mSelectedList.clear();
        mInviteList.clear();
        intent =getIntent();
        // isInvite must be set before init(), which logs it, and before the button texts below are
        // chosen.
        if(intent.getBooleanExtra("isInvite", false)){
            isInvite=true;
        } else {
            isInvite=false;
        }

        // Views must exist before initData() attaches adapters and before addListener() registers
        // handlers on them.
        init();
        initData();
        addListener();
        if (!isInvite) {
            selectComformBtn.setText(R.string.Initiate_intercom);
            selectComformBtn1.setText(R.string.Initiate_intercom);
        } else {
            selectComformBtn.setText(R.string.add_member);
            selectComformBtn1.setText(R.string.add_member);
            // The numbers already in the call arrive with the intent; their count is given to the
            // tree adapter before any tick is made.
            mSelectedList = intent.getStringArrayListExtra("selectedList");
            adapter.setSize("Create", mSelectedList.size()+"");
        }
        // Simulates a tap on the tree tab, which runs setBottomLayout(0); this needs both
        // adapters, so it has to come after initData().
        tv_company_lei.performClick();
    }

    /**
     * Looks up the views, wires the click handlers to onClick, and paints the screen for skin 0
     * (light) or skin 1 (dark); any other skin value leaves the layout defaults.
     */
    private void init() {
        //顶部选择
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_company_lei = (LinearLayout) findViewById(R.id.tv_company_lei);
        tv_contact_lei = (LinearLayout) findViewById(R.id.tv_contact_lei);
        tv_department_lin = (TextView) findViewById(R.id.tv_department_lin);
        tv_contact_lin = (TextView) findViewById(R.id.tv_contact_lin);
        back_button = (LinearLayout) findViewById(R.id.back_button);
        //搜索框
        et_filter = (EditText) findViewById(R.id.et_filter);
        //取消搜索框
        search_Linear = (LinearLayout) findViewById(R.id.search_Linear);
        //部门列表
        departmentList = (ListView) findViewById(R.id.search_departmentList);
        //联系人列表
        contactList = (ListView) findViewById(R.id.search_contactList);
        //底部确定
        seearch_Rela = (RelativeLayout) findViewById(R.id.selectedGroupMemList);
        selectedcount = (TextView) findViewById(R.id.selectedcount);
        selectComformBtn = (TextView) findViewById(R.id.selectComformBtn);
        seearch_Rela1 = (RelativeLayout) findViewById(R.id.selectedGroupMemList1);
        selectedcount1 = (TextView) findViewById(R.id.selectedcount1);
        selectComformBtn1 = (TextView) findViewById(R.id.selectComformBtn1);
        ImageView fan_iocn = (ImageView) findViewById(R.id.fan_iocn);
        LinearLayout initia_bg = (LinearLayout) findViewById(R.id.initia_bg);
        LinearLayout bottom_bg = (LinearLayout) findViewById(R.id.bottom_bg);
        LinearLayout bottom_bg2 = (LinearLayout) findViewById(R.id.bottom_bg2);
        View view_7 = findViewById(R.id.view_7);
        View view_8 = findViewById(R.id.view_8);
        
        back_button.setOnClickListener(this);
        search_Linear.setOnClickListener(this);
        tv_company_lei.setOnClickListener(this);
        tv_contact_lei.setOnClickListener(this);
        selectComformBtn.setOnClickListener(this);
        selectComformBtn1.setOnClickListener(this);
        
        Log.i("ininvite",""+isInvite);
        if(DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            view_7.setBackgroundResource(R.color.commen_divider_gray_color);
            view_8.setBackgroundResource(R.color.commen_divider_gray_color);
            bottom_bg.setBackgroundResource(R.color.white);
            bottom_bg2.setBackgroundResource(R.color.white);
            initia_bg.setBackgroundResource(R.color.white);
            tv_company.setTextColor(getResources().getColor(R.color.black));
            tv_department_lin.setBackgroundResource(R.color.black);
            tv_contact.setTextColor(getResources().getColor(R.color.black_));
            tv_contact_lin.setBackgroundResource(R.color.black);
            fan_iocn.setImageResource(R.drawable.arrow_left);
            et_filter.setBackgroundResource(R.drawable.huiyuanj);
            selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new);
            selectComformBtn.setBackgroundResource(R.drawable.group_mem_select_new);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            bottom_bg.setBackgroundResource(R.color.bg_blue);
            bottom_bg2.setBackgroundResource(R.color.bg_blue);
            initia_bg.setBackgroundResource(R.drawable.bg_blue);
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

    /**
     * Registers the row click handlers for both lists and the search watcher; on the tree tab the
     * tree adapter handles ticking itself.
     */
    public void addListener(){
        //内列表点击事件
        departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                treePoint=adapter.onItemClick(position);
            }
        });
        //人员列表点击
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Create mode: toggle the row's tick and keep mGroupMembers in step with it, then
                // cap the group size.
                if(!isInvite) {
                    if (members.get(position).isGrp_img()) {
                        if (mGroupMembers.contains(members.get(position).getGrp_uNumber())) {
                            mGroupMembers.remove(members.get(position).getGrp_uNumber());
                        }
                        members.get(position).setGrp_img(false);
                    } else {
                        members.get(position).setGrp_img(true);
                        mGroupMembers.add(members.get(position).getGrp_uNumber());
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mGroupMembers.size() > 0) {
                        seearch_Rela1.setVisibility(View.VISIBLE);
                        selectedcount1.setText(SipUAApp.mContext.getResources().getString(R.string.choosed) + mGroupMembers.size() + SipUAApp.mContext.getResources().getString(R.string.person));

                        // The cap is 40 minus the people already present. With 5 already selected,
                        // count is 35, so a 36th tick disables the button and shows the limit
                        // toast. With none selected, a 40th tick (size > 39) does the same.
                        if (mSelectedList.size() > 0) {
                            int count = 40 - mSelectedList.size();
                            if(mGroupMembers.size() > count) {
                                selectComformBtn1.setEnabled(false);
                                if(DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                                    selectComformBtn1.setBackgroundResource(R.drawable.buttonyj);
                                } else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                                    selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
                                }
                                Toast toast = new Toast(CreateTemporaryActivity.this);
                                View v = LayoutInflater.from(CreateTemporaryActivity.this).inflate(R.layout.blacktoast, null);
                                TextView msg = (TextView) v.findViewById(R.id.tv_toast);
                                msg.setText(R.string.numberToast);
                                toast.setView(v);
                                // A duration of 0 is Toast.LENGTH_SHORT.
                                toast.setDuration(0);
                                toast.setGravity(Gravity.CENTER, -2, -2);
                                toast.show();
                            } else {
                                selectComformBtn1.setEnabled(true);
                                if(DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                                    selectComformBtn1.setBackgroundResource(R.drawable.buttonyjtwo);
                                } else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                                    selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
                                }
                            }
                        } else {
                            if(mGroupMembers.size() > 39) {
                                selectComformBtn1.setEnabled(false);
                                if(DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                                    selectComformBtn1.setBackgroundResource(R.drawable.buttonyj);
                                } else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                                    selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
                                }
                                Toast toast = new Toast(CreateTemporaryActivity.this);
                                View v = LayoutInflater.from(CreateTemporaryActivity.this).inflate(R.layout.blacktoast, null);
                                TextView msg = (TextView) v.findViewById(R.id.tv_toast);
                                msg.setText(R.string.numberToast);
                                toast.setView(v);
                                toast.setDuration(0);
                                toast.setGravity(Gravity.CENTER, -2, -2);
                                toast.show();
                            } else {
                                selectComformBtn1.setEnabled(true);
                                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                                    selectComformBtn1.setBackgroundResource(R.drawable.buttonyjtwo);
                                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                                    selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
                                }
                            }
                        }
                    } else {
                        seearch_Rela1.setVisibility(View.GONE);
                    }
                } else {
                    // Invite mode: a number already in the call (mSelectedList) or already picked
                    // (mInviteList) cannot be ticked again; the row stays unticked and a toast
                    // says the member is already in the call.
                    if(members.get(position).isGrp_img()) {
                        members.get(position).setGrp_img(false);
                        mInviteList.remove(members.get(position).getGrp_uNumber());
                    } else {
                        if(!(mSelectedList.contains(members.get(position).getGrp_uNumber()) || mInviteList.contains(members.get(position).getGrp_uNumber()))) {
                            mInviteList.add(members.get(position).getGrp_uNumber());
                            members.get(position).setGrp_img(true);
                        } else {
                            members.get(position).setGrp_img(false);
                            Toast.makeText(CreateTemporaryActivity.this,"该成员已在临时对讲内",Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        }
                    if (mInviteList.size() > 0) {
                        seearch_Rela1.setVisibility(View.VISIBLE);
                        selectedcount1.setText(SipUAApp.mContext.getResources().getString(R.string.choosed) + mInviteList.size() + SipUAApp.mContext.getResources().getString(R.string.person));
                    } else {
                        seearch_Rela1.setVisibility(View.GONE);
                    }
                    // The invite cap is 39 minus those already present; with 5 present, count is
                    // 34, so a 35th invite disables the button. When mSelectedList is empty no cap
                    // is checked here.
                    if (mSelectedList.size() > 0) {
                        int count = 39 - mSelectedList.size();
                        if(mInviteList.size() > count) {
                            selectComformBtn1.setEnabled(false);
                            if(DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                                selectComformBtn1.setBackgroundResource(R.drawable.buttonyj);
                            } else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                                selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
                            }
                            Toast toast = new Toast(CreateTemporaryActivity.this);
                            View v = LayoutInflater.from(CreateTemporaryActivity.this).inflate(R.layout.blacktoast, null);
                            TextView msg = (TextView) v.findViewById(R.id.tv_toast);
                            msg.setText(R.string.numberToast);
                            toast.setView(v);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, -2, -2);
                            toast.show();
                        } else {
                            selectComformBtn1.setEnabled(true);
                            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                                selectComformBtn1.setBackgroundResource(R.drawable.buttonyjtwo);
                            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                                selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
                            }
                        }
                    }
                }
            }
        });
        //搜索框添加事件
        et_filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //setflag为0的时候是内列表,为1的时侯是在本地列表
                if(setflag==0) {
                    searchAdapter(s);
                }else{
                    searchSAdapter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //auto(内)搜索条件改变
    private void searchAdapter(CharSequence s){
        if(adapter!=null){
            adapter.setKeyword(s.toString());
        }

    }
    //本地列表搜索条件改变
    private void searchSAdapter(CharSequence s) {
        if(mAdapter != null) {
            // An empty box reloads every member. Otherwise the search runs over every member, so
            // each keystroke matches against the full list. Ticks are restored from the selection.
            if(TextUtils.isEmpty(s.toString())) {
                members = DataBaseService.getInstance().getAllMembers();
                restoreTicks();
                mAdapter.refreshNameList(members,"");
            } else {
                Log.e("CreateTemporary", "s" + s.toString());
                members = DataBaseService.getInstance().searchKeyword(s.toString(), DataBaseService.getInstance().getAllMembers());
                restoreTicks();
                mAdapter.refreshNameList(members,s.toString());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    //内list数据初始化
    private void initData() {
        List<AutoGroup> autoGroupList = new ArrayList<>();
        List<Team> teams = DataBaseService.getInstance().getAllTeamss();
        for (int i = 0; i < teams.size(); i++) {
            AutoGroup group = new AutoGroup();
            group.groupId = teams.get(i).getId();
            group.groupName = teams.get(i).getName();
            group.autoModels = DataBaseService.getInstance().getMembersByid(teams.get(i).getId());
            group.groupSize = String.valueOf(group.autoModels.size());
            autoGroupList.add(group);
        }
        setData(autoGroupList);

        members = DataBaseService.getInstance().getAllMembers();
        mAdapter = new MemberAdapter(this, members);
        contactList.setAdapter(mAdapter);

    }

    //整理list数据
    private void setData(List<AutoGroup> list) {
        pointList.clear();
        int id = 1000;
        int baseId = 0;
        for (int i = 1; i < list.size(); i++) {
            // 父结点：添加基本信息
            id = id + 1;
            pointList.add(new TreePoint(""
                    + id,
                    list.get(i).groupName,
                    "" + 0,
                    "0",
                    i,
                    list.get(i),
                    null, list.get(i).groupId));
            // 子结点：添加基本信息
            for (int j = 0; j < list.get(i).autoModels.size(); j++) {
                // baseId is captured before id is bumped, so it still holds this team row's ID
                // when the first child is added.
                if (j == 0) {
                    baseId = id;
                }
                id = id + 1;
                pointList.add(new TreePoint(""
                        + id,
                        list.get(i).autoModels.get(j).getmName(),
                        "" + baseId,
                        "1",
                        j,
                        null,
                        list.get(i).autoModels.get(j),list.get(i).autoModels.get(j).getNumber()));
            }

        }
        updateData();

    }

    //更新数据
    private void updateData() {
        for (TreePoint point : pointList) {
            pointMap.put(point.getID(), point);
        }

        adapter = new TreeAdapter(this, pointList, pointMap, departmentList, seearch_Rela, selectedcount, selectComformBtn,"onecreate");
        departmentList.setAdapter(adapter);
    }

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                updateData();//刷新Lisview
            }

        }

    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_company_lei) {
            setBottomLayout(0);
        }
        if (v.getId() == R.id.tv_contact_lei) {
            setBottomLayout(1);
        }
        if (v.getId() == R.id.back_button) {
            finish();
        }
        if (v.getId() == R.id.selectComformBtn) {
            // Create from the tree tab: asks for a group name; an empty name starts nothing.
            if (!isInvite) {
                mDialog.setGone().setTitle(getResources().getString(R.string.Initiate_intercom)).setNegativeButton(getResources().getString(R.string.Noa), null).setPositiveButton(getResources().getString(R.string.Yesa), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mDialog.getMsg().getText().toString())) {
                            GROUPNAME = mDialog.getMsg().getText().toString();
                            ArrayList<String> member = fachList();
                            // The user's own name is added if missing, so the caller is part of
                            // the temporary group.
                            if(!member.contains(Settings.getUserName())) {
                                member.add(Settings.getUserName());
                            }
                            TempGroupCallUtil.makeTempGroupCall(CreateTemporaryActivity.this, GROUPNAME, member, true);
                        }
                    }
                }).show();
            } else {
                // Invite from the tree tab: numbers are joined with commas for JoinTmpGrpCall on
                // the current group, e.g. ["101","102"] becomes "101,102", and the same list goes
                // back to the caller as "inviteMembers".
                ArrayList<String> member = fachList2();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < member.size(); i++) {
                    sb.append(member.get(i));
                    if(i != member.size() - 1) {
                        sb.append(",");
                    }
                }
                Receiver.GetCurUA().JoinTmpGrpCall(Receiver.GetCurUA().GetCurGrp(), sb.toString());
                Intent intent = new Intent().putStringArrayListExtra("inviteMembers", member);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        if (v.getId() == R.id.selectComformBtn1) {
            if (!isInvite) {
                mDialog.setGone().setTitle(getResources().getString(R.string.Initiate_intercom)).setNegativeButton(getResources().getString(R.string.Noa), null).setPositiveButton(getResources().getString(R.string.Yesa), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mDialog.getMsg().getText().toString())) {
                            GROUPNAME = mDialog.getMsg().getText().toString();
                            // member is the same list object as mGroupMembers, so the user's name
                            // added below also stays in mGroupMembers.
                            ArrayList<String> member = mGroupMembers;
                            if(!member.contains(Settings.getUserName())) {
                                member.add(Settings.getUserName());
                            }
                            TempGroupCallUtil.makeTempGroupCall(CreateTemporaryActivity.this, GROUPNAME, member, true);
                        }
                    }
                }).show();
            } else {
                // Invite from the member tab: mInviteList is joined with commas and sent the same
                // way as for the tree tab.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mInviteList.size(); i++) {
                    sb.append(mInviteList.get(i));
                    if(i != mInviteList.size() - 1) {
                        sb.append(",");
                    }
                }
                Receiver.GetCurUA().JoinTmpGrpCall(Receiver.GetCurUA().GetCurGrp(), sb.toString());
                Intent intent = new Intent().putStringArrayListExtra("inviteMembers", mInviteList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
    /**
     * Collects the number of every entry in TreeUtils.treePoint in order, keeping duplicates.
     */
    private ArrayList<String> fachList(){
        ArrayList<String> list=new ArrayList<>();
        for(int i=0;i<TreeUtils.treePoint.size();i++){
            list.add(TreeUtils.treePoint.get(i).getNUM());
        }
        return list;
    }
    /**
     * Like fachList, but skips numbers already in the call and numbers already collected, so each
     * new invitee appears once.
     */
    private ArrayList<String> fachList2(){
        ArrayList<String> list=new ArrayList<>();
        for(int i=0;i<TreeUtils.treePoint.size();i++){
            if(!mSelectedList.contains(TreeUtils.treePoint.get(i).getNUM()) && !list.contains(TreeUtils.treePoint.get(i).getNUM())) {
                list.add(TreeUtils.treePoint.get(i).getNUM());
            }
        }
        return list;
    }
    /**
     * Sets each member row's tick from the two selection lists, so the ticks survive reloading or
     * filtering the member list.
     */
    private void restoreTicks(){
        if(members!=null) {
            for (int i = 0; i < members.size(); i++) {
                String num = members.get(i).getGrp_uNumber();
                members.get(i).setGrp_img(mGroupMembers.contains(num) || mInviteList.contains(num));
            }
        }
    }
    /**
     * Unticks every member row without touching the selection lists.
     */
    private void setFalse(){
        if(members!=null) {
            for (int i = 0; i < members.size(); i++) {
                members.get(i).setGrp_img(false);
            }
        }
    }

    /**
     * Shows one tab and clears the other tab's picks. setflag is set before the search text is
     * cleared, so the search watcher runs for the tab now being shown.
     */
    private void setBottomLayout(int index){
        switch(index){
            case 0:
                setflag=0;
                et_filter.setText("");
                if(mAdapter!=null){
                    // Clears every member's tick flag, TreeUtils.MembertreePoint and the
                    // contact-tab selection lists.
                    setFalse();
                    TreeUtils.MembertreePoint.clear();
                    mGroupMembers.clear();
                    mInviteList.clear();
                }
                seearch_Rela1.setVisibility(View.GONE);
                if(DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    tv_company.setTextColor(getResources().getColor(R.color.black));
                    tv_contact.setTextColor(getResources().getColor(R.color.black_));
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    tv_company.setTextColor(getResources().getColor(R.color.blue));
                    tv_contact.setTextColor(getResources().getColor(R.color.white));
                }
                tv_department_lin.setVisibility(View.VISIBLE);
                tv_contact_lin.setVisibility(View.INVISIBLE);
                contactList.setVisibility(View.GONE);
                departmentList.setVisibility(View.VISIBLE);
                if(adapter!=null){
                    // Reloads the tree adapter with the full row set.
                    adapter.setDate(pointList,pointMap);
                }
                break;
            case 1:
                setflag=1;
                et_filter.setText("");
                if(adapter!=null){
                    // Leaving the tree tab resets the tree adapter's points and empties
                    // TreeUtils.treePoint, so fachList and fachList2 then see no tree picks.
                    adapter.setPointList();
                    TreeUtils.treePoint.clear();
                }
                seearch_Rela.setVisibility(View.GONE);
                contactList.setVisibility(View.VISIBLE);
                departmentList.setVisibility(View.GONE);
                if(DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    tv_contact.setTextColor(getResources().getColor(R.color.black));
                    tv_company.setTextColor(getResources().getColor(R.color.black_));
                }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    tv_contact.setTextColor(getResources().getColor(R.color.blue));
                    tv_company.setTextColor(getResources().getColor(R.color.white));
                }
                tv_contact_lin.setVisibility(View.VISIBLE);
                tv_department_lin.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    //人员列表适配器
    class ViewHolder {
        TextView tv1;
        TextView icon;
        ImageView select_click;
        RelativeLayout fu_re;
        View view_4;
    }

    /**
     * Lists member rows with an initial badge, a tick icon from isGrp_img(), and the name with the
     * search keyword highlighted.
     */
    public  class MemberAdapter extends BaseAdapter {
        private List<GroupInfoItem> pttGrps;
        private LayoutInflater layoutInflater;
        private Context context_;
        private String search_word;
        private String groupName;

        public MemberAdapter(Context context, List<GroupInfoItem> pttGrps) {
            context_ = context;
            layoutInflater = LayoutInflater.from(context_);
            search_word = "";
            this.pttGrps = pttGrps;
        }

        /**
         * Swaps in a new row list and keyword; the caller must call notifyDataSetChanged()
         * afterwards.
         */
        public void refreshNameList( List<GroupInfoItem> pttGrps, String s){
            this.pttGrps = pttGrps;
            search_word = s;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {// 判断listViewItem是否已经加载
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.adapter_member, null);
                holder.view_4 = convertView.findViewById(R.id.view_4);
                holder.fu_re = (RelativeLayout) convertView.findViewById(R.id.fu_re);
                holder.tv1 = (TextView) convertView.findViewById(R.id.user_text);
                holder.select_click = (ImageView) convertView.findViewById(R.id.ib_select);
                holder.icon = (TextView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);// 设置视图
            } else {
                holder = (ViewHolder) convertView.getTag();// 获取Holder

            }
            // The badge shows the first character of the name.
            holder.icon.setText(pttGrps.get(position).getGrp_uName().substring(0, 1));
            if(DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                if(pttGrps.get(position).isGrp_img()){
                    holder.select_click.setImageResource(R.drawable.select_down);
                }else{
                    holder.select_click.setImageResource(R.drawable.select_up);
                }
            } else if(DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                if(pttGrps.get(position).isGrp_img()){
                    holder.select_click.setImageResource(R.drawable.select_down_s_s);
                }else{
                    holder.select_click.setImageResource(R.drawable.select_up_s);
                }
            }
            if(DeviceInfo.CONFIG_SKIN_TYPE == 0) {

                holder.tv1.setTextColor(context_.getResources().getColor(R.color.black));
                holder.fu_re.setBackgroundResource(R.color.white);
                holder.view_4.setBackgroundResource(R.color.light_view_line);

            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
                holder.tv1.setTextColor(context_.getResources().getColor(R.color.white));
                holder.view_4.setBackgroundResource(R.color.dark_view_line);
            }

            String name = pttGrps.get(position).getGrp_uName();
            String pinyin = pttGrps.get(position).getGrp_pInyin();

            // With an empty keyword every name matches, and getHighLightText then returns the name
            // with an empty highlight.
            if (name != null && name.toLowerCase().contains(
                    search_word.toLowerCase())) {
                holder.tv1.setText(getHighLightText(name, search_word));
            } else {
                holder.tv1.setText(name);
            }
            // The pinyin check runs after the name check and resets the text to plain, so the
            // highlight stays only when both name and pinyin contain the keyword.
            if (pinyin == null || !pinyin.toLowerCase().contains(
                        search_word.toLowerCase())) {
                holder.tv1.setText(name);
            }

            return convertView;
        }

        /**
         * Wraps the first case-insensitive match of keyword in red underlined HTML and renders it
         * with Html.fromHtml. For "Zhang" and "an", start is 2 and end is 4, giving "Zh" +
         * highlighted "an" + "g". The caller checks that the keyword occurs, since a missing
         * keyword would give start -1.
         */
        private CharSequence getHighLightText(String content, String keyword) {
            int start = content.toLowerCase().indexOf(keyword.toLowerCase());
            int end = start + keyword.length();
            String firstPart = content.substring(0, start);
            String highLightText = content.substring(start, end);
            String trailingText = content.substring(end, content.length());
            String highLightedContent = firstPart + "<u><font color=#FF0000>" + highLightText + "</font></u>" + trailingText;
            return Html.fromHtml(highLightedContent);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
