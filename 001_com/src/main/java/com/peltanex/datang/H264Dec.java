/*
 * Wraps an Android MediaCodec AVC decoder that renders straight to a surface. Callers create the
 * codec, configure it with a size and surface, and then feed whole buffers through PlayDecode.
 * releaseCodec stops and frees the codec, and reconfig runs those three steps again for a new size
 * or surface.
 */
package com.peltanex.datang;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class H264Dec {
	private MediaCodec codec;
	public boolean bFristDec = false;

	public void createCodec(int mWidth, int mHeight) {
		Log.e("H264Dec", "decode codec create");
		try {
			codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		} catch (Exception e) {
		}

	}

	public void config(int width, int height, Surface surface) {
		MediaFormat format = MediaFormat.createVideoFormat(
				MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
		codec.configure(format, surface, null, 0);
		codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
		codec.start();
	}

	public void reconfig(int width, int height, Surface surface) {
		releaseCodec();
		createCodec(width, height);
		config(width, height, surface);
	}

	public void releaseCodec() {
		if (codec != null) {
			Log.e("H264Dec", "decode codec release");
			codec.stop();
			codec.release();
			codec = null;
		}
	}

	private void decodeAndPlayBack(byte[] message, int offset, int length) {
		int inIndex;
		ByteBuffer[] codecInputBuffers;
		codecInputBuffers = codec.getInputBuffers();
		// A timeout of -1 waits without limit for a free input buffer, so this call blocks the
		// calling thread until the codec accepts input.
		inIndex = codec.dequeueInputBuffer(-1);
		if (inIndex >= 0) {
			ByteBuffer buffer = codecInputBuffers[inIndex];
			buffer.clear();
			buffer.put(message, offset, length);
			// The bytes sit at the start of the buffer, hence offset 0 with the given length;
			// presentation time and flags are both 0.
			codec.queueInputBuffer(inIndex, 0, length, 0, 0);
		}
		int outIndex;
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// A timeout of 0 polls without waiting. Every decoded frame ready now is rendered, and true
		// sends it to the configured surface.
		outIndex = codec.dequeueOutputBuffer(info, 0);
		while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
			// Negative codes other than try-again, such as a format change, are skipped and the
			// loop polls again.
			if (outIndex >= 0) {
				codec.releaseOutputBuffer(outIndex, true);
			}
			outIndex = codec.dequeueOutputBuffer(info, 0);
		}
	}

	/**
	 * Does nothing once the codec has been released to null, and any exception thrown while
	 * decoding is swallowed.
	 */
	public void PlayDecode(byte[] message) {
		try {
			if (codec != null) {
				decodeAndPlayBack(message, 0, message.length);
			}
		} catch (Exception e) {
		}

	}
}
