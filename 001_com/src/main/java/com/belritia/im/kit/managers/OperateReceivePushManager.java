/*
 * Static helpers over ReceivePushDBManager for the stored push notices of one user. savePushBean
 * reuses a row with the same requestId if one exists and otherwise fills in a new record. Either
 * record then goes to saveReceivePush, which chooses between update and insert. The query methods
 * copy the DB manager's results into a new list, and the delete methods return its row counts.
 */
package com.belritia.im.kit.managers;

import android.content.Context;

import com.belritia.im.kit.db.bean.ReceivePushDBInfo;

import java.util.ArrayList;
import java.util.List;

public class OperateReceivePushManager {

	/**
	 * 保存ReceivePushDBInfo对象
	 */
	public static int savePushBean(Context mContext, int currentUserId,
			short type, long requestId, int sourceId, String content,
			long noticeTime) {

		ReceivePushDBInfo dbInfo = ReceivePushDBManager.instance()
				.queryReceivePush(mContext, requestId);
		// An existing row for this requestId is passed on unchanged, so the new type, source,
		// content and time are not written over it. Only a missing row is built from the
		// arguments.
		if (null == dbInfo) {
			dbInfo = new ReceivePushDBInfo();
			dbInfo.setCurrentUserId(currentUserId);
			dbInfo.setNoticeType(type);
			dbInfo.setRequestId(requestId);
			dbInfo.setSourceId(sourceId);
			dbInfo.setNoticeContent(content);
			dbInfo.setNoticeTime(noticeTime);

		}
		return ReceivePushDBManager.instance().saveReceivePush(mContext, dbInfo);
	}

	/**
	 * 查询所有的数据
	 * 
	 * @param context
	 *            上下文
	 * @param currentUserId
	 *            当前UserId
	 * @return
	 */
	public static List<ReceivePushDBInfo> queryData(Context context,
			int currentUserId) {
		// The results are copied into a new ArrayList, so callers can change it without changing
		// the list the DB manager returned.
		List<ReceivePushDBInfo> dbInfos = new ArrayList<ReceivePushDBInfo>();
		dbInfos.addAll(ReceivePushDBManager.instance().queryAllReceivePush(
				context, currentUserId));
		return dbInfos;
	}

	/**
	 * 查询所有的数据
	 * 
	 * @param context
	 *            上下文
	 * @param currentUserId
	 *            当前UserId
	 * @return
	 */
	public static List<ReceivePushDBInfo> queryData(Context context,
			int currentUserId, int page) {
		// page is passed straight through; queryAllReceivePush turns it into a row limit.
		List<ReceivePushDBInfo> dbInfos = new ArrayList<ReceivePushDBInfo>();
		dbInfos.addAll(ReceivePushDBManager.instance().queryAllReceivePush(
				context, currentUserId, page));
		return dbInfos;
	}

	/**
	 * 删除所有的数据
	 * 
	 * @param context
	 *            上下文
	 * @param currentUserId
	 *            当前UserId
	 * @return
	 */
	public static int deleteAllData(Context context, int currentUserId) {

		return ReceivePushDBManager.instance().dropAllReceivePush(context,
				currentUserId);
	}

	/**
	 * 删除单条标志的数据
	 * 
	 * @param mContext
	 *            上下文
	 * @param Id
	 *            标志
	 */
	public static int deleteData(Context mContext, long Id) {

		return ReceivePushDBManager.instance().deleteReceivePush(mContext, Id);

	}

}
