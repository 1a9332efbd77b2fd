package com.ralrebex.sipua.baiduMap;

import java.util.HashMap;

/**
 * The GIS query of one group: its members by number, the state of the last request
 * (2 running, 3 failed, 4 done) and when it last succeeded (ms, -1 never).
 */
public class GisQuestStateInfo {
	private String groupNumber;
	public HashMap<String, GroupMember> mGroupMemberMap;
	private int reqestState;
	private long successTime = -1;

	public String getGroupNumber() { return groupNumber; }
	public void setGroupNumber(String groupNumber) { this.groupNumber = groupNumber; }
	public HashMap<String, GroupMember> getmGroupMemberMap() { return mGroupMemberMap; }
	public void setmGroupMemberMap(HashMap<String, GroupMember> map) { this.mGroupMemberMap = map; }
	public int getReqestState() { return reqestState; }
	public void setReqestState(int reqestState) { this.reqestState = reqestState; }
	public long getSuccessTime() { return successTime; }
	public void setSuccessTime(long successTime) { this.successTime = successTime; }
}
