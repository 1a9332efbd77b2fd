/*
 * Notification request reporting the outcome of a friend-add, with a status code, the receiving
 * user, the sender, a message and a timestamp. toDetailBytes writes requestId, status,
 * receiveUserId, sourceId, content and dateTime in that order. fromBytes reads the same six values
 * in the same order, but only after the base parse succeeds. createResponse returns a
 * ResultOfAddFriendsResponse with the same requestId and sourceId and a result of 0. sourceIcon
 * and sourceName are kept only on the object and are not encoded.
 */
package com.belritia.arrow.core.message.notify.friend;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ResultOfAddFriendsRequest extends NotifyBaseRequest {
	
	/**
	 * This is the status value that main sends; no other status constant is defined here.
	 */
	public final static int AGREE_TO_ADDFRIEND 	= 1;
	
	private long requestId;
	/**
	 * Status code, encoded as an int in second place, right after requestId.
	 */
	private int status;
	private int receiveUserId;
	private int sourceId;
	private String sourceIcon;
	private String sourceName;
	private String content;
	private long dateTime;
	
	
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getReceiveUserId() {
		return receiveUserId;
	}
	public void setReceiveUserId(int receiveUserId) {
		this.receiveUserId = receiveUserId;
	}
	public int getSourceId() {
		return sourceId;
	}
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	public String getSourceIcon() {
		return sourceIcon;
	}
	public void setSourceIcon(String sourceIcon) {
		this.sourceIcon = sourceIcon;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public long getDateTime() {
		return dateTime;
	}
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
	
	public long getRequestId() {
		return requestId;
	}
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	public ResultOfAddFriendsRequest() {
		super((short) 517);
	}
	
	@Override
	public ArrowResponse createResponse() {
		ResultOfAddFriendsResponse response = new ResultOfAddFriendsResponse();
		response.setRequestId(this.getRequestId());
		// The result is fixed at 0, whatever status this request carries.
		response.setResult(0);
		response.setSourceId(sourceId);
		return response;
	}
	
	@Override
	protected byte[] toDetailBytes() {
		// Six values are written, and this order is the contract that fromBytes relies on.
		List<BytePair> valuePairs = new ArrayList<BytePair>();
		valuePairs.add(new BytePair(long.class, requestId));
		valuePairs.add(new BytePair(int.class, status));
		valuePairs.add(new BytePair(int.class, receiveUserId));
		valuePairs.add(new BytePair(int.class, sourceId));
		valuePairs.add(new BytePair(String.class, content));
		valuePairs.add(new BytePair(long.class, dateTime));
		return BytesUtils.value2ByteArray(valuePairs);
	}
	
	@Override
	public boolean fromBytes(byte[] rawBytes) {
		if(!super.fromBytes(rawBytes)){
			return false;
		}
		int offset = serverResponseOffset();
		// Each read moves the shared index forward, so changing one position breaks every field
		// after it.
		BytesUtils.BytesIndexObject idxObj = new BytesUtils.BytesIndexObject(offset);
		requestId = (long)BytesUtils.byteArray2Value(Long.class, rawBytes, idxObj);
		status = (int)BytesUtils.byteArray2Value(Integer.class, rawBytes, idxObj);
		receiveUserId = (int)BytesUtils.byteArray2Value(Integer.class, rawBytes, idxObj);
		sourceId = (int)BytesUtils.byteArray2Value(Integer.class, rawBytes, idxObj);
		content = (String)BytesUtils.byteArray2Value(String.class, rawBytes, idxObj);
		dateTime = (long)BytesUtils.byteArray2Value(Long.class, rawBytes, idxObj);
		return true;
	}
	
	/**
	 * Round-trip check: encodes request1, decodes the result into request2, then compares the icon
	 * and the name.
	 */
	public static void main(String args[]){
		ResultOfAddFriendsRequest request1 = new ResultOfAddFriendsRequest();
		request1.setStatus(AGREE_TO_ADDFRIEND);
		request1.setReceiveUserId(10034);
		request1.setSourceName("1234");
		request1.setSourceId(10006);
		request1.setSourceIcon("121541324");
		ResultOfAddFriendsRequest request2 = new ResultOfAddFriendsRequest();
		request2.fromBytes(request1.toBytes());
		
		System.out.println(Objects.equals(request2.getSourceIcon(), request1.getSourceIcon()));
		System.out.println(Objects.equals(request2.getSourceName(), request1.getSourceName()));
	}
	
}
