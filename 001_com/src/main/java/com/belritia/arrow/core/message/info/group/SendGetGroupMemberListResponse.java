/*
 * Message object holding only a long request id: toDetailBytes writes it, and fromBytes reads it
 * back after the base header check. It extends ArrowRequest and passes its own short constant to
 * the base constructor.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupMemberListResponse extends ArrowRequest {

    /**
     * Set through setRequestId or filled in by fromBytes; createResponse copies it into the object
     * it returns.
     */
    private long requestId;

    public SendGetGroupMemberListResponse() {
        super((short)802);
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
        SendGetGroupIdListResponse response = new SendGetGroupIdListResponse();
        response.setRequestId(requestId);
        return response;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(!super.fromBytes(data)) {
            return false;
        }
        // The id is read from serverResponseOffset(); if super.fromBytes fails, requestId is left
        // unchanged.
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(serverResponseOffset());
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytesList = new ArrayList<>();
        bytesList.add(new BytePair(long.class, requestId));
        return BytesUtils.value2ByteArray(bytesList);
    }

}
