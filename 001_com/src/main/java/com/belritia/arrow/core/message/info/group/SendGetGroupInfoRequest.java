/*
 * Holds a request id, a short count and a list of group ids, written as long, short, then one int
 * per id, and read back in the same order. processData drops zero ids from the list.
 * createResponse returns a SendGetGroupInfoResponse that carries the request id.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupInfoRequest extends ArrowRequest {

    private long requestId;

    /**
     * Stored separately from groupIds and written as-is as the count; setGroupIds, setGroupIdCount
     * and fromBytes assign it.
     */
    private short groupIdCount;

    private List<Integer> groupIds = new ArrayList<>();

    public SendGetGroupInfoRequest() {
        super((short)777);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public short getGroupIdCount() {
        return groupIdCount;
    }

    public void setGroupIdCount(short groupIdCount) {
        this.groupIdCount = groupIdCount;
    }

    public List<Integer> getGroupIds() {
        return groupIds;
    }

    @Override
    public void processData() {
        // Builds a new list instead of removing in place; for example, [3, 0, 5] becomes [3, 5].
        List<Integer> groupIdTemp = new ArrayList<>();
        for (Integer groudId : groupIds) {
            if (groudId != 0) { // 如果群id为0，则不保存
                groupIdTemp.add(groudId);
            }
        }
        groupIds = groupIdTemp;
    }


    public void setGroupIds(List<Integer> groupIds) {
        // With a non-null list the count follows its size. With null the previous count stays, and
        // toDetailBytes then writes no ids.
        if(groupIds != null)
        {
            groupIdCount = (short)groupIds.size();
        }
        this.groupIds = groupIds;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytesList = new ArrayList<>();
        bytesList.add(new BytePair(long.class, requestId));
        bytesList.add(new BytePair(short.class, groupIdCount));
        if(groupIds!=null) {
            // Each element is unboxed to int, so a null element throws NullPointerException.
            for(int groudId:groupIds) {
                bytesList.add(new BytePair(int.class,groudId));
            }
        }
        return BytesUtils.value2ByteArray(bytesList);
    }

    @Override
    public ArrowResponse createResponse() {
        SendGetGroupInfoResponse response = new SendGetGroupInfoResponse();
        response.setRequestId(getRequestId());
        return response;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(!super.fromBytes(data)) {
            return false;
        }
        BytesUtils.BytesIndexObject  bytesIndexObject = new  BytesUtils.BytesIndexObject(serverResponseOffset());
        requestId = (long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        groupIdCount = (short)BytesUtils.byteArray2Value(Short.class, data, bytesIndexObject);
        // Ids are appended to the current groupIds, which is empty on a fresh instance; a count of
        // 0 or less reads no ids.
        for(int i=0; i<groupIdCount; i++) {
            int groupId = (Integer)BytesUtils.byteArray2Value(Integer.class,  data, bytesIndexObject);
            groupIds.add(groupId);
        }
        return true;
    }

}
