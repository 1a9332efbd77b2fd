/*
 * Acknowledgement for SendGroupCreaterUpdateRequest whose whole payload is the request id as one
 * long. toDetailBytes writes it and fromBytes reads it back from the offset serverResponseOffset()
 * gives.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGroupCreaterUpdateResponse extends ArrowResponse {
    private long RequestId;

    public SendGroupCreaterUpdateResponse() {
        super((short) 848);
    }

    public long getRequestId() {
        return RequestId;
    }

    public void setRequestId(long requestId) {
        RequestId = requestId;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> pairs = new ArrayList<>();
        pairs.add(new BytePair(long.class, Long.valueOf(RequestId)));
        return BytesUtils.value2ByteArray(pairs);
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Like the request, this skips super.fromBytes and reads the single long directly. It
        // returns true whenever the read does not throw.
        int indexInt = serverResponseOffset();
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(indexInt);
        RequestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        return true;
    }
}
