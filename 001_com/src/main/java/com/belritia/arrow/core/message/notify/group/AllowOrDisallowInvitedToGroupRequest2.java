package com.belritia.arrow.core.message.notify.group;

import com.belritia.arrow.core.message.base.BytePair;
import com.belritia.arrow.core.message.base.UserInfo;
import com.belritia.arrow.core.message.notify.NotifyBaseRequest;
import com.belritia.arrow.utils.BytesUtils;
import com.belritia.arrow.utils.bytes.MembufReader;
import com.belritia.arrow.utils.bytes.MessageErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Users joined a group or discussion (849): sourceId invited them or a manager let them in.
 * isGroup: 1 discussion, 2 group; status 1 = joined. The body is read with fromBytes2:
 * long requestId, int sourceId, String sourceName, int groupId, String groupName,
 * String groupIcon, int isGroup, int status, String content, long sendTime,
 * short n, {int userId, String userName} x n.
 */
public class AllowOrDisallowInvitedToGroupRequest2 extends NotifyBaseRequest {

	private long requestId;
	private int sourceId;
	private String sourceName;
	private int groupId;
	private String groupName;
	private String groupIcon;
	private int isGroup;
	private int status;
	private String content;
	private long sendTime;
	private List<UserInfo> users = new ArrayList<UserInfo>();

	public AllowOrDisallowInvitedToGroupRequest2() {
		super((short) 849);
	}

	@Override
	public long getRequestId() {
		return requestId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public int getGroupId() {
		return groupId;
	}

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

	public int getIsGroup() {
		return isGroup;
	}

	public int getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSendTime() {
		return sendTime;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	@Override
	public AllowOrDisallowInvitedToGroupResponse2 createResponse() {
		AllowOrDisallowInvitedToGroupResponse2 response = new AllowOrDisallowInvitedToGroupResponse2();
		response.setRequestId(requestId);
		response.setGroupId(groupId);
		return response;
	}

	@Override
	protected byte[] toDetailBytes() {
		List<BytePair> objs = new ArrayList<BytePair>();
		objs.add(new BytePair(long.class, requestId));
		objs.add(new BytePair(int.class, sourceId));
		objs.add(new BytePair(String.class, sourceName));
		objs.add(new BytePair(int.class, groupId));
		objs.add(new BytePair(String.class, groupName));
		objs.add(new BytePair(String.class, groupIcon));
		objs.add(new BytePair(int.class, isGroup));
		objs.add(new BytePair(int.class, status));
		objs.add(new BytePair(String.class, content));
		objs.add(new BytePair(long.class, sendTime));
		objs.add(new BytePair(short.class, users.size()));
		for (UserInfo user : users) {
			objs.add(new BytePair(int.class, user.getUserId()));
			objs.add(new BytePair(String.class, user.getUserName()));
		}
		return BytesUtils.value2ByteArray(objs);
	}

	/**
	 * Reads the whole frame, header included; a short frame throws MessageErrorException.
	 */
	public void fromBytes2(byte[] data) throws MessageErrorException {
		MembufReader reader = new MembufReader(data);
		super.fromBytes(reader);
		requestId = reader.readInt64();
		sourceId = reader.readInt32();
		sourceName = reader.readString();
		groupId = reader.readInt32();
		groupName = reader.readString();
		groupIcon = reader.readString();
		isGroup = reader.readInt32();
		status = reader.readInt32();
		content = reader.readString();
		sendTime = reader.readInt64();
		int n = reader.readInt16();
		users = new ArrayList<UserInfo>();
		for (int i = 0; i < n; i++) {
			int userId = reader.readInt32();
			users.add(new UserInfo(userId, reader.readString()));
		}
	}
}
