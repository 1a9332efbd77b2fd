package com.ralrebex.sipua.message.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.ralrebex.sipua.R;

import java.util.ArrayList;

/**
 * Grid of the album screens: one cell per picture or video with a toggle; a selected cell shows
 * its check button. The listener decides what a toggle does to the selection.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	private final Context mContext;
	private final ArrayList<ImageItem> dataList;
	private final ArrayList<ImageItem> selectedDataList;
	private final boolean isVideo;
	private OnItemClickListener mListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList,
			ArrayList<ImageItem> selectedDataList, boolean isVideo) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.isVideo = isVideo;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_album_grid_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.album_item_image);
		final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.album_item_toggle);
		final Button choose = (Button) convertView.findViewById(R.id.album_item_choose);
		ImageItem item = dataList.get(position);
		Bitmap thumb = isVideo
				? ThumbnailUtils.createVideoThumbnail(item.getImagePath(), MediaStore.Images.Thumbnails.MINI_KIND)
				: decodeThumb(item.getThumbnailPath());
		if (thumb != null) {
			image.setImageBitmap(thumb);
		} else {
			image.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		boolean selected = selectedDataList.contains(item);
		toggle.setOnClickListener(null);
		toggle.setChecked(selected);
		choose.setVisibility(selected ? View.VISIBLE : View.GONE);
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(toggle, position, toggle.isChecked(), choose);
				}
			}
		});
		return convertView;
	}

	private static Bitmap decodeThumb(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		return BitmapFactory.decodeFile(path, options);
	}
}
