/*
 * A request with type code 337 that carries a request ID, a list of friend IDs and a list of group
 * IDs. toDetailBytes writes requestId as a long, then a short friend count and that many ints,
 * then a short group count and that many ints. fromBytes lets the base class parse the header,
 * then reads the same fields in the same order from serverResponseOffset. createResponse answers
 * with a type 338 response that echoes the request ID.
 */
package com.belritia.arrow.core.message.info;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 此为收到需要回复的包
 */

public class ReceiveOwnFriendAndGroupRequest extends ArrowRequest {

    private long requestId;

    /**
     * Both lists start empty, so fromBytes can append without a null check. fromBytes appends
     * rather than replaces, so parsing into a reused object adds to the entries already there.
     */
    private List<Integer> friendIdList = new ArrayList<Integer>();

    private List<Integer> groupIdList = new ArrayList<Integer>();

    public ReceiveOwnFriendAndGroupRequest() {
        super((short) 337);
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

    public List<Integer> getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(List<Integer> groupIdList) {
        this.groupIdList = groupIdList;
    }

    @Override
    public byte[] toDetailBytes() {
        List<BytePair> bytePairs = new ArrayList<BytePair>();
        bytePairs.add(new BytePair(long.class, requestId));
        // A null list is written as count 0 with no entries. The size is cast to short, so a list
        // of 40000 would be written as a count of -25536 while all 40000 ints are still written.
        bytePairs.add(new BytePair(short.class, (short) (friendIdList == null ? 0
                : friendIdList.size())));
        if (friendIdList != null) {
            for (int personId : friendIdList) {
                bytePairs.add(new BytePair(int.class, personId));
            }
        }
        bytePairs.add(new BytePair(short.class, (short) (groupIdList == null ? 0
                : groupIdList.size())));
        if (groupIdList != null) {
            for (int groupId : groupIdList) {
                bytePairs.add(new BytePair(int.class, groupId));
            }
        }
        return BytesUtils.value2ByteArray(bytePairs);
    }

    @Override
    public boolean fromBytes(byte[] bs) {
        // The base class parses the header first; a false result returns before any field is
        // changed.
        if (!super.fromBytes(bs)) {
            return false;
        }
        // The index starts just past the header and moves forward with each read, so fields must
        // be read in the order they were written.
        BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        this.requestId = (Long) BytesUtils.byteArray2Value(Long.class, bs, index);
        short friendSize = (Short) BytesUtils
                .byteArray2Value(Short.class, bs, index);
        // A count of zero or less skips the loop and leaves the list unchanged.
        for (int i = 0; i < friendSize; i++) {
            int personId = (Integer) BytesUtils
                    .byteArray2Value(Integer.class, bs, index);
            this.friendIdList.add(personId);
        }
        short groupSize = (Short) BytesUtils
                .byteArray2Value(Short.class, bs, index);
        for (int i = 0; i < groupSize; i++) {
            int groupId = (Integer) BytesUtils
                    .byteArray2Value(Integer.class, bs, index);
            this.groupIdList.add(groupId);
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
        ReceiveOwnFriendAndGroupResponse rs = new ReceiveOwnFriendAndGroupResponse();
        // The response carries the same request ID, which lets the sender match the reply to its
        // request.
        rs.setRequestId(this.getRequestId());
        return rs;
    }

}
