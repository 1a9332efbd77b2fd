/*
 * Shows the work orders whose status is 1, newest first, each with a complete and a reject button.
 * loadData queries the work_order table on a background thread and posts the rows to AcceptHanler,
 * which swaps them into the adapter and toggles the empty-state text on the main thread. Complete
 * writes status 3 and sends "done"; reject writes status 2 and sends "refuse". Both then reload,
 * so the order leaves the list. Tapping a row opens WorkOrderDetails with that order's fields, and
 * getInstance exposes the live activity between onCreate and onDestroy.
 */
package com.ralrebex.workorder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单&作业 已接收工单列表，点击进入详情界面
 */
public class WorkAcceptActivity extends Activity implements OnClickListener {
    private static final String LOG_TAG = "WorkAcceptActivity";

    public static final String ACTION_RECEIVE_MMS = "com.ralrebex.action.RECEIVE_MMS";
    public static final String ACTION_READ_MMS = "com.ralrebex.action.READ_MMS";
    /**
     * Code the background load uses to hand its list to AcceptHanler.
     */
    private static final int ON_DATASET_LOADED = 2;
    private WorkAcceptAdapter mworkAcceptAdapter = new WorkAcceptAdapter();
    /**
     * Built with the activity on the main thread, so this handler runs on the main looper and the
     * adapter is only changed there.
     */
    private AcceptHanler mAcceptHanler = new AcceptHanler();
    private ListView AcceptListView;
    TextView none_accept_work_order;

    private DataBaseService dbService;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no instance is
     * live.
     */
    private static WorkAcceptActivity sInstance = null;

    /**
     * Reads getCount, so it must run after the adapter gets its new list; an empty list shows
     * none_accept_work_order.
     */
    private void showNoDataTip() {
        if (none_accept_work_order != null) {
            int count = mworkAcceptAdapter.getCount();
            if (count == 0) {
                none_accept_work_order.setVisibility(View.VISIBLE);
            } else {
                none_accept_work_order.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_accept);
        sInstance = this;
        dbService = DataBaseService.getInstance();
        AcceptListView = (ListView) findViewById(R.id.accept_lstview);
        AcceptListView.setAdapter(mworkAcceptAdapter);
        none_accept_work_order = (TextView) findViewById(R.id.none_accept_work_order);
        AcceptListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // position indexes the adapter's current list.
                WorkOrderMessage list = (WorkOrderMessage) mworkAcceptAdapter.getItem(position);
                if (list != null) {
                    Intent work_details = new Intent(WorkAcceptActivity.this, WorkOrderDetails.class);

                    work_details.putExtra("work_title", list.msub);
                    work_details.putExtra("work_time", list.mTime);
                    work_details.putExtra("work_number", list.mnum);
                    work_details.putExtra("work_from", list.mSipName);
                    work_details.putExtra("work_content", list.mBody);
                    work_details.putExtra("work_eid", list.mEId);
                    // Fixed value 1 for every order opened from this screen.
                    work_details.putExtra("work_type", 1);
                    WorkAcceptActivity.this.startActivity(work_details);
                }
            }
        });

        findViewById(R.id.btn_home_accept).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // onResume also calls loadData, so the first start queries twice; each result replaces the
        // adapter list when it arrives.
        loadData();
        Log.i(LOG_TAG, "WorkNewActivity#onCreate exit");
    }

    /**
     * Marks the order completed (status 3) and sends "done" to SipName. Its status is no longer 1,
     * so the reload drops it. Does nothing for a null or empty eId.
     */
    private void updateWorkStatus(String eId, String SipName) {
        if (!TextUtils.isEmpty(eId)) {
            ContentValues values = new ContentValues();
            values.put("status", 3);
            // sqlEscapeString wraps the value in quotes, for example abc becomes 'abc', so the
            // clause compares against a string literal.
            String where = "E_id = " + DatabaseUtils.sqlEscapeString(eId);
            dbService.update("work_order", where, values);
            Receiver.GetCurUA()
                    .SendWorkOrderMessage(SipName, eId, "done");
            loadData();
        }
    }

    /**
     * Rejection path: like updateWorkStatus but writes status 2 and sends "refuse".
     */
    private void updateStatus(String eId, String SipName) {
        if (!TextUtils.isEmpty(eId)) {
            ContentValues values = new ContentValues();
            values.put("status", 2);
            String where = "E_id = " + DatabaseUtils.sqlEscapeString(eId);
            dbService.update("work_order", where, values);
            Receiver.GetCurUA().SendWorkOrderMessage(SipName, eId, "refuse");
            loadData();
        }
    }

    /*
     * 重新加载状态为1的工单数据
     */
    private void loadData() {
        // The query runs off the main thread; the result goes back through AcceptHanler rather
        // than onPostExecute.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg0) {

                // Only status 1 rows are listed; rows the buttons set to 2 or 3 disappear on the
                // next load.
                String where = "status = '1'";
                String order = "date desc"; // 根据日期降序排列
                Cursor rs = dbService.mQuery("work_order",
                        where, null, order);
                List<WorkOrderMessage> list = new ArrayList<WorkOrderMessage>();
                // A null cursor yields an empty list, which then shows the empty-state text.
                while (rs != null && rs.moveToNext()) {
                    String Eid = rs.getString(rs.getColumnIndex("E_id"));
                    String body = rs.getString(rs.getColumnIndex("body"));
                    String status = rs.getString(rs.getColumnIndex("status"));
                    String sub = rs.getString(rs.getColumnIndex("sub"));
                    String num = rs.getString(rs.getColumnIndex("num"));
                    String date = rs.getString(rs.getColumnIndex("date"));
                    String SipName = rs.getString(rs.getColumnIndex("address"));
                    Log.i(LOG_TAG, "date = " + date + " , E_id = " + Eid + " , body = " + body
                            + " , status = " + status + " , num = " + num + " , sub = " + sub);
                    WorkOrderMessage wom = new WorkOrderMessage();
                    wom.mEId = Eid;
                    wom.mBody = body;
                    wom.mnum = num;
                    wom.msub = sub;
                    wom.mTime = date;
                    wom.mSipName = SipName;
                    list.add(wom);
                }

                if (rs != null)
                    rs.close();
                // Sent even when empty so the old rows are cleared.
                mAcceptHanler.obtainMessage(ON_DATASET_LOADED, list).sendToTarget();
                return null;
            }
        }.execute();
    }

    /**
     * Child views of one row, kept in the row's tag so a recycled row needs no findViewById.
     */
    private static class ViewHolder {
        TextView item_work_title;
        TextView item_wrok_number;
        TextView item_send_orders;
        TextView item_work_content;
        Button item_button_accept;
        Button item_button_reject;
    }

    /**
     * One work_order row: mEId is E_id, mTime the date column, mSipName the address column.
     */
    public static class WorkOrderMessage {
        public String mnum;
        public String mBody;
        public String mTime;
        public String msub;
        public String mEId;
        public String mSipName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "PhotoTransferReceiveActivity#onDestroy enter");
        sInstance = null;
        Log.i(LOG_TAG, "PhotoTransferReceiveActivity#onDestroy exit");
    }

    public static WorkAcceptActivity getInstance() {
        return sInstance;
    }

    public class WorkAcceptAdapter extends BaseAdapter {
        protected static final String TAG = "WorkAcceptAdapter";
        private ArrayList<WorkOrderMessage> mList = new ArrayList<WorkOrderMessage>();

        public View newView(Context context, final ViewGroup parent) {
            View view = null;
            view = LayoutInflater.from(context)
                    .inflate(R.layout.aa_new_item, null);
            ViewHolder holder = new ViewHolder();
            holder.item_work_title = (TextView) view.findViewById(R.id.work_title);
            holder.item_wrok_number = (TextView) view.findViewById(R.id.wrok_number);
            holder.item_send_orders = (TextView) view.findViewById(R.id.send_orders);
            holder.item_work_content = (TextView) view.findViewById(R.id.work_content);
            holder.item_button_accept = (Button) view.findViewById(R.id.button_accept);
            holder.item_button_reject = (Button) view.findViewById(R.id.button_reject);

            view.setTag(holder);

            return view;
        }

        /**
         * 添加工单项
         */
        public void addItem(WorkOrderMessage item) {
            mList.add(item);
        }

        public int getCount() {
            return mList.size();
        }

        /**
         * Throws IndexOutOfBoundsException for a position past the current list.
         */
        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * Rows have no stable id; each reports 0.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A null list is ignored and the current one kept; a non-null list is used as is.
         */
        public void setList(ArrayList<WorkOrderMessage> list) {
            if (list != null) {
                mList = list;
            }
        }

        public ArrayList<WorkOrderMessage> getList() {
            return mList;
        }

        /**
         * Reuses convertView when given. Listeners are set again on each call, so the buttons act
         * on the order now at this position, captured as wom.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            if (null == convertView) {
                convertView = newView(WorkAcceptActivity.this, parent);
            }
            final WorkOrderMessage wom = mList.get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.item_work_content.setText(wom.mBody);
            // mTime holds the date column, turned into display text by Tools.parseUnixTime.
            holder.item_send_orders.setText(Tools.parseUnixTime(wom.mTime));
            holder.item_work_title.setText(wom.msub);
            holder.item_wrok_number.setText(wom.mnum);
            holder.item_button_accept
                    .setText(getResources().getString(R.string.completes));
            holder.item_button_accept
                    .setBackgroundDrawable(WorkNewActivity.setButten());
            holder.item_button_accept.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateWorkStatus(wom.mEId, wom.mSipName);
                }
            });

            holder.item_button_reject
                    .setBackgroundDrawable(WorkNewActivity.setButten());
            holder.item_button_reject.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateStatus(wom.mEId, wom.mSipName);
                }
            });

            return convertView;
        }
    }

    private final class AcceptHanler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_DATASET_LOADED:
                    // msg.obj is the ArrayList built in loadData.
                    mworkAcceptAdapter.setList((ArrayList<WorkOrderMessage>) msg.obj);
                    showNoDataTip();
                    mworkAcceptAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    public void onClick(View v) {

    }

    /**
     * Reloads on each return to the screen, so status changes made while it was hidden show up.
     */
    @Override
    protected void onResume() {
        loadData();
        super.onResume();
    }
}
