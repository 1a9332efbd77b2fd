/*
 * A request with type code 521 that carries a request ID and one list of friend IDs, laid out as a
 * long requestId, a short count, then that many ints. fromBytes reads this layout after the base
 * header has been parsed. createResponse pairs it with a type 528 response that echoes the request
 * ID.
 */
package com.belritia.arrow.core.message.info.friend;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 此为收到需要回复的包
 */

public class ReceiveUserIdListRequest extends ArrowRequest {

    private long requestId;

    /**
     * This list starts null. fromBytes creates it only when the decoded count is positive, so a
     * message with zero friends leaves it null.
     */
    private List<Integer> friendIdList;

    public ReceiveUserIdListRequest() {
        super((short) 521);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<Integer> getFriendIdList() {
        return friendIdList;
    }

    public void setFriendIdList(List<Integer> friendIdList) {
        this.friendIdList = friendIdList;
    }

    @Override
    public byte[] toDetailBytes() {
        List<BytePair> bytePairs = new ArrayList<BytePair>();
        bytePairs.add(new BytePair(long.class, requestId));
        // A null list is encoded as count 0 with no entries. The size is cast to short, so counts
        // above 32767 do not survive intact.
        bytePairs.add(new BytePair(short.class, (short) (friendIdList == null ? 0
                : friendIdList.size())));
        if (friendIdList != null) {
            for (int personId : friendIdList) {
                bytePairs.add(new BytePair(int.class, personId));
            }
        }
        return BytesUtils.value2ByteArray(bytePairs);
    }

    @Override
    public boolean fromBytes(byte[] bs) {
        if (!super.fromBytes(bs)) {
            return false;
        }
        // The index starts just past the header and moves with each read, so the read order must
        // match the order used in toDetailBytes.
        BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        this.requestId = (Long) BytesUtils.byteArray2Value(Long.class, bs, index);
        short friendSize = (Short) BytesUtils
                .byteArray2Value(Short.class, bs, index);
        for (int i = 0; i < friendSize; i++) {
            // The list is created on the first entry, so a count of zero or less never creates it.
            if (this.friendIdList == null) {
                this.friendIdList = new ArrayList<Integer>();
            }
            int personId = (Integer) BytesUtils
                    .byteArray2Value(Integer.class, bs, index);
            this.friendIdList.add(personId);
        }
        return true;
    }

    @Override
    public String toString() {
        return "ReceiveFriendIdListRequest [requestId=" + requestId
                + ", friendIdList=" + friendIdList + "]";
    }

    @Override
    public ArrowResponse createResponse() {
        ReceiveUserIdListResponse rs = new ReceiveUserIdListResponse();
        // The request ID is copied so the reply can be matched to this request.
        rs.setRequestId(this.getRequestId());
        return rs;
    }

}
