/*
 * Shows call records grouped by number, merging PTT call history with the phone's system call log.
 * On create it marks missed calls as read in both stores, then loads the list, the contact names
 * and the group member names off the main thread; the result is applied through handler message 0.
 * A broadcast receiver and a call-log content observer start a new load whenever history changes.
 * The list listeners keep selectedPosition and mCurrentBean in step, and the menu, call, PTT and
 * confirm keys act on that pair; deletions go through handler messages 1 and 2.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.CallRecordBean;
import com.ralrebex.sipua.z106w.bean.CallRecordNumberBean;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.CallRecordNumberGroupAdapter;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.service.PttCallRecordManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallRecordNumberGroupActivity extends BasicActivity {

    private Context mContext;

    /**
     * Registered on the system call log in init and removed in onActivityDestroy; any change to
     * the call log reloads the whole list.
     */
    private SystemDiledCallObserver dialedCallObserver;

    /**
     * Contact map from SystemContactService, replaced on each finished load and passed to the
     * adapter with the list; null until the first load finishes.
     */
    private HashMap<String, String> systemcontacts;

    /**
     * Number-to-name map of group members, with the own user's entry removed, built by
     * getMembersInfoFromDB and replaced on each finished load.
     */
    private HashMap<String, String> resultMap = new HashMap<String, String>();

    private ListView callRecordList;

    private CallRecordNumberGroupAdapter callRecordNumberGroupAdapter;

    /**
     * Rows currently shown; null until the first load finishes. The listeners, the menu and the
     * key handlers index it with selectedPosition.
     */
    private List<CallRecordNumberBean> callRecordNumberBeans;

    private ContentResolver resolver;

    /**
     * Index of the selected row, -1 when none. Several methods check only mCurrentBean before
     * indexing the list with this value, so the two fields must always be set together.
     */
    private int selectedPosition = -1;

    /**
     * Record behind the selected row, or null when nothing is selected or the list is empty.
     * Calltype 1 means a system call-log record; other values go to the PTT history paths.
     */
    private CallRecordBean mCurrentBean;

    private View mEmptyView;

    /**
     * 加载进度
     */
    private LinearLayout mLoadingLayout;

    private ImageView mLoadingView;

    /**
     * Created on the activity's thread, so messages run on the main thread. Message 0 applies a
     * finished load, 1 deletes the selected row and 2 deletes every record.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Stops the loading animation started in init and shows the list's empty view. It then
            // gets the selection again from the list, because the new list may be shorter than the
            // old one.
            case 0:
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingView.clearAnimation();
                mEmptyView.setVisibility(View.VISIBLE);
                callRecordList.setEmptyView(mEmptyView);

                callRecordNumberBeans = (List<CallRecordNumberBean>) msg.obj;
                callRecordNumberGroupAdapter.setData(callRecordNumberBeans, systemcontacts, resultMap);

                callRecordNumberGroupAdapter.notifyDataSetChanged();
                if (callRecordNumberBeans == null || callRecordNumberBeans.size() <= 0) {
                    mCurrentBean = null;
                } else {
                    callRecordList.requestFocus();
                    // After requestFocus the list reports its current selection, or -1 when it has
                    // none, and -1 clears mCurrentBean.
                    selectedPosition = callRecordList.getSelectedItemPosition();
                    if (selectedPosition == -1) {
                        mCurrentBean = null;
                    } else {
                        // Clamps a selection that lies past the end of the new list. For example,
                        // if row 4 was selected and the reload returns 3 rows, the selection
                        // becomes 2 and the last row's record is used.
                        if (selectedPosition >= callRecordNumberBeans.size()) {
                            selectedPosition = callRecordNumberBeans.size() - 1;
                            mCurrentBean = callRecordNumberBeans.get(callRecordNumberBeans.size() - 1).getCallRecordBean();
                        } else {
                            CallRecordNumberBean numberBean = callRecordNumberBeans.get(selectedPosition);
                            mCurrentBean = numberBean.getCallRecordBean();
                        }
                    }
                }
                break;

            // mCurrentBean is read before any check. The only sender is the delete dialog, and the
            // menu listener shows that dialog only when mCurrentBean is non-null. PTT rows delete
            // every history entry for the grouped callNumber. System rows delete the single
            // call-log row by id. An out-of-range position does nothing.
            case 1:
                int position = selectedPosition;
                if (mCurrentBean.getCalltype() != 1) {
                    if (callRecordNumberBeans == null || position >= callRecordNumberBeans.size() || position < 0
                            || callRecordNumberBeans.size() == 0) {
                    } else {
                        String callNumber = callRecordNumberBeans.get(position).getCallNumber();
                        PttCallHistoryManager.deleteCallHistroyNumber(mContext, callNumber);
                        // The row is removed from the local list and the adapter is refreshed
                        // directly, without starting a new load.
                        callRecordNumberBeans.remove(position);
                        if (callRecordNumberGroupAdapter != null) {
                            callRecordNumberGroupAdapter.setData(callRecordNumberBeans, systemcontacts, resultMap);

                            callRecordNumberGroupAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (callRecordNumberBeans == null || position >= callRecordNumberBeans.size() || position < 0
                            || callRecordNumberBeans.size() == 0) {
                    } else {
                        // System call-log rows are deleted one at a time by their _id, not by
                        // number.
                        String where = "_id=" + mCurrentBean.getId();
                        PttCallRecordManager.deleteSysCallRecord(mContext, where);
                        callRecordNumberBeans.remove(position);
                        if (callRecordNumberGroupAdapter != null) {
                            callRecordNumberGroupAdapter.setData(callRecordNumberBeans, systemcontacts, resultMap);

                            callRecordNumberGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            // Clears every store through PttCallRecordManager and shows an empty list. The case
            // then falls into default, which only breaks.
            case 2:
                PttCallRecordManager.deleteAllCallRecord(mContext);
                callRecordNumberBeans = new ArrayList<CallRecordNumberBean>();
                callRecordNumberGroupAdapter.setData(callRecordNumberBeans, systemcontacts, resultMap);

                callRecordNumberGroupAdapter.notifyDataSetChanged();
            default:
                break;
            }
        };
    };

    private CallRecordReceiver callRecordReceiver;

    /**
     * Records whether the last PTT press was passed to the base class. onPttUp uses it so that a
     * release is passed on only when its press was.
     */
    private boolean mHasPttDown = false;

    @SuppressLint("MissingPermission")
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // findID must run before init, because init starts the animation on mLoadingView and sets
        // the adapter on callRecordList. init must run before the call-log update below, because
        // it sets resolver.
        goneFooter();
        setContentView(R.layout.call_record);
        mContext = this;
        findID();
        init();
        callRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the highlight on the old row only if that row is on screen. For example,
                // with first visible position 10 and 5 children, an old selection of 12 clears
                // child 2, and 20 is skipped. The clicked row is then highlighted and its details
                // are opened through onConfrimDown.
                int child = parent.getChildCount();
                int firstVisiblePosition = parent.getFirstVisiblePosition();

                if (selectedPosition != -1 && (selectedPosition - firstVisiblePosition >= 0)
                        && (selectedPosition - firstVisiblePosition < child)) {
                    parent.getChildAt(selectedPosition - firstVisiblePosition).setSelected(false);
                }

                parent.getChildAt(position - firstVisiblePosition).setSelected(true);
                selectedPosition = position;

                CallRecordNumberBean numberBean = callRecordNumberBeans.get(position);
                mCurrentBean = numberBean.getCallRecordBean();
                onConfrimDown();
            }
        });

        callRecordList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Key-driven selection keeps the same position and record pair that click
                // selection sets.
                selectedPosition = position;
                CallRecordNumberBean numberBean = callRecordNumberBeans.get(position);
                mCurrentBean = numberBean.getCallRecordBean();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When the list loses its selection, the menu falls back to its placeholder item
                // and the keys fall back to default handling.
                selectedPosition = -1;
                mCurrentBean = null;
            }

        });
        //将所有通话记录设为已读，及设置通知栏图标消失
        ContentValues values = new ContentValues();//更改status列的数据为1，即清空未接状态
        values.put("status", 1);
        // PTT missed calls with status 0 are set to status 1. The broadcast then lets listeners
        // clear the missed-call notification.
        CallHistoryDatabase.getInstance(mContext).update("call_history",
                PttCallHistoryManager.getMissedSelection() + " and status=0", values);
        mContext.sendBroadcast(new Intent("com.ralrebex.sipua_clear_missedcall"));
        //去除相关未读接到信息标志
        ContentValues systemvalues = new ContentValues();//更改NEW列，表示去除相关标志
        systemvalues.put("new", 0);
        // Both read-marking updates run on the main thread, before the first load task starts.
        resolver.update(CallLog.Calls.CONTENT_URI, systemvalues,
                CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE + " and " + CallLog.Calls.NEW + " = 1", null);
        mContext.sendBroadcast(new Intent("com.intent.action.CLEAR_SYSTEM_MISSED_CALL"));
        // First load; the loading layout stays visible until its result reaches handler message 0.
        new QueryCallRecordTask().execute();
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
        // Focus goes back to the list so that key events move its selection again.
        if (callRecordList != null) {
            callRecordList.requestFocus();
        }
    }

    private void init() {

        // The animation runs until handler message 0 clears it.
        LoadingAnimationUtil.startAnim(mContext, mLoadingView);

        callRecordNumberGroupAdapter = new CallRecordNumberGroupAdapter(mContext);
        callRecordList.setAdapter(callRecordNumberGroupAdapter);
        // The receiver restarts the load for the three actions added to this filter. It is
        // unregistered in onActivityDestroy.
        callRecordReceiver = new CallRecordReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.intent.action.PTT_DIALED_CALL");
        filter.addAction("com.intent.action.PTT_RECEIVED_CALL");
        filter.addAction("com.ralrebex.sipua_callhistory_changed");
        registerReceiver(callRecordReceiver, filter);
        resolver = mContext.getContentResolver();

        {
            // The observer is given a main-thread Handler, so onChange runs on the main thread and
            // can start an AsyncTask.
            dialedCallObserver = new SystemDiledCallObserver(new Handler());
            resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, dialedCallObserver);
        }

        callRecordList.requestFocus();
    }

    private void findID() {
        setBasicTitle(getResources().getString(R.string.settings_callrecord));
        mLoadingLayout = (LinearLayout) this.findViewById(R.id.z106w_loading_layout);
        // The loading layout is shown at once and hidden when the first result arrives.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView = (ImageView) this.findViewById(R.id.z106w_loading_progress);
        mEmptyView = this.findViewById(R.id.emptyView);
        callRecordList = (ListView) findViewById(R.id.call_record_list);
    }

    @Override
    public int getContentViewId() {
        // The layout is set with setContentView in onActivityCreate.
        return 0;
    }

    @Override
    protected boolean onMenuDown() {
        // Menu items are built from the selection at the moment the key is pressed. The listener
        // dispatches by comparing the chosen title with the same resource strings, so labels here
        // and in getMenuItems must match. Nothing happens for the placeholder item or when the
        // selected record has no number.
        MenuBoxBuilder menuBoxBuilder = new MenuBoxBuilder(mContext);
        menuBoxBuilder.setMenuItems(getMenuItems());
        menuBoxBuilder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {

            @Override
            public void onSelected(int index, String title) {
                if (mCurrentBean != null) {

                    String number = mCurrentBean.getNumber();
                    if (!TextUtils.isEmpty(number)) {
                        String callNumber = callRecordNumberBeans.get(selectedPosition).getCallNumber();
                        // callNumber lists the participants, separated by commas. More than two
                        // parts is a group record. Two parts means the own user plus one peer, for
                        // example "1001,1002" with own user 1001 gives peer 1002. One part is used
                        // as the number as is.
                        String[] nums = callNumber.split(",");
                        // Details, delete, delete all and add contact are checked before the
                        // calltype branches, so they apply to every record type.
                        if (title.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))) {
                            if (mCurrentBean.getCalltype() == 1) {
                                mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time",
                                        mCurrentBean.getCallTime()).putExtra("type", mCurrentBean.getType()).putExtra(
                                        "calltype", mCurrentBean.getCalltype()).putExtra("number", mCurrentBean.getNumber()));

                            } else {
                                mContext.startActivity(new Intent(mContext, PttCallHistroyNumDetailActivity.class).putExtra("type",
                                        -1).putExtra(
                                        "callNumber",
                                        callRecordNumberBeans.get(selectedPosition).getCallNumber()));
                            }

                        } else if (title.equals(SipUAApp.getResString(R.string.z106w_delete_call_history))) {
                            MessageBoxBuilder messageBoxBuilder = new MessageBoxBuilder(mContext);
                            messageBoxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
                                    .setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
                                    .setTitle(mContext.getResources().getString(R.string.information))
                                    .setShowCancelBtn(true).setShowConfirmBtn(true)
                                    .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

                                        @Override
                                        public void onPerform(View view) {
                                            Message msg = Message.obtain();
                                            msg.what = 1;
                                            handler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onCancel(View view) {
                                        }
                                    })
                                    .build().show(StdMessageBoxActivity.class);
                        } else if (title.equals(SipUAApp.getResString(R.string.z106w_delete_all_call_history))) {
                            MessageBoxBuilder messageBoxBuilder = new MessageBoxBuilder(mContext);
                            messageBoxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
                                    .setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
                                    .setTitle(mContext.getResources().getString(R.string.information))
                                    .setShowCancelBtn(true).setShowConfirmBtn(true)
                                    .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

                                        @Override
                                        public void onPerform(View view) {
                                            Message msg = Message.obtain();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onCancel(View view) {
                                        }
                                    })
                                    .build().show(StdMessageBoxActivity.class);
                        } else if (title.equals(SipUAApp.getResString(R.string.add_contact))) {
                            Intent addContactIntent = new Intent(mContext, CallSaveContactActivity.class);
                            // For a group record the new contact's name is the whole comma list;
                            // otherwise it is the record's name.
                            if (nums.length > 2) {
                                addContactIntent.putExtra("com.ralrebex.extra.EDIT_USER_NAME",
                                        callRecordNumberBeans.get(selectedPosition).getCallNumber());
                            } else {
                                addContactIntent.putExtra("com.ralrebex.extra.EDIT_USER_NAME", mCurrentBean.getName());
                            }
                            addContactIntent.putExtra("com.ralrebex.extra.EDIT_USER_PHONENUMBER", mCurrentBean.getNumber());
                            addContactIntent.putExtra("com.ralrebex.extra.EDIT_USER_PHONETYPE", mCurrentBean.getCalltype());
                            // Request code 1; onActivityResult only passes the result to the base
                            // class.
                            startActivityForResult(addContactIntent, 1);
                        } else if (mCurrentBean.getCalltype() == 1) {
                            if (title.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
                                SystemCall call = new SystemCall(mCurrentBean.getNumber(), mCurrentBean.getName());
                                SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
                            } else if (title.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {
                                MessageInfoBean infoBean = new MessageInfoBean();
                                infoBean.setAddress(mCurrentBean.getNumber());
                                SystemMessageManager.startWriteNewSystemMsg(mContext, infoBean, 1);
                            }
                        } else if (nums.length > 2) {
                            if (title.equals(SipUAApp.getResString(R.string.temp_group_call))) {
                                ArrayList<String> listnums = new ArrayList<String>();
                                listnums.add(Settings.getUserName());
                                for (int i = 0; i < nums.length; i++) {
                                    if (!nums[i].equals(Settings.getUserName())) {
                                        listnums.add(nums[i]);
                                    }
                                }
                                if (listnums.size() != 0) {
                                    TempGroupCallUtil.makeTempGroupCall(mContext,
                                            mContext.getResources().getString(R.string.temp_group_call), listnums, true);
                                }
                            }
                        } else {
                            String num = null;
                            // Takes the first part that is not the own user. If both parts equal
                            // the own user, the method returns without acting.
                            if (nums.length == 2) {
                                for (int i = 0; i < nums.length; i++) {
                                    if (!nums[i].equals(Settings.getUserName())) {
                                        num = nums[i];
                                        break;
                                    }
                                }
                                if (TextUtils.isEmpty(num)) {
                                    return;
                                }
                            } else {
                                // A single-part number is used as is.
                                num = nums[0];
                            }
                            if (title.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
                                CallUtil.makeAudioCall(mContext, num, null);
                            } else if (title.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {
                                IntercomMessageInfoBean infoBean = new IntercomMessageInfoBean();
                                infoBean.setAddress(num);
                                IntercomMessageManger.startWriteNewMsg(mContext, 1, infoBean);
                            } else if (title.equals(SipUAApp.getResString(R.string.z106w_videoCall))) {
                                CallUtil.makeVideoCall(mContext, num, null, 1);
                            } else if (title.equals(SipUAApp.getResString(R.string.temp_group_call))) {
                                ArrayList<String> listnums = new ArrayList<String>();
                                listnums.add(Settings.getUserName());
                                for (int i = 0; i < nums.length; i++) {
                                    if (!nums[i].equals(Settings.getUserName())) {
                                        listnums.add(nums[i]);
                                    }
                                }
                                if (listnums.size() != 0) {
                                    TempGroupCallUtil.makeTempGroupCall(mContext,
                                            mContext.getResources().getString(R.string.temp_group_call), listnums, true);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The menu is shown, and the base class result is returned whatever the user picks later.
        menuBoxBuilder.build().show(StdMenuBoxActivity.class);
        return super.onMenuDown();
    }

    /**
    *通话
    */
    @Override
    protected boolean onCallDown() {
        // With no selection or no number, only the base class handles the key.
        if (mCurrentBean == null || TextUtils.isEmpty(mCurrentBean.getNumber())) {
            return super.onCallDown();
        }
        String num = null;
        String callNumber = callRecordNumberBeans.get(selectedPosition).getCallNumber();
        String[] nums = callNumber.split(",");
        // A system record places a phone call and closes the screen.
        if (mCurrentBean.getCalltype() == 1) {
            SystemCall call = new SystemCall(mCurrentBean.getNumber(), mCurrentBean.getName());
            SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
            finish();
        } else {
            // A group record (calltype 2 with more than two parts) gets no direct call from this
            // key.
            if (mCurrentBean.getCalltype() == 2 && nums.length > 2) {
                return super.onCallDown();
            }
            // Unlike the menu path, this loop does not stop at the first match, so the last part
            // that is not the own user wins. For example, "1001,1002" with own user 1001 calls
            // 1002. If every part is the own user, no call is made and the screen stays open.
            for (int i = 0; i < nums.length; i++) {
                if (!nums[i].equals(Settings.getUserName())) {
                    num = nums[i];
                }
            }
            if (TextUtils.isEmpty(num)) {
            } else {
                CallUtil.makeAudioCall(mContext, num, mCurrentBean.getName());
                finish();
            }
        }
        return super.onCallDown();
    }

    /**
     * PTT OnPress
     */
    @Override
    protected void onPttDown(int keyCode) {
        // With no selection the press goes to the base class, and the flag is set so the release
        // follows it.
        if (mCurrentBean == null) {
            mHasPttDown = true;
            super.onPttDown(keyCode);
            return;
        }

        mHasPttDown = false;
        // A system record with a number also goes to the base class. A PTT record with an empty
        // number is not passed on and places no call.
        if (mCurrentBean == null || TextUtils.isEmpty(mCurrentBean.getNumber())
                || mCurrentBean.getCalltype() == 1) {
            if (mCurrentBean != null && !TextUtils.isEmpty(mCurrentBean.getNumber())
                    && mCurrentBean.getCalltype() == 1) {
                mHasPttDown = true;
                super.onPttDown(keyCode);
            }
            return;
        }

        // Any other PTT record starts a temporary group call made of the own user plus every other
        // participant, then closes the screen.
        ArrayList<String> listnums = new ArrayList<String>();// 创建组中对应的成员数
        listnums.add(Settings.getUserName()); // 把自己添加到num.
        String callNumber = callRecordNumberBeans.get(selectedPosition).getCallNumber();
        String[] nums = callNumber.split(",");
        // 获取选中项的另一个成员的sip地址，即解析选中项的num值，不是自己添加到组的对应成员的sip地址。
        for (int i = 0; i < nums.length; i++) {
            if (!nums[i].equals(Settings.getUserName())) {// 获取另一个成员sip地址
                listnums.add(nums[i]);
            }
        }

        // 发起一键对讲临时组的呼叫
        TempGroupCallUtil.makeTempGroupCall(mContext, getResources().getString(R.string.temp_group_call), listnums, true);
        finish();
    }

    @Override
    protected void onPttUp(int keyCode) {
        // Only a release whose press reached the base class is passed on. The flag is cleared on
        // every release.
        if (mHasPttDown) {
            super.onPttUp(keyCode);
        }

        mHasPttDown = false;
    }

    @Override
    public boolean onConfrimDown() {
        if (mCurrentBean != null) {
            String number = mCurrentBean.getNumber();
            if (!TextUtils.isEmpty(number)) {
                if (mCurrentBean.getCalltype() == 1) {
                    mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time",
                            mCurrentBean.getCallTime()).putExtra("type", mCurrentBean.getType()).putExtra("calltype",
                            mCurrentBean.getCalltype()).putExtra("number", mCurrentBean.getNumber()));

                } else {
                    mContext.startActivity(new Intent(mContext, PttCallHistroyNumDetailActivity.class).putExtra("type",
                            -1).putExtra("callNumber",
                            callRecordNumberBeans.get(selectedPosition).getCallNumber()));
                }
            }
        }

        return true;
    }

    public String[] getMenuItems() {

        // With no rows or no selection the menu has one placeholder item, which the menu listener
        // ignores.
        List<String> list = new ArrayList<String>();
        if (callRecordNumberBeans == null || callRecordNumberBeans.size() <= 0 || mCurrentBean == null) {
            list.add(SipUAApp.getResString(R.string.none_speaker));
        } else {
            // Add contact and details come first and the two delete items come last. For example,
            // a two-party PTT record on a device with audio and video support gets 8 items.
            list.add(SipUAApp.getResString(R.string.add_contact));
            list.add(SipUAApp.getResString(R.string.phototransfer_history_see_details));
            String callNumber = callRecordNumberBeans.get(selectedPosition).getCallNumber();
            String[] nums = callNumber.split(",");
            if (mCurrentBean.getCalltype() == 1) {
                list.add(SipUAApp.getResString(R.string.z106w_voiceCall));
                list.add(SipUAApp.getResString(R.string.z106w_sendMsg));
            } else {
                if (mCurrentBean.getCalltype() == 2 && nums.length > 2) {
                    list.add(SipUAApp.getResString(R.string.temp_group_call));
                } else {
                    // Voice and video entries depend on the DeviceInfo flags. Message and
                    // temporary group call are always offered for PTT records that are not groups.
                    if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
                        list.add(SipUAApp.getResString(R.string.z106w_voiceCall));
                    }
                    if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
                        list.add(SipUAApp.getResString(R.string.z106w_videoCall));
                    }
                    list.add(SipUAApp.getResString(R.string.z106w_sendMsg));
                    list.add(SipUAApp.getResString(R.string.temp_group_call));
                }
            }
            list.add(SipUAApp.getResString(R.string.z106w_delete_call_history));
            list.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));
        }

        return list.toArray(new String[list.size()]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityDestroy() {
        // Undoes both registrations made in init, so init must have run before this.
        mContext.unregisterReceiver(callRecordReceiver);
        resolver.unregisterContentObserver(dialedCallObserver);
    }

    /**
     * Restarts the load for the actions registered in init. A null action is ignored.
     */
    private class CallRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equalsIgnoreCase("com.intent.action.PTT_DIALED_CALL")
                    || action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")
                    || action.equalsIgnoreCase("com.intent.action.PTT_RECEIVED_CALL")) {
                // Each broadcast starts a new load. Overlapping loads each apply their result as
                // message 0, and the last one to finish decides what is shown.
                new QueryCallRecordTask().execute();
            }

        }
    }

    /**
     * Reads contacts, group members and grouped history on a background thread. onPostExecute
     * stores the maps on the main thread and calls handleMessage directly, so message 0 runs at
     * once instead of being queued.
     */
    private class QueryCallRecordTask extends AsyncTask<Void, Void, List<CallRecordNumberBean>> {

        private HashMap<String, String> contacts;

        private HashMap<String, String> members;

        @Override
        protected List<CallRecordNumberBean> doInBackground(Void... params) {
            // The maps are kept in the task and copied to the activity fields on the main thread
            // together with the list.
            contacts = SystemContactService.getContactMap(mContext);
            members = getMembersInfoFromDB();
            return PttCallRecordManager.queryCallHistroy(mContext);
        }

        @Override
        protected void onPostExecute(List<CallRecordNumberBean> result) {
            super.onPostExecute(result);
            systemcontacts = contacts;
            resultMap = members;
            // The message is obtained only to carry the list into the same switch used by the
            // other cases.
            handler.handleMessage(handler.obtainMessage(0, result));
        }

    }

    private HashMap<String, String> getMembersInfoFromDB() {
        // Maps each member's number to its name. Only the first entry whose number equals the own
        // user is removed. For a repeated number, the name of the later entry replaces the earlier
        // one.
        HashMap<String, String> resultMap = new HashMap<String, String>();
        List<GroupInfoItem> memberList = DataBaseService.getInstance().getAllMembersShowflag();
        GroupInfoItem tempItem = null;
        for (GroupInfoItem groupInfoItem : memberList) {
            if (Settings.getUserName().equals(groupInfoItem.getGrp_uNumber())) {
                tempItem = groupInfoItem;
                break;
            }
        }
        if (tempItem != null) {
            memberList.remove(tempItem);
        }
        for (GroupInfoItem item : memberList) {
            resultMap.put(item.getGrp_uNumber(), item.getGrp_uName());
        }
        return resultMap;
    }

    /**
     * Registered without descendant notifications. Every change to the call log starts a full
     * reload, the same as the broadcasts do.
     */
    private class SystemDiledCallObserver extends ContentObserver {

        public SystemDiledCallObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            new QueryCallRecordTask().execute();
        }

    }
}
