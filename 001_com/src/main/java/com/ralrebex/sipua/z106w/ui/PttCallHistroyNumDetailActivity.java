/*
 * Shows the call records for one number or record type, read from the launching Intent as
 * "callNumber" and "type", and lets the keypad and a pop-up menu act on the highlighted record.
 * onActivityCreate builds the list, registers a receiver for call-history broadcasts, sets status
 * to 1 on matching missed records when the type is 3, and starts QueryCallHistoryTask. The task
 * loads contact and member name maps off the main thread and posts the records to the handler,
 * which installs them in the adapter; every list replacement or deletion goes through that
 * handler. Menu choices, the call key and the PTT key all pick their target record from
 * selectedPosition or the list's current selection, and deletions wait for a confirm dialog that
 * posts a message back to the handler.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.CallHistoryDataAdapter;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PttCallHistroyNumDetailActivity extends BasicActivity implements MenuBoxBuilder.OnMenuItemSelectedListener, View.OnFocusChangeListener {

    private static final String TAG = "PttCallHistroyNumDetailActivity";
    private ListView callHistroyListView;
    private Context mContext;
    private LinearLayout mLoadingLayout;
    private ImageView mLoadingView;
    private CallHistoryDataAdapter callHistoryDataAdapter;
    /**
     * Records shown by the adapter. Assigned only in onActivityCreate and the handler, so all
     * reads and writes happen on the main thread; message 0 and message 2 replace it, while
     * message 1 removes one entry in place.
     */
    private List<CallHistoryBean> callHistoryBeans;
    private String mCallNumber;
    /**
     * Both name maps are assigned in QueryCallHistoryTask.doInBackground on a worker thread and
     * read by the handler after onPostExecute posts message 0; they are passed to the adapter
     * again on every setData.
     */
    private HashMap<String, String> systemcontacts;
    HashMap<String, String> resultMap = new HashMap<>();
    private View mEmptyView;
    /**
     * Index of the last clicked or keypad-selected row, or -1 when none. It is not reset when
     * records are deleted, so readers clamp it to the current list size.
     */
    private int selectedPosition = -1;
    private CallRecordReceiver mCallRecordReceiver;
    private IntentFilter mFilter;

    /**
     * 编号类型，见PttCallHistoryManager
     */
    private int mType = -1;

    /**
     * Runs on the main thread and handles three messages: 0 shows a finished query, 1 deletes the
     * record given in obj (or at index arg1), and 2 deletes every record in the list.
     */
    private Handler handler = new Handler()
    {
        // Cases that reach the end through a break return focus to the list; the early returns in
        // cases 1 and 2 skip that.
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    mLoadingLayout.setVisibility(View.GONE);
                    mLoadingView.clearAnimation();
                    mEmptyView.setVisibility(View.VISIBLE);
                    callHistroyListView.setEmptyView(mEmptyView);
                    // The list from the query becomes the activity's own list, so later deletions
                    // change the same object the adapter holds.
                    callHistoryBeans = (List<CallHistoryBean>) msg.obj;
                    callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
                    callHistoryDataAdapter.setResultMap(resultMap);
                    callHistoryDataAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    synchronized (msg) {
                        int position = msg.arg1;
                        // The record was captured when the confirm dialog opened. A refresh may
                        // have replaced the list since then, so the record is looked up again by
                        // id, and a missing or out-of-range one is dropped instead of throwing.
                        if (msg.obj instanceof CallHistoryBean) {
                            position = indexOfBean((CallHistoryBean) msg.obj);
                        }
                        if (callHistoryBeans == null || position < 0 || position >= callHistoryBeans.size()) {
                            return;
                        }
                        if (callHistoryBeans.size() != 0) {
                            // 删除通话记录，先在数据库中删除
                            String where = "_id=" + callHistoryBeans.get(position).getId();
                            // The database row is removed first, matched by the record id, and
                            // only then the in-memory entry, so a failed lookup above never
                            // touches the database.
                            CallHistoryDatabase.getInstance(mContext).delete("call_history", where);

                            // 更新callHistoryBeans,并通知Adapter
                            callHistoryBeans.remove(position);
                            if (callHistoryDataAdapter != null) {
                                callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
                                callHistoryDataAdapter.setResultMap(resultMap);
                                callHistoryDataAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 2:
                    if (callHistoryBeans != null) {
                        // The manager receives the full current list; the field is then replaced
                        // with a new empty list instead of being cleared, so the adapter gets a
                        // fresh object.
                        PttCallHistoryManager.deleteCallHistroyNumberByID(mContext,
                                callHistoryBeans);
                        callHistoryBeans = new ArrayList<>();
                        callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
                        callHistoryDataAdapter.setResultMap(resultMap);
                        callHistoryDataAdapter.notifyDataSetChanged();
                        break;
                    }
                    // Nothing to delete when no query has delivered a list, and focus is left
                    // unchanged.
                    return;
            }
            if (callHistroyListView != null) {
                callHistroyListView.requestFocus();
            }
        }
    };

    // ptt 键是否按下
    private boolean mHasPttDown = false;

    @Override
    public boolean onMenuDown() {
        Logger.debug(TAG, "onMenuDown()");
        // The menu is rebuilt from the current records on each press, and this activity registers
        // as listener so the chosen label arrives in onSelected.
        MenuBoxBuilder builder = new MenuBoxBuilder(mContext);
        builder.setMenuItems(getMenuItems());
        builder.addOnMenuItemSelectedListener(this);
        builder.build().show(StdMenuBoxActivity.class);
        return super.onMenuDown();
    }

    /**
     * onSelected recognizes an entry only by its label text, so each label added here needs a
     * matching branch there. With no records the only entry is the none_speaker label, which
     * onSelected ignores because the list is empty.
     */
    public String[] getMenuItems() {
        String[] items;

        if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
            List<String> fbs = new ArrayList<String>();

            int position = getPostion();
            fbs.add(SipUAApp.getResString(R.string.phototransfer_history_see_details));
            if (callHistoryBeans.get(position) != null) {
                String[] nums = callHistoryBeans.get(position).getNumber().split(",");
                // Call, video and message entries appear only for calltype 0 or when the number
                // has at most two comma-separated parts; for example calltype 1 with "a,b,c" gives
                // just details, temp group call and the two delete entries.
                if (callHistoryBeans.get(position).getCalltype() == 0 || nums.length <= 2) {
                    if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
                        fbs.add(SipUAApp.getResString(R.string.z106w_voiceCall));
                    }

                    if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
                        fbs.add(SipUAApp.getResString(R.string.z106w_videoCall));
                    }

                    if (DeviceInfo.CONFIG_SUPPORT_IM) {
                        fbs.add(SipUAApp.getResString(R.string.z106w_sendMsg));
                    }
                }
                // 临时组呼
                fbs.add(SipUAApp.getResString(R.string.temp_group_call));
            }

            fbs.add(SipUAApp.getResString(R.string.z106w_delete_call_history));
            fbs.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));

            items = fbs.toArray(new String[fbs.size()]);

        } else {
            items = new String[]{
                    SipUAApp.getResString(R.string.none_speaker)
            };
        }

        return items;
    }

    /**
     * Callers must check that the list is not empty: clamping uses size - 1, which would be -1 on
     * an empty list. Example: selectedPosition 5 with 3 records gives 2.
     */
    private int getPostion() {
        int position = 0;
        if (selectedPosition != -1) {
            position = selectedPosition;
        }else{
            if (callHistroyListView.getSelectedItemPosition() != -1) {
                position = callHistroyListView.getSelectedItemPosition();
            }
        }
        if (position >= callHistoryBeans.size()) {
            position = callHistoryBeans.size() - 1;
        }

        return position;
    }

    /**
     * mContext is set to this activity in onActivityCreate, so the cast always succeeds once that
     * has run.
     */
    public Activity getMyFatherAty() {
        return (Activity) mContext;
    }

    /**
     * For calltype 0 the whole stored number is dialled; otherwise, with at most two parts, the
     * last part that is not the user's own name is dialled. Example: "1001,1002" with user 1001
     * dials 1002. Returns false in every case.
     */
    @Override
    public boolean onCallDown() {

        if (callHistoryBeans != null && callHistoryBeans.size() > 0) {

            int position = getPostion();
            if (callHistoryBeans.get(position) != null) {
                String[] nums = callHistoryBeans.get(position).getNumber().split(",");
                if (callHistoryBeans.get(position).getCalltype() == 0) {
                    String number = callHistoryBeans.get(position).getNumber();
                    if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
                        CallUtil.makeAudioCall(mContext, number, null);
                        if (getMyFatherAty() != null) {
                            getMyFatherAty().finish();
                        }
                    }
                } else if (nums.length <= 2) {
                    String num = null;
                    for (int i = 0; i < nums.length; i++) {
                        // The loop keeps overwriting num, so the last non-self part wins; if every
                        // part equals the user's name num stays null and nothing is dialled.
                        if (!nums[i].equals(Settings.getUserName())) {
                            num = nums[i];
                        }
                    }

                    if (!TextUtils.isEmpty(num)) {
                        CallUtil.makeAudioCall(mContext, num, null);
                        if (getMyFatherAty() != null) {
                            getMyFatherAty().finish();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the member list with the user's own name first and then every other part of the
     * number; "1001,1002,1003" with user 1001 gives [1001, 1002, 1003]. With no records the press
     * is only remembered in mHasPttDown.
     */
    @Override
    public void onPttDown(int keyCode) {
        if (callHistoryBeans != null && callHistoryBeans.size() > 0) {

            int position = getPostion();
            String number = callHistoryBeans.get(position).getNumber();
            mHasPttDown = false;
            ArrayList<String> listnums = new ArrayList<String>();
            listnums.add(Settings.getUserName());

            String[] nums = number.split(",");
            for (int i = 0; i < nums.length; i++) {
                if (!nums[i].equals(Settings.getUserName())) {
                    listnums.add(nums[i]);
                }
            }
            /*
             * 处理发起临时组呼
             */
            TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp
                    .getResString(R.string.temp_group_call), listnums, true);
            if (getMyFatherAty() != null) {
                getMyFatherAty().finish();
            }
        } else {
            mHasPttDown = true;
        }
    }

    @Override
    public void onPttUp(int keyCode) {
        // Both branches clear the flag, so a release always resets the press state.
        if (mHasPttDown) {
            mHasPttDown = false;
        } else {
            mHasPttDown = false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.debug(TAG, "onFocusChange()");
    }

    /**
     * Resolves the target row the same way getPostion does, then acts on the menu label passed in.
     */
    @Override
    public void onSelected(int index, String itemText) {
        if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
            int position = 0;
            if (selectedPosition != -1) {
                position = selectedPosition;
            }else{
                if (callHistroyListView.getSelectedItemPosition() != -1) {
                    position = callHistroyListView.getSelectedItemPosition();
                }
            }
            if (position >= callHistoryBeans.size()) {
                position = callHistoryBeans.size() - 1;
            }
            String number = callHistoryBeans.get(position).getNumber();

            // Index and record are captured now because the delete confirm dialog fires later,
            // when the list may have been refreshed.
            final int curIndex = position;
            final CallHistoryBean curBean = callHistoryBeans.get(position);
            String[] nums = number.split(",");
            // With up to two parts, number is narrowed to the last non-self part; with three or
            // more parts it keeps the whole comma-separated string. If every part equals the
            // user's name the original string remains.
            if (nums.length <= 2) {
                for (int i = 0; i < nums.length; i++) {
                    if (!nums[i].equals(Settings.getUserName())) {
                        number = nums[i];
                    }
                }
            }

            // An empty number skips every action, including delete and details.
            if (!TextUtils.isEmpty(number)) {

                Resources res = mContext.getResources();

                if (itemText.equals(res.getString(R.string.z106w_voiceCall))) {
                    CallUtil.makeAudioCall(mContext, number, null);
                    if (getMyFatherAty() != null) {
                        FinishAtyUtil.finishActivity(getMyFatherAty());
                    }
                } else if (itemText.equals(res.getString(R.string.z106w_videoCall))) {
                    CallUtil.makeVideoCall(mContext, number, null, 1);
                } else if (itemText.equals(res.getString(R.string.z106w_sendMsg))) {
                    IntercomMessageInfoBean intercomMessageInfoBean = new IntercomMessageInfoBean();

                    intercomMessageInfoBean.setAddress(number);
                    IntercomMessageManger.startWriteNewMsg(mContext, 1, intercomMessageInfoBean);

                } else if (itemText.equals(res.getString(R.string.z106w_delete_call_history))) {

                    MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
                    boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
                            .setTextContent(mContext.getResources().getString(R.string.dialog_info_2))
                            .setTitle(mContext.getResources().getString(R.string.information))
                            .setShowCancelBtn(true)
                            .setShowConfirmBtn(true)
                            .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

                                // Sends both index and record; the handler looks the record up
                                // again by id and falls back to the index only when obj is not a
                                // record.
                                public void onPerform(View view) {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    message.arg1 = curIndex;
                                    message.obj = curBean;
                                    handler.sendMessage(message);
                                }

                                public void onCancel(View view) {
                                }

                            }).build().show(StdMessageBoxActivity.class);

                } else if (itemText.equals(res.getString(R.string.z106w_delete_all_call_history))) {
                    MessageBoxBuilder boxBuilder = new MessageBoxBuilder(mContext);
                    boxBuilder.setLevel(MessageBoxBuilder.Level.INFO)
                            .setTextContent(mContext.getResources().getString(R.string.dialog_info_3))
                            .setTitle(mContext.getResources().getString(R.string.information))
                            .setShowCancelBtn(true)
                            .setShowConfirmBtn(true)
                            .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

                                public void onPerform(View view) {
                                    // Message 2 deletes every record currently in the list.
                                    handler.sendMessage(handler.obtainMessage(2));
                                }

                                public void onCancel(View view) {
                                }

                            }).build().show(StdMessageBoxActivity.class);

                } else if (itemText.equals(mContext.getString(R.string.temp_group_call))) {
                    /*
                     * 处理选择临时组呼
                     */
                    ArrayList<String> listnums = new ArrayList<String>();
                    // Uses the full split parts, not the narrowed number, so group calls include
                    // every member of the record.
                    listnums.add(Settings.getUserName());
                    for (int i = 0; i < nums.length; i++) {
                        if (!nums[i].equals(Settings.getUserName())) {
                            listnums.add(nums[i]);
                        }
                    }
                    /*
                     * 发起临时组呼
                     */
                    TempGroupCallUtil.makeTempGroupCall(mContext, SipUAApp
                            .getResString(R.string.temp_group_call), listnums, true);
                    if (getMyFatherAty() != null) {
                        FinishAtyUtil.finishActivity(getMyFatherAty());
                    }
                }else if (itemText.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details))){
                    // Opens the details screen for the same row the menu acted on, passing the
                    // record's time, type, calltype and number as extras.
                    CallHistoryBean callHistoryBean = callHistoryBeans.get(position);
                    mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class)
                            .putExtra("time", callHistoryBean.getCallTime())
                            .putExtra("type", callHistoryBean.getType())
                            .putExtra("calltype",callHistoryBean.getCalltype() )
                            .putExtra("number", callHistoryBean.getNumber()));

                }

            }

        }
    }

    /**
     * mContext must be set before the loading animation, adapter and receiver use it, and the
     * receiver is registered before the first query so refresh broadcasts are not missed.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

        setContentView(R.layout.z106w_call_history_num_detail);
        setBasicTitle(getResources().getString(R.string.phototransfer_message_details_title));

        mContext = this;
        // mCallNumber is null when the extra is absent; mType -1 later selects the query by
        // number.
        mCallNumber = getIntent().getStringExtra("callNumber");
        mType = getIntent().getIntExtra("type", -1);

        mLoadingLayout = (LinearLayout) findViewById(R.id.z106w_loading_layout);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingView = (ImageView) findViewById(R.id.z106w_loading_progress);
        LoadingAnimationUtil.startAnim(mContext, mLoadingView);

        mEmptyView = findViewById(R.id.emptyView);

        callHistoryBeans = new ArrayList<>();
        callHistroyListView = (ListView) findViewById(R.id.call_history_list);
        // The adapter receives the record type once here; later only data and name maps are
        // updated.
        callHistoryDataAdapter = new CallHistoryDataAdapter(mContext, mType);
        callHistroyListView.setAdapter(callHistoryDataAdapter);
        mCallRecordReceiver = new CallRecordReceiver();
        mFilter = new IntentFilter();
        mFilter.addAction("com.intent.action.PTT_DIALED_CALL");
        mFilter.addAction("com.intent.action.PTT_RECEIVED_CALL");
        mFilter.addAction("com.ralrebex.sipua_callhistory_changed");
        // Unregistered in onActivityDestroy.
        mContext.registerReceiver(mCallRecordReceiver, mFilter);

        callHistroyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(TAG, "onItemClick()#position = " + position);
                // 将前一个选中的item的状态改变
                int childCount = parent.getChildCount();
                int firstVisiblePosition = parent.getFirstVisiblePosition();
                // getChildAt indexes only visible rows, so the previous row is deselected only
                // when it is still on screen.
                if (selectedPosition != -1 && selectedPosition - firstVisiblePosition >= 0
                        && selectedPosition - firstVisiblePosition < childCount) {
                    parent.getChildAt(selectedPosition - firstVisiblePosition).setSelected(false);
                }
                // 设置当前选中的状态，并将位置写入selectedPosition,并更新ui
                parent.getChildAt(position - firstVisiblePosition).setSelected(true);
                selectedPosition = position;
                // 防止为空的情况
                if (callHistoryBeans == null || callHistoryBeans.size() <= 0 || selectedPosition == -1)
                    return;
                CallHistoryBean callHistoryBean = callHistoryBeans.get(selectedPosition);
                String number = callHistoryBean.getNumber();
                if (TextUtils.isEmpty(number))
                    return;

                mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class)
                        .putExtra("time", callHistoryBean.getCallTime())
                        .putExtra("type", callHistoryBean.getType())
                        .putExtra("calltype",callHistoryBean.getCalltype() )
                        .putExtra("number", callHistoryBean.getNumber()));

            }
        });
        // Keypad focus movement updates selectedPosition too, so key and menu actions follow the
        // highlighted row, not only the clicked one.
        callHistroyListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // 呼叫记录已查看 status=1
        if (mType !=-1 && mType == 3){
            ContentValues values = new ContentValues();
            values.put("status", 1);
            // 转义单引号，防止号码拼入SQL时被注入
            String safeNumber = mCallNumber == null ? null : mCallNumber.replace("'", "''");
            // Matches rows whose number equals the value or whose 11 characters starting at
            // position 13 equal it, limited to the missed selection and rows with status 0.
            String where = "(number == '" + safeNumber+"' or "+"substr(number,13,11) ==  '" + safeNumber+"') and "+PttCallHistoryManager.getMissedSelection()
                    + " and (status=0)";
            CallHistoryDatabase.getInstance(mContext).update("call_history", where, values);
            // The receiver registered above also hears this broadcast and starts a second query
            // alongside the one below.
            mContext.sendBroadcast(new Intent("com.ralrebex.sipua_callhistory_changed"));
        }

        //放到工作线程
        new QueryCallHistoryTask().execute();
    }

    @Override
    public int getContentViewId() {
        return 0;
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
        if (callHistroyListView != null) {
            callHistroyListView.requestFocus();
        }
    }

    /**
     * Detaches the empty view before teardown; a non-null mFilter means onActivityCreate reached
     * the receiver registration.
     */
    @Override
    public void onActivityDestroy() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
            callHistroyListView.setEmptyView(null);
        }
        if (mFilter != null) {
            mContext.unregisterReceiver(mCallRecordReceiver);
        }

    }

    /**
     * Returns the first index whose id equals the record's id by ==, or -1 when the list is null
     * or holds no match.
     */
    private int indexOfBean(CallHistoryBean bean) {
        if (callHistoryBeans == null) {
            return -1;
        }
        for (int i = 0; i < callHistoryBeans.size(); i++) {
            if (callHistoryBeans.get(i).getId() == bean.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps each member number to its display name; when a number repeats, the later entry
     * overwrites the earlier one. Called only from the worker thread.
     */
    private HashMap<String, String> getMembersInfoFromDB() {
        HashMap<String, String> resultMap = new HashMap<String, String>();

        List<GroupInfoItem> memberList = DataBaseService.getInstance().getAllMembersShowflag();
        for (GroupInfoItem t_grpuinfo : memberList) {
            resultMap.put(t_grpuinfo.getGrp_uNumber(), t_grpuinfo.getGrp_uName());
        }

        return resultMap;
    }

    /**
     * Loads data off the main thread and hands the result to the handler instead of the adapter,
     * so every list change passes through message handling.
     */
    private class QueryCallHistoryTask extends AsyncTask<Void, Void, List<CallHistoryBean>> {

        @Override
        protected List<CallHistoryBean> doInBackground(Void... params) {
            // 加载联系人与成员信息，并按类型或号码查询通话记录
            systemcontacts=SystemContactService.getContactMap(mContext);
            resultMap = getMembersInfoFromDB();
            // Type -1 means no type was given, so records are looked up by number alone.
            return mType != -1 ? PttCallHistoryManager.queryPttCallHistroyByType(mContext, mType, mCallNumber)
                    : PttCallHistoryManager.queryPttCallHistroyByNumber(mContext, mCallNumber);
        }

        @Override
        protected void onPostExecute(List<CallHistoryBean> result) {
            super.onPostExecute(result);
            // The result travels as msg.obj and is read by handler case 0.
            handler.sendMessage(handler.obtainMessage(0, result));
        }

    }

    /**
     * Each matching broadcast starts a new QueryCallHistoryTask; each finished task posts message
     * 0, so the last result handled replaces the list.
     */
    private class CallRecordReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && (action.equalsIgnoreCase("com.intent.action.PTT_DIALED_CALL")
                    || action.equalsIgnoreCase("com.ralrebex.sipua_callhistory_changed")
                    || action.equalsIgnoreCase("com.intent.action.PTT_RECEIVED_CALL"))) {
                Logger.debug(TAG, "onReceive()#action = " + action);
                new QueryCallHistoryTask().execute();
            }

        }
    }

}
