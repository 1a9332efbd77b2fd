/*
 * A request whose body is nothing but a long request id. toDetailBytes writes it, fromBytes reads
 * it back at serverResponseOffset() once the base class accepts the bytes, and createResponse
 * builds a SendGetFriendRemarkResponse with the same id.
 */
package com.belritia.arrow.core.message.info.friend.remark;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetFriendRemarkRequest extends ArrowRequest {


    private long requestId;


    public SendGetFriendRemarkRequest() {
        super((short) 529);
    }

    @Override
    public long getRequestId() {
        return this.requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }


    /**
     * The response takes its id from getRequestId(), so set the id before calling this. An id that
     * was never set goes out as 0.
     */
    @Override
    public ArrowResponse createResponse() {
        SendGetFriendRemarkResponse response = new SendGetFriendRemarkResponse();
        response.setRequestId(this.getRequestId());
        return response;
    }

    @Override
    public boolean fromBytes(byte[] byteArray) {
        boolean ret = super.fromBytes(byteArray);
        // A failed base parse ends the method before the id is read.
        if (!ret){return false;}
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        this.requestId = (Long)BytesUtils.byteArray2Value(Long.class,byteArray,bytesIndexObject);

        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytePairs = new ArrayList<BytePair>();
        bytePairs.add(new BytePair(long.class,requestId));
        return BytesUtils.value2ByteArray(bytePairs);
    }

}
