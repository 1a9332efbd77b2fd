/*
 * Performs the same one-time exchange for a video stream over a plain DatagramSocket. It sends a
 * short datagram to the host named by mVideourl on DeviceInfo.Port_aggregation and pauses 50 ms.
 * It then reads one 8-byte reply and gives the value from its last four bytes to the RtpStack's
 * setSSrc. Two volatile flags connect the send step to the reply step. That step calls stopThread
 * whether it succeeds or throws, so the thread normally makes one round and ends.
 */
package com.ralrebex.media;

import android.util.Log;

import com.ralrebex.h264_fu_process.RtpStack;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.TypeConvertUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.dratevan.tools.MyLog;

public class UdpSender_video extends Thread {
    /**
     * Only appears in the round's first log; the destination port comes from
     * DeviceInfo.Port_aggregation.
     */
    int dest_port;
    DatagramSocket rtp_socket;
    /**
     * A host name or literal address, resolved with InetAddress.getByName on every send and on
     * every read.
     */
    String mVideourl = "";
    /**
     * Guards the outer round; it is volatile so that stopThread called on another thread is seen
     * here.
     */
    public volatile boolean running = true;
    /**
     * Set at the start of each round and cleared by stopThread, which is the way the reply loop
     * ends.
     */
    public volatile boolean runnings = false;
    RtpStack video_t;

    /**
     * The socket is supplied by the caller, not created here; video_t is the object that receives
     * the decoded value.
     */
    public UdpSender_video(String mVideourl,int destp, RtpStack video_t, DatagramSocket rtp_socket){
        this.dest_port = destp;
        this.mVideourl = mVideourl;
        this.video_t = video_t;
        this.rtp_socket = rtp_socket;
    }

    public void run() {
        while (running){
            try {
                runnings = true;
                MyLog.e("","------------------------------"+dest_port);
                byte[] zed3Head =  TypeConvertUtils.changeBytesEndian(new byte[]{});
                short port = (short) dest_port;
                byte[] arr4 = TypeConvertUtils.changeBytesEndian(new byte[]{});
                byte[] arr5 =  TypeConvertUtils.changeBytesEndian(new byte[]{(byte)0,(byte)0,(byte)0,(byte)0});

                // The three parts are placed one after another in a buffer sized to their total
                // length.
                byte[] combined = new byte[zed3Head.length + arr4.length + arr5.length];
                System.arraycopy(zed3Head, 0, combined, 0, arr4.length);
                System.arraycopy(arr4, 0, combined, zed3Head.length, arr4.length);
                System.arraycopy(arr5, 0, combined, zed3Head.length+arr4.length, arr5.length);

                for (byte b : combined) {
                    System.out.print(Integer.valueOf(b) + " ");
                    MyLog.e("", Integer.valueOf(b) + "");
                }
                DatagramPacket firstPacket = new DatagramPacket(combined, combined.length);
                try {
                    // If the name cannot be resolved, the packet keeps no address and the error is
                    // only printed before the send is tried.
                    firstPacket.setAddress(InetAddress.getByName(mVideourl));
                    firstPacket.setPort(DeviceInfo.Port_aggregation);
                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                }
                try {
                    rtp_socket.send(firstPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // These log the socket's connected peer, which is null and -1 when the socket is
                // not connected, not the packet's target.
                MyLog.e("","kaishifa+ "+rtp_socket.getInetAddress());
                MyLog.e("","kaishifa+ "+rtp_socket.getPort());
                MyLog.e("","kaishifa+ "+rtp_socket.getLocalPort());
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Log.e("","-22323:"+e.toString());
                Thread.currentThread().interrupt(); // 重新设置中断状态，以便调用者可以处理
                e.printStackTrace();
            }

            // Both the success path and the catch call stopThread, so this body runs once per
            // round.
            while(runnings){
                MyLog.e("","");
                byte[]   buffer = new byte[8];
                try {

                    Log.e("","-:"+mVideourl+"rtp_socket-----------------:"+rtp_socket.getPort()+"====="+rtp_socket.getLocalPort());
                    // receive overwrites this packet's address and port with the sender's, so they
                    // do not filter which datagram is accepted; a failed lookup here is caught
                    // below and stops the thread.
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length,InetAddress.getByName(mVideourl),DeviceInfo.Port_aggregation);
                    // A longer datagram is cut to 8 bytes; a shorter one leaves the remaining
                    // bytes at zero, so a 6-byte reply gives zeros in bytes 6–7.
                    rtp_socket.receive(packet);

                    byte[] arr4 = new byte[2];
                    byte[] arr5 = new byte[2];
                    byte[] arr6 = new byte[4];
                    System.arraycopy(buffer, 0, arr4, 0, 2);
                    System.arraycopy(buffer, 2, arr5, 0, 2);
                    System.arraycopy(buffer, 4, arr6, 0, 4);

                    StringBuilder sb = new StringBuilder();
                    // 使用格式化输出在循环中追加字符
                    for (int a : arr4) {
                        sb.append(String.format("", a & 0xFF));
                    }

                    MyLog.e("", "TypeConvertUtils.bytesToShort(arr4)---------------------" + sb);
                    MyLog.e("", "TypeConvertUtils.bytesToShort(arr5)---------------------" + TypeConvertUtils.bytesToShort(arr5));
                    // Only the last four bytes change state: they are byte-swapped, read as an int
                    // and widened with sign, so an int of -1 stays -1.
                    long longValue = TypeConvertUtils.bytesToInt(TypeConvertUtils.changeBytesEndian(arr6));
                    MyLog.e("", "longValue---------------------= "+longValue);
                    video_t.setSSrc(longValue);
                    stopThread();
                } catch (Exception e) {
                    Log.e("","-:"+e.toString());
                    // Any failure in the read or decode ends both loops with no retry.
                    stopThread();
                    e.printStackTrace();
                }
            }

        }
        System.out.println("Thread finished.");
    }

    /**
     * Clears both flags; run finishes at its next loop check.
     */
    public void stopThread() {
        running = false;
        runnings = false;
    }
}
