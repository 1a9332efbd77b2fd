/*
 * Turns one date bucket's image File entries into grid cells, each with a thumbnail and a
 * checkbox. getView loads the thumbnail with Glide when the file exists on disk and sets the
 * checkbox image from File.isSelected. A tap on the checkbox area posts a what=0 message with the
 * File to FileManagerActivity's handler, and a tap on the thumbnail opens the image through an
 * ACTION_VIEW intent. The bucket key given at construction rides along in every message as arg2.
 */
package com.ralrebex.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ralrebex.log.MyLog;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.toast.MyToast;

import java.util.ArrayList;
import java.util.List;

public class FileImageGridview extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<File> filelist;
	/**
	 * Bucket number from 1 to 4, set by FileManagerImageAdapter and sent as arg2 so the handler
	 * knows which bucket a tapped File belongs to.
	 */
	private int key;
	public FileImageGridview(List<File> filelist, Context c, int keyItem) {
		this.context = c;
		this.filelist = filelist;
		this.key = keyItem;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list rather than a copy and triggers a rebind of every visible cell.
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
		// Returns the position, not the File; the cells read filelist directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView imagefile;
		public ImageView file_checkmark;
		public RelativeLayout fileimage_check_layout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new cell is inflated only when the grid offers no recycled view; its children are
		// cached in the tag for later binds.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.filegridview, null);
			viewHolder = new ViewHolder();
			viewHolder.imagefile = (ImageView)convertView.findViewById(R.id.fileimage_view);
			viewHolder.file_checkmark = (ImageView) convertView.findViewById(R.id.fileimage_checkmark);
			viewHolder.fileimage_check_layout = (RelativeLayout) convertView.findViewById(R.id.fileimage_check_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyLog.e("dev_one", "path===="+filelist.get(position).getPath().toString());
		// Rebound on each call so a recycled cell shows the selection of its new entry, not of the
		// one it held before.
		if(filelist.get(position).isSelected())  {
			viewHolder.file_checkmark.setImageResource(R.drawable.checkbox_checked);
		} else {
			viewHolder.file_checkmark.setImageResource(R.drawable.checkbox_normal);
		}
		// Only an existing file is loaded. A missing one takes the else branch, which cancels any
		// Glide request still bound to this recycled ImageView and blanks it, so the cell does not
		// keep the previous entry's thumbnail.
		java.io.File file =new java.io.File(filelist.get(position).getPath().toString());
		if(file.exists()) {
			// asBitmap decodes to a Bitmap and dontAnimate shows it without a transition. Because
			// the target wraps this ImageView, Glide replaces an earlier request still running for
			// the same recycled cell.
			Glide.with(context)
					.asBitmap()
					.load(filelist.get(position).getPath())
					.dontAnimate()
					.into(new BitmapImageViewTarget(viewHolder.imagefile) {

				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
					super.onResourceReady(resource, glideAnimation);
					view.setImageBitmap(resource);
				}
			});
		} else {
			Glide.with(context).clear(viewHolder.imagefile);
			viewHolder.imagefile.setImageDrawable(null);
		}
		// The listener is re-created on every bind, capturing the current position and holder, so
		// a tap always refers to the entry now shown.
		viewHolder.fileimage_check_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The image flips to the opposite of the current flag; the File itself is left as
				// is and travels to the handler as msg.obj.
				if(!filelist.get(position).isSelected()) {
					viewHolder.file_checkmark.setImageResource(R.drawable.checkbox_checked);
				} else {
					viewHolder.file_checkmark.setImageResource(R.drawable.checkbox_normal);
				}
				// what=0 marks a single-file tap, arg1=2 the image page and arg2 the bucket, the
				// same layout the audio list uses with arg1=1.
				Message msg = FileManagerActivity.getsInstance().mHandler.obtainMessage() ;
                msg.what = 0;  //list 界面的标记
                msg.arg1 =2; //图片页面
                msg.arg2 = key; //key  记录今天，7天内，
                msg.obj= filelist.get(position);
                MyLog.e("dev_one", "image=========="+filelist.get(position).getPath());
                FileManagerActivity.getsInstance().mHandler.sendMessage(msg);
			}
		});
		viewHolder.imagefile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String imagepath = filelist.get(position).getPath();
				
				List<String> itemList=new ArrayList<String>();                    
				for(int i=0;i<filelist.size();i++){
					itemList.add(filelist.get(i).getPath());
				}
				Intent mapIntent = new Intent(Intent.ACTION_VIEW);
				java.io.File openfile = new java.io.File(imagepath);// 要打开的文件 
				Log.e("dev_two", "DocumentsUtils imagepath===="+imagepath);
				// If the file is gone, the file_broken toast is shown in place of the viewer
				// intent.
				if(openfile.exists()) {
					mapIntent.setDataAndType(Uri.fromFile(openfile),"image/*");
					SipUAApp.mContext.startActivity(mapIntent);
				} else {
					MyToast.showToast(true, SipUAApp.mContext, R.string.file_broken);
				}
			}
		});
		return convertView;
	}

}
