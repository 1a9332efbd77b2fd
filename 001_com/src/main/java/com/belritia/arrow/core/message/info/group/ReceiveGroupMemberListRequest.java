/*
 * Holds a request id and, for each group, the group id with its member ids, using a nested count
 * encoding. toDetailBytes writes a long id and a short group count. For each group it then writes
 * an int id, a short member count and one int per member. fromBytes reads that sequence back into
 * fresh GroupMemberId objects, and createResponse returns a ReceiveGroupMemberListResponse that
 * carries the request id.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupMemberListRequest extends ArrowRequest  {

    private long requestId;

    private List<GroupMemberId> groupMemberList = new ArrayList<>();

    public ReceiveGroupMemberListRequest() {
        super((short)805);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<GroupMemberId> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(List<GroupMemberId> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytesList = new ArrayList<>();
        bytesList.add(new BytePair(long.class, requestId));
        // A null list is written as count 0. Entries are fetched by index and dereferenced, so
        // every element must be non-null.
        short size = (short)(groupMemberList==null?0:groupMemberList.size());
        bytesList.add(new BytePair(short.class, size));
        for(short i=0; i<size; i++) {
            GroupMemberId groupMemberId = groupMemberList.get(i);
            bytesList.add(new BytePair(int.class, groupMemberId.getGroupId()));
            List<Integer> memberIdList = groupMemberId.getMemberIdList();
            // A null member list is encoded as 0 members. Example: group 7 with members [1, 2] and
            // group 9 with none give long id, short 2, int 7, short 2, int 1, int 2, int 9, short
            // 0.
            short memberCount = (short)(memberIdList==null?0:memberIdList.size());
            bytesList.add(new BytePair(short.class, memberCount));
            for(short j=0; j<memberCount; j++) {
                bytesList.add(new BytePair(int.class, memberIdList.get(j)));
            }
        }
        return BytesUtils.value2ByteArray(bytesList);
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(!super.fromBytes(data)) {
            return false;
        }
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(serverResponseOffset());
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        short groupMemberSize = (Short)BytesUtils.byteArray2Value(Short.class, data, bytesIndexObject);
        // Replaces any existing list, so after decoding it holds only the groups found in data.
        groupMemberList = new ArrayList<>();
        for(short i=0; i<groupMemberSize; i++) {
            GroupMemberId groupMemberId = new GroupMemberId();
            groupMemberId.setGroupId((Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject));
            short memberCount = (Short)BytesUtils.byteArray2Value(Short.class, data, bytesIndexObject);
            // Each decoded group gets a non-null member list, which is empty when its count is 0.
            List<Integer> memberIdList = new ArrayList<>();
            for(short j=0; j<memberCount; j++) {
                Integer memberId = (Integer)BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
                memberIdList.add(memberId);
            }
            groupMemberId.setMemberIdList(memberIdList);
            groupMemberList.add(groupMemberId);
        }
        return true;
    }

    @Override
    public ArrowResponse createResponse() {
        ReceiveGroupMemberListResponse response = new ReceiveGroupMemberListResponse();
        response.setRequestId(getRequestId());
        return response;
    }

    /**
     * Pairs one group id with the ids of its members; the member list may be null, and it is
     * encoded as 0 members.
     */
    public static class GroupMemberId {

        private int groupId;

        private List<Integer>  memberIdList;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public List<Integer> getMemberIdList() {
            return memberIdList;
        }

        public void setMemberIdList(List<Integer> memberIdList) {
            this.memberIdList = memberIdList;
        }


    }

}
