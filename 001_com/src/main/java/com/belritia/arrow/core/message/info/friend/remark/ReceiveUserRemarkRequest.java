/*
 * Carries a request id and a list of friend remark entries and converts them to and from bytes.
 * toDetailBytes flattens them into typed BytePair values for BytesUtils.value2ByteArray. fromBytes
 * first lets the base class accept the bytes, then reads the same fields back in the same order
 * from serverResponseOffset(). createResponse returns a ReceiveUserRemarkResponse carrying this
 * request's id.
 */
package com.belritia.arrow.core.message.info.friend.remark;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveUserRemarkRequest extends ArrowRequest {
    private long requestId;
    /**
     * Starts empty rather than null, so toDetailBytes works on a fresh instance. fromBytes appends
     * to this list, so decoding twice into one object doubles the entries.
     */
    private List<UserRemarkInfo> userMarkList = new ArrayList<UserRemarkInfo>();


    public ReceiveUserRemarkRequest() {
        super((short) 531);
    }

    @Override
    public long getRequestId() {
        return this.requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<UserRemarkInfo> getUserMarkList() {
        return userMarkList;
    }

    /**
     * Stores the given list itself, and a null list makes toDetailBytes throw when it loops.
     */
    public void setUserMarkList(List<UserRemarkInfo> userMarkList) {
        this.userMarkList = userMarkList;
    }


    @Override
    public ArrowResponse createResponse() {
        ReceiveUserRemarkResponse response = new ReceiveUserRemarkResponse();
        response.setRequestId(this.getRequestId());
        return response;
    }

    @Override
    protected byte[] toDetailBytes() {
        // The body is a long request id and a short entry count, then for each entry an int friend
        // id, a String remark name and a short shield. fromBytes must read them in exactly this
        // order.
        List<BytePair> bytePairs = new ArrayList<BytePair>();
        bytePairs.add(new BytePair(long.class,this.requestId));
        for (UserRemarkInfo o : userMarkList) {
            // Null entries add no pairs, so they are left out of the count as well.
            if (o != null) {
                bytePairs.add(new BytePair(int.class,o.getFriendId()));
                bytePairs.add(new BytePair(String.class,o.getRemarkName()));
                bytePairs.add(new BytePair(short.class,o.getShield()));
            }
        }
        // The entry count goes right after the request id and counts only the entries written.
        bytePairs.add(1, new BytePair(short.class, (short) ((bytePairs.size() - 1) / 3)));
        // Example: two non-null entries give 1 + 6 = 7 pairs before the insert, and (7 - 1) / 3 =
        // 2. The short cast keeps only the low 16 bits of any larger count.
        return BytesUtils.value2ByteArray(bytePairs);
    }

    @Override
    public boolean fromBytes(byte[] byteArray) {
        boolean ret = super.fromBytes(byteArray);
        if (!ret){return false;}

        // The same index object goes to every read below, so each value starts where the previous
        // one ended.
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());

        this.requestId = (Long)BytesUtils.byteArray2Value(Long.class, byteArray, bytesIndexObject);

        short size = (Short)BytesUtils.byteArray2Value(Short.class,byteArray,bytesIndexObject);

        for (short i = 0;i < size;i++) {
            int friendId = (Integer) BytesUtils.byteArray2Value(Integer.class, byteArray, bytesIndexObject);
            String remarkName = (String) BytesUtils.byteArray2Value(String.class,byteArray,bytesIndexObject);
            short shield = (Short) BytesUtils.byteArray2Value(Short.class,byteArray,bytesIndexObject);
            UserRemarkInfo info = new UserRemarkInfo(friendId,remarkName,shield);
            this.userMarkList.add(info);
        }

        return true;
    }

    /**
     * One entry, with its fields in the order they are written for each entry.
     */
    public static class UserRemarkInfo {
        private int friendId;
        private String remarkName;
        private short shield;

        public UserRemarkInfo(){}

        public UserRemarkInfo(int friendId, String remarkName,short shield) {
            this.friendId = friendId;
            this.remarkName = remarkName;
            this.shield = shield;
        }

        public int getFriendId() {
            return friendId;
        }

        public void setFriendId(int friendId) {
            this.friendId = friendId;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        public short getShield() {
            return shield;
        }

        public void setShield(short shield) {
            this.shield = shield;
        }
    }
}
