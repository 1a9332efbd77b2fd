/*
 * Holds the reply to ReceiveGroupMemberRemarkRequest, carrying only the request id, written and
 * read as a single long at the serverResponseOffset() position.
 */
package com.belritia.arrow.core.message.info.group.remark;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupMemberRemarkResponse extends ArrowResponse {

    private long requestId;

    public ReceiveGroupMemberRemarkResponse() {
        super((short) 816);
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public boolean fromBytes(byte[] sourceBytes) {
        // Decodes without first calling super.fromBytes, and reports success once the id has been
        // read.
        BytesUtils.BytesIndexObject indexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        this.requestId = (Long) BytesUtils.byteArray2Value(Long.class,
                sourceBytes,
                indexObject);
        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytePairList = new ArrayList<>();
        // The single long is the whole detail payload, matching the one read in fromBytes.
        bytePairList.add(new BytePair(long.class, this.requestId));
        return BytesUtils.value2ByteArray(bytePairList);
    }
}
