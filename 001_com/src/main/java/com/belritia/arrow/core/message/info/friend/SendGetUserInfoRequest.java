/*
 * A request with type code 259 that lists user IDs. processData removes zero IDs from the list,
 * and fromBytes reads a short count and that many ints after the base header. toDetailBytes writes
 * only the ints with no count. toBytes2 writes the base header through a MembufWriter, then a
 * 16-bit count and the 32-bit IDs.
 */
package com.belritia.arrow.core.message.info.friend;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.utils.BytesUtils;
import com.belritia.arrow.utils.bytes.MembufWriter;
import com.belritia.arrow.utils.bytes.MessageErrorException;

import java.util.ArrayList;
import java.util.List;

public class SendGetUserInfoRequest extends ArrowRequest {

    /**
     * This list stays null until it is set, or until fromBytes decodes a positive count.
     */
    private List<Integer> userIdList;

    public SendGetUserInfoRequest() {
        super((short) 259);
    }

    public List<Integer> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<Integer> userIdList) {
        this.userIdList = userIdList;
    }

    @Override
    public void processData() {
        // Builds a new list instead of removing entries in place; for example, [5, 0, 7] becomes
        // [5, 7]. userIdList must be non-null when this runs.
        List<Integer> ids = new ArrayList<Integer>();
        for (int user : userIdList) {
            if (user != 0) {
                ids.add(user);
            }
        }
        userIdList = ids;
    }

    @Override
    public ArrowResponse createResponse() {
        return new AddFriendsResponse();
    }

    @Override
    public boolean fromBytes(byte[] bs) {
        if (!super.fromBytes(bs)) {
            return false;
        }
        BytesUtils.BytesIndexObject index = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        short userCount = (Short) BytesUtils.byteArray2Value(Short.class, bs, index);
        // The list is created on the first entry, so a count of zero or less leaves it null.
        for (int i = 0; i < userCount; i++) {
            if (this.userIdList == null) {
                this.userIdList = new ArrayList<Integer>();
            }
            int personId = (Integer) BytesUtils
                    .byteArray2Value(Integer.class, bs, index);
            this.userIdList.add(personId);
        }

        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytePairs = new ArrayList<BytePair>();
        if (userIdList != null) {
            for (int personId : userIdList) {
                bytePairs.add(new BytePair(int.class, personId));
            }
        }
        return BytesUtils.value2ByteArray(bytePairs);
    }

    /**
     * Needs a non-null userIdList. The count is cast to short, so it holds the exact size only up
     * to 32767.
     */
    public byte[] toBytes2() throws MessageErrorException {
        MembufWriter out = new MembufWriter(true);
        super.toBytes(out);
        out.writeInt16((short) userIdList.size());
        for (int i = 0; i < userIdList.size(); i++) {
            out.writeInt32(userIdList.get(i));
        }
        return out.getData();

    }

    @Override
    public long getRequestId() {
        return 0;
    }

}
