package com.ralrebex.bitmap;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class BitmapUtil {

	/**
	 * A frame of the video scaled to width x height; kind is a MediaStore thumbnail kind (1 mini,
	 * 3 micro). Null when the video cannot be read.
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
