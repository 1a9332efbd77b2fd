package com.ralrebex.h264_fu_process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/** The video stream: a NAL unit larger than one packet goes out as FU-A fragments (RFC 6184). */
@RunWith(RobolectricTestRunner.class)
public class RtpStackTest {

	@Test
	public void largeNalIsSentAsFuAFragments() throws Exception {
		DatagramSocket peer = new DatagramSocket();
		peer.setSoTimeout(2000);
		RtpStack stack = new RtpStack(null, null, null, "127.0.0.1", peer.getLocalPort());
		byte[] nal = new byte[3000];
		for (int i = 0; i < nal.length; i++) {
			nal[i] = (byte) i;
		}
		nal[0] = 0x65; // IDR slice
		stack.transmitH264FU(nal, nal.length, 40000, true);

		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		int packets = 0;
		boolean end = false;
		while (!end) {
			byte[] b = new byte[2000];
			DatagramPacket p = new DatagramPacket(b, b.length);
			peer.receive(p);
			assertEquals(0x7c, b[12] & 0xff); // FU-A, NRI of the NAL
			int header = b[13] & 0xff;
			assertEquals(packets == 0, (header & 0x80) != 0);
			end = (header & 0x40) != 0;
			assertEquals("marker on the last fragment only", end, (b[1] & 0x80) != 0);
			assertEquals(3600, ((b[6] & 0xff) << 8) | (b[7] & 0xff)); // 40 ms at 90 kHz
			if (packets == 0) {
				joined.write((b[12] & 0xe0) | (header & 0x1f));
			}
			joined.write(b, 14, p.getLength() - 14);
			packets++;
		}
		stack.CloseUdpSocket();
		peer.close();
		assertEquals(3, packets);
		assertArrayEquals(nal, joined.toByteArray());
	}
}
