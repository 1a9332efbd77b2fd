/*
 * First login request (command 1) carrying a login name, an integer timestamp and a key in a
 * fixed-width layout: 20 bytes of name, 4 of timestamp and 50 of key, 74 bytes of body in all.
 * toDetailBytes writes the fields in that order, and fromBytes reads them back at fixed offsets
 * after the base header. createResponse pairs it with FirstLoginResponse.
 */
package com.belritia.arrow.core.message.login;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class FirstLoginRequest extends ArrowRequest implements Serializable{
	private static final long serialVersionUID = 1L;		
	private String loginName; //login name	
	private int timestamp;    //timestamp	
	private String key;       //key	
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public FirstLoginRequest() {
		super((short) 1);
	}

	@Override
	public long getRequestId() {
		// Always 0, since this message carries no request ID.
		return 0;
	}
	@Override
	public ArrowResponse createResponse() {
		return new FirstLoginResponse();
	}

	@Override
	protected byte[] toDetailBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			// The second argument is the fixed field width, which fromBytes relies on when it
			// computes offsets.
			dos.write(BytesUtils.string2ByteArray(loginName, 20));
			dos.write(BytesUtils.int2ByteArray(timestamp));
			dos.write(BytesUtils.string2ByteArray(key, 50));
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the stack trace is printed and null is returned instead of a
			// partial body.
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
		this.setLoginName(BytesUtils.byteArray2String(data, start, 20));
		// Offsets follow from the widths used when writing: the timestamp sits at start + 20 and
		// the key at start + 24.
		this.setTimestamp(BytesUtils.byteArray2Int(data, start + 20));
		this.setKey(BytesUtils.byteArray2String(data, start + 20 + 4, 50));
		
		return true;
	}
	
}
