/*
 * Reply holding only the long request id, which ReceiveGroupMemberListRequest.createResponse
 * copies from the request.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupMemberListResponse extends ArrowResponse {

    private long requestId;

    public ReceiveGroupMemberListResponse() {
        super((short)806);
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Parses the base header first, then reads the id from the base's response offset.
        if (!super.fromBytes(data)) {
            return false;
        }
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(serverResponseOffset());
        // The value is cast to Long and then unboxed, so the read must yield a non-null Long or
        // this line throws.
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        // Encodes only the request id as a long, matching the single read in fromBytes.
        List<BytePair> bytesList = new ArrayList<>();
        bytesList.add(new BytePair(long.class, requestId));
        return BytesUtils.value2ByteArray(bytesList);
    }
}
