/*
 * A response with type code 520 that is only parsed. After the base header, fromBytes reads a long
 * request ID, a short count and that many int friend IDs.
 */
package com.belritia.arrow.core.message.info.friend;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetFriendIdListResponse extends ArrowResponse {

    private long requestId;

    /**
     * This list stays null when the decoded count is zero or less, because it is created inside
     * the loop when the first entry arrives.
     */
    private List<Integer> friendIdList;

    public SendGetFriendIdListResponse() {
        super((short) 520);
    }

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
    public boolean fromBytes(byte[] bs) {
        // If the header fails to parse, the method returns false before any field is read.
        if (!super.fromBytes(bs)) {
            return false;
        }
        BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        this.requestId = (Long) BytesUtils.byteArray2Value(Long.class, bs, index);
        short friendSize = (Short) BytesUtils
                .byteArray2Value(Short.class, bs, index);
        // For example, a count of 3 gives three 4-byte int reads after the 8-byte request ID and
        // the 2-byte count.
        for (int i = 0; i < friendSize; i++) {
            if (this.friendIdList == null) {
                this.friendIdList = new ArrayList<Integer>();
            }
            int personId = (Integer) BytesUtils
                    .byteArray2Value(Integer.class, bs, index);
            this.friendIdList.add(personId);
        }
        return true;
    }
}
