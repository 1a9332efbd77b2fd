/*
 * Shows the device call log's missed-call list as the content of one tab, and lets the user call a
 * number back, open a record's details or delete records. onContentLayoutCreate wires the views
 * and key handlers, marks new missed calls as seen, sends a clear broadcast, registers a call-log
 * ContentObserver and starts QueryCallListTask. That task loads the contact map and the records
 * off the UI thread, then hands them to the adapter in onPostExecute. Later reloads, from the
 * observer or after a single delete, rerun the same task, while delete-all empties the list
 * through myHandler. selectedPosition is shared by the click, selection, call-key and menu
 * handlers, and it picks which record an action uses.
 */
package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.systemcall.SystemCall;
import com.ralrebex.sipua.systemcall.SystemCallManager;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.StdMessageBoxActivity;
import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.bean.MessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.util.FinishAtyUtil;
import com.ralrebex.sipua.z106w.service.CallHistoryDataAdapter;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttCallRecordManager;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统通话记录未接来电展示
 */
public class SystemCallHistroyMissedCallActivity extends DefaultTabLayoutLifecycleHandler implements MenuBoxBuilder.OnMenuItemSelectedListener {
    private static final String TAG = "SystemCallHistroyMissedCallActivity";
    private Context mContext;
    /**
     * Contact map filled in doInBackground on a worker thread, then read on the UI thread and
     * passed with the records to the adapter.
     */
    private HashMap<String, String> systemcontacts;
    private ListView callHistroyListView;
    private LinearLayout mLoadingLayout;
    private ImageView mLoadingView;
    private TextView left, right;
    /**
     * Records currently shown. This stays null until the first non-empty load and becomes null
     * again after clearAdapter, so every action checks for null or empty before indexing.
     */
    private List<CallHistoryBean> callHistoryBeans;
    /**
     * -1 means no row is selected. It can point past the end of the list after a reload shrinks
     * it, which is why the handlers clamp it before use.
     */
    private int selectedPosition = -1;
    private CallHistoryDataAdapter callHistoryDataAdapter;

    @SuppressLint("MissingPermission")
    @Override
    public void onContentLayoutCreate(final TabContentLayout tabLayout) {
        Logger.debug(TAG, "onContentLayoutCreate()");

        // With a null tabLayout nothing is set up and every view field stays null.
        if (tabLayout != null) {

            View rootView = tabLayout.getContentView();

            mContext = tabLayout.getContext();

            // The loading layout and its animation stay visible until
            // QueryCallListTask.onPostExecute hides them.
            mLoadingLayout = (LinearLayout) rootView.findViewById(R.id.z106w_loading_layout);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingView = (ImageView) rootView.findViewById(R.id.z106w_loading_progress);
            LoadingAnimationUtil.startAnim(mContext, mLoadingView);

            // Looked up here but attached to the list only after the first load, so the empty view
            // does not show while loading.
            mEmptyView = rootView.findViewById(R.id.emptyView);

            callHistroyListView = (ListView) rootView.findViewById(R.id.call_history_list);

            // The same code 3 is passed to querySystemHistoryByType in the task, so the adapter
            // and the query agree on the record kind.
            callHistoryDataAdapter = new CallHistoryDataAdapter(mContext, 3);

            callHistroyListView.setAdapter(callHistoryDataAdapter);

            callHistroyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Logger.debug(TAG, "onItemClick()#position = " + position);

                    // getChildAt indexes only the rows on screen, so adapter positions are shifted
                    // by the first visible position. Example: first visible 5, 4 children, old
                    // selection 7 gives child 2 to clear. An old selection of 12 gives 7, which is
                    // not below 4, so it is skipped as off screen.
                    int nCount = parent.getChildCount();

                    int startPosition = parent.getFirstVisiblePosition();
                    if (selectedPosition != -1 && selectedPosition - startPosition >= 0 && selectedPosition - startPosition < nCount) {
                        parent.getChildAt(selectedPosition - startPosition).setSelected(false);
                    }
                    parent.getChildAt(position - startPosition).setSelected(true);

                    selectedPosition = position;
                    // A click also acts as the confirm key and opens the details of the clicked
                    // record.
                    onConfrimDown();
                }
            });

            // Key navigation only moves selectedPosition; it does not open anything.
            callHistroyListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    selectedPosition = -1;
                }
            });

            left = (TextView) rootView.findViewById(R.id.neutral_left);
            right = (TextView) rootView.findViewById(R.id.neutral_right);

            // The left soft key opens the options menu, and the right one closes the activity that
            // hosts the tabs.
            left.setText(R.string.menus);

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("mainTrace", "left setOnClickListener");
                    onMenuDown();
                }
            });

            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("mainTrace", "right setOnClickListener");
                    tabLayout.getBasicTabActivity().finish();
                }
            });

            //三方电话更新检测
            PttCallRecordManager.update(mContext);

            // Kept in a field so onContentLayoutDestory can unregister this same observer.
            resolver = mContext.getContentResolver();
            // The Handler is created on this thread, so onChange is delivered on it and can start
            // the AsyncTask from there.
            missedCallObserver = new SystemMissedCallObserver(new Handler());

            // notifyForDescendants is false, so only notifications for this exact URI reach the
            // observer. Each one triggers a full reload.
            resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, missedCallObserver);

            // Sets NEW to 0 on every missed call still flagged NEW = 1. The where clause is built
            // only from CallLog constants, so no selection arguments are needed.
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NEW, 0);
            resolver.update(CallLog.Calls.CONTENT_URI, values, CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE
                    + " and " + CallLog.Calls.NEW + " = " + "1", null);

            //广播清除未接来电数目
            mContext.sendBroadcast(new Intent("com.intent.action.CLEAR_SYSTEM_MISSED_CALL"));

            // First load. The list stays empty and the loading indicator spins until it completes.
            new QueryCallListTask().execute();

        }
    }


    private ContentResolver resolver;
    private SystemMissedCallObserver missedCallObserver;

    /**
     * Any call-log change reruns the whole query instead of patching the shown list.
     */
    private class SystemMissedCallObserver extends ContentObserver {

        public SystemMissedCallObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.debug(TAG, "onChange()");
            super.onChange(selfChange);
            refreshCallHistoryAdapter();
        }

    }

    @Override
    public void onContentLayoutDestory(TabContentLayout tabLayout) {
        Logger.debug(TAG, "onContentLayoutDestory()");
        super.onContentLayoutDestory(tabLayout);

        // mEmptyView is only non-null once onContentLayoutCreate ran with a layout; the list drops
        // the empty view here.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
            callHistroyListView.setEmptyView(null);
        }

        // resolver is null if the layout was never created, in which case no observer was
        // registered.
        if (resolver != null) {
            resolver.unregisterContentObserver(missedCallObserver);
        }
    }

    @Override
    public TabContentLayout.TabParams createTabParams(Context context) {
        Logger.debug(TAG, "createTabParams()");
        // Stores a context before the layout exists; onContentLayoutCreate later replaces it with
        // the layout's own context.
        mContext = context;
        TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
        tabParams.setContentViewId(R.layout.z106w_call_history_content);
        tabParams.setTitle(context.getResources().getString(R.string.z106w_missed_call));
        tabParams.setTitleIcon(context.getResources().getDrawable(
                R.drawable.z106w_call_history_missed_selector));
        return tabParams;
    }

    @Override
    public void destroyTabParams(TabContentLayout tabLayout) {
    }

    @Override
    public void onCallDown() {
        // The call key dials at once. With no records it does nothing.
        if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
            // Index rule: use selectedPosition first, then the list's own selection, else 0, and
            // clamp to the last index. Example: 3 records and a stale selectedPosition of 5 gives
            // selectPos 2.
            int selectPos = 0;

            if (selectedPosition != -1) {
                selectPos = selectedPosition;
            } else if (callHistroyListView.getSelectedItemPosition() != -1) {
                selectPos = callHistroyListView.getSelectedItemPosition();
            }

            if (selectPos >= callHistoryBeans.size()) {
                selectPos = callHistoryBeans.size() - 1;
            }

            //直接拨打电话
            String phoneNum = callHistoryBeans.get(selectPos).getNumber();
            // The same string is passed as both constructor arguments.
            SystemCall systemCall = new SystemCall(phoneNum, phoneNum);
            SystemCallManager.getInstance().call(systemCall, SipUAApp.getAppContext());
            // Closes the hosting activity once the call has been handed to SystemCallManager.
            if (getMyFatherAty() != null) {
                getMyFatherAty().finish();
            }
            return;
        }
    }

    @Override
    public void onConfrimDown() {
        // Unlike the call key, confirm needs a real selection. With selectedPosition -1, or no
        // records, nothing opens.
        if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
            if (selectedPosition != -1) {
                CallHistoryBean ptt = callHistoryBeans.get(Math.min(selectedPosition, callHistoryBeans.size() - 1));

                String telPhoneNum = ptt.getNumber();
                // Records with an empty number do not open the detail screen.
                if (!TextUtils.isEmpty(telPhoneNum)) {
                    mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class)
                            .putExtra("time", ptt.getCallTime())
                            .putExtra("type", 3)
                            .putExtra("calltype", ptt.getCalltype())
                            .putExtra("number", ptt.getNumber()));

                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Plain cast of mContext; it throws ClassCastException if that context is not an Activity.
     */
    public Activity getMyFatherAty() {
        return (Activity) mContext;
    }

    @Override
    public void onMenuDown() {
        Logger.debug(TAG, "onMenuDown()");
        super.onMenuDown();
        // The builder shows the labels from getMenuItems and reports the chosen one back to
        // onSelected through this listener.
        MenuBoxBuilder menuBoxBuilder = new MenuBoxBuilder(mContext);
        menuBoxBuilder.setMenuItems(getMenuItems());
        menuBoxBuilder.addOnMenuItemSelectedListener(this);
        menuBoxBuilder.build().show(StdMenuBoxActivity.class);
    }

    /**
     * Three actions are offered when records exist. Otherwise a single placeholder entry is shown,
     * which onSelected ignores because the list is null or empty.
     */
    public String[] getMenuItems() {
        String menuItems[];
        if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
            final List<String> tmp = new ArrayList<String>();
            tmp.add(SipUAApp.getResString(R.string.z106w_voiceCall));
            tmp.add(SipUAApp.getResString(R.string.z106w_delete_call_history));
            tmp.add(SipUAApp.getResString(R.string.z106w_delete_all_call_history));
            menuItems = tmp.toArray(new String[tmp.size()]);
        } else {
            menuItems = new String[]{SipUAApp.getResString(R.string.none_speaker)};
        }

        return menuItems;
    }

    @Override
    public void onFocusChange(View view, boolean hasFcous) {
        Logger.debug(TAG, "onFocusChange()");
    }

    @Override
    public void onSelected(int nIndex, String menuItem) {

        // The chosen action is found by comparing the label against resource strings; nIndex is
        // not used.
        if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
            // Same index rule and clamping as in onCallDown.
            int curIndex = 0;
            if (selectedPosition != -1) {
                curIndex = selectedPosition;
            } else if (callHistroyListView.getSelectedItemPosition() != -1) {
                curIndex = callHistroyListView.getSelectedItemPosition();
            }

            if (curIndex >= callHistoryBeans.size()) {
                curIndex = callHistoryBeans.size() - 1;
            }

            boolean isChooseCall = menuItem.equals(SipUAApp.getResString(R.string.z106w_voiceCall));
            boolean isChooseMsg = menuItem.equals(SipUAApp.getResString(R.string.z106w_sendMsg));
            boolean isDeleteItem = menuItem.equals(SipUAApp.getResString(R.string.z106w_delete_call_history));
            boolean isDeleteAllItem = menuItem.equals(SipUAApp.getResString(R.string.z106w_delete_all_call_history));
            boolean isSeeDetail = menuItem.equals(SipUAApp.getResString(R.string.phototransfer_history_see_details));

            if (isChooseCall) {
                if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
                    //直接拨打电话
                    String phoneNum = callHistoryBeans.get(curIndex).getNumber();
                    SystemCall systemCall = new SystemCall(phoneNum, phoneNum);
                    SystemCallManager.getInstance().call(systemCall, SipUAApp.getAppContext());
                    if (getMyFatherAty() != null) {
                        FinishAtyUtil.finishActivity(getMyFatherAty());
                    }
                }

            } else if (isChooseMsg) {
                if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
                    String phoneNum = callHistoryBeans.get(curIndex).getNumber();
                    MessageInfoBean messageInfoBean = new MessageInfoBean();
                    messageInfoBean.setAddress(phoneNum);
                    SystemMessageManager.startWriteNewSystemMsg(mContext, messageInfoBean, 1);
                }
            } else if (isDeleteItem) {
                // The null and size checks repeat the outer guard at no cost, since nothing
                // between them changes the list.
                if (callHistoryBeans != null && callHistoryBeans.size() > 0) {
                    // The record is fixed when the menu item is chosen. A later change to the
                    // selection or a reload does not alter which record the dialog deletes.
                    final int curId = callHistoryBeans.get(curIndex).getId();
                    MessageBoxBuilder deleteBuilder = new MessageBoxBuilder(mContext);
                    deleteBuilder.setLevel(MessageBoxBuilder.Level.INFO).setTextContent(mContext.getResources()
                            .getString(R.string.dialog_info_2))
                            .setTitle(mContext.getResources()
                                    .getString(R.string.information)).setShowCancelBtn(true)
                            .setShowConfirmBtn(true)
                            .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

                                @Override
                                public void onPerform(View view) {
                                    // Deletes by id, then message 1 after 50 ms reloads the list
                                    // so the removed row disappears.
                                    int id = curId;
                                    PttCallRecordManager.delete(mContext, id);
                                    myHandler.sendMessageDelayed(myHandler.obtainMessage(1), 50);
                                }

                                @Override
                                public void onCancel(View view) {
                                }
                            }).build().show(StdMessageBoxActivity.class);

                }

            } else if (isDeleteAllItem) {
                // The length and a shallow copy are captured now. Confirming later deletes exactly
                // these records, even if a reload replaces callHistoryBeans in between.
                if (callHistoryBeans != null) {
                    final int length = callHistoryBeans.size();
                    final List<CallHistoryBean> beansCopy = new ArrayList<CallHistoryBean>(callHistoryBeans);
                    if (length > 0) {
                        MessageBoxBuilder deleteAllBuilder = new MessageBoxBuilder(mContext);
                        deleteAllBuilder.setLevel(MessageBoxBuilder.Level.INFO).setTextContent(mContext.getResources()
                                .getString(R.string.dialog_info_3))
                                .setTitle(mContext.getResources()
                                        .getString(R.string.information)).setShowCancelBtn(true)
                                .setShowConfirmBtn(true)
                                .addOnMBButtonClickListener(new MessageBoxBuilder.OnMBButtonClickListener() {

                                    @Override
                                    public void onPerform(View view) {
                                        Logger.debug(TAG, "deleteAll#length = " + length);
                                        // Ids are read when the user confirms, from the copy of
                                        // the list taken when the dialog was built.
                                        final String ids[] = new String[length];
                                        for (int i = 0; i < length; i++) {
                                            ids[i] = String.valueOf(beansCopy.get(i).getId());
                                        }

                                        // The provider delete runs on its own thread so the dialog
                                        // callback returns at once. Its result is reported by
                                        // posting a message to myHandler.
                                        new Thread(new Runnable() {

                                            @SuppressLint("MissingPermission")
                                            @Override
                                            public void run() {
                                                Uri uri = CallLog.Calls.CONTENT_URI;
                                                // Builds an IN clause of quoted ids. Example: ids 12
                                                // and 15 give "_id in ('12','15'," and then, after
                                                // the trailing comma is removed and ")" is added,
                                                // "_id in ('12','15')". Because length is above 0,
                                                // at least one comma exists to remove.
                                                StringBuilder whereClause = new StringBuilder();
                                                whereClause.append(CallLog.Calls._ID).append(" in (");

                                                for (int i = 0; i < ids.length; i++) {
                                                    whereClause.append("'" + ids[i] + "',");
                                                }
                                                whereClause.deleteCharAt(whereClause.lastIndexOf(","));
                                                whereClause.append(")");

                                                mContext.getContentResolver()
                                                        .delete(uri,
                                                                whereClause.toString(),
                                                                null);
                                                // Message 0 empties the adapter directly instead of
                                                // querying again.
                                                myHandler.sendMessageDelayed(myHandler.obtainMessage(0), 50);
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onCancel(View view) {
                                    }
                                }).build().show(StdMessageBoxActivity.class);
                    }
                }
            } else if (isSeeDetail) {

                // Opens the same detail screen with the same extras as onConfrimDown.
                CallHistoryBean ptt = callHistoryBeans.get(curIndex);

                mContext.startActivity(new Intent(mContext, CallRecordDetailActivity.class)
                        .putExtra("time", ptt.getCallTime())
                        .putExtra("type", 3)
                        .putExtra("calltype", ptt.getCalltype())
                        .putExtra("number", ptt.getNumber()));
            }

        }
    }

    /**
     * doInBackground runs on a worker thread, while onPostExecute runs on the UI thread and alone
     * touches views and callHistoryBeans.
     */
    private class QueryCallListTask extends AsyncTask<Void, Void, List<CallHistoryBean>> {

        @Override
        protected List<CallHistoryBean> doInBackground(Void... arg0) {
            // 同步联系人的姓名和号码，再进行通话记录的展示
            systemcontacts = SystemContactService.getContactMap(mContext);
            //查询未接来电记录
            return PttCallRecordManager.querySystemHistoryByType(mContext, 3);
        }

        @Override
        protected void onPostExecute(List<CallHistoryBean> callHistoryList) {
            super.onPostExecute(callHistoryList);
            // Hides the loading indicator and only now attaches the empty view, so it appears
            // whenever the list ends up with no rows.
            mLoadingLayout.setVisibility(View.GONE);
            mLoadingView.clearAnimation();

            mEmptyView.setVisibility(View.VISIBLE);
            callHistroyListView.setEmptyView(mEmptyView);

            // A non-empty result replaces the shown list, and the list view takes focus so key
            // navigation works. Otherwise clearAdapter nulls the list, so the menu and the key
            // handlers see no records.
            if (callHistoryList != null && callHistoryList.size() > 0) {

                callHistoryBeans = callHistoryList;

                callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
                callHistoryDataAdapter.notifyDataSetChanged();

                if (callHistroyListView != null) {
                    callHistroyListView.requestFocus();
                }

            } else {
                // no records left, drop the stale list
                clearAdapter();
            }
        }

    }

    private View mEmptyView;

    /**
     * what 0 clears the list after delete-all, and what 1 reloads after a single delete. Other
     * codes are ignored.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                clearAdapter();
            } else if (msg.what == 1) {
                refreshCallHistoryAdapter();
            }
        }
    };

    /**
     * Each call starts a new QueryCallListTask, the same path as the first load.
     */
    private void refreshCallHistoryAdapter() {
        Logger.debug(TAG, "refreshCallHistoryAdapter()");
        new QueryCallListTask().execute();
    }

    /**
     * Hands null data to the adapter together with the last contact map, then redraws.
     */
    private void clearAdapter() {
        callHistoryBeans = null;
        callHistoryDataAdapter.setData(callHistoryBeans, systemcontacts);
        callHistoryDataAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the list focus again when the tab comes back, so key events reach its rows.
     */
    @Override
    public void onContentLayoutResume(TabContentLayout tabLayout) {
        if (callHistroyListView != null) {
            callHistroyListView.requestFocus();
        }
    }


}
