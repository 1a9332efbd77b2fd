/*
 * Shows a contacts screen with two group tabs and a member search box. onCreate applies the stored
 * skin and registers with the DataBaseService singleton as an observer. It then puts the two
 * fragments into a NoScrollViewpager and starts queryThread once to preload one of three member
 * lists. Typing in the search box filters whichever list that thread filled. Database results
 * reach update on the notifying thread and are forwarded as Messages to mHandler, which stores
 * them on the main thread and requests follow-up team queries; the registration lasts until
 * onDestroy.
 */
package com.ralrebex.sipua.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.google.android.material.tabs.TabLayout;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.addressbook.SearchMembersAdapter;
import com.ralrebex.addressbook.Team;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sort.GroupListInfoCompare;
import com.ralrebex.sort.MapCompare;
import com.ralrebex.utils.Zed3Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ZhongHZuActivity extends AppCompatActivity implements Observer {
    private LinearLayout bottomLayout;
    private ArrayList<Fragment> objects;
    private NoScrollViewpager view;
    private TabLayout tab;
    /**
     * Written on the main thread by mHandler and read by queryThread, hence volatile; null until
     * the first non-empty GET_ALL_TEAMS result arrives.
     */
    volatile List<Team> team = null;//所有小组
    /**
     * Counts pid levels that getType has added, across all its calls; once nonzero, getType closes
     * Spell with a quote each time it stops.
     */
    private int flag = 0;
    private String Spell;//查询的name值
    /**
     * The three candidate search lists, filled by queryThread and read on the UI thread: dataall2
     * holds members of a section with no parent, dataall3 members under the first team limited by
     * the Spell condition, and dataall the full fallback query.
     */
    private volatile List<Member> dataall2 = new ArrayList<>();
    private volatile List<Member> dataall3 = new ArrayList<>();
    private volatile List<Member> dataall = new ArrayList<>();
    /**
     * True once queryThread has filled dataall2 or dataall3, so the search box knows which list to
     * filter.
     */
    private volatile boolean teamListsLoaded = false;
    /**
     * Codes for Message.what sent to mHandler; the GET_* ones share names with the
     * DataBaseService.ChangedType constants that update switches on, but they are separate int
     * values.
     */
    private final int GET_MEMBERS_BY_PID = 5;
    private final int NO_UPDATE = 1;
    private final int NULL = 0;
    private final int UPDATE_DATA = 2;
    private DataBaseService dbService;
    private final int GET_ALL_TEAMS = 3;
    boolean isQuery = false;
    private final int GET_TEAMS_BY_PID = 4;
    private Context mContext;
    private Thread queryThread;
    /**
     * currentLayout and isQuery are only read in mHandler's GET_ALL_TEAMS branch.
     */
    private int currentLayout = 0;
    private TextView companyName, companyNum;
    /**
     * Last non-empty member list from GET_MEMBERS_BY_PID, already sorted by update.
     */
    List<Map<String, String>> memlist2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhong_hzu);
        YCAppBar.translucentStatusBar(this, true);

        // The skin id comes from the app's default preferences file and is kept in the static
        // DeviceInfo.CONFIG_SKIN_TYPE; 0 is the light skin, 1 the blue one, and any other value
        // leaves the status bar and backgrounds at their layout defaults.
        SharedPreferences sp = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = sp.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            // Light status bar mode keeps the system icons readable on the white skin.
            StatusBarUtils.StatusBarLightMode(this);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            DeviceInfo.CONFIG_SKIN_TYPE = 1;
        }

        mContext = ZhongHZuActivity.this;
        dbService = DataBaseService.getInstance();
        // Registered before any query is issued so dbService results reach update.
        dbService.addObserver(ZhongHZuActivity.this);
        ImageView fanhui = (ImageView) findViewById(R.id.zh_fanhui);
        tab = (TabLayout) findViewById(R.id.zh_tab);
        view = (NoScrollViewpager) findViewById(R.id.zh_viewpager);
        LinearLayout hzuBg = (LinearLayout) findViewById(R.id.hzu_bg);
        LinearLayout editBg = (LinearLayout) findViewById(R.id.edit_bg);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        objects = new ArrayList<>();
        MorFragment morFragment = new MorFragment();
        ZijFragment zijFragment = new ZijFragment();
        objects.add(morFragment);
        objects.add(zijFragment);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), objects);
        view.setAdapter(fragmentAdapter);
        // setupWithViewPager creates one tab per adapter page, so indexes 0 and 1 exist for the
        // two fragments added above.
        tab.setupWithViewPager(view);
        tab.getTabAt(0).setText(R.string.Default_group);
        tab.getTabAt(1).setText(R.string.Selfbuilt_group);
        // Posted so the margins are applied on a later pass of the main thread's queue, after the
        // tabs set up above are in the strip.
        tab.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab, 20, 20);
            }
        });

        queryThread = new Thread(new Runnable() {
            int counter = 0;

            @Override
            public void run() {

                MyLog.e("query", "查询数据库=" + (counter++));
                String showflag = dbService.getCompanyShowflag();
                Log.i("showflag123", showflag);
                // teamListsLoaded records which branch ran, so each search in onTextChanged
                // filters the same list this thread loaded. If team has not arrived yet, only the
                // fallback list dataall is filled.
                if (!dbService.isNoPid(currentUserSection()) && !TextUtils.isEmpty(showflag) && showflag.equals("1") && team != null && team.size() > 0) {
                    // A section whose own id has no parent is queried directly with no extra
                    // condition, filling dataall2.
                    if (dbService.isNoPid(dbService.getId(currentUserSection()))) {
                        dataall2 = dbService.queryMembersByKeyword2(mContext, currentUserSection(), dbService.getId(currentUserSection()), null);
                        Log.i("member123", "" + dataall2.size());
                        teamListsLoaded = true;
                    } else {
                        // Otherwise getType walks up from the section's parent and builds Spell;
                        // holding the lock keeps a getType call on the UI thread from replacing
                        // Spell between the walk and the read.
                        String s = dbService.getSectionId(currentUserSection());
                        //深度循环确定查询条件的name
                        String spell;
                        synchronized (ZhongHZuActivity.this) {
                            getType("", s);
                            spell = Spell;
                        }
                        dataall3 = dbService.queryMembersByKeyword2(mContext, currentUserSection(), team.get(0).getId(), spell);
                        Log.i("member123", "" + dataall3.size());
                        teamListsLoaded = true;
                    }
                } else {
                    // Fallback when the user's section has no parent, showflag is not "1" or team
                    // is still empty; a null result leaves dataall as the empty list it started
                    // as.
                    List<Member> result = dbService.queryMembersByKeyword(mContext);
                    if (result == null) {
                        MyLog.e("query123", "数据为空");
                    } else {
                        dataall = result;
                        Log.i("member123", "" + dataall.size());
                    }
                }
            }
        });
        queryThread.setName("queryZhongH");
        queryThread.start();
        // init runs while the thread may still be loading, so an early search can filter a list
        // that is still empty.
        init();
        // Skin 0 gives a white background with black tab text, skin 1 a blue background with white
        // tab text.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            hzuBg.setBackgroundResource(R.color.white);
            editBg.setBackground(getResources().getDrawable(R.drawable.huiyuanj));
            fanhui.setImageResource(R.drawable.fan);
            tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.people));
            ColorStateList colors = ColorStateList.valueOf(Color.BLACK);
            tab.setTabTextColors(colors);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            hzuBg.setBackgroundResource(R.drawable.bg_blue);
            editBg.setBackground(getResources().getDrawable(R.drawable.universal_btn));
            fanhui.setImageResource(R.drawable.fanhui);
            tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue));
            ColorStateList colors = ColorStateList.valueOf(Color.WHITE);
            tab.setTabTextColors(colors);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the observer stops dbService from calling update on, and holding a reference
        // to, a destroyed activity.
        dbService.deleteObserver(ZhongHZuActivity.this);
        super.onDestroy();
    }

    /**
     * Each change to the search text filters the preloaded list and swaps between the results list
     * and the pager.
     */
    private void init() {
        ImageView delete = (ImageView) findViewById(R.id.delete_all);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        EditText editText = (EditText) findViewById(R.id.et_content);
        ListView looklist = (ListView) findViewById(R.id.looklist);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    List<Member> members = new ArrayList<Member>();
                    String query = editText.getText().toString();
                    // Set on every non-empty change; clearing the text fires onTextChanged again
                    // with an empty string, which hides the results.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editText.setText("");
                        }
                    });
                    if (!TextUtils.isEmpty(query)) {
                        String showflag1 = dbService.getCompanyShowflag();
                        Log.i("showflag", showflag1);
                        int startTime = (int) System.currentTimeMillis();
                        // Follows the branch queryThread took; it picks which preloaded list
                        // searchByKeyword filters.
                        if (teamListsLoaded) {
                            // Same test queryThread used: dataall2 if the section id has no
                            // parent, else dataall3.
                            if (dbService.isNoPid(dbService.getId(currentUserSection()))) {
                                members = dbService.searchByKeyword(query, dataall2);
                            } else {
                                String s1 = dbService.getSectionId(currentUserSection());
                                // Rebuilds Spell on the UI thread, but the list searched is
                                // dataall3 as already loaded; no new query is made.
                                getType("", s1);
                                members = dbService.searchByKeyword(query, dataall3);
                                Log.i("member123", "" + members.size());
                            }
                        } else {
                            members = dbService.searchByKeyword(query, dataall);
                            Log.i("member123", "" + members.size());
                        }
                        // Elapsed milliseconds of the search, logged with the sizes of all three
                        // lists.
                        int endTime = (int) System.currentTimeMillis();
                        Log.e("耗时", "耗时===" + (endTime - startTime));
                        Log.e("耗时", "数据 =" + dataall.size() + "--" + dataall2.size() + "--" + dataall3.size() + "--");

                        // A new adapter is built on each change and also serves as the list's
                        // scroll listener.
                        SearchMembersAdapter adapters = new SearchMembersAdapter(ZhongHZuActivity.this, members);
                        looklist.setAdapter(adapters);
                        looklist.setOnScrollListener(adapters);
                        Zed3Log.i("onQueryTextChange member size=" + members.size());
                    }
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                // Non-empty text shows the results and the delete icon and hides the pager; empty
                // text does the reverse.
                if (s.length() != 0) {
                    looklist.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
                if (s.length() == 0) {
                    view.setVisibility(View.VISIBLE);
                    looklist.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 通过反射，修改Tabs中indicator的宽度
     *
     * @param tabs
     * @param leftDip  左边距 单位dip
     * @param rightDip 右边距 单位dip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // mTabStrip is looked up only among fields declared on the runtime class of tabs; if it is
        // not there the method returns with no change.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) return;

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dip to px through the system display metrics: 20 dip at density 2.0 gives 40 px, at 3.0
        // gives 60 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip; the side margins
            // narrow each tab and so its indicator.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    //递归确定查询条件的name
    private synchronized void getType(String Spell, String pid) {
        // Recursive walk: while pid has teams, it prepends "'or pid = '" plus pid to the
        // condition, stores it in the Spell field and recurses with the section id of pid. If the
        // very first pid has no teams, the field keeps its previous value.
        boolean no = dbService.isNoTeams(pid);//判断id是否在表中存在，true不存在
        if (!no) {
            // Quotes inside pid are doubled as in SQL string literals. Example: from "7", whose
            // section "3" has teams and whose next section has none, this gives "'or pid = '7",
            // then "'or pid = '3'or pid = '7", and the stop adds "'".
            Spell = "'or pid = '" + pid.replace("'", "''") + Spell;
            ZhongHZuActivity.this.Spell = Spell;
            flag++;
            String s = dbService.getSectionId(pid);
            getType(Spell, s);
        } else {
            if (flag != 0) {
                ZhongHZuActivity.this.Spell = ZhongHZuActivity.this.Spell + "'";
            }
        }
    }

    /**
     * Parent id of the logged-in user's entry.
     */
    private String currentUserSection() {
        return dbService.getPid(Settings.getUserName());
    }

    @Override
    public void update(Observable observable, Object data) {
        Zed3Log.i("ContactNewActivity#update enter");
        // Data that is null or not a WorkArgs is ignored.
        if (data != null && data instanceof DataBaseService.WorkArgs) {
            DataBaseService.WorkArgs workArgs = (DataBaseService.WorkArgs) data;
            DataBaseService.ChangedType ctype = workArgs.type;
            Zed3Log.i("ContactNewActivity#update ctype=" + ctype);
            switch (ctype) {
                // Sorted with MapCompare, then reordered by sortOnline; only a non-empty result is
                // forwarded.
                case GET_MEMBERS_BY_PID:
                    Message msg1 = new Message();
                    List<Map<String, String>> members_map1 = (List<Map<String, String>>) workArgs.object;
                    Collections.sort(members_map1, new MapCompare());
                    List<Map<String, String>> members_map = GroupListInfoCompare.getInstance().sortOnline(members_map1);
                    if (members_map != null && members_map.size() > 0) {
                        msg1.what = GET_MEMBERS_BY_PID;
                        msg1.obj = members_map;
                        mHandler.sendMessage(msg1);
                    }
                    break;
                // An empty or null list is sent as NULL, for which mHandler has no case, so it
                // changes nothing.
                case GET_ALL_TEAMS:
                    Zed3Log.i("ContactNewActivity#update GET_ALL_TEAMS");
                    List<Team> teams = (List<Team>) workArgs.object;
                    Message msg = new Message();
                    if (teams != null && teams.size() > 0) {
                        msg.what = GET_ALL_TEAMS;
                        msg.obj = teams;
                    } else {
                        msg.what = NULL;
                    }
                    mHandler.sendMessage(msg);

                    break;

                // mHandler has no case for GET_TEAMS_BY_PID, so this message reaches only its
                // default branch.
                case GET_TEAMS_BY_PID:
                    MyLog.e("ee", " wo hai shi zou 3");
                    List<Team> teams1 = (List<Team>) workArgs.object;
                    if (teams1 != null && teams1.size() > 0) {
                        MyLog.e("ee", " wo hai shi zou 4");
                        Message msg2 = new Message();
                        msg2.what = GET_TEAMS_BY_PID;
                        msg2.obj = teams1;
                        mHandler.sendMessage(msg2);
                    }
                    break;
                default:
                    break;
            }
        }
        Zed3Log.i("ContactNewActivity#update exit");
    }


    /**
     * Handler() binds to the looper of the thread that builds the activity, so handleMessage and
     * the fields it sets run on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_MEMBERS_BY_PID:
                    memlist2 = (List<Map<String, String>>) msg.obj;
                    break;


                case NO_UPDATE:
                    Log.i("xxxxxxx", "NO_UPDATE........");
                    // Requests all teams again from dbService with argument 1.
                    dbService.getAllTeams(1);
                    break;
                case GET_ALL_TEAMS:
                    Zed3Log.i("xxxxxxx", "GET_ALL_TEAMS");
                    // update sends this code only with a non-empty list, so team.get(0) below has
                    // an element.
                    team = (List<Team>) msg.obj;
                    MyLog.e("ee", "tems11=" + team);
                    String showflag = dbService.getCompanyShowflag();
                    MyLog.e("dd", "showflag = " + showflag);
                    // A user whose section has no parent, or any user when showflag is not "1",
                    // gets teams under the first team; showflag "1" limits the request to the
                    // user's own section.
                    if (dbService.isNoPid(currentUserSection())) {
                        dbService.getTeamsByPid(team.get(0).getId());
                    } else {
                        if (!TextUtils.isEmpty(showflag) && showflag.equals("1")) {
                            MyLog.e("dd", " zhi xian  shi  ben  bu  men ");
                            dbService.getTeamsById(currentUserSection());
                        } else {
                            MyLog.e("dd", "xian shi  suo  you ");
                            dbService.getTeamsByPid(team.get(0).getId());
                        }
                    }
                    MyLog.e("ee", "team" + team);

                    // Only logs; it changes no state.
                    if (currentLayout == 0 && !isQuery) {
                        if (team != null && team.size() == 1) {
                            MyLog.e("ee", "teamzz");
                        }
                    }
                // GET_ALL_TEAMS falls through to here, which only breaks.
                default:
                    break;
            }
        }
    };
}
