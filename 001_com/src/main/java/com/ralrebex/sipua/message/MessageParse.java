package com.ralrebex.sipua.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Reads what the chat screen shows of a video before sending it: its length and a first frame.
 * {@link #getVideoSize(int)} leaves the length as "mm:ss" text in {@link #videoDuration}.
 */
public class MessageParse {
	/** Length of the last measured video as "mm:ss". */
	public static String videoDuration = "00:00";

	private final Context mContext;
	private final String mHeader;
	private final String mBody;

	public MessageParse(Context context, String header, String body) {
		mContext = context;
		mHeader = header;
		mBody = body;
	}

	/** Length of the media file in seconds, 0 when it can't be read. */
	public int getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing left to free
			}
		}
	}

	/** Sets {@link #videoDuration} to the length (seconds) as "mm:ss". */
	public void getVideoSize(int duration) {
		videoDuration = String.format("%02d:%02d", duration / 60, duration % 60);
	}

	/** The first frame of a video, or null. */
	public static Bitmap getBm(String url) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(url);
			return retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing left to free
			}
		}
	}
}
