package com.ralrebex.workorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;

/**
 * Lists work orders whose status is '3', newest first. Each row can be opened in the details
 * screen or deleted, and the header icon deletes them all.
 */
public class WorkCompleteActivity extends Activity implements View.OnClickListener{
    private static final String LOG_TAG = WorkCompleteActivity.class.getSimpleName();
    private ListView reject_lstview;
    private static final int ON_DATASET_LOADED = 2;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * is alive.
     */
    private static WorkCompleteActivity sInstance;
    public static final String ACTION_RECEIVE_MMS = "com.ralrebex.action.RECEIVE_MMS";
    public static final String ACTION_READ_MMS = "com.ralrebex.action.READ_MMS";
    private ImageView keyboard_img;
    private WorkCompleteAdapter mworkCompleteAdapter = new WorkCompleteAdapter();
    private CompleteHanler mCompleteHanler = new CompleteHanler();
    private static final int ON_CLEAR_DATASET = 4;
    TextView none_work_order_complete;
    private DataBaseService dbService;

    /**
     * Reads the adapter's current count, so call it only after the list has been replaced or
     * cleared.
     */
    private void showNoDataTip() {
        if (none_work_order_complete != null) {
            if (mworkCompleteAdapter.getCount() == 0) {
                none_work_order_complete.setVisibility(View.VISIBLE);
            } else {
                none_work_order_complete.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_complete);
        sInstance = this;

        dbService = DataBaseService.getInstance();

        reject_lstview = (ListView) this.findViewById(R.id.complete_lstview);
        reject_lstview.setAdapter(mworkCompleteAdapter);
        none_work_order_complete = (TextView) this.findViewById(R.id.none_work_order_complete);
        keyboard_img = (ImageView) this.findViewById(R.id.complete_delete_img);
        // sInstance was assigned just above, so this registers this activity. Moving that
        // assignment below this line would register null.
        keyboard_img.setOnClickListener(sInstance);
        reject_lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Object item = mworkCompleteAdapter.getItem(position);
                if (item != null) {
                    WorkOrderMessage workOrderMessage = (WorkOrderMessage) item;
                    Intent intent_three = new Intent(WorkCompleteActivity.this,
                            WorkOrderDetails.class);
                    intent_three.putExtra("work_title", workOrderMessage.msub);
                    intent_three.putExtra("work_time", workOrderMessage.mTime);
                    intent_three.putExtra("work_number", workOrderMessage.mnum);
                    intent_three.putExtra("work_from", workOrderMessage.mSipName);
                    intent_three.putExtra("work_content", workOrderMessage.mBody);
                    intent_three.putExtra("work_eid", workOrderMessage.mEId);
                    // 3 matches this screen's status filter. The new-orders screen passes 0.
                    intent_three.putExtra("work_type", 3);
                    startActivity(intent_three);
                }
            }
        });
        findViewById(R.id.btn_home_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadData();
        Log.i(LOG_TAG, "WorkNewActivity#onCreate exit");
    }

    /**
     * The query runs off the main thread. The new list travels with ON_DATASET_LOADED and the
     * handler gives it to the adapter, so the handler sees the new count.
     */
    private void loadData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                Cursor cursor = dbService.mQuery("work_order",
                        "status = '3'", null,
                        "date desc");
                ArrayList<WorkOrderMessage> lists = new ArrayList<WorkOrderMessage>();

                // A null cursor yields an empty list, so the empty tip shows instead of stale
                // rows.
                while ((cursor != null) && cursor.moveToNext()) {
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
                            + " , status = " + status + " , num = " + num + " , sub = " + sub);
                    WorkOrderMessage workOrderMessage = new WorkOrderMessage();
                    workOrderMessage.mEId = E_id;
                    workOrderMessage.mBody = body;
                    workOrderMessage.mnum = num;
                    workOrderMessage.msub = sub;
                    workOrderMessage.mTime = date;
                    // The address column is carried as mSipName and reaches the details screen as
                    // work_from.
                    workOrderMessage.mSipName = address;
                    lists.add(workOrderMessage);
                }

                if (cursor != null) {
                    cursor.close();
                }

                // The list is never null here, so earlier rows are replaced even when the query
                // finds nothing.
                mCompleteHanler.obtainMessage(ON_DATASET_LOADED, lists).sendToTarget();

                return null;
            }

        }.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sInstance = null;
    }

    public static WorkCompleteActivity getInstance() {
        return sInstance;
    }

    /**
     * Built once per inflated row and kept as the view's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView item_work_content;
        TextView item_send_orders;
        TextView item_work_title;
        TextView item_wrok_number;
        Button item_button_accept;
        Button item_button_reject;
        ImageView item_im_delete;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_delete_img:
                // With no rows the click does nothing and no dialog appears.
                if (mworkCompleteAdapter.getCount() != 0) {
                    deleteAlldialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks before deleting the one order with this E_id, then reloads the list from the database.
     */
    private void gocalldialog(final String E_id) {
        AlertDialog.Builder mBilder_item = new AlertDialog.Builder(WorkCompleteActivity.this);
        mBilder_item.setMessage(getResources().getString(R.string.work_order_delete));
        mBilder_item.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // quotes in the id are doubled so they stay inside the SQL literal
                        String where = "E_id = '" + String.valueOf(E_id).replace("'", "''") + "'";
                        dbService.delete("work_order", where);
                        loadData();
                    }

                });
        mBilder_item.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mBilder_item.create().show();
    }

    /**
     * Asks before deleting every status '3' row. The screen is then emptied locally rather than
     * re-queried.
     */
    private void deleteAlldialog() {
        AlertDialog.Builder mBilder_item = new AlertDialog.Builder(WorkCompleteActivity.this);
        mBilder_item.setMessage(getResources().getString(R.string.work_order_delete_all));
        mBilder_item.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dbService.delete("work_order",
                                "status = '3'");
                        // The handler clears the list on the main thread, where the ListView reads
                        // it.
                        mCompleteHanler.sendEmptyMessage(ON_CLEAR_DATASET);
                    }

                });
        mBilder_item.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mBilder_item.create().show();
    }

    /**
     * Created with the activity, so it handles messages on the main thread and may touch views.
     */
    private final class CompleteHanler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (ON_DATASET_LOADED == what) {
                mworkCompleteAdapter.setList((ArrayList<WorkOrderMessage>) msg.obj);
                showNoDataTip();
                mworkCompleteAdapter.notifyDataSetChanged();
            } else if (ON_CLEAR_DATASET == what) {
                // Empties the same list object the ListView reads, so no new query is needed.
                mworkCompleteAdapter.getList().clear();
                mworkCompleteAdapter.notifyDataSetChanged();
                showNoDataTip();
            }
        }
    }

    /**
     * One row's column values. A field is null when its column is null.
     */
    public static class WorkOrderMessage {
        public String mEId;
        public String mBody;
        public String mTime;
        public String msub;
        public String mnum;
        public String mSipName;

    }

    public class WorkCompleteAdapter extends BaseAdapter {
        protected static final String TAG = "WorkRejectAdapter";
        private ArrayList<WorkOrderMessage> mList = new ArrayList<WorkOrderMessage>();

        public void addItem(WorkOrderMessage photoTransferMessage) {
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

        /**
         * Every row reports id 0, so click handling works by position only.
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * A null list is ignored and the previous rows stay. The given list is stored as is, so
         * the caller must not change it afterwards.
         */
        public void setList(ArrayList<WorkOrderMessage> list) {
            if (list != null) {
                mList = list;
            }
        }

        public ArrayList<WorkOrderMessage> getList() {
            return mList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = newView(WorkCompleteActivity.this, parent);
            }

            final WorkOrderMessage workOrderMessage = mList.get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.item_work_content.setText(workOrderMessage.mBody);
            holder.item_send_orders.setText(Tools.parseUnixTime(workOrderMessage.mTime));
            holder.item_work_title.setText(workOrderMessage.msub);
            holder.item_wrok_number.setText(workOrderMessage.mnum);
            // This layout is shared with the new-orders screen, so accept and reject are hidden
            // and delete is shown on every bind.
            holder.item_button_accept.setVisibility(View.GONE);
            holder.item_button_reject.setVisibility(View.GONE);
            holder.item_im_delete.setVisibility(View.VISIBLE);
            // Rebound on every call so a recycled row deletes the order it now shows.
            holder.item_im_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gocalldialog(workOrderMessage.mEId);
                }
            });

            return convertView;
        }

        public View newView(Context context, ViewGroup parent) {
            View retView = LayoutInflater.from(context).inflate(R.layout.aa_new_item, null);
            ViewHolder holder = new ViewHolder();
            holder.item_work_title = (TextView) retView.findViewById(R.id.work_title);
            holder.item_wrok_number = (TextView) retView.findViewById(R.id.wrok_number);
            holder.item_send_orders = (TextView) retView.findViewById(R.id.send_orders);
            holder.item_work_content = (TextView) retView.findViewById(R.id.work_content);
            holder.item_button_accept = (Button) retView.findViewById(R.id.button_accept);
            holder.item_button_reject = (Button) retView.findViewById(R.id.button_reject);
            holder.item_im_delete = (ImageView) retView.findViewById(R.id.work_order_delete);
            retView.setTag(holder);
            return retView;
        }
    }

}
