/*
 * Carries a push from the server that names a source and a list of target ids, with a notice type,
 * a text body and a time. It is tagged with command 1537, the notification request code. The wire
 * body is: long requestId, int sourceId, a short count, that many int target ids, short
 * noticeType, String noticeContent and long noticeTime. toDetailBytes writes this layout and
 * fromBytes reads it back after the base header with one shared cursor. createResponse builds the
 * acknowledgement and copies in the request id and source id.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.base.CustomPushBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送自定义消息
 *
 */
public class CustomMessagePushRequest extends CustomPushBaseRequest {

	
	private long requestId;
	private int sourceId;
	/**
	 * Starts as an empty list, so a freshly built request encodes a count of zero when no targets
	 * are set.
	 */
	private List<Integer> targetIds = new ArrayList<>();
	private short noticeType;
	private String noticeContent;
	private long noticeTime;

	public CustomMessagePushRequest() {
		super(CommandDefine.SEND_NOTIFYCATION_REQUEST);
	}

	@Override
	public ArrowResponse createResponse() {
		// Copying the request id and source id lets the response echo back the two values that
		// CustomMessagePushResponse encodes.
		CustomMessagePushResponse response = new CustomMessagePushResponse();
		response.setRequestId(getRequestId());
		response.setSourceId(sourceId);
		return response;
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



	public List<Integer> getTargetIds() {
		return targetIds;
	}

	public void setTargetIds(List<Integer> targetIds) {
		this.targetIds = targetIds;
	}

	public short getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(short noticeType) {
		this.noticeType = noticeType;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public long getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(long noticeTime) {
		this.noticeTime = noticeTime;
	}

	@Override
	public boolean fromBytes(byte[] bytes) {
		if (!super.fromBytes(bytes)) {
			return false;
		}

		int offset = serverResponseOffset();
		BytesUtils.BytesIndexObject indexObject = new BytesUtils.BytesIndexObject(offset);
		requestId = (long) BytesUtils.byteArray2Value(Long.class, bytes, indexObject);
		sourceId = (int) BytesUtils.byteArray2Value(Integer.class, bytes, indexObject);

		// The count prefix decides how many ints follow. For example, a count of 3 reads three
		// 4-byte ids before noticeType, and a count of zero or below skips the loop entirely.
		short userSize = (short) BytesUtils.byteArray2Value(Short.class, bytes, indexObject);
		for (int i = 0; i < userSize; i++) {
			int targetId = (int) BytesUtils.byteArray2Value(Integer.class, bytes, indexObject);
			// Ids are appended to the current list, which is not cleared first, so any ids already
			// present stay in front of the decoded ones.
			targetIds.add(targetId);
		}
		noticeType = (short) BytesUtils.byteArray2Value(Short.class, bytes, indexObject);
		noticeContent = (String) BytesUtils.byteArray2Value(String.class, bytes, indexObject);
		noticeTime =(long) BytesUtils.byteArray2Value(Long.class, bytes, indexObject);

		return true;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> items = new ArrayList<>();
		items.add(new BytePair(long.class, requestId));
		items.add(new BytePair(int.class, sourceId));

		// The list size is written in a short slot before the ids, and this matches the short read
		// in fromBytes.
		items.add(new BytePair(short.class, targetIds.size()));
		for (Integer targetId : targetIds) {
			items.add(new BytePair(int.class, targetId));
		}
		// The fields after the id list must stay in the order type, content, time to match
		// fromBytes.
		items.add(new BytePair(short.class, noticeType));
		items.add(new BytePair(String.class, noticeContent));
		items.add(new BytePair(long.class, noticeTime));

		return BytesUtils.value2ByteArray(items);
	}
}
