/*
 * Carries a request id, a friend id and a short shield value, and converts them to and from bytes.
 * fromBytes reads the long id, the int friend id and the short shield from serverResponseOffset()
 * once the base class accepts the bytes. toDetailBytes writes the same three values in the same
 * order. createResponse returns a ReceiveFriendShieldResponse carrying this request's id.
 */
package com.belritia.arrow.core.message.info.friend.shield;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveFriendShieldRequest extends ArrowRequest {

    private long requestId;
    private int friendId;
    /**
     * Sent as a short exactly as stored; this class gives its values no meaning and checks no
     * range.
     */
    private short shield;

    public ReceiveFriendShieldRequest() {
        super((short) 535);
    }


    @Override
    public long getRequestId() {
        return requestId;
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

    public short getShield() {
        return shield;
    }

    public void setShield(short shield) {
        this.shield = shield;
    }

    @Override
    public ArrowResponse createResponse() {
        ReceiveFriendShieldResponse response = new ReceiveFriendShieldResponse();
        response.setRequestId(this.getRequestId());
        return response;
    }

    @Override
    public boolean fromBytes(byte[] byteArray) {
        boolean ret = super.fromBytes(byteArray);
        if (!ret){return false;}
        // The shared index object advances past each value, so the reads must stay in the order
        // toDetailBytes writes them.
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        this.requestId = (Long)BytesUtils.byteArray2Value(Long.class,byteArray,bytesIndexObject);
        this.friendId = (Integer)BytesUtils.byteArray2Value(Integer.class,byteArray,bytesIndexObject);
        this.shield = (Short)BytesUtils.byteArray2Value(Short.class,byteArray,bytesIndexObject);

        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytePairs = new ArrayList<BytePair>();
        bytePairs.add(new BytePair(long.class,requestId));
        bytePairs.add(new BytePair(int.class,friendId));
        bytePairs.add(new BytePair(short.class,shield));
        return BytesUtils.value2ByteArray(bytePairs);
    }
}
