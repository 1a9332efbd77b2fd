package com.ralrebex.media;

import com.ralrebex.codecs.Codec;
import com.ralrebex.net.RtpSocket;

/**
 * Sends the microphone of a one-to-one call: the same stream as the group sender, never muted by
 * the floor (only by the user's mute key).
 */
public class RtpStreamSender_signal extends RtpStreamSender_group {

	public RtpStreamSender_signal(Codec codec, int payloadType, RtpSocket rtp_socket) {
		super(codec, payloadType, rtp_socket, false);
	}
}
