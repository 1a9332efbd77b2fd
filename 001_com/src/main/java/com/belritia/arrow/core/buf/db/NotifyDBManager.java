/*
 * Stores and queries notifications in a local ORMLite table through one shared instance. Each
 * method gets the DAO from DatabaseHelper and builds a where clause on columns such as
 * currentUserId, groupId, isReaded, notifyStatus, notifyId or serverMessageRequestId. Database
 * errors are swallowed and turned into an empty list, null or 0. A groupId of 0 marks a friend
 * notification and any other value marks a group one. Writes that change at least one row post a
 * callback through DbCallBackOperater so listeners can refresh.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.buf.db.callback.DbCallBackOperater;
import com.belritia.arrow.core.buf.db.callback.notify.FriendDbNotifyUpdateCallBack;
import com.belritia.arrow.core.buf.db.callback.notify.GroupDbNotifyUpdateCallBack;
import com.belritia.arrow.core.buf.db.callback.notify.NotifyDbDeleteCallBack;
import com.belritia.arrow.core.buf.db.callback.notify.NotifyDbUpdateCallBack;
import com.belritia.arrow.core.factory.MessageFactory;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.NotifyInterfaceProcessor;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class NotifyDBManager {
	
	/**
	 * Created at class load, so every caller of instance() shares this object; the class holds no
	 * other state.
	 */
	private static NotifyDBManager inst = new NotifyDBManager();
	
	private NotifyDBManager()
	{
		
	}
	
	public static NotifyDBManager instance()
	{
		return inst;
	}
	
	
	/**
	 * Returns the user's notifications of one kind, newest first, with each row's message rebuilt
	 * from its stored bytes.
	 */
	public List<NotifyInfo> loadNotifyList(Context context , int currentUserId , int notifyType , boolean needSetReaded)
	{
		List<NotifyInfo> result = new ArrayList<NotifyInfo>();
		try
		{
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			QueryBuilder<NotifyInfo, Integer> builder = dao.queryBuilder();
			
			
			Where<NotifyInfo, Integer> where = builder.where() ;
			where.eq("currentUserId", currentUserId);
			where.and();
			// When needSetReaded is true, the matching unread rows are marked read before the
			// query runs. The returned rows therefore already carry isReaded true, and the update
			// callback has already been posted.
			if(notifyType == NotifyInfo.NOTIFY_TYPE_GROUP)
			{
				if(needSetReaded)
				{
					updateGroupNotifyToReaded(context, currentUserId);
				}
				where.ne("groupId", 0);				
			}
			else if(notifyType == NotifyInfo.NOTIFY_TYPE_FRIEND)
			{
				if(needSetReaded)
				{
					updateUnReadFriendNotifyToReaded(context, currentUserId);
				}
				
				where.eq("groupId", 0);	
			}
			// false means descending, so the latest sendTime comes first.
			builder.orderBy("sendTime", false);
			PreparedQuery<NotifyInfo> preparedQuery = builder.prepare();
			result = dao.query(preparedQuery);
			
			for(NotifyInfo notifyInfo : result)
			{
				// Each row's notifyData bytes are turned back into a message object; if any one of
				// them fails, the catch below replaces the whole result.
				notifyInfo.setMessage(MessageFactory.createFromBytes(notifyInfo.getNotifyData()));
			}
		}
		catch(Exception e)
		{
			ArrowImLog.e("ArrowIM", "NotifyDbManager " + e.toString());
			e.printStackTrace();
			// Any failure, including a null DAO from getNotifyDao, yields an empty list rather
			// than a partial one.
			result = new ArrayList<NotifyInfo>();
		}
		
		return result;
	}
	
	
	/**
	 * Counts unread rows for one user across both group and friend notifications, or returns 0 if
	 * the query fails.
	 */
	public long loadUnReadAllNotifyCount(Context context, int currentUserId) {
		try {
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			QueryBuilder<NotifyInfo, Integer> builder = dao.queryBuilder();
			builder.setCountOf(true);
			Where<NotifyInfo, Integer> where = builder.where();
			where.eq("isReaded", false);//未读通知
			where.and();
			where.eq("currentUserId", currentUserId);
			return dao.countOf(builder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	

	/**
	 * 同一条通知，无论是已读，还是为已读，只存在一条数据
	 * @param context
	 * @return
	 */
	public long loadUnReadGroupNotifyCount(Context context)
	{
		try
		{
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			QueryBuilder<NotifyInfo, Integer> builder = dao.queryBuilder();
			builder.setCountOf(true);
			// No currentUserId filter is applied here, so unread group rows of every stored user
			// are counted.
			Where<NotifyInfo, Integer> where = builder.where() ;
			where.ne("groupId", 0);
			where.and();
			where.eq("isReaded", false);
			return dao.countOf(builder.prepare());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public long loadUnReadFriendNotifyCount(Context context)
	{
		try
		{
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			QueryBuilder<NotifyInfo, Integer> builder = dao.queryBuilder();		
			builder.setCountOf(true);
			// Same count as the group variant, but for groupId 0 and again without a user filter.
			Where<NotifyInfo, Integer> where = builder.where() ;
			
			where.eq("groupId", 0);
			where.and();
			where.eq("isReaded", false);
			
			return dao.countOf(builder.prepare());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Marks all of the user's unread group notifications read and returns how many rows changed.
	 * Because isReaded false is part of the filter, a repeat call changes 0 rows and posts no
	 * callback.
	 */
	public int updateGroupNotifyToReaded(Context context, int currentUserId)
	{
		int result = 0;
		try
		{
			Dao<NotifyInfo, Integer> dao = DatabaseHelper.getHelper(context).getNotifyDao();
			UpdateBuilder<NotifyInfo, Integer> updateBuilder = dao.updateBuilder();
			Where<NotifyInfo, Integer> where = updateBuilder.where() ;
			where.eq("currentUserId", currentUserId);
			where.and();
			where.ne("groupId", 0);			
			where.and();
			where.eq("isReaded", false);
			updateBuilder.updateColumnValue("isReaded", true);
			result = dao.update(updateBuilder.prepare());
			
			ArrowImLog.i(getClass().getSimpleName() + "updateGroupNotifyToReaded", "返回值-->> " + result);
			
			if(result > 0)
			{
				DbCallBackOperater.sendDbCallBack(new GroupDbNotifyUpdateCallBack());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Friend counterpart of updateGroupNotifyToReaded: it selects groupId 0 and posts
	 * FriendDbNotifyUpdateCallBack only when a row changed.
	 */
	public int updateUnReadFriendNotifyToReaded(Context context, int currentUserId)
	{
		int result = 0;
		try
		{
			Dao<NotifyInfo, Integer> dao = DatabaseHelper.getHelper(context).getNotifyDao();
			UpdateBuilder<NotifyInfo, Integer> updateBuilder = dao.updateBuilder();
			Where<NotifyInfo, Integer> where = updateBuilder.where() ;
			where.eq("currentUserId", currentUserId);
			where.and();
			where.eq("groupId", 0);			
			where.and();
			where.eq("isReaded", false);
			updateBuilder.updateColumnValue("isReaded", true);
			result = dao.update(updateBuilder.prepare());
			if(result > 0)
			{
				DbCallBackOperater.sendDbCallBack(new FriendDbNotifyUpdateCallBack());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Writes both isReaded and notifyStatus on every row with this notifyId. Because both columns
	 * are always written, a caller changing only the status must pass the current read flag.
	 */
	public int updateNotify(Context context, String notifyId, boolean isReaded, NotifyStatus status)
	{
		int result = 0;
		try
		{
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			UpdateBuilder<NotifyInfo, Integer> builder = dao.updateBuilder();
			Where<NotifyInfo, Integer> where = builder.where();
			where.eq("notifyId", notifyId);
			
			builder.updateColumnValue("isReaded", isReaded);
			builder.updateColumnValue("notifyStatus", status);
			result = dao.update(builder.prepare());
			ArrowImLog.i(getClass().getSimpleName() + " upDateNotify", "返回值-->> " + result);
			if(result > 0)
			{
				DbCallBackOperater.sendDbCallBack(new NotifyDbUpdateCallBack());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	
	public int saveNotify(Context context, NotifyInfo notify) throws DBParamException
	{
		int result = 0;
		// These checks run before any database access and throw rather than return 0. They reject
		// a null notification, a userId of 0 or less, empty notifyData, a group notification
		// without a positive friendId, or a serverMessageRequestId of 0 or less.
		if(notify == null)
		{
			throw new DBParamException("NotifyInfo == null");
		}
		if(notify.getUserId() <= 0)
		{
			throw new DBParamException("NotifyInfo currentUserId <= null");
		}
		if(notify.getNotifyData() == null || notify.getNotifyData().length <= 0)
		{
			throw new DBParamException("NotifyInfo.notifyData == null");
		}
		if(notify.getGroupId() > 0 &&  notify.getFriendId() <= 0)
		{
			throw new DBParamException("接收的通知 群Id不为0时，FriendId必须也不为0!!");
		}
		
		if(notify.getServerMessageRequestId() <= 0)
		{
			throw new DBParamException("-------------接收的通知 ServerMessageRequestId <= 0 -------------");
		}
		
		// A server request id that is already stored means the notification arrived before, so it
		// is rejected. If the count query itself fails, it reports 0 and the save goes ahead.
		if(this.countOfServerMessageRequestId(context, notify.getServerMessageRequestId()) > 0)
		{
			throw new DBParamException("-------------接收的通知 重复 ServerMessageRequestId = " + notify.getServerMessageRequestId() + "-------------");
		}
		
		
		try
		{
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			
			// Example: groupId 12 with friendId 5 gives isGroup true and looks up the row with
			// groupId 12. groupId 0 with friendId 5 looks up a waiting request from friend 5.
			boolean isGroup = notify.getGroupId() == 0 ? false : true ;
			int friendId = !isGroup ?  notify.getFriendId()  :  notify.getGroupId();
			
			NotifyInfo notifyInfo = loadNotify(context, friendId, isGroup);
			if(notifyInfo != null)
			{
				// A matching row is merged with the incoming one by NotifyInfo.asign and updated
				// in place, so a group keeps a single row. Otherwise the new notification is
				// inserted.
				NotifyInfo.asign(notifyInfo, notify);
				result = dao.update(notifyInfo);
			}
			else
			{
				result = dao.create(notify);
			}
			
			if(result > 0)
			{
				DbCallBackOperater.sendDbCallBack(isGroup ? (new GroupDbNotifyUpdateCallBack()) : (new FriendDbNotifyUpdateCallBack()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	
	
	/**
	 * For a group, this matches the first row with that groupId whatever its status. For a friend,
	 * it matches only while notifyStatus is WAITING, so once a request has been handled the next
	 * save for that friend inserts a new row. Returns null when nothing matches or the query
	 * fails.
	 */
	public NotifyInfo loadNotify(Context context, int friendId ,boolean groupNotify)
	{
		NotifyInfo result = null;
		try
		{
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			QueryBuilder<NotifyInfo, Integer> builder = dao.queryBuilder();
			
			Where<NotifyInfo, Integer> where = builder.where() ;
			if(groupNotify)
			{
				where.eq("groupId", friendId);			 
			}
			else
			{
				where.eq("friendId", friendId);
				where.and();
				where.eq("notifyStatus", NotifyStatus.WAITING);
			}
			
			PreparedQuery<NotifyInfo> preparedQuery = builder.prepare();
			result = dao.queryForFirst(preparedQuery);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the first row with this notifyId, or null. Unlike loadNotifyList, the message bytes
	 * are not decoded here.
	 */
	public NotifyInfo loadNotifyById(Context context ,String notifyId)
	{
		NotifyInfo result = null;
		try
		{
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			QueryBuilder<NotifyInfo, Integer> builder = dao.queryBuilder();
			builder.where().eq("notifyId", notifyId);					
			PreparedQuery<NotifyInfo> preparedQuery = builder.prepare();

			result = dao.queryForFirst(preparedQuery);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Deletes every row with this notifyId and returns the count; NotifyDbDeleteCallBack fires
	 * only when at least one row went.
	 */
	public int deleteNotify(Context context, String notifyId) {
		int result = 0;
		try {
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			DeleteBuilder<NotifyInfo, Integer> builder = dao.deleteBuilder();
			builder.where().eq("notifyId", notifyId);

			result = dao.delete(builder.prepare());
			ArrowImLog.i(getClass().getSimpleName() + " deleteNotify", "返回值-->> "
					+ result);
			if (result > 0) {
				DbCallBackOperater.sendDbCallBack(new NotifyDbDeleteCallBack());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
			ArrowImLog.i(getClass().getSimpleName() + " deleteNotify", "返回值-->> " + result);
		}		
		return result;
	}
	
	
	/**
	 * saveNotify relies on this count to reject duplicates; a failed query returns 0.
	 */
	public long countOfServerMessageRequestId(Context context, long id)
	{
		try
		{
			Dao<NotifyInfo, Integer> dao = getNotifyDao(context);
			QueryBuilder<NotifyInfo, Integer> builder = dao.queryBuilder();
			builder.setCountOf(true);
			builder.where().eq("serverMessageRequestId", id);
			return dao.countOf(builder.prepare());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Returns null if the helper throws. The caller then fails inside its own try block and falls
	 * back to its default result.
	 */
	private Dao<NotifyInfo, Integer> getNotifyDao(Context context)
	{
		Dao<NotifyInfo, Integer> dao = null;
		try 
		{
			dao = DatabaseHelper.getHelper(context).getNotifyDao();
		}
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
		
		return dao;
	}
	
	/**
	 * Delegates to a new NotifyInterfaceProcessor on each call; nothing is written to the local
	 * table here.
	 */
	public void processNotify(Context context, String notifyId, NotifyStatus notifyStatus, String reason,  ArrowHttpProcessListener<BaseResBean> listener) throws ServiceNotBindException
	{
		new NotifyInterfaceProcessor().processNotify(context, notifyId, notifyStatus, reason, listener);
	}

}
