/*
 * Reply holding only the long request id, which SendGetGroupIdListRequest.createResponse fills in,
 * toDetailBytes writes and fromBytes reads back.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupIdListResponse extends ArrowResponse {

    private long requestId;

    public SendGetGroupIdListResponse() {
        super((short)800);
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public byte[] toDetailBytes() {
        List<BytePair> bytesList = new ArrayList<>();
        bytesList.add(new BytePair(long.class, requestId));
        return BytesUtils.value2ByteArray(bytesList);
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(!super.fromBytes(data)) {
            return false;
        }
        // The id is read at serverResponseOffset(), and only when super.fromBytes returns true.
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(serverResponseOffset());
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        return true;
    }
}
