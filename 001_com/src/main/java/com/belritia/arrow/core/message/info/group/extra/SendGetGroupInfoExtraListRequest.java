/*
 * Request whose payload is only a request id, written as one long by toDetailBytes and read back
 * by fromBytes after the base class parses the data. createResponse pairs it with a
 * SendGetGroupInfoExtraListResponse carrying the same id. That id is 0 unless setRequestId or
 * fromBytes ran first.
 */
package com.belritia.arrow.core.message.info.group.extra;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupInfoExtraListRequest extends ArrowRequest {
    private long requestId;

    public SendGetGroupInfoExtraListRequest() {
        super((short) 823);
    }

    /**
     * @return the requestId
     */
    @Override
    public long getRequestId() {
        return requestId;
    }

    /**
     * @param requestId the requestId to set
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> list = new ArrayList<BytePair>();
        list.add(new BytePair(long.class, Long.valueOf(requestId)));
        return BytesUtils.value2ByteArray(list);
    }

    @Override
    public ArrowResponse createResponse() {
        SendGetGroupInfoExtraListResponse getGroupInfoExtraListResponse = new SendGetGroupInfoExtraListResponse();
        getGroupInfoExtraListResponse.setRequestId(getRequestId());
        return getGroupInfoExtraListResponse;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // A failed base parse returns false before the payload is read.
        if (!super.fromBytes(data))
            return false;
        int indexInt = serverResponseOffset();
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(indexInt);
        // Only one long is read; anything after it at this offset is left unread.
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        return true;
    }

}
