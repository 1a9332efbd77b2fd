package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.sipua.R;

/**
 * The entries of the upload tab, in the order PhotoTransferUploadActivity handles them: a new
 * upload, take a photo, take a video, choose from the album.
 */
public class PhotoTransferMainAdapter extends BaseAdapter {

	private static final int[] ITEMS = { R.string.new_upload, R.string.phototransfer_upload_take_photo_by_camera,
			R.string.phototransfer_upload_take_video_by_camera, R.string.phototransfer_edict_select_photo_frome_album };

	private final Context mContext;

	public PhotoTransferMainAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position) {
		return mContext.getString(ITEMS[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(ITEMS[position]);
		return convertView;
	}
}
