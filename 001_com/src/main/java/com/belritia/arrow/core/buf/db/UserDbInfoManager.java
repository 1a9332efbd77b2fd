/*
 * Reads and writes user rows in the local database through an ORMLite `Dao` for `UserDbInfo`,
 * fetched from `DatabaseHelper` on every call. Lookups, counts and deletes filter on the `userId`
 * column. Database exceptions are caught and printed, so callers get a default (0, an empty or
 * unsorted list, or a blank `UserDbInfo`) instead of an exception. Batch updates run in one
 * transaction on a thread-bound connection. The single-user update merges non-empty fields into an
 * existing row or inserts a new one, and the builder methods return prepared update builders that
 * callers complete themselves.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.FirstLetterUtil;
import com.belritia.arrow.utils.StringUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserDbInfoManager {

	private static UserDbInfoManager inst = new UserDbInfoManager();

	public static UserDbInfoManager instance() {
		return inst;
	}

	/**
	 * Simple class name, used as the prefix of every log tag in this class.
	 */
	private String clazzName = this.getClass().getSimpleName();

	private UserDbInfoManager() {
	}

	/**
	 * 单个完全删除
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public int deleteUser(Context context, int userId) {
		// Returns the number of rows deleted for the user id, or 0 when the delete throws.
		Dao<UserDbInfo, Integer> dao = getDao(context);
		DeleteBuilder<UserDbInfo, Integer> deleteBuilder = dao.deleteBuilder();
		Where<UserDbInfo, Integer> where = deleteBuilder.where();
		int i = 0;
		try {
			where.eq("userId", userId);
			PreparedDelete<UserDbInfo> preparedDelete = deleteBuilder.prepare();
			i = dao.delete(preparedDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrowImLog.i(clazzName + " deleteFriend", "返回值-->> " + i);
		return i;
	}

	/**
	 * @param context
	 * @param datas
	 * @return
	 * @Title: updateUserInfo
	 * @Description: 在一个事务中批量修改用户信息
	 */
	public int updateUserInfo(Context context, List<UserDbInfo> datas) {
		Dao<UserDbInfo, Integer> dao = getDao(context);
		DatabaseConnection conn = null;
		Savepoint savepoint = null;
		try {
			// `startThreadConnection` ties one connection to this thread so the `createOrUpdate`
			// calls below use it. A savepoint is set and auto-commit is turned off, so all rows
			// commit together.
			conn = dao.startThreadConnection();
			savepoint = conn.setSavePoint(null);

			dao.setAutoCommit(conn, false); // 关闭自动提交事务。
			for (Iterator<UserDbInfo> iterator = datas.iterator(); iterator
					.hasNext();) {
				UserDbInfo model = iterator.next();

				// `createOrUpdate` inserts the row or updates the existing row with the same id.
				dao.createOrUpdate(model);

			}

			// Commit happens only after every row succeeds. Any exception jumps to the rollback,
			// so if the third of five rows fails the first two are undone too.
			conn.commit(savepoint); // 提交事务。
		} catch (Exception e) {
			e.printStackTrace();

			try {
				conn.rollback(savepoint); // 回滚事务。
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} finally {
			// Auto-commit is restored before the connection is released so later users of the
			// connection are not left in manual-commit mode. Each step has its own try, so a
			// failure restoring auto-commit does not skip `endThreadConnection`.
			if (conn != null) {
				try {
					dao.setAutoCommit(conn, true);
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				try {
					dao.endThreadConnection(conn); // 结束线程连接。
				} catch (Exception e4) {
					e4.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param userDbInfo
	 * @return
	 */
	public int upDateUserInfo(Context context, UserDbInfo userDbInfo) {
		// Looks up the row by user id, creates it if absent, otherwise merges the given fields
		// into it. Returns the rows created or updated, or 0 on an exception.
		ArrowImLog.i("ArrowIM", clazzName + " userDbInfo "
				+ userDbInfo.toString());
		Dao<UserDbInfo, Integer> dao = getDao(context);
		QueryBuilder<UserDbInfo, Integer> builder = dao.queryBuilder();
		Where<UserDbInfo, Integer> where = builder.where();
		int i = 0;

		try {
			where.eq("userId", userDbInfo.getUserId());
			PreparedQuery<UserDbInfo> query = builder.prepare();
			UserDbInfo user = dao.queryForFirst(query);
			if (user == null) {
				i = dao.create(userDbInfo);
				ArrowImLog.i(clazzName + " updateUserInfo", "创建用户 返回值-->> " + i);
			} else {
				String userIcon = userDbInfo.getUserIcon();
				String userName = userDbInfo.getUserName();
				// The four string fields overwrite only when non-empty, so an update with
				// `userName` "" keeps the stored name. The friend flag and shield value below are
				// always overwritten.
				if (!StringUtil.isEmpty(userIcon)) {
					user.setUserIcon(userIcon);
				}
				if (!StringUtil.isEmpty(userName)) {
					user.setUserName(userName);
				}
				if (!StringUtil.isEmpty(userDbInfo.getUserLoginName())) {
					user.setUserLoginName(userDbInfo.getUserLoginName());
				}
				if (!StringUtil.isEmpty(userDbInfo.getRemarkName())) {
					user.setRemarkName(userDbInfo.getRemarkName());
				}
				user.setFriend(userDbInfo.isFriend());
				user.setShield(userDbInfo.getShield());
				i = dao.update(user);
				ArrowImLog.i(clazzName + " updateUserInfo", "修改用户 返回值-->> " + i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}

	/**
	 * 判断用户信息是否存在
	 * 
	 * @param contex
	 * @return
	 */
	public synchronized boolean exist(Context contex, int currentUserId,
			int userId) {
		// True when at least one row has this user id; a failed count gives 0 and so false.
		return existCount(contex, currentUserId, userId) > 0;
	}

	/**
	 * 判断用户信息是否存在
	 * 
	 * @param context
	 * @return
	 */
	public synchronized long existCount(Context context, int currentUserId,
			int userId) {
		long number = 0;
		Dao<UserDbInfo, Integer> dao = getDao(context);
		QueryBuilder<UserDbInfo, Integer> builder = dao.queryBuilder();
		// `setCountOf` turns the query into a row count; only `userId` is used in the filter.
		builder.setCountOf(true);
		Where<UserDbInfo, Integer> where = builder.where();
		try {
			where.eq("userId", userId);
			PreparedQuery<UserDbInfo> query = builder.prepare();
			number = dao.countOf(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrowImLog.i(clazzName + " existCount", "返回值-->> " + number);
		return number;
	}

	public UserDbInfo loadFriendInfo(Context context, int currentUserId,
			int userId) {
		Dao<UserDbInfo, Integer> dao = getDao(context);
		QueryBuilder<UserDbInfo, Integer> builder = dao.queryBuilder();
		Where<UserDbInfo, Integer> where = builder.where();
		// Starts with a new empty `UserDbInfo`, so a missing row or a failed query still returns
		// an object rather than null.
		UserDbInfo userDbInfo = new UserDbInfo();
		try {
			where.eq("userId", userId);
			PreparedQuery<UserDbInfo> query = builder.prepare();
			List<UserDbInfo> results = dao.query(query);
			if (null != results && results.size() > 0) {
				// Only the first match is used if several rows share the user id.
				userDbInfo = results.get(0);
			}
			ArrowImLog.i(clazzName + " loadFriendInfo",
					"返回值-->> " + userDbInfo.toString());
			return userDbInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userDbInfo;
	}

	public List<UserDbInfo> loadUserList(Context context) {
		List<UserDbInfo> users = null;
		Dao<UserDbInfo, Integer> dao = getDao(context);
		QueryBuilder<UserDbInfo, Integer> builder = dao.queryBuilder();
		try {
			PreparedQuery<UserDbInfo> pq = builder.prepare();
			// Loads every row, then sorts the list in place by initial. A sort failure is caught
			// inside `sortByInitial`, so the unsorted list is still returned.
			users = dao.query(pq);
			sortByInitial(users);
		} catch (Exception e) {
			e.printStackTrace();
			// Replaces the result with an empty list only when the query itself failed before
			// assigning it.
			if (users == null) {

				users = new ArrayList<UserDbInfo>();
			}
		}
		return users;
	}

	/**
	 * 获取默认的可变字段Builder
	 * 
	 * @param context
	 * @param userName
	 * @param userIcon
	 * @param initial
	 * @return
	 */
	public UpdateBuilder<UserDbInfo, Integer> getDefaultValueBuilder(
			Context context, String userName, String userIcon, String initial) {
		// Sets only the columns whose value is non-null; an empty string still counts as a value
		// and is written. The caller must add a where clause and run the builder.
		Dao<UserDbInfo, Integer> dao = getDao(context);
		UpdateBuilder<UserDbInfo, Integer> update = dao.updateBuilder();
		try {
			if (userName != null) {
				update.updateColumnValue("userName", userName);
			}
			if (userIcon != null) {
				update.updateColumnValue("userIcon", userIcon);
			}
			if (initial != null) {
				update.updateColumnValue("initial", initial);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return update;
	}

	public UpdateBuilder<UserDbInfo, Integer> getAllColumnBuilder(
			Context context, String userName, String userIcon, String initial) {
		Dao<UserDbInfo, Integer> dao = getDao(context);
		UpdateBuilder<UserDbInfo, Integer> update = dao.updateBuilder();
		try {
			// Unlike the default builder, all three columns are set even when a value is null, so
			// running it writes those nulls.
			update.updateColumnValue("userName", userName);
			update.updateColumnValue("userIcon", userIcon);
			update.updateColumnValue("initial", initial);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return update;
	}

	private void sortByInitial(List<UserDbInfo> users) {
		if (users == null) {
			return;
		}
		try {
			// Sorts using the `getInitial` accessor name and an empty second argument; any failure
			// leaves the list as it was.
			new FirstLetterUtil.SortList<UserDbInfo>().Sort(users, "getInitial", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取Dao
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	private Dao<UserDbInfo, Integer> getDao(Context context) {
		try {
			// A helper is fetched for each call, so a failure returns null from this method.
			return DatabaseHelper.getHelper(context).getUserDbInfoDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
