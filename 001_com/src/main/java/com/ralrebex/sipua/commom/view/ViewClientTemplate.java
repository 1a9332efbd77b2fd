package com.ralrebex.sipua.commom.view;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * Client of the handset's view server (the system's window/view dump service on local port
 * 4939): connects, lets the subclass talk to it through sendCommand / mIn, then closes.
 */
public abstract class ViewClientTemplate {

	public static final int VIEW_SERVER_PORT = 4939;

	protected BufferedReader mIn;
	protected BufferedWriter mOut;

	public void connect() throws Exception {
		Socket socket = new Socket("127.0.0.1", VIEW_SERVER_PORT);
		try {
			mIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
			mOut = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "utf-8"));
			onConnectViewServerSuccessed(socket);
		} finally {
			socket.close();
		}
	}

	protected void sendCommand(String command) throws IOException {
		mOut.write(command);
		mOut.newLine();
		mOut.flush();
	}

	public abstract void onConnectViewServerSuccessed(Socket viewServerSocket) throws Exception;
}
