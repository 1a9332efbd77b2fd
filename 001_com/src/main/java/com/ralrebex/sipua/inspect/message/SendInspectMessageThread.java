/*
 * Sends one cached inspection record over a new TCP connection on its own thread, then reports the
 * outcome by broadcast. run calls readContentThenSend, which opens the socket through
 * initSendSocket and writes the header bytes followed by the file contents. It then broadcasts
 * SEND_INSPECT_SUCCEED or SEND_INSPECT_FAIL with the data id under extra key "0". The socket field
 * is shared between those two methods.
 */
package com.ralrebex.sipua.inspect.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrebex.message.MessageTools;
import com.ralrebex.sipua.inspect.service.InspectSerivce;
import com.ralrebex.utils.Zed3Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.dratevan.tools.MyLog;

/**
 * 发送巡检信息线程 落地消息的发送
 */
public class SendInspectMessageThread extends Thread {

	private String ip;
	private int port;
	private Context mContext;
	private String strHeader = null;
	/**
	 * Chunk size for reading the file; each read sends at most this many bytes.
	 */
	final int sendMax = 50240;
	private Socket tcp_socket;
	private static final String TAG = "AAAAAA";
	private String dataId = null;

	public SendInspectMessageThread(String ip, int port, Context mContext, String strHeader, String dataId) {
		super();
		this.ip = ip;
		this.dataId = dataId;
		this.port = port;
		this.mContext = mContext;
		this.strHeader = strHeader;
		setName("SendInspectMessageThread");
	}

	public String getE_id() {
		return dataId;
	}

	@Override
	public void run() {
		try {
			Zed3Log.debug("mmsTrace", "SendMessageThread#run enter data id = " + dataId);
			readContentThenSend(dataId);
			MyLog.e(TAG, "begin send data by socket");
		} catch (Exception e) {
			MyLog.e(TAG, "send message thread error:");
			e.printStackTrace();
			// Only exceptions that escape readContentThenSend reach here. Errors inside its own
			// try send their own failure broadcast there.
			onSendError();
		}
		// The thread was built without a Runnable, so this call does no further work.
		super.run();
	}

	public void readContentThenSend(String eid) {
		// The data id picks the cache file: an id of 42 reads mms_42.txt in the cache directory.
		// When that file is absent the method returns with no broadcast of either kind.
		String path = MessageTools.getCacheDir() + "/mms_" + eid + ".txt";
		File file = new File(path);
		if (!file.exists()) {
			Zed3Log.debug("mmsTrace", "SendMessageThread readContentThenSend(String eid) !file.exists()= ");
			return;
		}
		// If connecting fails, tcp_socket is left unset. getOutputStream below then throws inside
		// the try, so this path ends with a failure broadcast.
		initSendSocket(ip, port);
		Zed3Log.debug("mmsTrace", "SendMessageThread进入readContentThenSen111d");
		InputStream input = null;
		try {
			OutputStream out = tcp_socket.getOutputStream();
			input = new FileInputStream(file);
			byte[] buf = new byte[sendMax];
			// The header goes out first, encoded with the platform default charset, so the
			// receiver sees it before the file bytes.
			out.write(strHeader.getBytes());
			int len = -1;
			while ((len = input.read(buf)) != -1) {
				byte[] data = new byte[len];
				System.arraycopy(buf, 0, data, 0, len);
				out.write(data);
			}
			out.flush();
			// Closing the socket's output stream also closes the socket itself.
			out.close();
			input.close();
			onSendCompleted();
		} catch (Exception e) {
			MyLog.e(TAG, "getMmsTxtByte error:");
			e.printStackTrace();
			try { if (input != null) input.close(); } catch (Exception ignored) {}
			try { if (tcp_socket != null) tcp_socket.close(); } catch (Exception ignored) {}
			onSendError();
		}

	}

	private void onSendCompleted() {
		Log.e(TAG, "SendMessageThread#onSendCompleted enter");
		Intent intent = new Intent(InspectSerivce.SEND_INSPECT_SUCCEED);
		intent.putExtra("0", dataId);
		mContext.sendBroadcast(intent);
	}

	private void onSendError() {
		Log.e(TAG, "SendMessageThread#onSendError enter");
		Intent intent = new Intent(InspectSerivce.SEND_INSPECT_FAIL);
		intent.putExtra("0", dataId);
		mContext.sendBroadcast(intent);
	}

	private void initSendSocket(String ip, int port) {
		Zed3Log.debug("mmsTrace", "SendMessageThread初始化initSendSocket,ip" + ip + ",port" + port);
		try {
			// This connects in the constructor; a failure is only logged and leaves tcp_socket
			// unchanged.
			tcp_socket = new Socket(ip, port);
			MyLog.e(TAG, "initSendSocket ");
		} catch (Exception e) {
			MyLog.e(TAG, "initSendSocket error:");
			e.printStackTrace();
		}
	}

}
