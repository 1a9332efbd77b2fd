/*
 * Holds a request id and a list of group ids, encoded as a long, a short count and one value per
 * id, and decoded back in that order. createResponse copies the request id into the response
 * object it builds.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupMemberListRequest extends ArrowRequest  {

    private long requestId;

    private List<Integer> groupIdList = new ArrayList<>();

    public SendGetGroupMemberListRequest() {
        super((short)801);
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
    public ArrowResponse createResponse() {
        SendGetGroupIdListResponse response = new SendGetGroupIdListResponse();
        response.setRequestId(requestId);
        return response;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Reads start at serverResponseOffset() and share one index object, so their order must
        // mirror toDetailBytes.
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(serverResponseOffset());
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        short groupNumber = (Short)BytesUtils.byteArray2Value(Short.class, data, bytesIndexObject);
        // Ids are appended to the existing list, which is recreated only if it was set to null.
        // Example: count 2, then 10 and 20, adds [10, 20].
        for(short i=0; i<groupNumber; i++) {
            int groupId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
            if(groupIdList==null) {
                groupIdList = new ArrayList<>();
            }
            groupIdList.add(groupId);
        }
        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytesList = new ArrayList<>();
        bytesList.add(new BytePair(long.class, requestId));
        // A null list is written as count 0, with no ids after it.
        short size = (short)(groupIdList==null?0:groupIdList.size());
        bytesList.add(new BytePair(short.class, size));
        if(groupIdList!=null) {
            for(Integer groupId:groupIdList) {
                // Each id follows the count in list order.
                bytesList.add(new BytePair(Integer.class, groupId));
            }
        }
        return BytesUtils.value2ByteArray(bytesList);
    }
}
