package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.photo.PhotoAlbum;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * Rows of the album list: each album's first thumbnail, its name and how many items it holds.
 */
public class PhotoAibumAdapter extends BaseAdapter {

	private List<PhotoAlbum> mList;
	private final Context mContext;
	private final ListView mListView;
	private final ImageAsyncLoader mLoader;

	public PhotoAibumAdapter(List<PhotoAlbum> list, Context context, ListView listView) {
		mList = list;
		mContext = context;
		mListView = listView;
		mLoader = new ImageAsyncLoader(context);
	}

	public void setList(List<PhotoAlbum> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.z106w_phototransfer_photo_item, null);
		}
		PhotoAlbum album = mList.get(position);
		((TextView) convertView.findViewById(R.id.item_photo_name_tv)).setText(album.getName());
		((TextView) convertView.findViewById(R.id.item_photo_file_size_tv)).setText("(" + album.getCount() + ")");
		convertView.findViewById(R.id.item_imv_videoplay).setVisibility(album.getType() == 1 ? View.VISIBLE : View.GONE);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_imv);
		imageView.setImageResource(R.drawable.ic_empty);
		imageView.setTag(null);
		if (album.getCount() > 0) {
			String id = album.getBitList().get(0).getPhotoID();
			imageView.setTag(id);
			Bitmap bitmap = mLoader.getImagefromdb(id, album.getType() == 1, new ImageAsyncLoader.onImageLoaderListener() {
				@Override
				public void onImageLoader(Bitmap bitmap, String imageId) {
					ImageView view = (ImageView) mListView.findViewWithTag(imageId);
					if (view != null && bitmap != null) {
						view.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}
}
