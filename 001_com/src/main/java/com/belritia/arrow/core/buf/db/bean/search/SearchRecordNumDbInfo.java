package com.belritia.arrow.core.buf.db.bean.search;

/**
 * Number of messages of one conversation that contain the search text.
 */
public class SearchRecordNumDbInfo {

	private boolean group;

	private int groupId;

	private String groupName;

	private String groupIcon;

	private int targertId;

	private String targetName;

	private String targetIcon;

	private int recordNum;

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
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

	public int getTargertId() {
		return targertId;
	}

	public void setTargertId(int targertId) {
		this.targertId = targertId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetIcon() {
		return targetIcon;
	}

	public void setTargetIcon(String targetIcon) {
		this.targetIcon = targetIcon;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}

}
