/*
 * Tells a receiving user that another user's profile changed, under code 263. It carries the
 * request id, the source user's id, name and icon, the receiver's id and the event time.
 * toDetailBytes and fromBytes share one field order, and createResponse pairs the message with a
 * UserInfoUpDateResponse that echoes the request id.
 */
package com.belritia.arrow.core.message.user;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoUpdateRequest extends ArrowRequest {

	private long requestId;

	/**
	 * 源ID
	 */
	private int sourceId;

	/**
	 * 源头像
	 */
	private String sourceIcon;

	/**
	 * 源名称
	 */
	private String sourceName;

	/**
	 * 目标ID
	 */
	private int receiveUserId;

	/**
	 * 告知事件发生时间
	 */
	private long dateTime;

	/**
	 * Passes 263; its reply, UserInfoUpDateResponse, uses 264.
	 */
	public UserInfoUpdateRequest() {
		super((short) 263);
	}

	@Override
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

	public int getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(int receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	@Override
	public ArrowResponse createResponse() {
		UserInfoUpDateResponse response = new UserInfoUpDateResponse();
		response.setRequestId(getRequestId());
		return response;
	}

	@Override
	public byte[] toDetailBytes() {
		List<BytePair> targets = new ArrayList<BytePair>();

		// Wire order is requestId, sourceId, sourceName, sourceIcon, receiveUserId, dateTime; name
		// comes before icon here, unlike the field declarations, and fromBytes follows this order.
		targets.add(new BytePair(long.class, requestId));
		targets.add(new BytePair(int.class, sourceId));
		targets.add(new BytePair(String.class, sourceName));
		targets.add(new BytePair(String.class, sourceIcon));
		targets.add(new BytePair(int.class, receiveUserId));
		targets.add(new BytePair(long.class, dateTime));

		return BytesUtils.value2ByteArray(targets);

	}

	@Override
	public boolean fromBytes(byte[] src) {
		// If the base class rejects its part, false is returned and none of the fields below is
		// touched.
		if (!super.fromBytes(src))
			return false;
		int index = serverResponseOffset();
		// The shared index object moves past each value as it is read, so the reads must keep the
		// write order above: a long, an int, two strings, an int, a long.
		BytesUtils.BytesIndexObject serverIndex = new BytesUtils.BytesIndexObject(index);

		requestId = (Long) BytesUtils.byteArray2Value(Long.class, src, serverIndex);
		sourceId = (Integer) BytesUtils.byteArray2Value(Integer.class, src, serverIndex);
		sourceName = (String) BytesUtils.byteArray2Value(String.class, src, serverIndex);
		sourceIcon = (String) BytesUtils.byteArray2Value(String.class, src, serverIndex);
		receiveUserId = (Integer) BytesUtils.byteArray2Value(Integer.class, src, serverIndex);
		dateTime = (Long) BytesUtils.byteArray2Value(Long.class, src, serverIndex);
		return true;
	}

}
