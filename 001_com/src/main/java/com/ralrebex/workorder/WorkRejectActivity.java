/*
 * Lists the work orders whose status is 2 (rejected) and lets the user open one, delete one, or
 * delete them all. loadData queries the work_order table in an AsyncTask, builds WorkOrderMessage
 * items and posts the list to RejectHanler. The handler swaps the list into the adapter on the
 * main thread, then refreshes the rows and the empty-list hint. Tapping a row opens
 * WorkOrderDetails with type 2. The row delete icon and the header delete image each ask for
 * confirmation, remove rows from the database, and then reload or clear the list.
 */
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

public class WorkRejectActivity extends Activity implements View.OnClickListener{
	private static final String LOG_TAG = WorkRejectActivity.class.getSimpleName();
	private DataBaseService dbService;
	private WorkRejectAdapter mworkRejectAdapter = new WorkRejectAdapter();
	/**
	 * Created while the activity object is being built, so the handler belongs to the main
	 * thread's looper, and handleMessage runs there, where views may be changed.
	 */
	private RejectHanler mRejectHanler = new RejectHanler();
	
	/**
	 * Message codes handled by RejectHanler: a freshly loaded list, or the list emptied after
	 * delete all.
	 */
	private static final int ON_DATASET_LOADED = 2;
	private static final int ON_CLEAR_DATASET=4;
	
	private ListView reject_lstview;
	private ImageView delete_img;
	public static final String ACTION_RECEIVE_MMS = "com.ralrebex.action.RECEIVE_MMS";
	public static final String ACTION_READ_MMS = "com.ralrebex.action.READ_MMS";
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null when no screen is
	 * alive.
	 */
	private static WorkRejectActivity sInstance;
	TextView none_reject_work_order;

	/**
	 * Shows the hint only when the adapter holds no rows. It does nothing until onCreate has
	 * looked up the hint view.
	 */
	private void showNoDataTip(){
		if(none_reject_work_order!=null){
			if(mworkRejectAdapter.getCount() == 0){
				none_reject_work_order.setVisibility(View.VISIBLE);
			}else{
				none_reject_work_order.setVisibility(View.GONE);
			}
			
		} 
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reject);
		sInstance = this;
		dbService = DataBaseService.getInstance();
		reject_lstview = (ListView) findViewById(R.id.reject_lstview);
		reject_lstview.setAdapter(mworkRejectAdapter);
		none_reject_work_order = (TextView)findViewById(R.id.none_reject_work_order);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		// At this point sInstance is this activity, so clicks on the delete image reach onClick
		// below.
		delete_img.setOnClickListener(sInstance);
		reject_lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Object object = mworkRejectAdapter.getItem(position);
				if(object !=null){
					WorkOrderMessage message = (WorkOrderMessage) object;
					Intent intent = new Intent(WorkRejectActivity.this, WorkOrderDetails.class);
					intent.putExtra(WorkOrderDetails.WORK_TITLE,message.msub);
					intent.putExtra(WorkOrderDetails.WORK_TIME,message.mTime);
					intent.putExtra(WorkOrderDetails.WORK_UNMBER,message.mnum);
					intent.putExtra(WorkOrderDetails.WORK_FROM,message.mSipName);
					intent.putExtra(WorkOrderDetails.WORK_CONTENT,message.mBody);
					intent.putExtra(WorkOrderDetails.WORK_EID,message.mEId);
					// Type 2 makes the details screen show the rejected state with both action
					// buttons hidden.
					intent.putExtra(WorkOrderDetails.WORK_TYPE,2);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.btn_home_reject).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		loadData();
		Log.i(LOG_TAG, "WorkNewActivity#onCreate exit");
	}
	private void loadData() {
		AsyncTask<Void, Void, Void> init = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				// Rows come back newest date first and are filtered to status 2, the value written
				// when an order is rejected.
				Cursor cursor = dbService.mQuery("work_order", "status = '2'", null, "date desc");
				ArrayList<WorkOrderMessage> list = new ArrayList<WorkOrderMessage>();
				// A null cursor yields an empty list, which is still posted so that the no-data
				// hint appears.
				while(cursor!=null&&cursor.moveToNext()){
						String E_id = cursor.getString(cursor.getColumnIndex("E_id"));
						String body = cursor.getString(cursor.getColumnIndex("body"));
						String status = cursor.getString(cursor.getColumnIndex("status"));
						String sub = cursor.getString(cursor.getColumnIndex("sub"));
						String num = cursor.getString(cursor.getColumnIndex("num"));
						String date = cursor.getString(cursor.getColumnIndex("date"));
						String address = cursor.getString(cursor.getColumnIndex("address"));
						Log.i(LOG_TAG, "date = " + date + " , E_id = "+E_id + " , body = "+body + " , status = " + status + " , num = " + num + " , sub = " + sub);
						WorkOrderMessage message = new WorkOrderMessage();
						message.mEId = E_id;
						message.mBody = body;
						message.mnum = num;
						message.msub = sub;
						message.mTime = date;
						message.mSipName = address;
						list.add(message);
				}
				
					if(cursor != null){
						cursor.close();
					}
				// The data is set and refreshed on the handler, not in the background task.
				mRejectHanler.obtainMessage(ON_DATASET_LOADED, list).sendToTarget();
				return null;
		}
	};
	init.execute();
 }
	protected void onDestroy() {
		super.onDestroy();
		
			Log.i(LOG_TAG, "PhotoTransferReceiveActivity#onDestroy enter");

			// Clearing the static reference lets getInstance report that no screen is alive.
			sInstance = null;
			Log.i(LOG_TAG, "PhotoTransferReceiveActivity#onDestroy exit");
		
	}
	public static WorkRejectActivity getInstance() {
		return sInstance;
	}
	private static class ViewHolder {
		TextView item_send_orders;
		TextView item_work_title;
		TextView item_work_content;
		TextView item_wrok_number;
		Button   item_button_accept;
		Button   item_button_reject;
		ImageView  item_im_delete;
	}
	/**
	 * Holds the list shown by reject_lstview. setList keeps the posted list object itself, so a
	 * later clear empties the list the background task built.
	 */
	public class WorkRejectAdapter extends BaseAdapter {
		
		/** Log Tag */
		protected static final String TAG = "WorkRejectAdapter";

		private ArrayList<WorkOrderMessage> mList = new ArrayList<WorkOrderMessage>();

		/**
		 * Add a work order message into the list
		 * @param item
		 */
		public void addItem(WorkOrderMessage item) {
			mList.add(item);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return mList.size();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setList(ArrayList<WorkOrderMessage> list) {
			// A null list is ignored and the previous rows stay on screen.
			if (list != null) {
				mList = list;
			}
		}

		/**
		 * Get all work order message list.
		 * 
		 * @return all work order message list.
		 */
		public ArrayList<WorkOrderMessage> getList() {
			return mList;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered. The ViewHolder that newView
			// stores as the tag lets recycled rows skip the view lookups.
			if (convertView == null) {
				convertView = newView(WorkRejectActivity.this, parent);
			}
			final WorkOrderMessage message;
			message = mList.get(position);
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.item_work_content.setText(message.mBody);
			viewHolder.item_send_orders.setText(Tools.parseUnixTime(message.mTime));
			viewHolder.item_work_title.setText(message.msub);
			viewHolder.item_wrok_number.setText(message.mnum);
			// The shared item layout has accept and reject buttons; rejected orders hide them and
			// show the delete icon instead.
			viewHolder.item_button_accept.setVisibility(View.GONE);
			viewHolder.item_button_reject.setVisibility(View.GONE);
			viewHolder.item_im_delete.setVisibility(View.VISIBLE);
			// A fresh listener is set on every bind, so a recycled row deletes the order it
			// currently shows, which the final message captures.
			viewHolder.item_im_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gocalldialog(message.mEId);
					
				}
			});
			return convertView;
		}

		public View newView(Context context, ViewGroup viewGroup) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.aa_new_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.item_work_title = (TextView)view.findViewById(R.id.work_title);
			viewHolder.item_wrok_number = (TextView)view.findViewById(R.id.wrok_number);
			viewHolder.item_send_orders = (TextView)view.findViewById(R.id.send_orders);
			viewHolder.item_work_content = (TextView)view.findViewById(R.id.work_content);
			viewHolder.item_button_accept =(Button) view.findViewById(R.id.button_accept);
			viewHolder.item_button_reject = (Button) view.findViewById(R.id.button_reject);
			viewHolder.item_im_delete = (ImageView) view.findViewById(R.id.work_order_delete);
			// getView reads this tag back, so each view it receives must come from newView.
			view.setTag(viewHolder);
			return view;
		}
	}
	
	private final class RejectHanler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// ON_DATASET_LOADED replaces the adapter's list with the posted one. ON_CLEAR_DATASET
			// empties the current list in place. Other codes are ignored.
			int what = msg.what;
			if (ON_DATASET_LOADED == what) {
				mworkRejectAdapter.setList((ArrayList<WorkOrderMessage>) msg.obj);
				showNoDataTip();
				mworkRejectAdapter.notifyDataSetChanged();
			}else if(ON_CLEAR_DATASET == what){
				mworkRejectAdapter.getList().clear();
				mworkRejectAdapter.notifyDataSetChanged();
				showNoDataTip();
			}
		}}

	/**
	 * Holds one row's columns. mSipName comes from address, mTime is the raw date value, mBody the
	 * body, msub and mnum the sub and num columns, and mEId the E_id key used for deletes.
	 */
	public static class WorkOrderMessage {
		public String  mSipName;
		public String  mTime;
		public String  mBody;
		public String  msub;
		public String  mnum;
		public String  mEId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.delete_img:
			// With no rows shown there is nothing to delete, so no dialog opens.
			if(mworkRejectAdapter.getCount() == 0){
				return;
			}
			deleteAlldialog();
			break;
		default:
			break;
		}
	}
	private void gocalldialog(final String E_id){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.work_order_delete));
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// String.valueOf turns a null id into the text "null", so replace cannot throw.
				// Quotes are doubled for the SQL literal, and after the delete the list is
				// reloaded from the database rather than edited in place.
				String str = "E_id = '"+String.valueOf(E_id).replace("'", "''")+"'";
				dbService.delete("work_order", str);
				loadData();
			}
		});
		// Cancel does nothing beyond closing the dialog.
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	/*
	 * delete all data
	 **/
	private void deleteAlldialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.work_order_delete_all));
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes every status-2 row, the same set loadData shows. The adapter is then
				// emptied through the handler instead of being reloaded.
				dbService.delete("work_order", "status = '2'");
				mRejectHanler.sendEmptyMessage(ON_CLEAR_DATASET);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
}
