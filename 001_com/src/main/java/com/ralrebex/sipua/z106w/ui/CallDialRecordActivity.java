/*
 * Shows the call-record tab: it loads the app's PTT call history and the system call log in the
 * background, lists them, and lets the user act on the selected record with the confirm, call and
 * PTT keys or with a menu. createTabParams must run before onContentLayoutCreate, because it
 * stores the context that every other method uses. onContentLayoutCreate marks missed calls as
 * read and starts QueryCallRecordTask. The task's result is applied through handler message 0,
 * which fills the adapter and sets mCurrentBean. The broadcast receiver and the call-log observer
 * start the same task again, and the delete confirmations post messages 1 and 2 to the same
 * handler. mCurrentBean, callRecordBeans and systemcontacts are the state shared by the key
 * handlers, the menu and the handler.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.activity.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.common.ui.activity.TabContentLayout;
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
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.service.CallRecordAdapter;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.service.PttCallRecordManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @className：CallDialRecordActivity
 * @description: 呼叫记录该界面适用于106W
 */
public class CallDialRecordActivity extends DefaultTabLayoutLifecycleHandler{

    private static final String TAG = "CallDialRecordActivity";
    /**
     * Shown while the first query runs and hidden by handler message 0.
     */
    private LinearLayout mLoadingLayout;
    private ImageView mLoadingView;
    private View mEmptyView;
    /**
     * Current list shown by the adapter; it is replaced on every reload, emptied by delete-all and
     * shrunk by single deletes.
     */
    private List<CallRecordBean> callRecordBeans;
    private ListView callRecordList;
    private CallRecordAdapter callRecordAdapter;
    /**当前选中的呼叫记录*/
    private CallRecordBean mCurrentBean;
    /**
     * Registered in init and unregistered in onContentLayoutDestory; the two must stay paired.
     */
    private CallRecordReceiver callRecordReceiver;
    private ContentResolver resolver;
    private SystemDiledCallObserver dialedCallObserver;
    /**
     * Set in createTabParams; it must be an Activity because getMyFatherAty casts it.
     */
    private Context mContext;
    /**记录当前视图*/
    private View mContentView;
    /**系统通讯录联系人信息*/
    private HashMap<String, String> systemcontacts;
    /**选中的条目*/
    private int selectedPosition = -1;
    /**
     * True when the last PTT press was passed on (onPttDown returned false), so onPttUp passes the
     * release on too.
     */
    private boolean mHasPttDown = false;

    @Override
    @SuppressLint("MissingPermission")
    public void onContentLayoutCreate(TabContentLayout tabLayout) {
        // The content view must be stored before findID, which looks up all child views from it.
        mContentView = tabLayout.getContentView();
        findID();
        init();

        callRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getChildCount counts only the rows currently on screen, and child indexes are
                // relative to the first visible row. For example, with first = 10 and a previous
                // selection at 12, child 2 is deselected and the tapped row's child is selected.
                int visiblePosition = parent.getChildCount();
                int first = parent.getFirstVisiblePosition();
                if (selectedPosition != -1
                        && selectedPosition - first >= 0
                        && selectedPosition - first < visiblePosition) {
                    parent.getChildAt(selectedPosition - first).setSelected(false);
                }
                parent.getChildAt(position - first).setSelected(true);
                selectedPosition = position;
                // mCurrentBean is set before onConfrimDown because that method reads it to build
                // the detail intent.
                mCurrentBean = callRecordBeans.get(position);
                //点击条目进入详情界面
                onConfrimDown();
            }
        });

        // Keeps selectedPosition and mCurrentBean in step with keypad focus, so the key and menu
        // handlers act on the focused row even without a tap.
        callRecordList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                mCurrentBean = callRecordBeans.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedPosition = -1;
                mCurrentBean = null;
            }
        });

        // Marks unread missed PTT calls (status 0) as read (status 1) in the app's call_history
        // table, then broadcasts so other components can clear their missed-call indication.
        ContentValues values = new ContentValues();
        values.put("status", 1);
        CallHistoryDatabase.getInstance(mContext).update("call_history",
                PttCallHistoryManager.getMissedSelection() + " and status=0", values);
        mContext.sendBroadcast(new Intent("com.ralrebex.sipua_clear_missedcall"));

        // In the system call log, type 3 is CallLog.Calls.MISSED_TYPE; unread missed calls have
        // new set from 1 to 0. A second broadcast asks for the system missed-call indication to be
        // cleared.
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("new", Integer.valueOf(0));
        resolver.update(CallLog.Calls.CONTENT_URI, localContentValues,
                "type = 3 and new = 1", null);
        mContext.sendBroadcast(new Intent("com.intent.action.CLEAR_SYSTEM_MISSED_CALL"));
        // Initial load; the list stays in the loading state until the task's result reaches
        // handler message 0.
        new QueryCallRecordTask().execute();
    }

    private void findID() {
        mLoadingLayout = (LinearLayout) mContentView.findViewById(R.id.z106w_loading_layout);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView = (ImageView) mContentView.findViewById(R.id.z106w_loading_progress);
        mEmptyView = mContentView.findViewById(R.id.emptyView);
        callRecordList = (ListView) mContentView.findViewById(R.id.call_record_list);
    }

    private void init() {
        // The animation runs until handler message 0 clears it.
        LoadingAnimationUtil.startAnim(mContext, mLoadingView);
        callRecordAdapter = new CallRecordAdapter(mContext);
        callRecordList.setAdapter(callRecordAdapter);
        callRecordReceiver = new CallRecordReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.intent.action.PTT_DIALED_CALL");
        localIntentFilter.addAction("com.intent.action.PTT_RECEIVED_CALL");
        localIntentFilter.addAction("com.ralrebex.sipua_callhistory_changed");
        // Any of these three actions triggers a full requery through CallRecordReceiver.
        mContext.registerReceiver(callRecordReceiver, localIntentFilter);

        resolver = mContext.getContentResolver();
        // new Handler() binds to the looper of the thread running init, so onChange is delivered
        // there. Passing false to registerContentObserver means changes reported only on
        // descendant row URIs are not delivered.
        dialedCallObserver = new SystemDiledCallObserver(new Handler());
        resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, dialedCallObserver);

        callRecordList.requestFocus();
    }

    @Override
    public TabContentLayout.TabParams createTabParams(Context context) {
        LogUtil.makeLog(TAG, " createTabParams()");
        // The only place mContext is assigned, so the host must call this before
        // onContentLayoutCreate.
        mContext = context;
        TabContentLayout.TabParams localTabParams = new TabContentLayout.TabParams();
        localTabParams.setContentViewId(R.layout.call_record);
        localTabParams.setTitle(context.getResources().getString(R.string.settings_callrecord));
        localTabParams.setTitleIcon(context.getResources().getDrawable(R.drawable.z106w_system_call_history_selector));
        return localTabParams;
    }

    /**
     * 按下菜单键显示菜单，该菜单包含用户可对当前呼叫记录进行的操作
     */
    @Override
    public void onMenuDown() {
        // The chosen item is matched by comparing its displayed text with resource strings, so
        // each branch must use the same string resources that getMenuItems adds.
        super.onMenuDown();
        final MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
        builder.setMenuItems(getMenuItems());
        builder.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
            @Override
            public void onSelected(int index, String value) {
                if (mCurrentBean != null) {
                    String number = mCurrentBean.getNumber();
                    if (!TextUtils.isEmpty(number)) {
                        // The number field may hold several comma-separated numbers, which can
                        // include the user's own name. The count of entries decides between group,
                        // single and plain handling below.
                        String[] nums = mCurrentBean.getNumber().split(",");
                        if(value.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))) {
                            //查看呼叫记录详情
                            mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time", mCurrentBean.getCallTime()).putExtra("type", mCurrentBean.getType()).putExtra("calltype", mCurrentBean.getCalltype()).putExtra("number", mCurrentBean.getNumber()));
                        } else if(value.equals(SipUAApp.getResString(R.string.z106w_delete_call_history))) {
                            //删除通话记录
                            MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
                            // Confirming posts message 1; the handler then deletes mCurrentBean's
                            // row.
                            boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
                                    .setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
                                    .setTitle(mContext.getResources().getString(R.string.information))
                                    .setShowCancelBtn(true)
                                    .setShowConfirmBtn(true)
                                    .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
                                        @Override
                                        public void onPerform(View view) {
                                            // The deletion runs in handleMessage, so the rows are
                                            // removed after the dialog's callback returns.
                                            Message message = Message.obtain();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        }

                                        @Override
                                        public void onCancel(View view) {
                                        }
                                    })
                                    .build().show(StdMessageBoxActivity.class);
                        } else if(value.equals(SipUAApp.getResString(R.string.z106w_delete_all_call_history))) {
                            //删除所有通话记录
                            MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
                            // Confirming posts message 2, which clears every record.
                            boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
                                    .setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
                                    .setTitle(mContext.getResources().getString(R.string.information))
                                    .setShowCancelBtn(true)
                                    .setShowConfirmBtn(true)
                                    .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {
                                        @Override
                                        public void onPerform(View view) {
                                            Message message = Message.obtain();
                                            message.what = 2;
                                            handler.sendMessage(message);
                                        }
                                        @Override
                                        public void onCancel(View view) {
                                        }
                                    })
                                    .build().show(StdMessageBoxActivity.class);
                        } else if(value.equals(SipUAApp.getResString(R.string.add_contact))) {
                            //添加联系人
                            Intent intent = new Intent(mContext, CallSaveContactActivity.class);
                            // The raw number string is passed unchanged, so a multi-number record
                            // reaches the editor with its commas.
                            intent.putExtra("com.ralrebex.extra.EDIT_USER_NAME", mCurrentBean.getName());
                            intent.putExtra("com.ralrebex.extra.EDIT_USER_PHONENUMBER", mCurrentBean.getNumber());
                            intent.putExtra("com.ralrebex.extra.EDIT_USER_PHONETYPE", mCurrentBean.getCalltype());
                            mContext.startActivity(intent);
                        } else {
                            // Calltype 1 records are dialed through SystemCallManager and messaged
                            // through SystemMessageManager, using the whole number string rather
                            // than the split parts.
                            if(mCurrentBean.getCalltype() == 1) {
                                //本地语音通话记录
                                if(value.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
                                    SystemCall call = new SystemCall(mCurrentBean.getNumber(), mCurrentBean.getName());
                                    SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
                                } else if(value.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {
                                    MessageInfoBean messageInfoBean = new MessageInfoBean();
                                    messageInfoBean.setAddress(mCurrentBean.getNumber());
                                    SystemMessageManager.startWriteNewSystemMsg(mContext, messageInfoBean, 1);
                                }
                            } else {
                                // More than two numbers is treated as a group record, where only
                                // the temporary group call item acts. For example,
                                // "1001,1002,1003" with user 1001 calls 1001, 1002 and 1003.
                                if(nums.length > 2) {
                                    //组呼通话记录
                                    if(value.equals(SipUAApp.getResString(R.string.temp_group_call))) {
                                        // The own user name is put first and skipped in the loop,
                                        // so it appears exactly once in the member list.
                                        ArrayList<String> listnums = new ArrayList<String>();
                                        listnums.add(com.ralrebex.sipua.ui.Settings.getUserName());
                                        for (int i = 0; i < nums.length; i++) {
                                            if (!nums[i].equals(com.ralrebex.sipua.ui.Settings.getUserName())) {
                                                listnums.add(nums[i]);
                                            }
                                        }
                                        if (listnums.size() != 0) {
                                            TempGroupCallUtil.makeTempGroupCall(mContext,mContext.getResources().getString(R.string.temp_group_call), listnums, true);
                                        }
                                    }
                                } else {
                                    String num = null;
                                    // With two numbers, the first one that is not the own user
                                    // name is used. For example, "1001,1002" with user 1001 gives
                                    // 1002. If both entries equal the own name, num stays null and
                                    // nothing happens.
                                    if(nums.length == 2) {
                                        //单呼
                                        for (int i = 0; i < nums.length; i++) {
                                            if (!nums[i].equals(com.ralrebex.sipua.ui.Settings.getUserName())) {
                                                num = nums[i];
                                                break;
                                            }
                                        }
                                        if (TextUtils.isEmpty(num)) {
                                            return;
                                        }
                                    } else {
                                        // A single number is used as it is, even if it is the own
                                        // user name.
                                        num = nums[0];
                                    }
                                    if(value.equals(SipUAApp.getResString(R.string.z106w_voiceCall))) {
                                        CallUtil.makeAudioCall(mContext, num, null);
                                    } else if(value.equals(SipUAApp.getResString(R.string.z106w_sendMsg))) {
                                        IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
                                        bean.setAddress(num);
                                        IntercomMessageManger.startWriteNewMsg(mContext, 1, bean);
                                    } else if(value.equals(SipUAApp.getResString(R.string.z106w_videoCall))) {
                                        CallUtil.makeVideoCall(mContext, num, null, 1);
                                    } else if(value.equals(SipUAApp.getResString(R.string.temp_group_call))) {
                                        // Builds the same member list as the group branch: the own
                                        // user name first, then every other number in the record.
                                        ArrayList<String> listnums = new ArrayList<String>();
                                        listnums.add(com.ralrebex.sipua.ui.Settings.getUserName());
                                        for (int i = 0; i < nums.length; i++) {
                                            if (!nums[i].equals(com.ralrebex.sipua.ui.Settings.getUserName())) {
                                                listnums.add(nums[i]);
                                            }
                                        }
                                        if (listnums.size() != 0) {
                                            TempGroupCallUtil.makeTempGroupCall(mContext,mContext.getResources().getString(R.string.temp_group_call), listnums, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // The menu is shown in its own activity (StdMenuBoxActivity), and the listener above runs
        // when an item is picked.
        builder.build().show(StdMenuBoxActivity.class);
    }

    /**
     * Casts the stored context, so it fails with ClassCastException if createTabParams was given a
     * non-Activity context.
     */
    public Activity getMyFatherAty() {
        return (Activity) mContext;
    }

    /**
     * 按下呼叫键对当前选中条目进行呼叫，组呼记录不做处理。
     */
    @Override
    public void onCallDown() {
        // Calls the selected record and closes the host activity, but only once a call is started.
        // Unlike the menu, the loop has no break, so it dials the last number that is not the own
        // name. For example, "1002,1001" with user 1001 gives 1002. When no such number exists,
        // nothing happens.
        super.onCallDown();
        if(mCurrentBean != null && !TextUtils.isEmpty(mCurrentBean.getNumber())) {
            String num = null;
            String[] nums = mCurrentBean.getNumber().split(",");
            // Calltype 1 goes through SystemCallManager with the full number string.
            if(mCurrentBean.getCalltype() == 1) {
                SystemCall call = new SystemCall(mCurrentBean.getNumber(), mCurrentBean.getName());
                SystemCallManager.getInstance().call(call, SipUAApp.getAppContext());
                getMyFatherAty().finish();
            } else if(mCurrentBean.getCalltype() == 2 && nums.length > 2) {
                //组呼记录不处理
            } else {
                for (int i = 0; i < nums.length; i++) {
                    if (!nums[i].equals(com.ralrebex.sipua.ui.Settings.getUserName())) {
                        num = nums[i];
                    }
                }
                if(!TextUtils.isEmpty(num)) {
                    CallUtil.makeAudioCall(mContext, num, mCurrentBean.getName());
                    getMyFatherAty().finish();
                }
            }
        }
    }

    /**
     * PTT键按下，非系统通话记录则发起临时组呼，系统通话记录则不处理该按键事件。
     */
    @Override
    public boolean onPttDown() {
        // With no selection, the key is passed on (false), and mHasPttDown makes the matching
        // release go the same way.
        if(mCurrentBean == null) {
            mHasPttDown = true;
            return false;
        } else {
            mHasPttDown = false;
            // Any calltype except 1 starts a temporary group call of the own user plus every other
            // listed number. For a two-number record, that gives a two-member group. The key is
            // consumed and the host activity finishes.
            if (mCurrentBean != null && !TextUtils.isEmpty(mCurrentBean.getNumber()) && mCurrentBean.getCalltype() != 1) {
                ArrayList<String> listnums = new ArrayList<String>();
                listnums.add(Settings.getUserName());
                String[] nums = mCurrentBean.getNumber().split(",");
                for (int i = 0; i < nums.length; i++) {
                    if (!nums[i].equals(com.ralrebex.sipua.ui.Settings.getUserName())) {
                        listnums.add(nums[i]);
                    }
                }
                TempGroupCallUtil.makeTempGroupCall(mContext,mContext.getResources().getString(R.string.temp_group_call), listnums, true);
                getMyFatherAty().finish();
                return true;
            } else if (mCurrentBean != null && !TextUtils.isEmpty(mCurrentBean.getNumber()) && mCurrentBean.getCalltype() == 1) {
                //此种情况为传递给本地系统一个PTT键事件，然后再次分发该系统ptt键处理内容
                mHasPttDown = true;
                return false;
            }
            // Reached when the selected record has an empty number; the press is consumed and
            // nothing is called.
            return true;
        }
    }

    @Override
    public boolean onPttUp() {
        // Gives the release the same result as its press: consumed when onPttDown consumed it, and
        // passed on otherwise. The flag is not cleared in the passed-on case; it stays true until
        // the next onPttDown sets it.
        if(!mHasPttDown) {
            mHasPttDown = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
    }

    /**
     * 按下确认键进入具体详情
     */
    @Override
    public void onConfrimDown() {
        // Opens CallRecordDetailActivity with the same four extras (time, type, calltype, number)
        // as the menu's detail item.
        if(mCurrentBean != null) {
            String number = mCurrentBean.getNumber();
            if (!TextUtils.isEmpty(number)) {
                mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class).putExtra("time", mCurrentBean.getCallTime()).putExtra("type", mCurrentBean.getType()).putExtra("calltype", mCurrentBean.getCalltype()).putExtra("number", mCurrentBean.getNumber()));
            }
        }
    }

    /**
     * The order of additions is the order shown in the menu. For a single-call record on a device
     * with audio and video support, the menu is: add contact, details, voice call, video call,
     * message, temp group call, delete, delete all. A calltype 2 record with three numbers gets:
     * add contact, details, temp group call, delete, delete all.
     */
    public String[] getMenuItems() {
        List<String> list = new ArrayList<String>();
        // Only the "none" item is shown when there are no records or nothing is selected; it
        // matches no branch in onMenuDown's listener.
        if (callRecordBeans != null && callRecordBeans.size() > 0 && mCurrentBean != null) {
            list.add(SipUAApp.getResString(R.string.add_contact));
            list.add(SipUAApp.getResString(R.string.phototransfer_history_see_details));
            String[] nums = mCurrentBean.getNumber().split(",");
            //若为本地通话记录
            if(mCurrentBean.getCalltype() == 1) {
                list.add(SipUAApp.getResString(R.string.z106w_voiceCall));
                list.add(SipUAApp.getResString(R.string.z106w_sendMsg));
            } else {
                //若为组呼记录
                if(mCurrentBean.getCalltype() == 2 && nums.length > 2) {
                    list.add(SipUAApp.getResString(R.string.temp_group_call));
                } else {
                    //若为单呼记录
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
        } else {
            list.add(SipUAApp.getResString(R.string.none_speaker));
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * 页面恢复时让呼叫记录列表重新获取焦点
     * @param tabLayout
     */
    @Override
    public void onContentLayoutResume(TabContentLayout tabLayout) {
        // Focus is restored here because the list must hold focus to receive keypad selection
        // events after the tab is shown again.
        super.onContentLayoutResume(tabLayout);
        if (callRecordList != null) {
            callRecordList.requestFocus();
        }
    }

    @Override
    public void onContentLayoutDestory(TabContentLayout tabLayout) {
        // Undoes both registrations from init; calling this without a prior onContentLayoutCreate
        // would find null receiver and resolver fields.
        super.onContentLayoutDestory(tabLayout);
        mContext.unregisterReceiver(callRecordReceiver);
        resolver.unregisterContentObserver(dialedCallObserver);
    }

    /**
     * Created when the object is constructed, so it is bound to the looper of the constructing
     * thread. Message 0 applies a query result, 1 deletes the current record and 2 deletes all
     * records.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // setEmptyView makes the list show mEmptyView only while the adapter has no
                    // rows.
                    mLoadingLayout.setVisibility(View.GONE);
                    mLoadingView.clearAnimation();
                    mEmptyView.setVisibility(View.VISIBLE);
                    callRecordList.setEmptyView(mEmptyView);
                    // The result list is passed together with the contact map loaded alongside it,
                    // so the adapter can show contact names.
                    callRecordBeans = (List<CallRecordBean>) msg.obj;
                    callRecordAdapter.setData(callRecordBeans, systemcontacts);
                    callRecordAdapter.notifyDataSetChanged();
                    if(callRecordBeans != null && callRecordBeans.size() > 0) {
                        callRecordList.requestFocus();
                        // Keeps a selection across reloads. For example, if position 7 was
                        // selected and the reload returns 5 records, the last record (index 4)
                        // becomes current. selectedPosition itself is not updated here.
                        if(callRecordList.getSelectedItemPosition() != -1) {
                            if(callRecordList.getSelectedItemPosition() >= callRecordBeans.size()) {
                                //选中位置超出更新后的数据源时，取最后一条
                                mCurrentBean = callRecordBeans.get(callRecordBeans.size() - 1);
                            } else {
                                mCurrentBean = (CallRecordBean) callRecordList.getSelectedItem();
                            }
                        } else {
                            mCurrentBean = null;
                        }
                    } else {
                        mCurrentBean = null;
                    }
                    break;
                case 1:
                    // Rows are addressed by the record's id. Calltype 1 rows live in the system
                    // call log and are deleted through PttCallRecordManager; the others live in
                    // the app's call_history table.
                    String where = "_id=" + mCurrentBean.getId();
                    if(mCurrentBean.getCalltype() != 1) {
                        CallHistoryDatabase.getInstance(mContext).delete("call_history", where);
                    } else {
                        PttCallRecordManager.deleteSysCallRecord(mContext, where);
                    }
                    // Removal uses the current record itself, so it matches the deleted entry
                    // even after a requery.
                    callRecordBeans.remove(mCurrentBean);
                    if(callRecordAdapter != null) {
                        callRecordAdapter.setData(callRecordBeans, systemcontacts);
                        callRecordAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // After the stored records are deleted, an empty list is installed so the
                    // adapter shows the empty view without waiting for a requery.
                    PttCallRecordManager.deleteAllCallRecord(mContext);
                    callRecordBeans = new ArrayList<CallRecordBean>();
                    callRecordAdapter.setData(callRecordBeans, systemcontacts);
                    callRecordAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * The initial load, every matching broadcast and every call-log change each start a separate
     * instance of this task.
     */
    private class QueryCallRecordTask extends AsyncTask<Void, Void, List<CallRecordBean>> {

        /**
         * Held per task instance, so each result is paired with the map from its own load.
         */
        private HashMap<String, String> contacts;

        @Override
        protected List<CallRecordBean> doInBackground(Void... voids) {
            // The contact map is loaded on the background thread and assigned on the UI thread
            // together with the result, so message 0 sees the map of its own load.
            contacts = SystemContactService.getContactMap(mContext);
            // The query runs off the UI thread, so the screen stays responsive while both sources
            // are read.
            return PttCallRecordManager.queryPttCallHistroyByType(mContext);
        }

        @Override
        protected void onPostExecute(List<CallRecordBean> callRecordBeans) {
            super.onPostExecute(callRecordBeans);
            // The result is applied as message 0 so that first loads and reloads share the same
            // code path.
            systemcontacts = contacts;
            // onPostExecute runs on the UI thread and handleMessage is invoked directly, so
            // message 0 is applied right away instead of being queued behind other messages.
            handler.handleMessage(handler.obtainMessage(0, callRecordBeans));
        }
    }

    private class CallRecordReceiver extends BroadcastReceiver {

        CallRecordReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Accepts the same three actions registered in init, compared without case; any other
            // action is ignored.
            if (action != null && (action.equalsIgnoreCase("com.intent.action.PTT_DIALED_CALL") || action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed") || action.equalsIgnoreCase("com.intent.action.PTT_RECEIVED_CALL"))) {
                new QueryCallRecordTask().execute();
            }
        }
    }

    /**
     * 系统通话记录一旦发生变化，重新查询通话记录
     */
    private class SystemDiledCallObserver extends ContentObserver {
        public SystemDiledCallObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // selfChange is not checked, so any change notification on the call log starts a new
            // query, including changes made by this screen through the resolver.
            super.onChange(selfChange);
            new QueryCallRecordTask().execute();
        }
    }
}
