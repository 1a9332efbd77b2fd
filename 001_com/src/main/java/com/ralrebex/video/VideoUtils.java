package com.ralrebex.video;

/**
 * Camera frame conversions: NV21 (a Y plane, then V/U pairs at quarter size) turned by 90, 180 or
 * 270 degrees, written as NV21, as NV12 (U/V pairs: the "Mi" forms, for encoders that take the
 * other order) or as planar I420. w and h are the size of the source frame; dst must hold
 * w*h*3/2 bytes.
 */
public class VideoUtils {

	private static final int OUT_NV21 = 0;
	private static final int OUT_NV12 = 1;
	private static final int OUT_I420 = 2;

	public static void NV21Rotate90DegreeRightwise(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 90, OUT_NV21);
	}

	public static void NV21Rotate90DegreeLeftwise(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 270, OUT_NV21);
	}

	public static void NV21Rotate180Degree(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 180, OUT_NV21);
	}

	public static void NV21Rotate90DegreeRightwiseMi(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 90, OUT_NV12);
	}

	public static void NV21Rotate90DegreeLeftwiseMi(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 270, OUT_NV12);
	}

	public static void NV21Rotate180DegreeMi(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 180, OUT_NV12);
	}

	public static void NV21ToI420p(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 0, OUT_I420);
	}

	public static void NV21ToI420pWithRotate90DegreeRightwise(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 90, OUT_I420);
	}

	public static void NV21ToI420pWithRotate90DegreeLeftwise(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 270, OUT_I420);
	}

	public static void NV21ToI420pWithRotate180Degree(int w, int h, byte[] src, byte[] dst) {
		rotate(w, h, src, dst, 180, OUT_I420);
	}

	/**
	 * Swaps the two bytes of every chroma pair in place (NV21 to NV12 and back).
	 */
	public static void changeUV(int w, int h, byte[] data) {
		int end = w * h * 3 / 2;
		for (int i = w * h; i + 1 < end; i += 2) {
			byte t = data[i];
			data[i] = data[i + 1];
			data[i + 1] = t;
		}
	}

	/**
	 * degrees clockwise. The output is h wide and w high for 90 and 270.
	 */
	private static void rotate(int w, int h, byte[] src, byte[] dst, int degrees, int out) {
		int outW = (degrees == 90 || degrees == 270) ? h : w;
		int outH = (degrees == 90 || degrees == 270) ? w : h;
		// luma
		for (int oy = 0; oy < outH; oy++) {
			for (int ox = 0; ox < outW; ox++) {
				dst[oy * outW + ox] = src[sourceIndex(w, h, ox, oy, degrees)];
			}
		}
		// chroma, at half size in both directions
		int frame = w * h;
		int cw = w / 2, ch = h / 2;
		int outCw = outW / 2, outCh = outH / 2;
		int quarter = outCw * outCh;
		for (int oy = 0; oy < outCh; oy++) {
			for (int ox = 0; ox < outCw; ox++) {
				int s = frame + 2 * sourceIndex(cw, ch, ox, oy, degrees);
				byte v = src[s];
				byte u = src[s + 1];
				int o = oy * outCw + ox;
				if (out == OUT_I420) {
					dst[frame + o] = u;
					dst[frame + quarter + o] = v;
				} else if (out == OUT_NV12) {
					dst[frame + 2 * o] = u;
					dst[frame + 2 * o + 1] = v;
				} else {
					dst[frame + 2 * o] = v;
					dst[frame + 2 * o + 1] = u;
				}
			}
		}
	}

	/** Index in a w*h source plane of the pixel that lands at (ox, oy) of the turned plane. */
	private static int sourceIndex(int w, int h, int ox, int oy, int degrees) {
		switch (degrees) {
		case 90:
			return (h - 1 - ox) * w + oy;
		case 180:
			return (h - 1 - oy) * w + (w - 1 - ox);
		case 270:
			return ox * w + (w - 1 - oy);
		default:
			return oy * w + ox;
		}
	}
}
