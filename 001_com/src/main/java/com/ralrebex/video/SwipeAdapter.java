/*
 * Binds uploaded-file records to rows with a full-width left part, showing name and upload time,
 * and a fixed-width right part. A click on the right part reports the row position and file path
 * to a registered listener. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.ralrebex.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {
	
	private List<FileUploadContent> data;
	private Context mContext=null;
	private int mRightWidth = 0;						 //右侧width 
	private onRightItemClickListener mListener = null;	 //右侧按钮点击事件
	
	public SwipeAdapter(Context mContext,List<FileUploadContent> data,int mRightWidth){
		this.mContext=mContext;
		this.data=data;
		this.mRightWidth = mRightWidth;
	}
	public void setData(List<FileUploadContent> data) {
		// Replaces the list reference and redraws; the list must not be null, since getCount calls
		// size on it.
		this.data=data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; listeners receive the record's path
		// directly instead.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fileuploadrecordcontent, parent, false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.filename = (TextView) convertView.findViewById(R.id.uploadfilename);
			holder.filestatus = (TextView) convertView.findViewById(R.id.uploadfilestatus);
			holder.filetime = (TextView) convertView.findViewById(R.id.uploadfiletime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		// mRightWidth is in pixels, as LayoutParams takes it; with 0 the right part has no width.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		 holder.filename.setText(data.get(position).getFilename());
		 holder.filetime.setText("上传时间："+data.get(position).getFiletime());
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
	
	static class ViewHolder {
    	TextView filename;
    	TextView filestatus;
    	TextView filetime;
    	RelativeLayout item_left;
    	RelativeLayout item_right;
	}
	public interface onRightItemClickListener {
        void onRightItemClick(View v, int position, String path);
    }
	public void setOnRightItemClickListener(onRightItemClickListener listener){
    	mListener = listener;
    }

}
