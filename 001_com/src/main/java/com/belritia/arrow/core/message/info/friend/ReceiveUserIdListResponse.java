/*
 * A response with type code 528 whose body is only the request ID as a long. toDetailBytes writes
 * it, and fromBytes reads it back starting at the offset after the base header.
 */
package com.belritia.arrow.core.message.info.friend;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveUserIdListResponse extends ArrowResponse {

    private long requestId;

    public ReceiveUserIdListResponse() {
        super((short) 528);
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytePairs = new ArrayList<BytePair>();
        bytePairs.add(new BytePair(long.class, requestId));
        return BytesUtils.value2ByteArray(bytePairs);
    }

    @Override
    public boolean fromBytes(byte[] bs) {
        // If the header fails to parse, the method returns false and requestId keeps its previous
        // value.
        if (!super.fromBytes(bs)) {
            return false;
        }
        BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        this.requestId = (Long) BytesUtils.byteArray2Value(Long.class, bs, index);
        return true;
    }
}
