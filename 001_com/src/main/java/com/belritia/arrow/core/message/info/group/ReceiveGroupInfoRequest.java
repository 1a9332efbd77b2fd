/*
 * Holds a request id plus a list of group entries, each with an int id, a name and an icon, and
 * converts them to and from bytes. toDetailBytes writes a long id, a short count, then each
 * group's fields. fromBytes reads the same sequence after the base header and rebuilds GroupInfo
 * objects. createResponse returns a ReceiveGroupInfoResponse that carries the request id.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowRequest;
import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGroupInfoRequest extends ArrowRequest {


    private long requestId;

    /**
     * Starts as an empty list; setGroupList may replace it with null, which is then encoded as
     * zero groups.
     */
    private List<GroupInfo> groupList = new ArrayList<>();

    public ReceiveGroupInfoRequest() {
        super((short) 791);
    }

    @Override
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public List<GroupInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupInfo> groupList) {
        this.groupList = groupList;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> bytesList = new ArrayList<>();
        bytesList.add(new BytePair(long.class, requestId));
        // The count is a 16-bit short; a null list gives 0.
        bytesList.add(new BytePair(short.class, (short) (groupList == null ? 0 : groupList.size())));
        // Each group's id, name and icon are written after the count.
        if(groupList!=null) {
            for(GroupInfo groupInfo:groupList) {
                bytesList.add(new BytePair(int.class, groupInfo.getGroupId()));
                bytesList.add(new BytePair(String.class, groupInfo.getGroupName()));
                bytesList.add(new BytePair(String.class, groupInfo.getGroupIcon()));
            }
        }
        return BytesUtils.value2ByteArray(bytesList);
    }

    @Override
    public boolean fromBytes(byte[] data) {
        if(!super.fromBytes(data)) {
            return false;
        }
        // One index object is shared across all reads, starting at serverResponseOffset(), so the
        // field order here must mirror toDetailBytes exactly.
        BytesUtils.BytesIndexObject  bytesIndexObject = new  BytesUtils.BytesIndexObject(serverResponseOffset());
        requestId = (long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        short size = (short)BytesUtils.byteArray2Value(Short.class, data, bytesIndexObject);
        // Entries are appended to the current list rather than replacing it. Example: count 1,
        // then int 42, a name and an icon, adds one GroupInfo with groupId 42.
        for(short i=0; i<size; i++) {
            Integer groupId = (Integer)BytesUtils.byteArray2Value(Integer.class,  data, bytesIndexObject);
            String groupName = (String)BytesUtils.byteArray2Value(String.class,   data, bytesIndexObject);
            String groupIcon = (String)BytesUtils.byteArray2Value(String.class,   data, bytesIndexObject);
            // The name is read before the icon, but the constructor takes the icon first, so the
            // arguments follow the constructor's order rather than the read order.
            GroupInfo groupInfo = new GroupInfo(groupId, groupIcon, groupName);
            if(groupList==null) {
                groupList = new ArrayList<>();
            }
            groupList.add(groupInfo);
        }
        return true;
    }

    @Override
    public ArrowResponse createResponse() {
        ReceiveGroupInfoResponse response = new ReceiveGroupInfoResponse();
        response.setRequestId(getRequestId());
        return response;
    }

    /**
     * Holds one group's id, icon and name; the no-argument constructor leaves the id 0 and both
     * strings null.
     */
    public static class GroupInfo {

        private int groupId;

        private String groupIcon;

        private String groupName;

        public GroupInfo() {

        }

        public GroupInfo(int groupId, String groupIcon, String groupName) {
            this.groupId = groupId;
            this.groupIcon = groupIcon;
            this.groupName = groupName;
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


    }

}
