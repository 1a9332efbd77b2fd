/*
 * Carries one friend's new remark name with a request id and converts it to and from bytes. The
 * body is a long request id, an int friend id and a String remark name. toDetailBytes writes them
 * in that order, and fromBytes reads them back in the same order from serverResponseOffset() once
 * the base class accepts the bytes. createResponse returns a ReceiveUserUpdateRemarkResponse
 * holding this request's id.
 */
package com.belritia.arrow.core.message.info.friend.remark;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveUserUpdateRemarkRequest extends ArrowRequest {
    private long requestId;
    private int friendId;
    private String friendRemarkName;


    public ReceiveUserUpdateRemarkRequest() {
        super((short) 533);
    }

    @Override
    public long getRequestId() {
        return this.requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public String getFriendRemarkName() {
        return friendRemarkName;
    }

    public void setFriendRemarkName(String friendRemarkName) {
        this.friendRemarkName = friendRemarkName;
    }


    /**
     * The id is copied as a long, so changing it on this request after the call does not change a
     * response already made.
     */
    @Override
    public ArrowResponse createResponse() {
        ReceiveUserUpdateRemarkResponse response = new ReceiveUserUpdateRemarkResponse();
        response.setRequestId(this.getRequestId());
        return response;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytePairs = new ArrayList<BytePair>();
        bytePairs.add(new BytePair(long.class,this.requestId));
        bytePairs.add(new BytePair(int.class,this.friendId));
        bytePairs.add(new BytePair(String.class,this.friendRemarkName));

        return BytesUtils.value2ByteArray(bytePairs);
    }

    @Override
    public boolean fromBytes(byte[] byteArray) {
        boolean ret = super.fromBytes(byteArray);
        if (!ret){return false;}
        // One index object is shared by the three reads, so each field starts where the last one
        // ended. Reordering the reads would misread the body.
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());

        this.requestId = (Long)BytesUtils.byteArray2Value(Long.class, byteArray, bytesIndexObject);
        this.friendId = (Integer)BytesUtils.byteArray2Value(Integer.class, byteArray, bytesIndexObject);
        this.friendRemarkName = (String)BytesUtils.byteArray2Value(String.class, byteArray, bytesIndexObject);
        return true;
    }
}
