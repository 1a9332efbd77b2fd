/*
 * Carries a message-recall request under code 1041, the value of
 * MessageFormat.WITHDRAW_MESSAGE_REQUEST. It holds seven id and time fields, which are written to
 * and read from bytes in one fixed order. createResponse seeds a RecallMessageResponse from the
 * request. The body has no field tags; reading walks one shared index through the buffer, so
 * toDetailBytes and fromBytes must list the same fields in the same order and widths.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class RecallMessageRequest extends ArrowRequest {

    public RecallMessageRequest()
    {
        // This code must stay equal to MessageFormat.WITHDRAW_MESSAGE_REQUEST for valueOf to map
        // it back.
        super((short) 1041);
    }

    private long RequestId;
    private int SourceId;
    private int TargetId;
    private int GroupId;
    private long MessageId;
    private long DateTime;
    private int GroupType;

    /**
     * Overrides the superclass accessor so the request id comes from this class's own field, which
     * both serialization methods use.
     */
    @Override
    public long getRequestId() {
        return RequestId;
    }
    public void setRequestId(long requestId) {
        this.RequestId = requestId;
    }
    public int getSourceId() {
        return SourceId;
    }
    public void setSourceId(int sourceId) {
        this.SourceId = sourceId;
    }
    public int getTargetId() {
        return TargetId;
    }
    public void setTargetId(int targetId) {
        this.TargetId = targetId;
    }
    public int getGroupId() {
        return GroupId;
    }
    public void setGroupId(int groupId) {
        this.GroupId = groupId;
    }
    public long getMessageId() {
        return MessageId;
    }
    public void setMessageId(long messageId) {
        this.MessageId = messageId;
    }
    public long getDateTime() {
        return DateTime;
    }
    public void setDateTime(long dateTime) {
        this.DateTime = dateTime;
    }

    public int getGroupType() {
        return GroupType;
    }

    public void setGroupType(int groupType) {
        this.GroupType = groupType;
    }

    /**
     * The body layout is RequestId (long), SourceId, TargetId and GroupId (int), MessageId and
     * DateTime (long), then GroupType (int).
     */
    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> list = new ArrayList<>();
        list.add(new BytePair(long.class,RequestId));
        list.add(new BytePair(int.class,SourceId));
        list.add(new BytePair(int.class,TargetId));
        list.add(new BytePair(int.class,GroupId));
        list.add(new BytePair(long.class,MessageId));
        list.add(new BytePair(long.class,DateTime));
        list.add(new BytePair(int.class,GroupType));
        return BytesUtils.value2ByteArray(list);
    }

    /**
     * Copies the request id and the source, target and group ids. MessageId, DateTime and
     * GroupType are not carried over, and the response's Result stays at the int default 0.
     */
    @Override
    public ArrowResponse createResponse() {
        RecallMessageResponse response = new RecallMessageResponse();
        response.setRequestId(getRequestId());
        response.setGroupId(getGroupId());
        response.setSourceId(getSourceId());
        response.setTargetId(getTargetId());
        return response;
    }

    /**
     * Returns false without touching any field if the superclass rejects the buffer. Otherwise
     * reading starts at serverResponseOffset(), and each byteArray2Value call advances indexObj
     * past the value it read, so this order must mirror toDetailBytes exactly.
     */
    @Override
    public boolean fromBytes(byte[] bytes) {
        if (super.fromBytes(bytes) == false) {
            return false;
        }
        BytesUtils.BytesIndexObject indexObj = new BytesUtils.BytesIndexObject(serverResponseOffset());
        this.RequestId = (Long)BytesUtils.byteArray2Value(Long.class, bytes, indexObj);
        this.SourceId = (Integer)BytesUtils.byteArray2Value(Integer.class, bytes, indexObj);
        this.TargetId = (Integer)BytesUtils.byteArray2Value(Integer.class, bytes, indexObj);
        this.GroupId = (Integer)BytesUtils.byteArray2Value(Integer.class, bytes, indexObj);
        this.MessageId = (Long)BytesUtils.byteArray2Value(Long.class, bytes, indexObj);
        this.DateTime = (Long)BytesUtils.byteArray2Value(Long.class, bytes, indexObj);
        this.GroupType = (Integer)BytesUtils.byteArray2Value(Integer.class, bytes, indexObj);
        return true;
    }
}
