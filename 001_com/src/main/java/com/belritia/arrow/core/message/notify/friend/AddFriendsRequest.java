/*
 * Friend-add notification request carrying sender and target ids, a text message and a timestamp.
 * toDetailBytes writes requestId, sourceId, targetId, content and dateTime in that order.
 * fromBytes reads them back in the same order, but only after the base class has parsed its part.
 * createResponse builds the matching AddFriendsResponse and copies requestId and sourceId into it.
 * sourceIcon and sourceName are held only on the object and are not part of the byte layout.
 */
package com.belritia.arrow.core.message.notify.friend;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsRequest extends NotifyBaseRequest{
	
	private long requestId;
	private int sourceId;
	private String sourceIcon;
	private String sourceName;
	private int targetId;
	private String content;
	private long dateTime;
	
	
	public long getRequestId() {
		return requestId;
	}
	public void setRequestId(long requestId) {
		this.requestId = requestId;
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
	public int getTargetId() {
		return targetId;
	}
	/**
	 * Writes targetId; this class has no setter named after targetId.
	 */
	public void setFriendId(int friendId) {
		this.targetId = friendId;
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
	
	
	/**
	 * Only requestId and sourceId are copied into the reply.
	 */
	@Override
	public ArrowResponse createResponse() {
		AddFriendsResponse response = new AddFriendsResponse();
		response.setRequestId(this.getRequestId());
		response.setSourceId(sourceId);
		return response;
	}
	public AddFriendsRequest() {
		super((short) 513);
	}
	
	/**
	 * The field order here is the wire layout and must stay identical to the read order in
	 * fromBytes.
	 */
	@Override
	public byte[] toDetailBytes() { 
		List<BytePair> valuePairs = new ArrayList<BytePair>();
		valuePairs.add(new BytePair(long.class, requestId));
		valuePairs.add(new BytePair(int.class, sourceId));
		valuePairs.add(new BytePair(int.class, targetId));
		valuePairs.add(new BytePair(String.class, content));
		valuePairs.add(new BytePair(long.class,dateTime));
		return BytesUtils.value2ByteArray(valuePairs);
	}
	
	@Override
	public boolean fromBytes(byte[] rawBytes) {
		// If the base class rejects the header, false is returned and no detail field is touched.
		if(!super.fromBytes(rawBytes)){
			return false;
		}
		int offset = serverResponseOffset();
		
		// All reads share one index object and each read advances it, so moving one line shifts
		// every later field.
		BytesUtils.BytesIndexObject idxObj = new BytesUtils.BytesIndexObject(offset);
		requestId = (long)BytesUtils.byteArray2Value(Long.class, rawBytes, idxObj);
		sourceId = (int)BytesUtils.byteArray2Value(Integer.class, rawBytes, idxObj);
		targetId = (int)BytesUtils.byteArray2Value(Integer.class, rawBytes, idxObj);
		content = (String)BytesUtils.byteArray2Value(String.class, rawBytes, idxObj);
		dateTime = (long)BytesUtils.byteArray2Value(Long.class, rawBytes, idxObj);
		return true;
	}
	
	/**
	 * Round-trip check: encodes request1 with toBytes, decodes the result into request2, then
	 * compares content.
	 */
	public static void main(String args[]){
		AddFriendsRequest request1 = new AddFriendsRequest();
		request1.setRequestId(1234);
		request1.setSourceId(100525);
		request1.setFriendId(100526);
		request1.setContent("content");
		AddFriendsRequest request2 = new AddFriendsRequest();
		request2.fromBytes(request1.toBytes());
		
		System.out.println(request1.getContent().equals(request2.getContent()));
	}
}
