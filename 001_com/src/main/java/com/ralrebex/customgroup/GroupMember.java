package com.ralrebex.customgroup;

/**
 * A member of a group or department in the keypad lists: number, name, online state, the group and
 * whether it is ticked. It is the list item (GroupInfoItem) the keypad list adapters show.
 */
public class GroupMember extends GroupInfoItem {
	private static final long serialVersionUID = 1L;
	private String groupNum;

	public String getMemberNumber() { return getNumber(); }
	public void setNumber(String number) { setGrp_uNumber(number); }
	public String getDisplayName() { return getName(); }
	public void setName(String name) { setGrp_uName(name); }
	public String getState() { return getGrpState(); }
	public void setState(String state) { setGrpState(state); }
	public String getGroupNum() { return groupNum; }
	public void setGroupNum(String groupNum) { this.groupNum = groupNum; }
}
