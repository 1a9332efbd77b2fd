package com.belritia.arrow.core.buf.db.bean.group;

import com.belritia.arrow.core.buf.bean.GroupMemberInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 群成员关系，主键为 "groupId_userId"
 */
@DatabaseTable(tableName = "GroupMemberDbInfo")
public class GroupMemberDbInfo {

	@DatabaseField(id = true)
	private String id;

	@DatabaseField(index = true)
	private int groupId;

	@DatabaseField
	private int userId;

	@DatabaseField
	private int role;

	@DatabaseField
	private String markName;

	@DatabaseField
	private long joinGroupTime;

	public GroupMemberDbInfo() {
	}

	public GroupMemberDbInfo(int groupId, GroupMemberInfo member) {
		this.groupId = groupId;
		this.userId = member.getUserId();
		this.id = groupId + "_" + userId;
		this.role = member.getRole();
		this.markName = member.getMarkName();
		this.joinGroupTime = member.getJoinGroupTime();
	}

	public int getGroupId() {
		return groupId;
	}

	public int getUserId() {
		return userId;
	}

	public int getRole() {
		return role;
	}

	public String getMarkName() {
		return markName;
	}

	public long getJoinGroupTime() {
		return joinGroupTime;
	}
}
