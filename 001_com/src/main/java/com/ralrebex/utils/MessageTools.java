/*
 * Helpers for message media and files: building a send id, decoding photos at reduced size with
 * their EXIF rotation applied, copying the EXIF date between images, building storage paths,
 * reading video length and hashing files with MD5. Most paths join the external storage root, or
 * the app files dir when storage is not mounted, to a "vt" or "zed3" subtree chosen from
 * DeviceInfo.CONFIG_UPDATE_URL. All methods are static and keep no state of their own, reading
 * only SipUAApp.mContext and DeviceInfo fields.
 */
package com.ralrebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;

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

public class MessageTools {
	/**
	 * 获取eid
	 * 
	 * @return eid 由设备对，时间戳，随机数(14)
	 */
	public static String getSendMessageEid() {
		// The id is a constant eight-character prefix, then the server time in whole seconds, then
		// 14 random characters. For example, 1700000000123 ms gives "1700000000", so the id is 8 +
		// 10 + 14 = 32 characters.
		String deviceID = "00000000";
		
		// 得到时间戳
		String timeStamp = String.valueOf(Tools.getServerTimeNowL() / 1000);

		// 生成14位的随机数
		String randomNum = Tools.getRandomCharNum(14);
		return deviceID + timeStamp + randomNum;
	}

	/**
	 * Five minutes in seconds; compareTime multiplies it by 1000.
	 */
	private static final int MSG_SHOW_INTERVAL = 5 * 60;

	@SuppressWarnings("unused")
	private static boolean compareTime(String timeA, String timeB) {
		// Inputs are in seconds. The result is true when A is more than 300 s after B; for
		// example, "1000" and "600" give 400000 ms > 300000 ms, which is true.
		long resultA = Long.parseLong(timeA) * 1000;
		long resultB = Long.parseLong(timeB) * 1000;
		
		return resultA - resultB > MSG_SHOW_INTERVAL * 1000;
	}

	public static Bitmap getCompressBitmapFromOrigalPath(String iconPath, int compressScale) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(iconPath, options);
			float actualWidth = options.outWidth;
			float actualHeight = options.outHeight;

			int degree = getBitmapDegree(iconPath);

			// Subsample factor taken from the longer side. For example, 4000x3000 with
			// compressScale 1000 gives 4; BitmapFactory may round the factor down to a power of
			// two.
			int scale = (int) (Math.max(actualWidth, actualHeight) / compressScale);

			// Both branches decode and rotate in the same way and differ only in inSampleSize. A
			// file that cannot be decoded yields null, and the outer catch also turns any error
			// into a null result.
			if (scale <= 1) {
				options.inSampleSize = 1;
				options.inJustDecodeBounds = false;

				Bitmap bitmapOrignal = BitmapFactory.decodeFile(iconPath, options);

				if (degree != 0) {
					bitmap = rotateBitmapByDegree(bitmapOrignal, degree);
				} else {
					bitmap = bitmapOrignal;
				}
			} else {
				options.inSampleSize = scale;
				options.inJustDecodeBounds = false;

				Bitmap bitmapCompress = BitmapFactory.decodeFile(iconPath, options);
				if (degree != 0) {
					bitmap = rotateBitmapByDegree(bitmapCompress, degree);
				} else {
					bitmap = bitmapCompress;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static void saveExif(String oldFileName, String imageFileString2) throws Exception {
		// Copies only TAG_DATETIME. When the source has no date, the target's EXIF is still saved
		// unchanged, and every exception reaches the caller.
		ExifInterface oldExif = new ExifInterface(oldFileName);
		ExifInterface newExif = new ExifInterface(imageFileString2);   //复制 
		
		String str_1 = oldExif.getAttribute(ExifInterface.TAG_DATETIME);//获取 原始 图片时间 
		if (str_1 != null) {
			newExif.setAttribute(ExifInterface.TAG_DATETIME, str_1); //设置给新的
		}
		
		MyLog.e("time", "attribute"+str_1);
		
		newExif.saveAttributes(); 
		
	}

	/***
	 * 读取图片的旋转角度
	 * 
	 * @param path
	 *            图片路径
	 * @return 旋转角度
	 */
	private static int getBitmapDegree(String path) {
		// Only the 90, 180 and 270 rotate orientations map to a degree; flipped or transposed
		// orientations and read errors give 0.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface;

			exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	
	  /**
    * <p>
    * 将图片按照某个角度进行旋转
    * </p>
    * 
    * @param bm
    *            需要旋转的图片
    * @param degree
    *            旋转角度
    * @return 旋转后的图片
    */
	
 private static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
     // On OutOfMemoryError the input is returned unrotated. When a new bitmap is made, the input
     // is recycled, so callers must not use bm afterwards. The identity check covers createBitmap
     // returning the same object.
     Bitmap returnBm = null;
     
     Matrix matrix = new Matrix();
     
     matrix.postRotate(degree);
     try {
         // 针对旋转后的图片，创建新的高宽(即得到图片旋转后的位图)
         returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
     } catch (OutOfMemoryError e) {
     }
     if (returnBm == null) {
         returnBm = bm;
     }
     if (bm != returnBm) {
         bm.recycle();
     }
     return returnBm;
 }
	
	public static String getThumbPath() {
		// Thumbnails go to the internal files dir, never to external storage.
		return SipUAApp.mContext.getFilesDir().getPath();
	}

	// 图片路径
	public static String getPicPath() {
		// For example, "/storage/emulated/0" + "/zed3/gqt/files/" + "image" when storage is
		// mounted and the URL has no "vt".
		return getSDDIR() + localPath() + "image";
	}

	// 音频文件路径
	public static String getAudioFilePath() {
		return getSDDIR() + localPath() + "audio";
	}

	// 视频文件路径
	public static String getVideoFilePath() {
		return getSDDIR() + localPath() + "video";
	}
	
	public static String getVideoCompressPath() {
		// Uses the fixed "/sdcard" root instead of getSDDIR. The file name is 9 hex characters,
		// taken from positions 3 to 11 of a random UUID with its dashes removed.
		return getSD() + localPath() + "compress/" + UUID.randomUUID().toString().trim().replaceAll("-", "").substring(3, 12) + ".mp4";
	}

	// 其它文件路径
	public static String getOtherFilePath() {
		return getSDDIR() + localPath() + "others";
	}

	// 本地录音路径
	public static String getLocalAudioPath() {
		return getSDDIR() + localPath() + "localaudio";
	}

	// 录音文件路径
	public static String getRecordFilePath() {
		return getSDDIR() + localPath() + "record";
	}

	// sdcard文件根路径
	public static String getSDCardDir() {
		return getSDDIR() + localPath();
	}
	
	// cache 路径
	public static String getCacheDir() {
		return getSDDIR() + localPath() + "cache";
	}

	// apk更新下载路径
	public static String getUpdateDir() {
		// Update and exception folders sit outside the files/ subtree that the other paths use.
		return getSDDIR() + localPathWithOutDelete() + "update";
	}

	public static String getExceptionDir() {
		return getSDDIR() + localPathWithOutDelete() + "exception";
	}

	// 皮肤路径
	public static String getSkinDir() {
		return SipUAApp.mContext.getFilesDir().getPath() + "/skin";
	}

	private static String localPath() {
		// Substring match on the lowercased URL, so "vt" anywhere in it selects the vt tree.
		String strCfg = DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US);
		if (strCfg.contains("vt")) {
			return "/vt/gqt/files/";
		}
		return "/zed3/gqt/files/";
	}
	
	private static String localPathWithOutDelete () {
		String strCfg = DeviceInfo.CONFIG_UPDATE_URL.toLowerCase(Locale.US);
		if (strCfg.contains("vt")) {
			return "/vt/gqt/";
		}
		return "/zed3/gqt/";
	}

	private static String getSDDIR() {
		String sd = "";
		// When storage is not mounted, the fallback is the internal files dir, so the same call
		// can return different roots depending on mount state.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 有外置SD卡
			sd = Environment.getExternalStorageDirectory().getPath();
		} else {
			// 没有外置SD卡
			sd = SipUAApp.mContext.getFilesDir().getPath();
		}
		return sd;
	}
	
	private static String getSD() {
		return "/sdcard";
	}


	/**
	 * 获取视频文件时长
	 * 
	 * @return
	 */
	public static String getVideoDuration(String videoPath) {
		// Returns the length in milliseconds as a string, or null when the metadata lacks it.
		// setDataSource errors reach the caller, but release always runs.
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(videoPath);
			String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration;
		} finally {
			try {
				retr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 public static String getMd5ByFile(File file) {  
	        // Maps the whole file read-only and hashes it in one update, returning null on any
	        // error. The hex string has no leading zeros, so it can be shorter than 32 characters;
	        // getFileMD5 behaves the same.
	        String value = null;  
	        FileInputStream in = null;  
	        try {  
	            in = new FileInputStream(file);  
	            MappedByteBuffer byteBuffer = in.getChannel().map(  
	                    FileChannel.MapMode.READ_ONLY, 0, file.length());  
	            MessageDigest md5 = MessageDigest.getInstance("MD5");  
	            md5.update(byteBuffer);  
	            BigInteger bi = new BigInteger(1, md5.digest());  
	            value = bi.toString(16);  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        } finally {  
	            if (null != in) {  
	                try {  
	                    in.close(); 
	                }  catch (IOException e) {  
	                    e.printStackTrace();  
	                }  
	            }  
	        }  
	        return value;  
	    }
	 
	 
	 public static String getFileMD5(File file) {
		 
	          // Returns null for folders and missing paths, and for read errors; otherwise it
	          // hashes the file in 1024-byte chunks.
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
	                 while ((len = in.read(buffer, 0, 1024)) != -1) {  
	                        digest.update(buffer, 0, len);  
	                 }  
	                 in.close();  
	           } catch (Exception e) {  
	                 e.printStackTrace();  
	                 return null;  
	            }  
	          BigInteger bigInt = new BigInteger(1, digest.digest());  
	          return bigInt.toString(16);  
	       }
	 
}
