/*
 * Reads and writes ReceivePushDBInfo rows through the ORMLite DAO that DBHelper supplies,
 * filtering on the currentUserId and requestId columns. Each public method fetches the DAO again.
 * Most of them catch exceptions and fall back to an empty list, null or 0. Save and delete both
 * find rows by requestId first, using whichever row queryForFirst returns.
 */
package com.belritia.im.kit.managers;

import android.content.Context;
import android.util.Log;

import com.belritia.im.kit.db.DBHelper;
import com.belritia.im.kit.db.bean.ReceivePushDBInfo;
import com.belritia.im.kit.utils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class ReceivePushDBManager {

	private static ReceivePushDBManager inst = new ReceivePushDBManager();

	public static ReceivePushDBManager instance() {
		return inst;
	}

	// ---------------------normal operation-----------------------------
	private static final int MAX_ROW = 10;

	/**
	 * Get ReceivePushDao
	 * 
	 * @param context
	 * @return
	 */
	private Dao<ReceivePushDBInfo, Integer> getDao(Context context) {

		// If the helper throws, the stack trace is printed and null is returned.
		Dao<ReceivePushDBInfo, Integer> receivePushDao = null;
		try {
			receivePushDao = DBHelper.getHelper(context).getReceivePushDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receivePushDao;
	}
	
	public List<ReceivePushDBInfo> queryAllReceivePush(Context context, int currentUserId,
			int page) {

		List<ReceivePushDBInfo> complexConversionInfos = new ArrayList<ReceivePushDBInfo>();
		Dao<ReceivePushDBInfo, Integer> dao = getDao(context);
		QueryBuilder<ReceivePushDBInfo, Integer> queryBuilder = dao
				.queryBuilder();
		Where<ReceivePushDBInfo, Integer> where = queryBuilder.where();
		try {
			where.eq("currentUserId", currentUserId);
			// The limit grows with the page and no offset is set, so page 1 gives up to 10 rows
			// and page 2 gives up to 20, including the first 10 again.
			queryBuilder.limit((long) (page * MAX_ROW));
			List<ReceivePushDBInfo> extras = queryBuilder.query();
			complexConversionInfos.addAll(extras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return complexConversionInfos;
	}

	public List<ReceivePushDBInfo> queryAllReceivePush(Context context, int currentUserId) {
		List<ReceivePushDBInfo> infos = new ArrayList<ReceivePushDBInfo>();
		Dao<ReceivePushDBInfo, Integer> dao = getDao(context);
		QueryBuilder<ReceivePushDBInfo, Integer> queryBuilder = dao
				.queryBuilder();
		Where<ReceivePushDBInfo, Integer> where = queryBuilder.where();
		try {
			where.eq("currentUserId", currentUserId);
			List<ReceivePushDBInfo> extras = queryBuilder.query();
			infos.addAll(extras);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;

	}

	public ReceivePushDBInfo queryReceivePush(Context context, long requestId) {
		try {
			Dao<ReceivePushDBInfo, Integer> dao = getDao(context);
			QueryBuilder<ReceivePushDBInfo, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.where().eq("requestId", requestId);
			// Returns the first row whose requestId matches, or null if none matches or the query
			// throws.
			return queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int dropAllReceivePush(Context context, int currentUserId) {
		List<ReceivePushDBInfo> infos = new ArrayList<ReceivePushDBInfo>();
		// Loads every row of the user and deletes them as one collection. The deleted count is
		// logged, and 0 is returned if the delete throws.
		infos.addAll(queryAllReceivePush(context, currentUserId));
		int ret = 0;
		Dao<ReceivePushDBInfo, Integer> dao = getDao(context);
		try {
			ret = dao.delete(infos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.i("TAG", "删除返回->" + ret);
		return ret;
	}

	public int deleteReceivePush(Context context, long recivePushId) {
		int ret = 0;
		// The argument is matched against the requestId column, not against the DAO's Integer id.
		ReceivePushDBInfo info = queryReceivePush(context,
				recivePushId);
		if (null == info) {
			Log.i("TAG", "删除--->info为空");
			return ret;
		}
		// Rows without a positive user id are left in place, and 0 is returned.
		if (info.getCurrentUserId() <= 0) {
			Log.i("TAG", "删除--->CurrentUserId<=0");
			return ret;
		}
		Dao<ReceivePushDBInfo, Integer> dao = getDao(context);
		// The row is fetched a second time by the same requestId, and that copy is the one
		// deleted. ret holds the DAO's count of deleted rows.
		ReceivePushDBInfo data = queryReceivePush(context,
				info.getRequestId());
		try {
			if (null != data) {
				ret = dao.delete(data);
				LogUtils.i("TAG", "返回值->" + ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int saveReceivePush(Context context, ReceivePushDBInfo info) {
		int ret = 0;
		if (null == info) {
			Log.i("TAG", "添加/修改--->info为空");
			return ret;
		}
		if (info.getCurrentUserId() <= 0) {
			Log.i("TAG", "添加/修改--->CurrentUserId<=0");
			return ret;
		}
		try {
			Dao<ReceivePushDBInfo, Integer> dao = getDao(context);
			ReceivePushDBInfo dbinfo = queryReceivePush(context,
					info.getRequestId());
			// For an existing requestId, only currentUserId is copied onto the stored row before
			// the update, so the other fields of info are not written. A new requestId inserts
			// info as given.
			if (null != dbinfo) {
				dbinfo.setCurrentUserId(info.getCurrentUserId());
				ret = dao.update(dbinfo);
				Log.i("TAG update", "返回值-->> " + ret);
			} else {
				ret = dao.create(info);
				Log.i("TAG save", "返回值-->> " + ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
