package com.ralrebex.customgroup;

import java.io.Serializable;

/** A member of a group or department in the keypad lists: number, name, online state, the group and whether it is ticked. */
public class GroupMember implements Serializable {
	private static final long serialVersionUID = 1L;
	private String number;
	private String name;
	private String state;
	private String groupNum;
	private boolean checked;

	public String getNumber() { return number; }
	public String getMemberNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
	public String getName() { return name; }
	public String getDisplayName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getGroupNum() { return groupNum; }
	public void setGroupNum(String groupNum) { this.groupNum = groupNum; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
