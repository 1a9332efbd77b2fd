package com.ralrebex.photo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the pictures and videos of the media store, newest first, grouped into albums by folder.
 */
public class PhotoUtil {

	/** The picture folders, each an album of type 0. */
	public static List<PhotoAlbum> getPhotoAlbums(Context context) {
		return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
	}

	/** The video folders, each an album of type 1. */
	public static List<PhotoAlbum> queryAllVideo(Context context) {
		return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
	}

	private static List<PhotoAlbum> query(Context context, Uri uri, int type) {
		LinkedHashMap<String, PhotoAlbum> albums = new LinkedHashMap<String, PhotoAlbum>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, "bucket_display_name" },
					null, null, MediaStore.MediaColumns.DATE_ADDED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				String bucket = cursor.getString(2);
				PhotoAlbum album = albums.get(bucket);
				if (album == null) {
					album = new PhotoAlbum();
					album.setName(bucket);
					album.setType(type);
					albums.put(bucket, album);
				}
				album.getBitList().add(new PhotoItem(cursor.getString(0), cursor.getString(1), type));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<PhotoAlbum>(albums.values());
	}
}
