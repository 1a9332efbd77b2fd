package com.belritia.arrow.core.buf.db.bean.friend;

import com.belritia.arrow.utils.FirstLetterUtil;
import com.belritia.arrow.utils.StringUtil;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息（好友或群成员），以 userId 为主键
 */
@DatabaseTable(tableName = "UserDbInfo")
public class UserDbInfo {

	@DatabaseField(id = true)
	private int userId;

	@DatabaseField
	private String userName;

	@DatabaseField
	private String userIcon;

	@DatabaseField
	private String userLoginName;

	@DatabaseField
	private String remarkName;

	/**
	 * 名字首字母，排序用
	 */
	@DatabaseField
	private String initial;

	@DatabaseField
	private boolean isFriend;

	/**
	 * 1 = messages of this friend are shielded
	 */
	@DatabaseField
	private short shield;

	public UserDbInfo() {
	}

	public UserDbInfo(int userId) {
		this.userId = userId;
	}

	public UserDbInfo(int userId, String userName, String userIcon, String userLoginName) {
		this.userId = userId;
		this.userIcon = userIcon;
		this.userLoginName = userLoginName;
		setUserName(userName);
	}

	public UserDbInfo(UserDbInfo other) {
		if (other == null) {
			return;
		}
		this.userId = other.userId;
		this.userName = other.userName;
		this.userIcon = other.userIcon;
		this.userLoginName = other.userLoginName;
		this.remarkName = other.remarkName;
		this.initial = other.initial;
		this.isFriend = other.isFriend;
		this.shield = other.shield;
	}

	/**
	 * Only the id is known (for example from a remark push): the profile must be asked for.
	 */
	public boolean isNeedUpdateFromServer() {
		return StringUtil.isEmpty(userName);
	}

	/**
	 * True when this info differs from the stored one, so it has to be written.
	 */
	public boolean isNeedUpdateFromServer(UserDbInfo old) {
		return old == null || !StringUtil.equals(userName, old.userName)
				|| !StringUtil.equals(userIcon, old.userIcon)
				|| !StringUtil.equals(userLoginName, old.userLoginName);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Also sets the initial used for sorting.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
		this.initial = FirstLetterUtil.getFirstChar(userName);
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

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getInitial() {
		return initial;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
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
