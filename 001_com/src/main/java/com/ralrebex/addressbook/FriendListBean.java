/*
 * Serializable record for one friend entry: its id, display name, icon, remark name and pinyin
 * group key, plus two flags, one for an entry the user already has and one for whether it is
 * currently checked. The constructors fill different subsets of these fields, leaving the rest at
 * false or null. The nested FriendInfo carries a fuller source record, of which only the id, name
 * and icon are copied in.
 */
package com.ralrebex.addressbook;

import java.io.Serializable;

public class FriendListBean implements Serializable {
	/**
	 * Java serialization compares this id when reading an object back, so it has to change if
	 * stored objects would no longer match the fields.
	 */
	private static final long serialVersionUID = 1L;
	private int userId;
	private String userName;
	private String userIcon;
	private String remarkName;
	// 是否已有 true：已有 false：非已有
	private boolean isAlreadyHave;
	private boolean isChecked; // true：已选 false：未选
	/**
	 * Group key read and written only through its getter and setter; none of the constructors
	 * below leaves it set to anything but null.
	 */
	private String grp_pInyin;

	public FriendListBean() {

	}

	/**
	 * Copies only id, name and icon; both flags stay false and the remark name stays null.
	 */
	public FriendListBean(FriendInfo mFriInfo) {
		this.userId = mFriInfo.getUserId();
		this.userName = mFriInfo.getUserName();
		this.userIcon = mFriInfo.getUserIcon();
	}

	public FriendListBean(int userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public FriendListBean(int userId, String userName, String userIcon,
						  String remarkName) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.remarkName = remarkName;
	}

	/**
	 * Takes both flags but no remark name, which stays null.
	 */
	public FriendListBean(int userId, String userName, String userIcon,
						  boolean isAlreadyHave, boolean isChecked) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.isAlreadyHave = isAlreadyHave;
		this.isChecked = isChecked;
	}

	public FriendListBean(int userId, String userName, String userIcon,
						  boolean isAlreadyHave, boolean isChecked, String remarkName) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.isAlreadyHave = isAlreadyHave;
		this.isChecked = isChecked;
		this.remarkName = remarkName;
		// No parameter here is named grp_pInyin, so this assigns the field to itself and it stays
		// null; use setGrp_pInyin to set it.
		this.grp_pInyin = grp_pInyin;
	}

	/**
	 * Copies every field except grp_pInyin, which stays null in the copy.
	 */
	public FriendListBean(FriendListBean mFriListBean) {
		this.userId = mFriListBean.getUserId();
		this.userName = mFriListBean.getUserName();
		this.userIcon = mFriListBean.getUserIcon();
		this.isAlreadyHave = mFriListBean.isAlreadyHave();
		this.isChecked = mFriListBean.isChecked();
		this.remarkName = mFriListBean.getRemarkName();

	}

	public boolean isAlreadyHave() {
		return isAlreadyHave;
	}

	public void setAlreadyHave(boolean isAlreadyHave) {
		this.isAlreadyHave = isAlreadyHave;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGrp_pInyin() {
		return grp_pInyin;
	}

	public void setGrp_pInyin(String grp_pInyin) {
		this.grp_pInyin = grp_pInyin;
	}

	/**
	 * Plain record with getters and setters only; the constructor taking a FriendInfo reads just
	 * its id, name and icon.
	 */
	public static class FriendInfo {
		private String userName; // 用户名字
		private String userIcon; //用户头像
		private String userLoginName; //登陆名
		private int userId; //用户id
		private int otherId; //对方id
		private int isShield; //是否屏蔽
		private String initial; //首字母
		private String remarkName; //备注名

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserIcon() {
			return userIcon;
		}

		public void setUserIcon(String userIcon) {
			this.userIcon = userIcon;
		}

		public String getUserLoginName() {
			return userLoginName;
		}

		public void setUserLoginName(String userLoginName) {
			this.userLoginName = userLoginName;
		}

		public String getInitial() {
			return initial;
		}

		public void setInitial(String initial) {
			this.initial = initial;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public int getOtherId() {
			return otherId;
		}

		public void setOtherId(int otherId) {
			this.otherId = otherId;
		}

		public int getIsShield() {
			return isShield;
		}

		public void setIsShield(int isShield) {
			this.isShield = isShield;
		}

		public String getRemarkName() {
			return remarkName;
		}

		public void setRemarkName(String remarkName) {
			this.remarkName = remarkName;
		}

	}

}
