/*
 * Carries a list of per-group entries, each a group id, an int flag and a short flag, behind a
 * request id. toDetailBytes writes the request id, the entry count as a short, then each entry's
 * three values. fromBytes reads the same layout back and appends the entries to
 * groupInfoExtraList. createResponse returns a ReceiveGroupInfoExtraListResponse carrying the same
 * request id.
 */
package com.belritia.arrow.core.message.info.group.extra;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;
import com.belritia.arrow.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupInfoExtraListRequest extends ArrowRequest {
    private long requestId;
    /**
     * Starts as an empty list so fromBytes can append to it directly. setGroupInfoExtraList
     * replaces it, and toDetailBytes calls size() on it, so it must not be null when encoding.
     */
    private List<GroupInfoExtra> groupInfoExtraList = new ArrayList<GroupInfoExtra>();


    public ReceiveGroupInfoExtraListRequest() {
        super((short) 821);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<GroupInfoExtra> getGroupInfoExtraList() {
        return groupInfoExtraList;
    }

    public void setGroupInfoExtraList(List<GroupInfoExtra> groupInfoExtraList) {
        this.groupInfoExtraList = groupInfoExtraList;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> list = new ArrayList<BytePair>();
        list.add(new BytePair(long.class, Long.valueOf(requestId)));
        // The count is narrowed to a short, so it equals the number of entries that follow only up
        // to 32767. Example: two entries produce requestId and 2, then groupId, isGroup and
        // isShield for the first entry and the same three for the second.
        short length = (short) groupInfoExtraList.size();
        list.add(new BytePair(short.class, Short.valueOf(length)));
        // With an empty list only the request id and a count of 0 are written.
        if (!ListUtils.isEmpty(groupInfoExtraList)) {
            for (GroupInfoExtra groupInfoExtra : groupInfoExtraList) {
                list.add(new BytePair(int.class, Integer.valueOf(groupInfoExtra.getGroupId())));
                list.add(new BytePair(int.class, Integer.valueOf(groupInfoExtra.getIsGroup())));
                list.add(new BytePair(short.class, Short.valueOf(groupInfoExtra.getIsShield())));
            }
        }

        return BytesUtils.value2ByteArray(list);
    }

    @Override
    public ArrowResponse createResponse() {
        ReceiveGroupInfoExtraListResponse response = new ReceiveGroupInfoExtraListResponse();
        response.setRequestId(getRequestId());
        return response;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Base-class parsing runs first; if it rejects the data, nothing here is read and the
        // fields stay unchanged.
        if (!super.fromBytes(data))
            return false;
        int indexInt = serverResponseOffset();
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(indexInt);
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        // The count decides how many three-value entries follow. A count of 0 leaves the list as
        // it was.
        Short length = (Short) BytesUtils.byteArray2Value(Short.class, data, bytesIndexObject);
        for (int i = 0; i < length; i++) {
            Integer groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
            Integer isGroup = (Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
            Short isShield = (Short) BytesUtils.byteArray2Value(Short.class, data, bytesIndexObject);
            GroupInfoExtra groupInfoExtra = new GroupInfoExtra(groupId, isGroup, isShield);
            // Entries are appended rather than replacing earlier ones, so decoding twice into the
            // same instance keeps both sets.
            groupInfoExtraList.add(groupInfoExtra);
        }
        return true;
    }

    /**
     * Holder for one list entry. Both encode and decode use the order groupId, isGroup, isShield.
     */
    public static class GroupInfoExtra {
        private int groupId;
        private int isGroup;
        private short isShield;

        public GroupInfoExtra() {
        }

        public GroupInfoExtra(int groupId, int isGroup, short isShield) {
            this.groupId = groupId;
            this.isGroup = isGroup;
            this.isShield = isShield;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getIsGroup() {
            return isGroup;
        }

        public void setIsGroup(int isGroup) {
            this.isGroup = isGroup;
        }

        public short getIsShield() {
            return isShield;
        }

        public void setIsShield(short isShield) {
            this.isShield = isShield;
        }
    }
}
