/*
 * Stores and looks up one chat background record per signed-in user and peer or group, through an
 * ORMLite DAO taken from the shared DBHelper. loadChatBgImage builds the match, and
 * saveChatBgImage reuses it to update the found row in place or create a new one. Once a row
 * exists, repeated saves for the same key update it rather than add rows.
 */
package com.belritia.im.kit.db;

import android.content.Context;
import android.util.Log;

import com.belritia.im.kit.db.bean.ChatBGImageDbInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

/**
 * 聊天界面更换背景的数据库管理者
 *
 */
public class ChatBGImageDBManager {
	/**
	 * Eagerly built single instance that keeps no state of its own, so all callers share the
	 * DBHelper's cached DAO.
	 */
	private static ChatBGImageDBManager inst = new ChatBGImageDBManager();

	public static ChatBGImageDBManager instance() {
		return inst;
	}

	private ChatBGImageDBManager() {

	}

	/**
	 * Returns null if the helper or DAO cannot be obtained; callers then throw on first use inside
	 * their own try block and fall back to their failure value.
	 */
	private Dao<ChatBGImageDbInfo, Integer> getDao(Context context) {
		Dao<ChatBGImageDbInfo, Integer> ret = null;
		try {
			ret = DBHelper.getHelper(context).getChatBgImageDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 按用户查询背景；groupId 为 0 时按 userId 查询，否则按 groupId 查询
	 */
	public ChatBGImageDbInfo loadChatBgImage(Context context,
			int currentUserId, int userId, int groupId) {
		try {
			Dao<ChatBGImageDbInfo, Integer> dao = getDao(context);
			QueryBuilder<ChatBGImageDbInfo, Integer> queryBuilder = dao
					.queryBuilder();
			Where<ChatBGImageDbInfo, Integer> where = queryBuilder.where();
			where.eq("currentUserId", currentUserId);
			where.and();
			// groupId 0 means a one-to-one chat: currentUserId 3, userId 7, groupId 0 matches
			// currentUserId=3 AND userId=7, while groupId 12 ignores userId and matches
			// currentUserId=3 AND groupId=12.
			if (groupId == 0) {
				where.eq("userId", userId);
			} else {
				where.eq("groupId", groupId);
			}
			PreparedQuery<ChatBGImageDbInfo> preparedList = queryBuilder
					.prepare();
			// Takes the first matching row, or null when none matches.
			return dao.queryForFirst(preparedList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int saveChatBgImage(Context context, ChatBGImageDbInfo info) {
		if (info == null) {
			return 0;
		}
		// Rows must belong to a user with a positive id; otherwise nothing is written and 0 comes
		// back, the same as a failure.
		if (info.getCurrentUserId() <= 0) {
			return 0;
		}
		int value = 0;
		try {
			Dao<ChatBGImageDbInfo, Integer> dao = getDao(context);
			ChatBGImageDbInfo cacheInfo = loadChatBgImage(context, info
					.getCurrentUserId(), info.getUserId(), info.getGroupId());
			// Copying the new values onto the loaded row keeps its database id, so update rewrites
			// that row instead of adding another.
			if (cacheInfo != null) {
				cacheInfo.setCurrentUserId(info.getCurrentUserId());
				cacheInfo.setUserId(info.getUserId());
				cacheInfo.setGroupId(info.getGroupId());
				cacheInfo.setChatBgImagePath(info.getChatBgImagePath());
				cacheInfo.setChooiseDefaultBg(info.isChooiseDefaultBg());
				value = dao.update(cacheInfo);
				Log.i(getClass().getSimpleName() + " update", "返回值-->> "
						+ value + "");
			} else {
				value = dao.create(info);
				Log.i(getClass().getSimpleName() + " save", "返回值-->> " + value
						+ "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Holds the DAO's row count, or 0 when nothing was written or an exception was caught.
		return value;
	}

}
