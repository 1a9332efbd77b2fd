/*
 * Shows one image file in a zoomable view. The path comes from the "filePath" intent extra, and an
 * AsyncTask decodes a downsampled, recompressed bitmap off the UI thread. The result is then set
 * on the view, or a failure toast is shown. An empty or missing extra closes the screen at once.
 */
package com.ralrebex.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrebex.sipua.z106w.ui.filemanager.util.imageviewer.GestureImageView;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class PictureViewerActivity extends BaseActivity {
	private LinearLayout layout;
	private GestureImageView gestureImageView;
	private String filepath;
	private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_view_activity);
		((LinearLayout) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		filepath = getIntent().getStringExtra("filePath");
		if (!TextUtils.isEmpty(filepath)) {
			initView();
		} else {
			finish();
		}
	}
	private void initView() {
		layout = (LinearLayout) findViewById(R.id.picture_view_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The view is built in code to fill the layout; the decode task starts before it is
		// attached, and the bitmap arrives later through onPostExecute.
		gestureImageView = new GestureImageView(this);
		gestureImageView.setLayoutParams(layoutParams);
		new GetBitmapTask(gestureImageView, filepath).execute();
		layout.addView(gestureImageView);
	}
	public String getFileName(String pathandname) {
		// Takes the text after the last slash, e.g. "/sdcard/a/b.jpg" gives "b.jpg"; with no slash
		// lastIndexOf gives -1 and the whole string is returned. The result is also kept in the
		// filename field.
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.length();

		filename = pathandname.substring(start + 1, end);
		return filename;
	}
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and returns no bitmap, so the image
		// is never loaded at full size.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1280f;
		float ww = 720f;
		int be = 1;
		// Downsamples by the longer side over 720 for landscape or over 1280 for portrait, e.g.
		// 4000x3000 gives 4000/720 = 5. Square images are scaled by width.
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1, the value used when no side exceeds its limit.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// A file BitmapFactory cannot decode gives null here, which the task reports as a failed
		// open.
		if (bitmap == null)
			return null;
		return compressImage(bitmap);
	}
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Lowers JPEG quality by 10 per pass until the data is 100 KB or less, or quality reaches 0.
		// Decoding it again keeps the pixel size and only changes the detail.
		while (baos.toByteArray().length / 1024 > 100 && options > 0) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}
	class GetBitmapTask extends AsyncTask<Void, Void, Bitmap> {
		private String filepath;
		private GestureImageView imageView;
		public GetBitmapTask(GestureImageView imageView, String filepath) {
			this.filepath = filepath;
			this.imageView = imageView;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result comes from a missing file or an undecodable one.
			if (result == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PictureViewerActivity.this, "文件打开失败", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				imageView.setImageBitmap(result);
			}
		}
		@Override
		protected Bitmap doInBackground(Void... arg0) {
			File file = new File(filepath);
			if (file.exists()) {
				return getimage(filepath);
			} else {
				return null;
			}
		}
	}
}
