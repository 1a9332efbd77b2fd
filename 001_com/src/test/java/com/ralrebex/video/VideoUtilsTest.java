package com.ralrebex.video;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Camera frames (NV21) turned for the encoder. */
public class VideoUtilsTest {

	/** A 4x2 frame: luma 0..7 row by row, then two V/U pairs. */
	private static byte[] frame() {
		return new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 20, 21 };
	}

	@Test
	public void turnedRightTheFirstColumnBecomesTheFirstRowBottomUp() {
		byte[] dst = new byte[12];
		VideoUtils.NV21Rotate90DegreeRightwise(4, 2, frame(), dst);
		// 2 wide, 4 high; chroma is one pair wide and two high
		assertArrayEquals(new byte[] { 4, 0, 5, 1, 6, 2, 7, 3, 10, 11, 20, 21 }, dst);
	}

	@Test
	public void halfTurnToI420SplitsThePlanes() {
		byte[] dst = new byte[12];
		VideoUtils.NV21ToI420pWithRotate180Degree(4, 2, frame(), dst);
		assertArrayEquals(new byte[] { 7, 6, 5, 4, 3, 2, 1, 0, 21, 11, 20, 10 }, dst);
	}

	@Test
	public void changeUVSwapsEveryPair() {
		byte[] data = frame();
		VideoUtils.changeUV(4, 2, data);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 11, 10, 21, 20 }, data);
	}
}
