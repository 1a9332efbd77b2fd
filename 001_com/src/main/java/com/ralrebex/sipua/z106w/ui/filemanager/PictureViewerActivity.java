package com.ralrebex.sipua.z106w.ui.filemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.ui.filemanager.util.imageviewer.GestureImageView;

import java.io.File;

/**
 * Shows the local picture named by the "filePath" extra, zoomable, with its file name as title.
 * A missing path closes the screen; an unreadable file shows "no file".
 */
public class PictureViewerActivity extends BasicActivity {

	private GestureImageView gestureImageView;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		String filePath = getIntent().getStringExtra("filePath");
		if (TextUtils.isEmpty(filePath)) {
			finish();
			return;
		}
		setBasicTitle(new File(filePath).getName());
		goneBottomLeftView();
		gestureImageView = new GestureImageView(PictureViewerActivity.this);
		setContentView(gestureImageView);
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... paths) {
				return decode(paths[0]);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					MessageBoxBuilder.showToast(PictureViewerActivity.this, R.string.no_file);
				} else {
					gestureImageView.setImageBitmap(bitmap);
				}
			}
		}.execute(filePath);
	}

	/** Decodes the picture sampled down to about the screen's size. */
	private Bitmap decode(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / Math.max(1, max));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onActivityStart() {
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityStop() {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public void onActivityDestroy() {
	}

	@Override
	public int getContentViewId() {
		return 0;
	}
}
