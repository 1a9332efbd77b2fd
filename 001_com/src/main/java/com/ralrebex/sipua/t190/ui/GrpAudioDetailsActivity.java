/*
 * Lists the recorded audio entries for one group from the call history and plays them. The name
 * extra selects the rows: GetDataFromDB reads them on a worker thread, and mHandle receives the
 * list as message 1 on the UI thread, where it becomes data and the adapter's contents. Clicking
 * an entry or pressing confirm sets that entry's "chack" flag and plays its path through one
 * reused MediaPlayer. A history-changed broadcast reloads the list the same way, and cancel or
 * power-up broadcasts close the screen. onDestroy unregisters both receivers and releases the
 * player.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.Member;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dratevan.tools.GroupListInfo;

public class GrpAudioDetailsActivity extends BasicInjectKeyEventActivity implements MediaPlayer.OnCompletionListener {

	private TextView title;
	private String name;
	private String grpNum;
	/**
	 * Latest list delivered by mHandle; it is the same object the adapter holds, so flag changes
	 * made through adpter.getData() show up here too.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Points to this instance.
	 */
	private Activity mContext;
	private ListView listview;
	private Cursor mCursor;
	private CallHistoryDatabase db;
	private String tag = "GrpAudioDetailsActivity";
	/**
	 * Stays null until the first message 1 arrives; changeMusic returns early until it is set.
	 */
	MyAdapter adpter = null;
	int num = 0;
	private MediaPlayer mMediaPlayer;
	/**
	 * Entry that confirm plays, updated by both clicks and selection changes, and 0 before either
	 * happens.
	 */
	private int mCurrentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lite_history_record_grp_audio_layout);

		mContext = this;
		listview = (ListView) findViewById(R.id.call_history_grp_audio_list);

		db = CallHistoryDatabase.getInstance(mContext);
		// Both broadcast receivers registered in onCreate are unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.cancel");
		filter.addAction("flyscale.hotkey.power.up");
		registerReceiver(receiver, filter);
		Intent intent = getIntent();
		grpNum = intent.getStringExtra("number");
		name = intent.getStringExtra("name");

		setBasicTitle(R.string.history_details_title);
		// The query runs off the UI thread; GetDataFromDB is called twice here, once for the log
		// and once for the message, so the table is read twice.
		Thread initList = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					MyLog.i("SipdroidActivity", "onResume() GetDataFromDB()" + String.valueOf(GetDataFromDB()));
					mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
				} catch (Exception e) {
					MyLog.e(tag, e.toString());
					e.printStackTrace();
				}
			}
		});
		initList.start();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCurrentPosition = position;
				changeMusic(mCurrentPosition);
			}
		});
		// Selection only moves the position and scrolls; playback waits for a click or confirm.
		listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mCurrentPosition = position;
				listview.smoothScrollToPosition(mCurrentPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		registerReceiver(refreshlistReceiver, new IntentFilter("com.ralrebex.sipua_callhistory_changed"));

	}

	private void changeMusic(int position) {
		Log.e("audioTrace", "position=" + position);
		if (data == null || adpter == null) {
			return;
		}
		// A negative position wraps to the last entry: with 5 entries, -1 plays index 4 and sets
		// mCurrentPosition to 4. A position past the end does nothing.
		if (position < 0) {
			mCurrentPosition = data.size() - 1;
			position = mCurrentPosition;
		} else if (position > data.size() - 1) {
			return;
		}
		// Shadows the field with the adapter's list, normally the same object.
		List<Map<String, Object>> data = adpter.getData();
		// Every entry loses the flag and only the chosen one gets it, so one row shows the active
		// speaker icon.
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> map = data.get(i);
			map.put("chack", false);
		}
		Map<String, Object> map = data.get(position);
		map.put("chack", true);
		String pathurl = map.get("path").toString();
		adpter.refreshListView(data);

		Log.e("audioTrace", "播放路径=" + pathurl + "---位置=" + position);
		// The player is created once and reused; reset() returns it to the idle state so a new
		// file can be loaded even while another is playing. prepare() blocks until the file is
		// ready.
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(this);
		}
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(pathurl);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each row shows the number, or DeviceInfo.AutoVNoName when the number is empty, plus
	 * begin_str, with the speaker icon chosen by the "chack" flag.
	 */
	public class MyAdapter extends BaseAdapter {
		List<Map<String, Object>> dbList = null;
		private LayoutInflater mInflater;
		private String pictureupload;
		private String smsswitch;
		private String audio;
		private String mtype;
		private String video;
		private String numPre;
		private Member mem;

		public MyAdapter(Context context, List<Map<String, Object>> list) {
			mInflater = LayoutInflater.from(context);
			this.dbList = list;
		}

		public int getCount() {
			return dbList == null ? 0 : dbList.size();
		}

		public Object getItem(int position) {
			return dbList.get(position);
		}

		public List<Map<String, Object>> getData() {
			return dbList;
		}

		public long getItemId(int position) {
			// _id is stored as an Integer, so converting it through String.valueOf and parseInt
			// gives the row id as a long.
			return Integer.parseInt(String.valueOf(dbList.get(position).get("_id")));
		}

		public void refreshListView(List<Map<String, Object>> list) {
			this.dbList = list;
			notifyDataSetChanged();
		}

		private class ViewHolder {
			TextView name;
			TextView date;
			ImageView im;
		}

		/**
		 * Row values are kept in adapter fields and overwritten on every getView call, so they
		 * hold only the last row drawn.
		 */
		ViewHolder vHolder;

		String type;
		String number;
		String begin_str;
		String name;
		int end;
		int begin;
		int status;

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lite_call_history_details_grp_aduio_item, null);
				vHolder = new ViewHolder();
				vHolder.name = (TextView) convertView.findViewById(R.id.call_history_grp_name_details_tv);
				vHolder.date = (TextView) convertView.findViewById(R.id.call_history_grp_date_details_tv);
				vHolder.im = (ImageView) convertView.findViewById(R.id.speaker_im);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}

			type = (String) dbList.get(position).get("type");
			name = (String) dbList.get(position).get("name");
			// GetDataFromDB puts false into every map, so this unboxing never meets a missing
			// flag.
			boolean chack = (Boolean) dbList.get(position).get("chack");
			if (name == null)
				name = "null";
			number = (String) dbList.get(position).get("number");
			begin_str = (String) dbList.get(position).get("begin_str");
			if (chack) {
				vHolder.im.setImageResource(R.drawable.speaker_im_d);
			} else {
				vHolder.im.setImageResource(R.drawable.speaker_im);

			}
			if (TextUtils.isEmpty(number)) {
				vHolder.name.setText(DeviceInfo.AutoVNoName);

			} else {
				vHolder.name.setText(number);
			}

			vHolder.date.setText(begin_str);

			return convertView;
		}
	}
	
	/**
	 * Built as a field while the activity is constructed, so it runs on the UI thread. Each load
	 * replaces data with the new list and moves the selection to the first row.
	 */
	Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				List<Map<String, Object>> mlist = (List<Map<String, Object>>) msg.obj;
				data = (List<Map<String, Object>>) msg.obj;
				if (adpter == null) {
					adpter = new MyAdapter(mContext, mlist);
					listview.setAdapter(adpter);
				} else {
					adpter.refreshListView(mlist);
					adpter.notifyDataSetChanged();
				}

				listview.setSelection(0);

			}
		};
	};

	/**
	 * Finishes the screen on either the cancel or the power-up action.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.cancel".equals(intent.getAction())
					|| "flyscale.hotkey.power.up".equals(intent.getAction())) {
				GrpAudioDetailsActivity.this.finish();
			}
		}

	};

	/**
	 * Nothing happens when a clip ends; the player stays for reuse by the next changeMusic call.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	/*
	 * Loads the recorded audio entries for this group, newest first.
	 */
	private synchronized List<Map<String, Object>> GetDataFromDB() {
		// synchronized keeps the load from onCreate and the loads from refresh broadcasts from
		// using the mCursor field at the same time.
		List<Map<String, Object>> dbList = new ArrayList<Map<String, Object>>();
		// Rows are matched by the name extra taken from the intent.
		mCursor = db.queryAudio("call_history", name, "begin_str desc");
		mCursor.moveToFirst();
		while (!mCursor.isAfterLast()) {
			Map<String, Object> dbMap = new HashMap<String, Object>();
			String number = mCursor.getString(mCursor.getColumnIndex("number"));
			String name = mCursor.getString(mCursor.getColumnIndex("name"));

			int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));
			String begin_str = mCursor.getString(mCursor.getColumnIndex("begin_str"));
			String type = mCursor.getString(mCursor.getColumnIndex("type"));
			String path = mCursor.getString(mCursor.getColumnIndex("path"));
			int status = mCursor.getInt(mCursor.getColumnIndex("status"));

			// The display name prefers the contact name for the number, falling back to the
			// number; it replaces the row's own name column.
			String contactname = ContactUtil.getUserName(number);
			if (contactname != null && !contactname.equals("")) {
				name = contactname;
			} else {
				name = number;
			}

			dbMap.put("number", number);
			dbMap.put("name", name);
			dbMap.put("_id", _id);
			dbMap.put("begin_str", begin_str);
			dbMap.put("type", type);
			dbMap.put("status", status);
			dbMap.put("begin", mCursor.getLong(mCursor.getColumnIndex("begin")));
			dbMap.put("end", mCursor.getLong(mCursor.getColumnIndex("end")));
			dbMap.put("path", path);
			dbMap.put("chack", false);
			dbList.add(dbMap);

			mCursor.moveToNext();
		}
		mCursor.close();
		return dbList;
	}

	/**
	 * Keeps only entries with a non-null PttGrp of type 0, keyed by group id; an empty input gives
	 * an empty map, and of two groups with the same id the one iterated last wins.
	 */
	private Map<String, ArrayList<GroupListInfo>> getPermanentChildrenData(HashMap<PttGrp, ArrayList<GroupListInfo>> pttGrpMap) {

		Map<String, ArrayList<GroupListInfo>> tmpPermanentGrpMap = new HashMap<String, ArrayList<GroupListInfo>>();
		if (!pttGrpMap.isEmpty()) {
			Iterator<Map.Entry<PttGrp, ArrayList<GroupListInfo>>> iter = pttGrpMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<PttGrp, ArrayList<GroupListInfo>> entry = iter.next();
				PttGrp pttGrp = entry.getKey();
				if (pttGrp != null) {
					// get the permanent group member
					if (pttGrp.getType() == 0) {
						ArrayList<GroupListInfo> permanetMember = entry.getValue();
						tmpPermanentGrpMap.put(pttGrp.getGrpID(), permanetMember);
					}
				}
			}
		}
		return tmpPermanentGrpMap;
	}

	@Override
	protected void onDestroy() {
		// Both receivers are field initializers, so both were registered in onCreate and are
		// unregistered here before the player is released.
		if (receiver != null) { // unregister of broadcast
			unregisterReceiver(receiver);
		}
		if (refreshlistReceiver != null) {
			unregisterReceiver(refreshlistReceiver);
		}
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	@Override
	protected boolean onConfrimDown() {
		// Plays the last clicked or selected entry, or the first when neither has happened yet.
		changeMusic(mCurrentPosition);
		return true;
	}

	BroadcastReceiver refreshlistReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads on a worker thread; the handler then resets the list selection to row 0, but
			// mCurrentPosition keeps its old value.
			Thread initList = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
					} catch (Exception e) {
						MyLog.e(tag, e.toString());
						e.printStackTrace();
					}
				}
			});
			initList.start();
		}
	};
}
