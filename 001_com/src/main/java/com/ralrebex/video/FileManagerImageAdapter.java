/*
 * Lists image files grouped by date bucket, one row per map, each row holding a
 * FileCustomeGridView filled by a FileImageGridview. A map goes from a bucket key to its files,
 * and the keys "1" to "4" are tried in order, labelled today, within 7 days, within 15 days and
 * within 30 days. The first key with a non-empty list sets the row's label, gets a fresh grid
 * adapter and has its "all" label post a what=1 message to FileManagerActivity's handler.
 * Single-file taps come from the grid adapter as what=0 messages on the same handler.
 */
package com.ralrebex.video;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;
import java.util.Map;

public class FileManagerImageAdapter extends BaseAdapter{
	/**
	 * One map per row; only the first non-empty key among "1" to "4" is displayed for it.
	 */
	List<Map<String, List<File>>> list;
	private LayoutInflater layoutInflater;
	private Context context_;
	/**
	 * Reassigned on each bind, so it holds only the grid adapter of the row bound most recently.
	 */
	FileImageGridview gridviewadapter;
	/**
	 * One flag per bucket, shared by all rows of this adapter. Each "all" tap sets it to false
	 * when every file of the bucket is picked, else to true, and sends it as msg.obj.
	 */
	boolean isClick1 = false;
	boolean isClick2 = false;
	boolean isClick3 = false;
	boolean isClick4 = false;
	public FileManagerImageAdapter(List<Map<String, List<File>>> list,Context c) {
		this.list = list;
		this.context_ = c;
		layoutInflater =LayoutInflater.from(context_);
	}

	/**
	 * Stores the new maps without copying and has the list rebind its visible rows.
	 */
	public void setData(List<Map<String, List<File>>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts every map, including those with no files in any bucket.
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
		public FileCustomeGridView filegridview;
		public RelativeLayout contentlayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates a row only when none is recycled; the child views are looked up once and kept
		// in the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.filelistviewcontent, null);
					
			viewHolder = new ViewHolder();
			viewHolder.filetime = (TextView) convertView.findViewById(R.id.filetime);
			viewHolder.textView_all = (TextView)convertView.findViewById(R.id.textView_all);
			viewHolder.filegridview = (FileCustomeGridView)convertView.findViewById(R.id.FileGridview);
			viewHolder.contentlayout = (RelativeLayout)convertView.findViewById(R.id.contentlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null map, a missing key and an empty list each move the check on to the next bucket.
		if(list.get(position) != null  &&  list.get(position).get("1") != null && list.get(position).get("1").size()>0) {
			viewHolder.filetime.setText("今天");
			// Final so the click listener can capture it; passed to the grid adapter as well, so
			// both select-all and single-file messages carry the same arg2.
			final int keyItem = 1;
			// Each bind builds a new grid adapter over the map's own list, so selection changes
			// made on those File objects show up when the row is rebound.
			gridviewadapter = new FileImageGridview(list.get(position).get("1"), context_,keyItem);
			viewHolder.filegridview.setAdapter(gridviewadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Computed from the bucket's current list at tap time, so the value sent
					// reflects selections made one by one in the grid since the last tap.
					isClick1 = !FileManagerActivity.allSelected(list.get(position).get("1"));
					Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
					// what=1 marks a select-all tap and arg1=2 the image page; obj carries the
					// Boolean flag instead of a File.
					msg.what = 1;  //list 界面的标记
					msg.arg1 =2; //图片页面
					msg.arg2 = keyItem; //key  记录今天，7天内，
					msg.obj= isClick1;
					FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
				}
			});
	
		} else if(list.get(position) != null  &&  list.get(position).get("2") != null && list.get(position).get("2").size()>0) {
			viewHolder.filetime.setText("7天内");
			
			final int keyItem = 2;
			gridviewadapter = new FileImageGridview(list.get(position).get("2"), context_,keyItem);
			viewHolder.filegridview.setAdapter(gridviewadapter);
			
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isClick2 = !FileManagerActivity.allSelected(list.get(position).get("2"));
					Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
								msg.what = 1;  //list 界面的标记
								msg.arg1 =2; //图片页面
								msg.arg2 = keyItem; //key  记录今天，7天内，
								msg.obj= isClick2;
								FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
				}
			});
		} else if(list.get(position) != null  &&  list.get(position).get("3") != null && list.get(position).get("3").size()>0) {
			
			// Bucket 3 repeats the same binding with key 3 and the isClick3 flag.
			viewHolder.filetime.setText("15天内");
			final int keyItem = 3;
			gridviewadapter = new FileImageGridview(list.get(position).get("3"), context_,keyItem);
			viewHolder.filegridview.setAdapter(gridviewadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isClick3 = !FileManagerActivity.allSelected(list.get(position).get("3"));
					Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
					msg.what = 1;  //list 界面的标记
					msg.arg1 =2; //图片页面
					msg.arg2 = keyItem; //key  记录今天，7天内，
					msg.obj= isClick3;
					FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
				}
			});
		} else 	if(list.get(position) != null  &&  list.get(position).get("4") != null && list.get(position).get("4").size()>0) {
			// Bucket 4 repeats the same binding with key 4 and the isClick4 flag.
			viewHolder.filetime.setText("30天内");
			final int keyItem = 4;
			gridviewadapter = new FileImageGridview(list.get(position).get("4"), context_,keyItem);
			viewHolder.filegridview.setAdapter(gridviewadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isClick4 = !FileManagerActivity.allSelected(list.get(position).get("4"));
					Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
					msg.what = 1;  //list 界面的标记
					msg.arg1 = 2; //图片页面
					msg.arg2 = keyItem; //key  记录今天，7天内，
					msg.obj= isClick4;
					FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
				}
			});
		}
		return convertView;
	}

}
