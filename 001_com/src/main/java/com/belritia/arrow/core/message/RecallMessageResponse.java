/*
 * Holds the reply to a recall under code 1042, the value of
 * MessageFormat.WITHDRAW_MESSAGE_GROUP_RESPONSE: a request id, source, target and group ids, and
 * an int result. The fields are serialized in that order and parsed back the same way, starting at
 * serverResponseOffset() with one advancing index. RecallMessageRequest.createResponse fills every
 * field except Result.
 */
package com.belritia.arrow.core.message;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class RecallMessageResponse extends ArrowResponse {

    public RecallMessageResponse()
    {
        super((short) 1042);
    }

    private long RequestId;
    private int SourceId;
    private int TargetId;
    private int GroupId;
    /**
     * Left at 0 by RecallMessageRequest.createResponse; only setResult or fromBytes changes it.
     */
    private int Result;

    public long getRequestId() {
        return RequestId;
    }

    public void setRequestId(long RequestId) {
        this.RequestId = RequestId;
    }

    public int getSourceId() {
        return SourceId;
    }

    public void setSourceId(int SourceId) {
        this.SourceId = SourceId;
    }

    public int getTargetId() {
        return TargetId;
    }

    public void setTargetId(int TargetId) {
        this.TargetId = TargetId;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int GroupId) {
        this.GroupId = GroupId;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    /**
     * Writes RequestId as a long, then four ints: SourceId, TargetId, GroupId and Result.
     * fromBytes must read the same sequence.
     */
    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> list = new ArrayList<>();
        list.add(new BytePair(long.class,RequestId));
        list.add(new BytePair(int.class,SourceId));
        list.add(new BytePair(int.class,TargetId));
        list.add(new BytePair(int.class,GroupId));
        list.add(new BytePair(int.class,Result));
        return BytesUtils.value2ByteArray(list);
    }

    /**
     * Stops with false if the superclass rejects the buffer. Otherwise it reads the five fields
     * from serverResponseOffset() onward, and every read moves the shared index forward.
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
        this.Result = (Integer)BytesUtils.byteArray2Value(Integer.class, bytes, indexObj);
        return true;
    }

    /**
     * Lists every serialized field in the order they are written.
     */
    @Override
    public String toString() {
        return "RecallMessageResponse [RequestId=" + RequestId + ", SourceId=" + SourceId + ", TargetId=" + TargetId
                + ", GroupId=" + GroupId + ", Result=" + Result + "]";
    }

}
