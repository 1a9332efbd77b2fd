/*
 * Runs a TCP client on its own thread. It connects to a configured host and port, writes the line
 * "2", then a login packet and a shake packet, and after that sends queued byte arrays, at most
 * one per send interval. Each connection that succeeds starts two helper threads tied to that
 * socket. One reads replies and resets a timeout counter when a reply contains "02" plus
 * PgisUtil.getPhoneNumber() plus a comma. The other sends a shake packet every 200 seconds and
 * marks the link closed once the counter passes its limit. The main loop reconnects whenever the
 * close flag is set. Status goes to MsgProcess through notifyResult. stopProc sends the logout
 * packet, closes the socket and ends the loops.
 */
package com.dallalix.ipwsdk.component;

import android.os.Bundle;
import android.util.Log;

import com.dallalix.hitomservice.gpsupload.PgisLoginDataPack;
import com.dallalix.hitomservice.gpsupload.PgisShakeDataPack;
import com.dallalix.hitomservice.gpsupload.PgisUploadQuit;
import com.dallalix.hitomservice.gpsupload.PgisUtil;
import com.dallalix.ipwsdk.process.MsgProcess;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public class SocketCom extends Thread{

    public static final String TAG = "SocketCom";
    /**
     * In milliseconds. The wait after a failure runs as 30000/1000 = 30 one-second sleeps, so that
     * stopProc can cut it short.
     */
    public static final Integer connect_interval = 30000;
    /**
     * 200000 ms, which the sender thread splits into 200 one-second sleeps between shake packets,
     * checking for stop or a closed socket each second.
     */
    public static final Integer link_check_interval = 200 * 1000;

    public String strSerial = "";
    public String strRemoteIp = null;
    public Integer wRemotePort = null;
    public Integer sendInterval = null;
    private volatile java.net.Socket socket = null;
    /**
     * Starts true so that run connects on its first pass. run, the sender thread and stopProc all
     * set it to true.
     */
    private volatile boolean close = true;
    /**
     * Shake rounds since the last matching reply. It is read and changed under resLock by the
     * reader and sender threads.
     */
    private int timeout = 0;
    private volatile boolean s_runThread = false;

    /**
     * Outgoing payloads; addSendData and pollSendData both hold resLock while touching it.
     */
    private Queue<byte[]> mDataQueue = new LinkedList<>();
    private ReentrantLock resLock = new ReentrantLock();

    private String m_loginPacket = "";
    private String m_logoutPacket = "";
    private String m_ShakePacket = "";

    public SocketCom(String strSerial, String strRemoteIp, Integer wRemotePort, Integer sendInterval) {
        setStrSerial(strSerial);
        setIp(strRemoteIp);
        setPort(wRemotePort);
        setSendInterval(sendInterval);
        // The three packets are built once here as strings and sent as their bytes in the default
        // charset.
        m_loginPacket = new PgisLoginDataPack().toString();
        m_ShakePacket = new PgisShakeDataPack().toString();
        m_logoutPacket = new PgisUploadQuit().toString();
    }

    public void startProc() {
        // s_runThread must be true before the thread starts, or run's loop exits at once.
        // Thread.start throws IllegalThreadStateException if called again on the same thread.
        s_runThread = true;
        this.start();
    }

    public void stopProc() {
        // The logout write is tried only on a connected socket; a failure is logged and the close
        // still goes ahead.
        if (socket != null && socket.isConnected()) {
            try {
                socket.getOutputStream().write(m_logoutPacket.getBytes());
                socket.getOutputStream().flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clearing s_runThread ends run's loops after the current step and ends the sender thread
        // within a second. The reader thread ends when its read fails or returns -1.
        close = true;
        s_runThread = false;
    }

    /**
     * Queued here; run takes one entry per pass of its loop.
     */
    public void addSendData(byte[] x) {
        resLock.lock();
        if( mDataQueue != null) {
            mDataQueue.add(x);
        }
        resLock.unlock();
    }

    /**
     * Returns null when the queue is empty.
     */
    public byte[] pollSendData() {
        byte[] x = null;
        resLock.lock();
        if( (mDataQueue != null) && (mDataQueue.size() > 0) ) {
            x = mDataQueue.poll();
        }
        resLock.unlock();
        return x;
    }

    private boolean nextTimeoutRound() {
        resLock.lock();
        try {
            // Post-increment compares the old value. Starting from 0, rounds that see 0, 1, 2 and
            // 3 return false and send a shake. The fifth round without a matching reply sees 4 and
            // returns true.
            return timeout++ > 3;
        } finally {
            resLock.unlock();
        }
    }

    @Override
    public void run() {
        while (s_runThread) {
            // Keeps trying until a connection gets its first line written or a stop is requested.
            // Any previous socket is closed first.
            while (close && s_runThread) {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                    Log.d(TAG, "connecting to server: "+getIp()+", port: "+getPort());
                    // The lookup and the Socket constructor block until connected or throw; a
                    // throw lands in the catch below.
                    InetAddress serverAddr = InetAddress.getByName(getIp());
                    socket = new Socket(serverAddr, getPort());
                    Log.d(TAG,"socket created, isConnected: "+socket.isConnected()+", isClosed: "+socket.isClosed());
                    socket.setKeepAlive(true);
                    Log.d(TAG,"socket setKeepAlive succ");
                    // Send returns true unless creating the writer or writing throws, and close
                    // takes the opposite value.
                    close = !Send(socket, "2");
                    if (close) {
                        for (int j = 0; j < connect_interval/1000; j++) {
                            Thread.sleep(1000);
                            if (!s_runThread) {
                                break;
                            }
                        }
                    } else {
                        // The helper threads capture this socket in a final local. After a
                        // reconnect, earlier helpers still work on their old socket, not the new
                        // one.
                        final Socket linkSocket = socket;
                        Thread sRecv = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    while(linkSocket  != null && linkSocket.isConnected()) {
                                        InputStream inputstream = linkSocket.getInputStream(); //读取服务器端输入数据流
                                        // Each read takes up to 10240 bytes and is decoded with
                                        // the default charset. Each chunk is checked on its own.
                                        byte []rets = new byte[1024*10];
                                        int cur = inputstream.read(rets);
                                        if( cur != -1 ) {
                                            String strRecvData = "" + new String(rets, 0, cur);
                                            //检查链路检测应答
                                            String strChk = "02" + PgisUtil.getPhoneNumber() + ",";
                                            // A chunk containing this text resets the counter, so
                                            // the sender starts counting its rounds again.
                                            if( strRecvData.contains(strChk) ) {
                                                Log.d(TAG, "link check ack received");
                                                resLock.lock();
                                                timeout = 0;
                                                resLock.unlock();
                                            }
                                        } else {
                                            // -1 means the peer closed its side, and the reader
                                            // thread ends.
                                            break;
                                        }
                                    }
                                }
                                catch (IOException e) {
                                    Log.d(TAG, "recv thread throws exception: "+e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        });
                        sRecv.start();
                        Thread sSend = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    while(linkSocket  != null && linkSocket.isConnected()) {
                                        try
                                        {
                                            for (int j = 0; j < link_check_interval/1000; j++)
                                            {
                                                Thread.sleep(1000);
                                                if (!s_runThread || linkSocket.isClosed()) {
                                                    return;
                                                }
                                            }
                                        }
                                        catch (InterruptedException e)
                                        {
                                            e.printStackTrace();
                                        }
                                        // Past the limit, status 0 is reported and close is set,
                                        // so run reconnects on its next pass. Otherwise another
                                        // shake packet is written.
                                        if (nextTimeoutRound()) {
                                            notifyResult(0);
                                            Log.d(TAG, "link check exceeded max turns");
                                            close = true;
                                            break;
                                        } else {
                                            if(linkSocket  != null && linkSocket.isConnected()) {
                                                linkSocket.getOutputStream().write(m_ShakePacket.getBytes());
                                                linkSocket.getOutputStream().flush();
                                            }
                                        }
                                    }
                                }
                                catch (IOException e) {
                                    Log.d(TAG, "send thread throws exception: "+e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        });
                        sSend.start();
                        // Written right after both helpers start; a failed write falls into the
                        // catch below, which reports 0, waits and sets close.
                        socket.getOutputStream().write(m_loginPacket.getBytes());
                        socket.getOutputStream().flush();
                        Log.d(TAG, "socket send login packet");
                        socket.getOutputStream().write(m_ShakePacket.getBytes());
                        socket.getOutputStream().flush();
                        Log.d(TAG, "socket send shake packet");
                    }
                } catch (Exception e) {
                    Log.d(TAG, "socket api exception: "+e.getMessage());
                    // Each failure reports status 0, then waits up to 30 seconds before the next
                    // try.
                    notifyResult(0);
                    try {
                        for (int j = 0; j < connect_interval/1000; j++) {
                            Thread.sleep(1000);
                            if (!s_runThread) {
                                break;
                            }
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    close = true;
                }
            }
            // Sends one urgent byte as a probe; if that throws, the next pass reconnects.
            if (isServerClose(socket)) {
                close = true;
            }
            // At most one queued payload goes out per pass. For example, with sendInterval 1000
            // the queue drains at about one entry per second plus the time the pass takes.
            if( (close == false) && (s_runThread== true) && (socket.isConnected() == true) ) {
                try {
                    byte []sendData = pollSendData();
                    if(sendData != null) {
                        // ISO-8859-1 maps each byte to one character, so any payload can be
                        // logged.
                        Log.d(TAG, "sendString: " + new String(sendData, "ISO-8859-1"));
                        socket.getOutputStream().write(sendData);
                        socket.getOutputStream().flush();
                        // Reports 1 after each payload is written and flushed, and 0 when writing
                        // it throws.
                        notifyResult(1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyResult(0);
                }
            }
            try {
                if (s_runThread) {
                    // The Integer is unboxed here, and the loop sleeps that many milliseconds
                    // between passes.
                    Thread.sleep(getSendInterval());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private Boolean Send(Socket socket, String message) {
        try {
            // With autoflush on, println writes the line and its line separator and then flushes.
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            writer.println(message);
            Log.d(TAG, "socket connection established");
            return true;
        } catch (Exception ex){
            Log.d(TAG, "socket connection failed, exception: "+ex.getMessage());
            ex.printStackTrace();
            return false;
        }
    }

    private Boolean isServerClose(Socket socket){
        try{
            socket.sendUrgentData(0);
            return false;
        }catch(Exception ex){
            Log.d(TAG, "destination server unreachble");
            return true;
        }
    }

    /**
     * Static so the helper threads can call it. It does nothing when MsgProcess.getInstance
     * returns null; otherwise it passes the status under "ipwintdata" with message code 22.
     */
    public static void notifyResult(int status) {
        MsgProcess msgProc = MsgProcess.getInstance();
        if( msgProc != null ) {
            Bundle data = new Bundle();
            data.putInt("ipwintdata", status );
            msgProc.onMsgProcFinished(22, data);
        }
    }

    public String getStrSerial() {
        return strSerial;
    }

    public void setStrSerial(String strSerial) {
        this.strSerial = strSerial;
        // Also passes the serial to KdUtil.setGpsPacketSerial, so building a SocketCom sets it
        // there too.
        KdUtil.setGpsPacketSerial(strSerial);
    }

    public String getIp() {
        return strRemoteIp;
    }

    public void setIp(String strRemoteIp) {
        this.strRemoteIp = strRemoteIp;
    }

    public Integer getPort() {
        return wRemotePort;
    }

    public void setPort(Integer wRemotePort) {
        this.wRemotePort = wRemotePort;
    }

    public Integer getSendInterval() {
        return sendInterval;
    }

    public void setSendInterval(Integer sendInterval) {
        this.sendInterval = sendInterval;
    }
}
