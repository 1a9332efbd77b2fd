package com.belritia.arrow.core.buf.db.bean.notify.group;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyType;

/**
 * 群主转让提醒信息。friend 为新群主，user 为原群主。
 */
public class NotifyGroupCreateUpdateInfo extends NotifyGroupInfo {

	private String userName;

	private String userIcon;

	public NotifyGroupCreateUpdateInfo() {
		setNotifyType(NotifyType.GROUP_CREATE_UPDATE);
	}

	public NotifyGroupCreateUpdateInfo(NotifyInfo notifyInfo) {
		super(notifyInfo);
		setNotifyType(NotifyType.GROUP_CREATE_UPDATE);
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
}
