/*
 * Shows the recordings stored in the record_history table as a list and lets the user play or
 * delete each one. A background thread reads every row into a map and posts the list to mHandle.
 * The first time, mHandle builds the adapter; after that it swaps the adapter's list. The delete
 * path re-queries on the UI thread and posts through the same handler. Tapping a row opens an
 * options dialog: the first choice plays the recording in a loop, and the second asks for
 * confirmation before removing both the row and its audio file. One MediaPlayer is reused across
 * plays and released when the playing file is deleted or the activity is destroyed.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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
import com.ralrebex.logging.DebugLog;
import com.ralrebex.lifecycle.ActivityRegistry;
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

public class PlaylistActivity extends BasicInjectKeyEventActivity{
	
	ListView listview;
	DbManager db;
	/**
	 * Holds the same list the adapter was last given; only mHandle writes it.
	 */
	List<Map<String, Object>> datalist;
	
	String tag = "PlaylistActivity";
	private Cursor mCursor;
	MyAdapter adpter = null;
	/**
	 * Static so the handler's adapter construction and the toasts can reach the current activity;
	 * assigned in onCreate.
	 */
	static Activity mContext;
	private MediaPlayer mMediaPlayer;
	/**
	 * Path handed to the player by the last successful start; deleteSingleFile compares against it
	 * to decide whether to stop playback.
	 */
	private String mPlayingPath;
	/**
	 * Runs on the thread that created the activity, so lists loaded on the background thread reach
	 * the ListView on the UI thread. Only what == 1 is handled, and its obj must be the List of
	 * row maps from GetDataFromDB.
	 */
	Handler mHandle = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> ls = (List<Map<String, Object>>) msg.obj;
				datalist = (List<Map<String, Object>>) msg.obj;
				// The first delivery creates the adapter and attaches it; later deliveries only
				// swap the adapter's list and notify it, so the ListView keeps the same adapter
				// object.
				if (adpter == null) {
					adpter = new MyAdapter(mContext, ls);
					listview.setAdapter(adpter);
				} else {
					adpter.refreshListView(ls);
					adpter.notifyDataSetChanged();
				}
			}

		};
	};
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		LanguageChange.upDateLanguage(SipUAApp.appContext);
		ActivityRegistry.getInstance().register(this);
		setBasicTitle(getResources().getString(R.string.more_playlist));
		
		setContentView(R.layout.record_jilu_layout);
		mContext = this;
		db = DbManager.getInstance(mContext);		
		listview = (ListView) findViewById(R.id.record_jilu_listview);
		//获取数据
		new Thread(new Runnable(){
			public void run() {
				try {
					mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
				} catch (Exception e) {
					DebugLog.log(tag
							, e.toString());
					e.printStackTrace();
				}
			};
		}).start();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Kept in a field because the dialog callbacks run after this method returns, and
				// both nested dialogs read it.
				mCurrentPosition = position;
				new AlertDialog.Builder(PlaylistActivity.this)
				.setTitle(R.string.options_one)
				.setItems(R.array.record_transcribe,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the index within the R.array.record_transcribe entries: 0
						// plays, 1 asks for delete confirmation, anything else does nothing.
						switch (which) {
						case 0:
							changeMusic2(mCurrentPosition);
							break;
						
						case 1:
							new AlertDialog.Builder(PlaylistActivity.this)
							.setTitle(R.string.delete_record)
							.setMessage(getResources().getString(R.string.delete_record_notify))
							.setPositiveButton(
									getResources().getString(
											R.string.delete_ok),
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,int id) {
													// The adapter still holds the old list here, because
													// the reload below takes effect only when mHandle
													// processes its message, so the _id and path both
													// belong to the tapped row. The row is deleted
													// first, then the file, then the list is re-queried
													// on the UI thread.
													adpter.getItemId(mCurrentPosition);
													db.delete("record_history", "_id="+ adpter.getItemId(mCurrentPosition));
													Log.e("liu", "PlaylistActivity.class----------delete audio file="+adpter.getItemPath(mCurrentPosition));
													deleteSingleFile(adpter.getItemPath(mCurrentPosition));
													mHandle.sendMessage(mHandle.obtainMessage(1, GetDataFromDB()));
												}
											})
											.setNegativeButton(
													getResources().getString(
															R.string.cancel),
															new DialogInterface.OnClickListener() {											
																@Override
																public void onClick(
																		DialogInterface arg0,int arg1) {									
																}
															}).show();
												break;
											default:
												break;
										}
					}
				}).show();
			}
		});
		// 上下键 选择内容直接跟着切换
		listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// With key navigation, scrolls so the newly selected row comes into view.
				listview.smoothScrollToPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	//mediaplay
	private void changeMusic(int position) {
		// Plays the row's file once from the start. reset() returns a reused player to idle so
		// that setDataSource is accepted again, and prepare() blocks until the file is ready.
		// mPlayingPath is updated only after start succeeds, and only IOException is caught.
		String path = ((Map<String, Object>)adpter.getItem(position)).get("path").toString();
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
        }
        try{
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.reset();
		mMediaPlayer.setDataSource(path);
		mMediaPlayer.prepare();
		mMediaPlayer.start();
		mPlayingPath = path;
        }catch(IOException e){
            e.printStackTrace();
        }
	}
	
	/**
	 * Same steps as changeMusic but with looping on, so the recording repeats until the player is
	 * stopped or released; a failed load shows a toast naming the path.
	 */
	final void changeMusic2(int position) {
		String path = ((Map<String, Object>)adpter.getItem(position)).get("path").toString();
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
        }
        try{
           mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
           mMediaPlayer.reset();
           mMediaPlayer.setDataSource(path);
           mMediaPlayer.prepare();
           mMediaPlayer.setLooping(true);
           mMediaPlayer.start();
           mPlayingPath = path;
        }catch(IOException e){
            e.printStackTrace();
            Toast.makeText(mContext, "播放失败：" + path, Toast.LENGTH_SHORT).show();
        }
	}
	/*数据库中获取数据*/
	final synchronized List<Map<String, Object>> GetDataFromDB() {
		// Synchronized because it runs both on the loader thread and on the UI thread after a
		// delete, and every call reuses the mCursor field. Each row becomes a map keyed by column
		// name, with name falling back to number when null. An empty table gives an empty list,
		// since isAfterLast is true at once on an empty cursor.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		mCursor = db.query("record_history",
				"录制", "begin_str desc");
		mCursor.moveToFirst();
		while (!mCursor.isAfterLast()) {
			Map<String, Object> map = new HashMap<String, Object>();
			String number = mCursor.getString(mCursor
					.getColumnIndex("number"));
			String name = mCursor.getString(mCursor
					.getColumnIndex("name"));
			
			int id = mCursor.getInt(mCursor
					.getColumnIndex("_id"));
			if (name == null) {
				name = number;
			}
			String begin_str = mCursor
					.getString(mCursor
							.getColumnIndex("begin_str"));
			String type= mCursor.getString(mCursor
					.getColumnIndex("type"));
			String path= mCursor.getString(mCursor
					.getColumnIndex("path"));
			int status = mCursor.getInt(mCursor.getColumnIndex("status"));
			map.put("number", number);
			map.put("name", name);
			map.put("_id", id);
			map.put("begin_str", begin_str);
			map.put("type", type);
			map.put("status", status);
			map.put("begin", mCursor.getLong(mCursor.getColumnIndex("begin")));
			map.put("end", mCursor.getLong(mCursor.getColumnIndex("end")));
			map.put("path", path);
			list.add(map);
			mCursor.moveToNext();
		}
		// Closed before returning, so no call leaves a cursor open.
		mCursor.close();
		return list;
	}
	int mCurrentPosition = 0;
	/**
	 * Adapter over the row maps; the unprefixed fields below are scratch values overwritten on
	 * every getView call.
	 */
	public class MyAdapter extends BaseAdapter {
		List<Map<String, Object>> dbList = null;
		private LayoutInflater mInflater;
		String type;
		String name;
		String number;
		String begin_str;
		int begin;
		int end;
		int status;
		private AddressBookMember mem;
		private String video;
		private String audio;
		private String mtype;
		private String numPre;
		private String smsswitch;
		private String pictureupload;
		public MyAdapter(Context context, List<Map<String, Object>> list) {
			mInflater = LayoutInflater.from(context);
			this.dbList = list;
		}
		@Override
		public int getCount() {
			// A null list counts as empty; the other accessors assume a non-null list and a valid
			// position.
			return dbList == null ? 0 : dbList.size();
		}

		@Override
		public Object getItem(int position) {
			return dbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// _id is converted through its string form, so the stored Integer comes back as a long
			// row id.
			return Integer.parseInt(String.valueOf(dbList.get(position).get("_id")));
		}

		public String getItemPath(int position){
			return dbList.get(position).get("path").toString();
		}
		
		/**
		 * Only swaps the list; the caller must call notifyDataSetChanged afterwards, as mHandle
		 * does.
		 */
		public void refreshListView(List<Map<String, Object>> ls) {
			this.dbList = ls;
		}
		ViewHolder vHolder;
		
		class ViewHolder
		{
			TextView name, date;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view; recycled rows carry their
			// ViewHolder as the tag, which saves the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.playlist_item, null);
				
				vHolder = new ViewHolder();
				vHolder.name = (TextView) convertView.findViewById(R.id.record_jilu_name_tv);
				vHolder.date = (TextView) convertView.findViewById(R.id.record_jilu_date_tv);

				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			type = (String) dbList.get(position).get("type");
			name = (String) dbList.get(position).get("name");
			if (name == null) {
				name = "null";
			}
			number = (String) dbList.get(position).get("number");
			begin_str = (String) dbList.get(position).get("begin_str");
			
			// The title shows the number, or DeviceInfo.AutoVNoName when the number is null or
			// empty; the date line shows begin_str unchanged.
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
	 * Returns true only when the path names an existing regular file and delete succeeds. Every
	 * failure shows a toast through mContext; it is called from a dialog callback on the UI
	 * thread.
	 */
	final boolean deleteSingleFile(String filePath) { 
		boolean result = false;
        File file = new File(filePath);  
        if (file.exists() && file.isFile()) {
            if (file.delete()) { 
            	// The player is released only after a successful delete and only while it is
            	// playing this file, so a stopped player stays allocated until onDestroy.
            	if(mMediaPlayer != null && mMediaPlayer.isPlaying() && filePath.equals(mPlayingPath)) {
            		mMediaPlayer.stop();
            		mMediaPlayer.release();
            		mMediaPlayer = null;
            	}
            	Log.e("liu", "Copy_Delete.deleteSingleFile: "+"删除单个文件" + filePath + "成功！");
                result = true;
            } else {  
            	Toast.makeText(mContext, "删除单个文件" + filePath + "失败！", Toast.LENGTH_SHORT).show(); 
            }  
        } else {  
        	Toast.makeText(mContext, "删除单个文件失败：" + filePath + "不存在！", Toast.LENGTH_SHORT).show();
        }  
        return result;
    }
	/**
	 * Closes the shared DbManager and frees the player if one is still held.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
