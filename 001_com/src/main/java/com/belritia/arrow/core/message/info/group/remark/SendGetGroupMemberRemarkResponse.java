/*
 * Holds the reply to SendGetGroupMemberRemarkRequest, carrying only the request id, written and
 * read as one long from serverResponseOffset().
 */
package com.belritia.arrow.core.message.info.group.remark;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupMemberRemarkResponse extends ArrowResponse {

    private long requestId;

    public SendGetGroupMemberRemarkResponse() {
        super((short) 808);
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public boolean fromBytes(byte[] sourceBytes) {
        // Unlike the other replies here, the base class parses the buffer first, and a failure
        // there returns false with requestId left unchanged.
        if (!super.fromBytes(sourceBytes)) {
            return false;
        }

        BytesUtils.BytesIndexObject indexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        this.requestId = (Long) BytesUtils.byteArray2Value(Long.class,
                sourceBytes,
                indexObject);
        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytePairList = new ArrayList<>();
        // One long, the same value fromBytes reads back.
        bytePairList.add(new BytePair(long.class, this.requestId));
        return BytesUtils.value2ByteArray(bytePairList);
    }
}
