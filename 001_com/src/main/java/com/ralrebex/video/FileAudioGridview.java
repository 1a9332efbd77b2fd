/*
 * Turns one date bucket's list of audio File entries into rows, each with a checkbox, a name and
 * an open button. getView binds every row from the list: the checkbox image follows
 * File.isSelected, and a tap on the checkbox area posts a what=0 message carrying the File to
 * FileManagerActivity's handler. A tap on the open button passes the file path to an ACTION_VIEW
 * intent. The key given at construction is the bucket number, and it travels with every message as
 * arg2 so the handler can tell which bucket the File came from.
 */
package com.ralrebex.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.toast.MyToast;

import java.util.List;

public class FileAudioGridview extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Bucket number from 1 to 4, set by FileManagerAudioAdapter and sent unchanged as arg2 of each
	 * checkbox message.
	 */
	private int key;
	private List<File> filelist;
	public FileAudioGridview(final List<File> filelist, Context c, int keyItem) {
		this.context = c;
		this.key = keyItem;
		this.filelist = filelist;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Holds the given list itself rather than a copy, then asks the attached list view to rebind
	 * its rows.
	 */
	public void setData(List<File> list) {
		this.filelist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filelist.size();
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
		public LinearLayout audio_checkmark_layout;
		public ImageView audio_checkmark;
		public TextView audiotext;
		public ImageView file_checkmark;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates only when no recycled view is offered and caches the child views in the tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fileaudiogridview, null);
			viewHolder = new ViewHolder();
			viewHolder.audio_checkmark_layout = (LinearLayout) convertView.findViewById(R.id.audio_checkmark_layout);
			viewHolder.audio_checkmark = (ImageView) convertView.findViewById(R.id.audio_checkmark);
			viewHolder.audiotext = (TextView) convertView.findViewById(R.id.audiotext);
			viewHolder.file_checkmark = (ImageView) convertView.findViewById(R.id.file_checkmark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, recycled views included, so a reused row never shows the checkbox
		// state of the entry it displayed before.
		if(filelist.get(position).isSelected())  {
			viewHolder.audio_checkmark.setImageResource(R.drawable.checkbox_checked);
		} else {
			viewHolder.audio_checkmark.setImageResource(R.drawable.checkbox_normal);
		}
		MyLog.e("dev_one", "path===="+filelist.get(position).toString());
		// The listener is replaced on each bind and captures the current position and holder, so a
		// tap acts on the entry this view shows now.
		viewHolder.audio_checkmark_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the state the File is about to take: an unselected entry gets the checked
				// image. The File's own flag is not changed here; the message below hands the File
				// to the handler instead.
				if(!filelist.get(position).isSelected()) {
					viewHolder.audio_checkmark.setImageResource(R.drawable.checkbox_checked);
				} else {
					viewHolder.audio_checkmark.setImageResource(R.drawable.checkbox_normal);
				}
				// what=0 marks a single-file tap, arg1=1 the audio page and arg2 the bucket;
				// obtainMessage takes a Message from the handler's pool with the target already
				// set.
				Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
                msg.what = 0;  //list 界面的标记
                msg.arg1 =1; //音频页面
                msg.arg2 = key; //key  记录今天，7天内，
                msg.obj= filelist.get(position);
                FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
			}
		});
		
		viewHolder.file_checkmark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String imagepath = filelist.get(position).getPath();
				Intent mapIntent = new Intent(Intent.ACTION_VIEW);
				java.io.File openfile = new java.io.File(imagepath);// 要打开的文件 
				Log.e("dev_two", "DocumentsUtils imagepath===="+imagepath);
				if(openfile.exists()) {
					mapIntent.setDataAndType(Uri.fromFile(openfile),"audio/*");
					SipUAApp.mContext.startActivity(mapIntent);
				} else {
					MyToast.showToast(true, SipUAApp.mContext, R.string.file_broken);
				}
			}
		});
		viewHolder.audiotext.setText(filelist.get(position).getShowName());
		return convertView;
	}

}
