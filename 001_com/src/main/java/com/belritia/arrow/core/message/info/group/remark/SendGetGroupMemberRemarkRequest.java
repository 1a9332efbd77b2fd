/*
 * Asks for group member remarks for a list of group ids. toDetailBytes writes the request id, a
 * short count and one int per id. fromBytes reads the same fields back after the base class parses
 * its part, using a cursor that starts at serverResponseOffset(). createResponse yields a
 * SendGetGroupMemberRemarkResponse echoing the request id.
 */
package com.belritia.arrow.core.message.info.group.remark;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupMemberRemarkRequest extends ArrowRequest {

    private long requestId;

    /**
     * Starts empty; fromBytes appends to it rather than replacing it, so decoding twice into one
     * object keeps the earlier ids.
     */
    private List<Integer> groupIdList = new ArrayList<>();

    public SendGetGroupMemberRemarkRequest() {
        super((short) 807);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<Integer> getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(List<Integer> groupIdList) {
        this.groupIdList = groupIdList;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytePairList = new ArrayList<>();

        bytePairList.add(new BytePair(long.class, this.requestId));

        // For ids [5, 9] the payload is the long id, short 2, int 5, int 9; the cast keeps only 16
        // bits, so more than 32767 ids give a wrapped count.
        short count = (short) this.groupIdList.size();
        bytePairList.add(new BytePair(short.class, count));

        if (this.groupIdList != null) {
            for (int groupId : this.groupIdList) {
                bytePairList.add(new BytePair(int.class, groupId));
            }
        }

        return BytesUtils.value2ByteArray(bytePairList);
    }

    @Override
    public ArrowResponse createResponse() {
        SendGetGroupMemberRemarkResponse response = new SendGetGroupMemberRemarkResponse();
        response.setRequestId(this.getRequestId());
        return response;
    }

    @Override
    public boolean fromBytes(byte[] sourceBytes) {
        // On a failed base parse the method returns false before any field is read.
        if (!super.fromBytes(sourceBytes)) {
            return false;
        }

        BytesUtils.BytesIndexObject indexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());

        long requestId = (Long) BytesUtils.byteArray2Value(Long.class,
                sourceBytes,
                indexObject);
        this.requestId = requestId;

        short count = (Short) BytesUtils.byteArray2Value(Short.class,
                sourceBytes,
                indexObject);

        // A negative count leaves the loop unentered and the list unchanged.
        for (int i = 0; i < count; ++i) {
            // group ids are written as int values in toDetailBytes
            int groupId = (Integer) BytesUtils.byteArray2Value(Integer.class,
                    sourceBytes,
                    indexObject);
            this.groupIdList.add(groupId);
        }

        return true;
    }
}
