/*
 * Friend-removal notification request with sender and target ids and a timestamp. toDetailBytes
 * writes requestId, sourceId, targetId and dateTime. fromBytes reads the same four values in that
 * order, starting at serverResponseOffset(). createResponse answers with a DeleteFriendsResponse
 * carrying the same requestId and sourceId. sourceIcon and sourceName exist only in memory and
 * have no place in the byte layout.
 */
package com.belritia.arrow.core.message.notify.friend;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteFriendsRequest extends NotifyBaseRequest {
	
	private long requestId;
	private String sourceIcon;
	private String sourceName;
	private int sourceId;
	private int targetId;
	private long dateTime;
	
	public long getRequestId() {
		return requestId;
	}
	public void setRequestId(long requestId) {
		this.requestId = requestId;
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
	public int getSourceId() {
		return sourceId;
	}
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	public int getTargetId() {
		return targetId;
	}
	/**
	 * Sets targetId, which the byte layout places right after sourceId.
	 */
	public void setFriendId(int targetId) {
		this.targetId = targetId;
	}
	
	@Override
	public ArrowResponse createResponse() {
		DeleteFriendsResponse response = new DeleteFriendsResponse();
		response.setRequestId(this.getRequestId());
		response.setSourceId(this.getSourceId());
		return response;
	}
	
	public DeleteFriendsRequest() {
		super((short) 515);
	}
	
	/**
	 * Same layout as the add request minus the content string; keep it in step with fromBytes.
	 */
	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> valuePairs = new ArrayList<BytePair>();
		valuePairs.add(new BytePair(long.class, requestId));
		valuePairs.add(new BytePair(int.class, sourceId));
		valuePairs.add(new BytePair(int.class, targetId));
		valuePairs.add(new BytePair(long.class, dateTime));
		return BytesUtils.value2ByteArray(valuePairs);
	}
	
	@Override
	public boolean fromBytes(byte[] rawBytes) {
		if(!super.fromBytes(rawBytes)){
			return false;
		}
		int offset = serverResponseOffset();
		
		// Each read advances the shared index, so the order must match toDetailBytes exactly.
		BytesUtils.BytesIndexObject idxObj = new BytesUtils.BytesIndexObject(offset);
		requestId = (long)BytesUtils.byteArray2Value(Long.class, rawBytes, idxObj);
		sourceId = (int)BytesUtils.byteArray2Value(Integer.class, rawBytes, idxObj);
		targetId = (int)BytesUtils.byteArray2Value(Integer.class, rawBytes, idxObj);
		dateTime = (long)BytesUtils.byteArray2Value(Long.class, rawBytes, idxObj);
		return true;
	}
	
}
