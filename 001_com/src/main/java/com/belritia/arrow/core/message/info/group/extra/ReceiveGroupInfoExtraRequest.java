/*
 * Carries one group's extra details (id, type, shield flag, name and icon) behind a request id.
 * toDetailBytes writes requestId, groupId, groupType, shield, groupName and groupIcon in that
 * order. fromBytes reads exactly that sequence after the base class has parsed its part. The wire
 * order differs from the field declaration order, so follow the methods, not the fields.
 * createResponse builds a ReceiveGroupInfoExtraResponse with the same request id.
 */
package com.belritia.arrow.core.message.info.group.extra;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupInfoExtraRequest extends ArrowRequest {
    private long requestId;
    private int groupId;
    private String groupIcon;
    private String groupName;
    private int groupType;
    private short shield;

    public ReceiveGroupInfoExtraRequest() {
        super((short) 835);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> list = new ArrayList<BytePair>();
        list.add(new BytePair(long.class, Long.valueOf(requestId)));
        // Fixed-size values come before the two strings; keep this order in step with fromBytes.
        list.add(new BytePair(Integer.class, Integer.valueOf(groupId)));
        list.add(new BytePair(Integer.class, Integer.valueOf(groupType)));
        list.add(new BytePair(Short.class, Short.valueOf(shield)));
        list.add(new BytePair(String.class, groupName));
        list.add(new BytePair(String.class, groupIcon));
        return BytesUtils.value2ByteArray(list);
    }

    @Override
    public ArrowResponse createResponse() {
        // The reply only echoes the request id; none of the group details are copied into it.
        ReceiveGroupInfoExtraResponse receiveGroupInfoExtraResponse = new ReceiveGroupInfoExtraResponse();
        receiveGroupInfoExtraResponse.setRequestId(getRequestId());
        return receiveGroupInfoExtraResponse;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // If the base parse fails, false is returned before any field is touched.
        if (!super.fromBytes(data))
            return false;
        int indexInt = serverResponseOffset();
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(indexInt);
        requestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        groupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
        groupType = (Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
        shield = (Short) BytesUtils.byteArray2Value(Short.class, data, bytesIndexObject);
        // Name is read before icon, matching the write order in toDetailBytes.
        groupName = (String) BytesUtils.byteArray2Value(String.class, data, bytesIndexObject);
        groupIcon = (String) BytesUtils.byteArray2Value(String.class, data, bytesIndexObject);
        return true;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }




    public short getShield() {
        return shield;
    }

    public void setShield(short shield) {
        this.shield = shield;
    }

    @Override
    public String toString() {
        // The labels isGroup and isShield print groupType and shield, so log readers should map
        // them back to those fields.
        return "ReceiveGroupInfoExtraRequest [requestId=" + requestId + ", groupId=" + groupId + ", groupIcon=" + groupIcon + ", groupName=" + groupName + ", isGroup=" + groupType + ", isShield=" + shield +  "]";
    }
}
