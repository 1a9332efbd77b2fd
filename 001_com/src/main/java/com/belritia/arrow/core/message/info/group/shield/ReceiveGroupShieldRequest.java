/*
 * Carries a group shield message (command 825) made of a request ID, a group ID and a shield
 * value, and converts it to and from bytes. toDetailBytes writes the three fields as long, int and
 * short in that order, and fromBytes reads them back in the same order after the base header is
 * parsed. createResponse builds the matching reply (command 832) with the same request ID so the
 * two can be paired.
 */
package com.belritia.arrow.core.message.info.group.shield;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupShieldRequest  extends ArrowRequest {
	
	public ReceiveGroupShieldRequest() {
		super((short) 825);
	}
	
	private  long  requestId;
    private  int   groupId;
    private  short shield;
  
	@Override
	public long getRequestId() {
		return requestId;
	}
	
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	
	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public short getShield() {
		return shield;
	}

	public void setShield(short shield) {
		this.shield = shield;
	}

	@Override
	public ArrowResponse createResponse() {
		ReceiveGroupShieldResponse resp = new ReceiveGroupShieldResponse();
		// Copies this request's ID into the reply so a caller can match the response to the
		// request it answers.
		resp.setRequestId(getRequestId());
		return resp;
	}

	@Override
	public boolean fromBytes(byte[] data) {
		if (!super.fromBytes(data)) {
			return false;
		}
		// Field data begins after the header the base class parsed, and the same index object is
		// passed to every read below, so the reads must follow the write order in toDetailBytes.
		int start = serverResponseOffset();
		BytesUtils.BytesIndexObject temp = new BytesUtils.BytesIndexObject(start);
		requestId = (Long)BytesUtils.byteArray2Value(Long.class, data, temp);
		groupId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, temp);
		shield = (Short)BytesUtils.byteArray2Value(Short.class, data, temp);
		
		return true;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> list = new ArrayList<BytePair>();
		list.add(new BytePair(long.class, requestId));
		list.add(new BytePair(int.class, groupId));
		list.add(new BytePair(short.class, shield));

		byte[] data = BytesUtils.value2ByteArray(list);
		
		return data;
	}	

}
