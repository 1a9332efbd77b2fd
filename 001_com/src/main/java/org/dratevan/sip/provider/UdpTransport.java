package org.dratevan.sip.provider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * The UDP socket of a SipProvider.
 */
public class UdpTransport {

    /**
     * Set by the settings screens when the account asks for encrypted signalling. The cipher of
     * that mode is not part of this stack, so datagrams are sent as plain SIP either way.
     */
    public static boolean needEncrypt = false;

    protected final DatagramSocket socket;

    public UdpTransport(int port) throws SocketException {
        socket = new DatagramSocket(null);
        try {
            // only a fixed port is shared: with SO_REUSEADDR Linux may hand an ephemeral port (0) that
            // another such socket holds, and the datagrams of one then reach the other
            socket.setReuseAddress(port != 0);
            socket.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            socket.close();
            throw e;
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void send(byte[] data, String host, int port) throws IOException {
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
    }

    /** Blocks until a datagram arrives. */
    public DatagramPacket receive() throws IOException {
        byte[] buf = new byte[65535];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        socket.receive(p);
        return p;
    }

    public void halt() {
        socket.close();
    }
}
