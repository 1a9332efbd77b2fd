package com.ralrebex.h264_fu_process;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.ralrebex.media.UdpSender_video;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Random;

/**
 * The video stream of a video call, upload or monitor: H.264 over RTP (RFC 6184) on one UDP socket
 * to the address and port of the remote SDP. NAL units go out whole or as FU-A fragments; what
 * comes back (single NAL, FU-A, STAP-A) is put together and decoded onto the remote view's surface.
 * The peer answers to the socket that sends (symmetric RTP), which SendEmptyPacket keeps open.
 */
public class RtpStack {

	private static final String TAG = "RtpStack";
	private static final int PAYLOAD_TYPE = 99;
	private static final int MAX_PAYLOAD = 1400;
	private static final long EMPTY_PACKET_INTERVAL = 1000;
	private static final byte[] START_CODE = { 0, 0, 0, 1 };

	private final View mRemoteView;
	private final InetAddress mAddress;
	private final int mPort;
	private DatagramSocket mSocket;
	private volatile boolean isRun;

	private volatile int mSsrc = new Random().nextInt();
	private int mSeq = new Random().nextInt(0x10000);
	private long mLastEmptyPacket;

	private final Object mDecodeLock = new Object();
	private Surface mSurface;
	private SurfaceTexture mSurfaceTexture;
	private boolean mSurfaceAvailable;
	private MediaCodec mDecoder;
	private byte[] mSps;
	private byte[] mPps;

	/** The FU-A NAL being put together, and the sequence number its next fragment must carry. */
	private ByteArrayOutputStream mFu;
	private int mFuNextSeq;

	/**
	 * remoteView (a SurfaceView or TextureView, or null when the caller hands the surface over with
	 * setSfview) shows the remote video; localView is the caller's preview, which the caller's
	 * encoder draws.
	 */
	public RtpStack(View remoteView, View localView, Context context, String address, int port) {
		mRemoteView = remoteView;
		mSurfaceAvailable = remoteView != null;
		mPort = port;
		InetAddress inet = null;
		try {
			inet = InetAddress.getByName(address);
			mSocket = new DatagramSocket();
			isRun = true;
			// port aggregation: the SSRC handshake with the server's aggregation port reads this socket
			// first (a second at most); closing the socket ends it
			final UdpSender_video handshake = DeviceInfo.Port_aggregation == 0 ? null
					: new UdpSender_video(address, port, this, mSocket);
			Thread receiver = new Thread(new Runnable() {
				@Override
				public void run() {
					if (handshake != null) {
						try {
							mSocket.setSoTimeout(1000);
							handshake.start();
							handshake.join();
							mSocket.setSoTimeout(0);
						} catch (Exception e) {
							return; // closed
						}
					}
					receiveLoop();
				}
			}, TAG);
			receiver.start();
		} catch (Exception e) {
			Log.e(TAG, "open " + address + ":" + port + " " + e);
		}
		mAddress = inet;
	}

	public boolean getIsrun() {
		return isRun;
	}

	/** The SSRC the media server assigned to this stream (port aggregation, see UdpSender_video). */
	public void setSSrc(long ssrc) {
		mSsrc = (int) ssrc;
	}

	public void setSfview(Surface surface) {
		synchronized (mDecodeLock) {
			mSurface = surface;
			mSurfaceTexture = null;
		}
	}

	/** Frames are decoded only while the view's surface is there. */
	public void setSurfaceAviable(boolean available) {
		synchronized (mDecodeLock) {
			mSurfaceAvailable = available;
			if (!available) {
				releaseDecoder();
			}
		}
	}

	/** Starts decoding afresh (a new surface): from the next parameter sets on. */
	public void resetDecode() {
		synchronized (mDecodeLock) {
			releaseDecoder();
		}
	}

	public void CloseUdpSocket() {
		isRun = false;
		if (mSocket != null) {
			mSocket.close();
		}
		synchronized (mDecodeLock) {
			releaseDecoder();
		}
	}

	/**
	 * An RTP packet without payload, so the path from the peer stays open. At most one a second:
	 * an earlier call waits for its turn.
	 */
	public void SendEmptyPacket() {
		long wait = mLastEmptyPacket + EMPTY_PACKET_INTERVAL - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				return;
			}
		}
		mLastEmptyPacket = System.currentTimeMillis();
		send(new byte[0], 0, 0, 0, false, null);
	}

	/**
	 * Sends one NAL unit (without start code) of length len; timeStamp in microseconds. marker is
	 * set on its last packet.
	 */
	public synchronized void transmitH264FU(byte[] nal, int len, long timeStamp, boolean marker) {
		if (len <= 0) {
			return;
		}
		long rtpTime = timeStamp * 90 / 1000;
		if (len <= MAX_PAYLOAD) {
			send(nal, 0, len, rtpTime, marker, null);
			return;
		}
		byte indicator = (byte) ((nal[0] & 0xe0) | 28);
		int type = nal[0] & 0x1f;
		int offset = 1;
		while (offset < len) {
			int size = Math.min(MAX_PAYLOAD - 2, len - offset);
			boolean first = offset == 1;
			boolean last = offset + size == len;
			int header = type | (first ? 0x80 : 0) | (last ? 0x40 : 0);
			send(nal, offset, size, rtpTime, last && marker, new byte[] { indicator, (byte) header });
			offset += size;
		}
	}

	/** One RTP packet: header, prefix (the FU-A bytes, may be null), then len bytes of data. */
	private synchronized void send(byte[] data, int offset, int len, long rtpTime, boolean marker, byte[] prefix) {
		if (!isRun || mAddress == null) {
			return;
		}
		int prefixLen = prefix == null ? 0 : prefix.length;
		byte[] packet = new byte[12 + prefixLen + len];
		packet[0] = (byte) 0x80;
		packet[1] = (byte) ((marker ? 0x80 : 0) | PAYLOAD_TYPE);
		packet[2] = (byte) (mSeq >> 8);
		packet[3] = (byte) mSeq;
		mSeq = (mSeq + 1) & 0xffff;
		for (int i = 0; i < 4; i++) {
			packet[4 + i] = (byte) (rtpTime >> (24 - 8 * i));
			packet[8 + i] = (byte) (mSsrc >> (24 - 8 * i));
		}
		if (prefix != null) {
			System.arraycopy(prefix, 0, packet, 12, prefixLen);
		}
		System.arraycopy(data, offset, packet, 12 + prefixLen, len);
		try {
			mSocket.send(new DatagramPacket(packet, packet.length, mAddress, mPort));
		} catch (Exception e) {
			Log.e(TAG, "send " + e);
		}
	}

	private void receiveLoop() {
		byte[] buffer = new byte[65536];
		while (isRun) {
			DatagramPacket p = new DatagramPacket(buffer, buffer.length);
			try {
				mSocket.receive(p);
			} catch (Exception e) {
				break;
			}
			onPacket(buffer, p.getLength());
		}
		isRun = false;
	}

	/** One RTP packet: header (with CSRCs, extension, padding) off, then the H.264 payload. */
	void onPacket(byte[] b, int length) {
		if (length < 12 || (b[0] & 0xc0) != 0x80) {
			return;
		}
		int offset = 12 + 4 * (b[0] & 0x0f);
		if ((b[0] & 0x10) != 0 && length >= offset + 4) {
			offset += 4 + 4 * (((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff));
		}
		if ((b[0] & 0x20) != 0) {
			length -= b[length - 1] & 0xff;
		}
		if (offset >= length) {
			return;
		}
		int seq = ((b[2] & 0xff) << 8) | (b[3] & 0xff);
		int type = b[offset] & 0x1f;
		if (type >= 1 && type <= 23) {
			onNal(b, offset, length - offset);
		} else if (type == 24) {
			int i = offset + 1;
			while (i + 2 <= length) {
				int size = ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
				i += 2;
				if (size == 0 || i + size > length) {
					break;
				}
				onNal(b, i, size);
				i += size;
			}
		} else if (type == 28 && length - offset > 2) {
			int header = b[offset + 1] & 0xff;
			if ((header & 0x80) != 0) {
				mFu = new ByteArrayOutputStream();
				mFu.write((b[offset] & 0xe0) | (header & 0x1f));
			} else if (mFu == null || seq != mFuNextSeq) {
				mFu = null;
				return;
			}
			mFu.write(b, offset + 2, length - offset - 2);
			mFuNextSeq = (seq + 1) & 0xffff;
			if ((header & 0x40) != 0) {
				byte[] nal = mFu.toByteArray();
				mFu = null;
				onNal(nal, 0, nal.length);
			}
		}
	}

	private void onNal(byte[] b, int offset, int len) {
		int type = b[offset] & 0x1f;
		synchronized (mDecodeLock) {
			if (type == 7) {
				mSps = copy(b, offset, len);
			} else if (type == 8) {
				mPps = copy(b, offset, len);
			}
			if (mDecoder == null && !startDecoder()) {
				return;
			}
			if (type == 7 || type == 8) {
				return;
			}
			decode(b, offset, len);
		}
	}

	private static byte[] copy(byte[] b, int offset, int len) {
		byte[] out = new byte[len];
		System.arraycopy(b, offset, out, 0, len);
		return out;
	}

	/** A decoder on the current surface, once both parameter sets are known. */
	private boolean startDecoder() {
		Surface surface = surface();
		if (mSps == null || mPps == null || surface == null || !mSurfaceAvailable) {
			return false;
		}
		try {
			MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
			format.setByteBuffer("csd-0", ByteBuffer.wrap(withStartCode(mSps, 0, mSps.length)));
			format.setByteBuffer("csd-1", ByteBuffer.wrap(withStartCode(mPps, 0, mPps.length)));
			mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			mDecoder.configure(format, surface, null, 0);
			mDecoder.start();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "decoder " + e);
			releaseDecoder();
			return false;
		}
	}

	private Surface surface() {
		if (mSurfaceTexture != null && (!((TextureView) mRemoteView).isAvailable()
				|| ((TextureView) mRemoteView).getSurfaceTexture() != mSurfaceTexture)) {
			mSurface.release();
			mSurface = null;
			mSurfaceTexture = null;
		}
		if (mSurface != null) {
			return mSurface;
		}
		if (mRemoteView instanceof SurfaceView) {
			Surface s = ((SurfaceView) mRemoteView).getHolder().getSurface();
			return s != null && s.isValid() ? s : null;
		}
		if (mRemoteView instanceof TextureView && ((TextureView) mRemoteView).isAvailable()) {
			mSurfaceTexture = ((TextureView) mRemoteView).getSurfaceTexture();
			mSurface = new Surface(mSurfaceTexture);
			return mSurface;
		}
		return null;
	}

	private void decode(byte[] b, int offset, int len) {
		try {
			int in = mDecoder.dequeueInputBuffer(10000);
			if (in >= 0) {
				ByteBuffer buffer = mDecoder.getInputBuffer(in);
				buffer.clear();
				buffer.put(withStartCode(b, offset, len));
				mDecoder.queueInputBuffer(in, 0, len + START_CODE.length, System.nanoTime() / 1000, 0);
			}
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int out;
			while ((out = mDecoder.dequeueOutputBuffer(info, 0)) >= 0) {
				mDecoder.releaseOutputBuffer(out, true);
			}
		} catch (Exception e) {
			Log.e(TAG, "decode " + e);
			releaseDecoder();
		}
	}

	private static byte[] withStartCode(byte[] b, int offset, int len) {
		byte[] out = new byte[START_CODE.length + len];
		System.arraycopy(START_CODE, 0, out, 0, START_CODE.length);
		System.arraycopy(b, offset, out, START_CODE.length, len);
		return out;
	}

	private void releaseDecoder() {
		if (mDecoder != null) {
			try {
				mDecoder.stop();
			} catch (Exception e) {
				Log.e(TAG, "stop " + e);
			}
			mDecoder.release();
			mDecoder = null;
		}
	}
}
