/*
 * Provides one shared, eagerly created instance that loads a single user's stored info by passing
 * the context and userId to UserMemoryManager. ServiceNotBindException reaches the caller.
 */
package com.belritia.im.kit.managers;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;

public class UserLoadManager {

	private static UserLoadManager instance = new UserLoadManager();

	public static UserLoadManager getInstance() {
		return instance;
	}

	/**
	 * 获取用户信息
	 *
	 * @param context
	 * @param userId
	 * @return
	 */
	public UserDbInfo getUserInfo(Context context, int currentUserId, int userId) throws ServiceNotBindException{
		return UserMemoryManager.instance().loadUserInfo(context, userId);
	}
}
