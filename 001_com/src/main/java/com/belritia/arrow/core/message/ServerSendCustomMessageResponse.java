/*
 * Reply to a custom server message: an int result, the message id and a send time. toDetailBytes
 * writes them as int, long, long. fromBytes runs the base parse before reading the same three
 * values from serverResponseOffset(). ServerSendCustomMessageRequest.createResponse fills it with
 * result 0, its message id and the current time.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerSendCustomMessageResponse extends ArrowResponse{
	
	//参数:
	//result_type	result; //请求结果
	//uint64_t 	msgId;	   //消息id
	//uint64_t	sendTime;
	private int			result;
	private long		msgId;
	/**
	 * Milliseconds since the epoch when it is filled by the request's createResponse.
	 */
	private long		sendTime;
	
	public ServerSendCustomMessageResponse() {
		super((short) 1032);
	}
	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> pairList = new ArrayList<BytePair>();
		pairList.add(new BytePair(int.class, result));
		pairList.add(new BytePair(long.class, msgId));
		pairList.add(new BytePair(long.class, sendTime));
		return BytesUtils.value2ByteArray(pairList);
	}
	
	@Override
	public boolean fromBytes(byte[] data) {
		// On a failed base parse, false is returned and all three fields keep their previous
		// values.
		if (super.fromBytes(data) == false) {
			return false;
		}
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
		this.result = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		this.msgId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.sendTime = (Long)BytesUtils.byteArray2Value(Long.class, data, index);
		return true;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public long getMsgId() {
		return msgId;
	}
	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	
}
