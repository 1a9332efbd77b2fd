package com.belritia.arrow.core.httprequest.result;

import java.io.Serializable;
import java.util.List;

/**
 * 好友列表
 */
public class ResultOfGetFriends extends BaseResBean {

	private static final long serialVersionUID = 1L;

	private List<FriendInfo> datas;

	public List<FriendInfo> getDatas() {
		return datas;
	}

	/**
	 * 好友
	 */
	public static class FriendInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private int userId;

		private String userName;

		private String userIcon;

		private String userLoginName;

		private String remarkName;

		private String initial;

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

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

		public String getRemarkName() {
			return remarkName;
		}

		public void setRemarkName(String remarkName) {
			this.remarkName = remarkName;
		}

		public String getInitial() {
			return initial;
		}

		public void setInitial(String initial) {
			this.initial = initial;
		}

	}

}
