/*
 * Provides one shared instance that reads group info, the member list and the manager ids. Each
 * call is forwarded to GroupMemoryManager with the same context and ids. Nothing is cached here,
 * and ServiceNotBindException passes straight through to the caller.
 */
package com.belritia.im.kit.managers;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.GroupMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;

import java.util.List;

public class GroupLoadManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static GroupLoadManager instance = new GroupLoadManager();

	public static GroupLoadManager getInstance() {
		return instance;
	}

	/**
	 * 获取群的信息
	 *
	 * @param context
	 * @param groupId
	 * @return
	 */
	public GroupDbInfo getGroupInfo(Context context, int groupId)
			throws ServiceNotBindException {
		return GroupMemoryManager.instance().loadGroupInfo(context, groupId);
	}

	/**
	 * 获取群成员列表
	 *
	 * @param context
     * @param currentUserId
     * @param groupId
     * @return
	 */
	public List<UserDbInfo> getGroupMemberList(Context context,int currentUserId, int groupId)
			throws ServiceNotBindException {
		// currentUserId and groupId are passed through unchanged. An unbound service shows up as
		// the thrown exception, not as an empty list.
		return GroupMemoryManager.instance().loadGroupMemberList(context,currentUserId, groupId);
	}

	/**
	 * 获取群管理列表（ID）
	 *
	 * @param context
	 * @param currentUserId
	 * @param groupId
	 * @return
	 */
	public List<Integer> getGroupManagerIdList(Context context, int currentUserId, int groupId)
			throws ServiceNotBindException {
		return GroupMemoryManager.instance().loadGroupManagerIds(context,currentUserId, groupId);
	}
}
