package com.ralrebex.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Which YUV layout the device's H.264 encoder takes.
 */
public class PhoneSupportTest {

	/**
	 * Rows of (layout of our frames, MediaCodec colour format): 0 semi-planar (NV12/NV21),
	 * 1 planar (I420).
	 */
	public static final int[][] ColorFormatList = {
			{ 0, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar },
			{ 1, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar } };

	/**
	 * The first row of ColorFormatList an H.264 encoder supports, -1 when none does.
	 */
	public static int getEncodeSupportColor() {
		MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
		for (int row = 0; row < ColorFormatList.length; row++) {
			for (MediaCodecInfo info : infos) {
				if (!info.isEncoder()) {
					continue;
				}
				for (String type : info.getSupportedTypes()) {
					if (!"video/avc".equalsIgnoreCase(type)) {
						continue;
					}
					for (int format : info.getCapabilitiesForType(type).colorFormats) {
						if (format == ColorFormatList[row][1]) {
							return row;
						}
					}
				}
			}
		}
		return -1;
	}
}
