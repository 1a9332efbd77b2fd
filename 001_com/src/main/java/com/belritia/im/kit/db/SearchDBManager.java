/*
 * Keeps a per-user search history of targets, each identified by currentUserId and targetId and
 * flagged as group or not, on top of the shared DBHelper DAO. Reads and deletes match on user and
 * target only. saveAndUpdate also compares the group flag, updating the first row with the same
 * flag or inserting a new one. Each method catches its own exceptions and returns an empty list,
 * null, 0 or nothing rather than throwing.
 */
package com.belritia.im.kit.db;

import android.content.Context;

import com.belritia.im.kit.db.bean.SearchRecordDbInfo;
import com.belritia.im.kit.utils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录数据库管理者
 *
 */
public class SearchDBManager {
	private static SearchDBManager inst = new SearchDBManager();

	public static SearchDBManager instance() {
		return inst;
	}

	private SearchDBManager() {

	}

	/**
	 * Null when the DAO cannot be built; the following call then throws inside each caller's try
	 * block and yields that caller's fallback.
	 */
	private Dao<SearchRecordDbInfo, Integer> getDao(Context context) {
		Dao<SearchRecordDbInfo, Integer> ret = null;
		try {
			ret = DBHelper.getHelper(context).getSearchDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns every history row of the user in database order; a failed query leaves the empty
	 * list, so callers never receive null.
	 */
	public List<SearchRecordDbInfo> loadSearchRecordList(
			Context context, int currentUserId) {
		List<SearchRecordDbInfo> list = new ArrayList<SearchRecordDbInfo>();
		try {
			Dao<SearchRecordDbInfo, Integer> dao = getDao(context);
			QueryBuilder<SearchRecordDbInfo, Integer> queryBuilder = dao
					.queryBuilder();
			Where<SearchRecordDbInfo, Integer> where = queryBuilder.where();
			where.eq("currentUserId", currentUserId);
			PreparedQuery<SearchRecordDbInfo> preparedList = queryBuilder
					.prepare();
			List<SearchRecordDbInfo> existList = dao.query(preparedList);
			if (existList != null) {
				list = existList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Ignores the group flag, so when a target has both a group and a non-group row, whichever the
	 * database returns first wins.
	 */
	public SearchRecordDbInfo loadOnceSearch(Context context,
			int currentUserId, final int targetId) {
		try {
			Dao<SearchRecordDbInfo, Integer> dao = getDao(context);
			QueryBuilder<SearchRecordDbInfo, Integer> queryBuilder = dao
					.queryBuilder();
			Where<SearchRecordDbInfo, Integer> where = queryBuilder.where();
			where.eq("currentUserId", currentUserId);
			where.and();
			where.eq("targetId", targetId);
			PreparedQuery<SearchRecordDbInfo> preparedList = queryBuilder
					.prepare();
			return dao.queryForFirst(preparedList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks the row up first and deletes it by entity, so only one row is removed per call even if
	 * several match user and target.
	 */
	public void deleteSearchHistory(Context context, int currentUserId,
			int targetId) {
		try {
			Dao<SearchRecordDbInfo, Integer> dao = getDao(context);

			QueryBuilder<SearchRecordDbInfo, Integer> queryBuilder = dao
					.queryBuilder();
			Where<SearchRecordDbInfo, Integer> where = queryBuilder.where();
			where.eq("currentUserId", currentUserId);
			where.and();
			where.eq("targetId", targetId);
			PreparedQuery<SearchRecordDbInfo> preparedList = queryBuilder
					.prepare();
			SearchRecordDbInfo searchDB = dao.queryForFirst(preparedList);
			if (searchDB != null) {
				dao.delete(searchDB);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int saveAndUpdate(Context context, SearchRecordDbInfo info) {
		if (info == null) {
			return 0;
		}
		if (info.getCurrentUserId() <= 0) {
			return 0;
		}
		// Both ids must be positive; a save with either at 0 or below writes nothing and returns
		// 0.
		if (info.getTargetId() <= 0) {
			return 0;
		}
		int value = 0;
		try {
			Dao<SearchRecordDbInfo, Integer> dao = getDao(context);
			SearchRecordDbInfo cacheInfo = null;
			// Scans all rows for this user and target and keeps the first whose group flag equals
			// the new one. For example, with user 5, target 9 and isGroup true, stored rows
			// (false) and (true) pick the second; with only (false) stored, nothing is picked and
			// a new row is created beside it.
			for (SearchRecordDbInfo row : dao.queryBuilder().where()
					.eq("currentUserId", info.getCurrentUserId()).and()
					.eq("targetId", info.getTargetId()).query()) {
				if (row.isGroup() == info.isGroup()) {
					cacheInfo = row;
					break;
				}
			}
			if (cacheInfo != null && cacheInfo.isGroup() == info.isGroup()) {
				// Only the display name and icon are refreshed, since the ids and group flag
				// already match.
				cacheInfo.setTargetname(info.getTargetname());
				cacheInfo.setTargeticon(info.getTargeticon());
				value = dao.update(cacheInfo);
				LogUtils.i(getClass().getSimpleName() + " update", "返回值-->> "
						+ value + "");
			} else {
				value = dao.create(info);
				LogUtils.i(getClass().getSimpleName() + " save", "返回值-->> "
						+ value + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Row count from update or create, or 0 after an exception.
		return value;
	}

}
