/*
 * Turns an "ip/port" string into a socket target and starts one SendInspectMessageThread per
 * initSocket call. The content type value is also the data id that names the cached file.
 */
package com.ralrebex.sipua.inspect.message;

import com.ralrebex.sipua.ui.Receiver;

/**
 * 普通文本消息发送服务
 */
public class InspectMessageService {

	private static final String TAG = "MmsMessageService";
	private String connection = null;// 服务器连接字符串
	private int size = 0;
	private String str_header = null;// 与服务器交互的头部信息
	private String E_id = null;
	
	public InspectMessageService(String connection, int size, String content_type, String sender) {
		this.connection = connection;
		this.size = size;
		this.E_id = content_type;
		this.str_header = content_type + sender;

	}
	
	public void initSocket() {
		String[] s = connection.split("/");
		String ip = s[0];
		// A string without "/" or with a non-numeric port throws here, before any thread starts.
		int port = Integer.parseInt(s[1]);
		SendInspectMessageThread send = new SendInspectMessageThread(ip, port, Receiver.mContext, str_header, E_id);
		send.start();
	}

}
