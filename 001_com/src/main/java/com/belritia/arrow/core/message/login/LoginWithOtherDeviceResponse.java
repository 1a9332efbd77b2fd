/*
 * Notice (command 277) that the user has logged in elsewhere, carrying a session request ID and a
 * user ID. fromBytes reads the long and then the int after the base header, using one shared
 * index. toDetailBytes produces an empty body, so this message is decoded here but encodes none of
 * its fields.
 */
package com.belritia.arrow.core.message.login;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.io.ByteArrayOutputStream;

/**
 * 重复登录
 * command type = 0x0115
 */
public class LoginWithOtherDeviceResponse extends ArrowResponse {

	/**
	 * 会话ID
	 */
    private long requestId;
    /**
     * 用户ID
     */
    private int  userId;
    
    /**
     * 获取会话ID
     * @return
     */
    public long getRequestId() {
		return requestId;
	}
    /**
     * 设置会话ID
     * @param requestId
     */
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	/**
	 * 获取用户ID
	 * @return
	 */
	public int getUserId() {
		return userId;
	}
	/**
	 * 设置用户ID
	 * @param userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public LoginWithOtherDeviceResponse(){
    	super((short) 277);
    }
	@Override
	protected byte[] toDetailBytes() {
    	// Nothing is written to the stream, so the body is always zero bytes long.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		return baos.toByteArray();
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if(!super.fromBytes(data)){
			return false;
		}
		
		int start = serverResponseOffset();
		
		// The index object is shared so that the user ID is read right after the request ID.
		BytesUtils.BytesIndexObject temp = new BytesUtils.BytesIndexObject(start);
		requestId = (Long)BytesUtils.byteArray2Value(Long.class, data, temp);
		userId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, temp);
		
		return true;
	}
	
	@Override
	public String toString() {
		return "LoginWithOtherDeviceResponse [requestId=" + requestId + ", userId=" + userId + "]";
	}
}
