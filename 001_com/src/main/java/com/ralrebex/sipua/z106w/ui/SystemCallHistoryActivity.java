package com.ralrebex.sipua.z106w.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.fw.ui.DefaultTabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.ui.TabTitleLayout;
import com.ralrebex.sipua.z106w.fw.util.NoDoubleClickUtils;
import com.ralrebex.sipua.z106w.service.CallHistoryListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类作用描述 系统通话记录层
 */
public class SystemCallHistoryActivity extends DefaultTabLayoutLifecycleHandler {
    private static final String TAG = "SystemCallHistoryActivity";

    private CallHistoryListAdapter callHistoryListAdapter;
    private ListView mListView;
    private TabTitleLayout mTabTitleLayout;
    private TextView left, right;
    private int systemMissedCall = 0;
    private ContentResolver resolver;
    private SystemMissedCallObserver missedCallObserver;
    private Context mContext;

    public void onContentLayoutCreate(final TabContentLayout tabLayout) {
        Logger.debug(TAG, "onContentLayoutCreate()");
        if (tabLayout == null) {
            return;
        }
        View view = tabLayout.getContentView();

        mListView = (ListView) view
                .findViewById(R.id.z106w_call_history_main_listview);

        left = (TextView) view.findViewById(R.id.neutral_left);
        right = (TextView) view.findViewById(R.id.neutral_right);
        left.setText(R.string.ok);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("mainTrace", "left setOnClickListener");
                onMenuConfrimDown();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("mainTrace", "right setOnClickListener");
                tabLayout.getBasicTabActivity().finish();
            }
        });

        // Row order must match the tab order built in SystemCallHistoryContentActivity, because
        // the clicked row position becomes the tab index sent to it.
        List<Integer> itemNameResList = new ArrayList<Integer>();
        itemNameResList.add(R.string.z106w_dialed_numbers);
        itemNameResList.add(R.string.z106w_received_call);
        itemNameResList.add(R.string.z106w_missed_call);
        itemNameResList.add(R.string.z106w_intercept_call);

        callHistoryListAdapter = new CallHistoryListAdapter(mContext, itemNameResList, 1);
        mListView.setAdapter(callHistoryListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignore a rapid repeat so one tap does not open the detail screen twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    startActivity(position);
                }
            }
        });

        // Registers only when no observer is held. onContentLayoutDestory clears it, so a
        // recreated layout registers again.
        if (missedCallObserver == null) {
            resolver = mContext.getContentResolver();
            missedCallObserver = new SystemMissedCallObserver(new Handler());
            // With false, only changes notified on the calls URI itself trigger a recount, not
            // changes on single-row URIs beneath it.
            resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false,
                    missedCallObserver);
        }

        // Initial count for the title badge; later counts come from the observer.
        new SystemCallHistoryTask().execute();

    }

    public void onTabTitleCreated(TabTitleLayout tabTitle) {
        Logger.debug(TAG, "onTabTitleCreated()");
        super.onTabTitleCreated(tabTitle);

        mTabTitleLayout = tabTitle;


        resolver = mContext.getContentResolver();
        missedCallObserver = new SystemMissedCallObserver(new Handler());
        resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false,
                missedCallObserver);
    }

    public void onContentLayoutDestory(TabContentLayout tabLayout) {
        Logger.debug(TAG, "onContentLayoutDestory()");
        super.onContentLayoutDestory(tabLayout);

        // Nulling both lets the next onContentLayoutCreate register a fresh observer.
        if (resolver != null) {
            resolver.unregisterContentObserver(missedCallObserver);
            missedCallObserver = null;
            resolver = null;
        }
    }

    public void onContentLayoutResume(TabContentLayout tabLayout) {
        super.onContentLayoutResume(tabLayout);
        if (mListView != null) {
            mListView.requestFocus();
        }
    }

    public void onMenuConfrimDown() {
        Logger.debug(TAG, "onMenuDown()");
        int position = mListView.getSelectedItemPosition();
        // With no row selected (-1), open the first tab, dialed numbers.
        int id = position == -1 ? 0 : position;
        if (!NoDoubleClickUtils.isDoubleClick()) {
            startActivity(id);
        }
    }

    private void startActivity(int position) {
        // Rows 0 to 3 keep their own index; any other position falls back to 2, the missed-call
        // tab.
        int id = 2;
        switch (position) {
            case 0:
                id = 0;
                break;
            case 1:
                id = 1;
                break;
            case 2:
                id = 2;
                break;
            case 3:
                id = 3;
                break;
            default:
                break;
        }
        Intent intent = new Intent(mContext, SystemCallHistoryContentActivity.class);
        intent.putExtra("com.ralrebex.extra.TAB_INDEX", id);
        mContext.startActivity(intent);
    }

    @SuppressLint("MissingPermission")
    private void clearMissedCall() {
        mTabTitleLayout.hideMessagePoint();
        ContentValues values = new ContentValues();
        values.put("new", 0);
        resolver.update(CallLog.Calls.CONTENT_URI, values,
                "type = 3 and new = 1", null);
        Intent intent = new Intent("com.intent.action.CLEAR_SYSTEM_MISSED_CALL");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void destroyTabParams(TabContentLayout tabLayout) {
    }

    @Override
    public TabContentLayout.TabParams createTabParams(Context context) {
        Logger.debug(TAG, "createTabParams()");
        // Later callbacks all read mContext, so this must run before onContentLayoutCreate.
        mContext = context;
        TabContentLayout.TabParams tabParams = new TabContentLayout.TabParams();
        tabParams.setContentViewId(R.layout.z106w_call_history_main);
        tabParams.setTitle(context.getResources().getString(
                R.string.z106w_sys_call_history_title));
        if (DeviceInfo.CONFIG_SUPPORT_AUDIO) {
            tabParams.setTitleIcon(context.getResources().getDrawable(
                    R.drawable.z106w_system_call_history_selector));
        } else {
            tabParams.setTitleIcon(null);
        }
        return tabParams;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.debug(TAG, "onFocusChange()");
    }

    /**
     * Counts missed calls still marked new off the main thread, then shows the count on the tab
     * title on the main thread.
     */
    public final class SystemCallHistoryTask extends AsyncTask<Void, Void, Integer> {

        @SuppressLint("MissingPermission")
        @Override
        protected Integer doInBackground(Void... params) {
            Cursor cursor = null;
            int result = 0;
            try {
                ContentResolver cr = resolver;
                if (mContext != null) {
                    cr = mContext.getContentResolver();
                }
                // Type 3 is CallLog.Calls.MISSED_TYPE; new = 1 marks calls not yet acknowledged.
                cursor = cr.query(CallLog.Calls.CONTENT_URI, null,
                        "type = 3 and new = 1", null, null);
                if (cursor != null) {
                    result = cursor.getCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released even when counting fails.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Logger.debug(TAG, "onPostExecute()#result = " + result);
            super.onPostExecute(result);
            systemMissedCall = result;
            if (mTabTitleLayout != null) {
                // A positive count shows the badge with that number; zero hides it.
                if (result > 0) {
                    mTabTitleLayout.showMessagePoint(result);
                } else {
                    mTabTitleLayout.hideMessagePoint();
                }
            }
            if (mListView != null) {
                mListView.requestFocus();
            }
        }
    }

    /**
     * Starts a new count on every call-log change. The Handler makes onChange run on the thread
     * that created it.
     */
    private class SystemMissedCallObserver extends ContentObserver {

        public SystemMissedCallObserver(Handler handler) {
            super(handler);
        }

        public void onChange(boolean selfChange) {
            Logger.debug(TAG, "onChange()");
            super.onChange(selfChange);
            new SystemCallHistoryTask().execute();
        }
    }

}
