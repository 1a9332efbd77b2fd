/*
 * Plays raw 16-bit mono PCM at 8000 Hz through an AudioTrack on a worker thread, as a process-wide
 * singleton whose volatile state field gates the calls. startPlayPCM starts only when state is
 * IDLE, sets PLAYING and launches the thread; stopPlay sets STOP_PLAY, which ends the read loop at
 * its next check. The thread reports state changes to the listener through a main-looper Handler
 * and ends with STOP_PLAY then IDLE, with ERROR first if an exception occurs. A static helper
 * builds a 44-byte WAV header for PCM data.
 */
package com.ralrebex.sipua.message;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WindEar {
	private final static String TAG = "rustApp";
	private static final int AUDIO_FREQUENCY = 8000;
	private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;// 音频编码：16位 PCM
	private static final int RECORD_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	private static final int PLAY_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	private static final int RECORD_AUDIO_BUFFER_TIMES = 1;
	private static final int PLAY_AUDIO_BUFFER_TIMES = 1;
	private static final String TMP_FOLDER_NAME = "AnWindEar";
	/**
	 * Read by the playback thread and written by callers; volatile so the read loop sees the
	 * change made by stopPlay.
	 */
	private volatile WindState state = WindState.IDLE;
	private static String wavFolderPath;
	private static String cachePCMFolder;
	private Handler mainHandler;
	private OnState onStateListener;
	/**
	 * Created eagerly when the class loads.
	 */
	private static WindEar instance = new WindEar();

	private WindEar() {
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	public static WindEar getInstance() {
		if (instance == null) {
			instance = new WindEar();
		}
		return instance;
	}

	public void setOnStateListener(OnState onStateListener) {
		this.onStateListener = onStateListener;
	}


	/**
	 * The listener passed here replaces any listener set earlier through setOnStateListener.
	 */
	public synchronized void startPlayPCM(String pcmPath, OnState stateListener) {
		if (!isIdle())
			return;

		this.onStateListener = stateListener;
		state = WindState.PLAYING;
		new AudioTrackPlayThread(new File(pcmPath)).start();
	}

	public synchronized void stopPlay() {
		if (state.equals(WindState.PLAYING)) {
			state = WindState.STOP_PLAY;
		}
	}

	public synchronized boolean isIdle() {
		if (WindState.IDLE.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts to the main thread so listeners can update views; the listener field is read again
	 * when the Runnable runs, not when it is posted.
	 */
	private synchronized void notifyState(final WindState currentState) {
		if (onStateListener != null) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					WindEar.this.onStateListener.onStateChanged(currentState);
				}
			});
		}
	}

	private class AudioTrackPlayThread extends Thread {

		int bufferSize = 1024 * 10;
		File audioFile = null;
		AudioTrack track = null;

		AudioTrackPlayThread(File audioFile) {
			setPriority(MAX_PRIORITY);
			this.audioFile = audioFile;

			// Uses the smallest buffer the platform accepts for these settings, raised to at least
			// 3360 bytes.
			bufferSize = AudioTrack.getMinBufferSize(AUDIO_FREQUENCY, PLAY_CHANNEL_CONFIG, AUDIO_ENCODING) * PLAY_AUDIO_BUFFER_TIMES;
			if (bufferSize < 3360) {
				bufferSize = 3360;
			}

			track = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_FREQUENCY, PLAY_CHANNEL_CONFIG, AUDIO_ENCODING, bufferSize, AudioTrack.MODE_STREAM);
		}

		@Override
		public void run() {
			super.run();
			// PLAYING is set by startPlayPCM before the thread starts, and again here.
			state = WindState.PLAYING;
			notifyState(state);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(audioFile);
				track.play();
				DataInputStream dis = new DataInputStream(fis);
				// Holds shorts, so it has half as many slots as bufferSize has bytes; for example,
				// 3360 bytes give 1680 samples per write.
				short[] buffer = new short[bufferSize / 2];
				while (state.equals(WindState.PLAYING) && dis.available() > 0) {
					int i = 0;
					// readShort reads two bytes big-endian per sample. available() is checked per
					// sample, so the last chunk may be short, and i counts the samples actually
					// filled.
					for (; i < buffer.length && dis.available() > 0; i++) {
						buffer[i] = dis.readShort();
					}
					track.write(buffer, 0, i);
				}
				dis.close();
				track.stop();
				track.release();
			} catch (Exception e) {
				Log.e(TAG, "AudioTrackPlayThread:", e);
				notifyState(WindState.ERROR);
				track.release();
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ignored) {
					}
				}
			}
			// Success and failure both end with STOP_PLAY then IDLE, which lets startPlayPCM
			// accept the next call.
			state = WindState.STOP_PLAY;
			notifyState(state);
			state = WindState.IDLE;
			notifyState(state);
		}
	}

	private static void writeWavFileHeader(FileOutputStream fos, long audioLength, long longSampleRate, int channels) throws IOException {
		byte[] header = generateWavFileHeader(audioLength, longSampleRate, channels);
		fos.write(header, 0, header.length);
	}

	/**
	 * Fills a 44-byte RIFF/WAVE header, writing each multi-byte field little-endian by shifting
	 * and masking one byte at a time. totalDataLen adds the 36 header bytes that follow the RIFF
	 * size field. Example: 8000 Hz mono gives byteRate 8000*2*1 = 16000 = 0x3E80, stored as 0x80,
	 * 0x3E, 0, 0.
	 */
	private static byte[] generateWavFileHeader(long totalAudioLen, long longSampleRate, int channels) {
		long totalDataLen = totalAudioLen + 36;
		long byteRate = longSampleRate * 2 * channels;
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// FMT Chunk
		header[12] = 'f'; // 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';// 过渡字节
		// 数据大小
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		// 编码方式 1为PCM编码格式
		header[20] = 1; // format = 1
		header[21] = 0;
		// 通道数
		header[22] = (byte) channels;
		header[23] = 0;
		// 采样率，每个通道的播放速度
		header[24] = (byte) (longSampleRate & 0xff);
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		// 音频数据传送速率,采样率*通道数*采样深度/8
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数
		header[32] = (byte) (2 * channels);
		header[33] = 0;
		// 每个样本的数据位数
		header[34] = 16;
		header[35] = 0;
		// Data chunk
		header[36] = 'd';// data
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
		return header;
	}

	public enum WindState {
		ERROR, IDLE, RECORDING, STOP_RECORD, PLAYING, STOP_PLAY
	}

	public interface OnState {
		public void onStateChanged(WindState state);
	}
}
