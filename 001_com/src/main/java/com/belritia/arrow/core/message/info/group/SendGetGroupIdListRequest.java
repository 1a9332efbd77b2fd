/*
 * Request whose payload is only a long request id: toDetailBytes writes it, and fromBytes reads it
 * back after the base header. createResponse builds a SendGetGroupIdListResponse that carries the
 * same id.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupIdListRequest extends ArrowRequest {

    private long requestId;

    public SendGetGroupIdListRequest() {
        super((short)793);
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
        // The id sits at serverResponseOffset(). If the base parse fails, the method returns false
        // before reading, and requestId stays unchanged.
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(serverResponseOffset());
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytesList = new ArrayList<>();
        // Only the request id is encoded, so whoever decodes this must read exactly one long.
        bytesList.add(new BytePair(long.class, requestId));
        return BytesUtils.value2ByteArray(bytesList);
    }

}
