package com.ralrebex.customgroup;

import java.io.Serializable;

/** A member of a custom group: number, name, online state ("1" online, "0" offline) and whether a list has it ticked. */
public class CustomGroupMemberInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String memberNum;
	private String memberName;
	private String memberStatus = "0";
	private boolean click;

	public String getMemberNum() { return memberNum; }
	public void setMemberNum(String memberNum) { this.memberNum = memberNum; }
	public String getMemberName() { return memberName; }
	public void setMemberName(String memberName) { this.memberName = memberName; }
	public String getMemberStatus() { return memberStatus; }
	public void setMemberStatus(String memberStatus) { this.memberStatus = memberStatus; }
	public boolean isClick() { return click; }
	public void setClick(boolean click) { this.click = click; }

	@Override
	public String toString() {
		return memberNum + ":" + memberName + ":" + memberStatus;
	}
}
