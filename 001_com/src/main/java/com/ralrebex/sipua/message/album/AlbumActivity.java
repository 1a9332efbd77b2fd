package com.ralrebex.sipua.message.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture album of the chat screen: the device's pictures in a grid; up to PublicWay.num can
 * be picked. OK returns RESULT_OK with the picks left in {@link Bimp#tempSelectBitmap}.
 */
public class AlbumActivity extends Activity {
	private final ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
	private AlbumGridViewAdapter adapter;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_videoalbum);
		VideoAlbumHelper helper = VideoAlbumHelper.getHelper();
		helper.init(getApplicationContext());
		List<ImageBucket> buckets = helper.getPictureBucketList();
		for (ImageBucket bucket : buckets) {
			dataList.addAll(bucket.imageList);
		}
		Bimp.tempSelectBitmap.clear();
		GridView grid = (GridView) findViewById(R.id.myVideoGrid);
		adapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap, false);
		grid.setAdapter(adapter);
		grid.setEmptyView(findViewById(R.id.mynoText));
		adapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt) {
				ImageItem item = dataList.get(position);
				if (isChecked) {
					if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
						view.setChecked(false);
						return;
					}
					Bimp.tempSelectBitmap.add(item);
					chooseBt.setVisibility(View.VISIBLE);
				} else {
					Bimp.tempSelectBitmap.remove(item);
					chooseBt.setVisibility(View.GONE);
				}
				okButton.setEnabled(!Bimp.tempSelectBitmap.isEmpty());
			}
		});
		findViewById(R.id.video_bask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.clear();
				finish();
			}
		});
		okButton = (Button) findViewById(R.id.video_ok);
		okButton.setEnabled(false);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
