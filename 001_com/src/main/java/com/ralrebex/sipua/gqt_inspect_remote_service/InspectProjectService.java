package com.ralrebex.sipua.gqt_inspect_remote_service;

import android.os.Environment;

import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.service.CallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sends the inspection message written to /smsmms/mms.txt over the data socket the server granted
 * in its answer to the OfflineData INFO (connection "host/port"), headed by the data id and the
 * server's check id. The project's outcome goes to the callback.
 */
public class InspectProjectService {

	private String connection = null;// 服务器连接字符串
	private int size = 0;
	private String str_header = null;// 与服务器交互的头部信息
	private String E_id = null;

	public InspectProjectService(String connection, int size, String eid, String checkId) {
		this.connection = connection;
		this.size = size;
		this.E_id = eid;
		this.str_header = eid + checkId;
	}

	public void initSocket(Project project, CallBack callBack) {
		String[] s = connection.split("/");
		String ip = s[0];
		int port = Integer.parseInt(s[1]);
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/smsmms/mms.txt");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			out.write(str_header.getBytes());
			in = new FileInputStream(file);
			byte[] buf = new byte[2048];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		new SendInspectProjectThread(ip, port, out.toByteArray(), E_id, str_header, project, callBack).start();
	}
}
