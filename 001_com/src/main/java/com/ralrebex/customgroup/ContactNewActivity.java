/*
 * Runs the contacts screen with two tabs: an organisation address book read from the local
 * DataBaseService, and a PTT list of server-configured (permanent) groups and custom groups held
 * by the current UserAgent. The activity observes DataBaseService. update() turns each query
 * result into a Message for mHandler, which runs on the main thread, builds the book views and
 * starts the next query. GET_ALL_TEAMS leads to a teams query whose GET_TEAMS_BY_PID result fills
 * the list and starts a background member load (updateDate) into the search caches dataall,
 * dataall2 or dataall3. Search text is filtered locally against whichever cache matches the user's
 * section and the company showflag. A BroadcastReceiver maps custom-group and group-list
 * broadcasts to a second handler that refreshes the expandable group adapter. Both registrations
 * are made in onCreate and removed in onDestroy.
 */
package com.ralrebex.customgroup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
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

import cn.feng.skin.manager.loader.SkinManager;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.model.friend.FriendListBean;
import com.belritia.im.kit.utils.CollectionUtils;
import com.ralrebex.addressbook.AddressAdapter;
import com.ralrebex.addressbook.AddressBookUtils;
import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.AddressViewHolder;
import com.ralrebex.addressbook.CompanyMemberActivity;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.BumpeopleFragment;
import com.ralrebex.addressbook.Member;
import com.ralrebex.addressbook.MyProgressDialog;
import com.ralrebex.addressbook.PinnedHeaderListView;
import com.ralrebex.addressbook.SearchMembersAdapter;
import com.ralrebex.addressbook.Team;
import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;
import com.ralrebex.sipua.z106w.ui.Z106wSelectPersonsActivity;
import com.ralrebex.sipua.welcome.AutoLoginService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sort.GroupListInfoCompare;
import com.ralrebex.sort.MapCompare;
import com.ralrebex.utils.DensityUtil;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;
import com.ralrebex.utils.Zed3Log;
import com.ralrebex.video.FileManagerActivity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.dratevan.tools.GroupListInfo;

public class  ContactNewActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener, Observer {
    private Context mContext;
    private static final String TAG = "ContactNewActivity";
    private DataBaseService dbService;
    private ListView listView;
    /**
     * addTeamList appends one {"name": team name} map per team it visits, across every recursive
     * call, and returns this same list object.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private LinearLayout addressbook_item_layout;
    private LinearLayout bottomLayout;
    private AddressAdapter adapter;
    private TextView companyName, companyNum;
    /**
     * Inflated once from addressbook_bottom in initViewsAndListeners. setAddressBook and
     * setAllAddressBook bind their widgets from it and re-add it to bottomLayout after
     * removeAllViews. The search path inflates its own layout instead.
     */
    private View view;
    private TextView tv_company, tv_ptt;
    /**
     * Set from the GET_ALL_TEAMS message in mHandler. Element 0 is used throughout as the company
     * root, so every use first checks for non-null and a size above zero.
     */
    List<Team> team = null;
    LinearLayout loadingView;
    TextView tv_refresh;
    private MyProgressDialog mProgressDialog;

    /**
     * Message codes for mHandler. NO_UPDATE reuses the value of MODIFY_RESULT below, but the two
     * sets go to different handlers, so they do not collide.
     */
    private final int GET_MEMBERS_BY_PID = 5;
    private final int NO_UPDATE = 1;
    private final int UPDATE_DATA = 2;
    private final int GET_ALL_TEAMS = 3;
    private final int GET_TEAMS_BY_PID = 4;
    private PopupWindow popupWindow; 
    //电话簿页面
    private static final int TEAM_BOOK = 0;
    //PTT群组页面
    private static final int PTT_GRP = 1;
    /**
     * Remembers which tab is shown. onQueryTextChange restores it when the search text is cleared,
     * and mHandler only rebuilds book views while it is TEAM_BOOK.
     */
    private int currentLayout = TEAM_BOOK;
    /**
     * Debounce window for list item taps, in milliseconds, checked against lastClickTime in
     * setAddressBook's item listener.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    /**
     * True while the search box holds text. mHandler then skips redrawing the address book, so
     * late DB results do not replace the search results. Tab clicks reset it.
     */
    boolean isQuery = false;
    /**
     * Lets updateDate run on the first GET_TEAMS_BY_PID result of this activity; after that it
     * runs only when DeviceInfo.UPDATA_CONTACTNEW is set.
     */
    private boolean firstFlag = false;


    private final int NULL = 0;
    /**
     * Codes for the group handler. UPDATE_RESULT is also posted to mHandler by update(), where it
     * only hides the loading view; here it refreshes the custom group list.
     */
    private static final int UPDATE_RESULT = 0;
    private static final int MODIFY_RESULT = 1;
    private static final int TIME_OUT = 2;
    private static final int UPDATE_PERMANETN_GROUP_INFO = 3;

    /**
     * Reused buffer of IM members for the discussion broadcast. It is cleared before each build,
     * and getSelectFriendList reads it right after.
     */
    private List<FriendListBean> listFriend;
    private ImageView add_img;
    private LinearLayout add_img_lin;
    //搜索框相关的属性
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.makeLog(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_main_new);
        mContext = this;

        listFriend = new ArrayList<FriendListBean>();

        // Registered before any view exists; the matching unregisterReceiver is in onDestroy,
        // guarded by intentFilter being non-null.
        customGroupStateReceiver = new CustomGroupStateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralrebex.sipua.ui_groupcall.all_groups_change");//用于判断固定群组列表是否变更
        intentFilter.addAction("com.ralrebex.sipua_grouplist_update_over");
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
        intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
        intentFilter.addAction(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO);
        registerReceiver(customGroupStateReceiver, intentFilter);

        // Must run before the login branch below, which touches loadingView and tv_refresh.
        initViewsAndListeners();

        dbService = DataBaseService.getInstance();
        // Registered before any getAllTeams call below, so the asynchronous result reaches
        // update().
        dbService.addObserver(this);
        // 获取用户登录UA对象
        userAgent = Receiver.GetCurUA();
        Log.i("ContactNewActivity", "AddressBookActivit alversion=" + dbService.getAlversion());
        // On first login, refreshAddressBook starts a network fetch unless one is running. When it
        // returns false (no request running and no network), the local database is queried
        // instead. The flag is then cleared so later creations take the other branch, which either
        // shows the loading view for a running request or reads the database.
        if (Settings.ISFIRST_LOGIN) {
            //第一次登陆
            if (!refreshAddressBook()) {
                //数据库中获取数据
                dbService.getAllTeams(1);
            }
            Settings.ISFIRST_LOGIN = false;
        }else {
            if (AddressBookUtils.ISREQUEST) {
                loadingView.setVisibility(View.VISIBLE);
                tv_refresh.setVisibility(View.GONE);
            }else{
                //数据库获取数据
                dbService.getAllTeams(1);
            }

        }

        // Permanent groups cannot be renamed: a long press only shows a notice and returns true,
        // so no click follows.
        fixgGrpLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_failure_notify);
                return true;
            }

        };
        Log.i(TAG, "onCreate");
        // When the lowercased update URL contains "vt", the screen opens on the PTT tab.
        // setBottomLayout then also switches the tab backgrounds and hides the loading view.
        if (DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")) {
            currentLayout = PTT_GRP;
            setBottomLayout(currentLayout);
        }

    }

    /**
     * Loads the member list used by later searches on a new named background thread; each call
     * starts another thread and nothing waits for it. The branch matches the one in
     * onQueryTextChange. With no pid for the user's section, showflag other than "1", or no teams,
     * the whole set goes to dataall. Otherwise, when the section's own id has no parent pid, the
     * section's members go to dataall2. In the deeper case, the pid fragment built by getType
     * selects dataall3. The caches are written here and read on the main thread.
     */
    private void updateDate() {

        queryThread = new Thread(new Runnable() {
            int count = 0;
            @Override
            public void run() {
                MyLog.e("query", "查询数据库=" + count++);
                String showflag = dbService.getCompanyShowflag();
                boolean isNoPid = dbService.isNoPid(currentUserSection());
                if (isNoPid || TextUtils.isEmpty(showflag) || !showflag.equals("1") || team == null || team.size() <= 0) {
                     dataall = dbService.queryMembersByKeyword(mContext);
                     if(dataall == null){
                         MyLog.e("query", "数据为空");
                     }
                } else {
                    String pid1 = dbService.getId(currentUserSection());
                    // pid1 is the id stored for the user's section. isPid is true when that id has
                    // no parent pid; the else branch handles a department one level deeper, per
                    // the comment there.
                    boolean isPid = dbService.isNoPid(pid1);
                    if (isPid) {
                        dataall2 = dbService.queryMembersByKeyword2(mContext, currentUserSection(), pid1,null);
                    } else {    //如果是二级部门
                        String typ = "";
                        String sectionid = dbService.getSectionId(currentUserSection());
                        String spell;
                        // getType is synchronized on this activity and leaves its result in Spell
                        // and flag. Holding the same monitor across the call and the read keeps
                        // Spell from being changed in between by a getType call from the main
                        // thread in onQueryTextChange.
                        synchronized (ContactNewActivity.this) {
                            // The walk starts with an empty fragment at the user's section id and
                            // climbs through parent sections, leaving a quoted "or pid" chain in
                            // Spell.
                            getType(typ, sectionid);
                            spell = Spell;
                        }

                        dataall3 = dbService.queryMembersByKeyword2(mContext, currentUserSection(), team.get(0).getId(),spell);
                    }
                }
            }
        });
        // A fixed name makes the thread recognisable in logs and thread dumps.
        queryThread.setName("queryContact");
        queryThread.start();
    }

    /**
     * Finds the header, tab, refresh and search widgets and routes their clicks to onClick and the
     * search text to onQueryTextChange. The address-book panel is inflated here but not attached
     * until setAddressBook or setAllAddressBook runs.
     */
    private void initViewsAndListeners() {
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_ptt = (TextView) findViewById(R.id.tv_talkback);
        add_img_lin = (LinearLayout) findViewById(R.id.add_img_lin);
        add_img = (ImageView) findViewById(R.id.add_img);
        searchView = (SearchView) findViewById(R.id.msearch_view);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        view = View.inflate(mContext, R.layout.addressbook_bottom, null);

        tv_company.setOnClickListener(this);
        tv_ptt.setOnClickListener(this);
        add_img_lin.setOnClickListener(this);

        searchView.setOnQueryTextListener(this);

        // Swaps the icon on press and release. Returning false lets the click still reach onClick,
        // which opens the popup.
        add_img_lin.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        add_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.function_down));
                        break;
                    case MotionEvent.ACTION_UP:
                        add_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.function_up));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Mirrors the global request flag onto the loading view.
     */
    private void judgeAndDealLoading() {
        if(AddressBookUtils.ISREQUEST){
            loadingView.setVisibility(View.VISIBLE);
        }else{
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Collapses the search box on any click handled here. When it held text this clears it,
        // which calls onQueryTextChange with empty text.
        searchView.setIconified(true);
        MyLog.e("ee", "onClick");
        switch (v.getId()) {
            // Book tab: the tab backgrounds are swapped and setBottomLayout(TEAM_BOOK) re-queries
            // the database. The loading view follows the request flag, the refresh button is
            // shown, and isQuery is reset so the coming results redraw the book.
            case R.id.tv_company:
                tv_company.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.navbar_tab_left_select));
                tv_ptt.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.navbar_tab_right_nor));
                setBottomLayout(TEAM_BOOK);
                Log.i(TAG, "加载情况：" + AddressBookUtils.ISREQUEST);
                judgeAndDealLoading();
                tv_refresh.setVisibility(View.VISIBLE);
                isQuery = false;
                break;

            // If a request is already running, refreshAddressBook only shows the loading view
            // instead of starting a second one.
            case R.id.tv_refresh:
                Log.i(TAG, AddressBookUtils.ISREQUEST ? "正在数据加载中" : "未进行数据加载");
                refreshAddressBook();
                break;

            // PTT tab: group data comes from the UserAgent, not the address book request, so the
            // loading view and refresh button are hidden.
            case R.id.tv_talkback:
                tv_company.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.navbar_tab_left_nor));
                tv_ptt.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.navbar_tab_right_select));
                setBottomLayout(PTT_GRP);
                loadingView.setVisibility(View.GONE);
                tv_refresh.setVisibility(View.GONE);
                isQuery = false;
                break;
            case R.id.add_img_lin:
                showPopupWindow();
                break;

            default:
                break;
        }

    }

    /**
     * 初始化并同步区域信息
     * <p/>
     * 1.如果正在加载，就显示加载框
     * 2.如果没有加载，先判断网络状态，并同步信息
     *
     * @return
     */
    private boolean refreshAddressBook() {
        // Returns false only when no request is running and StateChecker reports no network; the
        // loading view is then left as it was. Otherwise getNewAddressBook2 is started (only when
        // idle), the loading view is shown and true is returned.
        boolean state = AddressBookUtils.ISREQUEST;
        Log.i(TAG, "" + (Settings.ISFIRST_LOGIN + ":::::" + state));
        MyLog.e("dd", "state +==" + state);
        if (!state) {
            //没有在请求的过程中
            if (!StateChecker.check(Receiver.mContext, true)) {
                //没有网络
                return false;
            } else {
                //有网络  开启线程进行请求联系人
                AddressBookUtils.getNewAddressBook2();
            }
        }
        loadingView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * TEAM_BOOK only clears the panel and asks for teams; the views are built later in mHandler
     * when the result arrives. PTT_GRP inflates contact_custom_group and fills its expandable list
     * at once from the UserAgent.
     */
    private void setBottomLayout(int arg) {
        switch (arg) {
            case TEAM_BOOK:
                // 电话簿
                MyLog.e("ee", "setBottomLayout 0");
                currentLayout = TEAM_BOOK;
                // The panel stays empty until the getAllTeams result comes back through update()
                // and mHandler. onQueryTextChange uses that empty state to decide to show the
                // loading view.
                this.bottomLayout.removeAllViews();
                //1.查询数据
                //2.设置适配器
                dbService.getAllTeams(1);
                break;

            case PTT_GRP:
                // PTT群组
                MyLog.e("ee", "setBottomLayout 1");
                tv_company.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.navbar_tab_left_nor));
                tv_ptt.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.navbar_tab_right_select));
                currentLayout = PTT_GRP;
                this.bottomLayout.removeAllViews();
                View view = View.inflate(mContext, R.layout.contact_custom_group, null);
                expandableListView = (ExpandableListView) view.findViewById(R.id.grp_list);

                // This branch is the one reached from onCreate, before layout, where getWidth()
                // and getHeight() still return 0. Passing the layout-param sizes avoids adding a
                // zero-sized view, and the loading view is hidden because this tab never loads.
                if(DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")){
                    bottomLayout.addView(view,bottomLayout.getLayoutParams().width,bottomLayout.getLayoutParams().height);
                    loadingView.setVisibility(View.GONE);
                }else {
                    bottomLayout.addView(view, bottomLayout.getWidth(), bottomLayout.getHeight());
                }

                // Must precede setExpandableListViewAdapter, which builds its rows from the
                // permanentGroups and customGroups this fills.
                getAdapterData();

                setExpandableListViewAdapter();

                break;

            default:
                break;
        }
    }

    /**
     * 设置相关属性和适配器
     */
    private void setAddressBook() {
        // Attaches the shared panel with its list visible and a fresh AddressAdapter. The caller
        // in mHandler then calls setData and setAdapter. The item listener sends Console and GVS
        // rows, and plain section rows, to BumpeopleFragment when they have members; the header
        // opens the whole company.
        Zed3Log.i("xxxxxxx", TAG + "#setAddressBook enter");
        addressbook_item_layout = (LinearLayout) view.findViewById(R.id.addressbook_item_layout);
        companyName = (TextView) view.findViewById(R.id.tv_company_name);
        companyNum = (TextView) view.findViewById(R.id.tv_company_num);
        listView = (ListView) view.findViewById(R.id.addressbook_bottom_listview);
        bottomLayout.removeAllViews();
        bottomLayout.addView(view, bottomLayout.getLayoutParams().width, bottomLayout.getLayoutParams().height);

        listView.setVisibility(View.VISIBLE);
        adapter = new AddressAdapter(mContext);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's AddressViewHolder is read before the debounce so its discuss icon can
                // be rewired below.
                AddressViewHolder holder = (AddressViewHolder) view.getTag();

                // A tap within 500 ms of the previous one is dropped but still moves
                // lastClickTime. For example, taps at 0, 300 and 700 ms: 0 is handled, 300 is
                // dropped (300 < 500), and 700 is dropped too (700 − 300 = 400).
                long currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentClickTime;
                    return;
                }
                lastClickTime = currentClickTime;
                String showflag = dbService.getCompanyShowflag();
                // Console and GVS are the two synthetic rows appended in mHandler's
                // GET_TEAMS_BY_PID case; any other mid is a real section id.
                final String mid = adapter.getmId(position);
                final String mname = adapter.getmName(position);
                Zed3Log.i("mid =" + mid);
                // The discuss icon of this row gets its listener here, on each item click, bound
                // to this row's mid and mname.
                holder.im_discuss_company.setOnClickListener(new View.OnClickListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View arg0) {
                        // The two synthetic category rows have no IM members, so only a notice is
                        // shown.
                        if (mid.equals("Console")) {
                            Toast.makeText(ContactNewActivity.this, "IM短消息不可用", Toast.LENGTH_SHORT).show();
                        } else if (mid.equals("GVS")) {
                            Toast.makeText(ContactNewActivity.this, "IM短消息不可用", Toast.LENGTH_SHORT).show();
                        } else {

                            if (listFriend != null && listFriend.size() > 0) {
                                listFriend.clear();
                            }

                            // getValue leaves in value a quoted "or pid" chain of mid and the
                            // sections above it, or null when mid has no teams. getImidMember uses
                            // it to collect the IM members to invite.
                            getValue("", mid);
                            imidList = dbService.getImidMember(mContext, mid, value);
                            // 0.查询子部门
                            if (imidList != null && imidList.size() > 0) {
                                for (int s = 0; s < imidList.size(); s++) {
                                    // Only members with an imid of 1 or more become FriendListBean
                                    // entries; getSelectFriendList later keeps just those whose
                                    // isChecked() is true.
                                    int imid = Integer.parseInt(imidList.get(s).getImid());
                                    String name = imidList.get(s).getmName();
                                    org.dratevan.tools.MyLog.e("create_discuss", "imid = " + imid + ",name = " + name + ",nameaa=" + mname);
                                    if (imid >= 1) {
                                        FriendListBean bean = new FriendListBean(imid, name, null,
                                                true, true, name);
                                        listFriend.add(bean);
                                    }
                                }

                                //启动讨论组
                                Intent discussIntent = new Intent();
                                // Asks the IM side, by broadcast, to open a discussion named after
                                // the section, with the current IM user id and the selected member
                                // ids.
                                discussIntent.setAction("com.ralrebex.im.discuss");
                                discussIntent.putExtra("discussName", mname);
                                discussIntent.putExtra("currentUserId", ArrowIMEngine.getInstance().getAppConfig().getUserId());
                                discussIntent.putIntegerArrayListExtra("friendint", (ArrayList<Integer>) getSelectFriendList());
                                sendBroadcast(discussIntent);
                            } else {
                                Toast.makeText(mContext, getResources().getString(R.string.nouser), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });


                // Console lookup with a visible department: members of this type are searched
                // under the root team first, and a hit ends the search with isNoMember false.
                // Otherwise the user's section is checked, and if still empty getTypeCount climbs
                // parent sections. Without that condition, the whole company is checked by type.
                if (mid.equals("Console")) {


                    if (!dbService.isNoPid(currentUserSection()) && !TextUtils.isEmpty(showflag) && showflag.equals("1") && team != null && team.size() > 0) {
                        isNoMember = dbService.isNoMemberByType(mid, team.get(0).getId());
                        if (isNoMember) {
                            isNoMember = dbService.isNoMemberByType(mid, currentUserSection());
                        } else {
                            isNoMember = false;
                        }
                        if (isNoMember) {
                            MyLog.e("dd", "isNoMember ===>" + isNoMember);
                            String sectionid = dbService.getSectionId(currentUserSection());
                            MyLog.e("dd", "sectionid ===>" + sectionid);
                            getTypeCount(sectionid, mid);
                        }
                    } else {
                        //有或者没有二级部门，必须确保服务端正确下发组织架构，否则此逻辑不正确
                        isNoMember = dbService.isNoMemberByType(mid);
                    }
                    // The pid and id extras are added only under the same department condition as
                    // above, so BumpeopleFragment gets them only when they were used for the
                    // lookup.
                    if (isNoMember) {
                        Toast.makeText(mContext, getResources().getString(R.string.nouser), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, BumpeopleFragment.class);
                        intent.putExtra("mid", mid);

                        //若用户id和pid都有效，才传递
                        if (!dbService.isNoPid(currentUserSection()) && !TextUtils.isEmpty(showflag) && showflag.equals("1") && team != null && team.size() > 0) {
                            intent.putExtra("pid", currentUserSection());
                            intent.putExtra("id", team.get(0).getId());
                        }
                        intent.putExtra("mname", mname);
                        startActivity(intent);
                    }
                } else if (mid.equals("GVS")) {

                    if (!dbService.isNoPid(currentUserSection()) && !TextUtils.isEmpty(showflag) && showflag.equals("1") && team != null && team.size() > 0) {
                        isNoMember = dbService.isNoMemberByType(mid, team.get(0).getId());
                        if (isNoMember) {
                            isNoMember = dbService.isNoMemberByType(mid, currentUserSection());
                        } else {
                            isNoMember = false;
                        }
                        if (isNoMember) {
                            MyLog.e("dd", "isNoMember ===>" + isNoMember);
                            String sectionid = dbService.getSectionId(currentUserSection());
                            MyLog.e("dd", "sectionid ===>" + sectionid);
                            getTypeCount(sectionid, mid);
                        }
                    } else {
                        //有或者没有二级部门，必须确保服务端正确下发组织架构，否则此逻辑不正确
                        isNoMember = dbService.isNoMemberByType(mid);
                    }
                    if (isNoMember) {
                        Toast.makeText(mContext, getResources().getString(R.string.nouser), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, BumpeopleFragment.class);
                        intent.putExtra("mid", mid);

                        //若用户id和pid都有效，才传递
                        if (!dbService.isNoPid(currentUserSection()) && !TextUtils.isEmpty(showflag) && showflag.equals("1") && team != null && team.size() > 0) {
                            intent.putExtra("pid", currentUserSection());
                            intent.putExtra("id", team.get(0).getId());
                        }
                        intent.putExtra("mname", mname);
                        startActivity(intent);
                    }
                } else {
                    // A real section counts as empty only when it has neither members nor
                    // sub-teams; either one opens the section screen.
                    boolean memberIsNull = dbService.isNoMember(mid);
                    // This local boolean shadows the team field for the rest of this block.
                    boolean team = dbService.isNoTeam(mid);
                    if (memberIsNull && team) {
                        Toast.makeText(mContext, getResources().getString(R.string.nouser), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, BumpeopleFragment.class);
                        intent.putExtra("mid", mid);
                        intent.putExtra("mname", mname);
                        startActivity(intent);
                    }
                }
            }
        });
        // Opens the company root in CompanyMemberActivity. If the root has no members, the
        // listener removes itself, so later header taps do nothing until the panel is rebuilt.
        addressbook_item_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, CompanyMemberActivity.class);
                String id, name;
                if (team != null && team.size() > 0) {
                    id = team.get(0).getId();
                    name = team.get(0).getName();
                    if (dbService.isNoMember(id)) {
                        addressbook_item_layout.setOnClickListener(null);
                    } else {
                        intent.putExtra("mid", id);
                        intent.putExtra("mname", name);
                        startActivity(intent);
                    }

                }
            }
        });
        Zed3Log.i("xxxxxxx", TAG + "#setAddressBook exit");
    }

    /**
     * Shared result of the member lookups. It is written by the item click handler and by each
     * level of getTypeCount.
     */
    private boolean isNoMember;

    /**
     * Climbs from pid through parent sections while the current pid has teams. At each level it
     * sets isNoMember for type mid, and it stops at the first level with members or the first pid
     * without teams. When the first pid has no teams, isNoMember keeps the caller's value, which
     * is true at both call sites.
     */
    private void getTypeCount(String pid, String mid) {
        if (!dbService.isNoTeams(pid)) {
            isNoMember = dbService.isNoMemberByType(mid, pid);
            MyLog.e("dd", "isNoMember ===>" + isNoMember);
            String sectionid = dbService.getSectionId(pid);
            if (isNoMember) {
                getTypeCount(sectionid, mid);
            }
        }
    }

    /**
     * Header-only variant, used by mHandler when exactly one team exists. It hides a locally found
     * list view, so the listView field is left untouched.
     */
    private void setAllAddressBook() {
        addressbook_item_layout = (LinearLayout) view.findViewById(R.id.addressbook_item_layout);
        companyName = (TextView) view.findViewById(R.id.tv_company_name);
        companyNum = (TextView) view.findViewById(R.id.tv_company_num);
        ListView listView = (ListView) view.findViewById(R.id.addressbook_bottom_listview);
        bottomLayout.removeAllViews();
        bottomLayout.addView(view, bottomLayout.getLayoutParams().width, bottomLayout.getLayoutParams().height);

        listView.setVisibility(View.GONE);

        addressbook_item_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, CompanyMemberActivity.class);
                String id, name;
                if (team != null && team.size() > 0) {
                    id = team.get(0).getId();
                    name = team.get(0).getName();
                    if (dbService.isNoMember(id)) {
                        addressbook_item_layout.setOnClickListener(null);
                    } else {
                        intent.putExtra("mid", id);
                        intent.putExtra("mname", name);
                        startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * 设置公司名字，和公司总人数
     *
     * @param tem
     */
    private void setCompany(List<Team> tem) {
        // tem must hold at least one team; element 0 is the company. Its name is also saved
        // through AutoLoginService. companyName and companyNum must already be bound, which both
        // callers ensure by calling setAddressBook or setAllAddressBook first.
        String cname = tem.get(0).getName().toString();
        AutoLoginService.getDefault().saveCompanyname(cname);

        // 获取总人数
        int number = dbService.getMembersNumber();

        companyName.setText(cname);
        companyNum.setText("" + number);
    }

    /**
     * 获取当前登陆用户的pid
     */
    private String currentUserSection() {
        // A database lookup by the logged-in user name, repeated on every call. Several conditions
        // above call it more than once per event.
        String name = Settings.getUserName();
        return dbService.getPid(name);

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Menu.FIRST exits the app; the item is still passed to the superclass.
        if (item.getItemId() == Menu.FIRST) {
            Tools.exitApp(mContext);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 添加team
     *
     * @param team
     */
    private void addTeam(Team team) {
        // Stores a team tree. The team row is inserted unless its id already exists, with pid
        // taken from the parent when there is one. addMembers then stores its members, and
        // addTeamList recurses into child teams, which calls back here, so the depth equals the
        // tree depth. Existing rows are never updated.
        Zed3Log.i("xxxxxx", " ================addTeam enter=================");
        if (team != null) {
            Zed3Log.i("team = " + team.toString() + " , parent = " + team.getParent());
            ContentValues tm = new ContentValues();
            tm.put("id", team.getId().toString());
            tm.put("name", team.getName().toString());
            if (team.getParent() != null) {
                tm.put("pid", team.getParent().getId().toString());
            }
            // The lookup by id is the de-duplication check; the cursor is closed whether or not a
            // row was inserted.
            Cursor cursor = dbService.getTeams(team.getId());
            if (cursor.getCount() == 0) {
                dbService.insertTeam(tm);
            }
            cursor.close();

            // addMembers returns the memlist field itself, so this assignment leaves memlist
            // unchanged.
            memlist = addMembers(team.getMemberList());
            addTeamList(team.getTeamList());
        }

        Zed3Log.i("xxxxxx", " ================addTeam exit=================");
    }

    /**
     * 添加组织架构
     *
     * @param teams
     * @return
     */
    private List<Map<String, String>> addTeamList(List<Team> teams) {
        if (teams != null) {
            Map<String, String> team_map;
            Team team;
            int length = teams.size();
            // Each child adds its name map before addTeam descends into it, so list holds names in
            // pre-order across the whole tree.
            for (int j = 0; j < length; j++) {
                team_map = new HashMap<String, String>();
                team = teams.get(j);
                team_map.put("name", team.getName().toString());
                list.add(team_map);
                addTeam(team);
            }
        }
        return list;
    }

    /**
     * 添加members
     *
     * @param memlists
     * @return
     */
    private List<Map<String, String>> addMembers(List<Member> memlists) {
        // Maps each Member's getters onto the columns of the same names and inserts only when no
        // member with that number is stored yet. pid is set only when the member has a parent. A
        // null list inserts nothing; either way the memlist field is returned.
        if (memlists != null) {
            int length = memlists.size();
            Member m = null;
            for (int i = 0; i < length; i++) {
                m = memlists.get(i);

                Zed3Log.i("member:" + m.toString());

                ContentValues values = new ContentValues();
                values.put("number", m.getNumber());
                values.put("mname", m.getmName());
                values.put("mtype", m.getMtype());
                values.put("dtype", m.getDtype());
                values.put("sex", m.getSex());
                values.put("position", m.getPosition());
                values.put("phone", m.getPhone());
                values.put("video", m.getVideo());
                values.put("audio", m.getAudio());
                values.put("pttmap", m.getPttmap());
                values.put("gps", m.getGps());
                values.put("pictureupload", m.getPictureupload());
                values.put("smsswitch", m.getSmsswitch());
                if (m.getParent() != null) {
                    values.put("pid", m.getParent().getId());
                }
                Cursor cursor = dbService.getMemberCursor(m.getNumber());
                if (cursor.getCount() == 0) {
                    dbService.insertMembers(values);
                }
                cursor.close();

            }
        }

        return memlist;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true consumes submit; searching already happens on each text change.
        return true;
    }

    /**
     * Last non-empty search text.
     */
    private String mMewText;

    /**
     * 模糊查询的思路
     * 只能从本地查询，不能从服务端查询
     * 如有事先存在的集合，就按照原来的条件查询，没有就进行查询。
     *
     * @param newText
     * @return
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Non-empty text filters the cached member list locally and shows the hits in a
        // PinnedHeaderListView that replaces the panel. Empty text re-clicks the current tab,
        // adjusts the loading view, and runs setBottomLayout again for that tab.
        Zed3Log.i("onQueryTextChange enter");
        List<Member> data1 = new ArrayList<Member>();
        if (!TextUtils.isEmpty(newText)) {
            isQuery = true;
            mMewText = newText;
            //隐藏悬浮按钮
            loadingView.setVisibility(View.GONE);
            tv_refresh.setVisibility(View.GONE);
            List<Member> query;
            /*获取数据库数据*/
            String showflag = dbService.getCompanyShowflag();
            //从既有集合中查询
            int time1 = (int) System.currentTimeMillis();
            // Same branch test as in updateDate, so the search reads the cache that the thread
            // filled. Before the thread finishes, that cache is still its initial empty list.
            if (!dbService.isNoPid(currentUserSection()) && !TextUtils.isEmpty(showflag) && showflag.equals("1") && team != null && team.size() > 0) {
                if (dbService.isNoPid(dbService.getId(currentUserSection()))) {
                    query = dbService.searchByKeyword(newText, dataall2);
                } else {
                    String typ = "";
                    String sectionid = dbService.getSectionId(currentUserSection());
                    getType(typ, sectionid);
                    query = dbService.searchByKeyword(newText, dataall3);
                }
            } else {
                // queryMembersByKeyword may leave dataall null, as updateDate logs; null and empty
                // both give an empty result list.
                if (dataall == null || dataall.size() <= 0) {
                    query = new ArrayList<Member>();
                } else {
                    query = dbService.searchByKeyword(newText, dataall);
                }
            }

            int time2 = (int) System.currentTimeMillis();

            Log.e("耗时", "耗时===" + (time2 - time1));
            Log.e("耗时", "数据 =" + (dataall == null ? 0 : dataall.size()) + "--" + (dataall2 == null ? 0 : dataall2.size()) + "--" + (dataall3 == null ? 0 : dataall3.size()) + "--");

            bottomLayout.removeAllViews();
            final View view1 = View.inflate(mContext, R.layout.activity_main, null);
            bottomLayout.addView(view1, bottomLayout.getLayoutParams().width, bottomLayout.getLayoutParams().height);
            // findViewById searches the whole window and finds the list inside view1, which was
            // added just above.
            PinnedHeaderListView list_member = (PinnedHeaderListView) findViewById(R.id.listview);
            // Inflated with the list as parent only for layout params; it is not attached, because
            // setPinnedHeader takes it over.
            View view = getLayoutInflater().inflate(R.layout.listview_item_header, list_member, false);
            list_member.setPinnedHeader(view);

				/*数据交给适配器,显示*/
            SearchMembersAdapter adapter = new SearchMembersAdapter(mContext, query);    //把结果集交给适配器
            // The adapter is also registered as the list's scroll listener.
            list_member.setAdapter(adapter);
            list_member.setOnScrollListener(adapter);

            Zed3Log.i("onQueryTextChange member size=" + query.size());
        } else {
            // callOnClick runs onClick for the tab, which resets isQuery and rebuilds that tab.
            if (currentLayout == PTT_GRP) {
                tv_ptt.callOnClick();
            } else {
                tv_company.callOnClick();
            }
            // While no request is running the spinner is hidden; an empty panel means the book is
            // still waiting for data, so the spinner returns and the teams are queried again.
            if (!AddressBookUtils.ISREQUEST) {
                loadingView.setVisibility(View.GONE);
            }
            if (bottomLayout.getChildCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                dbService.getAllTeams(1);
            }

            // For TEAM_BOOK this issues one more getAllTeams(1) query; for PTT_GRP it inflates and
            // fills the group list again.
            setBottomLayout(currentLayout);
        }
        Zed3Log.i("onQueryTextChange exit");
        return true;
    }

    /**
     * Outputs of the getType and getValue walks; both methods are synchronized on this activity.
     */
    private String Spell;
    private String value;
    private int flag = 0;

    /**
     * Builds a quoted pid chain while climbing sections. With pid A under B, B under C, and C
     * without teams, the steps are "'or pid = 'A", then "'or pid = 'B'or pid = 'A", and at C the
     * closing quote gives "'or pid = 'B'or pid = 'A'". Ids are passed through escapeSqlLiteral.
     * flag is incremented per level and read at the stop to decide the closing quote.
     */
    private synchronized void getType(String typ, String pid) {
        if (!dbService.isNoTeams(pid)) {
            typ = "'or pid = '" + escapeSqlLiteral(pid) + typ;
            flag++;
            Spell = typ;
            String sectionid = dbService.getSectionId(pid);
            getType(Spell, sectionid);
        } else {
            if (flag != 0) {
                Spell += "'";
            }
            return;
        }


    }

    /**
     * Same walk as getType, but the fragment is built in value; it is used for the IM member
     * lookup of the clicked section. It still counts levels in flag, but the closing quote depends
     * only on this walk; when the first level has no teams, value is null.
     */
    private synchronized void getValue(String typ, String pid) {
        // Same chain as getType, built in value. With mid X having teams and its section having
        // none, value becomes "'or pid = 'X'". Deeper levels receive the growing value as typ, so
        // the stop always sees a non-empty fragment once one level matched.
        if (!dbService.isNoTeams(pid)) {
            typ = "'or pid = '" + escapeSqlLiteral(pid) + typ;
            flag++;
            value = typ;
            String sectionid = dbService.getSectionId(pid);
            getValue(value, sectionid);
        } else {
            if (!TextUtils.isEmpty(typ)) {
                value += "'";
            } else {
                value = null;
            }
            return;
        }


    }

    /**
     * Doubles each single quote, so an id written O'B becomes O''B; null stays null.
     */
    private static String escapeSqlLiteral(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Members returned by getImidMember for the latest discussion tap.
     */
    private List<Member> imidList = new ArrayList<Member>();
    /**
     * @param data
     * @return 会议搜索时候需要的数据
     */
    private List<Map<String, String>> getSearchMemberData(List<Member> data) {
        List<Map<String, String>> memlist = new ArrayList<Map<String, String>>();
        Map<String, String> member_map;
        // 循环插入
        MyLog.e("dd", "new member start " + System.currentTimeMillis());
        for (int i = 0; i < data.size(); i++) {
            member_map = new HashMap<String, String>();
            // 成员所在分组的
            String pid = dbService.getPid(data.get(i).getNumber());
            member_map.put("mname", data.get(i).getmName());
            member_map.put("number", data.get(i).getNumber());
            member_map.put("audio", data.get(i).getAudio());
            member_map.put("smsswitch", data.get(i).getSmsswitch());
            member_map.put("pictureupload", data.get(i).getPictureupload());
            member_map.put("video", data.get(i).getVideo());
            member_map.put("title", dbService.getTeamName(pid));
            member_map.put("sex", data.get(i).getSex());
            member_map.put("mtype", data.get(i).getMtype());
            member_map.put("gps", data.get(i).getGps());
            member_map.put("pttmap", data.get(i).getPttmap());
            member_map.put("dtype", data.get(i).getDtype());// 群组
            member_map.put("phone", data.get(i).getPhone());// 手机号码
            member_map.put("position", data.get(i).getPosition());// 职位

            memlist.add(member_map);
        }
        MyLog.e("dd", "new member end " + System.currentTimeMillis());
        return memlist;
    }

    /**
     * Takes fresh copies of the permanent groups from GroupListUtil, and of the custom groups and
     * their name-to-number map from the current UserAgent, for setExpandableListViewAdapter.
     */
    public void getAdapterData() {
        LogUtil.makeLog(TAG, "getAdapterData()");
        userAgent = Receiver.GetCurUA();
        permanentGroups = GroupListUtil.getGroupListsMap();
        Log.e("gengjibin11", "permanentGroups==" + permanentGroups.toString());
        customGroups = userAgent.getAllCustomGroups();
        Log.e("gengjibin11", "customGroups" + customGroups.toString());
        customMap = userAgent.getCustomGroupMap();
        Log.e("gengjibin11", "customMap==" + customMap.toString());
    }

    private Map<String, String> customMap = new HashMap<String, String>();            //key:组名;value:组号
    /**
     * Set when a rename request is sent and read by modifyCustomGroupMap when the success
     * broadcast arrives.
     */
    private String newGrpName = "";                        //修改的自定义组新名
    /**
     * Handles the messages CustomGroupStateReceiver builds for the PTT tab.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_RESULT:
                    refreshAdapter();
                    break;

                case MODIFY_RESULT: {
                    // showModifyDialog's OK button opens this progress dialog when it sends the
                    // request, so every reply closes it first.
                    CustomGroupUtil.getInstance().dismissProgressDialog();
                    // arg1 1 applies the new name locally and redraws. arg1 0 reads the status
                    // from arg2: 450 and 453 get a specific reason from showFailureReason, and any
                    // other code gets the generic failure toast.
                    if (msg.arg1 == 1) {                //修改成功
                        CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_success);
                        modifyCustomGroupMap();
                        refreshAdapter();
                    } else if (msg.arg1 == 0) {        //修改失败
                        int statusCode = msg.arg2;
                        if ((statusCode == 450) || (statusCode == 453)) {
                            CustomGroupUtil.getInstance().showFailureReason(mContext, statusCode);
                        } else {    //字符集错误或网络繁忙
                            CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_failure);
                        }
                    }
                }
                break;
                case TIME_OUT: {
                    CustomGroupUtil.getInstance().dismissProgressDialog();
                    CustomGroupUtil.getInstance().showToast(mContext, R.string.time_out);
                }
                break;
                case UPDATE_PERMANETN_GROUP_INFO: {
                    updatePermanentGroupInfo();
                }
            }
        }
    };

    /**
     * 更新adapter
     */
    private void refreshAdapter() {
        // Re-reads the custom groups from the UserAgent and replaces only the adapter's custom
        // section, sorted. Nothing is drawn until the PTT tab has created grpInfoAdapter.
        LogUtil.makeLog(TAG, "refreshAdapter()");

        userAgent = Receiver.GetCurUA();
        //刷新自定义群组的Map
        customGroups = userAgent.getAllCustomGroups();
        customMap = userAgent.getCustomGroupMap();

        if (grpInfoAdapter != null) {
            if (customGroups != null) {
                // The false argument selects the custom-group sort; the permanent lists pass true.
                // customGrpData is not refreshed here; the adapter's own list is.
                grpInfoAdapter.customList = CompareUtil.getInstance().sortByGrpOrder(getCustomChildrenData(customGroups), false);
                grpInfoAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 更新固定组的显示信息
     */
    private void updatePermanentGroupInfo() {
        // The field and the adapter list are built from the same map and sorted the same way. A
        // child position in the adapter therefore points at the same entry in permanentGrpData,
        // which FixGrpClickListener and the discuss icon index. Each build also refreshes
        // permanentGrpMap.
        LogUtil.makeLog(TAG, "updatePermanentGroupInfo()");

        permanentGroups = GroupListUtil.getGroupListsMap();
        // permanentGrpData is refreshed even when the PTT adapter does not exist yet.
        permanentGrpData = CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups), true);
        if (grpInfoAdapter != null) {
            if (permanentGroups != null) {
                //刷新固定群组的表格
                grpInfoAdapter.permanentList = CompareUtil.getInstance().sortByGrpOrder(getPermanentChildrenData(permanentGroups), true);
                grpInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    private ExpandableListView expandableListView;
    private List<String> groupData;
    private List<Map<String, String>> permanentGrpData;
    private List<Map<String, String>> customGrpData;
    private GrpInfoAdapter grpInfoAdapter;
    //固定组（从服务端获取）
    private HashMap<String, ArrayList<GroupListInfo>> permanentGroups = new HashMap<String, ArrayList<GroupListInfo>>();
    /**
     * Filled by getPermanentChildrenData with server-configured groups only; entries are added or
     * overwritten there, never removed. It supplies member lists to the detail screen and the
     * discuss icon.
     */
    private Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();//保存固定群组
    /**
     * Keyed by group number: the click listener looks it up with the number found for a display
     * name.
     */
    private Map<String, PttCustomGrp> customGroups = new LinkedHashMap<String, PttCustomGrp>();
    /**
     * Group being renamed, set when the request is sent and used by modifyCustomGroupMap on
     * success.
     */
    private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();
    private UserAgent userAgent;
    private CustomGroupStateReceiver customGroupStateReceiver;
    private IntentFilter intentFilter;
    public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";
    View.OnLongClickListener fixgGrpLongClickListener;
    View.OnLongClickListener customGrpLongClickListener;
    View.OnClickListener customGrpClickListener;

    /**
     * Click handler for a permanent-group row. It reads the name from the row's TextView, takes
     * the id from permanentGrpData at its position, and asks AddressBooksStateUtils for fresh
     * details. It then opens GroupMemberListAcitivity with type "permanent" and the cached member
     * list.
     */
    class FixGrpClickListener implements View.OnClickListener {
        int childPosition = -1;

        public FixGrpClickListener(int id) {
            childPosition = id;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mContext, GroupMemberListAcitivity.class);
            String grpName = ((TextView) v.findViewById(R.id.grp_name)).getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("grp_name", grpName);
            bundle.putString("grp_type", "permanent");
            String grpId = permanentGrpData.get(childPosition).get("curGrp_ID");
            bundle.putString("grp_num", grpId);
            MyLog.e("gengjibin", "grpID222=" + grpId);   //群ID

            AddressBooksStateUtils.getGroupDetails(grpId);//发请求获取固定组成员信息

            /**
             * 把该组成员的列表信息传输過去　
             */
            bundle.putSerializable("permanent_member_info", (Serializable) permanentGrpMap.get(grpId));
            i.putExtras(bundle);
            MyLog.e("gengjibin", "permanentGrpMap.get(grpID)=" + permanentGrpMap.get(grpId));
            startActivity(i);
        }

    }


    /**
     * Click handler for a custom-group row. The number is resolved from the row's displayed name
     * through the UserAgent's name-to-number map, so two groups with the same name resolve to the
     * single number stored under that name. Details are requested and the group object is passed
     * as "custom_member_info".
     */
    class customGrpClickListener implements View.OnClickListener {
        int childPosition = -1;

        public customGrpClickListener(int id) {
            childPosition = id;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mContext, GroupMemberListAcitivity.class);
            String grpName = ((TextView) v.findViewById(R.id.grp_name)).getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("grp_name", grpName);
            bundle.putString("grp_type", "custom");
            String grpId = userAgent.getCustomGroupMap().get(grpName);
            MyLog.e("gengjibin", "grpID111=" + grpId);
            customMap = userAgent.getCustomGroupMap();
            AddressBooksStateUtils.getGroupDetails(grpId);//发请求获取 自定义组成员信息
            Serializable map1 = (Serializable) customGroups.get(grpId);

            bundle.putSerializable("custom_member_info", map1);
            MyLog.e("gengjibin", "map1111=" + map1.toString());

            i.putExtras(bundle);

            startActivity(i);
        }

    }

    /**
     * 显示弹出框
     *
     * @param pttCustomGrp
     * @param old_grp_name
     */
    private void showModifyDialog(final PttCustomGrp pttCustomGrp, final String old_grp_name) {
        // Rename dialog: prefilled with the current name, non-cancelable, and closed only by OK
        // with a non-empty name or by Cancel.
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_custom_grp_dialog, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        tv_title.setText(mContext.getResources().getString(R.string.modify_title));

        final EditText newName = (EditText) view.findViewById(R.id.custom_grp_name);
        newName.setText(old_grp_name);
        newName.setSelectAllOnFocus(true);
        newName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String editable = newName.getText().toString();
                // Removes every character outside the class: space, parentheses, '.', '#', ASCII
                // letters, digits and CJK ideographs from U+4E00 to U+9FA5. For example "ab_c!"
                // becomes "abc". The setText call fires this watcher again, but that pass removes
                // nothing, so it stops.
                String str = editable.replaceAll("[^( ().#a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
                if (!editable.equals(str)) {
                    newName.setText(str);
                }
                //设置新的光标所在位置
                newName.setSelection(newName.length());

                int new_len = newName.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button ok = (Button) view.findViewById(R.id.custom_grp_ok);
        Button cancel = (Button) view.findViewById(R.id.custom_grp_cancel);

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Back presses and outside taps are ignored; only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String grpName = newName.getText().toString().trim();
                // An empty name keeps the dialog open with a notice. An unchanged name just closes
                // it without a request.
                if (grpName == null || grpName.equals("")) {
                    CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_failure_notify3);
                } else {
                    dialog.dismiss();

                    if (grpName.equals(old_grp_name)) {
                        return;
                    } else {
                        CustomGroupUtil.getInstance().showProgressDialog(mContext, getResources().getString(R.string.progress_title), getResources().getString(R.string.progress_message));
                        modifiedCustomGrp = pttCustomGrp;
                        newGrpName = grpName;
                        String modifiedGrpID = modifiedCustomGrp.getGroupNum();

                        String modifiedCreatorNum = modifiedCustomGrp.getGroupCreatorNum();
                        String modifiedCreatorName = modifiedCustomGrp.getGroupCreatorName();
                        // Payload is "creatorNum,creatorName,groupNum,newName"; trim only touches
                        // its ends. The reply comes back later as a success, failure or time-out
                        // broadcast, handled by CustomGroupStateReceiver.
                        String modified_info = (modifiedCreatorNum + "," + modifiedCreatorName + "," + modifiedGrpID + "," + grpName).trim();
                        //发送修改自定义组名信息的请求
                        userAgent.SendCustomGroupMessage(
                                CustomGroupManager.TYPE_MODIFY_NAME,
                                modified_info,
                                null,
                                null,
                                null,
                                null);
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 修改自定义组名，更新所有自定义组的Map、自定义组<号码,组名>的Map
     */
    private void modifyCustomGroupMap() {
        // Applies a confirmed rename locally. Only when the UserAgent still holds the group
        // number: the group gets the new name in the all-groups map, the old name key is removed
        // from the name-to-number map and the new name is added, and both maps are written back.
        // updateTalkBack runs in every case.
        LogUtil.makeLog(TAG, "modifyCustomGroupMap()");
        userAgent = Receiver.GetCurUA();
        Map<String, PttCustomGrp> map1 = userAgent.getAllCustomGroups();
        Map<String, String> map2 = userAgent.getCustomGroupMap();

        if (modifiedCustomGrp != null) {
            String modifiedGrpID = modifiedCustomGrp.getGroupNum();
            // The old name is read before setGroupName changes it, so the right key is removed
            // from map2.
            String modifiedGrpName = modifiedCustomGrp.getGroupName();
            if (map1.containsKey(modifiedGrpID)) {
                //修改自定义组的Map
                modifiedCustomGrp.setGroupName(newGrpName);
                map1.put(modifiedGrpID, modifiedCustomGrp);
                //修改自定义组<号码,组名>的Map
                CustomGroupUtil.getInstance().removeElementByKey2(modifiedGrpName, map2);
                map2.put(newGrpName, modifiedGrpID);

                userAgent.updateAllCustomGroups(map1);
                userAgent.updateCustomGroupMap(map2);
            }
        }
        CustomGroupUtil.getInstance().updateTalkBack(mContext);
    }

    /**
     * 自定义组状态通知广播接收器
     */
    public class CustomGroupStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // List-change actions refresh the permanent groups directly, since a receiver
            // registered this way runs on the main thread. Every other registered action becomes a
            // message code for handler.
            String action = intent.getAction();
            if (action != null) {
                LogUtil.makeLog(TAG, "CustomGroupStateReceiver#onReceive() " + action);
                Message msg = Message.obtain();

                if (action.equals("com.ralrebex.sipua_grouplist_update_over")
                        || action.equals("com.ralrebex.sipua.ui_groupcall.all_groups_change")
                ) {
                    //固定群组列表刷新时做本地更新
                    updatePermanentGroupInfo();

                } else {
                    if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS)) {        //修改自定义组名成功
                        msg.what = MODIFY_RESULT;
                        msg.arg1 = 1;

                    } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE)) {        //修改自定义组名失败

                        msg.what = MODIFY_RESULT;
                        msg.arg1 = 0;
                        // When the broadcast has no reasonCode, 488 is used; it is neither 450 nor
                        // 453, so handler shows the generic failure toast.
                        int statusCode = intent.getIntExtra("reasonCode", 488);
                        msg.arg2 = statusCode;

                    } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)) {            //自定义组信息下载超时
                        msg.what = TIME_OUT;

                    } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED)) {                //自定义组信息更新广播

                        msg.what = UPDATE_RESULT;

                    } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)) {    //更新自定义组广播通知

                        msg.what = UPDATE_RESULT;

                    } else if (action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)) {//更新组成员信息

                        msg.what = UPDATE_RESULT;

                    } else if (action.equals(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO)) {
                        msg.what = UPDATE_PERMANETN_GROUP_INFO;

                    }

                    handler.sendMessage(msg);
                }
            }
        }

    }

    private void setExpandableListViewAdapter() {
        // Needs expandableListView from setBottomLayout(PTT_GRP). It builds the two headers and
        // both sorted child lists, creates the adapter, and expands every group so both sections
        // start open.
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
     * Order matters: GrpInfoAdapter treats index 0 as permanent groups and index 1 as custom
     * groups.
     */
    private List<String> getGroupData() {
        List<String> groupList = new ArrayList<String>();
        groupList.add(getResources().getString(R.string.permanent_grp));
        groupList.add(getResources().getString(R.string.custom_grp));
        return groupList;
    }

    /**
     * 固定组和自定义组列表的适配器
     */
    public class GrpInfoAdapter extends BaseExpandableListAdapter {
        private List<String> groupList = new ArrayList<String>();
        private List<Map<String, String>> permanentList = new ArrayList<Map<String, String>>();        //固定组条目信息
        private List<Map<String, String>> customList = new ArrayList<Map<String, String>>();            //自定义组条目信息
        private Context context;

        public GrpInfoAdapter(Context context, List<String> groupList,
                              List<Map<String, String>> permanentList, List<Map<String, String>> customList) {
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
            // A null list, or any group index other than 0 or 1, yields no children.
            if (groupPosition == 0) {                                    //固定组
                if (permanentList != null) {
                    return permanentList.size();
                }
            } else if (groupPosition == 1) {                            //自定义组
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
            if (groupPosition == 0) {                                    //固定组
                return permanentList.get(childPosition);                //返回固定组条目信息
            } else if (groupPosition == 1) {                            //自定义组
                return customList.get(childPosition);                    //返回自定义组条目信息
            }
            return null;
        }

        @Override
        public long getGroupId(int position) {
            // Ids are plain positions, matching hasStableIds returning false.
            return position;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Headers are plain TextViews built in code. The group position goes under the
            // grp_name key and -1 under grp_count, where child rows store their child position.
            if (convertView == null) {
                convertView = createTextView();//转换布局
            }
            ((TextView) convertView).setText(groupList.get(groupPosition));//给父布局设定名字
            convertView.setTag(R.id.grp_name, groupPosition);
            convertView.setTag(R.id.grp_count, -1);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_grp_name_list, null);
                vh.grp_name = (TextView) convertView.findViewById(R.id.grp_name);        //群组名称
                vh.grp_count = (TextView) convertView.findViewById(R.id.grp_count);        //群组人数
                vh.im_discuss = (ImageView) convertView.findViewById(R.id.im_disscuss_talk);
                convertView.setTag(vh);
                convertView.setTag(R.id.grp_name, groupPosition);
                convertView.setTag(R.id.grp_count, childPosition);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The discuss icon is shown only when an IM server is configured.
            if (DeviceInfo.CONFIG_IM_SERVER){
                vh.im_discuss.setVisibility(View.VISIBLE);
            }else {
                vh.im_discuss.setVisibility(View.GONE);
            }
            String grp_name = "";
            String grp_count = "";
            // Listeners are set on every bind because rows are reused. Permanent rows get the
            // "cannot modify" long press; custom rows may open the rename dialog. Each row's click
            // opens its group's detail screen.
            if (groupPosition == 0) {
                grp_name = permanentList.get(childPosition).get("curGrp_name");
                grp_count = permanentList.get(childPosition).get("curGrp_member_count");
                convertView.setOnLongClickListener(fixgGrpLongClickListener);
                convertView.setOnClickListener(new FixGrpClickListener(childPosition));
            } else if (groupPosition == 1) {
                grp_name = customList.get(childPosition).get("curGrp_name");
                grp_count = customList.get(childPosition).get("curGrp_member_count");
                convertView.setOnLongClickListener(new customGrpLongClickListener());
                convertView.setOnClickListener(new customGrpClickListener(childPosition));
            }
            vh.grp_name.setText(grp_name);
            // Displayed as the member count followed by the "person" string.
            vh.grp_count.setText(grp_count + context.getResources().getString(R.string.person));

            final String grpname = grp_name;
            vh.im_discuss.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Permanent group: members come from permanentGrpMap by group id, and each
                    // member number is turned into an IM id; only ids of 1 or more are invited.
                    // The broadcast is sent even when no member qualifies.
                    if (groupPosition == 0) {
                        String groupID = permanentGrpData.get(childPosition).get("curGrp_ID");   //群ID
                        org.dratevan.tools.MyLog.e("create_discuss", "groupID = " + groupID);
                        List<GroupListInfo> list = permanentGrpMap.get(groupID);
                        if (listFriend != null && listFriend.size() > 0) {
                            listFriend.clear();
                        }
                        if (list != null && list.size() > 0) {
                            for (int s = 0; s < list.size(); s++) {
                                int imid = Integer.parseInt(DataBaseService.getInstance().getImidByNumber(list.get(s).getGrpNum()));
                                String name = list.get(s).getGrpName();
                                org.dratevan.tools.MyLog.e("create_discuss", "imid = " + imid + ",name = " + name + ",nameaa=" + grpname);
                                if (imid >= 1) {
                                    FriendListBean bean = new FriendListBean(imid, name, null,
                                            true, true, name);
                                    listFriend.add(bean);
                                }
                            }
                        }
                        //启动讨论组
                        Intent discussIntent = new Intent();
                        discussIntent.setAction("com.ralrebex.im.discuss");
                        discussIntent.putExtra("discussName", grpname);
                        discussIntent.putExtra("currentUserId", ArrowIMEngine.getInstance().getAppConfig().getUserId());
                        discussIntent.putIntegerArrayListExtra("friendint", (ArrayList<Integer>) getSelectFriendList());
                        sendBroadcast(discussIntent);
                    } else if (groupPosition == 1) {                        //自定义组
                        String groupID = customList.get(childPosition).get("curGrp_ID");   //群ID
                        org.dratevan.tools.MyLog.e("create_discuss", "groupID = " + groupID + ",名字=" + grpname);
                        PttCustomGrp mCustomGroup = customGroups.get(groupID);
                        if (listFriend != null && listFriend.size() > 0) {
                            listFriend.clear();
                        }
                        if (mCustomGroup.getMember_list() != null && mCustomGroup.getMember_list().size() > 0) {
                            for (int s = 0; s < mCustomGroup.getMember_list().size(); s++) {
                                int imid = Integer.parseInt(DataBaseService.getInstance().getImidByNumber(mCustomGroup.getMember_list().get(s).getMemberNum()));
                                String name = mCustomGroup.getMember_list().get(s).getMemberName();
                                org.dratevan.tools.MyLog.e("create_discuss", "imid = " + imid + ",name = " + name + ",nameaa=" + grpname);
                                if (imid >= 1) {
                                    FriendListBean bean = new FriendListBean(imid, name, null,
                                            true, true, name);
                                    listFriend.add(bean);
                                }
                            }
                        }

                        Intent discussIntent = new Intent();
                        discussIntent.setAction("com.ralrebex.im.discuss");
                        discussIntent.putExtra("discussName", grpname);
                        discussIntent.putExtra("currentUserId", ArrowIMEngine.getInstance().getAppConfig().getUserId());
                        discussIntent.putIntegerArrayListExtra("friendint", (ArrayList<Integer>) getSelectFriendList());
                        sendBroadcast(discussIntent);

                    }
                }

            });
            return convertView;
        }

        private TextView createTextView() {
            // Width matches the list and height wraps the text. The padding is in pixels (80 left,
            // 15 top and bottom), and setTextSize(16) is in sp.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.color.whole_bg);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setTextSize(16);
            textView.setPadding(80, 15, 0, 15);
            return textView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    private static class ViewHolder {
        private TextView grp_name;
        private TextView grp_count;
        private ImageView im_discuss;
    }


    /**
     * 根据固定组Map生成条目的布局信息列表
     *
     * @param customGroupsMap 固定组Map
     * @return
     */
    private synchronized List<Map<String, String>> getPermanentChildrenData(HashMap<String, ArrayList<GroupListInfo>> customGroupsMap) {
        // Keeps only groups for which isGroupConfigByServer returns true;
        // currentGroupIsNotContained holds that result, and false skips the group, as do null
        // keys. Each kept group is recorded in permanentGrpMap and becomes a row with the
        // UserAgent's group name, its id and its member count. Both the activity and the map are
        // locked during the walk.
        LogUtil.makeLog(TAG, "getPermanentChildrenData()");
        List<Map<String, String>> children = new ArrayList<Map<String, String>>();
        synchronized (customGroupsMap) {
            if (!customGroupsMap.isEmpty()) {
                for (Map.Entry<String, ArrayList<GroupListInfo>> entry : customGroupsMap.entrySet()) {
                    String grpId = entry.getKey();
                    if (grpId == null) {
                        continue;
                    }
                    //只保留由服务器配置的群组
                    boolean currentGroupIsNotContained = false;
                    currentGroupIsNotContained = Receiver.GetCurUA().GetAllGrps().isGroupConfigByServer(grpId);
                    if (!currentGroupIsNotContained) {
                        continue;
                    }
                    ArrayList<GroupListInfo> grpInfoList = entry.getValue();
                    permanentGrpMap.put(grpId, grpInfoList);
                    Log.e("gengjibin11", "permanentGrpMap==" + permanentGrpMap.toString());
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("curGrp_name", Receiver.GetCurUA().GetAllGrps().getGrpName(grpId));
                    data.put("curGrp_ID", grpId);
                    data.put("curGrp_member_count", "" + grpInfoList.size());
                    children.add(data);
                }
            }
        }
        if (children.size() > 0) {
            LogUtil.makeLog(TAG, children.toString());
        }
        return children;
    }

    /**
     * 根据自定义组Map生成条目的布局信息列表
     *
     * @param customGroupsMap 自定义组Map
     * @return
     */
    private List<Map<String, String>> getCustomChildrenData(Map<String, PttCustomGrp> customGroupsMap) {
        // One row per custom group, with name, number and member count, in map iteration order;
        // callers sort the result afterwards.
        LogUtil.makeLog(TAG, "getCustomChildrenData()");
        List<Map<String, String>> children = new ArrayList<Map<String, String>>();

        if (!customGroupsMap.isEmpty()) {
            for (Map.Entry<String, PttCustomGrp> entry : customGroupsMap.entrySet()) {
                PttCustomGrp grpInfo = entry.getValue();
                Map<String, String> data = new HashMap<String, String>();
                data.put("curGrp_name", grpInfo.getGroupName());
                data.put("curGrp_ID", grpInfo.getGroupNum());
                data.put("curGrp_member_count", "" + grpInfo.getMember_list().size());
                children.add(data);
            }
            if (children.size() > 0) {
                LogUtil.makeLog(TAG, children.toString());
            }
        }

        return children;
    }

    /**
     * 显示typePopupWindow
     */
    private void showPopupWindow() {
        // The local-recording popup is taller (175 dp against 120 dp) and also holds
        // mediarecorder_but; both are 140 dp wide.
        View contentView = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView create_ptt_grp;
        TextView start_ptt_grp;
        if (DeviceInfo.CONFIG_IS_ENABLE_LOCAL_RECORDING) {
            contentView = inflater.inflate(R.layout.contact_custom_grp_popup, null);
            popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(this, 140), DensityUtil.dip2px(this, 175));

        } else {
            contentView = inflater.inflate(R.layout.contact_custom_grp_popup_one, null);
            popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(this, 140), DensityUtil.dip2px(this, 120));
        }
        // 设置允许在外点击消失
        popupWindow.setFocusable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        RelativeLayout layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        // The offset is measured from the left of layout_top, so the popup's right edge ends 15 px
        // short of the display width. For example, on a 1080 px display with a 420 px popup, x =
        // 1080 − 420 − 15 = 645.
        int xPos = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - popupWindow.getWidth() - 15;
        popupWindow.showAsDropDown(layout_top, xPos, 0);

        create_ptt_grp = (TextView) contentView.findViewById(R.id.create_ptt_grp);
        create_ptt_grp.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // Creating a group needs network and SIP registration; otherwise the popup just
                // closes. A new group is allowed only while getCustomGrpBySelfNum() is below 20.
                // With customGroups null nothing happens and the popup stays open.
                if (!StateChecker.check(ContactNewActivity.this, true) || !StateChecker.checkRegister(ContactNewActivity.this, true)) {
                    dismissPopupWindow();
                    return;
                }
                if (customGroups != null) {
                    if (userAgent.getCustomGrpBySelfNum() < 20) {
                        dismissPopupWindow();
                        Intent intent = new Intent(mContext, InitiatetemPoraryActivity.class);
                        intent.putExtra("CreateIntercomgroup", "CreateIntercomgroup");
                        startActivity(intent);
                    } else {
                        CustomGroupUtil.getInstance().showToast(mContext, R.string.create_custom_grp_error);
                    }
                }
            }
        });
        // Pressed-state colour only; returning false lets the click listener run.
        create_ptt_grp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        create_ptt_grp.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        create_ptt_grp.setBackgroundResource(R.color.whole_bg);
                        break;
                }
                return false;
            }
        });

        start_ptt_grp = (TextView) contentView.findViewById(R.id.start_ptt_grp);
        start_ptt_grp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same network and registration check as group creation; the name dialog opens and
                // the popup closes.
                if (!StateChecker.check(ContactNewActivity.this, true) || !StateChecker.checkRegister(ContactNewActivity.this, true)) {
                    dismissPopupWindow();
                    return;
                }
                makeTempGrpCall();
                dismissPopupWindow();
            }
        });
        start_ptt_grp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start_ptt_grp.setBackgroundResource(R.color.white);
                        break;
                    case MotionEvent.ACTION_UP:
                        start_ptt_grp.setBackgroundResource(R.color.whole_bg);
                        break;
                }
                return false;
            }
        });

        if (DeviceInfo.CONFIG_IS_ENABLE_LOCAL_RECORDING) {
            final TextView mediarecorder_but = (TextView) contentView.findViewById(R.id.mediarecorder_but);
            mediarecorder_but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismissPopupWindow();
                    Intent intent = new Intent(ContactNewActivity.this, FileManagerActivity.class);
                    startActivity(intent);
                }
            });
            mediarecorder_but.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mediarecorder_but.setBackgroundResource(R.color.white);
                            break;
                        case MotionEvent.ACTION_UP:
                            mediarecorder_but.setBackgroundResource(R.color.whole_bg);
                            break;
                    }
                    return false;
                }
            });
        }

    }

    public void makeTempGrpCall() {
        // Asks for a temporary group name, prefilled by getTemporaryName. A non-empty name opens
        // Z106wSelectPersonsActivity with it as "tempGroupName". An empty name shows a tip and
        // uses setDialogClosable(false) to keep the dialog open.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View renmView = inflater.inflate(R.layout.logindialog, null);
        final EditText et_name = (EditText) renmView.findViewById(R.id.edit_username);
        et_name.setText(getTemporaryName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.make_temp_group_call)
                .setIcon(R.drawable.icon32)
                .setView(renmView)

                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (!StateChecker.check(ContactNewActivity.this, true) || !StateChecker.checkRegister(ContactNewActivity.this, true)) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
                                    setDialogClosable(dialog, true);
                                    Intent mi = new Intent();
                                    mi.putExtra("tempGroupName", et_name.getText().toString().trim());
                                    mi.setClass(ContactNewActivity.this, Z106wSelectPersonsActivity.class);
                                    startActivity(mi);
                                } else {
                                    Toast.makeText(ContactNewActivity.this, R.string.input_tmpgrp_tip, Toast.LENGTH_SHORT).show();
                                    setDialogClosable(dialog, false);
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setDialogClosable(dialog, true);
                            }
                        }).create().show();

    }

    private String getTemporaryName() {
        // For example, at 14:30:05 the name is the ptt_grp string followed by " 143005 ", spaces
        // included, from getTime.
        return getResources().getString(R.string.ptt_grp) + getTime();
    }

    public String getTime() {
        SimpleDateFormat sdf = null;
        Date d = null;
        try {
            // Uses the default locale. java.sql.Date extends java.util.Date, so format accepts it.
            // On any exception null is returned.
            sdf = new SimpleDateFormat(" HHmmss ");
            d = new Date(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return sdf.format(d);
    }

    private void setDialogClosable(DialogInterface dlg, boolean closable) {
        try {
            // Writes the private mShowing field of the dialog's superclass by reflection. With
            // false, the dismiss that follows a button click treats the dialog as not showing and
            // leaves it open; true restores normal closing. Failures are only printed.
            Field field = dlg.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dlg, closable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭PopupWindow
     */
    private void dismissPopupWindow() {
        // Null before the first popup has been shown.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.makeLog(TAG, "onDestroy()");
        super.onDestroy();
        // Stops DataBaseService from calling update() on a destroyed activity; the receiver
        // registered in onCreate is removed too.
        dbService.deleteObserver(this);
        if (intentFilter != null) {
            unregisterReceiver(customGroupStateReceiver);
        }
    }

    /**
     * Search caches filled by updateDate's thread. They start empty, so a search before that
     * thread finishes finds nothing.
     */
    private List<Member> dataall = new ArrayList<Member>();
    private List<Member> dataall2 = new ArrayList<Member>();
    /**
     * Shared by addTeam and addMembers; addMembers hands it back unchanged.
     */
    List<Map<String, String>> memlist = new ArrayList<Map<String, String>>();
    private List<Member> dataall3 = new ArrayList<Member>();

    /**
     * Only the most recently started query thread is kept.
     */
    private Thread queryThread;

    @Override
    public void update(Observable observable, Object data) {
        Zed3Log.i("ContactNewActivity#update enter");
        if (data != null && data instanceof DataBaseService.WorkArgs) {
            DataBaseService.WorkArgs args = (DataBaseService.WorkArgs) data;
            DataBaseService.ChangedType ctype = null;
            ctype = args.type;

            Zed3Log.i("ContactNewActivity#update ctype=" + ctype);

            switch (ctype) {
                case GET_ALL_TEAMS:
                    // 根据id查询
                    Zed3Log.i("ContactNewActivity#update GET_ALL_TEAMS");
                    List<Team> tems = (List<Team>) args.object;
                    Message message = new Message();
                    if (tems != null && tems.size() > 0) {
                        message.what = GET_ALL_TEAMS;
                        message.obj = tems;
                    } else {
                        message.what = UPDATE_RESULT;
                    }
                    mHandler.sendMessage(message);
                    break;
                case GET_TEAMS_BY_PID:
                    MyLog.e("ee", " wo hai shi zou 3");
                    List<Map<String, String>> list = (List<Map<String, String>>) args.object;
                    if (list != null && list.size() > 0) {
                        MyLog.e("ee", " wo hai shi zou 4");
                        Message message_team = new Message();
                        message_team.what = GET_TEAMS_BY_PID;
                        message_team.obj = list;
                        mHandler.sendMessage(message_team);
                    }
                    break;
                case GET_MEMBERS_BY_PID: {
                    Message message3 = new Message();
                    List<Map<String, String>> memlist;
                    memlist = (List<Map<String, String>>) args.object;
                    // Sorts the service's list in place with MapCompare before sortOnline reorders
                    // it.
                    Collections.sort(memlist, new MapCompare());
                    List<Map<String, String>> memberlist = GroupListInfoCompare.getInstance().sortOnline(memlist);
                    if (memberlist != null && memberlist.size() > 0) {
                        message3.what = GET_MEMBERS_BY_PID;
                        message3.obj = memberlist;
                        mHandler.sendMessage(message3);
                    }
                }
            }
        }
        Zed3Log.i("ContactNewActivity#update exit");
    }

    /**
     * Last member list received through GET_MEMBERS_BY_PID.
     */
    private List<Map<String, String>> memlist2 = null;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case UPDATE_RESULT:
                    loadingView.setVisibility(View.GONE);
                    break;

                case NO_UPDATE:
                    Log.i("xxxxxxx", "NO_UPDATE........");
                    //数据库查询
                    dbService.getAllTeams(1);

                    break;
                case UPDATE_DATA: {
                    String result = (String) msg.obj;
                    Zed3Log.i("mResutl = " + result);
                }
                break;
                // Stores the teams and chooses the follow-up query. With no pid for the user's
                // section, the top-level sections under the root are loaded; with showflag "1",
                // only the user's own department; otherwise again every section under the root.
                // team.get(0) is valid because update() sends this code only for a non-empty list.
                // A single team on the idle book tab gives the header-only view.
                case GET_ALL_TEAMS:
                    Zed3Log.i("xxxxxxx", "GET_ALL_TEAMS");
                    team = (List<Team>) msg.obj;
                    MyLog.e("ee", "tems11=" + team);
                    String flag = dbService.getCompanyShowflag();
                    MyLog.e("dd", "showflag = " + flag);
                    if (dbService.isNoPid(currentUserSection())) {
                        // 根据 corp_id 查询pid为0 的team
                        dbService.getTeamsByPid(team.get(0).getId());
                    } else if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
                        // 查询pid 的值 查询pid的department，member
                        MyLog.e("dd", " zhi xian  shi  ben  bu  men ");
                        dbService.getTeamsById(currentUserSection());
                    } else {
                        MyLog.e("dd", "xian shi  suo  you ");
                        dbService.getTeamsByPid(team.get(0).getId());
                    }

                    MyLog.e("ee", "team" + team);

                    if (currentLayout == TEAM_BOOK && !isQuery && team != null && team.size() == 1) {
                        MyLog.e("ee", "teamzz");
                        setAllAddressBook();
                        setCompany(team);

                        loadingView.setVisibility(View.GONE);
                    }
                    break;
                case GET_TEAMS_BY_PID:
                    Zed3Log.i("xxxxxxx", "GET_TEAMS_BY_PID");
                    MyLog.e("ee", " wo hai shi zou 5");
                    List<Map<String, String>> temlist = (List<Map<String, String>>) msg.obj;

                    // Only the book tab without a search is redrawn. The list gets the sections
                    // plus the Console and GVS entries under the root id, the company header is
                    // set, and any progress dialog is closed.
                    if (currentLayout == TEAM_BOOK && !isQuery) {
                        setAddressBook();
                        //Console和GVS两个分类
                        Map<String, String> map1 = new HashMap<String, String>();
                        Map<String, String> map2 = new HashMap<String, String>();
                        map1.put("id", "Console");
                        map1.put("name", mContext.getResources().getString(R.string.console));
                        map1.put("pid", team.get(0).getId());

                        map2.put("id", "GVS");
                        map2.put("name", mContext.getResources().getString(R.string.gvs));
                        map2.put("pid", team.get(0).getId());
                        // Appends to the list object carried in the message, which came from the
                        // service.
                        temlist.add(map1);
                        temlist.add(map2);
                        adapter.setData(temlist);

                        setCompany(team);

                        listView.setAdapter(adapter);

                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        tv_refresh.setVisibility(View.VISIBLE);
                    }
                    // The loading view is hidden even when the book was not redrawn.
                    loadingView.setVisibility(View.GONE);
                    // Runs the member load the first time sections arrive, or again when
                    // DeviceInfo.UPDATA_CONTACTNEW is set; both flags are then cleared or set so
                    // later results do not reload.
                    if (DeviceInfo.UPDATA_CONTACTNEW || !firstFlag){
                        DeviceInfo.UPDATA_CONTACTNEW = false;
                        firstFlag = true;
                        updateDate();
                    }

                    break;

                case GET_MEMBERS_BY_PID:
                    memlist2 = (List<Map<String, String>>) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        Zed3Log.i("ContactNewActivity onResume");
        super.onStart();
        Zed3Log.i("ContactNewActivity onStart");
    }

    @Override
    protected void onResume() {
        MyLog.e("ee", "onResume");
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Zed3Log.i("ContactNewActivity onPause");
    }

    /**
     * Returns the user ids of checked beans, or a new empty list when listFriend is null or empty.
     * Both paths return an ArrayList, which the callers' cast to ArrayList<Integer> relies on.
     */
    private List<Integer> getSelectFriendList() {
        if (!CollectionUtils.isEmpty(listFriend)) {
            List<Integer> selectListfrientID = new ArrayList<Integer>();
            for (FriendListBean bean : listFriend) {
                if (bean.isChecked()) {
                    selectListfrientID.add(bean.getUserId());
                    org.dratevan.tools.MyLog.e("create_discuss", "getUserId = " + bean.getUserId());
                }
            }
            return selectListfrientID;
        }


        return new ArrayList<Integer>();
    }

    /**
     * Resolves the long-pressed row's name to a group number and then to the group object through
     * the UserAgent. Only the creator, as judged by isCustomGroupCreator, gets the rename dialog;
     * others see a notice. The long press is always consumed.
     */
    class customGrpLongClickListener implements View.OnLongClickListener {


        @Override
        public boolean onLongClick(View v) {
            String grpName = ((TextView) v.findViewById(R.id.grp_name)).getText().toString().trim();
            customMap = userAgent.getCustomGroupMap();

            String grpId = customMap.get(grpName);
            PttCustomGrp pttCustomGrp = userAgent.getAllCustomGroups().get(grpId);
            MyLog.e("gengjibin", "pttCustomGrp=" + pttCustomGrp.getGroupCreatorNum());

            if (CustomGroupUtil.getInstance().isCustomGroupCreator(mContext, pttCustomGrp.getGroupCreatorNum())) {
                String old_grp_name = ((TextView) v.findViewById(R.id.grp_name)).getText().toString().trim();
                showModifyDialog(pttCustomGrp, old_grp_name);
            } else {
                CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_failure_notify2);
            }
            return true;
        }

    }
}
