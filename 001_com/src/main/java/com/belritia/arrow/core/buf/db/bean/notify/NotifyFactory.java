package com.belritia.arrow.core.buf.db.bean.notify;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.notify.friend.NotifyAddFriendInfo;
import com.belritia.arrow.core.buf.db.bean.notify.friend.NotifyDeleteFriendInfo;
import com.belritia.arrow.core.buf.db.bean.notify.friend.NotifyResoutOfAddfriendInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyAddGroupMenberAdminInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyAddGroupMenberUserInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyDeleteGroupInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyDeleteGroupMemberAdminInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyDeleteGroupMemberUserInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyGroupCreateUpdateInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyResultOfAddGroupMemberAdminInfo;
import com.belritia.arrow.core.buf.db.bean.notify.group.NotifyResultOfAddGroupMemberUserInfo;
import com.belritia.arrow.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建notify的工厂类：按通知类型转换为对应的子类
 */
public class NotifyFactory {

	/**
	 * Never returns null; entries without a type are dropped.
	 */
	public static List<NotifyInfo> createNotify(List<NotifyInfo> notifyInfos) {
		List<NotifyInfo> list = new ArrayList<NotifyInfo>();
		if (ListUtils.isEmpty(notifyInfos)) {
			return list;
		}
		for (NotifyInfo info : notifyInfos) {
			NotifyInfo notifyInfo = createNotify(info);
			if (notifyInfo != null) {
				list.add(notifyInfo);
			}
		}
		return list;
	}

	public static NotifyInfo createNotify(NotifyInfo info) {
		if (info == null || info.getNotifyType() == null) {
			return null;
		}
		switch (info.getNotifyType()) {
		case ADDFRIEND:
			return new NotifyAddFriendInfo(info);
		case RESOUTOF_ADDFRIEND:
			return new NotifyResoutOfAddfriendInfo(info);
		case DELETE_FRIEND:
			return new NotifyDeleteFriendInfo(info);
		case ADDGROUP_MEMBER_ADMIN:
			return new NotifyAddGroupMenberAdminInfo(info);
		case ADDGROUP_MEMBER_USER:
			return new NotifyAddGroupMenberUserInfo(info);
		case RESULTOF_ADDGROUP_MEMBER_ADMIN:
			return new NotifyResultOfAddGroupMemberAdminInfo(info);
		case RESULTOF_ADDGROUP_MEMBER_USER:
			return new NotifyResultOfAddGroupMemberUserInfo(info);
		case DELETEGROUP_MEMBER_ADMIN:
			return new NotifyDeleteGroupMemberAdminInfo(info);
		case DELETEGROUP_MEMBER_USER:
			return new NotifyDeleteGroupMemberUserInfo(info);
		case DELETE_GROUP:
			return new NotifyDeleteGroupInfo(info);
		case GROUP_CREATE_UPDATE:
			return new NotifyGroupCreateUpdateInfo(info);
		default:
			return info;
		}
	}
}
