/*
 * A worker thread opens a TCP socket to the given host and port and writes a prepared byte array
 * in 2048-byte chunks. It reports the outcome on the shared Project through the callback. State 1
 * means the array's length equals the header bytes plus the length of smsmms/mms.txt. State 2
 * means a length mismatch or any exception. The socket is closed in run's finally block whether or
 * not sending succeeded.
 */
package com.ralrebex.sipua.gqt_inspect_remote_service;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.service.CallBack;
import com.ralrebex.utils.Zed3Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.dratevan.tools.MyLog;

/** 发送文件线程. */
public class SendInspectProjectThread extends Thread {

    private static final String TAG = "SendMessageThread";
    private String str_header = "";
    private String dataId = null;
    private String ip;
    private int port;
    private Socket tcp_socket;
    private byte[] send_byte;
    private Project mProject;
    private CallBack mCallBack;
    /**
     * run reports success only when send_byte's length equals str_header's byte length plus the
     * current length of smsmms/mms.txt.
     */
    public SendInspectProjectThread(String ip, int port, byte[] send_byte, String dataId, String str_header, Project project, CallBack callBack) {
        this.ip = ip;
        this.dataId = dataId;
        this.port = port;
        this.send_byte = send_byte;
        this.str_header = str_header;
        mProject = project;
        mCallBack = callBack;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {

        try {
            initSendSocket(ip, port);

            Zed3Log.debug("mmsTrace", "SendMessageThread#run enter data id = " + dataId);
            OutputStream outStream = tcp_socket.getOutputStream();

            int postion = 0;
            int buffersize = 2048;
            if (send_byte.length != 0) {

                // For a length of 5000, it writes 2048 bytes at 0, 2048 at 2048 and 904 at 4096,
                // then stops at 6144. For a length of 4096, a third pass writes zero bytes.
                while (postion <= send_byte.length) {
                    // If the socket is closed mid-transfer, the loop stops, and run skips both the
                    // flush and the success check.
                    if (!tcp_socket.isClosed()) {
                        if ((send_byte.length - postion) >= buffersize) {
                            outStream.write(send_byte, postion, buffersize);
                        } else {
                            outStream.write(send_byte, postion, send_byte.length - postion);
                        }
                        postion += buffersize;
                    } else {
                        break;
                    }
                }
            }
            if (!tcp_socket.isClosed()) {
                outStream.flush();
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/smsmms/mms.txt");
                // Compares lengths only; the number of bytes the socket accepted is not counted.
                if ((send_byte.length == (str_header.getBytes().length + file.length()))) {
                    // 在此时通知,如果数据发送完毕.
                    onSendCompleted();
                } else {
                    onSendError();
                }
                Log.d(TAG, "send_byte = " + send_byte.length + " str_header.length = " + str_header.getBytes().length + " file.length() = " + file.length());
            }
            MyLog.e(TAG, "begin send data by socket");

        } catch (Exception e) {
            MyLog.e(TAG, "send message thread error:");
            // Any exception, including a failed connect in initSendSocket, reports state 2.
            onSendError();
        } finally {
            close();
        }
        // This class uses Thread's no-argument constructor, so it has no Runnable target and
        // Thread.run does nothing here.
        super.run();
    }

    /**
     * Sets the state on the shared Project, which the caller also holds, then passes the project
     * to the callback under "com.ralrebex.extra.PROJECT".
     */
    private void updateProject(int state){
        Message msgFromAdnroidMsg = Message.obtain();
        mProject.setState(state);
        msgFromAdnroidMsg.getData().putParcelable("com.ralrebex.extra.PROJECT", mProject);
        mCallBack.handle(msgFromAdnroidMsg);
        Log.d("vv", "gqt SendInspectProjectThread updateProject " + mProject.toString());
    }
    // 表示发送已经完成.
    private void onSendCompleted() {
        Zed3Log.debug("mmsTrace", "SendMessageThread#onSendCompleted enter");
        updateProject(1);
    }

    // 表示发送出现异常.
    private void onSendError() {
        Zed3Log.debug("mmsTrace", "SendMessageThread#onSendError enter");
        updateProject(2);
    }

    private void initSendSocket(String ip, int port) throws Exception {

        tcp_socket = new Socket(ip, port);

        MyLog.e(TAG, "initSendSocket ");
        Log.d(TAG,
                "getTrafficClass() = " + tcp_socket.getTrafficClass() +
                        ", getSendBufferSize() = " + tcp_socket.getSendBufferSize() +
                        ", getSoLinger() = " + tcp_socket.getSoLinger() +
                        ", getSoTimeout() = " + tcp_socket.getSoTimeout());
    }

    private void close() {
        Log.d("mmsTrace", "close enter");
        try {
            if (tcp_socket != null && !tcp_socket.isClosed()) {
                tcp_socket.close();
            }

        } catch (IOException e) {
            // A failure while closing reports state 2, which can follow a state 1 already reported
            // by onSendCompleted.
            onSendError();
        }
    }
}
