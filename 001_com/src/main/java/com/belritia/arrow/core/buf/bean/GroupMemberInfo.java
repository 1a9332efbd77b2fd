package com.belritia.arrow.core.buf.bean;

import com.belritia.arrow.core.buf.db.bean.group.GroupMemberDbInfo;

/**
 * 群成员信息
 */
public class GroupMemberInfo {

	/**
	 * 角色
	 */
	protected int role;
	
	/**
	 * 群成员id
	 */
	protected int userId;
	
	/**
	 * 备注名
	 */
	protected String markName;
	
	/**
	 * 加入时间
	 */
	protected long joinGroupTime;

	public GroupMemberInfo() {}
	
	public GroupMemberInfo(GroupMemberDbInfo memberInfo) {
		super();
		this.role = memberInfo.getRole();
		this.userId = memberInfo.getUserId();
		this.markName = memberInfo.getMarkName();
		this.joinGroupTime = memberInfo.getJoinGroupTime();
	}

	/**获取加入时间
	 * @return the joinGroupTime
	 */
	public long getJoinGroupTime() {
		return joinGroupTime;
	}

	/**设置加入时间
	 * @param joinGroupTime the joinGroupTime to set
	 */
	public void setJoinGroupTime(long joinGroupTime) {
		this.joinGroupTime = joinGroupTime;
	}
	
	/**获取角色信息
	 * @return the role
	 */
	public int getRole() {
		return role;
	}
	
	/**设置角色信息
	 * @param role the role to set
	 */
	public void setRole(int role) {
		this.role = role;
	}
	
	/**获取用户id
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**设置用户id
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**获取备注名
	 * @return the markName
	 */
	public String getMarkName() {
		return markName;
	}

	/**设置备注名
	 * @param markName the markName to set
	 */
	public void setMarkName(String markName) {
		this.markName = markName;
	}

}
