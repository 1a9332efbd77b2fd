/*
 * Lets the user pick contacts, from a team tree or from a flat contact list, and sends a
 * custom-group create or add-member request through the current UserAgent. onCreate loads teams
 * and members from DataBaseService, builds both adapters and registers a receiver for the outcome
 * broadcasts. It then reads the intent's "type" extra into type_flag. Picks are held in the static
 * lists TreeUtils.treePoint (tree tab) and TreeUtils.MembertreePoint (contact tab), and switching
 * tabs clears the other tab's list. A confirm button turns the picks into a semicolon-separated
 * number string for SendCustomGroupMessage. CustomGroupStateReceiver relays the result to
 * editorHandler, which dismisses the progress dialog and shows an error, opens the new group's
 * member list or returns RESULT_OK.
 */
package com.ralrebex.customgroup;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ralrebex.log.MyLog;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.message.Content.AutoGroup;
import com.ralrebex.sipua.message.TreeAdapter;
import com.ralrebex.sipua.message.TreePoint;
import com.ralrebex.sipua.message.TreeUtils;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener: onClick dispatches on view id for the two tab headers,
 * the back button and the two confirm buttons.
 */
public class InitiatetemPoraryActivity extends BaseActivity implements View.OnClickListener {
    private ListView departmentList;
    private ListView contactList;
    private LinearLayout tv_contact_lei;
    private TextView tv_department_lin;
    private TextView tv_contact_lin;
    private LinearLayout tv_company_lei;
    private TextView tv_company;
    private TextView tv_contact;
    private UserAgent userAgent;
    private ImageView Xiangqbtn;
    private LinearLayout back_button;

    private View mRootView;
    private LinearLayout search_Linear;
    private EditText et_filter;
    private MemberAdapter mAdapter;
    private int searchType = -1;
    private RelativeLayout seearch_Rela;

    private RelativeLayout seearch_Rela1;
    private TextView selectedcount;
    private TextView selectedcount1;
    private TextView selectComformBtn;
    private TextView selectComformBtn1;
    private EditText searchInput;
    private TextView cancelTxt;
    private boolean boo;

    private Context mContext;
    private EditAlertDialog mDialog;
    /**
     * How many more contacts may be picked, computed as 40 minus peoplesize in the contact-list
     * click handler each time a contact is toggled.
     */
    private int people;
    /**
     * Set only in add mode, from the "peoplesize" extra. It is parsed with Integer.valueOf, so it
     * must hold a plain integer whenever it is non-empty.
     */
    private String peoplesize;

    private String currentUserNum;
    private String currentUserName;
    private String currentContact;
    public static final String CHOOSE_CONTACT_FOR_CREATE = "CHOOSE_CONTACT_FOR_CREATE";
    public static final String CHOOSE_CONTACT_FOR_TRANSFER = "CHOOSE_CONTACT_FOR_TRANSFER";
    /**
     * Keyed by group number: the create-success branch looks up the new group by the number
     * carried in the broadcast. onCreate and a successful create replace the map with the
     * UserAgent's current one.
     */
    private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<>();
    private CustomGroupStateReceiver customGroupStateReceiver;
    private IntentFilter intentFilter;

    /**
     * Flat node list for the tree tab. setData fills it and updateData sorts and filters it, and
     * the same list object is handed to TreeAdapter and later to adapter.setDate.
     */
    private List<TreePoint> pointList = new ArrayList<>();
    /**
     * Maps node ID to node so TreeUtils.getLevel and getTreePoint can walk up to parents while
     * sorting. updateData only adds entries and setData does not clear it, so nodes from an
     * earlier build stay in the map.
     */
    private HashMap<String, TreePoint> pointMap = new HashMap<>();
    private ArrayList<String> qunzname = new ArrayList<>();
    private TreeAdapter adapter;
    private TreePoint treePoint;
    /**
     * 0 = create, 1 = add, 2 = delete. It stays 0 when the intent has no "type" extra, so the
     * screen then behaves as create.
     */
    private int type_flag;
    /**
     * Message.what codes shared by CustomGroupStateReceiver and the two handlers. GET_DATA is 0,
     * which is also what an unset Message.what holds.
     */
    private static final int CREATE = 1;
    private static final int ADD = 2;
    private static final int DELETE = 3;
    private static final int GET_DATA = 0;
    private static final int TIME_OUT = 4;
    /**
     * Name typed when confirming from the contact tab. GROUPNAME1 below holds the name typed from
     * the tree tab, and the create-success branch chooses between them by which selection list is
     * non-empty.
     */
    private String GROUPNAME = "";
    private ArrayList<String> mSelectedList = new ArrayList<>();
    private String GROUPNAME1 = "";

    private ArrayList<String> name = new ArrayList<>();

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views. Every case first dismisses the progress dialog opened by
     * handleEditGroupMembers.
     */
    @SuppressLint("HandlerLeak")
    private Handler editorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE:
                    Tools.prDaiLogdismiss();
                    // arg1 is 1 for success and 0 for failure, as set by CustomGroupStateReceiver.
                    // On failure arg2 carries the reason code, which defaults to 488 when the
                    // broadcast has none.
                    if (msg.arg1 == 0) {
                        int reasonCode = msg.arg2;
                        // These two codes get a generic create-failure toast. Any other code is
                        // passed to CustomGroupUtil, which shows its own message for it.
                        if (reasonCode == 488 || reasonCode == 480) {
                            Toast.makeText(InitiatetemPoraryActivity.this.mContext, R.string.create_failure, Toast.LENGTH_SHORT).show();
                        } else {
                            CustomGroupUtil.getInstance().showFailureReason(InitiatetemPoraryActivity.this.mContext, reasonCode);
                        }

                    } else if (msg.arg1 == 1) {
                        if (userAgent != null) {
                            userAgent.addCustomGroupLength();
                        }
                        // Re-read the groups so the group just created can be found under the
                        // number sent in the success broadcast.
                        customGroups = userAgent.getAllCustomGroups();
                        // Null when the success broadcast carried no "newGrpMember" extra or an
                        // empty one, because the receiver then leaves msg.obj unset.
                        String newGrpMember = (String) msg.obj;

                        Intent intent = new Intent(InitiatetemPoraryActivity.this.mContext, GroupMemberListAcitivity.class);
                        intent.putExtra("CreateIntercomgroup", "CreateIntercomgroup");
                        Bundle bundle = new Bundle();
                        bundle.putString("grp_type", "custom");
                        bundle.putString("grp_num", newGrpMember);
                        PttCustomGrp customList = customGroups.get(newGrpMember);
                        // Replaces the group's member list with the creator followed by the
                        // contacts picked on this screen. The same object is then put into the
                        // bundle.
                        PttCustomGrp customList1 = getEditedCustomGroupInfo(customList);

                        Log.i("customList123", "---" + customList1.toString());

                        bundle.putSerializable("custom_member_info", customList1);
                        // Only one selection list can be non-empty, because switching tabs clears
                        // the other. An empty MembertreePoint therefore means the group was made
                        // from the tree tab. Example: 3 contacts picked on the contact tab give
                        // grp_name GROUPNAME and grp_count "3"; the creator is not counted.
                        if (TreeUtils.MembertreePoint.size() == 0) {
                            bundle.putString("grp_name", GROUPNAME1);
                            bundle.putString("grp_count", String.valueOf(TreeUtils.treePoint.size()));
                        } else {
                            bundle.putString("grp_name", GROUPNAME);
                            bundle.putString("grp_count", String.valueOf(TreeUtils.MembertreePoint.size()));
                        }
                        intent.putExtras(bundle);
                        InitiatetemPoraryActivity.this.startActivity(intent);
                        // The picker is closed so that going back from the member list does not
                        // return to it.
                        InitiatetemPoraryActivity.this.finish();
                    }
                    break;
                case ADD:
                    Tools.prDaiLogdismiss();
                    if (msg.arg1 == 0) {
                        int reasonCode = msg.arg2;
                        if (reasonCode == 488 || reasonCode == 480) {
                            Toast.makeText(InitiatetemPoraryActivity.this.mContext, R.string.add_failure, Toast.LENGTH_SHORT).show();
                        } else {
                            CustomGroupUtil.getInstance().showFailureReason(InitiatetemPoraryActivity.this.mContext, reasonCode);
                        }
                    } else if (msg.arg1 == 1) {
                        Toast.makeText(InitiatetemPoraryActivity.this.mContext, R.string.add_success, Toast.LENGTH_SHORT).show();
                        // Add mode returns to its caller with RESULT_OK and an empty Intent
                        // instead of opening a new screen.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case DELETE:
                    // Delete results only close the progress dialog; success and failure are
                    // treated the same.
                    Tools.prDaiLogdismiss();
                    break;
                case TIME_OUT:
                    Tools.prDaiLogdismiss();
                    CustomGroupUtil.getInstance().showToast(InitiatetemPoraryActivity.this.mContext, R.string.time_out);
                    break;
            }
        }
    };

    private PttCustomGrp pttCustomGrp = new PttCustomGrp();
    private List<Map<String, String>> customGrpData;

    /**
     * On GET_DATA it rebuilds the tree tab through updateData; every other message is ignored.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_DATA) {
                updateData();
            }
        }
    };

    // Re-reads the group until its member states are filled in
    private PttCustomGrp updateCustomList() {
        // Looks the group up again by number in the UserAgent's current map and stores it in the
        // field currentCustomList.
        currentCustomList = userAgent.getAllCustomGroups().get(pttCustomGrp.getGroupNum());
        if (currentCustomList != null && currentCustomList.getMember_list().size() > 0) {
            CustomGroupMemberInfo customGroupMemberInfo = currentCustomList.getMember_list().get(0);
            // The recursive call's return value is dropped. The method still returns the latest
            // lookup because each call overwrites currentCustomList, and that field is what the
            // outer call returns.
            if (customGroupMemberInfo.getMemberStatus() == null) {
                updateCustomList();
            }
        }
        return currentCustomList;
    }

    private PttCustomGrp currentCustomList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, or the platform rejects the
        // request.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_initiatetem_porary_two);
        userAgent = Receiver.GetCurUA();
        // getAllCustomGroups is called on the UserAgent without a null check here.
        customGroups = userAgent.getAllCustomGroups();
        PublicWay.activity1.add(this);
        YCAppBar.translucentStatusBar(this, true);

        // The skin is read before init() runs, because init() and the list rows pick their colours
        // from CONFIG_SKIN_TYPE. It is 0 when "skinId" was never stored.
        DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        // Dark status-bar icons are set only for skin 0, which uses white backgrounds.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        }
        userAgent = Receiver.GetCurUA();
        mContext = InitiatetemPoraryActivity.this;
        // The current user's number is sent as the creator in create requests and is put first in
        // the member number string.
        currentUserNum = CustomGroupUtil.getInstance().getCurrentUserNum(this.mContext);
        mDialog = new EditAlertDialog(InitiatetemPoraryActivity.this).builder();
        currentUserName = CustomGroupUtil.getInstance().getCurrentUserDisplayName(this.mContext);
        // The receiver listens for create, add and delete success and failure plus the time-out,
        // and onDestroy unregisters it.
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
        // Both selection lists are static and outlive this activity, so they are cleared for each
        // visit to start with nothing picked.
        TreeUtils.treePoint.clear();
        TreeUtils.MembertreePoint.clear();

        // init() must run first: initData() attaches adapters to list views that init() looks up.
        init();
        initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String type = bundle.getString("type");
            if (type != null) {
                if (type.equals("create")) {
                    type_flag = 0;
                } else if (type.equals("add")) {
                    type_flag = 1;
                    peoplesize = getIntent().getStringExtra("peoplesize");
                    // The tree adapter only exists after initData(), so this call has to come
                    // after it.
                    adapter.setSize("null", peoplesize);

                    // In add and delete modes the existing group arrives as a Serializable. Its
                    // member list is used later to leave out numbers that are already members.
                    pttCustomGrp = (PttCustomGrp) getIntent().getSerializableExtra("current_grp");
                } else if (type.equals("delete")) {
                    type_flag = 2;
                    pttCustomGrp = (PttCustomGrp) getIntent().getSerializableExtra("current_grp");
                }
            }
        }
        // Listeners are attached only after initData has created both adapters, because the
        // handlers call into them.
        addListener();
        // Runs onClick, so setBottomLayout(0) opens the tree tab and clears any contact-tab
        // selection.
        tv_company_lei.performClick();
    }

    /**
     * Changes the group passed in and returns that same object. The first entry pairs the group's
     * creator name with the current user's number, then the picks from whichever list is non-empty
     * follow. If both lists are empty, setMember_list is never called and the group keeps its old
     * members. Example: two tree points picked give a list of three, creator first.
     */
    public PttCustomGrp getEditedCustomGroupInfo(PttCustomGrp mPttCustomGrp) {

        List<CustomGroupMemberInfo> customGroupList = new ArrayList<>();
        CustomGroupMemberInfo creatorItem = new CustomGroupMemberInfo();
        creatorItem.setMemberName(mPttCustomGrp.getGroupCreatorName());
        creatorItem.setMemberNum(currentUserNum);
        customGroupList.add(creatorItem);


        // The same branch test as the create-success handler: an empty contact-tab list means the
        // tree-tab points are used.
        if (TreeUtils.MembertreePoint.size() == 0) {
            for (int j = 0; j < TreeUtils.treePoint.size(); j++) {
                TreePoint custom_mem = TreeUtils.treePoint.get(j);

                CustomGroupMemberInfo item = new CustomGroupMemberInfo();
                item.setMemberName(custom_mem.getNNAME());
                item.setMemberNum(custom_mem.getNUM());
                customGroupList.add(item);
                mPttCustomGrp.setMember_list(customGroupList);
                MyLog.e("gengjibin11", "mPttCustomGrp 222222=== )" + mPttCustomGrp);
            }

        } else {
            for (int j = 0; j < TreeUtils.MembertreePoint.size(); j++) {
                GroupInfoItem custom_mem = TreeUtils.MembertreePoint.get(j);
                CustomGroupMemberInfo item = new CustomGroupMemberInfo();
                item.setMemberName(custom_mem.getGrp_uName());
                item.setMemberNum(custom_mem.getGrp_uNumber());
                customGroupList.add(item);
                mPttCustomGrp.setMember_list(customGroupList);
                MyLog.e("gengjibin11", "mPttCustomGrp22222222e33333 === )" + mPttCustomGrp);
            }
        }

        return mPttCustomGrp;
    }

    /**
     * Looks up the views, attaches this activity as the click listener, then colours the layout
     * for the current skin.
     */
    private void init() {
        tv_company = findViewById(R.id.tv_company);
        tv_contact = findViewById(R.id.tv_contact);
        tv_company_lei = findViewById(R.id.tv_company_lei);
        tv_contact_lei = findViewById(R.id.tv_contact_lei);
        tv_department_lin = findViewById(R.id.tv_department_lin);
        tv_contact_lin = findViewById(R.id.tv_contact_lin);
        back_button = findViewById(R.id.back_button);

        et_filter = findViewById(R.id.et_filter);
        search_Linear = findViewById(R.id.search_Linear);
        departmentList = findViewById(R.id.search_departmentList);
        contactList = findViewById(R.id.search_contactList);

        seearch_Rela = findViewById(R.id.selectedGroupMemList);
        selectedcount = findViewById(R.id.selectedcount);
        selectComformBtn = findViewById(R.id.selectComformBtn);

        seearch_Rela1 = findViewById(R.id.selectedGroupMemList1);
        selectedcount1 = findViewById(R.id.selectedcount1);
        selectComformBtn1 = findViewById(R.id.selectComformBtn1);

        ImageView left = findViewById(R.id.fan_iocn);
        Xiangqbtn = findViewById(R.id.btn_jiazai_two);
        LinearLayout background = findViewById(R.id.initia_bg);
        LinearLayout linearLayout1 = findViewById(R.id.bottom_bg);
        LinearLayout linearLayout2 = findViewById(R.id.bottom_bg2);
        View view_7 = findViewById(R.id.view_7);
        View view_8 = findViewById(R.id.view_8);

        back_button.setOnClickListener(this);
        search_Linear.setOnClickListener(this);
        tv_company_lei.setOnClickListener(this);
        tv_contact_lei.setOnClickListener(this);
        selectComformBtn.setOnClickListener(this);
        selectComformBtn1.setOnClickListener(this);


        // Only skins 0 and 1 are styled. Any other value leaves the layout's default colours.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            view_7.setBackgroundResource(R.color.commen_divider_gray_color);
            view_8.setBackgroundResource(R.color.commen_divider_gray_color);
            linearLayout1.setBackgroundResource(R.color.white);
            linearLayout2.setBackgroundResource(R.color.white);
            background.setBackgroundResource(R.color.white);
            tv_company.setTextColor(getResources().getColor(R.color.black));
            tv_department_lin.setBackgroundResource(R.color.black);
            tv_contact.setTextColor(getResources().getColor(R.color.black_));
            tv_contact_lin.setBackgroundResource(R.color.black);
            left.setImageResource(R.drawable.arrow_left);
            et_filter.setBackgroundResource(R.drawable.huiyuanj);
            selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new);
            selectComformBtn.setBackgroundResource(R.drawable.group_mem_select_new);

        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            linearLayout1.setBackgroundResource(R.color.bg_blue);
            linearLayout2.setBackgroundResource(R.color.bg_blue);
            background.setBackgroundResource(R.drawable.bg_blue);
            selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);
            selectComformBtn.setBackgroundResource(R.drawable.group_mem_select_new_s);
            tv_company.setTextColor(getResources().getColor(R.color.blue));
            tv_department_lin.setBackgroundResource(R.color.blue);
            tv_contact.setTextColor(getResources().getColor(R.color.white));
            tv_contact_lin.setBackgroundResource(R.color.blue);
            left.setImageResource(R.drawable.fanhui);
            et_filter.setBackgroundResource(R.drawable.universal_btn);
            view_7.setBackgroundResource(R.color.dark_view_line);
            view_8.setBackgroundResource(R.color.dark_view_line);
        }

    }

    /**
     * Tree clicks go to TreeAdapter. Contact clicks toggle a pick and re-check the size limit.
     * Typing in the filter box searches whichever tab setflag says is showing.
     */
    public void addListener() {
        departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TreeAdapter handles the click itself and returns a point, which is kept in
                // treePoint.
                treePoint = adapter.onItemClick(position);
            }
        });

        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // grp_img is the row's picked flag. MembertreePoint is kept in step with it, so
                // the list holds exactly the rows marked as picked.
                if (members.get(position).isGrp_img()) {
                    if (TreeUtils.MembertreePoint.contains(members.get(position))) {
                        TreeUtils.MembertreePoint.remove(members.get(position));
                    }
                    members.get(position).setGrp_img(false);
                } else {
                    members.get(position).setGrp_img(true);
                    TreeUtils.MembertreePoint.add(members.get(position));
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                // The selection bar is shown only while at least one contact is picked. Its text
                // is the "choosed" string, the count, then the "person" string.
                if (TreeUtils.MembertreePoint.size() > 0) {
                    seearch_Rela1.setVisibility(View.VISIBLE);
                    selectedcount1.setText(SipUAApp.mContext.getResources().getString(R.string.choosed) + TreeUtils.MembertreePoint.size() + SipUAApp.mContext.getResources().getString(R.string.person));
                    if (!TextUtils.isEmpty(peoplesize)) {
                        // a group holds at most 40 members
                        people = 40 - Integer.valueOf(peoplesize);
                        if (TreeUtils.MembertreePoint.size() > people) {
                            selectComformBtn1.setEnabled(false);
                            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                                selectComformBtn1.setBackgroundResource(R.drawable.buttonyj);
                            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                                selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
                            }

                            Toast toast = new Toast(InitiatetemPoraryActivity.this);
                            LayoutInflater inflater_toast = LayoutInflater.from(InitiatetemPoraryActivity.this);
                            View toast_view = inflater_toast.inflate(R.layout.blacktoast, null);
                            TextView textView = (TextView) toast_view.findViewById(R.id.tv_toast);
                            textView.setText(R.string.numberToast);
                            toast.setView(toast_view);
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
                    } else {
                        // With no peoplesize (create mode) at most 39 contacts may be picked.
                        // getMemberStringInfo adds the current user in front, which makes 40 in
                        // all.
                        if (TreeUtils.MembertreePoint.size() > 39) {
                            selectComformBtn1.setEnabled(false);
                            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                                selectComformBtn1.setBackgroundResource(R.drawable.buttonyj);
                            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                                selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s_s);
                            }

                            Toast toast = new Toast(InitiatetemPoraryActivity.this);
                            LayoutInflater inflater_toast = LayoutInflater.from(InitiatetemPoraryActivity.this);
                            View toast_view = inflater_toast.inflate(R.layout.blacktoast, null);
                            TextView textView = (TextView) toast_view.findViewById(R.id.tv_toast);
                            textView.setText(R.string.numberToast);
                            toast.setView(toast_view);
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

                } else {
                    // With nothing picked the bar is hidden, so the confirm button cannot be
                    // reached.
                    seearch_Rela1.setVisibility(View.GONE);
                }
            }
        });

        et_filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setflag is 0 on the tree tab and 1 on the contact tab. setBottomLayout sets it
                // before clearing the text, so that clearing resets the tab being opened.
                if (setflag == 0) {
                    searchAdapter(s);
                } else {
                    searchSAdapter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Tree-tab filtering is left to TreeAdapter.setKeyword, and nothing is filtered here.
     */
    private void searchAdapter(CharSequence s) {
        if (adapter != null) {
            adapter.setKeyword(s.toString());
        }
    }

    /**
     * An empty query shows every member the screen loaded; otherwise searchKeyword is given that
     * whole list. Either way the current user's own number is dropped before the adapter is
     * refreshed.
     */
    private void searchSAdapter(CharSequence s) {
        if (mAdapter != null) {
            if (TextUtils.isEmpty(s.toString())) {
                // A copy, so removing the own number or filtering never changes allMembers.
                // members is swapped for each result because the click listener indexes members by
                // the row position the adapter shows.
                members = new ArrayList<>(allMembers);

                String userNumber = Settings.getUserName();
                for (int i = 0; i < members.size(); i++) {
                    GroupInfoItem groupInfoItem1 = members.get(i);
                    String uNumber = groupInfoItem1.getGrp_uNumber();
                    if (userNumber.equals(uNumber)) {
                        members.remove(groupInfoItem1);
                    }
                }
                mAdapter.refreshNameList(members, "");
            } else {
                Log.e("gengjibin", "s" + s.toString());
                // searchKeyword gets the full unfiltered list each time, so the result does not
                // depend on the previous keyword.
                members = DataBaseService.getInstance().searchKeyword(s.toString(), allMembers);

                String userNumber = Settings.getUserName();
                for (int i = 0; i < members.size(); i++) {
                    GroupInfoItem groupInfoItem1 = members.get(i);
                    String uNumber = groupInfoItem1.getGrp_uNumber();
                    if (userNumber.equals(uNumber)) {
                        members.remove(groupInfoItem1);
                    }
                }
                mAdapter.refreshNameList(members, s.toString());
            }
            // refreshNameList only swaps the adapter's fields, so this notify is what redraws the
            // rows.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the contact-tab number string. Example in create mode: currentUserNum "100" with
     * picks 201 and 202 gives "201;202;", then "201;202", then "100;201;202". An empty selection
     * in create mode gives "100;". In add mode numbers that are already members are left out and
     * nothing is put in front.
     */
    private String getMemberStringInfo(List<GroupInfoItem> list) {
        StringBuilder sb = new StringBuilder();
        if (type_flag == 0) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getGrp_uNumber());
                sb.append(";");
            }
        } else {

            // drop contacts that are already in the group
            for (int i = 0; i < pttCustomGrp.getMember_list().size(); i++) {
                // Removes matching entries from the list passed in, which from
                // handleEditGroupMembers is the static MembertreePoint itself. Each existing
                // member's number must be non-null for the equals call.
                for (int m = 0; m < list.size(); m++) {
                    GroupInfoItem groupInfoItem1 = list.get(m);
                    String uNumber = groupInfoItem1.getGrp_uNumber();
                    CustomGroupMemberInfo customGroupMemberInfo = pttCustomGrp.getMember_list().get(i);
                    String mNumber = customGroupMemberInfo.getMemberNum();
                    if (mNumber.equals(uNumber)) {
                        list.remove(groupInfoItem1);
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getGrp_uNumber());
                sb.append(";");
            }
        }
        // Only the trailing separator is dropped, and only if something was appended.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(";"));
        }
        String result = sb.toString().trim();
        if (type_flag == 0) {
            // Only create mode puts the current user in front. In add mode the user is already a
            // member.
            result = currentUserNum + ";" + result;
        }
        return result;
    }


    /**
     * Tree-tab counterpart of getMemberStringInfo, using each point's NUM. Example in add mode:
     * existing members 201 and 202 and picks 202 and 203 give "203".
     */
    private String getGMemberStringInfo(List<TreePoint> list) {
        StringBuilder sb = new StringBuilder();
        if (type_flag == 0) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getNUM());
                sb.append(";");
            }
        } else {
            // Works on a copy, so TreeUtils.treePoint keeps every pick, including points that are
            // already members.
            list = new ArrayList<>(list);
            for (int i = 0; i < pttCustomGrp.getMember_list().size(); i++) {
                // Walks backwards so that removing index m does not shift the entries still to be
                // checked.
                for (int m = list.size() - 1; m >= 0; m--) {
                    TreePoint customGroup = list.get(m);
                    CustomGroupMemberInfo customGroupMemberInfo = pttCustomGrp.getMember_list().get(i);
                    String mNumber = customGroupMemberInfo.getMemberNum();
                    if (mNumber.equals(customGroup.getNUM())) {
                        list.remove(m);
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getNUM());
                sb.append(";");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(";"));
        }
        String result = sb.toString().trim();
        if (type_flag == 0) {
            result = currentUserNum + ";" + result;
        }
        MyLog.e("gengjibin11", "memberNumberStr " + result);
        return result;
    }

    /**
     * Builds one AutoGroup per team with its members, turns them into tree nodes, then loads the
     * flat contact list without the user's own number.
     */
    private void initData() {
        List<AutoGroup> list = new ArrayList<AutoGroup>();
        List<Team> teams = DataBaseService.getInstance().getAllTeamss();
        for (Team team : teams) {
            AutoGroup group = new AutoGroup();
            group.groupId = team.getId();
            group.groupName = team.getName();
            group.autoModels = DataBaseService.getInstance().getMembersByid(team.getId());
            // groupSize is kept as a string of the member count.
            group.groupSize = String.valueOf(group.autoModels.size());
            list.add(group);
        }

        setData(list);


        // The contact tab's rows. The same list object is given to MemberAdapter below, and the
        // click listener reads from it.
        members = DataBaseService.getInstance().getAllMembers();

        String userNumber = Settings.getUserName();
        for (int i = 0; i < members.size(); i++) {
            GroupInfoItem groupInfoItem1 = members.get(i);
            String uNumber = groupInfoItem1.getGrp_uNumber();
            if (userNumber.equals(uNumber)) {
                Log.i("listA", userNumber + uNumber);
                members.remove(groupInfoItem1);
                Log.i("listA", groupInfoItem1.toString());
            }

        }

        // Snapshot taken after the own number is removed. searchSAdapter always starts from this
        // full list.
        allMembers = new ArrayList<>(members);
        mAdapter = new MemberAdapter(InitiatetemPoraryActivity.this, members);
        contactList.setAdapter(mAdapter);
    }

    // Builds the tree: one node per team (from index 1), followed by its members
    private void setData(List<AutoGroup> list) {
        // Team index 0 is skipped because the loop starts at j = 1. IDs count up from 1000, so the
        // first team gets "1001" with parent "0". Its two members get "1002" and "1003", each with
        // parent "1001", and the next team gets "1004".
        pointList.clear();
        int i = 1000;
        for (int j = 1; j < list.size(); j++) {
            i++;
            pointList.add(new TreePoint("" + i, list.get(j).groupName, "" + 0, "0", j, list.get(j), null, list.get(j).groupId));
            // m records the team's ID. It is set when k == 0, before i is bumped, while i still
            // equals the team node's ID.
            int m = 0;
            for (int k = 0; k < list.get(j).autoModels.size(); k++) {
                if (k == 0) {
                    m = i;
                }
                i++;
                pointList.add(new TreePoint("" + i, list.get(j).autoModels.get(k).getmName(), "" + m, "1", k, null, list.get(j).autoModels.get(k), list.get(j).autoModels.get(k).getNumber()));
            }
        }
        // Sorts, filters and attaches the adapter. Without this call the tree would show nothing.
        updateData();
    }

    private void updateData() {
        // pointMap must hold every node before sorting, because the comparator looks up parents
        // through it.
        for (TreePoint p : pointList) {
            pointMap.put(p.getID(), p);
        }
        // orders the points so that each child follows its parent
        Collections.sort(pointList, new Comparator<TreePoint>() {
            @Override
            public int compare(TreePoint treePoint, TreePoint t1) {
                // Nodes on the same level under the same parent are ordered by display order.
                // Otherwise the deeper node climbs to its parent until both sides are comparable.
                // Example: member 1002 (parent 1001) against team 1004 compares 1001 with 1004,
                // which share parent "0" and have display orders 1 and 2, so 1002 sorts before
                // 1004.
                int level1 = TreeUtils.getLevel(treePoint, pointMap);
                int level2 = TreeUtils.getLevel(t1, pointMap);
                if (level1 == level2) {
                    if (treePoint.getPARENTID().equals(t1.getPARENTID())) {
                        return treePoint.getDISPLAY_ORDER() > t1.getDISPLAY_ORDER() ? 1 : -1;
                    } else {
                        return compare(TreeUtils.getTreePoint(treePoint.getPARENTID(), pointMap),
                                TreeUtils.getTreePoint(t1.getPARENTID(), pointMap));
                    }
                } else if (level1 > level2) {
                    if (treePoint.getPARENTID().equals(t1.getID())) {
                        return 1;
                    }
                    return compare(TreeUtils.getTreePoint(treePoint.getPARENTID(), pointMap), t1);
                } else {
                    if (t1.getPARENTID().equals(treePoint.getID())) {
                        return -1;
                    } else {
                        return compare(treePoint, TreeUtils.getTreePoint(t1.getPARENTID(), pointMap));
                    }
                }
            }
        });

        // Removes any node carrying the user's own number. i-- keeps the next node, which moves
        // into this index, from being skipped.
        for (int i = 0; i < pointList.size(); i++) {
            TreePoint treePoint = pointList.get(i);
            String num = Settings.getUserName();
            if (num.equals(treePoint.getNUM())) {
                pointList.remove(treePoint);
                i--;
            }
        }

        // A new TreeAdapter is built each time. It is given the tree tab's selection-bar views,
        // count text and confirm button, so it updates them itself.
        adapter = new TreeAdapter(InitiatetemPoraryActivity.this, pointList, pointMap, departmentList, seearch_Rela, selectedcount, selectComformBtn, null);
        departmentList.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Recomputed from customGroups on every click, whichever view was clicked.
        customGrpData = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups), false);
        int id = v.getId();
        if (id == R.id.tv_company_lei) {
            setBottomLayout(0);
        }
        if (id == R.id.tv_contact_lei) {
            setBottomLayout(1);
        }
        if (id == R.id.back_button) {
            finish();
        }
        // Tree-tab confirm. Create mode asks for a group name first. Add mode sends at once with
        // an empty name. Delete mode (type_flag 2) does nothing here.
        if (id == R.id.selectComformBtn) {
            if (type_flag == 0) {
                mDialog.setGone().setTitle(getResources().getString(R.string.custom_ptt_grp))
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty name gets a toast and no request is sent.
                                if (!TextUtils.isEmpty(mDialog.getMsg().getText().toString())) {
                                    GROUPNAME1 = mDialog.getMsg().getText().toString();
                                    handleEditGroupMembers(mDialog.getMsg().getText().toString(), "group", 0);
                                } else {
                                    Toast.makeText(InitiatetemPoraryActivity.this, getResources().getString(R.string.group_not_empty), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
            } else if (type_flag == 1) {
                handleEditGroupMembers("", "group", type_flag);
            }
        }

        // Contact-tab confirm. It works like the tree-tab button but passes "solo", which makes
        // handleEditGroupMembers use MembertreePoint.
        if (id == R.id.selectComformBtn1) {
            if (type_flag == 0) {
                mDialog.setGone().setTitle(getResources().getString(R.string.custom_ptt_grp))
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(mDialog.getMsg().getText().toString())) {
                                    GROUPNAME = mDialog.getMsg().getText().toString();
                                    handleEditGroupMembers(mDialog.getMsg().getText().toString(), "solo", type_flag);
                                } else {
                                    Toast.makeText(InitiatetemPoraryActivity.this, getResources().getString(R.string.group_not_empty), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
            } else if (type_flag == 1) {
                handleEditGroupMembers("", "solo", type_flag);
            }
        }
    }

    // flag: 0 create, 1 add members, 2 delete members
    private void handleEditGroupMembers(String grpName, String type, int flag) {

        // The progress dialog is shown before sending. editorHandler dismisses it when the
        // receiver relays a result or a time-out.
        Tools.prDaiLog(mContext, getResources().getString(R.string.progress_message));
        if (userAgent != null) {
            String memberNumberStr;
            // "solo" takes the contact-tab picks and any other type takes the tree-tab picks, each
            // with its own string builder.
            if (type.equals("solo")) {
                memberNumberStr = getMemberStringInfo(TreeUtils.MembertreePoint);
            } else {
                memberNumberStr = getGMemberStringInfo(TreeUtils.treePoint);
            }


            switch (flag) {
                case 0:
                    // Example: user number 100, display name N and group name G give "100,N,,G".
                    String str = currentUserNum + "," + currentUserName + ",," + grpName;
                    str = str.trim();
                    // createId is passed in and replaced by the returned value, so each create
                    // sends the value from the previous one.
                    createId = userAgent.SendCustomGroupMessage(CustomGroupManager.TYPE_CREATE, str, memberNumberStr, null, null, createId);
                    break;
                case 1:
                    // Add and delete send the existing group described by CustomGroupManager,
                    // together with the member numbers built above.
                    String str1 = CustomGroupManager.getInstance().getGroupStringInfo(pttCustomGrp);
                    userAgent.SendCustomGroupMessage(CustomGroupManager.TYPE_ADD_MEMBER, str1, memberNumberStr, null, null, null);
                    break;
                case 2:
                    String str2 = CustomGroupManager.getInstance().getGroupStringInfo(pttCustomGrp);
                    userAgent.SendCustomGroupMessage(CustomGroupManager.TYPE_DELETE_MEMBER, str2, memberNumberStr, null, null, null);
                    break;
            }
        }
    }



    /**
     * Clears the picked flag on every row in members, which is the list the contact tab is
     * showing.
     */
    private void setFalse() {
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                members.get(i).setGrp_img(false);
            }
        }
    }

    /**
     * Which tab is showing: 0 is the tree, 1 the contact list. The filter box's text watcher reads
     * it.
     */
    private int setflag;

    /**
     * Switching tabs clears the other tab's selection. That keeps at most one static selection
     * list non-empty, which editorHandler and getEditedCustomGroupInfo rely on.
     */
    private void setBottomLayout(int code) {
        switch (code) {
            case 0:
                setflag = 0;
                // setflag is already updated, so this clear triggers the new tab's search with an
                // empty keyword.
                et_filter.setText("");
                if (mAdapter != null) {
                    setFalse();
                    TreeUtils.MembertreePoint.clear();
                }
                seearch_Rela1.setVisibility(View.GONE);

                tv_department_lin.setVisibility(View.VISIBLE);
                tv_contact_lin.setVisibility(View.INVISIBLE);
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    tv_company.setTextColor(getResources().getColor(R.color.black));
                    tv_contact.setTextColor(getResources().getColor(R.color.black_));
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    tv_company.setTextColor(getResources().getColor(R.color.blue));
                    tv_contact.setTextColor(getResources().getColor(R.color.white));
                }

                contactList.setVisibility(View.GONE);
                departmentList.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    // The tree adapter gets the full node list again after the filter was cleared.
                    adapter.setDate(pointList, pointMap);
                }
                break;
            case 1:
                setflag = 1;
                et_filter.setText("");
                // The tree tab's picks are dropped when the contact tab is opened.
                if (adapter != null) {
                    adapter.setPointList();
                    TreeUtils.treePoint.clear();
                }
                seearch_Rela.setVisibility(View.GONE);

                contactList.setVisibility(View.VISIBLE);
                departmentList.setVisibility(View.GONE);
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    tv_contact.setTextColor(getResources().getColor(R.color.black));
                    tv_company.setTextColor(getResources().getColor(R.color.black_));
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                    tv_contact.setTextColor(getResources().getColor(R.color.blue));
                    tv_company.setTextColor(getResources().getColor(R.color.white));
                }
                tv_contact_lin.setVisibility(View.VISIBLE);
                tv_department_lin.setVisibility(View.INVISIBLE);
                break;
        }

    }


    /**
     * Rows the contact tab currently shows. It is replaced whenever the filter changes.
     */
    private List<GroupInfoItem> members;
    private List<GroupInfoItem> allMembers = new ArrayList<>();

    /**
     * Turns each registered broadcast into a Message for editorHandler. A failure's reason code
     * defaults to 488 when the intent has no "reasonCode" extra.
     */
    public class CustomGroupStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                LogUtil.makeLog("MessageNew", "CustomGroupStateReceiver#onReceive() " + action);
                String newGrpMember;
                // Taken from the Message pool. If no branch matches, what stays 0 and
                // editorHandler has no case for it.
                Message msg = Message.obtain();
                if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_SUCCESS)) {
                    newGrpMember = intent.getStringExtra("newGrpMember");
                    msg.what = CREATE;
                    msg.arg1 = 1;
                    // msg.obj is left null when the extra is missing or empty.
                    if (newGrpMember != null && !TextUtils.isEmpty(newGrpMember)) {
                        msg.obj = newGrpMember;
                    }
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_CREATE_FAILURE)) {
                    msg.what = CREATE;
                    msg.arg1 = 0;
                    msg.arg2 = intent.getIntExtra("reasonCode", 488);
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
                    msg.what = TIME_OUT;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_SUCCESS)) {
                    msg.what = ADD;
                    msg.arg1 = 1;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_ADD_FAILURE)) {
                    msg.what = ADD;
                    msg.arg1 = 0;
                    msg.arg2 = intent.getIntExtra("reasonCode", 488);
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_SUCCESS)) {
                    msg.what = DELETE;
                    msg.arg1 = 1;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_DELETE_FAILURE)) {
                    msg.what = DELETE;
                    msg.arg1 = 0;
                    msg.arg2 = intent.getIntExtra("reasonCode", 488);
                }
                editorHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Sent with each create request and replaced by the value SendCustomGroupMessage returns.
     */
    private String createId = null;

    /**
     * One map per group with its name, number and member count as a string. An empty map gives an
     * empty list.
     */
    private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> customGroups) {
        LogUtil.makeLog("tag", "getCustomChildrenData()");
        List<Map<String, String>> customList = new ArrayList<>();
        Iterator<Map.Entry<String, PttCustomGrp>> itr;
        if (!customGroups.isEmpty()) {
            itr = customGroups.entrySet().iterator();
            while (itr.hasNext()) {
                PttCustomGrp group = itr.next().getValue();
                Map<String, String> map = new HashMap<>();
                map.put("curGrp_name", group.getGroupName());
                map.put("curGrp_ID", group.getGroupNum());
                // Each group's member list must be non-null here.
                map.put("curGrp_member_count", group.getMember_list().size() + "");
                customList.add(map);
            }
            if (customList.size() > 0) {
                LogUtil.makeLog("tag", customList.toString());
            }
        }
        return customList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered once and the field cleared, so the receiver registered in onCreate is not
        // left behind.
        if (customGroupStateReceiver != null) {
            unregisterReceiver(customGroupStateReceiver);
            customGroupStateReceiver = null;
        }
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        RelativeLayout fu_re;
        ImageView select_click;
        TextView icon;
        TextView tv1;
        View view_4;
    }

    /**
     * Adapter for the contact tab over pttGrps. search_word controls which part of each name is
     * highlighted.
     */
    public class MemberAdapter extends BaseAdapter {
        private Context context_ = null;
        private LayoutInflater layoutInflater = null;
        private List<GroupInfoItem> pttGrps;
        private String groupName;
        private String search_word = "";

        public MemberAdapter(Context c, List<GroupInfoItem> pttGrps) {
            context_ = c;
            layoutInflater = LayoutInflater.from(context_);
            this.search_word = "";
            this.pttGrps = pttGrps;
        }


        /**
         * Only swaps the list and keyword, so the caller must call notifyDataSetChanged
         * afterwards.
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
            // Returns the position, not the row's item. The click listener reads members directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.adapter_member, null);
                holder.view_4 = convertView.findViewById(R.id.view_4);
                holder.fu_re = (RelativeLayout) convertView.findViewById(R.id.fu_re);
                holder.tv1 = (TextView) convertView.findViewById(R.id.user_text);
                holder.select_click = convertView.findViewById(R.id.ib_select);
                holder.icon = convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The first character of the name is the avatar text, so every name must have at least
            // one character.
            holder.icon.setText(pttGrps.get(pos).getGrp_uName().substring(0, 1));
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                if (pttGrps.get(pos).isGrp_img()) {
                    holder.select_click.setImageResource(R.drawable.select_down);
                } else {
                    holder.select_click.setImageResource(R.drawable.select_up);
                }
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                if (pttGrps.get(pos).isGrp_img()) {
                    holder.select_click.setImageResource(R.drawable.select_down_s_s);
                } else {
                    holder.select_click.setImageResource(R.drawable.select_up_s);
                }
            }
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                holder.tv1.setTextColor(context_.getResources().getColor(R.color.black));
                holder.fu_re.setBackgroundResource(R.color.white);
                holder.view_4.setBackgroundResource(R.color.light_view_line);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                holder.tv1.setTextColor(context_.getResources().getColor(R.color.white));
                holder.view_4.setBackgroundResource(R.color.dark_view_line);
            }


            String name = pttGrps.get(pos).getGrp_uName();
            String namePinyin = pttGrps.get(pos).getGrp_pInyin();


            // The keyword is matched without regard to case. An empty keyword always matches, and
            // getHighLightText then returns the name with an empty highlighted span, so it looks
            // unchanged.
            if (name != null && name.toLowerCase().contains(search_word.toLowerCase())) {


                holder.tv1.setText(getHighLightText(name, search_word));
            } else {

                holder.tv1.setText(name);

            }

            // Overrides the highlight with the plain name unless the pinyin also contains the
            // keyword. A highlight is shown only when both the name and the pinyin match.
            if (namePinyin == null || !namePinyin.toLowerCase().contains(search_word.toLowerCase())) {
                holder.tv1.setText(name);
            }
            Log.i("tv1", holder.tv1.getText().toString());
            return convertView;
        }


        // Underlines the first match of keyword in content and colours it red
        private CharSequence getHighLightText(String content, String keyword) {

            // Example: content "abcde" and keyword "cd" give start 2 and length 2, a prefix "ab",
            // the match "cd" and a footer "e". The markup passed to Html.fromHtml is then
            // "ab<u><font color=#FF0000>cd</font></u>e". Callers pass only content that contains
            // the keyword, so start is never -1.
            int start = content.toLowerCase().indexOf(keyword.toLowerCase());
            int length = keyword.length();
            String keyWord = content.substring(0, start);

            String footer = content.substring(start + length, content.length());
            keyWord += "<u><font color=#FF0000>" + content.substring(start, start + length) + "</font></u>";
            keyWord += footer;
            return Html.fromHtml(keyWord);

        }
    }
}
