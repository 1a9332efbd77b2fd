/*
 * Shows the contact directory as an expandable list, where each group is one DataTitle per contact
 * and its children are GroupMembers. The user can check members into a temporary group and dial
 * one of them. onCreate syncs AddressBookSync, builds the list from DataBaseService and posts it
 * to editorHandler, which attaches a fresh AddressBookAdapter over the shared result list. A
 * GET_ALL_TEAMS change from DataBaseService repeats that path. Checked numbers collect in
 * temporaryList and go to PttManagerService, while long press, the call key and the menu key act
 * on the member at selectGroupPosition and selectChildPosition.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.ralrebex.addressbook.AddressBookSync;
import com.ralrebex.addressbook.ContactInfo;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.GroupMember;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.config.AppConfigManager;
import com.ralrebex.sipua.common.log.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.t190.util.PinYin;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.utils.Zed3Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

/**
 * T190集团通讯录界面
 *
 */
public class AddressBookActivity2 extends BasicInjectKeyEventActivity implements Observer {
    private static final String TAG = AddressBookActivity2.class.getSimpleName();
    ExpandableListView ExlistView;
    DepartmenAdapter adapter;
    private int selectIndex = 0;
    /**
     * Group and child of the last long-pressed member row, starting at the first child of the
     * first group; launcherDial and goToDoSomeThings read the member at these positions.
     */
    int selectGroupPosition = 0;
    int selectChildPosition = 0;
    /**
     * Numbers of checked members. Each tap pushes the list to PttManagerService, and resume pushes
     * it again.
     */
    ArrayList<String> temporaryList = new ArrayList<String>();
    List<GroupMember> allMemberdata;
    /**
     * Unfiltered list from the last GET_DATA message; search filters from it and restores it for
     * an empty keyword.
     */
    List<DataTitle> sourceResult = new ArrayList<DataTitle>();
    /**
     * The list the adapter is given; it is cleared and refilled in place rather than replaced, so
     * the adapter and the click handlers keep reading the same object.
     */
    List<DataTitle> result = new ArrayList<DataTitle>();
    private DataBaseService dbService;

    AddressBookAdapter Exadapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBasicTitle(R.string.address_book_setting_1);
        setContentView(R.layout.lite_address_book_layout);
        dbService = DataBaseService.getInstance();
        // Registers for DataBaseService change events, which arrive in update(); onActivityDestroy
        // removes the registration.
        dbService.addObserver(this);
        initView();
        temporaryList.clear();
        //处理集团数据
        AddressBookSync.getInstance().sync();
        allMemberdata = DataBaseService.getInstance().getAllMemberData();

        // The list is built here, then handed to editorHandler so that adapter setup runs on the
        // handler's thread, the same route update() uses.
        List<DataTitle> dataTitles = getAllMember();
        Message message = Message.obtain();
        message.what = GET_DATA;
        message.obj = dataTitles;
        editorHandler.sendMessage(message);
    }

    private static final int GET_DATA = 0;
    /**
     * Created with no Looper argument while the activity is being constructed, so its messages are
     * handled on that thread's Looper.
     */
    private Handler editorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_DATA:
                    // Each GET_DATA makes a new adapter and copies the posted list into result, so
                    // the shown data is whatever DataBaseService returned at build time.
                    Exadapter = new AddressBookAdapter(AddressBookActivity2.this);
                    // Both senders of GET_DATA put a List<DataTitle> from getAllMember in obj,
                    // which is what makes this cast hold.
                    sourceResult = (List<DataTitle>) msg.obj;
                    result.clear();
                    result.addAll(sourceResult);
                    Exadapter.setData(result);
                    ExlistView.setAdapter(Exadapter);
                    break;
            }
        }
    };

    /*
     * 获得本地集团联系人列表
     */
    public List<GroupMember> getAllMemberInfosFromDB() {
        return DataBaseService.getInstance().getAllMemberInfos();
    }

    /**
     * Builds one DataTitle per ContactInfo, titled with the contact's name and filled with the
     * group members looked up by that contact's id. For n contacts this makes n+1 calls into
     * DataBaseService.
     */
    public List<DataTitle> getAllMember() {
        List<DataTitle> result = new ArrayList<DataTitle>();
        DataTitle values;
        List<ContactInfo> contactList = DataBaseService.getInstance().getContactInfos();
        for (int i = 0; i < contactList.size(); i++) {
            values = new DataTitle(contactList.get(i).getName());
            List<GroupMember> groupMembers = DataBaseService.getInstance().getGroupMembers(contactList.get(i).getId());
            values.addItem(groupMembers);
            result.add(values);
        }
        return result;
    }

    /**
     * 初始化
     */
    private void initView() {
        ExlistView = (ExpandableListView) findViewById(R.id.expandablelistview_address_book);
        // Removes the default indicator; AddressBookAdapter draws its own open or close icon on
        // each group row.
        ExlistView.setGroupIndicator(null);
        ExlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click to ExpandableListView, which then expands or
                // collapses the group.
                return false;
            }
        });
        ExlistView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each tap flips the member's check state and adds or removes its number in
                // temporaryList. The whole list is then sent to PttManagerService.
                GroupMember groupMember = (GroupMember) Exadapter.getChild(groupPosition, childPosition);

                if (groupMember.isChecked()) {
                    groupMember.setChecked(false);
                    result.get(groupPosition).mList.get(childPosition).setChecked(false);
                    // Removes one matching string; the contains check on the add path keeps at
                    // most one copy of a number, so one removal is enough.
                    temporaryList.remove(groupMember.getNumber());
                } else {
                    groupMember.setChecked(true);
                    result.get(groupPosition).mList.get(childPosition).setChecked(true);
                    if (!temporaryList.contains(groupMember.getNumber())) {
                        temporaryList.add(groupMember.getNumber());
                    }
                }
                Exadapter.setData(result);
                Exadapter.notifyDataSetChanged();
                addTempGroupNumber(temporaryList);
                return false;
            }

        });
        //设置长按事件
        ExlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                // AddressBookAdapter tags every row with its group index under the name-view id
                // and its child index under the number-view id. Group header rows carry -1 as
                // child index, so a long press on a header changes nothing.
                int groupIndex = (Integer) view.getTag(R.id.address_book_name_tv);
                int childIndex = (Integer) view.getTag(R.id.address_book_number_tv);
                if (childIndex != -1) {
                    selectGroupPosition = groupIndex;
                    selectChildPosition = childIndex;
                }

                if (childIndex != -1) {
                    launcherDial();
                }
                // Returning true consumes the long press, so it is not also delivered as a click
                // that would toggle the checkbox.
                return true;
            }
        });
        //列表选中项变化时滚动到该项
        ExlistView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Keeps the row chosen with the keys in view as the selection moves.
                ExlistView.smoothScrollToPosition(arg2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // FLAG_ALT_FOCUSABLE_IM is set only when a custom input method is configured, which
        // changes how this window interacts with the system soft keyboard.
        if (AppConfigManager.getInstance().isSupportCustomInputMethod()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Passes the list straight to PttManagerService; callers send the same temporaryList object
     * each time, or null while paused.
     */
    final void addTempGroupNumber(ArrayList<String> groupname) {
        MyLog.e("gengjibin", "number===" + groupname);
        PttManagerService.getDefault().addTempGrpArrMember(groupname);
    }

    /**
     * Opens ContactsDetailActivity for the selected member. It copies name, number and state into
     * a GroupListInfo extra under "groupListInfo", and does nothing until an adapter exists and
     * result has entries.
     */
    private void goToDoSomeThings() {
        Intent intent = new Intent(this, ContactsDetailActivity.class);
        if (Exadapter == null || result == null || result.size() == 0) {
            return;
        }
        GroupMember item = (GroupMember) Exadapter.getChild(selectGroupPosition, selectChildPosition);
        GroupListInfo groupInfo = new GroupListInfo();
        groupInfo.setGrpName(item.getName());
        groupInfo.setGrpNum(item.getNumber());
        groupInfo.setGrpState(item.getState());
        intent.putExtra("groupListInfo", groupInfo);
        startActivity(intent);
    }

    @Override
    protected boolean onMenuDown() {
        goToDoSomeThings();
        return true;
    }

    /**
     * A member matches when the pinyin of its name contains the pinyin of the keyword, or when its
     * number contains the raw keyword. For example, keyword "12" matches number "8012". A match
     * adds the member's whole DataTitle, not the member alone.
     */
    private List<DataTitle> getSearchData(String keyWord, List<DataTitle> data) {
        List<DataTitle> data1 = new ArrayList<DataTitle>();
        data1.addAll(data);
        List<DataTitle> searchList = new ArrayList<DataTitle>();
        for (int i = 0; i < data1.size(); i++) {
            for (int j = 0; j < data1.get(i).mList.size(); j++) {
                if (PinYin.getPinYin(data1.get(i).mList.get(j).getName()).contains(PinYin.getPinYin(keyWord)) ||
                        data1.get(i).mList.get(j).getNumber().contains(keyWord)
                        ) {
                    searchList.add(data1.get(i));
                }
            }
        }
        return searchList;
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {
        // Marks that a pause happened so the next resume sends the checked numbers again.
        isPause = true;
        addTempGroupNumber(null);
    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {
        // The first resume after onCreate finds isPause false and sends nothing; the taps
        // themselves have already sent the list.
        if (isPause) {
            addTempGroupNumber(temporaryList);
        }
    }

    @Override
    public void onActivityDestroy() {
        temporaryList.clear();
        // DataBaseService keeps its observers, so without this it would keep notifying a destroyed
        // activity.
        dbService.deleteObserver(this);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    private void print(List<GroupMember> list) {
        for (GroupMember item : list) {
            Log.i("search", "item dept = "
                    + item.getState() + ", item  number = " + item.getNumber());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        switch (requestCode) {
            // 170 is the request code sendIntent passes, and the input screen returns its text
            // under "input results".
            case 170:
                if (data != null) {
                    search(data.getStringExtra("input results"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenSoftInput(KeyEvent event) {
        super.onHiddenSoftInput(event);
        Logger.debug("inputMethod", "[onHiddenSoftInput] keycode = %s", event.toString());
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            Logger.debug("inputMethod", "editTextHasFocus = %s", editTextHasFocus);
        }
    }

    private void sendIntent() {
        if (AppConfigManager.getInstance().isSupportCustomInputMethod()) {
            Logger.debug("inputMethod", "===sendIntent===");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("cc.unipro.nasim",
                    "cc.unipro.nasim.Main"));
            // Starting an explicit component can throw when it is not installed; the exception
            // only prints a stack trace and the screen stays as it is.
            try {
                startActivityForResult(intent, 170);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private boolean editTextHasFocus = true;
    private boolean flag = false;
    int num = 0;

    /**
     * Sets result to all of sourceResult for a null or empty keyword, to the matching DataTitles
     * otherwise, or to nothing when none match. Each change runs on the UI thread through
     * runOnUiThread.
     */
    private void search(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    result.clear();
                    result.addAll(sourceResult);
                    adapter.setData(result);
                }
            });
        } else {
            final List<DataTitle> searchData = getSearchData(keyword, sourceResult);
            if (searchData != null && searchData.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.clear();
                        result.addAll(searchData);
                        adapter.setData(result);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.clear();
                        adapter.setData(null);
                    }
                });
            }
        }
    }

    @Override
    protected boolean onCallDown() {
        launcherDial();
        return true;
    }

    /**
     * launcher dial number
     */
    final void launcherDial() {
        // Ignores a dial within 800 ms of the last one, using the time shared in IntentHandleService. For
        // example, if the last dial was at t=1000 and the next is at t=1500, the gap is 500 and it
        // is dropped.
        if (System.currentTimeMillis() - IntentHandleService.lastClickTime < 800) {
            return;
        }

        Logger.debug(TAG, "EnterpriseSearchContactsActivity#launcherDial");
        IntentHandleService.lastClickTime = System.currentTimeMillis();
        // Dials only when the list has entries, using the member at the stored positions.
        if (result != null && result.size() > 0) {
            GroupMember item = (GroupMember) Exadapter.getChild(selectGroupPosition, selectChildPosition);
            String number = item.getNumber();

            // Calling the local number is refused with the noCallMySelf toast.
            if (!number.equals(Settings.getLocalNumber())) {
                CallUtil.makeCall(this, number, null);
            } else {
                MessageBoxBuilder.showToast(SipUAApp.appContext, SipUAApp.appContext.getResources().getString(R.string.noCallMySelf));
            }
        }
    }

    private boolean isPause = false;
    private String saveTempGrpMember = null;

    @Override
    public void update(Observable observable, Object date) {
        // Only GET_ALL_TEAMS is acted on, and it rebuilds the directory from DataBaseService
        // contacts and posts it just as onCreate does; other change types pass through the switch
        // untouched.
        if (date != null && date instanceof DataBaseService.ChangedEvent) {
            DataBaseService.ChangedEvent event = ((DataBaseService.ChangedEvent) date);
            DataBaseService.ChangedType ctype = event.type;
            Zed3Log.i("ContactNewActivity#update ctype=" + ctype);
            switch (ctype) {
                case GET_ALL_TEAMS:
                    Zed3Log.i("ContactNewActivity#update GET_ALL_TEAMS");
                    List<GroupListInfo> allTeams = (List<GroupListInfo>) event.data;
                    Message message = new Message();
                    List<DataTitle> dataTitles = getAllMember();

                    message.what = GET_DATA;
                    message.obj = dataTitles;
                    editorHandler.sendMessage(message);
                    break;
            }
        }
    }
}
