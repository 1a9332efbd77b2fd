/*
 * Binds a list of grouped video files to list-view rows, where each row shows one age bucket of
 * files in a nested grid. Each list element is a map that is read only at keys "1" to "4". getView
 * takes the first key whose file list is non-empty, sets that bucket's label, and gives the files
 * to a new FileVideoGridview. It also wires the row's "all" text to post a select-all request to
 * FileManagerActivity's handler. setData swaps the backing list and rebinds the visible rows.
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

import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.R;

import java.util.List;
import java.util.Map;

public class FileManagerVideoAdapter extends BaseAdapter{
	private Context context_;
	private LayoutInflater layoutInflater ;
	/**
	 * Each element is one row. Its map holds the file list for bucket "1", "2", "3" or "4", and
	 * getView never reads any other key.
	 */
	List<Map<String, List<File>>> list;
	/**
	 * Reassigned on every bound row, so it holds the grid adapter of the row bound last, not of
	 * any particular position.
	 */
	FileVideoGridview gridviewadapter;
	/**
	 * isClick1 to isClick4 hold the last select-all value sent for buckets 1 to 4. They are
	 * written only inside the click listeners below.
	 */
	boolean isClick1=false;
	boolean isClick2=false;
	boolean isClick3=false;
	boolean isClick4=false;
	
	public FileManagerVideoAdapter(List<Map<String, List<File>>> list,Context context) {
		this.list=list;
		// The list's size is read here, so a null list fails at construction.
		MyLog.e("devlog","FileManagerVideoAdapter===="+this.list.size());
		context_=context;
		layoutInflater = LayoutInflater.from(context_);
	}
	public void setData(List<Map<String, List<File>>> list){
		// Only the reference is stored. Later changes to the caller's list show up on the next
		// rebind.
		this.list=list;
		this.notifyDataSetChanged();
	
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself (boxed), not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views in the view tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView filetime;
		public TextView textView_all;
		public FileCustomeGridView filegridview;
		public RelativeLayout contentlayout;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflating with a null parent means the layout root's own layout params from XML are not
		// applied.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.filelistviewcontent, null);
			viewHolder = new ViewHolder();
			viewHolder.filetime = (TextView) convertView
					.findViewById(R.id.filetime);
			viewHolder.textView_all = (TextView) convertView
					.findViewById(R.id.textView_all);
			viewHolder.filegridview = (FileCustomeGridView) convertView
					.findViewById(R.id.FileGridview);
			viewHolder.contentlayout=(RelativeLayout)convertView
					.findViewById(R.id.contentlayout);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row reuses its holder, but it still carries the previous row's label,
			// grid adapter and listener until a branch below overwrites them.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		

		
		// Keys are tried in order. A map holding both "1" and "3" shows only bucket 1. If the map
		// is null or has no non-empty list, nothing is rebound.
		if (list.get(position) != null&&list.get(position).get("1")!=null&&list.get(position).get("1").size()>0) {
			viewHolder.filetime.setText("今天");
			// The third argument is the bucket number, matching the key read from the map.
			gridviewadapter = new FileVideoGridview(list.get(position).get("1"),context_,1);
			viewHolder.filegridview.setAdapter(gridviewadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list is read at click time, so the files come from whatever list setData
					// installed last, at the captured position. If every file is already selected,
					// false (clear) is sent; otherwise true (select all).
					isClick1 = !FileManagerActivity.allSelected(list.get(position).get("1"));
					// The handler gets what=1, arg1=0, arg2 = the bucket number, and obj = the new
					// selection state as a Boolean.
					Message message = FileManagerActivity.getsInstance().mHandler.obtainMessage();
					message.what = 1;
					message.arg1 = 0;
					message.arg2 = 1;
					message.obj = isClick1;
					FileManagerActivity.getsInstance().mHandler.sendMessage(message);
				}
			});
		}else if (list.get(position) != null&&list.get(position).get("2")!=null&&list.get(position).get("2").size()>0) {
			// Same as the first branch, for bucket "2".
			viewHolder.filetime.setText("7天内");
			gridviewadapter = new FileVideoGridview(list.get(position).get("2"),context_,2);
			viewHolder.filegridview.setAdapter(gridviewadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isClick2 = !FileManagerActivity.allSelected(list.get(position).get("2"));
					Message message = FileManagerActivity.getsInstance().mHandler.obtainMessage();
					message.what = 1;
					message.arg1 = 0;
					message.arg2 = 2;
					message.obj = isClick2;
					FileManagerActivity.getsInstance().mHandler.sendMessage(message);
				}
			});
		}else if (list.get(position) != null&&list.get(position).get("3")!=null&&list.get(position).get("3").size()>0) {
			// Bucket "3", reached only when keys "1" and "2" are absent or empty.
			viewHolder.filetime.setText("15天内");
			gridviewadapter = new FileVideoGridview(list.get(position).get("3"),context_,3);
			viewHolder.filegridview.setAdapter(gridviewadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isClick3 = !FileManagerActivity.allSelected(list.get(position).get("3"));
					Message message = FileManagerActivity.getsInstance().mHandler.obtainMessage();
					message.what = 1;
					message.arg1 = 0;
					message.arg2 = 3;
					message.obj = isClick3;
					FileManagerActivity.getsInstance().mHandler.sendMessage(message);
				}
			});
		}else if (list.get(position) != null&&list.get(position).get("4")!=null&&list.get(position).get("4").size()>0) {
			// Bucket "4", the last key checked.
			viewHolder.filetime.setText("30天内");
			gridviewadapter = new FileVideoGridview(list.get(position).get("4"),context_,4);
			viewHolder.filegridview.setAdapter(gridviewadapter);
			viewHolder.textView_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isClick4 = !FileManagerActivity.allSelected(list.get(position).get("4"));
					Message message = FileManagerActivity.getsInstance().mHandler.obtainMessage();
					message.what = 1;
					message.arg1 = 0;
					message.arg2 = 4;
					message.obj = isClick4;
					FileManagerActivity.getsInstance().mHandler.sendMessage(message);
				}
			});
		}
		return convertView;
	}

}
