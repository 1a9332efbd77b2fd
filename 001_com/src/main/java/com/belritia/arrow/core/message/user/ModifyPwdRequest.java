/*
 * Requests a password change under code 273, sending the user id and the old and new passwords in
 * a fixed-width layout instead of a BytePair list. fromBytes reads that layout back by hand, and
 * createResponse returns a ModifyPWDResponse with its result set to 0.
 */
package com.belritia.arrow.core.message.user;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ModifyPwdRequest extends ArrowRequest {

	private String oldPassword;
	private String newPassword;

	public int userId;
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public ModifyPwdRequest() {
		super((short) 273);
	}

	public String getOldPassword() {
		return oldPassword;
	}

	@Override
	protected byte[] toDetailBytes() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

		try {
			// user id followed by two fixed-width 20-byte password fields
			dataOutputStream.write(BytesUtils.int2ByteArray(userId));
			dataOutputStream.write(BytesUtils.string2ByteArray(oldPassword, 20));
			dataOutputStream.write(BytesUtils.string2ByteArray(newPassword, 20));

		} catch (IOException e) {
			e.printStackTrace();
			// On an IOException the stack trace is printed and null is returned in place of a
			// body.
			return null;
		}

		return outputStream.toByteArray();
	}

	@Override
	public ArrowResponse createResponse() {
		ModifyPWDResponse response = new ModifyPWDResponse();
		response.setResult(0);
		return response;
	}

	@Override
	public boolean fromBytes(byte[] src) {
		if (!super.fromBytes(src))
			return false;
		// With the body starting at k, the user id fills k..k+3, the old password k+4..k+23 and
		// the new one k+24..k+43, 44 bytes in all; the index steps of 4 and 20 must match those
		// widths.
		int index = serverResponseOffset();
		
		setUserId(BytesUtils.byteArray2Int(src, index));
		index += 4;
		
		setOldPassword(BytesUtils.byteArray2String(src, index, 20));
		index += 20;
		setNewPassword(BytesUtils.byteArray2String(src, index, 20));
		return true;
	}

	@Override
	public long getRequestId() {
		// Always 0, because this message keeps no request id.
		return 0;
	}

}
