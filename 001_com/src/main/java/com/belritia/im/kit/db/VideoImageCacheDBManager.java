/*
 * Caches, per signed-in user and video target, the path of a preview image in the shared database
 * through the DBHelper DAO. saveVideoImageCache looks up the existing row with
 * loadVideoCacheImage, then either rewrites that row's path or inserts the given object. Both
 * methods swallow exceptions, returning null or 0.
 */
package com.belritia.im.kit.db;

import android.content.Context;

import com.belritia.im.kit.db.bean.VideoCacheImageDbInfo;
import com.belritia.im.kit.utils.LogUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

/**
 * 视频图片缓存数据库管理者
 *
 */
public class VideoImageCacheDBManager {
	private static VideoImageCacheDBManager inst = new VideoImageCacheDBManager();

	public static VideoImageCacheDBManager instance() {
		return inst;
	}

	private VideoImageCacheDBManager() {

	}

	/**
	 * Returns null when the DAO cannot be built; the caller's next call then throws inside its try
	 * block.
	 */
	private Dao<VideoCacheImageDbInfo, Integer> getDao(Context context) {
		Dao<VideoCacheImageDbInfo, Integer> ret = null;
		try {
			ret = DBHelper.getHelper(context).getVideoImageDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * targetId is a long here; the first row matching user and target is returned, or null when
	 * none matches or the query fails.
	 */
	public VideoCacheImageDbInfo loadVideoCacheImage(Context context,
			int currentUserId, long targetId) {
		try {
			Dao<VideoCacheImageDbInfo, Integer> dao = getDao(context);
			QueryBuilder<VideoCacheImageDbInfo, Integer> queryBuilder = dao
					.queryBuilder();
			Where<VideoCacheImageDbInfo, Integer> where = queryBuilder.where();
			where.eq("currentUserId", currentUserId);
			where.and();
			where.eq("targetId", targetId);
			PreparedQuery<VideoCacheImageDbInfo> preparedList = queryBuilder
					.prepare();
			return dao.queryForFirst(preparedList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int saveVideoImageCache(Context context, VideoCacheImageDbInfo info) {
		if (info == null) {
			return 0;
		}
		// Only positive user ids are stored; otherwise 0 is returned without touching the
		// database.
		if (info.getCurrentUserId() <= 0) {
			return 0;
		}
		int value = 0;
		try {
			Dao<VideoCacheImageDbInfo, Integer> dao = getDao(context);
			VideoCacheImageDbInfo cacheInfo = loadVideoCacheImage(context, info
					.getCurrentUserId(), info.getTargetId());
			// Updating the loaded row keeps its id, so repeated saves for the same user and target
			// change that row rather than adding more.
			if (cacheInfo != null) {
				cacheInfo.setCurrentUserId(info.getCurrentUserId());
				cacheInfo.setTargetId(info.getTargetId());
				cacheInfo.setVideoImagePath(info.getVideoImagePath());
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
		return value;
	}
}
