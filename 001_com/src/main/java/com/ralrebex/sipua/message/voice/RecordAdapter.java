/*
 * Supplies the list rows for a file array, each showing a file's name and its last-modified time.
 * The activity sets mData and mIsClick directly, calls setSelectItem and then refreshes the list;
 * a row is tinted orange when mIsClick is set and it is the selected position, and white
 * otherwise.
 */
package com.ralrebex.sipua.message.voice;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import java.io.File;

public class RecordAdapter extends BaseAdapter {
	public boolean mIsClick;
	public String voicePath;
	private Context mContext;
	public File[] mData;
	private LayoutInflater mInflater;
	private MediaPlayer mPlayer;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public RecordAdapter(Context context, File[] data, boolean isClick) {
		this.mContext = context;
		this.mData = data;
		mInflater = LayoutInflater.from(mContext);
		this.mIsClick = isClick;
	}

	@Override
	public int getCount() {
		// 无SD卡时列表数据为空
		return mData == null ? 0 : mData.length;
	}

	@Override
	public File getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The absolute path is what the activity stores as its selection and hands to its player.
	 */
	public String getPath(int position) {
		return getItem(position).getAbsolutePath();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, so backgrounds set below never carry over
		// between rows; when mIsClick is false no background is set.
		convertView = mInflater.inflate(R.layout.rr_list_item, null);
		TextView title = (TextView) convertView.findViewById(R.id.fileName);
		TextView info = (TextView) convertView.findViewById(R.id.createtime);
		File cmdFile = mData[position];
		String textTitle = cmdFile.getName();
		String textInfo = U.millis2CalendarString(cmdFile.lastModified(),
				"yyyy-MM-dd HH:mm:ss");
		title.setText(textTitle);
		info.setText(textInfo);
		if (mIsClick) {
			if (position == selectItem) {
				convertView.setBackgroundResource(R.color.orange_color);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}
		}

		return convertView;
	}

	/**
	 * 播放录音
	 *
	 * @param path
	 */
	private void play(String path) {
		// One player is kept and reused; it is released after playback completes or when setting
		// up or starting fails.
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						releasePlayer();
					}
				});
			}
			mPlayer.reset();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
		}
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 设置选择的项
	 *
	 * @param selectItem
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
