/*
 * Holds a request id and a list of integer group ids, and converts them to and from bytes as a
 * long, a short count and one int per id. Encoding and decoding use that same order.
 * createResponse builds a ReceiveGroupIdListResponse that carries the same request id.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupIdListRequest extends ArrowRequest   {

    private long requestId;

    /**
     * May stay null; both toDetailBytes and fromBytes treat a null list as zero ids.
     */
    private List<Integer> groupIdList;

    public ReceiveGroupIdListRequest() {
        super((short)803);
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
    public byte[] toDetailBytes() {
        List<BytePair> bytesList = new ArrayList<>();
        bytesList.add(new BytePair(long.class, requestId));
        // A null list is written as count 0 with no ids after it; the count takes a 16-bit short.
        bytesList.add(new BytePair(short.class, (short)(groupIdList==null?0:groupIdList.size())));
        if(groupIdList!=null) {
            for(Integer groupId:groupIdList) {
                bytesList.add(new BytePair(int.class, groupId));
            }
        }
        return BytesUtils.value2ByteArray(bytesList);
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(!super.fromBytes(data)) {
            return false;
        }

        // Reading starts at the base class's serverResponseOffset() and only runs after
        // super.fromBytes accepts the data. Every read shares this index object, so fields must be
        // read in exactly the order toDetailBytes writes them.
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(serverResponseOffset());
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        short size = (Short) BytesUtils.byteArray2Value(Short.class, data, bytesIndexObject);
        // Decoded ids are appended to any list already set. A count of 0 leaves groupIdList
        // unchanged, which is null if it was never set. Example: count 2 followed by ints 5 and 8
        // yields [5, 8].
        for(int i=0; i<size; i++) {
            if(groupIdList==null) {
                groupIdList = new ArrayList<>();
            }
            Integer groupId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
            groupIdList.add(groupId);
        }
        return true;
    }

    @Override
    public String toString() {
        return "ReceiveGroupIdListRequest [requestId=" + requestId + ", groupIdList=" + groupIdList + "]";
    }

    @Override
    public ArrowResponse createResponse() {
        ReceiveGroupIdListResponse response = new ReceiveGroupIdListResponse();
        response.setRequestId(getRequestId());
        return response;
    }
}
