/*
 * Shows every call-history row for one number or group, passed in as the "number" extra, newest
 * first. A worker thread runs GetDataFromDB, which reads the rows and resolves a display name for
 * each one. The result is posted to mHandle on the main thread, where it becomes the data of
 * MyAdapter. The refreshlistReceiver broadcast repeats the same load-and-post path whenever call
 * history changes. onDestroy unregisters that receiver and closes the shared DbManager.
 */
package com.ralrebex.sipua.t190.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBookMember;
import com.ralrebex.customgroup.CustomGroup;
import com.ralrebex.customgroup.CustomGroupMember;
import com.ralrebex.log.DebugLog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.DbManager;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

/**
 * 点击历史记录中的某一个选项显示所有的相应的历史记录
 * */
public class HistoryRecordDetailsActivity extends BasicInjectKeyEventActivity
		implements View.OnClickListener {
	/**
	 * Number whose history is shown, read from the "number" extra and passed to the query; may be
	 * null if the extra is absent.
	 */
	private String grpNum;
	private String name;
	ListView listviewHistoryDetails;
	List<Map<String, Object>> datalist;
	private DbManager db;

	private Cursor mCursor;

	/**
	 * Set in onCreate and used only to build the adapter's LayoutInflater.
	 */
	static Activity mContext = null;
	MyAdapter adpter = null;
	String tag = HistoryRecordDetailsActivity.class.getSimpleName();
	int num = 0;

	/**
	 * Created during field initialisation on the main thread, so it uses the main Looper and
	 * adapter and ListView updates happen on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 1 carries the freshly loaded row list as obj; other message codes are
			// ignored.
			if (msg.what == 1) {

				List<Map<String, Object>> dbList = (List<Map<String, Object>>) msg.obj;
				datalist = (List<Map<String, Object>>) msg.obj;
				// The first result creates and attaches the adapter, and later results swap the
				// list in the existing adapter and notify it, so the ListView keeps one adapter.
				if (adpter == null) {
					adpter = new MyAdapter(mContext, dbList);
					listviewHistoryDetails.setAdapter(adpter);
				} else {
					adpter.refreshListView(dbList);
					adpter.notifyDataSetChanged();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lite_history_record_details_layout);
		mContext = this;
		listviewHistoryDetails = (ListView) findViewById(R.id.history_details_list);
		db = DbManager.getInstance(mContext);

		Intent intent = getIntent();
		grpNum = intent.getStringExtra("number");
		name = intent.getStringExtra("name");
		setBasicTitle(R.string.history_details_title);
		// The query and the name lookups run off the main thread; only the finished list crosses
		// back through mHandle.
		Thread mGetItemDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DebugLog.d("SipdroidActivity", "onResume() GetDataFromDB()"
							+ GetDataFromDB());
					mHandle.sendMessage(mHandle.obtainMessage(1,
							GetDataFromDB()));
				} catch (Exception e) {
					DebugLog.e(tag, e.toString());
					e.printStackTrace();
				}
			}
		});
		mGetItemDataThread.start();

		// Paired with unregisterReceiver in onDestroy; each broadcast triggers a fresh background
		// reload.
		registerReceiver(refreshlistReceiver, new IntentFilter(
				"com.ralrebex.sipua_callhistory_changed"));
		listviewHistoryDetails
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Scrolls so the row selected by key focus stays in view.
						listviewHistoryDetails.smoothScrollToPosition(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds one map per row with the keys number, name, _id, begin_str, type, status, begin and
	 * end. It is synchronized because the onCreate thread and each receiver thread may call it at
	 * once, and they all share the mCursor field.
	 */
	final synchronized List<Map<String, Object>> GetDataFromDB() {
		List<Map<String, Object>> Devicelist = new ArrayList<Map<String, Object>>();
		// Reads call_history for grpNum with the order clause "begin_str desc".
		mCursor = db.query("call_history", grpNum, "begin_str desc");
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		mCursor.moveToFirst();
		while (!mCursor.isAfterLast()) {
			Map<String, Object> data = new HashMap<String, Object>();
			String number = mCursor.getString(mCursor
					.getColumnIndex("number"));
			String dbName = mCursor.getString(mCursor
					.getColumnIndex("name"));
			int _id = mCursor.getInt(mCursor
					.getColumnIndex("_id"));
			String begin_str = mCursor.getString(mCursor
					.getColumnIndex("begin_str"));
			String type = mCursor.getString(mCursor
					.getColumnIndex("type"));
			int status = mCursor.getInt(mCursor
					.getColumnIndex("status"));
			// Names are resolved in order: contacts first, then custom-group members, then
			// permanent-group numbers. The first match wins.
			String name = ContactUtil.getUserName(number); 
			
			if (name == null) {
				boolean isExitInCustomGroup = false;
				Map<String, CustomGroup> customGroups = Receiver.getInstance().getCustomGroups();
				Iterator<String> iterator = customGroups.keySet().iterator();
				while (iterator.hasNext()) {
					CustomGroup customGroup = customGroups.get(iterator.next());
					// Copies the members to an array so the scan does not iterate the group's
					// collection directly.
					CustomGroupMember[] members = customGroup.getMembers().toArray(new CustomGroupMember[0]);
					for (int i = 0; i < members.length; i++) {
						if (members[i].getNumber().equals(number)) {
							name = members[i].getName();
							isExitInCustomGroup = true;
							break;
						}
					}
					if (isExitInCustomGroup) {
						break;
					}
				}
			}
			
			if (name == null) {
				boolean isExitInGroup = false;
				// Only permanent groups (type 0) are searched; a match uses the group's name, e.g.
				// number "2001" found as a group number shows that group's name.
				Map<String, ArrayList<GroupListInfo>> mData = getPermanentChildrenData(GroupListUtil.getFixGroupListsMap());
				Iterator<String> it = mData.keySet().iterator();
				while(it.hasNext()){
					List<GroupListInfo> groupInfo = mData.get(it.next());
					for (int i = 0; i < groupInfo.size(); i++) {
						if (groupInfo.get(i).getGrpNum().equals(number)) {
							name = groupInfo.get(i).getGrpName();
							isExitInGroup = true;
							break;
						}
					}
					if (isExitInGroup) {
						break;
					}
				}
			}
			
			// With no match, or an empty name, the raw number is shown instead, so the name is
			// never empty unless the number is.
			if (name == null || name.equals("")) {
				name = number;
			}
			data.put("number", number);
			data.put("name", name);
			data.put("_id", _id);
			data.put("begin_str", begin_str);
			data.put("type", type);
			data.put("status", status);
			data.put("begin",
					mCursor.getLong(mCursor
							.getColumnIndex("begin")));
			data.put("end",
					mCursor.getLong(mCursor.getColumnIndex("end")));
			Devicelist.add(data);
			mCursor.moveToNext();
		}
		// Closed here because each call reassigns mCursor to a new query.
		mCursor.close();

		return Devicelist;
	}
	
	/**
	 * 返回永久组（类型为0）的成员数据
	 * 
	 * @param datas
	 * @return
	 */
	private Map<String, ArrayList<GroupListInfo>> getPermanentChildrenData(
			HashMap<PttGrp, ArrayList<GroupListInfo>> datas) {

		// An empty input map, or one with only null keys or non-zero types, gives an empty result.
		Map<String, ArrayList<GroupListInfo>> mData = new HashMap<String, ArrayList<GroupListInfo>>();
		if (!datas.isEmpty()) {
			for (Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry : datas
					.entrySet()) {
				PttGrp key = entry.getKey();
				// Entries are keyed by group ID, so two permanent groups with the same ID leave
				// only the last one iterated.
				if (key != null && key.getType() == 0) {
					ArrayList<GroupListInfo> list = entry.getValue();
					mData.put(key.getGrpID(), list);
				}
			}
		}

		return mData;

	}

	/**
	 * Caches the row's text views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView name;
		TextView state;
		TextView date;
		TextView type;
	}

	/**
	 * Binds each row map to a details item showing name, call kind and begin_str.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String numPre;
		private String smsswitch;
		private AddressBookMember mem;
		private String pictureupload;
		private String audio;
		private String video;
		private String mtype;

		List<Map<String, Object>> dbList = null;

		public MyAdapter(Context context, List<Map<String, Object>> dbLists) {
			mInflater = LayoutInflater.from(context);
			dbList = dbLists;
		}

		@Override
		public int getCount() {
			return dbList == null ? 0 : dbList.size();
		}

		@Override
		public Object getItem(int position) {
			return dbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Converts the stored _id through its string form, so any numeric type in the map is
			// accepted.
			return Integer
					.parseInt(String.valueOf(dbList.get(position).get("_id")));
		}

		/**
		 * Replaces the list only; the caller must call notifyDataSetChanged, as mHandle does.
		 */
		public void refreshListView(List<Map<String, Object>> data) {
			dbList = data;
		}

		ViewHolder vHolder;
		String type;
		String name;
		String number;
		String begin_str;
		int begin, end, status;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.lite_call_history_details_item, null);
				vHolder = new ViewHolder();
				vHolder.name = (TextView) convertView
						.findViewById(R.id.call_history_name_details_tv);
				vHolder.state = (TextView) convertView
						.findViewById(R.id.call_history_state_details_tv);
				vHolder.date = (TextView) convertView
						.findViewById(R.id.call_history_date_details_tv);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			// getView runs only on the UI thread, so these adapter fields are reused across rows
			// without conflict.
			type = (String) dbList.get(position).get("type");
			name = (String) dbList.get(position).get("name");
			if (name == null) {
				name = "null";
			}
			number = (String) dbList.get(position).get("number");
			DebugLog.d("SipdroidActivity", "getView() number+====" + number);
			if (number == null) {
				number = "nullnumber";
			}
			begin_str = (String) dbList.get(position).get("begin_str");
			Log.e(tag, "类型=" + type + "---号码=" + number + "---begin_str"
					+ begin_str + "---名字=" + name);
			// Checked in order by substring, so a type containing "CallIn" is shown as incoming
			// even if it also contains another marker.
			if (type.contains("CallIn")) {
				vHolder.state.setText(R.string.in_call);
			} else if (type.contains("CallUnak")) {
				vHolder.state.setText(R.string.missed_call);
			} else if (type.contains("CallUnout")) {
				vHolder.state.setText(R.string.qu_call);
			}
			vHolder.name.setText(name);
			vHolder.date.setText(begin_str);

			return convertView;
		}
	}

	/**
	 * 监听通话记录变化，刷新通话记录
	 */
	BroadcastReceiver refreshlistReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Thread mGetItemDataThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mHandle.sendMessage(mHandle.obtainMessage(1,
								GetDataFromDB()));
					} catch (Exception e) {
						DebugLog.e(tag, e.toString());
						e.printStackTrace();
					}
				}
			});
			mGetItemDataThread.start();
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters before closing the database so no new broadcast-driven reloads start once
		// teardown begins.
		unregisterReceiver(refreshlistReceiver);
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}
}
