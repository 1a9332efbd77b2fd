/*
 * Lists every address-book team with its members, lets the user filter them by typed or externally
 * entered text, and keeps a temporary talk-group member list in step with the checked rows. A
 * background thread reads teams and members from DataBaseService and posts the grouped list as a
 * GET_DATA message, which the Handler stores as sourceResult and shows through DepartmenAdapter.
 * search filters sourceResult into result by name pinyin or number. Row taps add or remove numbers
 * in temporaryList, and the whole list is pushed to PttManagerService. Null is pushed when the
 * search box gains focus and on pause; the list is pushed again on resume or when focus leaves
 * with rows showing.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.Team;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.LITESipUAApp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.t190.util.PinYin;
import com.ralrebex.sipua.ui.IntentHandleService;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.z106w.fw.util.PttManagerService;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.GroupListInfo;
import org.dratevan.tools.MyLog;

public class EnterpriseSearchContactsActivity extends BasicInjectKeyEventActivity {
    /**
     * what-code of the single message the loader thread sends to editorHandler.
     */
    private static final int GET_DATA = 0;
    private static final String TAG = EnterpriseSearchContactsActivity.class.getSimpleName();
    private DepartmenAdapter adapter;
    /**
     * Flat member list from getAllMembersShowflag, set on the loader thread; only its size is
     * read, to bound num during D-pad navigation.
     */
    List<GroupInfoItem> allMemberdata;
    private EditText editText;
    private TextView empty_textview;
    private ListView listView;
    private MyAdapter myAdapter;
    /**
     * Row index moved by onDpadUp and onDpadDown; 0 stands for the search box rather than a list
     * row.
     */
    int num = 0;
    /**
     * -1 until a row is tapped or long-pressed; after a search it indexes the filtered rows, not
     * the full list.
     */
    private int selectIndex = -1;
    /**
     * Numbers of checked members in the order they were checked, with no duplicates; this is the
     * list pushed as the temporary group.
     */
    private ArrayList<String> temporaryList = new ArrayList<>();
    /**
     * Unfiltered team grouping, replaced only by the GET_DATA message; an empty search restores
     * the list from it.
     */
    private List<DataTitle> sourceResult = new ArrayList<>();
    /**
     * Rows currently shown; it is cleared and refilled in place rather than replaced by a new
     * list.
     */
    private List<DataTitle> result = new ArrayList<>();
    private boolean editTextHasFocus = true;
    private boolean flag = false;
    /**
     * Built while the activity is constructed, so it uses the main looper and handleMessage runs
     * on the UI thread where the adapter may be touched.
     */
    private Handler editorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA:
                    // The loaded list becomes the search source, and a copy of its contents
                    // becomes the shown rows.
                    sourceResult = (List) msg.obj;
                    result.clear();
                    result.addAll(sourceResult);
                    adapter.setData(result);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Closes the screen on either action; registered at the end of initView and unregistered in
     * onActivityDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context cxt, Intent it) {
            if ("android.intent.action.cancel".equals(it.getAction()) || "flyscale.hotkey.power.up".equals(it.getAction())) {
                finish();
            }
        }
    };
    /**
     * Set on the first pause and never reset, so every later resume pushes temporaryList again.
     */
    private boolean isPause = false;
    private String saveTempGrpMember = null;

    private void showNullView() {
        this.empty_textview.setVisibility(View.VISIBLE);
    }

    private void showHaveDataView() {
        this.empty_textview.setVisibility(View.GONE);
    }

    @Override
    public int getContentViewId() {
        // The layout is set with setContentView in onActivityCreate rather than through this id.
        return 0;
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lite_enterprise_search_contacts_layout);
        setBasicTitle(R.string.main_contact);
        initView();
        this.temporaryList.clear();
        // Database reads run off the UI thread; until GET_DATA arrives sourceResult is empty, so
        // an early search finds nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                allMemberdata = getAllMemberInfosFromDB();
                Log.e("msmith", "通讯录成员数量=" + allMemberdata.size());
                List<DataTitle> list = getAllMember();
                Message message = Message.obtain();
                message.what = GET_DATA;
                message.obj = list;
                editorHandler.sendMessage(message);
            }
        }).start();
    }

    public List<GroupInfoItem> getAllMemberInfosFromDB() {
        return DataBaseService.getInstance().getAllMembersShowflag();
    }

    /**
     * Makes one DataTitle per team from getAllTeam2, in that order, each filled by getMembersById
     * with the team id. Example: 3 teams cost one team query plus 3 member queries. A member in
     * two teams appears in both groups.
     */
    public List<DataTitle> getAllMember() {
        List<DataTitle> dataTitle = new ArrayList<>();
        List<Team> listTeam = DataBaseService.getInstance().getAllTeam2();
        for (int i = 0; i < listTeam.size(); i++) {
            DataTitle type = new DataTitle(listTeam.get(i).getName());
            type.addItem(DataBaseService.getInstance().getMembersById(listTeam.get(i).getId()));
            dataTitle.add(type);
        }
        return dataTitle;
    }

    private void initView() {
        this.editText = (EditText) findViewById(R.id.search_editText);
        // On the A100 and KB models the search box is hidden. Filtering then only
        // happens through onActivityResult.
        if ((!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("A100")) || (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && DeviceInfo.DEVICEMODEL.equals("KB"))) {
            this.editText.setVisibility(View.GONE);
        }
        this.listView = (ListView) findViewById(R.id.listView);
        this.empty_textview = (TextView) findViewById(R.id.empty_textview);
        // Starts empty; rows appear only after editorHandler receives GET_DATA.
        this.adapter = new DepartmenAdapter(this);
        this.listView.setAdapter(this.adapter);
        showHaveDataView();
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap toggles the row's check box and records it by list position. It then adds
                // or removes the member number and pushes the whole list again. A number already
                // listed (checked before a search unchecked the rows) is not added twice.
                selectIndex = position;
                if (selectIndex != -1) {
                    DepartmenAdapter.ViewHolder holder = (DepartmenAdapter.ViewHolder) view.getTag();
                    holder.CheckBox.toggle();
                    // DepartmenAdapter.isSelected is shared through the class and keyed by list
                    // position, so a check mark follows the position, not the member, when the
                    // rows change.
                    DepartmenAdapter.isSelected.put(position, holder.CheckBox.isChecked());
                    GroupInfoItem groupInfoItem = (GroupInfoItem) adapter.getItem(selectIndex);
                    if (holder.CheckBox.isChecked()) {
                        if (!temporaryList.contains(groupInfoItem.getGrp_uNumber())) {
                            temporaryList.add(groupInfoItem.getGrp_uNumber());
                        }
                    } else {
                        temporaryList.remove(groupInfoItem.getGrp_uNumber());
                    }
                    // The full list is sent on every tap, not just the changed number.
                    addTempGroupNumber(temporaryList);
                }
            }
        });
        // Returning true consumes the long press, so the click listener does not also toggle the
        // row.
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectIndex = position;
                launcherDial();
                return true;
            }
        });
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the filter on every edit, on the UI thread; the runOnUiThread calls inside
                // search then run at once.
                search(s.toString());
            }
        });
        // Gaining focus sets flag and clears the temporary group by pushing null; losing focus
        // pushes temporaryList back only if rows are showing.
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editTextHasFocus = hasFocus;
                if (hasFocus) {
                    if (flag) {
                    }
                    flag = true;
                    addTempGroupNumber(null);
                } else if (result != null && result.size() > 0) {
                    addTempGroupNumber(temporaryList);
                }
            }
        });
        // The focus listener is already attached, so this call can push null straight away.
        this.editText.requestFocus();
        // keep the system soft keyboard away when a custom input method is used
        if (ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.cancel");
        filter.addAction("flyscale.hotkey.power.up");
        registerReceiver(this.receiver, filter);
    }

    /**
     * Forwards the list or null unchanged to PttManagerService.addTempGrpArrMember; callers pass
     * null for the focus-gain and pause cases and temporaryList otherwise.
     */
    private void addTempGroupNumber(ArrayList<String> numberList) {
        MyLog.e("jdoe", "number===" + numberList);
        PttManagerService.getDefault().addTempGrpArrMember(numberList);
    }

    /**
     * Opens ContactsDetailActivity for the selected row, passing a GroupListInfo built from the
     * member's name and number, with its department stored in the state field.
     */
    private void goToDoSomeThings() {
        // no row chosen yet, or nothing listed
        if (this.selectIndex < 0 || this.selectIndex >= this.adapter.getCount()) {
            return;
        }
        Intent intent = new Intent(this, ContactsDetailActivity.class);
        GroupInfoItem item = (GroupInfoItem) this.adapter.getItem(this.selectIndex);
        GroupListInfo groupListInfo = new GroupListInfo();
        groupListInfo.setGrpName(item.getGrp_uName());
        groupListInfo.setGrpNum(item.getGrp_uNumber());
        groupListInfo.setGrpState(item.getGrp_uDept());
        intent.putExtra("groupListInfo", groupListInfo);
        startActivity(intent);
    }

    @Override
    protected boolean onMenuDown() {
        goToDoSomeThings();
        return true;
    }

    /**
     * Checks every member of every group: the member's name and the query are both turned into
     * pinyin, and the member is kept if the name pinyin contains the query pinyin or the number
     * contains the raw text. Matches are merged into one DataTitle with an empty title. The result
     * is an empty list if nothing matches, never null. Example: query 13 with numbers 1301 and
     * 2201 gives one group holding 1301. A member listed under two teams is added twice.
     */
    private List<DataTitle> getSearchData(String value, List<DataTitle> data) {
        List<DataTitle> temp = new ArrayList<>();
        // Iterates over a copy, so the caller's list is not walked directly.
        temp.addAll(data);
        List<DataTitle> resultList = new ArrayList<>();
        List<GroupInfoItem> mMlist = new ArrayList<>();
        DataTitle da = new DataTitle("");
        for (int a = 0; a < temp.size(); a++) {
            for (int i = 0; i < temp.get(a).mList.size(); i++) {
                String describesPinyin = PinYin.getPinYin(temp.get(a).mList.get(i).getGrp_uName());
                String searchPinyin = PinYin.getPinYin(value);
                if (describesPinyin.contains(searchPinyin) || temp.get(a).mList.get(i).getGrp_uNumber().contains(value)) {
                    mMlist.add(temp.get(a).mList.get(i));
                }
            }
        }
        if (mMlist.size() > 0) {
            da.mList.addAll(mMlist);
            resultList.add(da);
        }
        return resultList;
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
        // Clears the temporary group while the screen is not in front.
        this.isPause = true;
        addTempGroupNumber(null);
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityResume() {
        // Skipped on the first resume; after any pause the checked numbers are pushed again.
        if (this.isPause) {
            addTempGroupNumber(this.temporaryList);
        }
    }

    @Override
    public void onActivityDestroy() {
        // Drops the checked numbers and the selection, then stops listening for the close
        // broadcasts.
        this.temporaryList.clear();
        this.selectIndex = -1;
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
    }

    private void print(List<GroupInfoItem> mlist) {
        for (GroupInfoItem mItem : mlist) {
            Log.i("search", "item dept = " + mItem.getGrp_uDept() + ", item  number = " + mItem.getGrp_uNumber());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 170:
                if (data != null) {
                    String str = data.getStringExtra("input results");
                    search(str);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onHiddenSoftInput(KeyEvent event) {
        super.onHiddenSoftInput(event);
        Logger.info("inputMethod", "[onHiddenSoftInput] keycode = %s", event.toString());
        // Only the centre key, and only while the search box has or reports focus, opens the external
        // input screen.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            Logger.info("inputMethod", "editTextHasFocus = %s", this.editTextHasFocus);
            Logger.info("inputMethod", "editText.isFocused() = %s", this.editText.isFocused());
            if (this.editTextHasFocus || this.editText.isFocused()) {
                this.flag = true;
                // The external input is launched only when the model string is known and is not
                // KB; an empty model skips it.
                if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL) && !DeviceInfo.DEVICEMODEL.equals("KB")) {
                    sendIntent();
                }
            }
        }
    }

    /**
     * Starts the external input activity by explicit component, for result 170, and only when the
     * device supports a custom input method; a failed launch is caught and only printed.
     */
    private void sendIntent() {
        if (ButtonBroadcastConfig.getDeviceConfiguration().isSupportCustomInputMethod()) {
            Logger.info("inputMethod", "===sendIntent===");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("cc.unipro.nasim", "cc.unipro.nasim.Main"));
            try {
                startActivityForResult(intent, 170);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty text restores the full list and hides the empty view. Otherwise the filtered groups
     * are shown, or the empty view and no rows if nothing matched. Every adapter update goes
     * through runOnUiThread.
     */
    private void search(final String text) {
        if (TextUtils.isEmpty(text)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHaveDataView();
                    result.clear();
                    result.addAll(sourceResult);
                    adapter.setData(result);
                }
            });
            return;
        }
        // Filtering itself runs on the caller's thread; only the view update is posted.
        final List<DataTitle> res = getSearchData(text, this.sourceResult);
        if (res == null || res.size() <= 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNullView();
                    result.clear();
                    adapter.setData(null);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHaveDataView();
                    result.clear();
                    result.addAll(res);
                    adapter.setData(result);
                }
            });
        }
    }

    @Override
    protected boolean onCallDown() {
        launcherDial();
        return true;
    }

    /**
     * Debounced through the shared static IntentHandleService.lastClickTime: presses at 1000 ms
     * and 1500 ms are 500 ms apart, so the second is ignored. The timestamp is updated even when
     * no call follows. A call needs shown rows, at least one checked number and a selected row in
     * range; the user's own number shows a toast instead of dialling.
     */
    private void launcherDial() {
        if (System.currentTimeMillis() - IntentHandleService.lastClickTime >= 800) {
            Logger.info(TAG, "EnterpriseSearchContactsActivity#launcherDial");
            IntentHandleService.lastClickTime = System.currentTimeMillis();
            if (this.result != null && this.result.size() > 0 && this.temporaryList.size() > 0
                    && this.selectIndex >= 0 && this.selectIndex < this.adapter.getCount()) {
                GroupInfoItem item = (GroupInfoItem) this.adapter.getItem(this.selectIndex);
                if (!item.getGrp_uNumber().equals(Settings.getUserName())) {
                    CallUtil.makeAudioCall(this, item.getGrp_uNumber(), null);
                } else {
                    MessageBoxBuilder.showToast(SipUAApp.mContext, SipUAApp.mContext.getResources().getString(R.string.noCallMySelf));
                }
            }
        }
    }

    /**
     * Acts only when LITESipUAApp.dpadDirection is 2 and num is at least 1, and lowers num by one.
     * Example: num 1 becomes 0, focus returns to the search box, the list scrolls to the top, and
     * false lets the key pass on. Otherwise the new row is selected and the key is consumed.
     */
    @Override
    protected boolean onDpadUp() {
        if (LITESipUAApp.dpadDirection != 2 || this.num < 1) {
            return false;
        }
        if (this.allMemberdata.size() <= 0 || this.num <= 0) {
            return true;
        }
        this.num--;
        Log.e("msmith", "ContactsLocationActivity = position222=" + this.num);
        if (this.num == 0) {
            this.editText.setFocusable(true);
            this.editText.setFocusableInTouchMode(true);
            this.editText.requestFocus();
            this.listView.smoothScrollToPosition(0);
            return false;
        }
        this.listView.setSelection(this.num);
        return true;
    }

    /**
     * Bounded by the flat member count, not the shown rows. Example with 5 members: num 3 becomes
     * 4 and row 4 is selected, returning true; at 4 it returns false. Fewer than 2 members never
     * moves.
     */
    @Override
    protected boolean onDpadDown() {
        if (LITESipUAApp.dpadDirection != 2 || this.allMemberdata == null) {
            return false;
        }
        if (this.num == this.allMemberdata.size() - 1) {
            Log.e("msmith", "ContactsLocationActivity = position333=" + this.num);
            return false;
        } else if (this.allMemberdata.size() <= 0 || this.allMemberdata.size() < 2 || this.num > this.allMemberdata.size()) {
            return false;
        } else {
            this.num++;
            Log.e("msmith", "ContactsLocationActivity = position444=" + this.num);
            this.listView.setSelection(this.num);
            return true;
        }
    }

    /**
     * Shows each member's name and number. A member whose state is "0" is drawn in a fixed colour
     * from parseColor, and all others in the black colour resource.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<GroupInfoItem> result = new ArrayList<>();

        public MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        private void setData(List<GroupInfoItem> result) {
            this.result = result;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list counts as no rows.
            return (this.result == null || this.result.size() == 0) ? 0 : this.result.size();
        }

        @Override
        public String getItem(int position) {
            // Returns the member's name, not the member itself.
            return this.result.get(position).getGrp_uName();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so layout parameters come from the ListView when the
                // row is added.
                convertView = this.inflater.inflate(R.layout.lite_splask_main_listitem_layout, null);
                holder.name = (TextView) convertView.findViewById(R.id.text);
                holder.content = (TextView) convertView.findViewById(R.id.content_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(getItem(position));
            holder.content.setText(this.result.get(position).getGrp_uNumber());
            String state = this.result.get(position).getGrpState();
            if ("0".equals(state)) {
                holder.name.setTextColor(Color.parseColor("#928686"));
                holder.content.setTextColor(Color.parseColor("#928686"));
            } else {
                holder.name.setTextColor(getResources().getColor(R.color.black));
                holder.content.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView content;
            TextView name;

            private ViewHolder() {
            }
        }
    }
}
