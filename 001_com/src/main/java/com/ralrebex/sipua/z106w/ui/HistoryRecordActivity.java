/*
 * Shows the most recent call-history rows in a list, loading them on a worker thread and reloading
 * whenever the change broadcast arrives. GetDataFromDB copies each cursor row into a map, and the
 * list is posted to mHandle with what = 1. The handler runs on the main thread and either creates
 * or refreshes MyAdapter, or swaps the list for the empty-state text. The selection listener keeps
 * positionR current for the confirm keys, and a touch click uses the clicked row; both open
 * GrpAudioDetailsActivity only when the row's "path" is non-empty. The receiver registered at
 * creation is unregistered in onDestroy, which also closes the database.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivitys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

/**
 * Lists rows of the "call_history" table and reloads them whenever the
 * "com.ralrebex.sipua_callhistory_changed" broadcast arrives. Only rows with a non-empty "path" open
 * GrpAudioDetailsActivity.
 */
public class HistoryRecordActivity extends BasicActivitys {
	private String tag = "HistoryRecordActivity";
	private ListView callHistoryListView;
	private TextView vicoe_hit;
	/**
	 * Static and set in onActivityCreate; the adapter's inflater and every detail-screen Intent
	 * are built from it.
	 */
	private static Activity mContext;
	private CallHistoryDatabase db;
	List<Map<String, Object>> datalist;
	MyAdapter adpter = null;
	/**
	 * Last position reported by onItemSelected; it starts at 0, so a confirm key pressed before
	 * any selection acts on the first row.
	 */
	private int positionR;
	private Cursor mCursor;
	/**
	 * Passed as a string to queryMaxNum on every load; being public and static, a change applies
	 * to the next load in any instance.
	 */
	public static String maxNum ="99";
	@Override
	public void onActivityCreate(Bundle arg0) {		
		setContentView(R.layout.std_history_record_layout);
		setBasicTitle(R.string.talk_back_group);
		mContext = this;
		callHistoryListView = (ListView) findViewById(R.id.call_history_list);
		vicoe_hit = (TextView) findViewById(R.id.vicoe_hit);
		
		goneBottomLeftView();

		db = CallHistoryDatabase.getInstance(mContext);
		// The query runs off the main thread, and its result goes back through mHandle because
		// views may only be touched on the main thread.
		Thread initList = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MyLog.i("SipdroidActivity",
							"onResume() GetDataFromDB()"
									+ String.valueOf(GetDataFromDB()));
					// what = 1 is the only message code that handleMessage acts on.
					mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));

				} catch (Exception ex) {
					MyLog.e(tag, ex.toString());
					ex.printStackTrace();
				}
			}
		});
		initList.start();
		registerReceiver(refreshlistReceiver, new IntentFilter(
				"com.ralrebex.sipua_callhistory_changed"));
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
	
		
	}
	@Override
	public void onActivityDestroy() {
		
	}
	 
	/**
	 * Returns true even when the adapter is still null, so the key is consumed before the first
	 * non-empty load.
	 */
	@Override
	protected boolean onMenuConfrimDown(){
		if (adpter == null)
			return true;
		Map<String, Object> map = (Map<String, Object>) adpter.getItem(positionR);
		String grpNum = map.get("number").toString();
		map.get("type").toString().trim();
		Log.e("liu", "onMenuConfrimDown--position="+positionR);
		String name = map.get("name").toString();
		// Rows whose path is null or empty open nothing, but the key is still reported as handled.
		if(map.get("path") != null && !TextUtils.isEmpty(map.get("path").toString()))
		{
			Intent mintent = new Intent(mContext, GrpAudioDetailsActivity.class);
			mintent.putExtra("number", grpNum);
			mintent.putExtra("name", name);
			startActivity(mintent);
		}
		
		return true;
	}
	
	/**
	 * Same lookup as onMenuConfrimDown, driven by positionR rather than by a clicked position.
	 */
	@Override
	protected boolean onConfrimDown() {
		if (adpter == null)
			return true;
		Map<String, Object> map = (Map<String, Object>) adpter.getItem(positionR);
		String grpNum = map.get("number").toString();
		map.get("type").toString().trim();
		Log.e("liu", "onConfrimDown--position="+positionR);
		String name = map.get("name").toString();
		if(map.get("path") != null && !TextUtils.isEmpty(map.get("path").toString()))
		{
			Intent mintent = new Intent(mContext, GrpAudioDetailsActivity.class);
			mintent.putExtra("number", grpNum);
			mintent.putExtra("name", name);
			startActivity(mintent);
		}
		
		return true;
	}
	
	
	/**
	 * Caches the two TextViews of a row so that recycled views skip findViewById.
	 */
	private class ViewHolder {
		TextView name;
		TextView date;
	}

	public class MyAdapter extends BaseAdapter {
		List<Map<String, Object>> dbList = null;
		private LayoutInflater mInflater;
		ViewHolder vHolder;
		String type;
		String name;
		String number;
		String begin_str;

		public MyAdapter(Context context, List<Map<String, Object>> dbList) {
			mInflater = LayoutInflater.from(context);
			this.dbList = dbList;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return dbList == null ? 0 : dbList.size();
		}

		@Override
		public Object getItem(int position) {
			return dbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// "_id" is stored as an Integer, so concatenating "" and parsing gives back the same
			// number (42 → "42" → 42).
			return Integer.parseInt(dbList.get(position).get("_id") + "");
		}

		/**
		 * Only swaps the list; the caller must call notifyDataSetChanged, as the handler does.
		 */
		public void refreshListView(List<Map<String, Object>> dbList) {
			this.dbList = dbList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view gets its holder stored as its tag, and a recycled one reads the
			// holder back.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.std_call_history_item, null);
				vHolder = new ViewHolder();
				vHolder.name = (TextView) convertView.findViewById(R.id.name_his);
				vHolder.date = (TextView) convertView.findViewById(R.id.date_his);
				
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			type = (String) dbList.get(position).get("type");
			name = (String) dbList.get(position).get("name");			
			// GetDataFromDB already replaces a null name with the number, so "null" shows only
			// when both are null.
			if (name == null)
				name = "null";
			number = (String) dbList.get(position).get("number");
			MyLog.i("SipdroidActivity", "getView() number+====" + number);
			if (number == null)
				number = "nullnumber";
			begin_str = (String) dbList.get(position).get("begin_str");// 添加日期
			Log.e("liu", "HistoryRecordActivity->name="+name+"---number="+number+"---id="+Integer.parseInt(dbList.get(position).get("_id") + "")+"---date="+begin_str);
																																						
			MyLog.i(tag, "类型=" + type + "---号码=" + number + "---begin_str" + begin_str
					+"---名字="+name);
			vHolder.name.setText(name);// 连接或呼出的名字
			vHolder.date.setText(begin_str);// 添加日期
			return convertView;
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 */
	Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				List<Map<String, Object>> dbList = (List<Map<String, Object>>) msg.obj;// 添加数据
				datalist = (List<Map<String, Object>>) msg.obj;
				// An empty result hides the list and shows vicoe_hit; an existing adapter keeps
				// its previous rows in that case.
				if (datalist.size() > 0) {
					callHistoryListView.setVisibility(View.VISIBLE);
					vicoe_hit.setVisibility(View.GONE);
					// The first non-empty result creates and attaches the adapter; later ones
					// reuse it.
					if (adpter == null) {
						adpter = new MyAdapter(mContext, dbList);
						callHistoryListView.setAdapter(adpter);
					} else {
						adpter.refreshListView(dbList);
						adpter.notifyDataSetChanged();
					}

					// Each load focuses the list out of touch mode and puts the selection back on
					// the first row.
					callHistoryListView.requestFocusFromTouch();
					callHistoryListView.setSelection(0);

					// Both listeners are set again on every load, each replacing the previous one.
					callHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
							// Uses the clicked position, not positionR.
							Map<String, Object> map = (Map<String, Object>) adpter.getItem(position);
							String grpNum = map.get("number").toString();
							map.get("type").toString().trim();	
							Log.e("liu", "right--position="+positionR);
							String name = map.get("name").toString();
							if(map.get("path") != null && !TextUtils.isEmpty(map.get("path").toString()))
							{
								Intent mintent = new Intent(mContext, GrpAudioDetailsActivity.class);
								mintent.putExtra("number", grpNum);
								mintent.putExtra("name", name);
								startActivity(mintent);
							}
						
						}
					});
					
					callHistoryListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							positionR = position;
							Log.e("liu","HistoryRecordActivity ---  position="+positionR);
							callHistoryListView.smoothScrollToPosition(position);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
						
					});
				} else {
					callHistoryListView.setVisibility(View.GONE);
					vicoe_hit.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	

	/**
	 * Each broadcast starts its own loader thread; since GetDataFromDB is synchronized,
	 * overlapping loads run one after another and never share mCursor while it is open.
	 */
	BroadcastReceiver refreshlistReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Thread initList = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mHandle.sendMessage(mHandle.obtainMessage(1,GetDataFromDB()));
					} catch (Exception ex) {
						MyLog.e(tag, ex.toString());
						ex.printStackTrace();
					}
				}
			});
			initList.start();
		}
	};

	/**
	 * Reads up to maxNum rows into maps keyed by column name, with the name falling back to the
	 * number. The cursor is closed before returning.
	 */
	private synchronized List<Map<String, Object>> GetDataFromDB() {
		List<Map<String, Object>> dbList = new ArrayList<Map<String, Object>>();
		
		mCursor = db.queryMaxNum("call_history", maxNum);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
		// an empty list is returned.
		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
			Map<String, Object> dbMap = new HashMap<String, Object>();
			String number = mCursor.getString(mCursor.getColumnIndex("number"));
			String name = mCursor.getString(mCursor.getColumnIndex("name"));
			int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));
			if (name == null)
				name = number;
			
			String begin_str = mCursor.getString(mCursor.getColumnIndex("begin_str"));// 添加日期
			String type = mCursor.getString(mCursor.getColumnIndex("type"));
			String path = mCursor.getString(mCursor.getColumnIndex("path"));
			int status = mCursor.getInt(mCursor.getColumnIndex("status"));
			dbMap.put("number", number);
			dbMap.put("name", name);
			dbMap.put("_id", _id);
			dbMap.put("begin_str", begin_str);// 添加日期
			dbMap.put("type", type);
			// status, begin and end are boxed into the map, though the adapter here reads only
			// name, number, type, begin_str and _id.
			dbMap.put("status", Integer.valueOf(status));
			dbMap.put("begin", Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("begin"))));

			dbMap.put("end", Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("end"))));
			dbMap.put("path", path);	
			dbList.add(dbMap);
			mCursor.moveToNext();
		}
		mCursor.close();

		return dbList;
	}

	/**
	 * Entries with a null key are skipped, and the kept lists are stored under getGrpID(). If two
	 * groups share an ID, the later one in HashMap order wins. Empty input gives an empty map.
	 */
	private Map<String, ArrayList<GroupListInfo>> getPermanentChildrenData(
			HashMap<PttGrp, ArrayList<GroupListInfo>> permanentGroups) {
		Map<String, ArrayList<GroupListInfo>> permanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();

		if (!permanentGroups.isEmpty()) {
			Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> it = permanentGroups.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry = it.next();
				PttGrp pttGrp = entry.getKey();
				// only groups of type 0 are kept
				if (pttGrp != null && pttGrp.getType() == 0) {
					ArrayList<GroupListInfo> groupInfos = entry.getValue();
					permanentGrpMap.put(pttGrp.getGrpID(), groupInfos);
				}
			}
		}
		return permanentGrpMap;
	}
	
	@Override
    protected void onStop() {
    	super.onStop();
    	Log.e("liu", "onStop");
    }
	
	@Override
	protected void onDestroy() {
		Log.e("liu", "onDestroy");
		// Pairs with the registration in onActivityCreate.
		unregisterReceiver(refreshlistReceiver);
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}
	@Override
	public boolean handle(Event event) {
		
		return false;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	
		
	}
}
