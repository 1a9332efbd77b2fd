/*
 * Binds file records that wait for or are in upload to swipe rows. The left part shows a scrolling
 * name, a status text and icon chosen from the record's status code, and the time. The fixed-width
 * right part reports position and path to a listener when clicked. Private helpers set a record's
 * status in the video table and in the in-memory list.
 */
package com.ralrebex.video;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.bean.MarqueeTextView;

import java.util.List;

public class UploadingSwipeAdapter extends BaseAdapter {
	
	private List<FileUploadContent> data;
	private Context mContext=null;
	private int mRightWidth = 0;						 //右侧width 
	private onRightItemClickListener mListener = null;	 //右侧按钮点击事件
	
	public UploadingSwipeAdapter(Context mContext,List<FileUploadContent> data,int mRightWidth){
		this.mContext=mContext;
		this.data=data;
		this.mRightWidth = mRightWidth;
	}
	public void setData(List<FileUploadContent> data) {
		this.data=data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fileuploadingcontent, parent, false);
			holder = new ViewHolder();
			holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.filename = (MarqueeTextView) convertView.findViewById(R.id.uploadingfilename);
			holder.filestatus = (TextView) convertView.findViewById(R.id.uploadingfilestatus);
			holder.filetime = (TextView) convertView.findViewById(R.id.uploadingfiletime);
			holder.imgbtn = (ImageView) convertView.findViewById(R.id.imgbtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Layout params are rebuilt on each bind so a recycled row again gets full width on the
		// left and mRightWidth pixels on the right.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		 holder.filename.setText(data.get(position).getFilename());
		 // Status codes are strings: "2" is uploading with the uploading icon, while "3" paused,
		 // "4" failed and "0" not uploaded use the suspend icon. Any other value sets neither text
		 // nor icon, so a recycled row keeps what it last showed.
		 if("2".equals(data.get(position).getFilestatus())){
			 holder.filestatus.setText(R.string.be_uploading);
			 holder.imgbtn.setImageResource(R.drawable.uploading); 
		 }else if("3".equals(data.get(position).getFilestatus())){
			 holder.filestatus.setText("暂停上传");
			 holder.imgbtn.setImageResource(R.drawable.suspend);
		 }else if("4".equals(data.get(position).getFilestatus())){
			 holder.filestatus.setText(R.string.uploadfail);
			 holder.imgbtn.setImageResource(R.drawable.suspend);
		 }else if("0".equals(data.get(position).getFilestatus())){
			 holder.filestatus.setText(R.string.notuploaded);
			 holder.imgbtn.setImageResource(R.drawable.suspend);
			
		 }
		 holder.filetime.setText(data.get(position).getFiletime());
		 holder.imgbtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
		     }
		 });
         // 右侧按钮点击事件
		 holder.item_right.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if (mListener != null) {
					 mListener.onRightItemClick(v,position,data.get(position).getFilepath());
				 }
		     }
		 });
		return convertView;
	}
	
	/**
	 * Writes status into every video-table row whose path matches, through the shared database
	 * helper; any exception is printed and dropped, leaving the row as it was.
	 */
	private void UpdateDbFilestatus(String filepath, String status){
		try {
    		SQLiteDatabase db = CallHistoryDatabase.getInstance(SipUAApp.mContext).getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("status", status);
			db.update(CallHistoryDatabase.Video_Table_Name, values, "path = ?", new String[] { filepath });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	static class ViewHolder {
    	MarqueeTextView filename;
    	TextView filestatus;
    	TextView filetime;
    	ImageView imgbtn;
    	LinearLayout item_left;
    	RelativeLayout item_right;
	}
	public interface onRightItemClickListener {
        void onRightItemClick(View v, int position, String path);
    }
	public void setOnRightItemClickListener(onRightItemClickListener listener){
    	mListener = listener;
    }
	private void setData(String filepath,String filestatus ){
		// Sets the status on each entry with a matching path, so duplicate paths all change, then
		// passes the same list to the public setData to redraw.
		for(int i=0;i<data.size();i++){
			if(data.get(i).getFilepath().equals(filepath)){
				data.get(i).setFilestatus(filestatus);
			}
		}
		setData(data);
	}

}
