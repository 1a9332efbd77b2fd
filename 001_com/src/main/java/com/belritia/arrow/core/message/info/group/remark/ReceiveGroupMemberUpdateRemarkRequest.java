/*
 * Carries one remark-name change for a single member of a group: request id, group id, member user
 * id and new remark name. toDetailBytes and fromBytes share that fixed order, the first as
 * BytePair values for BytesUtils.value2ByteArray, the second reading with a cursor from
 * serverResponseOffset() after the base class has parsed its part. createResponse gives a
 * ReceiveGroupMemberUpdateRemarkResponse with the same request id.
 */
package com.belritia.arrow.core.message.info.group.remark;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupMemberUpdateRemarkRequest extends ArrowRequest {

    private long requestId;

    /**
     * Target group, member and new name; unlike the batch request, no role or join time travels
     * with this change.
     */
    private int groupId;
    private int memberUserId;
    private String remarkName;

    public ReceiveGroupMemberUpdateRemarkRequest() {
        super((short) 819);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(int memberUserId) {
        this.memberUserId = memberUserId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    @Override
    protected byte[] toDetailBytes() {
        // Layout is long requestId, int groupId, int memberUserId, String remarkName, with no
        // count prefix because there is exactly one record.
        List<BytePair> bytePairList = new ArrayList<>();

        bytePairList.add(new BytePair(long.class, this.requestId));

        bytePairList.add(new BytePair(int.class, this.groupId));
        bytePairList.add(new BytePair(int.class, this.memberUserId));
        bytePairList.add(new BytePair(String.class, this.remarkName));

        return BytesUtils.value2ByteArray(bytePairList);
    }

    @Override
    public ArrowResponse createResponse() {
        // Copies the request id so the reply refers back to this request.
        ReceiveGroupMemberUpdateRemarkResponse response = new ReceiveGroupMemberUpdateRemarkResponse();
        response.setRequestId(this.getRequestId());
        return response;
    }

    @Override
    public boolean fromBytes(byte[] sourceBytes) {
        // If the base class cannot parse the buffer, the method stops here and the fields keep
        // their earlier values.
        if (!super.fromBytes(sourceBytes)) {
            return false;
        }

        // Each read advances the shared cursor, so the four reads must keep the order
        // toDetailBytes writes them in.
        BytesUtils.BytesIndexObject indexObject = new BytesUtils.BytesIndexObject(this.serverResponseOffset());
        this.requestId = (Long) BytesUtils.byteArray2Value(Long.class,
                sourceBytes,
                indexObject);

        this.groupId = (Integer) BytesUtils.byteArray2Value(Integer.class,
                sourceBytes,
                indexObject);
        this.memberUserId = (Integer) BytesUtils.byteArray2Value(Integer.class,
                sourceBytes,
                indexObject);
        this.remarkName = (String) BytesUtils.byteArray2Value(String.class,
                sourceBytes,
                indexObject);
        return true;
    }

    /**
     * Plain holder of one member's user id, role, remark name and join time, shaped like the batch
     * request's nested type.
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
