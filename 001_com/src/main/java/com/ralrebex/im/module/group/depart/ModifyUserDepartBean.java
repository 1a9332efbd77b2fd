/*
 * Row model for the department picker: a display name plus a choice flag, where 0 means not chosen
 * and other values show as selected.
 */
package com.ralrebex.im.module.group.depart;

public class ModifyUserDepartBean {
	/**
	 * 部门名称
	 */
	private String departName;
	/**
	 * 是否部门选中判断
	 */
	private int departChoice;

	public int getDepartChoice() {
		return departChoice;
	}

	public void setDepartChoice(int departChoice) {
		this.departChoice = departChoice;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

}
