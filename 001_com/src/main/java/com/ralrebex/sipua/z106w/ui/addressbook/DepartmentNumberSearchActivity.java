/*
 * Searches members by keyword and offers calls and messages to the chosen one. Each non-empty edit
 * queries the database when RequestManager allows it. Otherwise it asks for member states, and the
 * later UPDATE_DEPARTMENT_MEMBERS_STATE event, sent through mHandler, reruns the query with the
 * saved searchText. Selecting or clicking a row sets number and selectNumber and builds a menu for
 * its type. The menu key, PTT key and call key then act on that shared selection.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Member;
import com.ralrebex.addressbook.RequestManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.LevelMenu;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.ui.PhotoTransferMainActivity;

import java.util.ArrayList;
import java.util.List;

public class DepartmentNumberSearchActivity extends BasicActivity implements TextWatcher, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private EditText searchEditText;
    private ListView listView;
    private DepartmentSearchNumberAdapter adapter;
    private List<LevelMenu> menu;
    /**
     * The four label strings are loaded in initView. number holds the selected member's number:
     * null until a row is chosen, and cleared when the search text is emptied.
     */
    private String audio, video, im, number;
    private Member selectNumber;
    /**
     * Mirrors the rows the adapter shows, since list positions index straight into it. It must be
     * replaced whenever the adapter's data changes.
     */
    private List<Member> member = new ArrayList<Member>();
    private String searchText;
    private DataBaseService dbService;
    private String loginUsername;
    /**
     * Records whether a PTT press went to the superclass, so the matching release goes there too.
     */
    private boolean mHasPttDown = false;
    /**
     * What value for Message.what makes mHandler rerun the search.
     */
    private static final int SET_ADAPTER = 0;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.z106w_department_member_search_activity);
        dbService = DataBaseService.getInstance();
        mContext = getApplicationContext();
        // Paired with deleteEventListener in onActivityDestroy; matching events arrive in
        // handle().
        EventDispatcher.getDefault().addEventListener(EventType.UPDATE_DEPARTMENT_MEMBERS_STATE, this);
        initView();
        setLisenter();
    }

    private void initView() {

        im = getString(R.string.z106w_sendMsg);
        audio = getString(R.string.callToContact);
        video = getString(R.string.z106w_videoCall);
        // The login name lets onMenuDown refuse to act on the user's own number.
        AutoConfigManager acm = new AutoConfigManager(this);
        loginUsername = acm.fetchLocalUserName();
        searchEditText = (EditText) findViewById(R.id.msearch_view);
        listView = (ListView) findViewById(R.id.z106w_addressbook_department_member_lstview_id);
        setBasicTitle(getString(R.string.search_contact));

        // The adapter starts out sharing the same empty member list instance.
        adapter = new DepartmentSearchNumberAdapter(mContext, member);
        listView.setAdapter(adapter);
    }

    private void setLisenter() {
        searchEditText.addTextChangedListener(this);
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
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
        // Focusing the list lets key navigation select rows, which fires onItemSelected.
        if (listView != null) {
            listView.requestFocus();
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
    public boolean onMenuDown() {
        // For example, if the selected number equals the login name, a toast shows and no menu
        // opens.
        if (!TextUtils.isEmpty(loginUsername) && !TextUtils.isEmpty(number) && loginUsername
                .equals(number)) {
            // 不能选择本端号码
            MessageBoxBuilder.showToast(getApplicationContext(), R.string.error_select_self);
        } else {

            MenuBoxBuilder boxBuilder = new MenuBoxBuilder(this);
            boxBuilder.setMenuItems(menu).addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {

                @Override
                public void onSelected(int index, String itemText) {
                    // Items are matched by their display text against the resource arrays, so a
                    // label's text decides which action runs.
                    if (itemText.equals(getResources().getStringArray(R.array.msgDialogList)[0])) {
                        IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
                        bean.setAddress(number);
                        IntercomMessageManger.startWriteNewMsg(DepartmentNumberSearchActivity.this, 1, bean);
                    } else if (itemText.equals(getResources().getStringArray(R.array.msgDialogList)[1])) {
                        startActivity(new Intent(DepartmentNumberSearchActivity.this, PhotoTransferMainActivity.class));
                    } else if (itemText.equals(getResources().getStringArray(R.array.audioDialogList)[0])) {
                        //单呼
                        CallUtil.makeAudioCall(DepartmentNumberSearchActivity.this, number, null);
                        // Audio and temporary group calls close this screen, while a video call
                        // leaves it open.
                        FinishAtyUtil.finishActivity(DepartmentNumberSearchActivity.this);
                    } else if (itemText.equals(getResources().getStringArray(R.array.audioDialogList)[1])) {
                        //临时组呼
                        if (!TextUtils.isEmpty(number)) {
                            TempGroupCallUtil.makeSingleTempGroupCall(DepartmentNumberSearchActivity.this, number, true);
                            FinishAtyUtil.finishActivity(DepartmentNumberSearchActivity.this);
                        }
                    } else if (itemText.equals(getString(R.string.video_connection))) {
                        //视频连接
                        CallUtil.makeVideoCall(DepartmentNumberSearchActivity.this, number, null, 1);
                    } else if (itemText.equals(getString(R.string.video_upload))) {
                        //视频上传：不处理
                    } else if (itemText.equals(getString(R.string.video_monitor))) {
                        //视频监视：不处理
                    }
                }
            }).build().show(StdMenuBoxActivity.class);
        }
        // Returns false whichever branch ran.
        return false;
    }

    /**
     * 右键菜单项
     */
    private List<LevelMenu> setMenuList() {
        // Audio, temporary group call and video each get a submenu holding exactly one item.
        String[] audioMenu = new String[]{getResources().getStringArray(R.array.audioDialogList)[0]};
        String[] speedPress = new String[]{getResources().getStringArray(R.array.audioDialogList)[1]};
        String[] videoMenu = new String[]{getString(R.string.video_connection)};
        String[][] menu = new String[4][];
        // getServerList yields msgDialogList1 or -1, and -1 also falls back to msgDialogList1, so
        // this entry always uses that array.
        menu[0] = getResources().getStringArray(getServerList() == -1 ? R.array.msgDialogList1 : getServerList());// 图文消息
        menu[1] = audioMenu;// 语音呼叫
        menu[2] = speedPress;// 临时组呼
        menu[3] = videoMenu;// 视频呼叫
        // Parallel to menu by index: 0 messages, 1 audio call, 2 temporary group call, 3 video.
        // getMenulist picks entries by these indices.
        String[] mainLable = new String[]{im, audioMenu[0], speedPress[0], video};
        List<LevelMenu> menulist = new ArrayList<LevelMenu>();
        for (int i = 0; i < mainLable.length; i++) {
            LevelMenu levelMenu = new LevelMenu();
            levelMenu.setName(mainLable[i]);
            List<LevelMenu> chilelist = new ArrayList<LevelMenu>();
            for (int j = 0; j < menu[i].length; j++) {
                LevelMenu childMenu = new LevelMenu();
                childMenu.setName(menu[i][j]);
                childMenu.setParentlable(levelMenu.getName());
                chilelist.add(childMenu);
            }
            levelMenu.setChildmenu(chilelist);
            menulist.add(levelMenu);
        }
        return menulist;
    }

    private void getMenulist(String type) {
        // Rebuilt on each selection. A null or empty type, or one other than GQT, Console or GVS,
        // leaves an empty menu.
        menu = new ArrayList<LevelMenu>();
        if (!TextUtils.isEmpty(type)) {
            List<LevelMenu> Qxlist = setMenuList();
            // GQT and Console get messages only when IM is supported, audio and temporary group
            // calls always, and video only when it is supported. GVS gets video alone, and only
            // when supported.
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
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Indexes the current member list, so it must match what the adapter shows.
        selectNumber = member.get(position);

        number = selectNumber.getNumber();

        getMenulist(selectNumber.getMtype());
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }


    private int getServerList() {
        // -1 marks that IM is not supported.
        return DeviceInfo.CONFIG_SUPPORT_IM ? R.array.msgDialogList1 : -1;
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text resets searchText and number and installs a new empty list and
        // adapter. This keeps positions aligned and stops later state events from requerying.
        String newText = s.toString();
        if (!TextUtils.isEmpty(newText)) {
            searchText = newText;
            checkGetMembersState(newText);
        } else {
            searchText = null;
            number = null;
            member = new ArrayList<Member>();
            adapter = new DepartmentSearchNumberAdapter(mContext, member);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // Clicking does what selection does, and also marks the row view as selected.
        selectNumber = member.get(position);
        number = selectNumber.getNumber();
        v.setSelected(true);
        getMenulist(selectNumber.getMtype());
    }

    @Override
    protected void onPttDown(int keyCode) {
        //已选中号码且未显示菜单时发起临时组呼，否则交给父类处理
        if (TextUtils.isEmpty(number) || MenuBoxBuilder.isShow) {
            mHasPttDown = true;
            super.onPttDown(keyCode);
        } else {
            mHasPttDown = false;
            //视频终端不发起临时组呼
            if ("GVS".equals(selectNumber.getMtype())) {
                return;
            }
            TempGroupCallUtil.makeSingleTempGroupCall(this, number, true);
            finish();
        }
    }

    @Override
    protected void onPttUp(int keyCode) {
        // A release goes to the superclass only if its press did; the flag is cleared either way.
        if (mHasPttDown) {
            super.onPttUp(keyCode);
        }
        mHasPttDown = false;
    }

    @Override
    protected boolean onCallDown() {
        // Places an audio call only to a non-GVS member when audio is supported. It shows the
        // contact's user name, or the number when that name is empty, and always returns false.
        if (!TextUtils.isEmpty(number) && !"GVS".equals(selectNumber.getMtype())) {
            if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
                CallUtil.makeAudioCall(this, number, TextUtils.isEmpty(ContactUtil.getUserName(number)) ? number : ContactUtil.getUserName(number));
                finish();
            }
        }
        return false;
    }

    private void checkGetMembersState(String newText) {
        // If querying is not allowed yet, member states are requested only when the call record
        // list exists and is empty. The reply comes back later as an event.
        if (RequestManager.getInstance().isAllow()) {
            adapterData(newText);
        } else {
            // 没有组织成员状态
            if (AddressBooksStateUtils.getCallRecordList() != null && AddressBooksStateUtils.getCallRecordList().size() == 0) {
                RequestManager.getInstance().getMemberStates();
            }
        }
    }

    @Override
    public boolean handle(Event event) {
        if (event.getEventType() == EventType.UPDATE_DEPARTMENT_MEMBERS_STATE) {
            // Sending a message to mHandler moves the requery onto the handler's thread instead of
            // the event caller's.
            Message message = Message.obtain();
            message.what = SET_ADAPTER;
            mHandler.sendMessage(message);
        }
        return super.handle(event);
    }

    private void adapterData(String searchText) {
        List<Member> memberList = dbService.queryMembersByKeyword(this, searchText);
        // member is replaced together with the adapter's list so row positions keep matching.
        member = memberList;
        adapter.setList(memberList);
        adapter.notifyDataSetChanged();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_ADAPTER:
                    // Skips the requery once the search box has been cleared, since searchText is
                    // then null.
                    if (!TextUtils.isEmpty(searchText)) {
                        adapterData(searchText);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
