/*
 * Blocking TCP transport for the IM connection. Frames start with a 4-byte length that counts
 * itself; outgoing frames come from the message's toBytes, and incoming ones are returned whole,
 * with the length written back into the first four bytes. connect waits longer after each failed
 * attempt, doubling the wait. A failed write or read, or 45 s without data, calls close, which
 * clears the connected flag and notifies the listener.
 */
package com.belritia.arrow.core.service;

import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.conn.KeepAliveRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoRequest;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.BytesUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ArrowSocket {

    /**
     * 单条消息的最大长度
     */
    private static final int MAX_SIZE = 1000000;
    private Socket socket;
    private long lastConnectTime;
    /**
     * Means logged in, not just TCP-connected: ArrowConnection sets it after a successful login,
     * and close clears it.
     */
    private boolean isConnected_ = false;
    private long lastRecvTime = System.currentTimeMillis();
    /**
     * Backoff window in ms between connect attempts; starting at 1 lets the first attempt go
     * almost at once.
     */
    private long sleepConnectTime = 1;
    private long lastKeepalive = 0;
    private SocketLisener lisener;

    public ArrowSocket(SocketLisener lisener) {
        this.lisener = lisener;
    }

    public interface SocketLisener {
        void onClose();
    }

    public synchronized boolean isConnected() {
        return isConnected_;
    }

    public synchronized void setConnected(boolean connected) {
        this.isConnected_ = connected;
    }

    /**
     * 将ArrowMessage写入TCP
     *
     * @param msg
     * @return
     */
    public boolean write(ArrowMessage msg, boolean allowRegist) {
        boolean resl = false;
        try {
            // allowRegist lets the login handshake write before the flag is set.
            if (!isConnected() && !allowRegist) {
                return resl;
            }
            if (msg instanceof ArrowRequest) {
                ((ArrowRequest) msg).processData();
            }
            OutputStream stream = socket.getOutputStream();
            if (msg instanceof SendGetUserInfoRequest) {
                stream.write(((SendGetUserInfoRequest) msg).toBytes2());
            } else {
                stream.write(msg.toBytes());
            }
            stream.flush();
            return true;
        } catch (IOException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An IOException is dropped silently and other exceptions are logged; both close the
        // socket and return false.
        close();
        return false;
    }

    /**
     * 开始连接服务器
     */
    public boolean connect(String imIp, int port) {
        try {
            // Refuses while inside the backoff window; if the clock has moved back before
            // lastConnectTime, the wait is skipped.
            if (System.currentTimeMillis() - lastConnectTime < sleepConnectTime
                    && System.currentTimeMillis() >= lastConnectTime) {
                return false;
            }
            ArrowImLog.v(ArrowIMSdk.SDK_NAME, "开始连接服务器");
            InetSocketAddress addr = new InetSocketAddress(imIp, port);
            ArrowImLog.v(ArrowIMSdk.SDK_NAME, "address " + addr.toString());
            lastConnectTime = System.currentTimeMillis();
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
            socket = new Socket();
            socket.connect(addr, 10000);
            // Success resets the window to 1 s and starts the heartbeat timer from now.
            sleepConnectTime = 1000;
            lastKeepalive = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            // Each failure doubles the window: from 1000 it goes 2000, 4000, 8000, 16000; then
            // 32000 exceeds 30000, so it falls back to 1000, timed from now.
            sleepConnectTime = sleepConnectTime * 2;
            if (sleepConnectTime > 30000) {
                sleepConnectTime = 1000;
                lastConnectTime = System.currentTimeMillis();
            }
            e.printStackTrace();
        }
        return false;
    }

    public byte[] read(boolean allowRegist) {
        try {
            if (!isConnected() && !allowRegist) {
                return null;
            }
            socket.setSoTimeout(15000);
            DataInputStream input = new DataInputStream(
                    socket.getInputStream());
            // The length prefix counts its own 4 bytes: for 20, 16 payload bytes fill positions 4
            // to 19, and the prefix is written back into 0 to 3.
            int length = input.readInt();
            if (length > MAX_SIZE) {
                throw new Exception("消息长度错误");
            }
            byte[] bytes = new byte[length];
            if (length != 0) {
                int offset = 4;
                // Loops over partial reads; a read returning 0 or -1 means the stream ended, and
                // it throws so the socket is closed.
                while (offset < length) {
                    int num = input.read(bytes, offset, length - offset);
                    if (num > 0) {
                        offset = offset + num;
                    } else {
                        throw new IOException("连接已关闭");
                    }
                }
            } else {
                input.read(bytes, 4, length);
            }
            // 前4个字节写回消息长度
            System.arraycopy(BytesUtils.int2ByteArray(length), 0, bytes, 0, 4);
            lastRecvTime = System.currentTimeMillis();
            return bytes;
        } catch (SocketTimeoutException e) {
            // Each call waits at most 15 s. A timeout alone keeps the socket open while the last
            // frame came within 45 s, about three waits; past that, the socket is closed.
            if (System.currentTimeMillis() - lastRecvTime <= 45000) {
                // 超时
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
        return null;
    }

    // 每隔15秒发送一个心跳包
    public void keepAlive() {
        try {
            // Sends only when 15 s have passed since the last heartbeat or connect; write(false)
            // sends nothing unless the socket is marked connected.
            if (System.currentTimeMillis() - lastKeepalive > 15000) {
                lastKeepalive = System.currentTimeMillis();
                write(new KeepAliveRequest(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 与服务器断开
     */
    public void close() {
        // Clears the flag first so the other threads' checks fail, then drops the socket; the
        // listener is notified even when the socket was already closed.
        setConnected(false);
        try {
            if (socket != null) {
                socket.close();
            }
            socket = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        lisener.onClose();
    }
}
