/*
 * First login reply (command 2) carrying a result code, a server IP and a server port, each held
 * as an int. toDetailBytes writes them as three ints in that order, and fromBytes reads them back
 * at start, start + 4 and start + 8 after the base header. Unlike the group shield messages, it
 * keeps no request ID.
 */
package com.belritia.arrow.core.message.login;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FirstLoginResponse extends ArrowResponse{
	
	private int result;
		
	/**
	 * 获取返回码
	 * @return
	 */
	public int getResult() {
		return result;
	}
	
	/**
	 * 设置返回码
	 * @param result
	 */
	public void setResult(int result) {
		this.result = result;
	}
	
	/**
	 * 获取服务器IP
	 * @return
	 */
	public int getServerIp() {
		return serverIp;
	}
	
	/**
	 * 设置服务器IP
	 * @param serverIp
	 */
	public void setServerIp(int serverIp) {
		this.serverIp = serverIp;
	}
	
	/**
	 * 获取服务器端口
	 * @return
	 */
	public int getServerPort() {
		return serverPort;
	}
	
	/**
	 * 设置服务器端口
	 * @param serverPort
	 */
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	/**
	 * These are declared after their accessors, but declaration order has no effect on the byte
	 * layout, which follows toDetailBytes.
	 */
	private int serverIp;	
	private int serverPort;
	
	public FirstLoginResponse(){
		super((short) 2);
		
	}

	@Override
	protected byte[] toDetailBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			dos.write(BytesUtils.int2ByteArray(result));
			dos.write(BytesUtils.int2ByteArray(serverIp));
			dos.write(BytesUtils.int2ByteArray(serverPort));		
		} catch (IOException e) {
			e.printStackTrace();
			// If writing fails, the stack trace is printed and null is returned.
			return null;
		}
		
		return baos.toByteArray();
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}

		int start = serverResponseOffset();		
		setResult(BytesUtils.byteArray2Int(data, start));
		setServerIp(BytesUtils.byteArray2Int(data, start + 4));
		setServerPort(BytesUtils.byteArray2Int(data, start + 4 + 4));
		
		return true;
	}
	
}
