/*
 * Records arrays of short samples into named files in a folder on external storage, keeping one
 * open DataOutputStream per file name in a shared static map. Callers open a name with openStream
 * or openNewStream, append samples with write2File, and release it with closeStream. These four
 * methods synchronize on the class, so map access is serialized. write2File reopens the stream
 * itself when the file is missing on disk, and MyFile holds per-file sample and call counters that
 * drive periodic logging.
 */
package com.ralrebex.media;

import android.os.Environment;
import android.util.Log;

import com.ralrebex.utils.Tools;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WriteFileUtil {

	private static final String TAG = "pcmtrace";

	private final String PCM_NOISE_AFTER_FILE = "pcm_noise_toSpeaker_after.pcm";
	private final String PCM_NORMAL_AFTER_FILE = "pcm_normal_toSpeaker_after.pcm";
	public static final String PCM_NORMAL_BEFOR_FILE = "pcm_normal_toSpeaker_before.pcm";
	public static final String PCM_NORMAL_BUFFER_FILE = "pcm_normal_toSpeaker_buffer.pcm";
	
	public final static String PCM_VAD_RESULT_FILE = "pcm_VAD_toSpeaker_aft.pcm";
	public final static String PCM_ANTIHOWLING_BEFORE_FILE = "pcm_VAD_toSpeaker_bef.pcm";
	
	/**
	 * Keyed by bare file name; an entry is removed only by closeStream when its stream was still
	 * open.
	 */
	private static Map<String,MyFile> mFileMap = new HashMap<String, WriteFileUtil.MyFile>();
	
	/**
	 * Returns false without touching an entry whose stream is already open; an entry whose stream
	 * is null is replaced by a fresh MyFile.
	 */
	public static synchronized boolean openStream(String fileName) {
		makeLog(TAG, "WriteFileUtil.openStream(" + fileName + ") mFileMap size " + mFileMap.size());
		MyFile mFile = mFileMap.get(fileName);
		if (mFile != null && mFile.getDataOutputStream() != null) {
			makeLog(TAG, "WriteFileUtil.openStream() exit ignore");
			return false;
		}
		mFile = new MyFile(fileName);
		boolean result = mFile.openStream();
		mFileMap.put(fileName, mFile);
		makeLog(TAG, "WriteFileUtil.openStream() return " + result);
		return result;
	}
	
	/**
	 * Unlike openStream, always closes any existing entry and starts over, so data already written
	 * to that file is discarded when it is reopened.
	 */
	public static synchronized MyFile openNewStream(String fileName) {
		makeLog(TAG, "WriteFileUtil.openStream(" + fileName + ") mFileMap size " + mFileMap.size());
		MyFile mFile = mFileMap.get(fileName);
		if (mFile != null) {
			mFile.closeStream();
		}
		mFile = new MyFile(fileName);
		boolean result = mFile.openStream();
		mFileMap.put(fileName, mFile);
		makeLog(TAG, "WriteFileUtil.openStream() return " + result);
		return mFile;
	}

	/**
	 * Returns false and leaves the map alone when the name is unknown or its stream is already
	 * closed.
	 */
	public static synchronized boolean closeStream(String fileName) {
		makeLog(TAG, "WriteFileUtil.closeStream(" + fileName + ") mFileMap size " + mFileMap.size());
		MyFile mFile = mFileMap.get(fileName);
		if (mFile == null || mFile.getDataOutputStream() == null) {
			makeLog(TAG, "WriteFileUtil.closeStream() ignore");
			return false;
		}
		boolean result = mFile.closeStream();
		makeLog(TAG, "WriteFileUtil.closeStream() return " + result);
		mFileMap.remove(fileName);
		return result;
	}
	
	/**
	 * Closing before opening makes each call truncate both files, even when they are already open.
	 */
	public static void initPcmFile() {
		closeStream(PCM_VAD_RESULT_FILE);
		openStream(PCM_VAD_RESULT_FILE);
		
		closeStream(PCM_ANTIHOWLING_BEFORE_FILE);
		openStream(PCM_ANTIHOWLING_BEFORE_FILE);
	}
	
	public static synchronized boolean write2File (short[] src, int srcOffset, int length ,  String fileName){
		boolean result = false;
		MyFile mFile = mFileMap.get(fileName);
		// The file is checked here at the same path where MyFile.openStream creates files,
		// directly under the com.ralrebex.sipua folder.
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator + "com.ralrebex.sipua/";
		String str = filePath + fileName;
		File file = new File(str);
		// A file deleted from disk while open is recreated here; if the file exists but was never
		// opened, mFile stays null and the call returns false.
		if (!file.exists()) {
			mFile = openNewStream(fileName);
		}
		if (mFile == null || mFile.getDataOutputStream() == null) {
			return result;
		}
		Log.i(TAG,"["+fileName+"]write2File len = "+length);
		try {
			
			int index = mFile.getIndex();
			for(int i=0;i<length;i++){
				// Logs every 160 samples with ms = index/160*20, e.g. index 320 gives 40 ms.
				if(index%160==0){
					long t = System.currentTimeMillis();
					Log.i(TAG,"["+fileName+"],index = "+index+", ms = "+ (index/160*20) +", time = "+Tools.getStrTime2(t));
				}
				index++;
				// DataOutputStream writes each short as two big-endian bytes.
				mFile.getDataOutputStream().writeShort(src[srcOffset+i]);
			}
			// The index carries across calls, so the 160-sample log cadence spans separate writes.
			mFile.setIndex(index);
			
			result = true;
			// Counts successful calls, not samples; it restarts at zero only because each open
			// creates a new MyFile.
			mFile.setWriteCount(mFile.getWriteCount() + 1);
			if (mFile.getWriteCount() % 100 == 0) {
				makeLog(TAG, "WriteFileUtil.write2File(" + length + ","
						+ mFile.getWriteCount() + "," + fileName + ")");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static void makeLog(String tag, String string) {
	}

	static class MyFile {

		private int index = 0;
		private int writeCount;
		private DataOutputStream mDataOutputStream;
		private DataInputStream mDataInputStream;
		private String mFileName;

		public MyFile(String fileName) {
			mFileName = fileName;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getWriteCount() {
			return writeCount;
		}

		public void setWriteCount(int writeCount) {
			this.writeCount = writeCount;
		}

		public boolean openStream() {
			boolean result = false;
			try {
				String filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator + "com.ralrebex.sipua";
				File file = new File(filePath);
				if (!file.exists()) {
					file.mkdir();
				}

				// A second openStream on the same instance keeps the current stream rather than
				// truncating the file.
				if (mDataOutputStream == null) {					
					File outFile = new File(file, mFileName);
					
					// Existing non-empty files are deleted so each recording starts empty.
					if (outFile.length() > 0) {
						makeLog(TAG, "openStream() file exit (len "
								+ outFile.length() + ") delete"
								+ outFile.getAbsolutePath());
						outFile.delete();
					}
					
					outFile = new File(file, mFileName);
					FileOutputStream fos = new FileOutputStream(outFile);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					mDataOutputStream = new DataOutputStream(bos);
				}

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		public boolean closeStream() {
			boolean result = false;
			try {
				if (mDataOutputStream != null) {
					mDataOutputStream.close();
					mDataOutputStream = null;
				}

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				
				// Runs in finally so the sample index resets even if close throws.
				index = 0;
			}
			return result;
		}

		public DataInputStream getDataInputStream() {
			return mDataInputStream;
		}

		public DataOutputStream getDataOutputStream() {
			return mDataOutputStream;
		}

		public String getFileName() {
			return mFileName;
		}
	}

}
