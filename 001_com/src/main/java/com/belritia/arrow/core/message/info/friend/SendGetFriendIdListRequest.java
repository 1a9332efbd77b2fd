/*
 * A request with type code 519 whose body is only a long request ID. toDetailBytes serialises it,
 * and fromBytes parses it after the base class has handled the header.
 */
package com.belritia.arrow.core.message.info.friend;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetFriendIdListRequest extends ArrowRequest {

    private long requestId;

    public SendGetFriendIdListRequest() {
        super((short) 519);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public ArrowResponse createResponse() {
        AddFriendsResponse response = new AddFriendsResponse();
        // The request ID from this request is copied into the response.
        response.setRequestId(this.requestId);
        return response;
    }

    @Override
    public byte[] toDetailBytes() {
        List<BytePair> bytePairs = new ArrayList<BytePair>();
        bytePairs.add(new BytePair(long.class, requestId));
        return BytesUtils.value2ByteArray(bytePairs);
    }

    @Override
    public boolean fromBytes(byte[] bs) {
        if (!super.fromBytes(bs)) {
            return false;
        }
        // Reading starts just past the header, where toDetailBytes placed the long.
        BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(
                this.serverResponseOffset());
        this.requestId = (Long) BytesUtils.byteArray2Value(Long.class, bs, index);
        return true;
    }

}
