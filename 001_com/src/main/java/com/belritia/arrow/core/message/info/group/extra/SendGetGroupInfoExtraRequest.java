/*
 * Request carrying a request id and one group id. toDetailBytes writes the long and then the int,
 * and fromBytes reads them back in the same order after the base class parses the data.
 * createResponse builds a SendGetGroupInfoExtraResponse that echoes only the request id, not the
 * group id.
 */
package com.belritia.arrow.core.message.info.group.extra;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGetGroupInfoExtraRequest extends ArrowRequest {
    private long requestId;
    /**
     * Sent right after the request id; it is 0 unless setGroupId or fromBytes has set it.
     */
    private int groupId;

    public SendGetGroupInfoExtraRequest() {
        super((short) 833);
    }

    /**
     * @return the requestId
     */
    @Override
    public long getRequestId() {
        return requestId;
    }

    /**
     * @param requestId the requestId to set
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> list = new ArrayList<BytePair>();
        list.add(new BytePair(long.class, Long.valueOf(requestId)));
        // Must stay after the request id, since fromBytes reads the long first and then the int.
        list.add(new BytePair(int.class, Integer.valueOf(groupId)));
        return BytesUtils.value2ByteArray(list);
    }

    @Override
    public ArrowResponse createResponse() {
        SendGetGroupInfoExtraResponse getGroupInfoExtraResponse = new SendGetGroupInfoExtraResponse();
        getGroupInfoExtraResponse.setRequestId(getRequestId());
        return getGroupInfoExtraResponse;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // If the base parse fails, neither field is read and false is returned.
        if (!super.fromBytes(data))
            return false;
        int indexInt = serverResponseOffset();
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(indexInt);
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
        return true;
    }

}
