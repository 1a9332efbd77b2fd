package com.ralrebex.workorder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;

import org.dratevan.tools.MyLog;

/**
 * Lists work orders whose status is '0', newest first. Opening the screen marks every unread order
 * as read. Accept sets status 1 and reject sets status 2. Each choice is sent to the order's
 * sender, and the list is then reloaded, so the order drops out.
 */
public class WorkNewActivity extends Activity implements View.OnClickListener {
    private static final String LOG_TAG = WorkNewActivity.class.getSimpleName();
    private ListView NewListView;
    private static final int ON_DATASET_LOADED = 2;
    private static final int ON_DATASET_CHANGED = 1;
    private static WorkNewActivity sInstance;
    private WorkNewAdapter mworkNewAdapter = new WorkNewAdapter();
    /**
     * Public so WorkOrderNewMessage.sendToTarget can post to it through getInstance.
     */
    public InnerHanler mInnerHanler = new InnerHanler();
    public static final String ACTION_RECEIVE_WORK = "com.ralrebex.action.RECEIVE_WORK";
    public static final String ACTION_READ_WORK = "com.ralrebex.action.READ_WORK";
    TextView none_work_order;
    private DataBaseService dbService;
    public static final int ON_CLEAR_DATASET = 0x04;

    private void showNoDataTip() {
        if (none_work_order != null) {
            if (mworkNewAdapter.getCount() == 0) {
                none_work_order.setVisibility(View.VISIBLE);
            } else {
                none_work_order.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new);
        sInstance = this;

        dbService = DataBaseService.getInstance();
        // Rows are marked read in the database before READ_WORK is broadcast.
        updateStatus();
        sendReadWork();
        NewListView = (ListView) this.findViewById(R.id.new_lstview);
        NewListView.setAdapter(mworkNewAdapter);
        none_work_order = (TextView) this.findViewById(R.id.none_work_order);
        NewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Object item = mworkNewAdapter.getItem(position);
                if (item != null) {
                    WorkOrderNewMessage workOrderNewMessage = (WorkOrderNewMessage) item;
                    Intent intent_one = new Intent(WorkNewActivity.this, WorkOrderDetails.class);
                    intent_one.putExtra("work_title", workOrderNewMessage.msub);
                    intent_one.putExtra("work_time", workOrderNewMessage.mTime);
                    intent_one.putExtra("work_number", workOrderNewMessage.mnum);
                    intent_one.putExtra("work_from", workOrderNewMessage.mSipName);
                    intent_one.putExtra("work_content", workOrderNewMessage.mBody);
                    intent_one.putExtra("work_eid", workOrderNewMessage.mEId);
                    // 0 matches this screen's status filter. The completed screen passes 3.
                    intent_one.putExtra("work_type", 0);
                    startActivity(intent_one);
                }
            }
        });
        findViewById(R.id.btn_home_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadData();
        Log.i(LOG_TAG, "WorkNewActivity#onCreate exit");
    }

    public void sendReadWork() {
        Intent intent = new Intent(ACTION_READ_WORK);
        sendBroadcast(intent);
    }

    /**
     * Every row with mark 0 gets mark 1, whatever its status.
     */
    private void updateStatus() {
        ContentValues values = new ContentValues();
        values.put("mark", 1);
        dbService.update("work_order", "mark"
                + " = 0 ", values);
    }

    /**
     * An empty or null id does nothing: no update, no message, no reload. Otherwise the order gets
     * status 1, so the reload leaves it out of this list.
     */
    private void updateWorkStatus(String uu_id, String mSipName) {
        if (!TextUtils.isEmpty(uu_id)) {
            ContentValues values = new ContentValues();
            values.put("status", 1);
            // quotes in the id are doubled so they stay inside the SQL literal
            dbService.update("work_order", "E_id"
                    + " = '" + uu_id.replace("'", "''") + "'", values);
            Receiver.GetCurUA().SendWorkOrderMessage(mSipName, uu_id, "accept");
            loadData();
        }
    }

    /**
     * Same steps as accepting, with status 2 and the refuse message.
     */
    private void updateStatus(String uu_id, String mSipName) {
        if (!TextUtils.isEmpty(uu_id)) {
            ContentValues values = new ContentValues();
            values.put("status", 2);
            dbService.update("work_order", "E_id"
                    + " = '" + uu_id.replace("'", "''") + "'", values);
            Receiver.GetCurUA().SendWorkOrderMessage(mSipName, uu_id, "refuse");
            loadData();
        }
    }

    /**
     * The query runs off the main thread. The new list travels with ON_DATASET_LOADED and the
     * handler gives it to the adapter, so the count changes on the main thread.
     */
    private void loadData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                Cursor cursor = dbService.mQuery("work_order",
                        "status = '0'", null,
                        "date desc");
                ArrayList<WorkOrderNewMessage> lists = new ArrayList<WorkOrderNewMessage>();

                while (cursor.moveToNext()) {
                    String E_id = cursor
                            .getString(cursor.getColumnIndex("E_id"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    String sub = cursor.getString(cursor.getColumnIndex("sub"));
                    String num = cursor.getString(cursor.getColumnIndex("num"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    String address = cursor
                            .getString(cursor.getColumnIndex("address"));
                    Log.i(LOG_TAG, "date = " + date + " , E_id = " + E_id + " , body = " + body
                            + " , status = " + status + " , num = " + num + " , sub = " + sub + "adress" + address);
                    WorkOrderNewMessage workOrderNewMessage = new WorkOrderNewMessage();
                    workOrderNewMessage.mEId = E_id;
                    workOrderNewMessage.mBody = body;
                    workOrderNewMessage.mnum = num;
                    workOrderNewMessage.msub = sub;
                    workOrderNewMessage.mTime = date;
                    workOrderNewMessage.mSipName = address;
                    lists.add(workOrderNewMessage);
                }

                if (cursor != null) {
                    cursor.close();
                }

                // The list is never null here, so earlier rows are replaced even when no status
                // '0' rows remain.
                mInnerHanler.obtainMessage(ON_DATASET_LOADED, lists).sendToTarget();

                return null;
            }

        }.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "PhotoTransferReceiveActivity#onDestroy enter");
        // After this, getInstance returns null and sendToTarget does nothing.
        sInstance = null;
        Log.i(LOG_TAG, "PhotoTransferReceiveActivity#onDestroy exit");
    }

    /**
     * Created with the activity, so it handles messages on the main thread.
     */
    private final class InnerHanler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Repeats the startup sequence: mark everything read, broadcast, reload.
            if (ON_DATASET_CHANGED == what) {
                updateStatus();
                sendReadWork();
                loadData();
                MyLog.e("devtag", "message = " + 8888);
            } else if (ON_DATASET_LOADED == what) {
                mworkNewAdapter.setList((ArrayList<WorkOrderNewMessage>) msg.obj);
                showNoDataTip();
                MyLog.e("devtag", "message = " + 9999);
                mworkNewAdapter.notifyDataSetChanged();
            }
        }
    }

    public static WorkNewActivity getInstance() {
        return sInstance;
    }

    /**
     * One row's column values. A field is null when its column is null.
     */
    public static class WorkOrderNewMessage {
        public String mEId;
        public String mBody;
        public String mTime;
        public String msub;
        public String mnum;
        public String mSipName;

        /**
         * Asks the live screen to mark everything read and reload. It does nothing when no
         * WorkNewActivity exists.
         */
        public void sendToTarget() {
            WorkNewActivity workNewActivity = WorkNewActivity.getInstance();
            if (workNewActivity != null) {
                Handler handler = workNewActivity.mInnerHanler;
                Message msg = handler.obtainMessage();
                msg.what = ON_DATASET_CHANGED;
                Log.i("devtag", "WorkNewActivity#sendToTarget enter");
                handler.sendMessage(msg);
            }
        }
    }

    public class WorkNewAdapter extends BaseAdapter {
        protected static final String TAG = "WorkNewAdapter";
        private ArrayList<WorkOrderNewMessage> mList = new ArrayList<WorkOrderNewMessage>();

        public void addItem(WorkOrderNewMessage photoTransferMessage) {
            mList.add(photoTransferMessage);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int pos) {
            return mList.get(pos);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, so click handling works by position only.
            return 0;
        }

        /**
         * A null list is ignored and the previous rows stay. The given list is stored as is.
         */
        public void setList(ArrayList<WorkOrderNewMessage> list) {
            if (list != null) {
                mList = list;
            }
        }

        public ArrayList<WorkOrderNewMessage> getList() {
            return mList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = newView(WorkNewActivity.this, parent);
            }

            // Final so the listeners below capture this row's order. They are rebound on every
            // call so a recycled row acts on the order it now shows.
            final WorkOrderNewMessage workOrderNewMessage = mList.get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.item_work_content.setText(workOrderNewMessage.mBody);
            holder.item_send_orders.setText(Tools.parseUnixTime(workOrderNewMessage.mTime));
            holder.item_work_title.setText(workOrderNewMessage.msub);
            holder.item_wrok_number.setText(workOrderNewMessage.mnum);
            // Each button gets its own drawable instance, so no drawable state is shared between
            // views.
            holder.item_button_accept.setBackgroundDrawable(setButten());
            holder.item_button_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateWorkStatus(workOrderNewMessage.mEId, workOrderNewMessage.mSipName);
                }
            });
            holder.item_button_reject.setBackgroundDrawable(setButten());
            holder.item_button_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateStatus(workOrderNewMessage.mEId, workOrderNewMessage.mSipName);
                }
            });
            return convertView;
        }

        public View newView(Context context, ViewGroup parent) {
            // Same layout as the completed screen. Its delete icon is not looked up here.
            View retView = LayoutInflater.from(context).inflate(R.layout.aa_new_item, null);
            ViewHolder holder = new ViewHolder();
            holder.item_work_title = (TextView) retView.findViewById(R.id.work_title);
            holder.item_wrok_number = (TextView) retView.findViewById(R.id.wrok_number);
            holder.item_send_orders = (TextView) retView.findViewById(R.id.send_orders);
            holder.item_work_content = (TextView) retView.findViewById(R.id.work_content);
            holder.item_button_accept = (Button) retView.findViewById(R.id.button_accept);
            holder.item_button_reject = (Button) retView.findViewById(R.id.button_reject);
            retView.setTag(holder);
            return retView;
        }

    }

    /**
     * A transparent rectangle with a 2-pixel red outline. The width is in pixels, not dp.
     */
    public static GradientDrawable setButten() {
        GradientDrawable gradient = new GradientDrawable();

        gradient.setShape(GradientDrawable.RECTANGLE);// int shape

        gradient.setStroke(2, Color.RED);// int strokeWidth, int strokeColor

        gradient.setColor(Color.TRANSPARENT);
        return gradient;
    }

    private static class ViewHolder {
        TextView item_work_content;
        TextView item_send_orders;
        TextView item_work_title;
        TextView item_wrok_number;
        Button item_button_accept;
        Button item_button_reject;
    }

    @Override
    protected void onResume() {
        // Reloads each time the screen comes to the front. On first start this runs right after
        // the load in onCreate.
        loadData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

}
