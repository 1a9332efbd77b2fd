/*
 * Shows the stored call recordings as a list, newest first, and lets the user play or delete one.
 * onCreate loads rows from the record_history table on a worker thread and posts them to mHandle
 * with what 1. On the first message the handler builds MyAdapter; on later messages it swaps in
 * the new list. A row tap stores its position in mCurrentPosition, which the option dialog and the
 * delete confirmation read later. Deletion removes the database row, then the audio file, then
 * reloads the list.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.addressbook.AddressBookMember;
import com.ralrebex.lifecycle.ActivityRegistry;
import com.ralrebex.log.DebugLog;
import com.ralrebex.sipua.DbManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LanguageChange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音历史
 */
public class RecordJiLuActivity extends BasicInjectKeyEventActivity {

	String tag = RecordJiLuActivity.class.getSimpleName();

	/**
	 * Set in onCreate and used as the context for the adapter's inflater and for the
	 * delete-failure toasts.
	 */
	static Activity mContext;
	ListView listview;
	DbManager db;
	List<Map<String, Object>> datalist;
	
	/**
	 * Used only inside GetDataFromDB, which opens and closes it in the same call.
	 */
	private Cursor mCursor;
    /**
     * Created on the first playback and reused after that; released and nulled when a file is
     * deleted during playback and in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    
    /**
     * Row position of the last tap; the dialog callbacks run later and read this field instead of
     * the click argument.
     */
    int 
    mCurrentPosition;
    
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		
		LanguageChange.upDateLanguage(SipUAApp.appContext);
		ActivityRegistry.getInstance().addActivity(this);
		setBasicTitle(getResources().getString(R.string.more_recorded_list));
		setContentView( R.layout.record_jilu_layout);
		
		mContext = this;
		db =  DbManager.getInstance(mContext);
		listview = (ListView) findViewById(R.id.record_jilu_listview);
		
		// The query runs off the main thread, and the result goes to mHandle so the adapter is
		// only touched on the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
				} catch (Exception e) {
					DebugLog.log(tag,  e.toString());
					e.printStackTrace();
				}
			}
		}).start();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				mCurrentPosition = position ;
				
				new AlertDialog.Builder(RecordJiLuActivity.this)
						.setTitle(R.string.options_one)
						.setItems(R.array.record_jilu,
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Index into the R.array.record_jilu items: 0 plays the
										// recording, 1 asks to delete it, and any other index does
										// nothing.
										switch (which) {
										case 0: {
											changeMusic(mCurrentPosition);
										}break;
										case 1: {
											
											new AlertDialog.Builder(RecordJiLuActivity.this)
											.setTitle(R.string.delete_record)
											.setMessage(getResources().getString(R.string.delete_record_notify))
											.setPositiveButton(getResources().getString(R.string.delete_ok), new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
			       	   			    			adpter.getItemId(mCurrentPosition);
			       	   			    			// Deletes the row by its _id; for example, a row
			       	   			    			// whose map holds _id 12 gives the clause _id=12.
			       	   			    			db.delete("record_history", "_id" + "=" + adpter.getItemId(mCurrentPosition));
			       	   			    			Log.e("asmith", "RecordJiLuActivity.class----------delete audio file="+adpter.getItemPath(mCurrentPosition));
													// The file is deleted after the row, so if the file
													// delete fails only a toast is shown and the row
													// stays gone.
													deleteSingleFile(adpter.getItemPath(mCurrentPosition));
			       	   			    			// Reloads on the UI thread here, unlike the
			       	   			    			// worker-thread load in onCreate, so the list
			       	   			    			// reflects the removed row.
			       	   			    			mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
												}
											})
											.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											})
											.show();
											
										}break;
										default:
											break;
										}
									}

								}).show();
			}
		
		});
		
		listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		           @Override
		           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		               // Scrolls so that a row selected without touch stays visible.
		               listview.smoothScrollToPosition(position);
		           }
		           @Override
		           public void onNothingSelected(AdapterView<?> parent) {
		           }
		        });
	}
	
	/**
	 * Plays the recording at the given list position once; reset clears any earlier source so the
	 * same player can load a new file. prepare is synchronous, and an IOException is only printed,
	 * which leaves the player unstarted.
	 */
	final void changeMusic(int position) {
		Map<String, Object> map = (Map<String, Object>) adpter.getItem(position);
		String url = map.get("path").toString();

		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		try {
			mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as changeMusic but with looping set, so the file repeats until the player is
	 * stopped or reset.
	 */
	private void changeMusic2(int position) {
		Map<String, Object> map = (Map<String, Object>) adpter.getItem(position);
		String url = map.get("path").toString();

		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		try {
			mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepare();

			mMediaPlayer.setLooping(true);// 循环播放

			mMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every record_history row into one map per row, with the keys number, name, _id,
	 * begin_str, type, status, begin, end and path, ordered by begin_str descending. It is
	 * synchronized because it is called from both the loader thread and the delete callback.
	 */
	final synchronized List<Map<String, Object>> GetDataFromDB() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		mCursor = db.query("record_history", "录音", "begin_str" + " desc");
		
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		mCursor.moveToFirst();
		
		while (mCursor.isAfterLast() == false) {
			
			Map<String, Object> map = new HashMap<String, Object>();
			String number = mCursor.getString(mCursor.getColumnIndex("number"));
			String name = mCursor.getString(mCursor.getColumnIndex("name"));
			int id = mCursor.getInt(mCursor
					.getColumnIndex("_id"));
			// A row without a name falls back to its number; for example, name null and number
			// 1002 stores 1002 as the name.
			if (name == null) {
				name = number;
			}
			String begin_str = mCursor.getString(mCursor
					.getColumnIndex("begin_str"));// 时间戳
			String type = mCursor.getString(mCursor
					.getColumnIndex("type"));
			
			String path = mCursor.getString(mCursor
					.getColumnIndex("path"));// 语音文件的存放位置
			
			int status = mCursor.getInt(mCursor
					.getColumnIndex("status"));

			
			map.put("number", number);// 显示时选用
			map.put("name", name);// 显示时选用
			map.put("_id", id);
			map.put("begin_str", begin_str);

			map.put("type", type);

			map.put("status", status);

			map.put("begin",
					mCursor.getLong(mCursor.getColumnIndex("begin")));
			map.put("end",
					mCursor.getLong(mCursor.getColumnIndex("end")));
			
			map.put("path", path);//文件路径
			list.add(map);
			mCursor.moveToNext();
		}
		
		// Closed here because every value has already been copied into the maps.
		mCursor.close();

		return list;
	}

	/**
	 * Deletes one file and returns true only if it existed as a regular file and the delete
	 * succeeded; each failure shows a toast naming the path.
	 */
	final boolean deleteSingleFile(String filePath) {
		boolean flag = false;
		File file = new File(filePath);
		// 路径为文件且不为空则进行删除
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				// Any ongoing playback is stopped and the player released, so the next play
				// creates a new player.
				if(null!=mMediaPlayer && mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				Log.e("asmith", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
				flag = true;
			} else {
				Toast.makeText(mContext, "删除单个文件" + filePath + "失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "删除单个文件失败：" + filePath + "不存在！", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * Binds the row maps to record_jilu_item views; refreshListView replaces the list, and the
	 * caller must then call notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {

		List<Map<String, Object>> dbList = null;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<Map<String, Object>> dblist) {
			mInflater = LayoutInflater.from(context);
			this.dbList = dblist;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows.
			return dbList == null ? 0 : dbList.size();
		}

		@Override
		public Object getItem(int position) {
			return dbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The _id is stored as an Integer and goes through its string form to a long; for
			// example, 7 becomes "7" and then 7.
			return Integer.parseInt(String.valueOf(dbList.get(position).get(
					"_id")));
		}

		public String getItemPath(int position){
			return dbList.get(position).get("path").toString();
		}
		
		/**
		 * Holder for the row being bound; kept as a field and overwritten on each getView call.
		 */
		ViewHolder vHolder;

		public void refreshListView(List<Map<String, Object>> dblist) {
			this.dbList = dblist;
		}
		
		private String smsswitch;
		private String numPre;
		private String audio;
		private AddressBookMember mem;
		private String mtype;
		private String video;
		private String pictureupload;
		
		int begin;
		int end;
		String name;
		String begin_str;
		String type;
		String number;
		int status;
		
		
		/**
		 * Reuses the holder of convertView when one is given; otherwise it inflates the row and
		 * tags it with a new holder. The name line shows the number, or DeviceInfo.AutoVNoName
		 * when the number is null or empty, and the date line shows begin_str.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = mInflater.inflate(R.layout.record_jilu_item, null);
				vHolder = new ViewHolder();
				vHolder.name = (TextView) convertView.findViewById(R.id.record_jilu_name_tv);
				vHolder.date = (TextView) convertView.findViewById(R.id.record_jilu_date_tv);
				convertView.setTag(vHolder);
			}else{
				vHolder = (ViewHolder) convertView.getTag();
			}
			
			type = (String) dbList.get(position).get("type");
			name = (String) dbList.get(position).get("name");
			if(name == null) name = "null" ;
			number = (String) dbList.get(position).get("number");
			begin_str = (String) dbList.get(position).get("begin_str");
			
			
			if(TextUtils.isEmpty(number)){
				vHolder.name.setText(DeviceInfo.AutoVNoName);
			}else{
				vHolder.name.setText(number);
			}
			
			vHolder.date.setText(begin_str);
			
			return convertView;
		}

	}
	
	/**
	 * Caches the two text views of a row so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		TextView name;
		TextView date;
	}

	/**
	 * Closes the shared database handle and frees the player if one was created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	MyAdapter adpter = null;
	/**
	 * Runs on the thread that created the activity; message what 1 carries the list from
	 * GetDataFromDB, and other codes are ignored.
	 */
	Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				List<Map<String, Object>> data = (List<Map<String, Object>>) msg.obj;
				datalist = data;
				// The first load creates and attaches the adapter; later loads hand the existing
				// adapter the new list and redraw it.
				if(adpter == null){
					adpter = new MyAdapter(mContext, data);
					listview.setAdapter(adpter);
				}else{
					adpter.refreshListView(data);
					adpter.notifyDataSetChanged();
				}
			}
				break;
				
			default:
				break;
			}
	}
	};

	
}
