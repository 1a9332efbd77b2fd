/*
 * Reply to SendGetGroupInfoExtraListRequest whose payload is just the request id as a long.
 * toDetailBytes writes it, and fromBytes reads it from serverResponseOffset() once the base class
 * has accepted the data. It holds no data besides that id.
 */
package com.belritia.arrow.core.message.info.group.extra;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupInfoExtraListResponse extends ArrowResponse {
    private long requestId;

    public SendGetGroupInfoExtraListResponse() {
        super((short) 824);
    }

    /**
     * @return the requestId
     */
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
    public boolean fromBytes(byte[] data) {
        // On a false base result the method stops and requestId keeps its old value.
        if (!super.fromBytes(data))
            return false;
        int indexInt = serverResponseOffset();
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(indexInt);
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> list = new ArrayList<BytePair>();
        list.add(new BytePair(long.class, Long.valueOf(requestId)));

        return BytesUtils.value2ByteArray(list);
    }

}
