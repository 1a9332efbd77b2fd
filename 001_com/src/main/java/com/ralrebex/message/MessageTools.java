/*
 * Static helpers for the chat message store and its media files. They build outgoing message ids
 * and decide whether a message shows a time divider by comparing its time with a divider row
 * already stored for the same address. They mark stored rows as failed or logically deleted, and
 * pass deletion and resending to background handler threads. They also decode images scaled down
 * and rotated by their EXIF orientation, build storage paths under external storage or the app
 * files directory, and read a video's duration and a file's MD5. No state is kept between calls.
 */
package com.ralrebex.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

import org.dratevan.tools.MyLog;

/**
 * 消息
 */
public class MessageTools {
	/**
	 * Gap in seconds after which a new message gets its own time divider; compareTime scales it by
	 * 1000 to match its millisecond values.
	 */
	private static final int MSG_SHOW_INTERVAL = 300; // 5分钟（秒）

	/**
	 * 获取e_id
	 * @return
	 */
	public static String getSendMessageEid(){
		// The id is eight zeros, then the server time in whole seconds, then 14 random characters
		// from Tools; e.g. a server time of 1234567 ms gives the seconds part 1234.
		return "00000000"+String.valueOf(Tools.getServerTimeNowL()/1000)+Tools.getRandomCharNum(14);
	}

	/**
	 * 获取是否需要显示时间的状态
	 * @param time1
	 * @param address
	 * @return
	 */
	public static int getMsgShowState(String time1, String address) {
		// Defaults to showing the time, so a failed query or a missing earlier divider leaves the
		// divider visible.
		int msgShowState = ZedMessageManager.ISTIMESHOW_SHOW;
		Cursor cursor = null;
		try {
			// 转义单引号，防止SQL注入
			String safeAddress = address == null ? null : address.replace("'", "''");
			// Only rows that already show a time divider for this address are matched, and time1
			// is compared against the first row the query returns.
			String dateWhere = "istimeshow = '" + ZedMessageManager.ISTIMESHOW_SHOW + "' and address = '" + safeAddress + "'";
			cursor = ZedMessageManager.queryGroupByAdressDesc(SipUAApp.mContext, dateWhere);
			if(null != cursor){
				// The result of moveToFirst is not checked; on an empty cursor getString throws,
				// the catch logs it and the default SHOW is returned.
				cursor.moveToFirst();
				String time2 = cursor.getString(cursor.getColumnIndex(Provider.MessageColumns.Time));
				// Hides the divider when time1 is not more than 300 seconds after that row's time;
				// e.g. 1000 against 800 is 200 seconds, so HIDE.
				if(!compareTime(time1,time2)){
					msgShowState = ZedMessageManager.ISTIMESHOW_HIDE;
				}
			}
		} catch (Exception e) {
			MyLog.e("MessageTask", "query table message_talk error:" + e.toString());
		}finally{
			// The cursor is closed in finally so it is released on both the success and the
			// exception path.
			if(null != cursor){
				cursor.close();
			}
		}
		return msgShowState;
	}

	/**
	 * 是否显示时间
	 * @param time1
	 * @param time2
	 * @return
	 */
	private static boolean compareTime(String time1, String time2) {
		// Both values are whole seconds held as strings and are scaled to milliseconds before
		// subtracting, so this is true only when time1 is more than 300 seconds after time2; a
		// non-numeric string throws NumberFormatException, which the caller catches.
		return (Long.parseLong(time1) * 1000 - Long.parseLong(time2) * 1000 > MSG_SHOW_INTERVAL * 1000L);
	}

	/**
	 * 启动时，往数据库里的所有消息状态都是发送中，需要更新为发送失败
	 */
	public static void updateInSendDB() {
		MyLog.e("gengjibin", "updateInSendDB");
		ContentValues contentValues = new ContentValues();
		contentValues.put(Provider.MessageColumns.Status, ZedMessageManager.SEND_STATUS_FAILED);
		// Only outgoing rows still marked in-send become failed, which makes them eligible for
		// reSendMessage, since that method accepts only the failed status.
		String where = Provider.MessageColumns.Direct + " = '" + ZedMessageManager.DIRECT_MSG_SEND + "' and " + Provider.MessageColumns.Status + " = '" + ZedMessageManager.SEND_STATUS_INSEND + "'";
		ZedMessageManager.update(SipUAApp.mContext, where, contentValues);
	}

	/**
	 * 通知删除线程处理消息删除
	 */
	public static void checkDeleteDB() {
		MyLog.e("gengjibin", "checkDeleteDB");
		DeleteHandlerThread.getInstance().sendInsertDeleteMessage();
	}

	/**
	 * 消息逻辑删除
	 * @param where
	 */
	public static void logicDeleteDB(String where){
		ContentValues contentValues = new ContentValues();
		// Rows are only flagged as deleted here; the deletion thread is notified afterwards to
		// process them.
		contentValues.put(Provider.MessageColumns.ISDeleted, ZedMessageManager.ISDELETED_YES);
		ZedMessageManager.update(SipUAApp.mContext, where, contentValues);
		DeleteHandlerThread.getInstance().sendInsertDeleteMessage();
	}

	/**
	 * 以指定宽高压缩各种类型的bitmap
	 *
	 * @param originPath
	 * @param maxWH
	 * @return
	 */
	public static Bitmap getCompressBitmapFromOrigalPath(String originPath, int maxWH) {

		Bitmap bmp = null;
		try {
			// 1.使用BitmapFactory设置inJustDecodeBounds = true预读取图片宽高信息
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 只加载尺寸
			BitmapFactory.decodeFile(originPath, options);
			float srcWidth = options.outWidth;
			float srcHeight = options.outHeight;
			// The EXIF orientation is read before decoding so the rotation can be applied to the
			// decoded bitmap.
			int degree = getBitmapDegree(originPath);
			// The longer side divided by maxWH, truncated to an int; e.g. 4000x3000 with maxWH
			// 1000 gives 4, while 1500x900 gives 1. A maxWH of 0 makes the float division
			// infinite, and the cast turns that into Integer.MAX_VALUE.
			int inSampleSize = (int) (Math.max(srcWidth, srcHeight) / maxWH);// 计算缩放比

			// A ratio of 0 or 1 means the image already fits, and inSampleSize must be at least 1,
			// so it decodes at full size.
			if (inSampleSize <= 1) {
				options.inSampleSize = 1;
				options.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(originPath, options);
				if (degree != 0) {
					// If decoding returned null, the rotate call throws, the catch swallows it and
					// null is returned.
					bmp = rotateBitmapByDegree(bmp, degree);
				}
			} else {
				// BitmapFactory may round this down to a power of two, so the result can be larger
				// than maxWH.
				options.inSampleSize = inSampleSize;
				options.inJustDecodeBounds = false;
				bmp = BitmapFactory.decodeFile(originPath, options);
				if (degree != 0) {
					bmp = rotateBitmapByDegree(bmp, degree);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;

	}

	/**
	 * @Title: saveExif
	 * @Description: 写入拍摄时间
	 * @param srcFilePath
	 * @param desFilePath
	 */
	public static void saveExif(String srcFilePath, String desFilePath) throws Exception{
		// Copies only TAG_DATETIME from the source to the destination image; any ExifInterface or
		// I/O failure propagates to the caller.
		ExifInterface srcExifInterface = new ExifInterface(srcFilePath);// 返回包含指定文件名的图像属性的新ExifInterface对象
		ExifInterface desExifInterface = new ExifInterface(desFilePath);

		String DateTime = srcExifInterface.getAttribute(ExifInterface.TAG_DATETIME);
		if (DateTime != null) {
			desExifInterface.setAttribute(ExifInterface.TAG_DATETIME, DateTime);
		}

		MyLog.e("time", "attribute" + DateTime);
		// Runs even when no date was found, rewriting the destination's EXIF block unchanged.
		desExifInterface.saveAttributes();
	}

	// 获取图片方向角度
	private static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation tags map to a degree; flipped or transposed
			// orientations, and files whose EXIF can't be read, give 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 旋转Bitmap
	private static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;

		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}

		// If createBitmap ran out of memory, the original bitmap is returned unrotated.
		if (returnBm == null) {
			returnBm = bm;
		}

		// The source is recycled only when a new bitmap was created, so callers must use only the
		// returned bitmap afterwards.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/**
	 * 重新发送消息
	 * @param message
	 */
	public static void reSendMessage(ZedMessage message) {
		if (message == null) {
			throw new NullPointerException();
		}
		// Only failed messages can be resent; any other status throws IllegalStateException before
		// the row is touched.
		if (!ZedMessageManager.SEND_STATUS_FAILED.equals(message.getSendMessageStatus())) {
			MyLog.e("huangfujian", "异常状态：："+message.getSendMessageStatus());
			throw new IllegalStateException();
		}

		ContentValues contentValues = new ContentValues();
		// The row is set back to in-send before dispatch, matched by its EID with single quotes
		// doubled inside the literal.
		contentValues.put(Provider.MessageColumns.Status, ZedMessageManager.SEND_STATUS_INSEND);
		String messageId = message.getMessageID();
		String quotedMessageId = messageId == null ? null : messageId.replace("'", "''");
		String where = Provider.MessageColumns.EID
				+ " = '" + quotedMessageId + "'";
		ZedMessageManager.update(SipUAApp.mContext, where, contentValues);

		// Text goes straight through the current UA; every other type is queued on the send
		// thread, keyed by message id.
		if (ZedMessageManager.MESSAGE_TYPE_TXT.equals(message.getMessageType())) {
			Receiver.GetCurUA().SendTextMessage(message.getPeerAddress(), message.getTxtBody(),
					message.getMessageID(), message.getSendType());
		} else {
			//发送消息
			SendReceiveHandlerThread.getInstance().sendInsertSendMessage(message.getMessageID(), message);
		}
	}

	/**
	 * 头像目录
	 * @return
	 */
	public static String getThumbPath() {
		return SipUAApp.mContext.getFilesDir().getPath();
	}

	/**
	 * 图片目录
	 * @return
	 */
	public static String getPicPath() {
		// Built as storage root, then localPath, then the folder name, so it follows both the
		// mount check in getSDDIR and the URL check in localPath.
		return getSDDIR() + localPath() + "image";
	}

	/**
	 * 音频目录
	 * @return
	 */
	public static String getAudioFilePath() {
		return getSDDIR() + localPath() + "audio";
	}

	/**
	 * 视频目录
	 * @return
	 */
	public static String getVideoFilePath() {
		return getSDDIR() + localPath() + "video";
	}

	/**
	 * 视频压缩目录
	 *
	 * @return
	 */
	public static String getVideoCompressPath() {
		// Uses the fixed root from getSD instead of getSDDIR. The name is 9 random hex characters:
		// the UUID without dashes has 32, and substring(3, 12) keeps characters 3 to 11.
		return getSD() + localPath() + "compress/"+ UUID.randomUUID().toString().trim().replaceAll("-", "").substring(3, 12)+".mp4";
	}

	/**
	 * 保存视频
	 *
	 * @return
	 */
	public static String getVideoBCPath() {
		// Same naming scheme as getVideoCompressPath, under a separate folder.
		return getSD() + localPath() + "videoSave/"+ UUID.randomUUID().toString().trim().replaceAll("-", "").substring(3, 12)+".mp4";
	}

	/**
	 * 保存照片
	 *
	 * @return
	 */
	public static String getPhotoBCPath() {
		return getSD() + localPath() + "photoSave/"+ UUID.randomUUID().toString().trim().replaceAll("-", "").substring(3, 12)+".jpg";
	}


	/**
	 * 保存照片
	 *
	 * @return
	 */
	public static String getPhoto2BCPath() {
		return getSD() + localPath() + "photoSave/"+ UUID.randomUUID().toString().trim().replaceAll("-", "").substring(3, 12)+".png";
	}

	/**
	 * 除上述音频、视频、图片、头像外的文件目录
	 * @return
	 */
	public static String getOtherFilePath() {
		return getSDDIR() + localPath() + "others";
	}
	/**
	 * 本地音频目录
	 * @return
	 */
	public static String getLocalAudioPath() {
		return getSDDIR() + localPath() + "localaudio";
	}

	/**
	 * 文件根目录
	 * @return
	 */
	public static String getSDCardDir() {
		return getSDDIR() + localPath();
	}

	/**
	 * 缓存目录
	 * @return
	 */
	public static String getCacheDir() {
		return getSDDIR() + localPath() + "cache";
	}

	/**
	 * 更新包目录，不会被删除的目录
	 * @return
	 */
	public static String getUpdateDir() {
		// localPathWithOutDelete is one level above the files folder, so this path lies outside
		// the tree built by localPath.
		return getSDDIR() + localPathWithOutDelete() + "update";
	}

	/**
	 * 异常日志目录，不会被删除的目录
	 * @return
	 */
	public static String getExceptionDir() {
		return getSDDIR() + localPathWithOutDelete() + "exception";
	}

	/**
	 * 换肤皮肤包解压目录
	 * @return
	 */
	public static String getSkinDir() {
		// Always in internal app storage, whatever the external storage state.
		return SipUAApp.mContext.getFilesDir().getPath() + "/skin";
	}

	/**
	 * aip视频目录
	 * @return
	 */
	public static String getAnnPath() {
		return getSDDIR() + localAPath() + "video";
	}

	/**
	 * aip图片路径
	 * @return
	 */
	public static String getAnnimgPath() {
		return getSDDIR() + localAPath() + "image";
	}

	/**
	 * ai指挥官截屏存放路径
	 * @return
	 */
	public static String getAIPath() {
		return getSDDIR() + localAIPath() + "image";
	}
	/**
	 * ai指挥官拍照存放路径
	 * @return
	 */
	public static String getAICPath() {
		return getSDDIR() + localAIPath() + "cimage";
	}


	private static String localPath() {
		// Branches on whether the lower-cased update URL contains "vt"; Locale.US keeps the
		// lower-casing independent of the device locale.
		if(DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")){
			return "/vt/gqt/files/";
		}else{
			return "/zed3/gqt/files/";
		}
	}

	private static String localPathWithOutDelete() {
		if(DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US).contains("vt")){
			return "/vt/gqt/";
		}else{
			return "/zed3/gqt/";
		}
	}

	private static String localAIPath() {
		return "/iwise/xjfiles/";
	}

	private static String localAPath() {
		return "/iwise/files/";
	}

	private static String getSDDIR() {
		File file = null;
		// Falls back to the app's internal files directory when external storage is not mounted,
		// so every path built on getSDDIR moves with it.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = Environment.getExternalStorageDirectory();
			return file.getPath();
		} else {
			return SipUAApp.mContext.getFilesDir().getPath();
		}
	}

	private static String getSD() {
		return "/sdcard";
	}

	/**
	 * 视频时长（毫秒）
	 *
	 * @return
	 */
	public static String getVideoDuration(String path) {
		// Returns the duration in milliseconds as a string, or null when the file has no such
		// entry; setDataSource failures propagate, and release is still attempted.
		MediaMetadataRetriever mr = new MediaMetadataRetriever();
		try {
			mr.setDataSource(path);
			String duration = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration;
		} finally {
			try {
				mr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取md5值
	 *
	 * @param f
	 * @return
     */
	public static String getMd5ByFile(File f) {
		String value = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			// Maps the whole file read-only and digests it in a single update.
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, f.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			BigInteger bi = new BigInteger(1, md5.digest());
			// BigInteger drops leading zeros, so the hex string can be shorter than 32 characters;
			// e.g. a digest whose first byte is 0x0a yields 31 characters.
			value = bi.toString(16);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when opening, mapping or hashing failed.
		return value;
	}

	/**
	 * 获取md5值
	 *
	 * @param file
	 * @return
     */
	public static String getFileMD5(File file) {
		// A missing path or a directory returns null before anything is read.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Streams the file in 1024-byte chunks instead of mapping it into memory.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Formatted the same way as getMd5ByFile, including the dropped leading zeros.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return bigInt.toString(16);
	}
}
