/*
 * Shows the contacts screen as two switchable views: a company address book built from the team
 * and member queries of DataBaseService, and an expandable list of permanent and custom talk
 * groups read from the current UserAgent. Database results reach update() as Observer callbacks,
 * are wrapped into Messages and are applied on mHandler. Group-change broadcasts go through
 * CustomGroupStateReceiver to handler and are applied there. Search text is matched against one of
 * three member lists (dataall, dataall2, dataall3), which updateDate fills on a worker thread; the
 * show flag and the user's section pick the list. A popup and dialogs start group-creation
 * activities, and a custom-group rename completes only when a modify-success broadcast arrives.
 */
package com.ralrebex.customgroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.feng.skin.manager.loader.SkinManager;

import com.ralrebex.addressbook.AddressAdapter;
import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.AddressViewHolder;
import com.ralrebex.addressbook.BumpeopleFragment;
import com.ralrebex.addressbook.CompanyMemberActivity;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.FriendListBean;
import com.ralrebex.addressbook.Member;
import com.ralrebex.addressbook.MyProgressDialog;
import com.ralrebex.addressbook.PhoneDepartAdatper;
import com.ralrebex.addressbook.PinnedHeaderListView;
import com.ralrebex.addressbook.SearchMembersAdapter;
import com.ralrebex.addressbook.Team;
import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.meeting.InitiateMeetingActivity;
import com.ralrebex.sipua.ui.MainActivity;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.ui.Z106wSelectPersonsActivity;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sort.GroupListInfoCompare;
import com.ralrebex.utils.DensityUtil;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Zed3Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.dratevan.tools.GroupListInfo;

public class PhonePeopleFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, Observer {

    /**
     * Layout inflated in onCreateView; initViewsAndListeners and both search paths look up every
     * view through it, so it must be set before they run.
     */
    private View root;
    private static final String TAG = "ContactNewActivity";
    private View rootview;
    private List<Map<String, String>> list = new ArrayList<>();
    private List<FriendListBean> listFriend;
    private DataBaseService dbService;
    private UserAgent userAgent;
    private PhonePeopleAdapter phonePeopleAdapter;
    private AddressAdapter adapter;
    private PhoneDepartAdatper departmentAdapter;
    private Context mContext;
    /**
     * Teams from the latest GET_ALL_TEAMS result, with element 0 used as the root or company team.
     * It stays null until that first result arrives, so most readers check null and size before
     * calling get(0).
     */
    List<Team> team = null;
    private LinearLayout addressbook_item_layout;
    private LinearLayout loadingView;
    /**
     * Message codes for mHandler. TIME_OUT, MODIFY_RESULT and UPDATE_RESULT reuse some of these
     * numbers, but they are read by the other Handler, so the two sets do not collide.
     */
    private final int GET_MEMBERS_STATE = 5;
    private final int NO_UPDATE = 1;
    private final int UPDATE_DATA = 2;
    private final int GET_ALL_TEAMS = 3;
    private final int GET_TEAMS_BY_PID = 4;
    private static final int MODIFY_RESULT = 1;// 修改自定义组结果
    /**
     * 0 means the company view and 1 the talk-group view. setBottomLayout writes it, and the
     * search-clear path reads it to return to the right tab.
     */
    private int currentLayout = 0;  //公司通讯录 还是PTT通讯录
    /**
     * mHandler code sent when GET_ALL_TEAMS returns no teams, so the loading view can be hidden.
     */
    private final int NULL = 0;
    private long lastClickTime = 0;
    /**
     * Item clicks on the company list that come less than 500 ms after the previous click are
     * ignored; see the trace in the item-click listener.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Makes the first team or member result start updateDate once. After that, updateDate runs
     * again only when DeviceInfo.UPDATA_CONTACTNEW is set.
     */
    private boolean firstFlag = false;
    private ListView listView;
    private ListView addressListview;
    private TextView tv_company;
    private TextView tv_ptt;
    TextView tv_refresh;
    /**
     * Broadcast action registered with the receiver; the receiver turns it into an
     * UPDATE_PERMANETN_GROUP_INFO message on handler.
     */
    public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";
    private static final int UPDATE_PERMANETN_GROUP_INFO = 3;
    /**
     * Null until setExpandableListViewAdapter runs; refreshAdapter and updatePermanentGroupInfo
     * skip the adapter update while it is null.
     */
    private GrpInfoAdapter grpInfoAdapter;
    private ExpandableListView expandableListView;
    /**
     * 添加到讨论
     */
    private ImageView blueadd, add_img;
    /**
     * 公司通讯录
     */
    private TextView companyName, companyNum;
    /**
     * The addressbook_bottom layout, inflated once in initViewsAndListeners. setAddressBook and
     * setAllAddressBook re-attach this same instance to bottomLayout, so its child views and their
     * listeners persist across tab switches.
     */
    private View view;
    /**
     * 底部布局
     */
    private LinearLayout bottomLayout;
    /**
     * Created and registered in onCreateView and unregistered in onDestroy.
     */
    private CustomGroupStateReceiver customGroupStateReceiver;
    private IntentFilter intentFilter;
    // 更新数据
    private static final int UPDATE_RESULT = 0;
    // 获取数据超时
    private static final int TIME_OUT = 2;
    // 普通组信息列表
    private Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<>();
    private PopupWindow popupWindow;
    /**
     * Name sent in the last rename request; modifyCustomGroupMap applies it once the success
     * broadcast arrives.
     */
    private String newGrpName = "";
    private List<String> groupData;
    /**
     * Sorted child rows for permanent groups. FixGrpClickListener indexes it by the adapter's
     * child position, so it must be rebuilt with the same sort whenever the adapter's
     * permanentList is.
     */
    private List<Map<String, String>> permanentGrpData;
    private List<Map<String, String>> customGrpData;
    private MyProgressDialog mProgressDialog;
    TextView pttimage;
    TextView company_image;

    EditText edittx;
    private SearchView searchView;
    View.OnLongClickListener customGrpLongClickListener;
    View.OnClickListener customGrpClickListener;
    /**
     * Assigned in onCreateView and attached to permanent-group rows by getChildView.
     */
    View.OnLongClickListener fixgGrpLongClickListener;
    /**
     * True while search text is non-empty. The mHandler team handlers then skip rebuilding the
     * company list, so a late database result cannot replace the search results on screen.
     */
    boolean isQuery = false;
    /**
     * 自定义组信息列表
     */
    private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<>();
    /**
     * 自定义组号与组名对应关系
     */
    private Map<String, String> customMap = new HashMap<>();

    /**
     * Permanent groups keyed by group ID, as returned by GroupListUtil.getGroupListsMap.
     */
    private HashMap<String, ArrayList<GroupListInfo>> permanentGroups = new HashMap<>();

    /**
     * Builds the view, registers the broadcast receiver and the database observer, then starts the
     * first address-book load. The load path depends on whether this is the first login and
     * whether a download is already running.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and returned as the fragment's view.
        root = inflater.inflate(R.layout.fragment_phone_people,null);

        LogUtil.makeLog(TAG, "onCreate()");
        mContext = this.getActivity();
        listFriend = new ArrayList<FriendListBean>();
        // If this fragment instance creates its view again, the receiver from the earlier call is
        // unregistered first, so it is never registered twice.
        if (customGroupStateReceiver != null) {
            getActivity().unregisterReceiver(customGroupStateReceiver);
        }
        customGroupStateReceiver = new CustomGroupStateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");
        intentFilter.addAction("com.ralrebex.sipua_grouplist_update_over");
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
        intentFilter.addAction(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
        // Registered here and released in onDestroy; every action in the filter is mapped to a
        // handler message in CustomGroupStateReceiver.
        getActivity().registerReceiver(customGroupStateReceiver, intentFilter);
        // Must run before setAddressBook, because it inflates view and finds bottomLayout, and
        // setAddressBook uses both.
        initViewsAndListeners();
        dbService = DataBaseService.getInstance();
        // From here on, database results for getAllTeams, getTeamsByPid and the member-state query
        // arrive in update().
        dbService.addObserver(this);
        userAgent = Receiver.GetCurUA();


        // Shows the company layout at once; its lists stay empty until mHandler receives the team
        // and member results.
        setAddressBook();

        Log.i(TAG, "AddressBookActivit alversion=" + dbService.getAlversion());


        // On first login a fresh address-book download is requested. If the network check fails,
        // the local database is read instead. The flag is cleared so later view creations take the
        // else branch.
        if (Settings.ISFIRST_LOGIN) {
            if (!refreshAddressBook()) {
                dbService.getAllTeams(1);
            }
            Settings.ISFIRST_LOGIN = false;
        } else {

            // If another download is already running, only the loading view is shown and its
            // result is awaited; otherwise the local teams are read.
            if (AddressBookUtils.ISREQUEST) {
                loadingView.setVisibility(LinearLayout.VISIBLE);
            } else {
                dbService.getAllTeams(1);
            }
        }

        // Returns true so a long press on a permanent-group row is consumed and does nothing.
        fixgGrpLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        };

        Log.i(TAG, "onCreate");
        return root;
    }

    /**
     * Finds the header, search and bottom views, applies the colour scheme and wires the tab,
     * refresh, add and search listeners. It also inflates the shared view used by setAddressBook.
     */
    private void initViewsAndListeners() {
        tv_refresh = (TextView) root.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        loadingView = (LinearLayout) root.findViewById(R.id.loadingView);
        tv_company = (TextView) root.findViewById(R.id.tv_company);
        tv_ptt = (TextView) root.findViewById(R.id.tv_talkback);
        add_img = (ImageView) root.findViewById(R.id.add_img);
        LinearLayout ll_head = (LinearLayout) root.findViewById(R.id.ll_head);
        LinearLayout edit_bg = (LinearLayout) root.findViewById(R.id.edit_bg);
        TextView load_text = (TextView) root.findViewById(R.id.load_text);
        pttimage = (TextView) root.findViewById(R.id.ptt_image);
        company_image = (TextView) root.findViewById(R.id.company_image);
        searchView = root.findViewById(R.id.msearch_view);
        bottomLayout = (LinearLayout) root.findViewById(R.id.bottomLayout);
        edittx = (EditText) root.findViewById(R.id.et_content);
        RelativeLayout layout_top = (RelativeLayout) root.findViewById(R.id.layout_top);
        // CONFIG_SKIN_TYPE 0 gets the light colours and 1 the dark ones; any other value keeps the
        // colours defined in the layout.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {   //白色
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.light_bg));
            load_text.setTextColor(getResources().getColor(R.color.black));
            ll_head.setBackgroundColor(getResources().getColor(R.color.white));
            edit_bg.setBackground(getResources().getDrawable(R.drawable.huiyuanj));
            layout_top.setBackgroundResource(R.color.white);
            tv_refresh.setTextColor(getResources().getColor(R.color.exit_login_red));
            tv_company.setTextColor(getResources().getColor(R.color.black));  //公司通讯录
            tv_ptt.setTextColor(getResources().getColor(R.color.peopletext));  // PTT
            company_image.setBackgroundColor(getResources().getColor(R.color.people));
            pttimage.setBackgroundColor(getResources().getColor(R.color.people));

        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {  //黑色
            load_text.setTextColor(getResources().getColor(R.color.white)); // 加载数据。。。
            edit_bg.setBackground(getResources().getDrawable(R.drawable.universal_btn));
            tv_refresh.setTextColor(getResources().getColor(R.color.dark_red));
            tv_company.setTextColor(getResources().getColor(R.color.white));  //公司通讯录
            tv_ptt.setTextColor(getResources().getColor(R.color.white));  // PTT
            company_image.setBackgroundColor(getResources().getColor(R.color.blue));
            pttimage.setBackgroundColor(getResources().getColor(R.color.blue));
        }

        // Inflated before setAddressBook runs in onCreateView, which reads its children.
        view = View.inflate(mContext, R.layout.addressbook_bottom, null);

        tv_company.setOnClickListener(this);
        tv_ptt.setOnClickListener(this);
        add_img.setOnClickListener(this);

        searchView.setOnQueryTextListener(this);
        // The listener returns false, so the touch still reaches onClick and opens the popup.
        add_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        add_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.blueadd));
                        break;
                    case MotionEvent.ACTION_UP:
                        add_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.blueadd));
                        break;
                }
                return false;
            }
        });


        // The inline text box repeats the SearchView logic in onQueryTextChange: a non-empty text
        // shows filtered members, and an empty text restores the current tab.
        edittx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Shows the clear button only while text is present. Its click empties the text,
                // which runs this watcher again with empty input and restores the tab.
                ImageView imageView = (ImageView) root.findViewById(R.id.delete_all);
                List<Member> memlist = new ArrayList<>();
                if (s.length() != 0) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edittx.setText("");
                    }
                });
                String deleteText = edittx.getText().toString();
                if (!TextUtils.isEmpty(deleteText)) {
                    String showflag = dbService.getCompanyShowflag();
                    // Both timestamps are cast to int. The difference of the two truncated values
                    // still equals the real elapsed milliseconds unless the search takes longer
                    // than about 24 days.
                    int time = (int) System.currentTimeMillis();
                    // Searches the whole-company list dataall when isNoPid is true for the user's
                    // section, when the show flag is anything but "1", or when no teams are
                    // loaded. Otherwise it searches dataall2 if isNoPid is true for the section's
                    // id, and dataall3 if not. updateDate fills these lists using the same test.
                    if (dbService.isNoPid(currentUserSection()) || TextUtils.isEmpty(showflag) || !showflag.equals("1") || team == null || team.size() <= 0) {

                        memlist = dbService.searchByKeyword(deleteText, dataall);
                    } else {
                        if (dbService.isNoPid(dbService.getId(currentUserSection()))) {
                            memlist = dbService.searchByKeyword(deleteText, dataall2);
                        } else {
                            String id = dbService.getSectionId(currentUserSection());
                            getType("", id);
                            memlist = dbService.searchByKeyword(deleteText, dataall3);
                        }
                    }
                    Log.e("耗时", "耗时===" + ((int) System.currentTimeMillis() - time));
                    Log.e("耗时", "数据 =" + dataall.size() + "--" + dataall2.size() + "--" + dataall3.size() + "--");
                    // The bottom area is replaced by the search layout. root.findViewById can find
                    // its PinnedHeaderListView because bottomLayout sits inside root.
                    bottomLayout.removeAllViews();
                    View view = View.inflate(mContext, R.layout.activity_main, null);
                    bottomLayout.addView(view, bottomLayout.getLayoutParams().width, bottomLayout.getLayoutParams().height);
                    PinnedHeaderListView mListView = (PinnedHeaderListView) root.findViewById(R.id.listview);
                    SearchMembersAdapter searchMembersAdapter = new SearchMembersAdapter(mContext, memlist);
                    mListView.setAdapter(searchMembersAdapter);
                    mListView.setOnScrollListener(searchMembersAdapter);
                    Zed3Log.i("onQueryTextChange member size=" + memlist.size());
                } else {
                    // Simulating a tab click resets the colours, indicators and layout of the
                    // current tab; setBottomLayout then rebuilds it once more.
                    if (currentLayout == 1)
                        tv_ptt.callOnClick();
                    else
                        tv_company.callOnClick();
                    if (!AddressBookUtils.ISREQUEST) {
                        loadingView.setVisibility(View.GONE);
                    }
                    // On the company tab the bottom area is still empty until team data returns,
                    // so the loading view is shown and the teams are requested again.
                    if (bottomLayout.getChildCount() == 0) {
                        loadingView.setVisibility(View.VISIBLE);
                        dbService.getAllTeams(1);
                    }
                    setBottomLayout(currentLayout);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Runs the member query for the current show mode on a new named thread and stores the result
     * in one of dataall, dataall2 or dataall3, which the search paths read later. It uses the same
     * three-way test as the search code, and team.get(0) is read from the worker thread.
     */
    private void updateDate() {
        t = new Thread(new Runnable() {
            int i = 0;

            @Override
            public void run() {
                MyLog.e("query", "查询数据库=" + i++);
                String showflag = dbService.getCompanyShowflag();
                if (dbService.isNoPid(currentUserSection()) || TextUtils.isEmpty(showflag) || !showflag.equals("1") || team == null || team.size() <= 0) {  //配置显示全部
                    List<Member> all = dbService.queryMembersByKeyword(mContext);
                    // A null query result keeps the previous dataall contents instead of clearing
                    // them.
                    if (all == null)
                        MyLog.e("query", "数据为空");
                    else
                        dataall = all;
                } else {
                    if (dbService.isNoPid(dbService.getId(currentUserSection()))) {//本部门是最末级
                        dataall2 = dbService.queryMembersByKeyword2(mContext, currentUserSection(), dbService.getId(currentUserSection()), null);

                    } else {
                        String id = dbService.getSectionId(currentUserSection());
                        String spell;
                        // getType is synchronized on this fragment, and so is this block. No other
                        // getType call can change Spell between the call and the read, so spell
                        // matches this section id.
                        synchronized (PhonePeopleFragment.this) {
                            getType("", id);
                            spell = Spell;
                        }
                        dataall3 = dbService.queryMembersByKeyword2(mContext, currentUserSection(), team.get(0).getId(), spell);
                    }
                }
            }
        });

        t.setName("queryphoneP");
        t.start();
    }


    /**
     * The most recent query thread; each updateDate call replaces the reference with a new thread.
     */
    private Thread t;

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The search view is collapsed first, and each tab branch resets isQuery, so a tab click
        // always leaves search mode.
        searchView.setIconified(true);
        MyLog.e("ee", "onClick");
        switch (v.getId()) {
            case R.id.tv_company:
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {   //白色
                    tv_company.setTextColor(getResources().getColor(R.color.black));
                    tv_ptt.setTextColor(getResources().getColor(R.color.peopletext));
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {   // 黑色
                    tv_company.setTextColor(getResources().getColor(R.color.white));
                    tv_ptt.setTextColor(getResources().getColor(R.color.white));
                }

                company_image.setVisibility(View.VISIBLE);
                pttimage.setVisibility(View.INVISIBLE);

                add_img.setVisibility(View.GONE);
                // Clears the bottom area and requests the teams again; the company layout is
                // re-attached when mHandler processes the results.
                setBottomLayout(0);
                Log.i(TAG, "加载情况：" + AddressBookUtils.ISREQUEST);
                // Shows the loading view only while a download is in progress.
                judgeAndDealLoading();
                tv_refresh.setVisibility(View.VISIBLE);
                isQuery = false;
                break;
            case R.id.tv_talkback:
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {   //白色
                    tv_company.setTextColor(getResources().getColor(R.color.peopletext));
                    tv_ptt.setTextColor(getResources().getColor(R.color.black));
                } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {   // 黑色
                    tv_ptt.setTextColor(getResources().getColor(R.color.white));
                    tv_company.setTextColor(getResources().getColor(R.color.white));
                }
                // The talk-group tab has nothing to download, so loading and refresh are both
                // hidden.
                setBottomLayout(1);
                add_img.setVisibility(View.GONE);

                pttimage.setVisibility(View.VISIBLE);
                company_image.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.GONE);
                tv_refresh.setVisibility(View.GONE);
                isQuery = false;
                break;
            case R.id.tv_refresh:
                Log.i(TAG, AddressBookUtils.ISREQUEST ? "正在数据加载中" : "未进行数据加载");
                refreshAddressBook();
                break;
            case R.id.add_img:
                showPopupWindow();
                break;

            default:
                break;
        }
    }

    /**
     * 判断是否正在加载数据 是则将loadingview显示出来，否则隐藏
     **/
    private void judgeAndDealLoading() {
        // Reads the shared AddressBookUtils.ISREQUEST flag, so the view also reflects downloads
        // started elsewhere.
        if (AddressBookUtils.ISREQUEST) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新通讯录 未在加载时请求更新数据
     *
     * @return 网络不可用时返回false
     */
    private boolean refreshAddressBook() {
        // If a download is already running, no new one starts, but loading is still shown and true
        // is returned. If the network check fails, false is returned and the loading view is left
        // as it was. For example, ISREQUEST false with the network up starts getNewAddressBook2
        // and returns true.
        boolean state = AddressBookUtils.ISREQUEST;
        Log.i(TAG, Settings.ISFIRST_LOGIN + ":::::" + state);
        MyLog.e("dd", "state +==" + state);
        if (!state) {
            boolean checkState = StateChecker.check(Receiver.mContext, true);
            if (checkState) {
                AddressBookUtils.getNewAddressBook2();
            } else {
                return false;
            }

        }
        loadingView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 设置底部布局 是公司通信录 还是 talkback
     *
     * @param choice 0代表公司通讯录，1代表talkback
     **/
    private void setBottomLayout(int choice) {
        // Values other than 0 and 1 change nothing. Case 0 only clears and re-requests; case 1
        // builds the group list at once from data already held by the user agent.
        switch (choice) {
            case 0: // 获取通讯录
                MyLog.e("ee", "setBottomLayout 0");
                choice = 0;
                currentLayout = choice;
                bottomLayout.removeAllViews();
                dbService.getAllTeams(1);

                break;
            case 1:
                choice = 1;
                currentLayout = choice;
                bottomLayout.removeAllViews();
                View view = View.inflate(mContext, R.layout.contact_custom_group, null);
                expandableListView = (ExpandableListView) view.findViewById(R.id.grp_expandlist);
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                    expandableListView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                // Both branches add the same view. When the lower-cased update URL contains the
                // given text, the loading view is also hidden.
                if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")) {
                    bottomLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    loadingView.setVisibility(View.GONE);
                } else {
                    bottomLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                // Must run before setExpandableListViewAdapter, which reads the permanentGroups
                // and customGroups loaded here.
                getAdapterData();
                setExpandableListViewAdapter();
                break;
        }
    }

    /**
     * Uses the window of MainActivity.getInstance() instead of the passed activity. It sets the
     * window alpha (1 opaque, 0 transparent) and turns on FLAG_DIM_BEHIND.
     */
    public static void setBackgroundAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = MainActivity.getInstance().getWindow().getAttributes();
        lp.alpha = alpha;
        MainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        MainActivity.getInstance().getWindow().setAttributes(lp);
    }

    /**
     * 设置公司通讯录
     ***/
    private void setAddressBook() {
        // Binds the children of the shared view to fields, puts it back as the only child of
        // bottomLayout and creates a new AddressAdapter, which starts empty until the
        // GET_TEAMS_BY_PID handler calls setData. It also installs the row-click and header-click
        // listeners.
        Zed3Log.i("xxxxxxx", "ContactNewActivity#setAddressBook enter");

        addressbook_item_layout = (LinearLayout) view.findViewById(R.id.addressbook_item_layout);
        companyName = (TextView) view.findViewById(R.id.tv_company_name);
        companyNum = (TextView) view.findViewById(R.id.tv_company_num);

        listView = (ListView) view.findViewById(R.id.addressbook_bottom_listview);
        addressListview = (ListView) view.findViewById(R.id.addressbook_bottom_listview_two);
        LinearLayout addressbook_layout = (LinearLayout) view.findViewById(R.id.addressbook_bottom_layout);
        View view_bottom = view.findViewById(R.id.view_bottom);
        bottomLayout.removeAllViews();
        bottomLayout.addView(view, bottomLayout.getLayoutParams().width, bottomLayout.getLayoutParams().height);
        listView.setVisibility(View.VISIBLE);
        adapter = new AddressAdapter(mContext);
        // getResources() throws on a fragment that is not attached, so the colours are applied
        // only while isAdded() is true.
        if (this.isAdded()) {
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {   //白色
                addressbook_layout.setBackgroundColor(getResources().getColor(R.color.light_bg));
                addressbook_item_layout.setBackgroundColor(getResources().getColor(R.color.white));
                companyName.setTextColor(getResources().getColor(R.color.black));
                companyNum.setTextColor(getResources().getColor(R.color.cy_color));
                view_bottom.setBackgroundColor(getResources().getColor(R.color.light_view_line));
                listView.setDivider(this.getResources().getDrawable(R.color.light_view_line));
                listView.setDividerHeight(1);
                listView.setBackgroundColor(getResources().getColor(R.color.white));

                addressListview.setDivider(this.getResources().getDrawable(R.color.light_view_line));
                addressListview.setBackgroundColor(getResources().getColor(R.color.white));
                addressListview.setDividerHeight(1);

            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {  //黑色
                companyName.setTextColor(getResources().getColor(R.color.white));
                companyNum.setTextColor(getResources().getColor(R.color.white));
                view_bottom.setBackgroundColor(getResources().getColor(R.color.dark_view_line));
                listView.setDivider(this.getResources().getDrawable(R.color.dark_view_line));
                listView.setDividerHeight(1);

                addressListview.setDivider(this.getResources().getDrawable(R.color.dark_view_line));
                addressListview.setDividerHeight(1);
            }
        }
        // Taps are debounced against lastClickTime, which is updated even when a tap is dropped.
        // With taps at 1000, 1300 and 1700 ms, the second is dropped (300 < 500) and so is the
        // third (400 < 500, measured from 1300). A dropped tap returns before the row's buttons
        // get listeners.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long l) {
                AddressViewHolder addressViewHolder = (AddressViewHolder) view.getTag();
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    return;
                } else {
                    lastClickTime = currentTime;
                }
                String showflag = dbService.getCompanyShowflag();
                final String mid = adapter.getmId(position);
                String yhid = adapter.getmName(position);
                // These buttons belong to the clicked row, so the meeting button in a row starts
                // InitiateMeetingActivity only after that row has been tapped.
                addressViewHolder.meeting_disscuss_company.setOnClickListener(view1 -> {
                    Intent intent = new Intent();
                    intent.setClass(mContext, InitiateMeetingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                });

                Zed3Log.i("mid =" + mid);
                addressViewHolder.im_discuss_company.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // "Console", "GVS" and "GBS" are the entries that the GET_TEAMS_BY_PID handler
                // appends to the list. For the first two, a membership check runs before details
                // open: against all members in show-all mode, or else against the root team, then
                // the user's section, then each parent section through getTypeCount.
                if (mid.equals("Console")) {
                    if (dbService.isNoPid(currentUserSection()) || TextUtils.isEmpty(showflag) || !showflag.equals("1") || team == null || team.size() <= 0) {//配置显示全部
                        isNoMember = dbService.isNoMemberByType(mid);
                    } else {
                        isNoMember = dbService.isNoMemberByType(mid, team.get(0).getId());
                        if (isNoMember) {//如果不是根成员，则判断是否是本部门成员
                            isNoMember = dbService.isNoMemberByType(mid, currentUserSection());
                            if (isNoMember) {//如果不是本部门成员，则循环判断是否是上级部门成员
                                MyLog.e("dd", "isNoMember ===>" + isNoMember);
                                String id = dbService.getSectionId(currentUserSection());
                                MyLog.e("dd", "sectionid ===>" + id);
                                getTypeCount(id, mid);
                            }
                        }
                    }
                    if (isNoMember) {
                        Toast.makeText(mContext, getResources().getString(R.string.nouser), Toast.LENGTH_SHORT).show();
                    } else {//否则，跳转到人员详情界面
                        Intent intent = new Intent(mContext, BumpeopleFragment.class);
                        intent.putExtra("mid", mid);
                        // The pid and id extras are added only in restricted mode, which is the
                        // negation of the show-all test above.
                        if (!dbService.isNoPid(currentUserSection()) && !TextUtils.isEmpty(showflag) && showflag.equals("1") && team != null && team.size() > 0) {
                            intent.putExtra("pid", currentUserSection());
                            intent.putExtra("id", team.get(0).getId());
                        }
                        intent.putExtra("mname", yhid);
                        startActivity(intent);
                    }
                } else if (mid.equals("GVS")) {
                    if (dbService.isNoPid(currentUserSection()) || TextUtils.isEmpty(showflag) || !showflag.equals("1") || team == null || team.size() <= 0) {//配置显示全部
                        isNoMember = dbService.isNoMemberByType(mid);
                    } else {
                        isNoMember = dbService.isNoMemberByType(mid, team.get(0).getId());
                        if (isNoMember) {//如果不是根成员，则判断是否是本部门成员
                            isNoMember = dbService.isNoMemberByType(mid, currentUserSection());
                            if (isNoMember) {//如果不是本部门成员，则循环判断是否是上级部门成员
                                MyLog.e("dd", "isNoMember ===>" + isNoMember);
                                String id = dbService.getSectionId(currentUserSection());
                                MyLog.e("dd", "sectionid ===>" + id);
                                getTypeCount(id, mid);
                            }
                        }
                    }
                    if (isNoMember) {
                        Toast.makeText(mContext, getResources().getString(R.string.nouser), Toast.LENGTH_SHORT).show();
                    } else {//否则，跳转到人员详情界面
                        Intent intent = new Intent(mContext, BumpeopleFragment.class);
                        intent.putExtra("mid", mid);
                        if (!dbService.isNoPid(currentUserSection()) && !TextUtils.isEmpty(showflag) && showflag.equals("1") && team != null && team.size() > 0) {
                            intent.putExtra("pid", currentUserSection());
                            intent.putExtra("id", team.get(0).getId());
                        }
                        intent.putExtra("mname", yhid);
                        startActivity(intent);
                    }
                } else if (mid.equals("GBS")) {
                    // GBS opens the details screen without any membership check.
                    Intent intent = new Intent(mContext, BumpeopleFragment.class);
                    intent.putExtra("mid", mid);
                    intent.putExtra("mname", yhid);
                    startActivity(intent);
                } else {
                    // The "no user" toast appears only when the id is neither a member nor a team;
                    // if either lookup finds it, the details screen opens.
                    boolean memberResult = dbService.isNoMember(mid);
                    boolean teamResult = dbService.isNoTeam(mid);
                    if (memberResult && teamResult) {
                        Toast.makeText(mContext, getResources().getString(R.string.nouser), Toast.LENGTH_SHORT).show();
                    } else {//否则，跳转到人员详情界面
                        Intent intent = new Intent(mContext, BumpeopleFragment.class);
                        intent.putExtra("mid", mid);
                        intent.putExtra("mname", yhid);
                        startActivity(intent);
                    }
                }
            }

        });


        // 跳转到联系人列表界面
        addressbook_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CompanyMemberActivity.class);
                if (team != null && team.size() > 0) {
                    String tid = team.get(0).getId();
                    String tname = team.get(0).getName();
                    Log.i("aaaa123", tid + tname);
                    if (dbService.isNoMember(tid)) {
                        addressbook_item_layout.setOnClickListener(null);
                    } else {
                        intent.putExtra("mid", tid);
                        intent.putExtra("mname", tname);
                        startActivity(intent);
                    }
                }
            }
        });

        Zed3Log.i("xxxxxxx", "ContactNewActivity#setAddressBook exit");
    }

    /**
     * Returns the members under the given id; the GET_ALL_TEAMS handler calls it and does not use
     * the result.
     */
    public List<Map<String, String>> getMemberData(String pid1) {
        List<Map<String, String>> memberList = dbService.getMembersByMid(pid1);
        Log.i("duijiang", memberList.toString());
        return memberList;
    }

    private boolean isNoMember;

    /**
     * Walks up the section chain from id, setting isNoMember at each level. It stops as soon as
     * the member is found or isNoTeams is true for the id. For example, with parents P then R
     * above the user's section, it checks P, then R, then stops at R's parent, and leaves
     * isNoMember true if neither P nor R contains the member.
     */
    private void getTypeCount(String id, String mid) {
        if (!dbService.isNoTeams(id)) {
            isNoMember = dbService.isNoMemberByType(mid, id);
            MyLog.e("dd", "isNoMember ===>" + isNoMember);
            String sectionid = dbService.getSectionId(id);
            if (isNoMember) {
                getTypeCount(sectionid, mid);
            }
        }
    }


    /**
     * Re-attaches the shared company layout and re-colours it, the same way setAddressBook does.
     * Unlike setAddressBook, it keeps the existing adapter and row-click listener and uses a local
     * list reference. The GET_ALL_TEAMS handler calls it when exactly one team exists.
     */
    private void setAllAddressBook() {
        bottomLayout.removeAllViews();
        addressbook_item_layout = (LinearLayout) view.findViewById(R.id.addressbook_item_layout);
        companyName = (TextView) view.findViewById(R.id.tv_company_name);
        companyNum = (TextView) view.findViewById(R.id.tv_company_num);

        ListView listView = (ListView) view.findViewById(R.id.addressbook_bottom_listview);
        LinearLayout addressbook_layout = (LinearLayout) view.findViewById(R.id.addressbook_bottom_layout);
        View view_bottom = view.findViewById(R.id.view_bottom);
        bottomLayout.addView(view, bottomLayout.getLayoutParams().width, bottomLayout.getLayoutParams().height);
        if (this.isAdded()) {
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {   //白色
                addressbook_layout.setBackgroundColor(getResources().getColor(R.color.light_bg));
                addressbook_item_layout.setBackgroundColor(getResources().getColor(R.color.white));
                companyName.setTextColor(getResources().getColor(R.color.black));
                companyNum.setTextColor(getResources().getColor(R.color.cy_color));
                view_bottom.setBackgroundColor(getResources().getColor(R.color.light_view_line));
                listView.setBackgroundColor(getResources().getColor(R.color.white));
                listView.setDivider(this.getResources().getDrawable(R.color.light_view_line));
                listView.setDividerHeight(1);
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {  //黑色
                companyName.setTextColor(getResources().getColor(R.color.white));
                companyNum.setTextColor(getResources().getColor(R.color.white));
                view_bottom.setBackgroundColor(getResources().getColor(R.color.dark_view_line));
                listView.setDivider(this.getResources().getDrawable(R.color.dark_view_line));
                listView.setDividerHeight(1);
            }
        }
        addressbook_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CompanyMemberActivity.class);
                if (team != null && team.size() > 0) {
                    String tid = team.get(0).getId();
                    String string = team.get(0).getName();
                    if (dbService.isNoMember(tid)) {
                        addressbook_item_layout.setOnClickListener(null);
                    } else {
                        intent.putExtra("mid", tid);
                        intent.putExtra("mname", string);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 展示公司名称与人数
     *
     * @param data
     */
    private void setCompany(List<Team> data) {
        // Requires a non-empty list; its callers check team size first. The name comes from the
        // first team and is also saved via AutoLoginService. The number shown is the database's
        // total member count, not the size of the list.
        String cname = data.get(0).getName().toString();
        AutoLoginService.getDefault().saveCompanyname(cname);
        int dataCount = dbService.getMembersNumber();
        companyName.setText(cname);
        companyNum.setText(dataCount + "");
    }

    /**
     * Looks up the logged-in user's pid each time it is called, so every use is a new database
     * lookup.
     */
    private String currentUserSection() {
        return dbService.getPid(Settings.getUserName());
    }

    private String mMewText;


    /**
     * 搜索内容变化时筛选成员
     *
     * @param mMewText
     * @return
     */
    @Override
    public boolean onQueryTextChange(String mMewText) {
        // Unlike the inline text watcher, this path stores the query in mMewText, hides loading
        // and installs a pinned header on the result list. Both paths use the same list selection
        // and tab restore.
        Zed3Log.i("onQueryTextChange enter");
        List<Member> memlist = new ArrayList<>();
        if (!TextUtils.isEmpty(mMewText)) {
            isQuery = true;
            this.mMewText = mMewText;
            loadingView.setVisibility(View.GONE);
            String showflag = dbService.getCompanyShowflag();
            int time = (int) System.currentTimeMillis();
            // Same three-way choice of member list as in the text watcher and updateDate.
            if (dbService.isNoPid(currentUserSection()) || TextUtils.isEmpty(showflag) || !showflag.equals("1") || team == null || team.size() <= 0) {
                memlist = dbService.searchByKeyword(mMewText, dataall);
            } else {
                if (dbService.isNoPid(dbService.getId(currentUserSection()))) {
                    memlist = dbService.searchByKeyword(mMewText, dataall2);
                } else {
                    String id = dbService.getSectionId(currentUserSection());
                    getType("", id);
                    memlist = dbService.searchByKeyword(mMewText, dataall3);
                }
            }
            Log.e("耗时", "耗时===" + ((int) System.currentTimeMillis() - time));
            Log.e("耗时", "数据 =" + dataall.size() + "--" + dataall2.size() + "--" + dataall3.size() + "--");
            bottomLayout.removeAllViews();
            View view = View.inflate(mContext, R.layout.activity_main, null);
            bottomLayout.addView(view, bottomLayout.getLayoutParams().width, bottomLayout.getLayoutParams().height);
            PinnedHeaderListView mListView = (PinnedHeaderListView) root.findViewById(R.id.listview);
            View headerview = getLayoutInflater().inflate(R.layout.listview_item_header, mListView, false);
            mListView.setPinnedHeader(headerview);
            SearchMembersAdapter searchMembersAdapter = new SearchMembersAdapter(mContext, memlist);
            mListView.setAdapter(searchMembersAdapter);
            mListView.setOnScrollListener(searchMembersAdapter);
            Zed3Log.i("onQueryTextChange member size=" + memlist.size());
        } else {
            if (currentLayout == 1)
                tv_ptt.callOnClick();
            else
                tv_company.callOnClick();
            if (!AddressBookUtils.ISREQUEST) {
                loadingView.setVisibility(View.GONE);
            }
            // If the restored company tab is still empty, loading is shown and the teams are
            // requested again.
            if (bottomLayout.getChildCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                dbService.getAllTeams(1);
            }
            setBottomLayout(currentLayout);
        }
        Zed3Log.i("onQueryTextChange exit");
        return true;
    }

    /**
     * Member lists filled by updateDate: dataall for show-all mode, dataall2 and dataall3 for the
     * two restricted cases. Search reads whichever the current mode selects, and they start empty
     * until the first query finishes.
     */
    private List<Member> dataall = new ArrayList<>();
    private List<Member> dataall2 = new ArrayList<>();
    private List<Member> dataall3 = new ArrayList<>();
    private List<Member> imidList = new ArrayList<>();

    /**
     * Returns true to mark the submit as handled; all filtering happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    /**
     * Spell holds the pid condition built by getType, and flag counts the levels getType has
     * added. A non-zero flag makes the final step close the string with a quote.
     */
    private String Spell;
    private int flag;

    // 逐级向上拼接部门条件到Spell
    private synchronized void getType(String spell, String id) {
        // Each level puts its own id in front of the text built so far. For section A with parent
        // B, where isNoTeams is true for B's parent C, the steps give "'or pid = 'A", then "'or
        // pid = 'B'or pid = 'A", then a closing quote: "'or pid = 'B'or pid = 'A'". If isNoTeams
        // is already true for the first id and flag is 0, Spell is left unchanged.
        if (!dbService.isNoTeams(id)) {
            Spell = "'or pid = '" + escapeLiteral(id) + spell;
            flag ++;
            String sectionid = dbService.getSectionId(id);
            getType(Spell, sectionid);
        } else if (flag != 0) {
            Spell = Spell + "'";
        }
    }
    private String value ;

    /**
     * Same upward walk as getType, but the result goes into value, and it shares the flag counter.
     */
    private void getValue(String spell, String id) {
        if (!dbService.isNoTeams(id)) {
            value = "'or pid = '" + escapeLiteral(id) + spell;
            flag ++;
            String sectionid = dbService.getSectionId(id);
            getValue(value, sectionid);
        } else if (flag != 0) {
            value = value + "'";
        }
    }

    /**
     * Doubles single quotes so an id ends inside the quoted pid literal: O'K becomes O''K. A null
     * id stays null.
     */
    private static String escapeLiteral(String id) {
        return id == null ? null : id.replace("'", "''");
    }

    /**
     * 获取适配器数据
     */
    public void getAdapterData() {
        // Fetches the current UserAgent again, then loads the permanent groups, the custom groups
        // and the custom name-to-number map from it. These three maps feed
        // setExpandableListViewAdapter and the row listeners.
        LogUtil.makeLog(TAG, "getAdapterData()");
        userAgent = Receiver.GetCurUA();
        // 获取普通组信息列表
        permanentGroups = GroupListUtil.getGroupListsMap();
        Log.e("gengjibin11", "permanentGroups==" + permanentGroups.toString());
        // 获取自定义组信息列表
        customGroups = userAgent.getAllCustomGroups();
        Log.e("gengjibin11", "customGroups" + customGroups.toString());
        // 获取自定义组号与组名的对应关系
        customMap = userAgent.getCustomGroupMap();
        Log.e("gengjibin11", "customMap==" + customMap.toString());
    }

    /**
     * 重新刷新自定义组列表
     */
    private void refreshAdapter() {
        // Reloads only the custom-group side and swaps the adapter's customList for a newly sorted
        // list. It does nothing to the view if the adapter does not exist yet.
        LogUtil.makeLog(TAG, "refreshAdapter()");
        userAgent = Receiver.GetCurUA();
        // 获取自定义组信息列表
        customGroups = userAgent.getAllCustomGroups();
        // 获取自定义组号与组名的对应关系
        customMap = userAgent.getCustomGroupMap();
        if (grpInfoAdapter != null && customGroups != null) {
            grpInfoAdapter.customList = CompareUtil.getInstance()
                    .sortByGrpOrder(getCustomChildrenData(customGroups), false);
            grpInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新普通组信息
     */
    private void updatePermanentGroupInfo() {
        // Rebuilds permanentGrpData and the adapter's permanentList with the same sort, so the row
        // index FixGrpClickListener reads from permanentGrpData matches the row shown. Each build
        // also refreshes permanentGrpMap.
        LogUtil.makeLog(TAG, "updatePermanentGroupInfo()");
        permanentGroups = GroupListUtil.getGroupListsMap();
        permanentGrpData = CompareUtil.getInstance()
                .sortByGrpOrder(getPermanentChildrenData(permanentGroups), true);
        if (grpInfoAdapter != null && permanentGroups != null) {
            grpInfoAdapter.permanentList = CompareUtil.getInstance()
                    .sortByGrpOrder(getPermanentChildrenData(permanentGroups), true);
            grpInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the tapped row's name to a group number through customMap, then to the group object.
     * Only the group's creator gets the rename dialog; anyone else sees a toast. It returns true
     * so the long press does not also count as a click.
     */
    class customGrpLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            String grpName = ((TextView) view.findViewById(R.id.grp_name)).getText().toString().trim();
            customMap = userAgent.getCustomGroupMap();
            // 获取该自定义组的grpNum
            String grpNum = customMap.get(grpName);
            // 根据grpNum获取PttCustomGrp对象
            PttCustomGrp pttCustomGrp = userAgent.getAllCustomGroups().get(grpNum);
            MyLog.e("gengjibin", "pttCustomGrp=" + pttCustomGrp.getGroupCreatorNum());
            if (CustomGroupUtil.getInstance().isCustomGroupCreator(mContext, pttCustomGrp.getGroupCreatorNum())) {
                String old_grp_name = ((TextView) view.findViewById(R.id.grp_name)).getText().toString().trim();
                // 修改自定义组名称对话框
                showModifyDialog(pttCustomGrp, old_grp_name);
            } else {
                CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_failure_notify2);
            }
            return true;
        }
    }


    /**
     * Finds the group by the displayed name rather than by childPosition, and passes the
     * PttCustomGrp as a serializable extra to GroupMemberListAcitivity. getGroupDetails is
     * requested before the activity starts.
     */
    class customGrpClickListener implements View.OnClickListener {

        int childPosition = -1;

        public customGrpClickListener(int childPositon) {
            this.childPosition = childPositon;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, GroupMemberListAcitivity.class);
            String grp_name = ((TextView) view.findViewById(R.id.grp_name)).getText().toString().trim();
            Bundle extras = new Bundle();
            extras.putString("grp_name", grp_name);
            extras.putString("grp_type", "custom");

            String grpID = userAgent.getCustomGroupMap().get(grp_name);
            MyLog.e("gengjibin", "grpID111=" + grpID);
            customMap = userAgent.getCustomGroupMap();
            AddressBooksStateUtils.getGroupDetails(grpID);
            Serializable customMemberInfos = (Serializable) customGroups.get(grpID);
            extras.putSerializable("custom_member_info", customMemberInfos);
            MyLog.e("gengjibin", "map1111=" + customMemberInfos.toString());
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    /**
     * Reads the group ID from permanentGrpData at the row's child position and the member list
     * from permanentGrpMap, then opens GroupMemberListAcitivity with type "permanent".
     */
    class FixGrpClickListener implements View.OnClickListener {

        int childPosition = -1;

        public FixGrpClickListener(int childPositon) {
            this.childPosition = childPositon;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, GroupMemberListAcitivity.class);
            String grp_name = ((TextView) view.findViewById(R.id.grp_name)).getText().toString().trim();
            Bundle extras = new Bundle();
            extras.putString("grp_name", grp_name);
            extras.putString("grp_type", "permanent");
            Map<String, String> temp_hashMap = permanentGrpData.get(childPosition);
            String grpID = temp_hashMap.get("curGrp_ID");
            extras.putString("grp_num", grpID);
            MyLog.e("gengjibin", "grpID222=" + grpID);
            AddressBooksStateUtils.getGroupDetails(grpID);
            Serializable permanentMemberInfos = (Serializable) permanentGrpMap.get(grpID);
            extras.putSerializable("permanent_member_info", permanentMemberInfos);
            intent.putExtras(extras);
            MyLog.e("gengjibin", "permanentGrpMap.get(grpID)=" + permanentGrpMap.get(grpID));
            startActivity(intent);
        }
    }

    /**
     * 初始化自定义组列表信息
     */
    private void setExpandableListViewAdapter() {
        // Builds the two section headers and the sorted permanent and custom rows, attaches a new
        // adapter, and expands every section so the groups show without a tap.
        LogUtil.makeLog(TAG, "setExpandableListViewAdapter()");
        groupData = getGroupData();
        permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups), true);
        Log.e("gengjibin11", "permanentGrpData==" + permanentGrpData.toString());
        customGrpData = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups), false);
        Log.e("gengjibin11", "customGrpData==" + customGrpData.toString());
        grpInfoAdapter = new GrpInfoAdapter(mContext, groupData, permanentGrpData, customGrpData);
        expandableListView.setAdapter(grpInfoAdapter);
        for (int i = 0; i < grpInfoAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * The group waiting for its rename to complete; showModifyDialog sets it and
     * modifyCustomGroupMap renames it on success.
     */
    private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();

    /**
     * 显示修改名称对话框
     *
     * @param old_grp_name 旧的组名称
     */
    private void showModifyDialog(final PttCustomGrp pttCustomGrp, final String old_grp_name) {
        // Shows a non-cancelable rename dialog filled with the current name. On OK it sends a
        // TYPE_MODIFY_NAME request and shows a progress dialog; the local rename happens later, in
        // handler, on the success broadcast.
        LayoutInflater factory = LayoutInflater.from(mContext);
        View view_dialog = factory.inflate(R.layout.contact_custom_grp_dialog, null);
        TextView tv_title = (TextView) view_dialog.findViewById(R.id.dialog_title);
        tv_title.setText(mContext.getResources().getString(R.string.modify_title));
        final EditText newName = (EditText) view_dialog.findViewById(R.id.custom_grp_name);
        newName.setText(old_grp_name);
        newName.setSelectAllOnFocus(true);
        newName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String editable = newName.getText().toString();
                // Removes every character outside the bracketed class, so "ab!c" becomes "abc".
                // Setting the filtered text runs this watcher again; the text then matches and no
                // further change is made.
                String str = editable.replaceAll("[^( ().#a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
                if (!editable.equals(str)) {
                    newName.setText(str);
                }
                // Puts the cursor back at the end, since setText otherwise moves it to the start.
                newName.setSelection(newName.length()); //设置光标在行尾
                newName.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        final Button ok = (Button) view_dialog.findViewById(R.id.custom_grp_ok);
        final Button cancel = (Button) view_dialog.findViewById(R.id.custom_grp_cancel);
        final Dialog dlg = new Dialog(mContext); // 创建一个Dialog
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置取消标题
        dlg.setContentView(view_dialog);
        // Not cancelable, so only OK, after a valid name, or Cancel closes it.
        dlg.setCancelable(false);
        dlg.show();
        /**
         * 确定按钮监听器
         */
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = newName.getText().toString().trim();
                // After trim the input is never null; an empty name shows a toast and keeps the
                // dialog open. An unchanged name closes the dialog without sending anything.
                if (input != null && !input.equals("")) {
                    dlg.dismiss();
                    if(input.equals(old_grp_name)){
                        return;
                    }
                    CustomGroupUtil.getInstance().showProgressDialog(mContext, getResources().getString(R.string.progress_title), getResources().getString(R.string.progress_message));
                    modifiedCustomGrp = pttCustomGrp;
                    newGrpName = input;
                    // 获取旧的修改组创建人号码
                    String old_creator_num = pttCustomGrp.getGroupCreatorNum();
                    // 获取旧的修改组创建人姓名
                    String old_creator_name = pttCustomGrp.getGroupCreatorName();
                    // 获取修改组grpNum
                    String grpNum = pttCustomGrp.getGroupNum();
                    // 拼接修改组信息
                    String modifyInfos = (old_creator_num + "," + old_creator_name + "," + grpNum + "," + input).trim();
                    // 发送修改请求
                    userAgent.SendCustomGroupMessage(CustomGroupManager.TYPE_MODIFY_NAME, modifyInfos, null, null, null, null);
                } else {
                    CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_failure_notify3);
                }
            }
        });
        /**
         * 取消按钮监听器
         */
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 更新自定义组显示
     */
    private void modifyCustomGroupMap() {
        // Runs after a modify-success message. If the pending group's number is present in the
        // user agent's groups, its name is changed, the name-to-number map is re-keyed from the
        // old name to the new one, and both maps are written back. updateTalkBack is called in
        // either case.
        LogUtil.makeLog(TAG, "modifyCustomGroupMap()");
        userAgent = Receiver.GetCurUA();
        Map<String, PttCustomGrp> allCustomGroups = userAgent.getAllCustomGroups();
        Map<String, String> customGroupMap = userAgent.getCustomGroupMap();
        // 已修改的自定义组
        if (modifiedCustomGrp != null) {
            // 获取组编号
            String grpNum = modifiedCustomGrp.getGroupNum();
            // 获取旧的组名称
            String oldName = modifiedCustomGrp.getGroupName();
            // 如果该组存在
            if (allCustomGroups.containsKey(grpNum)) {
                modifiedCustomGrp.setGroupName(newGrpName);
                allCustomGroups.put(grpNum, modifiedCustomGrp);
                CustomGroupUtil.getInstance().removeElementByKey2(oldName, customGroupMap);
                customGroupMap.put(newGrpName, grpNum);

                userAgent.updateAllCustomGroups(allCustomGroups);
                userAgent.updateCustomGroupMap(customGroupMap);
            }
        }
        CustomGroupUtil.getInstance().updateTalkBack(mContext);
    }


    /**
     * 自定义广播接收类
     */
    public class CustomGroupStateReceiver extends BroadcastReceiver {
        /**
         * Turns each broadcast into work on handler. The two group-list actions are handled
         * directly and return before any message is sent. msg.what defaults to 0, which is
         * UPDATE_RESULT, so an action added to the filter without a branch here would run
         * refreshAdapter.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                LogUtil.makeLog(TAG, "CustomGroupStateReceiver#onReceive() " + action.toString());
                Message msg = Message.obtain();
                if (action.equals("com.ralrebex.sipua_grouplist_update_over") || action.equals("com.ralrebex.sipua.ui_groupcall.all_groups_change")) {
                    updatePermanentGroupInfo();
                    return;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS)) {
                    // 修改成功
                    msg.what = MODIFY_RESULT;
                    msg.arg1 = 1;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE)) {
                    // 修改失败
                    msg.what = MODIFY_RESULT;
                    msg.arg1 = 0;
                    // A failure broadcast without a reasonCode extra is treated as code 488, which
                    // falls into the generic failure toast.
                    msg.arg2 = intent.getIntExtra("reasonCode", 488);
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {
                    // 请求超时
                    msg.what = TIME_OUT;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED)
                        || action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {
                    msg.what = UPDATE_RESULT;
                } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)) {
                    msg.what = UPDATE_RESULT;
                } else if (action.equals(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO)) {
                    msg.what = UPDATE_PERMANETN_GROUP_INFO;
                }
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Handles the receiver's messages on the looper of the thread that created the fragment, where
     * the adapters and views are updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case UPDATE_RESULT:
                    refreshAdapter();
                    break;
                case MODIFY_RESULT:
                    CustomGroupUtil.getInstance().dismissProgressDialog();
                    if (message.arg1 == 0) {
                        int reasonCode = message.arg2;
                        // Codes 450 and 453 get a reason-specific message from showFailureReason;
                        // any other code gets the generic failure toast.
                        if (reasonCode == 450 || reasonCode == 453) {
                            // 显示修改自定义组失败原因
                            CustomGroupUtil.getInstance().showFailureReason(mContext, reasonCode);
                        } else {
                            // 显示修改自定义组失败提示
                            CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_failure);
                        }
                    } else if (message.arg1 == 1) {
                        // 显示修改自定义组成功提示
                        CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_success);
                        // The maps are updated before refreshAdapter so the adapter re-reads the
                        // renamed group.
                        modifyCustomGroupMap();
                        refreshAdapter();
                    }
                    break;
                case TIME_OUT:
                    CustomGroupUtil.getInstance().dismissProgressDialog();
                    // 显示获取数据超时
                    CustomGroupUtil.getInstance().showToast(mContext, R.string.time_out);
                    break;
                case UPDATE_PERMANETN_GROUP_INFO:
                    updatePermanentGroupInfo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens a 140×120 dp popup with two actions, aligned so its right edge meets the screen's
     * right edge. For a 1080 px screen at density 3, the width is 420 px and the x offset is 660
     * px. The y offset of -80 px moves it up over layout_top.
     */
    private void showPopupWindow() {
        View view = ((LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.contact_custom_grp_popup_one, null);
        popupWindow = new PopupWindow(view, DensityUtil.dip2px(this.getActivity(),140), DensityUtil.dip2px(this.getActivity(),120));
        popupWindow.setFocusable(true);
        // A non-null background lets the focusable popup close when the user touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout layout_top = (RelativeLayout) root.findViewById(R.id.layout_top);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int popWidth = popupWindow.getWidth();
        int offX = screenWidth - popWidth;
        popupWindow.showAsDropDown(layout_top,offX,-80);

        TextView mCPtt = (TextView) view.findViewById(R.id.create_ptt_grp);
        TextView mSPtt = (TextView) view.findViewById(R.id.start_ptt_grp);
        // 自定义组
        mCPtt.setOnClickListener(new View.OnClickListener() { //  发起组
            @Override
            public void onClick(View v) {
                if (StateChecker.check(getActivity(), true) && StateChecker.checkRegister(getActivity(), true)) {
                    // A null customGroups makes the tap do nothing and leaves the popup open.
                    if (null != customGroups) {
                        // New groups are allowed only while the user's own custom groups number
                        // fewer than 20; at the limit a toast is shown and the popup stays open.
                        if (userAgent.getCustomGrpBySelfNum() < 20) {
                            dismissPopupWindow();
                            Intent i = new Intent(mContext, InitiatetemPoraryActivity.class);
                            i.putExtra("CreateIntercomgroup","CreateIntercomgroup");
                            startActivity(i);
                        } else {
                            CustomGroupUtil.getInstance().showToast(mContext, R.string.create_custom_grp_error);
                        }
                    }
                } else {
                    dismissPopupWindow();
                }
            }
        });

        mSPtt.setOnClickListener(new View.OnClickListener() {    //   新建讨论
            @Override
            public void onClick(View v) {
                // If the network or registration check fails, the popup is only dismissed.
                if (StateChecker.check(getActivity(), true) && StateChecker.checkRegister(getActivity(), true)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CreateTemporaryActivity.class);
                    startActivity(intent);
                    dismissPopupWindow();
                } else {
                    dismissPopupWindow();
                }
            }
        });
    }

    /**
     * Asks for a temporary group name, filled in by default, and opens the person picker with it.
     * setDialogClosable keeps the dialog open when the name is empty.
     */
    public void makeTempGrpCall() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View dialog = layoutInflater.inflate(R.layout.logindialog, null);

        final EditText et_name = (EditText) dialog.findViewById(R.id.edit_username);
        et_name.setText(getTemporaryName());
        AlertDialog aDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.make_temp_group_call).setIcon(
                R.drawable.icon32).setView(dialog).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (StateChecker.check(getActivity(), true) && StateChecker.checkRegister(getActivity(), true)) {
                    Intent intent;
                    if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
                        // Setting the field to true lets the automatic dismiss after a button
                        // click go ahead. Setting it to false makes Dialog.dismiss skip, so the
                        // dialog stays up for another try.
                        setDialogClosable(dialog, true);
                        intent = new Intent();
                        intent.putExtra("tempGroupName", et_name.getText().toString().trim());
                        intent.setClass(getActivity(), Z106wSelectPersonsActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), R.string.input_tmpgrp_tip, Toast.LENGTH_SHORT).show();
                        setDialogClosable(dialog, false);
                    }

                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                setDialogClosable(dialog, true);
            }
        }).create();

        aDialog.show();
    }

    /**
     * 获取临时会议默认名称
     *
     * @return
     */
    private String getTemporaryName() { //临时对讲组
        // Appends the time to the ptt_grp string; at 14:05:09 the suffix is " 140509 ", with the
        // spaces included.
        return getResources().getString(R.string.ptt_grp) + getTime();
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    public String getTime() {
        // java.sql.Date keeps the full milliseconds, so the time fields format correctly. null is
        // returned only if formatting throws.
        try {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(" HHmmss ");
            Date date = new Date(System.currentTimeMillis());
            return mSimpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the private mShowing field of the dialog's superclass by reflection, which is Dialog
     * for an AlertDialog. If the field is not found, the exception is printed and nothing changes.
     */
    private void setDialogClosable(DialogInterface dialog, boolean closable) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, closable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call before any popup has been created.
     */
    private void dismissPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置分组名称
     *
     * @return
     */
    private List<String> getGroupData() {
        // Position 0 is the permanent header and 1 the custom header; GrpInfoAdapter uses the same
        // positions to choose the child list.
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.permanent_grp));
        list.add(getResources().getString(R.string.custom_grp));
        return list;
    }

    /**
     * 获取普通组子项数据
     *
     * @param permanentGroups
     * @return
     */
    private synchronized List<Map<String, String>> getPermanentChildrenData(
            HashMap<String, ArrayList<GroupListInfo>> permanentGroups) {
        // Keeps only the keys the user agent reports as configured by the server. For each one it
        // stores the member list in permanentGrpMap and emits a row with keys curGrp_name,
        // curGrp_ID and curGrp_member_count, the count as a string. Rows follow HashMap order
        // until sortByGrpOrder sorts them.
        LogUtil.makeLog(TAG, "getPermanentChildrenData()");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // 对同步代码块加锁
        synchronized (permanentGroups) {
            if (!permanentGroups.isEmpty()) {
                for (Map.Entry<String, ArrayList<GroupListInfo>> entry : permanentGroups.entrySet()) {
                    String key = entry.getKey();
                    if (key != null && Receiver.GetCurUA().GetAllGrps().isGroupConfigByServer(key)) {
                        ArrayList<GroupListInfo> value = entry.getValue();
                        permanentGrpMap.put(key, value);
                        Log.e("gengjibin11", "permanentGrpMap==" + permanentGrpMap.toString());
                        Map<String, String> map = new HashMap<String, String>();
                        String grpName = Receiver.GetCurUA().GetAllGrps().getGrpName(key);
                        map.put("curGrp_name", grpName);
                        map.put("curGrp_ID", key);
                        int grpMemberNumber = value.size();
                        map.put("curGrp_member_count", "" + grpMemberNumber);
                        list.add(map);
                    }
                }
            }
        }
        if (list.size() > 0) {
            LogUtil.makeLog(TAG, list.toString());
        }
        return list;
    }

    /**
     * 获取自定义组子项数据
     *
     * @param customGroups
     * @return
     */
    private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> customGroups) {
        // Builds one row per custom group with the same keys as the permanent rows; the member
        // count is the size of the group's member list. An empty map gives an empty list.
        LogUtil.makeLog(TAG, "getCustomChildrenData()");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (!customGroups.isEmpty()) {
            for (Map.Entry<String, PttCustomGrp> entry : customGroups.entrySet()) {
                PttCustomGrp ptt = entry.getValue();
                Map<String, String> map = new HashMap<String, String>();
                // 设置自定义组名称
                map.put("curGrp_name", ptt.getGroupName());
                map.put("curGrp_ID", ptt.getGroupNum());
                // 设置自定义组成员数量
                map.put("curGrp_member_count", "" + ptt.getMember_list().size());
                list.add(map);
            }
            if (list.size() > 0) {
                LogUtil.makeLog(TAG, list.toString());
            }
        }
        return list;
    }

    /**
     * Group 0 lists permanent rows and group 1 custom rows. A null child list counts as zero
     * children, and any other group position has none. The lists are held by reference, so
     * refreshAdapter and updatePermanentGroupInfo replace the fields and then call
     * notifyDataSetChanged.
     */
    public class GrpInfoAdapter extends BaseExpandableListAdapter {
        private List<String> groupList;
        private List<Map<String, String>> permanentList;
        private List<Map<String, String>> customList;
        private Context context;

        public GrpInfoAdapter(Context context, List<String> groupList,
                              List<Map<String, String>> permanentList, List<Map<String, String>> customList) {
            this.groupList = new ArrayList<String>();
            this.permanentList = new ArrayList<Map<String, String>>();
            this.customList = new ArrayList<Map<String, String>>();
            this.context = context;
            this.groupList = groupList;
            this.permanentList = permanentList;
            this.customList = customList;
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                if (permanentList != null) {
                    return permanentList.size();
                }
            } else if (groupPosition == 1) {
                if (customList != null) {
                    return customList.size();
                }
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupPosition == 0) {
                return permanentList.get(childPosition);
            } else if (groupPosition == 1) {
                return customList.get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids repeat across the two groups; hasStableIds returns false, so the list does
            // not rely on them.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.bigexpandlist, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.group_name);
            TextView big_jian = convertView.findViewById(R.id.bigjian);
            tv.setText(groupList.get(groupPosition));
            // 设置分组布局参数
            convertView.setTag(R.id.grp_name, groupPosition);
            convertView.setTag(R.id.grp_count, -1);
            // Shows the arrow drawable that matches the section's expanded state.
            if (isExpanded) {
                big_jian.setBackgroundResource(R.drawable.tophuijian);
            } else {
                big_jian.setBackgroundResource(R.drawable.bottomhuijian);
            }
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {   //白色
                tv.setTextColor(getResources().getColor(R.color.black));
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {   // 黑色
                tv.setTextColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }


        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            String grpName = "";
            String grpMember_count = "";
            ViewHolder holder;
            // The holder is stored as the view's plain tag, and the keyed tags are set only when
            // the row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.contact_grp_name_list, null);
                holder.grp_name = (TextView) convertView.findViewById(R.id.grp_name);
                holder.grp_count = (TextView) convertView.findViewById(R.id.grp_count);
                holder.im_discuss = (ImageView) convertView.findViewById(R.id.im_disscuss_talk);
                convertView.setTag(holder);
                holder.meeting_disscuss_company = convertView.findViewById(R.id.meeting_disscuss_company);
                convertView.setTag(R.id.grp_name, groupPosition);
                convertView.setTag(R.id.grp_count, childPosition);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.im_discuss.setVisibility(View.GONE);
            // Recycled rows can move between the two sections, so both listeners are replaced on
            // every bind.
            if (groupPosition == 0) {
                grpName = permanentList.get(childPosition).get("curGrp_name");
                grpMember_count = permanentList.get(childPosition).get("curGrp_member_count");
                convertView.setOnLongClickListener(fixgGrpLongClickListener);
                convertView.setOnClickListener(new FixGrpClickListener(childPosition));
            } else if (groupPosition == 1) {
                grpName = customList.get(childPosition).get("curGrp_name");
                grpMember_count = customList.get(childPosition).get("curGrp_member_count");
                convertView.setOnLongClickListener(new customGrpLongClickListener());
                convertView.setOnClickListener(new customGrpClickListener(childPosition));
            }
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {   //白色
                holder.grp_name.setTextColor(context.getResources().getColor(R.color.black));
                holder.grp_count.setTextColor(context.getResources().getColor(R.color.black));
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {   // 黑色
                holder.grp_name.setTextColor(context.getResources().getColor(R.color.white));
                holder.grp_count.setTextColor(context.getResources().getColor(R.color.white));
            }
            holder.meeting_disscuss_company.setVisibility(View.GONE);
            holder.grp_name.setText(grpName);
            // The count is followed by the localized "person" string, so 5 members shows as 5 plus
            // that word.
            holder.grp_count.setText(grpMember_count + context.getResources().getString(R.string.person));
            holder.im_discuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches the row views that getChildView looks up once per inflated row.
     */
    private static class ViewHolder {
        private TextView grp_name, grp_count;
        private ImageView im_discuss, meeting_disscuss_company;
    }


    /**
     * Removes the database observer and unregisters the receiver. intentFilter is set in the same
     * onCreateView call that registers the receiver.
     */
    @Override
    public void onDestroy() {
        LogUtil.makeLog(TAG, "onDestroy()");
        super.onDestroy();
        dbService.deleteObserver(this);


        if (intentFilter != null)
            getActivity().unregisterReceiver(customGroupStateReceiver);
    }


    /**
     * Called by DataBaseService with a WorkArgs object. The case labels are
     * DataBaseService.ChangedType constants, while msg.what uses this class's int fields of the
     * same names. An empty team result is sent as NULL so loading is hidden; empty member results
     * are dropped.
     */
    @Override
    public void update(Observable observable, Object data) {
        Zed3Log.i("ContactNewActivity#update enter");

        if (data != null && data instanceof DataBaseService.WorkArgs) {
            DataBaseService.WorkArgs args = (DataBaseService.WorkArgs) data;
            DataBaseService.ChangedType ctype = args.type;
            Zed3Log.i("ContactNewActivity#update ctype=" + ctype);
            switch (ctype) {
                case GET_ALL_TEAMS:
                    Zed3Log.i("ContactNewActivity#update GET_ALL_TEAMS");
                    List<Team> tems = (List<Team>) args.object;
                    Message msg = new Message();
                    if (tems != null && tems.size() > 0) {
                        msg.what = GET_ALL_TEAMS;
                        msg.obj = tems;
                    } else {
                        msg.what = NULL;
                    }
                    mHandler.sendMessage(msg);
                    break;
                case GET_TEAMS_BY_PID:
                    MyLog.e("ee", " wo hai shi zou 3");
                    List<Map<String, String>> memlist23 = (List<Map<String, String>>) args.object;
                    List<Map<String, String>> memlistsort = GroupListInfoCompare.getInstance().sortOnline(memlist23);
                    if (memlistsort != null && memlistsort.size() > 0) {
                        MyLog.e("ee", " wo hai shi zou 4");
                        Message msg2 = new Message();
                        msg2.what = GET_TEAMS_BY_PID;
                        msg2.obj = memlistsort;
                        mHandler.sendMessage(msg2);
                    }
                    break;

                case GET_MEMBERS_STATE:
                    Message mes = new Message();
                    List<Map<String, String>> memlist = (List<Map<String, String>>) args.object;
                    List<Map<String, String>> memlist2 = GroupListInfoCompare.getInstance().sortOnline(memlist);
                    if (memlist2 != null && memlist2.size() > 0) {
                        mes.what = GET_MEMBERS_STATE;
                        mes.obj = memlist2;
                        mHandler.sendMessage(mes);
                    }
                    break;
                default:
                    break;
            }
        }

        Zed3Log.i("ContactNewActivity#update exit");
    }

    /**
     * Latest member-state list applied to departmentAdapter.
     */
    List<Map<String, String>> memlist2 = null;

    /**
     * Applies database results on the looper of the thread that created the fragment. A team
     * result leads to a member request through getTeamsByPid or getTeamsById; the member result
     * then rebuilds the company list, and the first one also starts updateDate.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ALL_TEAMS:// 获取所有部门
                    Zed3Log.i("xxxxxxx", "GET_ALL_TEAMS");
                    team = (List<Team>) msg.obj;
                    String teamsId = team.get(0).getId();
                    getMemberData(teamsId);
                    MyLog.e("ee", "tems11=" + team);
                    String showflag = dbService.getCompanyShowflag();
                    MyLog.e("dd", "showflag = " + showflag);
                    // The same rule as the show-all test: isNoPid true for the user's section or a
                    // show flag other than "1" loads members under the root team; otherwise only
                    // the user's section is requested.
                    if (dbService.isNoPid(currentUserSection())) {//本部门是最末级
                        dbService.getTeamsByPid(team.get(0).getId());
                    } else if (TextUtils.isEmpty(showflag) || !showflag.equals("1")) {
                        MyLog.e("dd", "xian shi  suo  you ");
                        dbService.getTeamsByPid(team.get(0).getId());
                    } else { // 配置为1时只显示本部门
                        MyLog.e("dd", " zhi xian  shi  ben  bu  men ");
                        dbService.getTeamsById(currentUserSection());
                    }
                    MyLog.e("ee", "team" + team);
                    // With exactly one team, on the company tab and not searching, the header is
                    // shown at once with the company name and count.
                    if (currentLayout == 0 && !isQuery && team != null && team.size() == 1) {
                        MyLog.e("ee", "teamzz");
                        MyLog.e("ee", "firstFlag " + firstFlag);
                        if (DeviceInfo.UPDATA_CONTACTNEW || !firstFlag) {
                            DeviceInfo.UPDATA_CONTACTNEW = false;
                            firstFlag = true;
                            updateDate();
                            MyLog.e("ee", "firstFlag2222 " + firstFlag);
                        }
                        setAllAddressBook();
                        setCompany(team);
                        loadingView.setVisibility(View.GONE);
                    }
                    break;
                case UPDATE_DATA:// 更新数据
                    Zed3Log.i("mResutl = " + (String) msg.obj);
                    break;
                case NO_UPDATE:// 不需要更新数据
                    Log.i(TAG, "NO_UPDATE........");
                    dbService.getAllTeams(1);
                    break;

                case GET_TEAMS_BY_PID:// 根据部门id获取下面的所有成员
                    Zed3Log.i("xxxxxxx", "GET_TEAMS_BY_PID");
                    MyLog.e("ee", " wo hai shi zou 5");
                    List<Map<String, String>> memlist1 = (List<Map<String, String>>) msg.obj;
                    Log.i("memlist23 ", memlist1.toString());
                    MyLog.e("ee", "memlist23 " + memlist1.toString());
                    // Skipped while searching or on the talk-group tab, so the screen on display
                    // is not replaced.
                    if (currentLayout == 0 && !isQuery) {
                        setAddressBook();
                        Map map = new HashMap();
                        Map map1 = new HashMap();
                        Map map3 = new HashMap();
                        map.put("id", "Console");
                        map.put("name", mContext.getResources().getString(R.string.console));
                        map.put("pid", team.get(0).getId());
                        map1.put("id", "GVS");
                        map1.put("name", mContext.getResources().getString(R.string.gvs));
                        map1.put("pid", team.get(0).getId());
                        map3.put("id", "GBS");
                        map3.put("name", mContext.getResources().getString(R.string.gbs));
                        map3.put("pid", team.get(0).getId());
                        // The three extra entries go after the sorted members, in the order
                        // Console, GBS, GVS, with the root team as pid. The row-click listener
                        // handles these ids separately.
                        memlist1.add(map);
                        memlist1.add(map3);
                        memlist1.add(map1);
                        adapter.setData(memlist1);
                        // 获取、处理并展示公司名称与人数
                        setCompany(team);
                        listView.setAdapter(adapter);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    loadingView.setVisibility(View.GONE);
                    MyLog.e("ee", "firstFlag " + firstFlag);
                    if (DeviceInfo.UPDATA_CONTACTNEW || !firstFlag) {
                        DeviceInfo.UPDATA_CONTACTNEW = false;
                        firstFlag = true;
                        updateDate();
                        MyLog.e("ee", "firstFlag2222 " + firstFlag);
                    }
                    break;


                case GET_MEMBERS_STATE:
                    memlist2 = (List<Map<String, String>>) msg.obj;
                    Log.i("duijiang", memlist2.toString());
                    String teamName = null;
                    // Only the team name guards against an empty list; the department adapter gets
                    // null as its name in that case.
                    if (team.size() != 0)
                        teamName = team.get(0).getName();
                    departmentAdapter = new PhoneDepartAdatper(mContext, teamName);
                    departmentAdapter.setData(memlist2);
                    addressListview.setAdapter(departmentAdapter);
                    departmentAdapter.notifyDataSetChanged();
                    break;


                case NULL:
                    loadingView.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * The lifecycle hooks below only log around their superclass calls.
     */
    @Override
    public void onStart() {
        Zed3Log.i("ContactNewActivity onResume");
        super.onStart();
        Zed3Log.i("ContactNewActivity onStart");
    }

    @Override
    public void onResume() {
        MyLog.e("ee", "onResume");

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Zed3Log.i("ContactNewActivity onPause");
    }
}
