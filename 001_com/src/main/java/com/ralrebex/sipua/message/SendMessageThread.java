package com.ralrebex.sipua.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.ralrebex.message.Provider;
import com.ralrebex.message.SendReceiveHandlerThread;
import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.utils.MessageTools;
import com.ralrebex.utils.PhotoTransferUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Uploads one multi-part message over the offline-data connection the server granted: connects
 * to its address, sends the check header (check head and check id) as one line, then the
 * message file MessageSender wrote (cache/mms_&lt;e_id&gt;.txt). The server answers one line, "OK"
 * when it has stored the message. The message row is then marked sent or failed and the chat
 * screens are told; a photo-transfer row likewise, and the upload channel is freed.
 */
public class SendMessageThread extends Thread {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private final String mIp;
	private final int mPort;
	private final Context mContext;
	private final String mHeader;
	private final String mEid;
	private volatile int mProgress = 0;

	public SendMessageThread(String ip, int port, Context context, String header, String eid) {
		super("SendMessageThread");
		mIp = ip;
		mPort = port;
		mContext = context;
		mHeader = header;
		mEid = eid;
	}

	public String getE_id() {
		return mEid;
	}

	/** Percent of the message file sent. */
	public int getprogress() {
		return mProgress;
	}

	@Override
	public void run() {
		File file = new File(MessageTools.getCacheDir(), "mms_" + mEid + ".txt");
		boolean ok = false;
		Socket socket = new Socket();
		InputStream fis = null;
		try {
			socket.connect(new InetSocketAddress(mIp, mPort), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write((mHeader + "\r\n").getBytes("UTF-8"));
			long total = file.length();
			long sent = 0;
			fis = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = fis.read(buf)) != -1) {
				out.write(buf, 0, n);
				sent += n;
				mProgress = total == 0 ? 100 : (int) (sent * 100 / total);
			}
			out.flush();
			socket.shutdownOutput();
			ok = "OK".equals(readLine(socket.getInputStream()));
		} catch (Exception e) {
			ok = false;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				socket.close();
			} catch (Exception e) {
				// already closed
			}
		}
		if (ok) {
			file.delete();
		}
		finish(mContext, mEid, ok);
	}

	/** The end of the send of eid (also when the server refused the upload). */
	public static void finish(Context context, String eid, boolean ok) {
		ContentValues values = new ContentValues();
		values.put(Provider.MessageColumns.Status,
				ok ? ZedMessageManager.SEND_STATUS_SUCCESS : ZedMessageManager.SEND_STATUS_FAILED);
		context.getContentResolver().update(Provider.MessageColumns.CONTENT_URI, values,
				Provider.MessageColumns.EID + " = ?", new String[] { eid });
		MessagePhotoManager.getInstance().removeThead(eid);
		SendReceiveHandlerThread.getInstance().sendDeleteSendMessage(eid);
		Intent intent = new Intent(ok ? MessageDialogueActivity.SEND_TEXT_SUCCEED : MessageDialogueActivity.SEND_TEXT_FAIL);
		intent.putExtra("0", eid);
		context.sendBroadcast(intent);
		context.sendBroadcast(new Intent(MessageDialogueActivity.REFRESH_UI));
		MessageSender.updateMmsState(eid, ok ? MessageSender.PHOTO_UPLOAD_STATE_SUCCESS
				: MessageSender.PHOTO_UPLOAD_STATE_FAILED);
		PhotoTransferUtil.releaseChannel();
		SipUAApp.getMainThreadHandler().post(new Runnable() {
			public void run() {
				EventDispatcher.getDefault().dispatch(Event.obtain(SystemMessageManager.CODE_SMS_MMS_DATABASE_CHANGED,
						null, EventType.CONTENT_DATASET_CHANGED_EVENT));
			}
		});
	}

	static String readLine(InputStream in) throws java.io.IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
