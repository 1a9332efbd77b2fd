package com.ralrebex.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.ToneGenerator;

import com.ralrebex.codecs.Codec;
import com.ralrebex.codecs.Codecs;
import com.ralrebex.net.RtpSocket;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.dratevan.tools.MyLog;

/**
 * Plays the RTP audio that arrives on the stream's socket (the group relay forwards the talker's
 * packets here). Payload types the app knows are decoded; others are dropped.
 */
public class RtpStreamReceiver_group extends Thread {

	static final String TAG = "RtpStreamReceiver";
	/** Play-out buffer, in ms (a settings screen changes it). */
	public static int jitterMillsSize = 200;

	private static ToneGenerator ringbackPlayer;

	final RtpSocket rtp_socket;
	final Codec defaultCodec;
	volatile boolean running = true;
	private volatile int packets;

	public RtpStreamReceiver_group(Codec codec, RtpSocket rtp_socket) {
		super("RtpStreamReceiver");
		this.defaultCodec = codec;
		this.rtp_socket = rtp_socket;
	}

	/** The stream group audio is played on: the loudspeaker. */
	public static int stream() {
		return AudioManager.STREAM_MUSIC;
	}

	/** Starts or stops the ring-back tone of an outgoing call. */
	public static synchronized void ringback(boolean ringback) {
		if (ringback) {
			if (ringbackPlayer == null) {
				ringbackPlayer = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
			}
			ringbackPlayer.startTone(ToneGenerator.TONE_SUP_RINGTONE);
		} else if (ringbackPlayer != null) {
			ringbackPlayer.stopTone();
			ringbackPlayer.release();
			ringbackPlayer = null;
		}
	}

	/** Number of RTP packets played so far. */
	public int getPacketCount() {
		return packets;
	}

	int audioStream() {
		return stream();
	}

	public void halt() {
		running = false;
	}

	@Override
	public void run() {
		int rate = defaultCodec.samp_rate();
		int bufferSize = Math.max(AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT), rate * 2 * jitterMillsSize / 1000);
		AudioTrack track = new AudioTrack(audioStream(), rate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		byte[] buffer = new byte[1500];
		short[] lin = new short[1500];
		try {
			rtp_socket.GetSocket().setSoTimeout(1000);
			track.play();
			while (running) {
				int len;
				try {
					len = rtp_socket.receive(buffer);
				} catch (SocketTimeoutException e) {
					continue;
				}
				if (len <= 12 || (buffer[0] & 0xc0) != 0x80) {
					continue;
				}
				int offset = 12 + 4 * (buffer[0] & 0x0f);
				int pt = buffer[1] & 0x7f;
				Codec codec = pt == defaultCodec.number() ? defaultCodec : Codecs.get(pt);
				if (codec == null || len <= offset) {
					continue;
				}
				byte[] payload = new byte[len - offset];
				System.arraycopy(buffer, offset, payload, 0, payload.length);
				int samples = codec.decode(payload, lin, payload.length, null);
				track.write(lin, 0, samples);
				packets++;
			}
		} catch (IOException e) {
			if (running) {
				MyLog.e(TAG, "receive failed: " + e);
			}
		} finally {
			track.stop();
			track.release();
		}
	}
}
