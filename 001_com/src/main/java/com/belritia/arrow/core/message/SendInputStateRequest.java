/*
 * Describes a user's input activity, given as an action type and an input type, toward a target,
 * tagged with message and request ids and a time. It serializes seven fields through BytesUtils
 * and reads them back in the same order from serverResponseOffset(). createResponse builds a
 * SendInputStateResponse from values copied out of this request.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendInputStateRequest extends MessageBaseRequest{
	// uint64_t messageId;	//消息id
	// uint64_t requestId;	//消息发送请求id
	// int userId;			//哪个用户
	// int targetId;		//发给谁（单聊只要传userId，群聊和讨论帖要传groupId
	// int actionType;		//UserInputActionType
	// int inputType;		//uiMessageFormatText/uiMessageFormatAudio
	// int64_t dateTime;	//发送时间
	private long MessageId;
	private long RequestId;
	private int UserId;
	private int TargetId;
	private int ActionType;
	private int InputType;
	private long DateTime;
	public SendInputStateRequest() {
		super((short) 1047);
	}
	@Override
	public ArrowResponse createResponse() {
		// Only six fields are copied. The response type has no date-time field, and its Result is
		// not set here.
		SendInputStateResponse response = new SendInputStateResponse();
		response.setMessageId(MessageId);
		response.setRequestId(RequestId);
		response.setUserId(UserId);
		response.setTargetId(TargetId);
		response.setActionType(ActionType);
		response.setInputType(InputType);

		return response;
	}
	public long getMessageId() {
		return MessageId;
	}
	public void setMessageId(long messageId) {
		MessageId = messageId;
	}
	/**
	 * Overrides the base accessor, so callers working through MessageBaseRequest get this class's
	 * own RequestId field.
	 */
	@Override
	public long getRequestId() {
		return RequestId;
	}
	public void setRequestId(long requestId) {
		RequestId = requestId;
	}
	/**
	 * Same for the user id: the base accessor pair is overridden to use this class's UserId field.
	 */
	@Override
	public int getUserId() {
		return UserId;
	}
	@Override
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
	public long getDateTime() {
		return DateTime;
	}
	public void setDateTime(long dateTime) {
		DateTime = dateTime;
	}
	
	@Override
	protected byte[] toDetailBytes() {
		// Wire order is MessageId, RequestId, UserId, TargetId, ActionType, InputType, DateTime
		// (long, long, four ints, long). fromBytes depends on this exact order.
		List<BytePair> pairList = new ArrayList<BytePair>();
		pairList.add(new BytePair(long.class, MessageId));
		pairList.add(new BytePair(long.class, RequestId));
		pairList.add(new BytePair(int.class, UserId));
		pairList.add(new BytePair(int.class, TargetId));
		pairList.add(new BytePair(int.class, ActionType));
		pairList.add(new BytePair(int.class, InputType));
		pairList.add(new BytePair(long.class, DateTime));
		return BytesUtils.value2ByteArray(pairList);
	}
	
	@Override
	public boolean fromBytes(byte[] data) {
		// Reading starts at serverResponseOffset(). Each byteArray2Value call advances index, so
		// the sequence must mirror toDetailBytes, or every later field is misread.
		BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
		this.MessageId = (Long)BytesUtils.byteArray2Value(Long.class, data, index);
		this.RequestId = (Long)BytesUtils.byteArray2Value(Long.class, data, index);
		this.UserId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, index);
		this.TargetId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, index);
		this.ActionType = (Integer)BytesUtils.byteArray2Value(Integer.class, data, index);
		this.InputType = (Integer)BytesUtils.byteArray2Value(Integer.class, data, index);
		this.DateTime = (Long)BytesUtils.byteArray2Value(Long.class, data, index);
		
		// No check is made on the decoded values; true is returned once the seven reads finish.
		return true;
	}
}
