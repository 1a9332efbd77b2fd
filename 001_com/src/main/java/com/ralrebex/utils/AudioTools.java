/*
 * Dumps raw audio byte chunks to files on external storage for inspection, over four separate
 * channels. The channels are group and single, each with an in and an out direction, and they map
 * to audio/group or audio/single, then input.pcm or output.pcm. For each channel, call the
 * matching beginRecord method first to recreate the file and open a buffered stream. Then call the
 * writeFile method once per chunk, and call closeStream at the end. Every stream method is static
 * synchronized, so begin, write and close calls across all channels are serialized on the class
 * lock. micGain is independent of the files and scales 16-bit samples in place.
 */
package com.ralrebex.utils;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 用户记录音频文件，测试时使用，平时记得注 释点录制语句，以免浪费资源
 *
 */
public class AudioTools {
	/* 是否要录制  true 要录制    false不录制 */
	private static final boolean recordFlag=true;
	/**
	 * One raw file stream and its buffered wrapper per channel: writes go through the wrapper, and
	 * begin replaces both.
	 */
	private static FileOutputStream outputStreamIn_group;
	private  static  BufferedOutputStream bufferedOutputStreamIn_group;
	private static FileOutputStream outputStreamOut_group;
	private  static  BufferedOutputStream bufferedOutputStreamOut_group;
	private static FileOutputStream outputStreamIn_single;
	private  static  BufferedOutputStream bufferedOutputStreamIn_single;
	private static FileOutputStream outputStreamOut_single;
	private  static  BufferedOutputStream bufferedOutputStreamOut_single;

	public synchronized static void beginRecordGroup(boolean isIn) {
		// recordFlag is a constant true, so this always runs; making it false turns every begin,
		// write and close into a no-op.
		if (recordFlag) {
			String fileName;
			if (isIn) {
				fileName = "input";
			} else {
				fileName = "output";
			}
			File dirPath = new File(Environment.getExternalStorageDirectory()
					+ "/audio/group/");
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/audio/group", fileName + ".pcm");
			try {
				// The mkdirs result is unchecked. If the directory is missing, createNewFile
				// throws, and the outer catch only prints it, leaving that channel's previous
				// streams in place.
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
				// Deleting and recreating the file means each begin starts from an empty file
				// instead of appending to an older recording.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				if (isIn) {
					// The earlier raw stream is closed before it is replaced. Its wrapper holds no
					// pending bytes, because every write flushes.
					if (outputStreamIn_group != null) {
						try {
							outputStreamIn_group.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					outputStreamIn_group = new FileOutputStream(file);
					bufferedOutputStreamIn_group = new BufferedOutputStream(outputStreamIn_group);
				} else {
					if (outputStreamOut_group != null) {
						try {
							outputStreamOut_group.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					outputStreamOut_group = new FileOutputStream(file);
					bufferedOutputStreamOut_group = new BufferedOutputStream(outputStreamOut_group);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same steps as beginRecordGroup, but under audio/single and using the single-channel fields.
	 */
	public synchronized static void beginRecordSingle(boolean isIn) {
		if (recordFlag) {
			String fileName;
			if (isIn) {
				fileName = "input";
			} else {
				fileName = "output";
			}
			File dirPath = new File(Environment.getExternalStorageDirectory()
					+ "/audio/single/");
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/audio/single", fileName + ".pcm");
			try {
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				if (isIn) {
					if (outputStreamIn_single != null) {
						try {
							outputStreamIn_single.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					outputStreamIn_single = new FileOutputStream(file);
					bufferedOutputStreamIn_single = new BufferedOutputStream(outputStreamIn_single);
				} else {
					if (outputStreamOut_single != null) {
						try {
							outputStreamOut_single.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					outputStreamOut_single = new FileOutputStream(file);
					bufferedOutputStreamOut_single = new BufferedOutputStream(outputStreamOut_single);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each close has its own try, so a failure on one stream does not skip the rest. The fields
	 * keep the closed streams, so a write before the next begin throws and is only printed.
	 */
	public synchronized static void closeStreamGroup() {
		if (recordFlag) {
			if (outputStreamIn_group != null) {
				try {
					outputStreamIn_group.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bufferedOutputStreamIn_group != null) {
				try {
					bufferedOutputStreamIn_group.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (outputStreamOut_group != null) {
				try {
					outputStreamOut_group.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bufferedOutputStreamOut_group != null) {
				try {
					bufferedOutputStreamOut_group.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Closes both single channels in the same way as closeStreamGroup.
	 */
	public synchronized static  void closeStreamSingle(){
		if (recordFlag) {
			if (outputStreamIn_single != null) {
				try {
					outputStreamIn_single.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bufferedOutputStreamIn_single != null) {
				try {
					bufferedOutputStreamIn_single.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (outputStreamOut_single != null) {
				try {
					outputStreamOut_single.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bufferedOutputStreamOut_single != null) {
				try {
					bufferedOutputStreamOut_single.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public synchronized static void writeFileGroup(byte[] data, boolean isIn)
    {
        try
        {
        	// This needs beginRecordGroup for the same direction first. Otherwise the wrapper is
        	// null, and the exception is only printed, so the chunk is dropped.
        	if (recordFlag) {
        		if(isIn){
				bufferedOutputStreamIn_group.write(data);
				// Flushing each chunk puts everything written on disk even if closeStreamGroup
				// never runs, at the cost of the buffering.
				bufferedOutputStreamIn_group.flush();
        		}else{
        			bufferedOutputStreamOut_group.write(data);
        			bufferedOutputStreamOut_group.flush();
        		}
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	/**
	 * Mirrors writeFileGroup for the single channels and has the same precondition on
	 * beginRecordSingle.
	 */
	public synchronized static void writeFileSingle(byte[] data, boolean isIn)
    {
        try
        {
        	if (recordFlag) {
        		if(isIn){
				bufferedOutputStreamIn_single.write(data);
				bufferedOutputStreamIn_single.flush();
        		}else{
        			bufferedOutputStreamOut_single.write(data);
        			bufferedOutputStreamOut_single.flush();
        		}
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	/**
	 * Scales length samples starting at offset in place; a gain of exactly 1.0 leaves the buffer
	 * untouched.
	 */
	public static void micGain(short[] buffer, int offset, int length,
			float gain) {
		if (gain < 1.0) {
			// For a gain between 0 and 1, the product is never larger than the sample, so a plain
			// multiply cannot overflow.
			for (int i = 0; i < length; ++i) {
				// 32767*0.5=16383
				buffer[i + offset] = (short) (buffer[i + offset] * gain);
			}
		} else if (gain != 1.0) {
			// clamp samples so the amplified value stays within the short range
			int maxShort = (int) (32700 / gain);
			for (int i = 0; i < length; i++) {
				if (buffer[i + offset] > maxShort) {
					buffer[i + offset] = (short) (maxShort * gain);
				} else if (buffer[i + offset] < -1 * maxShort) {
					buffer[i + offset] = (short) (-1 * maxShort * gain);
				} else {
					buffer[i + offset] = (short) (buffer[i + offset] * gain);
				}
			}
		}
	}	
}
