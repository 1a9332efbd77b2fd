/*
 * Notifies a password change under code 279, carrying a request id, a device type, a time and the
 * new password. toDetailBytes writes these as long, int, long, string, and fromBytes reads them
 * back in that order from serverResponseOffset(). createResponse answers with an
 * UpdatePasswordNotifyResponse that holds the same request id.
 */
package com.belritia.arrow.core.message.user;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改密码通知
 */
public class UpdatePasswordNotifyRequest extends ArrowRequest {

	private long RequestId;

	private int DeviceType;

	private long DateTime;

	private String NewPassword;

	public UpdatePasswordNotifyRequest() {
		super((short) 279);
	}

	@Override
	public long getRequestId() {
		return RequestId;
	}

	public void setRequestId(long requestId) {
		RequestId = requestId;
	}

	public int getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(int deviceType) {
		DeviceType = deviceType;
	}

	public long getDateTime() {
		return DateTime;
	}

	public void setDateTime(long dateTime) {
		DateTime = dateTime;
	}

	public String getNewPassword() {
		return NewPassword;
	}

	public void setNewPassword(String newPassword) {
		NewPassword = newPassword;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> pairs = new ArrayList<BytePair>();
		// fromBytes relies on this order, so adding a field here means adding the same read at the
		// same point there.
		pairs.add(new BytePair(long.class, RequestId));
		pairs.add(new BytePair(int.class, DeviceType));
		pairs.add(new BytePair(long.class, DateTime));
		pairs.add(new BytePair(String.class, NewPassword));
		return BytesUtils.value2ByteArray(pairs);
	}

	@Override
	public ArrowResponse createResponse() {
		UpdatePasswordNotifyResponse response = new UpdatePasswordNotifyResponse();
		response.setRequestId(RequestId);
		return response;
	}

	@Override
	public boolean fromBytes(byte[] src) {
		// Reading starts at serverResponseOffset(); the result is true whenever all four reads
		// complete.
		BytesUtils.BytesIndexObject serverResponse = new BytesUtils.BytesIndexObject(
				serverResponseOffset());
		RequestId = (Long) BytesUtils.byteArray2Value(Long.class, src, serverResponse);
		DeviceType = (Integer) BytesUtils.byteArray2Value(Integer.class, src, serverResponse);
		DateTime = (Long) BytesUtils.byteArray2Value(Long.class, src, serverResponse);
		NewPassword = (String) BytesUtils.byteArray2Value(String.class, src, serverResponse);
		return true;
	}

}
