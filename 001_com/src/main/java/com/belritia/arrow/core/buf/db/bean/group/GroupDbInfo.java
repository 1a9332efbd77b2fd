package com.belritia.arrow.core.buf.db.bean.group;

import com.belritia.arrow.utils.StringUtil;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 群信息（群、讨论组、聊天室），以 groupId 为主键
 */
@DatabaseTable(tableName = "GroupDbInfo")
public class GroupDbInfo {

	@DatabaseField(id = true)
	private int groupId;

	@DatabaseField
	private String groupName;

	@DatabaseField
	private String groupIcon;

	/**
	 * 群类型
	 */
	@DatabaseField
	private int groupType;

	/**
	 * 1 = messages of this group are shielded
	 */
	@DatabaseField
	private short shield;

	public GroupDbInfo() {
	}

	public GroupDbInfo(int groupId, String groupName, String groupIcon) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupIcon = groupIcon;
	}

	public GroupDbInfo(int groupId, String groupName, String groupIcon, int groupType, short shield) {
		this(groupId, groupName, groupIcon);
		this.groupType = groupType;
		this.shield = shield;
	}

	public GroupDbInfo(GroupDbInfo other) {
		if (other == null) {
			return;
		}
		this.groupId = other.groupId;
		this.groupName = other.groupName;
		this.groupIcon = other.groupIcon;
		this.groupType = other.groupType;
		this.shield = other.shield;
	}

	/**
	 * Only the id is known: the name and icon must be asked for.
	 */
	public boolean isNeedUpdateFromServer() {
		return StringUtil.isEmpty(groupName);
	}

	/**
	 * True when this info differs from the other one, so it has to be written. A name or icon
	 * this info does not carry (null) counts as unchanged.
	 */
	public boolean isNeedUpdateFromServer(GroupDbInfo other) {
		return other == null || (groupName != null && !groupName.equals(other.groupName))
				|| (groupIcon != null && !groupIcon.equals(other.groupIcon)) || groupType != other.groupType
				|| shield != other.shield;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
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
		return new Gson().toJson(this);
	}
}
