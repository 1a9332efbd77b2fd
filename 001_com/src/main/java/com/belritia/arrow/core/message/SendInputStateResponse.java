/*
 * Reply to an input-state request. It echoes the message id, request id, user, target, action and
 * input type, and adds an int result. toDetailBytes writes those seven values, two longs then five
 * ints, and fromBytes reads them back in the same order from serverResponseOffset().
 * SendInputStateRequest.createResponse fills every field except Result.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendInputStateResponse extends ArrowResponse {
	// uint64_t messageId;	//消息id
	// uint64_t requestId;	//消息发送请求id
	// int userId;			//哪个用户
	// int targetId;		//发给谁（单聊只要传userId，群聊和讨论帖要传groupId
	// int actionType;		//UserInputActionType
	// int inputType;		//uiMessageFormatText/uiMessageFormatAudio
	// result_type result;
	private long MessageId;
	private long RequestId;
	private int UserId;
	private int TargetId;
	private int ActionType;
	private int InputType;
	/**
	 * Result is the last value on the wire, and a new instance holds the int default 0 until
	 * setResult is called.
	 */
	private int Result;

	public SendInputStateResponse() {
		super((short) 1048);
	}

	public long getMessageId() {
		return MessageId;
	}

	public void setMessageId(long messageId) {
		MessageId = messageId;
	}

	public long getRequestId() {
		return RequestId;
	}

	public void setRequestId(long requestId) {
		RequestId = requestId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getTargetId() {
		return TargetId;
	}

	public void setTargetId(int targetId) {
		TargetId = targetId;
	}

	public int getActionType() {
		return ActionType;
	}

	public void setActionType(int actionType) {
		ActionType = actionType;
	}

	public int getInputType() {
		return InputType;
	}

	public void setInputType(int inputType) {
		InputType = inputType;
	}

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}
	
	@Override
	protected byte[] toDetailBytes() {
		// Layout is long MessageId, long RequestId, then ints UserId, TargetId, ActionType,
		// InputType and Result. Unlike the request there is no DateTime, and Result takes the
		// final slot.
		List<BytePair> pairList = new ArrayList<BytePair>();
		pairList.add(new BytePair(long.class, MessageId));
		pairList.add(new BytePair(long.class, RequestId));
		pairList.add(new BytePair(int.class, UserId));
		pairList.add(new BytePair(int.class, TargetId));
		pairList.add(new BytePair(int.class, ActionType));
		pairList.add(new BytePair(int.class, InputType));
		pairList.add(new BytePair(int.class, Result));
		return BytesUtils.value2ByteArray(pairList);
	}

	@Override
	public boolean fromBytes(byte[] data) {
		// Reads in the order toDetailBytes writes; each call advances the index past its value.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
		this.MessageId = (Long)BytesUtils.byteArray2Value(Long.class, data, index);
		this.RequestId = (Long)BytesUtils.byteArray2Value(Long.class, data, index);
		this.UserId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, index);
		this.TargetId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, index);
		this.ActionType = (Integer)BytesUtils.byteArray2Value(Integer.class, data, index);
		this.InputType = (Integer)BytesUtils.byteArray2Value(Integer.class, data, index);
		// Result is read last to match its position in toDetailBytes. Reordering either method
		// alone would shift values into the wrong fields without any error.
		this.Result = (Integer)BytesUtils.byteArray2Value(Integer.class, data, index);
		return true;
	}

}
