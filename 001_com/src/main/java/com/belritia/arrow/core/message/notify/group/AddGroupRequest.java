/*
 * Carries a notify request holding a request id and a user id, and turns it into bytes and back.
 * Only those two values go into the byte layout. groupName and groupIcon start as empty strings
 * and fromBytes leaves them alone. createResponse answers with an AddGroupResponse that carries
 * the same request id and result 0.
 */
package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddGroupRequest extends NotifyBaseRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private long requestId;

	private int userId;

	/**
	 * Starts as the empty string rather than null, and neither toDetailBytes nor fromBytes touches
	 * it or groupIcon.
	 */
	private String groupName = "";
	private String groupIcon = "";

	public AddGroupRequest() {
		super((short) 769);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	@Override
	public ArrowResponse createResponse() {
		AddGroupResponse response = new AddGroupResponse();
		response.setRequestId(getRequestId());
		// groupId is not set on the response here, so it keeps its default of 0.
		response.setResult(0);
		return response;
	}

	@Override
	protected byte[] toDetailBytes() {

		// fromBytes reads requestId and then userId, so the order here must change only together
		// with it.
		List<BytePair> die = new ArrayList<BytePair>();
		die.add(new BytePair(long.class, requestId));
		die.add(new BytePair(int.class, userId));

		return BytesUtils.value2ByteArray(die);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(serverResponseOffset());

		this.requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, index);
		this.userId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, index);
		return true;
	}

}
