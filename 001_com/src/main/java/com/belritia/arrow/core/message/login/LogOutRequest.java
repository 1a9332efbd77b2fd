/*
 * Logout request (command 261) carrying an app ID, a sub-app ID and a device type, all shorts.
 * toDetailBytes writes the three shorts in that order, and fromBytes reads them back after the
 * base header with one shared index object. createResponse pairs it with LogOutResponse, and the
 * request ID is always 0.
 */
package com.belritia.arrow.core.message.login;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class LogOutRequest extends ArrowRequest {
	
	public LogOutRequest() {
		super((short) 261);
	}

	@Override
	public long getRequestId() {
		// No request ID is carried, so 0 is returned whatever the fields hold.
		return 0;
	}

	@Override
	public ArrowResponse createResponse() {
		return new LogOutResponse();
	}

	private  short  appId;
	private  short     subAppId;
	private  short     deviceType;
	
	
	public short getAppId() {
		return appId;
	}

	public void setAppId(short appId) {
		this.appId = appId;
	}

	public short getSubAppId() {
		return subAppId;
	}

	public void setSubAppId(short subAppId) {
		this.subAppId = subAppId;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> data = new ArrayList<BytePair>();
		data.add(new BytePair(short.class, appId));
		data.add(new BytePair(short.class, subAppId));
		data.add(new BytePair(short.class, deviceType));
		
		byte[] value = BytesUtils.value2ByteArray(data);
		return value;
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
	    int start = serverResponseOffset();
		
		// One index object is reused so each read continues from the previous one, which means the
		// read order must match toDetailBytes.
		BytesUtils.BytesIndexObject temp = new BytesUtils.BytesIndexObject(start);
		appId = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
		subAppId = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
		deviceType = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
		return true;
	}

	
	
}
