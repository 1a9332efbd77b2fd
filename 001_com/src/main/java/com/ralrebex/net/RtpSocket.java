package com.ralrebex.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A UDP socket bound to one remote RTP address: the local socket of a media stream and the peer it
 * sends to.
 */
public class RtpSocket {

	private final DatagramSocket socket;
	private final InetAddress r_addr;
	private final int r_port;

	public RtpSocket(DatagramSocket socket, InetAddress remoteAddress, int remotePort) {
		this.socket = socket;
		this.r_addr = remoteAddress;
		this.r_port = remotePort;
	}

	public DatagramSocket GetSocket() {
		return socket;
	}

	public InetAddress GetAddress() {
		return r_addr;
	}

	public int GetPort() {
		return r_port;
	}

	public void send(byte[] data, int length) throws IOException {
		socket.send(new DatagramPacket(data, length, r_addr, r_port));
	}

	/** Receives one datagram into buffer; returns its length. */
	public int receive(byte[] buffer) throws IOException {
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		return packet.getLength();
	}

	public void close() {
		socket.close();
	}
}
