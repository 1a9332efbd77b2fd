package com.ralrebex.sipua.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrebex.message.SendReceiveHandlerThread;
import com.ralrebex.message.ZedMessage;
import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.utils.MessageTools;
import com.ralrebex.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

/**
 * Fetches one multi-part message the server holds for this terminal: connects to the offline-data
 * address, sends the check header (e_id and check id) as one line, reads the message
 * ({@link MultiMessage} header, text part, attachment), saves the attachment and stores the
 * message as received from its sender. The size and report attribute the server announced are
 * not needed: the header gives the lengths.
 */
public class ReceiveMessageThread extends Thread {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private final String mIp;
	private final int mPort;
	private final Context mContext;
	private final String mEid;
	private final String mCheckId;
	private final boolean mClose;
	private final String mSender;
	private final String mContentName;

	public ReceiveMessageThread(String ip, int port, Context context, int size, String eid, String checkId,
			boolean isClose, String sender, String reportAttr, String contentName) {
		super("ReceiveMessageThread");
		mIp = ip;
		mPort = port;
		mContext = context;
		mEid = eid;
		mCheckId = checkId;
		mClose = isClose;
		mSender = sender;
		mContentName = contentName;
	}

	public String getE_id() {
		return mEid;
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(mIp, mPort), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			socket.getOutputStream().write((mEid + mCheckId + "\r\n").getBytes("UTF-8"));
			socket.getOutputStream().flush();
			receive(socket.getInputStream());
		} catch (IOException e) {
			// the message stays on the server; it is offered again at the next login
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			SendReceiveHandlerThread.getInstance().sendDeleteReceiveMessage(mEid);
		}
	}

	/** Reads one message from in and stores it. */
	void receive(InputStream in) throws IOException {
		Map<String, String> header = MultiMessage.parseHeader(in);
		if (header == null) {
			return;
		}
		String text = new String(readBytes(in, number(header.get(MultiMessage.BODY_LENGTH))), "UTF-8");
		byte[] attachment = readBytes(in, number(header.get(MultiMessage.ATTACHMENT_LENGTH)));
		String type = header.get(MultiMessage.ATTACHMENT_TYPE);
		String name = TextUtils.isEmpty(mContentName) ? header.get(MultiMessage.FILE_NAME) : mContentName;

		ZedMessage message = new ZedMessage(ZedMessageManager.MESSAGE_TYPE_TXT, mEid);
		message.setPeerAddress(mSender);
		message.setMessageDirect(ZedMessageManager.DIRECT_MSG_RECEIVE);
		message.setUnread(ZedMessageManager.ISREAD_UNREAD);
		message.setSendMessageStatus(ZedMessageManager.SEND_STATUS_SUCCESS);
		message.setMessageTime(Tools.getServerTimeNowStr());
		message.setTxtBody(text);
		message.setSendType("Single");
		message.setFileType(type);
		message.setFileName(name);
		if ("text/json".equals(type)) {
			message.setMessageType(ZedMessageManager.MESSAGE_TYPE_LOCATION);
			message.setMmBody(new String(attachment, "UTF-8"));
			message.setType(header.get(MultiMessage.MAP_TYPE));
			message.setLatitude(header.get(MultiMessage.LATITUDE));
			message.setLongitude(header.get(MultiMessage.LONGITUDE));
		} else if (attachment.length > 0) {
			message.setMessageType(kind(type));
			message.setMmBody(save(attachment, type, name));
		} else {
			message.setMessageType(ZedMessageManager.MESSAGE_TYPE_TXT);
		}
		ZedMessageManager.insert(mContext, message);
		mContext.sendBroadcast(new Intent(MessageDialogueActivity.REFRESH_UI));
	}

	private static String kind(String type) {
		if (FileType.isImage(type)) {
			return ZedMessageManager.MESSAGE_TYPE_IMAGE;
		}
		if (FileType.isAudio(type)) {
			return ZedMessageManager.MESSAGE_TYPE_VOICE;
		}
		if (FileType.isVideo(type)) {
			return ZedMessageManager.MESSAGE_TYPE_VIDEO;
		}
		return ZedMessageManager.MESSAGE_TYPE_FILE;
	}

	private String save(byte[] data, String type, String name) throws IOException {
		String dir = FileType.isImage(type) ? MessageTools.getPicPath()
				: FileType.isAudio(type) ? MessageTools.getAudioFilePath()
						: FileType.isVideo(type) ? MessageTools.getVideoFilePath() : MessageTools.getOtherFilePath();
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String fileName = TextUtils.isEmpty(name) ? mEid : new File(name).getName();
		File file = new File(folder, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	private static int number(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static byte[] readBytes(InputStream in, int length) throws IOException {
		byte[] data = new byte[Math.max(length, 0)];
		int off = 0;
		while (off < data.length) {
			int n = in.read(data, off, data.length - off);
			if (n < 0) {
				throw new IOException("message cut short");
			}
			off += n;
		}
		return data;
	}
}
