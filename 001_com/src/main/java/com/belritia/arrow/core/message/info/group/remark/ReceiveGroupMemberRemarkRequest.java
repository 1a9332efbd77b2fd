/*
 * Carries a batch of group member remarks, each a group id paired with one member's user id, role,
 * remark name and join time, to and from bytes. toDetailBytes turns requestId and the list into
 * BytePair values for BytesUtils.value2ByteArray. fromBytes lets the base class parse first, then
 * walks the same layout with one BytesIndexObject cursor. The byte layout nests members under
 * groups but the list is flat, so decoding splits each group into one GroupMember per member.
 * createResponse builds a ReceiveGroupMemberRemarkResponse carrying the same requestId.
 */
package com.belritia.arrow.core.message.info.group.remark;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupMemberRemarkRequest extends ArrowRequest {

    private long requestId;

    /**
     * Starts empty and is only appended to by fromBytes; it must not be set to null, since
     * toDetailBytes calls size() on it.
     */
    private List<GroupMember> groupMemberRemarkList = new ArrayList<>();

    public ReceiveGroupMemberRemarkRequest() {
        super((short) 809);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<GroupMember> getGroupMemberRemarkList() {
        return groupMemberRemarkList;
    }

    public void setGroupMemberRemarkList(List<GroupMember> groupMemberRemarkList) {
        this.groupMemberRemarkList = groupMemberRemarkList;
    }

    /**
     * Writes requestId, a short entry count, then one record per entry: group id, a member count
     * of 1, member user id, role, remark name and join time, in that order. That is the layout
     * fromBytes reads, with each entry as a group of its own.
     */
    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytePairList = new ArrayList<>();

        bytePairList.add(new BytePair(long.class, this.requestId));

        // The narrowing cast keeps only the low 16 bits, so a list of 32768 entries is written as
        // -32768, and fromBytes, looping while i < count, would read no entries.
        short count = (short) this.groupMemberRemarkList.size();
        bytePairList.add(new BytePair(short.class, count));

        for (GroupMember groupMemberRemark : this.groupMemberRemarkList) {
            Integer groupId = groupMemberRemark.getGroupId();
            GroupMemberRemark remark = groupMemberRemark.getGroupMemberRemark();

            // These stay null when an entry has no remark object, and the nulls are passed to
            // BytePair as they are; only the group id comes from the entry itself.
            Integer memberUserId = null;
            Integer role = null;
            String remarkName = null;
            Long joinTime = null;

            if (remark != null) {
                groupMemberRemark.setGroupId(groupId);
                memberUserId = remark.getMemberUserId();
                role = remark.getRole();
                remarkName = remark.getRemarkName();
                joinTime = remark.getJoinGroupTime();
            }

            bytePairList.add(new BytePair(int.class, groupId));
            // Each flat entry is written as a group holding exactly one member, so on decoding the
            // inner loop runs once for every group this method writes.
            bytePairList.add(new BytePair(short.class, (short) 1));

            bytePairList.add(new BytePair(int.class, memberUserId));
            bytePairList.add(new BytePair(int.class, role));
            bytePairList.add(new BytePair(String.class, remarkName));
            bytePairList.add(new BytePair(long.class, joinTime));
        }

        return BytesUtils.value2ByteArray(bytePairList);
    }

    @Override
    public ArrowResponse createResponse() {
        // Copies this request's id into the reply so both carry the same requestId.
        ReceiveGroupMemberRemarkResponse response = new ReceiveGroupMemberRemarkResponse();
        response.setRequestId(this.getRequestId());
        return response;
    }

    @Override
    public boolean fromBytes(byte[] sourceBytes) {
        // If the base class cannot parse the buffer, nothing below is read and the fields keep
        // their earlier values.
        if (!super.fromBytes(sourceBytes)) {
            return false;
        }

        // The cursor starts at serverResponseOffset() and each byteArray2Value call advances it,
        // so the reads below must keep the exact order toDetailBytes writes.
        BytesUtils.BytesIndexObject indexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());

        long requestId = (Long) BytesUtils.byteArray2Value(Long.class,
                sourceBytes,
                indexObject);
        this.requestId = requestId;

        short groupCount = (Short) BytesUtils.byteArray2Value(Short.class,
                sourceBytes,
                indexObject);

        // A negative count from the short leaves the loop unentered and the list unchanged.
        for (int i = 0; i < groupCount; ++i) {
            int groupId = (Integer) BytesUtils.byteArray2Value(Integer.class,
                    sourceBytes,
                    indexObject);

            // The short is widened to int; for example group 7 with 2 members and group 9 with 1
            // member decode to three entries with group ids 7, 7 and 9.
            int userCount = (Short) BytesUtils.byteArray2Value(Short.class,
                    sourceBytes,
                    indexObject);

            for (int j = 0; j < userCount; ++j) {
                // A fresh GroupMember for each member record, stamped with the enclosing group's
                // id, is what flattens groups into the list.
                GroupMember groupMember = new GroupMember();
                groupMember.setGroupId(groupId);

                int memberUserId = (Integer) BytesUtils.byteArray2Value(Integer.class,
                        sourceBytes,
                        indexObject);
                int role = (Integer) BytesUtils.byteArray2Value(Integer.class,
                        sourceBytes,
                        indexObject);

                String remarkName = (String) BytesUtils.byteArray2Value(String.class,
                        sourceBytes,
                        indexObject);

                long joinTime = (Long) BytesUtils.byteArray2Value(Long.class,
                        sourceBytes,
                        indexObject);
                groupMember.setGroupMemberRemark(new GroupMemberRemark(memberUserId,
                        role,
                        remarkName,
                        joinTime));

                // Entries are appended rather than replacing the list, so calling fromBytes twice
                // on one object keeps the earlier entries too.
                this.groupMemberRemarkList.add(groupMember);
            }
        }

        return true;
    }

    /**
     * One flat entry: a group id and a single member's remark, which toDetailBytes allows to be
     * null.
     */
    public static class GroupMember {

        private int groupId;

        private GroupMemberRemark groupMemberRemark;

        public GroupMember() {
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public GroupMemberRemark getGroupMemberRemark() {
            return groupMemberRemark;
        }

        public void setGroupMemberRemark(GroupMemberRemark groupMemberRemark) {
            this.groupMemberRemark = groupMemberRemark;
        }
    }

    /**
     * Per-member values, written and read in the order user id, role, remark name, join time;
     * fromBytes fills them through the four-argument constructor.
     */
    public static class GroupMemberRemark {
        private int memberUserId;
        private int role;
        private String remarkName;
        private long joinGroupTime;

        public GroupMemberRemark(int memberUserId, int role, String remarkName, long joinGroupTime) {
            this.memberUserId = memberUserId;
            this.role = role;
            this.remarkName = remarkName;
            this.joinGroupTime = joinGroupTime;
        }

        public GroupMemberRemark() {
        }

        public int getMemberUserId() {
            return memberUserId;
        }

        public void setMemberUserId(int memberUserId) {
            this.memberUserId = memberUserId;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        public long getJoinGroupTime() {
            return joinGroupTime;
        }

        public void setJoinGroupTime(long joinGroupTime) {
            this.joinGroupTime = joinGroupTime;
        }
    }
}
