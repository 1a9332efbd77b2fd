package com.ralrebex.sipua.message.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the videos of the media store, grouped in buckets (folders), for the video album; or the
 * pictures, for the picture album.
 */
public class VideoAlbumHelper {
	private static final VideoAlbumHelper sHelper = new VideoAlbumHelper();
	private Context mContext;
	private List<ImageBucket> mBuckets;
	private boolean mPictures;

	public static VideoAlbumHelper getHelper() {
		return sHelper;
	}

	public void init(Context context) {
		mContext = context;
	}

	/** The video buckets, read again when refresh is set or nothing was read yet. */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || mBuckets == null || mPictures) {
			mBuckets = read(false);
			mPictures = false;
		}
		return mBuckets;
	}

	/** The picture buckets. */
	public List<ImageBucket> getPictureBucketList() {
		mBuckets = read(true);
		mPictures = true;
		return mBuckets;
	}

	private List<ImageBucket> read(boolean pictures) {
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		ContentResolver cr = mContext.getContentResolver();
		String[] columns = pictures
				? new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }
				: new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Video.Media.DURATION };
		Cursor cursor = cr.query(pictures ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, columns[0] + " desc");
		if (cursor == null) {
			return new ArrayList<ImageBucket>();
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				item.thumbnailPath = item.imagePath;
				item.imageName = cursor.getString(2);
				String bucketName = cursor.getString(3);
				if (!pictures) {
					item.duration = String.valueOf(cursor.getLong(4));
				}
				ImageBucket bucket = buckets.get(bucketName);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketName, bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
			}
		} finally {
			cursor.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
