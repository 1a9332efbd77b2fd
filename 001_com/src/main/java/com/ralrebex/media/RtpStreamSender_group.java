package com.ralrebex.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralrebex.codecs.Codec;
import com.ralrebex.net.RtpSocket;

import java.io.IOException;

import org.dratevan.tools.MyLog;

/**
 * Sends the microphone as RTP to the group's relay address: 20 ms frames, encoded with the
 * negotiated codec. Nothing is sent while muted (the floor is not ours).
 */
public class RtpStreamSender_group extends Thread {

	static final String TAG = "RtpStreamSender";
	public static final int SAMPLE_RATE = 8000;
	public static final int FRAME_SIZE = 160;

	final RtpSocket rtp_socket;
	final Codec codec;
	final int payloadType;
	volatile boolean running = true;
	volatile boolean muted;
	private long ssrc;
	private int seqn;
	private long timestamp;

	public RtpStreamSender_group(Codec codec, int payloadType, RtpSocket rtp_socket, boolean muted) {
		super("RtpStreamSender");
		this.codec = codec;
		this.payloadType = payloadType;
		this.rtp_socket = rtp_socket;
		this.muted = muted;
		ssrc = org.dratevan.tools.Random.nextLong() & 0xffffffffL;
	}

	/** The SSRC the server assigned (port aggregation). */
	public void setSSrc(long ssrc) {
		this.ssrc = ssrc;
	}

	public void setMute(boolean mute) {
		muted = mute;
	}

	public boolean isMuted() {
		return muted;
	}

	public void halt() {
		running = false;
		interrupt();
	}

	@Override
	public void run() {
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME_SIZE * 2 * 10));
		short[] lin = new short[FRAME_SIZE];
		byte[] buffer = new byte[12 + FRAME_SIZE * 2];
		byte[] enc = new byte[FRAME_SIZE * 2];
		codec.init();
		try {
			record.startRecording();
			while (running) {
				int num = record.read(lin, 0, FRAME_SIZE);
				if (num <= 0) {
					Thread.sleep(20);
					num = FRAME_SIZE;
					java.util.Arrays.fill(lin, (short) 0);
				}
				timestamp += num;
				if (muted) {
					continue;
				}
				int len = codec.encode(lin, 0, enc, num, null);
				System.arraycopy(enc, 0, buffer, 12, len);
				writeHeader(buffer);
				rtp_socket.send(buffer, 12 + len);
			}
		} catch (InterruptedException e) {
			// halted
		} catch (IOException e) {
			MyLog.e(TAG, "send failed: " + e);
		} finally {
			try {
				record.stop();
			} catch (IllegalStateException e) {
				// never started
			}
			record.release();
			codec.close();
		}
	}

	private void writeHeader(byte[] b) {
		b[0] = (byte) 0x80;
		b[1] = (byte) (payloadType & 0x7f);
		b[2] = (byte) (seqn >> 8);
		b[3] = (byte) seqn;
		b[4] = (byte) (timestamp >> 24);
		b[5] = (byte) (timestamp >> 16);
		b[6] = (byte) (timestamp >> 8);
		b[7] = (byte) timestamp;
		b[8] = (byte) (ssrc >> 24);
		b[9] = (byte) (ssrc >> 16);
		b[10] = (byte) (ssrc >> 8);
		b[11] = (byte) ssrc;
		seqn = (seqn + 1) & 0xffff;
	}
}
