/*
 * Carries a notification whose payload is one long, four ints, another long and four strings.
 * fromBytes fills the fields from a received buffer and toDetailBytes writes them back in the same
 * order, so the two methods must change together. createResponse builds the matching
 * SendGroupCreaterUpdateResponse carrying the same request id. The four string fields have only
 * getters, so only fromBytes sets them. groupName and groupIcon have setters but never go onto the
 * wire.
 */
package com.belritia.arrow.core.message.info.group;

import com.belritia.arrow.core.message.base.ArrowResponse;
import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class SendGroupCreaterUpdateRequest extends NotifyBaseRequest {

    private long RequestId;
    private int GroupId;
    private int NextManagerId;
    private int UserId;
    private int TargetId;
    /**
     * Read and written as a long right after TargetId.
     */
    private long DateTime;

    private String NextManagerName;
    private String NextManagerIcon;
    private String UserName;
    private String UserIcon;


    public SendGroupCreaterUpdateRequest() {
        super((short) 841);
    }

    public long getDateTime() {
        return DateTime;
    }

    public void setDateTime(long dateTime) {
        DateTime = dateTime;
    }

    /**
     * Kept only in memory: neither fromBytes nor toDetailBytes touches groupName or groupIcon, so
     * callers must set them separately after decoding.
     */
    private String groupName;
    private String groupIcon;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getNextManagerName() {
        return NextManagerName;
    }

    public String getNextManagerIcon() {
        return NextManagerIcon;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserIcon() {
        return UserIcon;
    }

    @Override
    public long getRequestId() {
        return RequestId;
    }


    public void setRequestId(long requestId) {
        RequestId = requestId;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public int getNextManagerId() {
        return NextManagerId;
    }

    public void setNextManagerId(int nextManagerId) {
        NextManagerId = nextManagerId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getTargetId() {
        return TargetId;
    }

    public void setTargetId(int targetId) {
        TargetId = targetId;
    }

    @Override
    public ArrowResponse createResponse() {
        // The response echoes RequestId so the peer can pair it with this request. Before
        // fromBytes or setRequestId has run, that id is 0.
        SendGroupCreaterUpdateResponse response = new SendGroupCreaterUpdateResponse();
        response.setRequestId(RequestId);
        return response;
    }

    @Override
    public boolean fromBytes(byte[] data) {
        // Unlike the other messages here, this decode does not call super.fromBytes first and goes
        // straight to the payload at the offset serverResponseOffset() gives. It returns true
        // whenever no read throws.
        int indexInt = serverResponseOffset();
        BytesUtils.BytesIndexObject bytesIndexObject = new BytesUtils.BytesIndexObject(indexInt);
        // Every read continues from the shared index object, so this order must match
        // toDetailBytes exactly: RequestId, GroupId, NextManagerId, UserId, TargetId, DateTime,
        // then the four strings.
        RequestId = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);
        GroupId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
        NextManagerId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
        UserId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
        TargetId = (Integer) BytesUtils.byteArray2Value(Integer.class, data, bytesIndexObject);
        DateTime = (Long) BytesUtils.byteArray2Value(Long.class, data, bytesIndexObject);

        NextManagerName = (String) BytesUtils.byteArray2Value(String.class, data, bytesIndexObject);
        NextManagerIcon = (String) BytesUtils.byteArray2Value(String.class, data, bytesIndexObject);
        UserName = (String) BytesUtils.byteArray2Value(String.class, data, bytesIndexObject);
        UserIcon = (String) BytesUtils.byteArray2Value(String.class, data, bytesIndexObject);
        return true;
    }

    @Override
    protected byte[] toDetailBytes() {
        List<BytePair> list = new ArrayList<>();
        // Written in the same order fromBytes reads. Adding a field means inserting it at the same
        // spot in both methods.
        list.add(new BytePair(long.class, Long.valueOf(RequestId)));
        list.add(new BytePair(int.class, Integer.valueOf(GroupId)));
        list.add(new BytePair(int.class, Integer.valueOf(NextManagerId)));
        list.add(new BytePair(int.class, Integer.valueOf(UserId)));
        list.add(new BytePair(int.class, Integer.valueOf(TargetId)));
        list.add(new BytePair(long.class, Long.valueOf(DateTime)));

        // The strings come after all fixed-size values. They hold whatever fromBytes last stored,
        // or null on a freshly built instance.
        list.add(new BytePair(String.class, NextManagerName));
        list.add(new BytePair(String.class, NextManagerIcon));
        list.add(new BytePair(String.class, UserName));
        list.add(new BytePair(String.class, UserIcon));
        return BytesUtils.value2ByteArray(list);
    }

    /**
     * Constant, not derived from any decoded field.
     */
    public int getNoticeType() {
        return 2;
    }
}
