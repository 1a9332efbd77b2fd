/*
 * Lists audio files grouped by date bucket, one row per map, each row nesting a FileAudioGridview
 * inside an AudioNoScrollListview. Each map goes from a bucket key to its files, labelled today
 * for "1", within 7 days for "2", within 15 days for "3" and within 30 days for "4". getView shows
 * the first key in that order whose list is non-empty, builds a fresh child adapter for it and
 * wires the row's "all" label to post a what=1 message to FileManagerActivity's handler. A row
 * whose map is null or has none of the four keys non-empty is hidden.
 */
package com.ralrebex.video;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;
import java.util.Map;

public class FileManagerAudioAdapter extends BaseAdapter{
	/**
	 * One map per row; if a map held several non-empty keys, only the first of "1" to "4" would be
	 * shown for that row.
	 */
	List<Map<String, List<File>>> list;
	private LayoutInflater layoutInflater;
	private Context context_;
	/**
	 * Overwritten on every bind, so it refers only to the child adapter of the row bound last.
	 */
	FileAudioGridview gridaudioadapter;
	AudioNoScrollListview audiolistview;
	/**
	 * One flag per bucket, shared by all rows of this adapter. Each "all" tap sets it to false
	 * when every file of the bucket is picked, else to true, and sends it as msg.obj.
	 */
	boolean isClick1 = false;
	boolean isClick2 = false;
	boolean isClick3 = false;
	boolean isClick4 = false;

	public FileManagerAudioAdapter(List<Map<String, List<File>>> list,Context c) {
		this.list = list;
		this.context_ = c;
		layoutInflater =LayoutInflater.from(context_);
	}

	/**
	 * Replaces the row maps by reference and rebinds every visible row.
	 */
	public void setData(List<Map<String, List<File>>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts all maps, empty ones included; rows with no files are hidden in getView rather
		// than left out of the count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView	textView_all;
		public TextView filetime;
		public AudioNoScrollListview fileaudiolistview;
		public RelativeLayout contentlayout;
		public LinearLayout layout_t;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates only for a fresh row; the tag keeps the holder so recycled rows reuse the found
		// views.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fileaudiolistviewcontent, null);
					
			viewHolder = new ViewHolder();
			viewHolder.filetime = (TextView) convertView.findViewById(R.id.filetime);
			viewHolder.layout_t = (LinearLayout) convertView.findViewById(R.id.layout_t);
			viewHolder.textView_all = (TextView)convertView.findViewById(R.id.textView_all);
			viewHolder.fileaudiolistview = (AudioNoScrollListview)convertView.findViewById(R.id.audio_listview);
			viewHolder.contentlayout = (RelativeLayout)convertView.findViewById(R.id.contentlayout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null map, an absent key and an empty list each fall through to the next key, so a map
		// whose "1" list is empty but whose "2" list has files shows the 7-day bucket.
		if(list.get(position) != null  &&  list.get(position).get("1") != null && list.get(position).get("1").size()>0) {
			viewHolder.filetime.setText("今天");
			viewHolder.layout_t.setVisibility(View.VISIBLE);
			// Final so the listener can capture it; it becomes arg2 of the select-all message and
			// the key of every message the child adapter sends.
			final int keyItem = 1;
			// A new child adapter is built on every bind, so scrolling back to a row rebuilds its
			// nested list from the map's current list.
			gridaudioadapter = new FileAudioGridview(list.get(position).get("1"), context_,keyItem);
			viewHolder.fileaudiolistview.setAdapter(gridaudioadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is recomputed from the list on each tap, not toggled from its last
					// value, so it stays in step with files picked one at a time in the child
					// list.
					isClick1 = !FileManagerActivity.allSelected(list.get(position).get("1"));
					Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
	                // what=1 marks a select-all tap, arg1=1 the audio page, and obj carries a
	                // boxed Boolean instead of a File.
	                msg.what = 1;  //list 界面的标记
	                msg.arg1 =1; //音频页面
	                msg.arg2 = keyItem; //key  记录今天，7天内，
	                msg.obj= isClick1;
	                FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
				}
			});
	
		} else if(list.get(position) != null  &&  list.get(position).get("2") != null && list.get(position).get("2").size()>0) {
			viewHolder.filetime.setText("7天内");
			viewHolder.layout_t.setVisibility(View.VISIBLE);
			final int keyItem = 2;
			
			gridaudioadapter = new FileAudioGridview(list.get(position).get("2"), context_,keyItem);
			viewHolder.fileaudiolistview.setAdapter(gridaudioadapter);
			
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isClick2 = !FileManagerActivity.allSelected(list.get(position).get("2"));
					Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
					msg.what = 1;  //list 界面的标记
					msg.arg1 =1; //音频页面
					msg.arg2 = keyItem; //key  记录今天，7天内，
					msg.obj= isClick2;
					FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
				}
			});
		} else if(list.get(position) != null  &&  list.get(position).get("3") != null && list.get(position).get("3").size()>0) {
			
			// Bucket 3 follows the same steps with key 3 and its own flag.
			viewHolder.filetime.setText("15天内");
			viewHolder.layout_t.setVisibility(View.VISIBLE);
			final int keyItem = 3;
			gridaudioadapter = new FileAudioGridview(list.get(position).get("3"), context_,keyItem);
			viewHolder.fileaudiolistview.setAdapter(gridaudioadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isClick3 = !FileManagerActivity.allSelected(list.get(position).get("3"));
					Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
					msg.what = 1;  //list 界面的标记
					msg.arg1 =1; //音频页面
					msg.arg2 = keyItem; //key  记录今天，7天内，
					msg.obj= isClick3;
					FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
				}
			});
		} else 	if(list.get(position) != null  &&  list.get(position).get("4") != null && list.get(position).get("4").size()>0) {
			// Bucket 4 follows the same steps with key 4 and its own flag.
			viewHolder.filetime.setText("30天内");
			viewHolder.layout_t.setVisibility(View.VISIBLE);
			final int keyItem = 4;
			gridaudioadapter = new FileAudioGridview(list.get(position).get("4"), context_,keyItem);
			viewHolder.fileaudiolistview.setAdapter(gridaudioadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isClick4 = !FileManagerActivity.allSelected(list.get(position).get("4"));
					Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
					msg.what = 1;  //list 界面的标记
					msg.arg1 = 1; //音频页面
					msg.arg2 = keyItem; //key  记录今天，7天内，
					msg.obj= isClick4;
					FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
				}
			});
		} else {
			// Every other branch sets layout_t back to visible, so a recycled view that was hidden
			// here shows again once it is bound to a row with files.
			viewHolder.layout_t.setVisibility(View.GONE);
		}
		return convertView;
	}

}
