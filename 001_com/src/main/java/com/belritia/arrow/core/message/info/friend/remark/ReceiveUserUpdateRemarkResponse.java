/*
 * Acknowledges a ReceiveUserUpdateRemarkRequest with only its long request id. toDetailBytes
 * writes that id, and fromBytes reads it back at serverResponseOffset() after the base class
 * accepts the bytes.
 */
package com.belritia.arrow.core.message.info.friend.remark;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveUserUpdateRemarkResponse extends ArrowResponse {

    private long requestId;

    public ReceiveUserUpdateRemarkResponse() {
        super((short) 534);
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
        bytePairs.add(new BytePair(long.class,this.requestId));
        return BytesUtils.value2ByteArray(bytePairs);
    }

    @Override
    public boolean fromBytes(byte[] byteArray) {
        boolean ret = super.fromBytes(byteArray);
        // Returns false without touching requestId when the base parse rejects the bytes.
        if (!ret){return false;}
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());

        // Only the id is read; any bytes after it are not examined.
        this.requestId = (Long)BytesUtils.byteArray2Value(Long.class, byteArray, bytesIndexObject);
        return true;
    }
}
