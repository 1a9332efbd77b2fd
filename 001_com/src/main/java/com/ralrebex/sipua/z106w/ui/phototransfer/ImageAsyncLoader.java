package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads the media store thumbnails of pictures and videos by their id, in the background, and
 * keeps them in a memory cache.
 */
public class ImageAsyncLoader {

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String mImageUrl);
	}

	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	private final ContentResolver mResolver;
	private final Set<AsyncTask<?, ?, ?>> mTasks = new HashSet<AsyncTask<?, ?, ?>>();

	public ImageAsyncLoader(Context context) {
		mResolver = context.getContentResolver();
	}

	/** The thumbnail already in the cache, or null. */
	public Bitmap showCacheBitmap(String id) {
		return id == null ? null : sCache.get(id);
	}

	/**
	 * The cached thumbnail; when there is none, loads it in the background, tells the listener and
	 * returns null.
	 */
	public Bitmap getImagefromdb(final String id, final boolean isVideo, final onImageLoaderListener listener) {
		Bitmap cached = showCacheBitmap(id);
		if (cached != null) {
			return cached;
		}
		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					long imageId = Long.parseLong(id);
					return isVideo
							? MediaStore.Video.Thumbnails.getThumbnail(mResolver, imageId, MediaStore.Video.Thumbnails.MICRO_KIND, null)
							: MediaStore.Images.Thumbnails.getThumbnail(mResolver, imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				mTasks.remove(this);
				if (bitmap != null) {
					sCache.put(id, bitmap);
				}
				listener.onImageLoader(bitmap, id);
			}
		};
		mTasks.add(task);
		task.execute();
		return null;
	}

	/** Stops the loads still running. */
	public void cancelTask() {
		for (AsyncTask<?, ?, ?> task : mTasks) {
			task.cancel(false);
		}
		mTasks.clear();
	}
}
