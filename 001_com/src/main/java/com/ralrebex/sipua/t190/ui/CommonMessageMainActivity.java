/*
 * Lists SMS and alarm conversations from the message_talk table and opens MessageContentActivity
 * for the tapped row. refresh() re-queries the table into mCursor and hands the cursor to the list
 * adapter; it runs from initView, on each resume and when a received-text broadcast arrives. The
 * same receiver sets the send column of a message by id after a send fails, succeeds or times out.
 * It also finishes the screen on a cancel or power-key broadcast while this screen is on top.
 * onActivityDestroy unregisters the receiver and closes the last cursor.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LanguageChange;

import java.util.List;

import org.dratevan.tools.MyLog;

public class CommonMessageMainActivity extends BasicInjectKeyEventActivity {
    private static final String TAG = CommonMessageMainActivity.class.getSimpleName();
    private LocationDepartmenAdapter adapter;
    private static Activity mContext;
    private ListView listView;
    private TextView empty_textview;
    private T190MessageMainCursorAdapter mMessageCursorAdapter;
    private T190AlertMessageMainCursorAdapter mAlertMessageCursorAdapter;
    private Cursor mCursor;
    private SmsMmsDatabase mSmsMmsDatabase;
    private IntentFilter mFilter;
    private void showNullView() {
        empty_textview.setVisibility(View.VISIBLE);
    }
    private void showHaveDataView() {
        empty_textview.setVisibility(View.GONE);
    }
    @Override
    public void onActivityCreate(Bundle bundle) {
        LanguageChange.upDateLanguage(this);
        // finish() does not return early, so with the flag off the layout and initView below still
        // run before the screen closes.
        if (!DeviceInfo.CONFIG_SUPPORT_IM) {
            MyLog.e("ContactsLocationActivity","ContactsLocationActivity:2");
            Toast.makeText(this,"未开通短信功能",Toast.LENGTH_SHORT).show();
            finish();
        }
        setContentView(R.layout.lite_message_search_contacts_layout);
        setBasicTitle(R.string.sim_sms_sub);

        initView();
    }
    private void refresh() {
        // Each call replaces mCursor with a fresh query; the click listener reads from this same
        // field, so a tapped position matches the cursor the adapter shows.
        mCursor = mSmsMmsDatabase.mQuery("message_talk","type = 'sms' or type = 'alarm'", "address", "date " + "desc");
        // A null cursor counts as empty and shows the empty text.
        if (mCursor != null && mCursor.getCount() >= 1) {
            showHaveDataView();
        } else {
            showNullView();
        }
        // The first call creates the adapter and attaches it to the list; later calls only swap in
        // the new cursor.
        if (mMessageCursorAdapter == null) {
            mMessageCursorAdapter = new T190MessageMainCursorAdapter(mContext, mCursor);
            listView.setAdapter(mMessageCursorAdapter);
        } else {
            mMessageCursorAdapter.changeCursor(mCursor);
        }
    }
    private void initView() {

        mContext = this;
        mSmsMmsDatabase = new SmsMmsDatabase(mContext);
        listView = (ListView) findViewById(R.id.listView);
        empty_textview = (TextView) findViewById(R.id.empty_textview);

        mFilter = new IntentFilter();
        mFilter.addAction("com.ralrebex.sipua.ui_receive_text_message");
        mFilter.addAction("com.ralrebex.sipua.ui_send_text_message_fail");
        mFilter.addAction("com.ralrebex.sipua.ui_send_text_message_succeed");
        mFilter.addAction("com.ralrebex.sipua.ui_send_text_message_timeout");
        mFilter.addAction("android.intent.action.cancel");
        mFilter.addAction("flyscale.hotkey.power.up");
        // Only onActivityDestroy unregisters this receiver, so broadcasts are still handled while
        // the screen is paused or stopped.
        mContext.registerReceiver(recv, mFilter);
        refresh();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the cursor directly because the adapter's rows come from
                // mCursor. The mark column goes under the key "move_towards " with its trailing
                // space, so the receiving screen must use that exact key.
                mCursor.moveToPosition(position);
                Intent intent = new Intent(mContext, MessageContentActivity.class);
                intent.putExtra("address", mCursor.getString(mCursor.getColumnIndex("address")));
                intent.putExtra("move_towards ", mCursor.getInt(mCursor.getColumnIndex("mark")));
                MyLog.e("gengjibin","address" + mCursor.getString(mCursor.getColumnIndex("address")));
                MyLog.e("gengjibin","NUM_TYPE" + mCursor.getString(mCursor.getColumnIndex("type")));
                intent.putExtra("num_type",mCursor.getString(mCursor.getColumnIndex("type")));
                startActivity(intent);
            }
        });

    }

    // Builds the selection for a message id with the value quoted as an SQL literal.
    private static String whereEid(String eId) {
        // For example, eId 42 gives E_id = '42'; a null eId becomes the text null through
        // String.valueOf.
        return "E_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(eId));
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
        // Re-queries each time the screen returns to the foreground, so changes made in the
        // conversation screen show up here.
        refresh();
    }

    @Override
    public void onActivityDestroy() {
        unregisterReceiver(recv);
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public int getContentViewId() {
        return 0;
    }
    @Override
    protected boolean onCallDown() {
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 170:
                if (data != null) {
                    data.getStringExtra("input results");
                }
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver recv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a received message re-queries the list; the send-result branches write to the
            // database without refreshing, so their change shows on the next resume or receive.
            if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_receive_text_message")) {
                refresh();
            } else if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_send_text_message_fail")) {
                // The message id comes in the extra keyed "0". Failure and timeout both write send
                // = 1 and success writes 0; each branch also replaces mSmsMmsDatabase with a
                // helper built from the receiver's context.
                String mE_id = intent.getStringExtra("0");
                mSmsMmsDatabase = new SmsMmsDatabase(context);
                ContentValues cvs = new ContentValues();
                cvs.put("send", 1);

                mSmsMmsDatabase.update("message_talk", whereEid(mE_id), cvs);
            } else if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_send_text_message_succeed")) {
                String mE_id = intent.getStringExtra("0");
                mSmsMmsDatabase = new SmsMmsDatabase(context);
                ContentValues cvs = new ContentValues();
                cvs.put("send", 0);
                mSmsMmsDatabase.update("message_talk", whereEid(mE_id), cvs);
            } else if (intent.getAction().equalsIgnoreCase("com.ralrebex.sipua.ui_send_text_message_timeout")) {
                String mE_id = intent.getStringExtra("0");
                mSmsMmsDatabase = new SmsMmsDatabase(context);
                ContentValues cvs = new ContentValues();
                cvs.put("send", 1);
                mSmsMmsDatabase.update("message_talk", whereEid(mE_id), cvs);
            }

            // This check runs apart from the chain above; getRunningTasks(1) gives the foreground
            // task, and the screen finishes only if this class is its top activity.
            if ("android.intent.action.cancel".equals(intent.getAction())
                    || "flyscale.hotkey.power.up".equals(intent.getAction())) {
                ActivityManager activityManager = (ActivityManager) SipUAApp.mContext.getSystemService(Activity.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
                if (CommonMessageMainActivity.class.getName().equals(taskInfoList.get(0).topActivity.getClassName())) {
                    finish();
                }
            }

        }
    };
}
