package com.belritia.arrow.core.buf.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.callback.DbCallBackOperater;
import com.belritia.arrow.core.buf.db.callback.session.SessionDbCreateOrUpdateCallBack;
import com.belritia.arrow.core.buf.db.callback.session.SessionDbDeleteCallBack;
import com.belritia.arrow.core.buf.db.callback.session.SessionDbReadStatusUpdateCallBack;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SessionDBManager {
	/**
	 * Created eagerly at class load; there is a single shared instance.
	 */
	private static SessionDBManager inst = new SessionDBManager();

	public static SessionDBManager instance() {
		return inst;
	}

	private SessionDBManager() {

	}

	public int deleteSession(Context mContext, long sessionId) {
		try {
			if (exist(mContext, sessionId)!=true) {
				return 0;
			}
			// Loaded before the delete, since the row's group and friend ids are needed afterwards
			// to resolve the chat.
			SessionInfo session = loadSession(mContext, sessionId);
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			DeleteBuilder<SessionInfo, Integer> deleteBuilder = dao
					.deleteBuilder();
			Where<SessionInfo, Integer> where = deleteBuilder.where();
			where.eq("sessionId", sessionId);
			int successLine = dao.delete(deleteBuilder.prepare());
			ArrowImLog.i(this.getClass().getSimpleName(), "删除会话返回值-->> "
					+ successLine);
			if (session != null) {
				// groupId 0 means a single chat; chatId is then the friendId, otherwise the
				// groupId.
				boolean isGroup = (session.getGroupId() == 0 ? false : true);
				int chatId = (isGroup == true ? session.getGroupId() : session
						.getFriendId());
				if (session.isMarkUnread()) {
					markUnreadSession(mContext, chatId, isGroup, false);
				}
				MessageDBManager.instance().upDateAllRecvMsgReadedStatus(
						mContext, chatId, isGroup, MessageStatus.READED);
			}
			// Listeners are notified only when a row was actually deleted.
			if (successLine > 0) {
				DbCallBackOperater.sendDbCallBack(new SessionDbDeleteCallBack());
			}
			return successLine;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int deleteSessions(Context mContext, List<Long> sessionIds) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			DeleteBuilder<SessionInfo, Integer> deleteBuilder = dao
					.deleteBuilder();
			Where<SessionInfo, Integer> where = deleteBuilder.where();
			// Each clause is followed by or(), so a closing clause is needed to end the chain.
			// With an empty list, only rows whose sessionId is 0 match.
			for (Long sessionId : sessionIds) {
				where.eq("sessionId", sessionId).or();
			}
			where.eq("sessionId", 0);
			// 删除前先处理会话的未读标记和消息已读状态
			for (Long sessionId : sessionIds) {
				SessionInfo session = loadSession(mContext, sessionId);
				if (session != null) {
					boolean isGroup = (session.getGroupId() == 0 ? false : true);
					int chatId = (isGroup == true ? session.getGroupId()
							: session.getFriendId());
					if (session.isMarkUnread()) {
						markUnreadSession(mContext, chatId, isGroup, false);
					}
					MessageDBManager.instance().upDateAllRecvMsgReadedStatus(
							mContext, chatId, isGroup, MessageStatus.READED);
				}
			}
			int successLine = dao.delete(deleteBuilder.prepare());
			ArrowImLog.i(this.getClass().getSimpleName(), "删除会话返回值-->> "
					+ successLine);
			if (successLine > 0) {
				DbCallBackOperater.sendDbCallBack(new SessionDbDeleteCallBack());
			}
			return successLine;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int deleteAllSession(Context mContext, int userId) {
		try {
			// No where clause, so every session row is removed.
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			DeleteBuilder<SessionInfo, Integer> deleleBuilder = dao
					.deleteBuilder();
			int successLine = dao.delete(deleleBuilder.prepare());
			ArrowImLog.i(this.getClass().getSimpleName(), "删除会话返回值-->> "
					+ successLine);
			if (successLine > 0) {
				DbCallBackOperater.sendDbCallBack(new SessionDbDeleteCallBack());
			}
			return successLine;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Received messages of the chat are marked read before its session rows are deleted, even when
	 * no row is deleted.
	 */
	public int deleteSession(Context mContext, int chatId, boolean isGroup) {
		try {
			MessageDBManager.instance().upDateAllRecvMsgReadedStatus(mContext,
					chatId, isGroup, MessageStatus.READED);
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			DeleteBuilder<SessionInfo, Integer> deleleBuilder = dao
					.deleteBuilder();
			Where<SessionInfo, Integer> where = deleleBuilder.where();
			if (isGroup) {
				where.eq("groupId", chatId);
			} else {
				where.eq("friendId", chatId);
			}
			int successLine = dao.delete(deleleBuilder.prepare());
			ArrowImLog.i(this.getClass().getSimpleName(), "删除会话返回值-->> "
					+ successLine);
			if (successLine > 0) {
				DbCallBackOperater.sendDbCallBack(new SessionDbDeleteCallBack());
			}
			return successLine;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 更新会话通知
	 */
	public synchronized int updateSessionNotify(Context mContext,
			SessionInfo chatInfo) throws DBParamException {
		int result = 0;
		if (chatInfo == null) {
			throw new DBParamException("chatInfo == null");
		}

		// An incoming group message must carry its sender as friendId, so group rows can hold a
		// nonzero friendId.
		if (chatInfo.isComing() && chatInfo.getGroupId() > 0
				&& chatInfo.getFriendId() <= 0)
			throw new DBParamException(
					"接收的消息 群Id不为0时，FriendId必须也不为0!!");

		// Error-format messages are ignored: nothing is written and no callback is sent.
		if (chatInfo.getMessageFormat() == MessageFormat.ERROR_FORMAT) {
			return 0;
		}
		try {
			// Notification sessions live under fixed sessionIds, -100 for single chats (groupId <=
			// 0) and -200 for groups, so there is at most one row of each kind, created on first
			// use and then overwritten.
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			QueryBuilder<SessionInfo, Integer> builder = dao.queryBuilder();
			Where<SessionInfo, Integer> where = builder.where();
			if (chatInfo.getGroupId() <= 0) {
				where.eq("sessionId", -100);
			} else {
				where.eq("sessionId", -200);
			}
			SessionInfo checkSession = builder.queryForFirst();
			SessionInfo currentChatInfo = new SessionInfo(chatInfo);

			// Only notify formats are moved to the fixed id; the lookup above always uses the
			// fixed id, so an existing fixed row is overwritten either way.
			if (chatInfo.getMessageFormat().isSessionNotify()) {
				if (chatInfo.getGroupId() <= 0) {
					currentChatInfo.setSessionId(-100L);
				} else {
					currentChatInfo.setSessionId(-200L);
				}
			}
			// Stored content is encrypted; if encryption returns empty text, the unencrypted
			// content is kept.
			String en = AESEncryptor.encrypt(currentChatInfo.getContent());
			if (!TextUtils.isEmpty(en))
				currentChatInfo.setContent(en);
			if (checkSession == null) {
				result = dao.create(currentChatInfo);
				ArrowImLog.i(SessionDBManager.class.getSimpleName(),
						"创建会话 返回值-->> " + result);
			} else {
				SessionInfo.asignSession(checkSession, currentChatInfo);
				result = dao.update(checkSession);
				ArrowImLog.i(SessionDBManager.class.getSimpleName(),
						"修改会话 返回值-->> " + result);
			}

			if (result > 0) {
				DbCallBackOperater
						.sendDbCallBack(new SessionDbCreateOrUpdateCallBack());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新会话
	 */
	public synchronized int updateSession(Context mContext,
			SessionInfo chatInfo) throws DBParamException {
		if (chatInfo == null) {
			throw new DBParamException("chatInfo == null");
		}
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			QueryBuilder<SessionInfo, Integer> builder = dao.queryBuilder();
			Where<SessionInfo, Integer> where = builder.where();
			// Because group rows may hold a friendId, a single chat is matched only with groupId =
			// 0 as well. Notify formats are excluded so the fixed notification rows are not picked
			// up as ordinary sessions.
			if (chatInfo.getGroupId() == 0) {
				where.eq("friendId", chatInfo.getFriendId());
				where.and();
				where.eq("groupId", 0);
				where.and();
				where.notIn("messageFormat",
						MessageFormat.getSessionNotify());
			} else {
				where.eq("groupId", chatInfo.getGroupId());
				where.and();
				where.notIn("messageFormat",
						MessageFormat.getSessionNotify());
			}
			SessionInfo checkSession = dao.queryForFirst(builder.prepare());
			int result;
			if (checkSession == null) {
				SessionInfo currentChatInfo = new SessionInfo(chatInfo);
				result = dao.create(currentChatInfo);
				Log.e("112", "createcode--" + result
						+ currentChatInfo.getMessageFormat() + "-----"
						+ currentChatInfo.getContent());
				ArrowImLog.i(SessionDBManager.class.getSimpleName(),
						"创建会话 返回值-->> " + result);
			} else {
				// A fixed notification row (-100 or -200) is never overwritten here; the call
				// returns 0 without writing.
				if (checkSession.getSessionId() == -100L
						|| checkSession.getSessionId() == -200L)
					return 0;
				SessionInfo.asignSession(checkSession, chatInfo);
				result = dao.update(checkSession);
				Log.e("112", "updatecode--" + result
						+ checkSession.getMessageFormat() + "-----"
						+ checkSession.getContent());
				ArrowImLog.i(SessionDBManager.class.getSimpleName(),
						"修改会话 返回值-->> " + result);
			}

			if (result > 0) {
				DbCallBackOperater
						.sendDbCallBack(new SessionDbCreateOrUpdateCallBack());
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int upDateSessionReadedStatus(Context mContext, int userId,
			int chatId, boolean isGroup, MessageStatus status) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			UpdateBuilder<SessionInfo, Integer> buidler = dao.updateBuilder();
			Where<SessionInfo, Integer> where = buidler.where();
			// Single chats are matched with groupId = 0 so group rows that carry this friendId are
			// left alone.
			if (isGroup) {
				where.eq("groupId", chatId);
			} else {
				where.eq("friendId", chatId);
				where.and();
				where.eq("groupId", 0);
			}
			buidler.updateColumnValue("sendStatus", status);
			buidler.updateColumnValue("unReadCount", 0);
			int successLine = dao.update(buidler.prepare());
			ArrowImLog
					.i(SessionDBManager.class.getSimpleName()
							+ "upDateSessionReadedStatus",
							"修改 会话已读未读状态  返回值 " + successLine);
			if (successLine > 0) {
				DbCallBackOperater
						.sendDbCallBack(new SessionDbReadStatusUpdateCallBack());
			}
			return successLine;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int upDateSessionReadedStatus(Context mContext, long sessionId,
			MessageStatus status) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			UpdateBuilder<SessionInfo, Integer> buidler = dao.updateBuilder();
			Where<SessionInfo, Integer> where = buidler.where();
			where.eq("sessionId", sessionId);
			buidler.updateColumnValue("sendStatus", status);
			buidler.updateColumnValue("unReadCount", 0);
			// unReadCount is reset for any status, but the @-mention flag is cleared only when
			// marking as read.
			if (status == MessageStatus.READED)
				buidler.updateColumnValue("isAtMessage", false);

			int successLine = dao.update(buidler.prepare());
			ArrowImLog
					.i(SessionDBManager.class.getSimpleName()
							+ " upDateSessionReadedStatus", "修改 会话已读未读状态  返回值 "
							+ successLine);
			if (successLine > 0) {
				DbCallBackOperater
						.sendDbCallBack(new SessionDbReadStatusUpdateCallBack());
			}
			return successLine;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int upDateAllSessionReadedStatus(Context mContext,
			List<Long> sessionIds) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			UpdateBuilder<SessionInfo, Integer> buidler = dao.updateBuilder();
			int successLine = 0;
			// One builder is reused; each where() call replaces the previous clause. successLine
			// keeps only the last update's count, so the callback depends on the last session
			// alone. An empty list returns 0 and sends no callback.
			for (long sessionId : sessionIds) {
				Where<SessionInfo, Integer> where = buidler.where();
				where.eq("sessionId", sessionId);
				buidler.updateColumnValue("sendStatus",
						MessageStatus.READED);
				buidler.updateColumnValue("unReadCount", 0);
				successLine = dao.update(buidler.prepare());
			}
			ArrowImLog
					.i(SessionDBManager.class.getSimpleName()
							+ " upDateSessionReadedStatus", "修改 会话已读未读状态  返回值 "
							+ successLine);
			if (successLine > 0) {
				DbCallBackOperater
						.sendDbCallBack(new SessionDbReadStatusUpdateCallBack());
			}
			return successLine;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 加载指定会话
	 */
	public synchronized SessionInfo loadSession(Context mContext, int chatId,
			boolean isGroup) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			QueryBuilder<SessionInfo, Integer> queryBuilder = dao
					.queryBuilder();
			Where<SessionInfo, Integer> where = queryBuilder.where();
			// Single chats are matched with groupId = 0 so group rows that carry this friendId are
			// not returned.
			if (isGroup) {
				where.eq("groupId", chatId);
			} else {
				where.eq("friendId", chatId);
				where.and();
				where.eq("groupId", 0);
			}
			SessionInfo session = dao.queryForFirst(queryBuilder.prepare());
			if (session != null) {
				ArrowImLog.i(this.getClass().getSimpleName()+" loadSesionList", "加载会话 返回值-->> "
						+ session.toString());
			} else {
				ArrowImLog.i(this.getClass().getSimpleName()+" loadSesionList", "加载会话 返回值-->> null ");
			}
			return session;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean updateTopSession(Context mContext, long sessionId,
			boolean isSet) {
		// sessionId 0 is rejected without touching the database.
		if (sessionId == 0)
			return false;
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			UpdateBuilder<SessionInfo, Integer> updateBuilder = dao
					.updateBuilder();
			Where<SessionInfo, Integer> where = updateBuilder.where();
			where.eq("sessionId", sessionId);
			// topMillis holds the pin time; 0 means not pinned.
			if (isSet) {
				updateBuilder.updateColumnValue("topMillis",
						System.currentTimeMillis());
			} else {
				updateBuilder.updateColumnValue("topMillis", 0);
			}

			int successLine = dao.update(updateBuilder.prepare());
			if (successLine > 0) {
				DbCallBackOperater
						.sendDbCallBack(new SessionDbReadStatusUpdateCallBack());
				ArrowImLog.i(SessionDBManager.class.getSimpleName()
						+ "updateTopSession", "修改置顶时间 " + successLine);
				// true only when at least one row changed.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean markUnreadSession(Context mContext, int chatId,
			boolean isGroup, boolean isMark) {
		try {
			SessionInfo session = loadSession(mContext, chatId, isGroup);
			if (session == null) {
				return false;
			}
			// A session with id 0 is not updated.
			if (session.getSessionId() == 0)
				return false;
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			UpdateBuilder<SessionInfo, Integer> updateBuilder = dao
					.updateBuilder();
			Where<SessionInfo, Integer> where = updateBuilder.where();
			where.eq("sessionId", session.getSessionId());
			updateBuilder.updateColumnValue("isMarkUnread", isMark);
			int successLine = dao.update(updateBuilder.prepare());
			if (successLine > 0) {
				DbCallBackOperater
						.sendDbCallBack(new SessionDbReadStatusUpdateCallBack());
				ArrowImLog.i(SessionDBManager.class.getSimpleName()
						+ "markUnreadSession", "标记为未读 " + successLine);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private SessionInfo loadSession(Context mContext, long sessionId) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			QueryBuilder<SessionInfo, Integer> queryBuilder = dao
					.queryBuilder();
			Where<SessionInfo, Integer> where = queryBuilder.where();
			where.eq("sessionId", sessionId);
			return dao.queryForFirst(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Matched on chatSessionId, not sessionId; no database callback is sent.
	 */
	public void upDateSendMessageStatus(Context mContext, long chatSessionId,
			MessageStatus status) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			UpdateBuilder<SessionInfo, Integer> updateBuilder = dao
					.updateBuilder();
			Where<SessionInfo, Integer> where = updateBuilder.where();
			where.eq("chatSessionId", chatSessionId);
			updateBuilder.updateColumnValue("sendStatus", status);
			int successLine = dao.update(updateBuilder.prepare());
			if (successLine > 0) {
				ArrowImLog.i(SessionDBManager.class.getSimpleName()
						+ "updateTopSession", "修改置顶时间 " + successLine);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载会话列表，按置顶时间、发送时间倒序排列
	 */
	public synchronized List<SessionInfo> loadSessionList(Context mContext) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			QueryBuilder<SessionInfo, Integer> queryBuilder = dao
					.queryBuilder();
			Where<SessionInfo, Integer> where = queryBuilder.where();
			where.notIn("messageFormat",
					MessageFormat.ERROR_FORMAT);
			// Sorted by the database first so that ties in the in-memory sort keep newest-first
			// order.
			queryBuilder.orderBy("sendTime", false);
			List<SessionInfo> chatList = dao.query(queryBuilder.prepare());
			// Collections.sort is stable, so sessions with equal keys keep the sendTime order from
			// the query.
			Collections.sort(chatList, new ComparatorChatTimeByToptime());
			ArrowImLog.i(getClass().getSimpleName()+" loadSesionList", "加载会话列表 返回值-->> " + chatList.toString());
			return chatList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failure yields an empty list, never null.
		return new ArrayList<SessionInfo>();
	}

	/**
	 * 加载会话列表，按置顶时间、发送时间倒序排列
	 */
	public synchronized List<SessionInfo> loadSessionWithNotifyList(
			Context mContext, int userId, long sessionId) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			QueryBuilder<SessionInfo, Integer> queryBuilder = dao
					.queryBuilder();
			Where<SessionInfo, Integer> where = queryBuilder.where();
			where.notIn("messageFormat",
					MessageFormat.ERROR_FORMAT);
			queryBuilder.orderBy("sendTime", false);

			List<SessionInfo> chatList = dao.query(queryBuilder.prepare());
			long currentTime = System.currentTimeMillis();

			Collections.sort(chatList, new ComparatorChatTimeByToptime());
			ArrowImLog.i(getClass().getSimpleName()+" loadSessionWithNotifyList", "加载会话列表 返回值-->> "
					+ chatList.toString());
			return chatList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<SessionInfo>();
	}

	/**
	 * 是否存在会话
	 */
	public boolean exist(Context mContext, long sessionId) {
		return existCount(mContext, sessionId) > 0;
	}

	/**
	 * 查询指定会话的数量
	 */
	public long existCount(Context mContext, long sessionId) {
		try {
			Dao<SessionInfo, Integer> dao = getDao(mContext);
			QueryBuilder<SessionInfo, Integer> queryBuilder = dao
					.queryBuilder();
			// Turns the query into a row count for countOf.
			queryBuilder.setCountOf(true);
			Where<SessionInfo, Integer> where = queryBuilder.where();
			where.eq("sessionId", sessionId);
			long count = dao.countOf(queryBuilder.prepare());
			ArrowImLog.e(getClass().getSimpleName()+" existCount", "返回值 " + count);
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure counts as 0, so exist() reports false.
		return 0;
	}

	/**
	 * Returns null on failure; callers then fail inside their own catch and return 0, false or
	 * null.
	 */
	public Dao<SessionInfo, Integer> getDao(Context mContext) {
		try {
			return DatabaseHelper.getHelper(mContext).getSessionDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public class ComparatorChatTimeByToptime implements
			Comparator<SessionInfo> {

		@Override
		public int compare(SessionInfo lhs, SessionInfo rhs) {
			// Sorts by topMillis descending, then sendTime descending, so pinned sessions come
			// first, most recently pinned on top. The sign is returned instead of casting the long
			// difference to int: a difference of 4294967296 would cast to 0 and compare as equal.
			long lhsTigId = rhs.getTopMillis() - lhs.getTopMillis();
			if (lhsTigId != 0) {
				return (lhsTigId > 0 ? 1 : -1);
			}
			long lhsSendTime = rhs.getSendTime() - lhs.getSendTime();

			if (lhsSendTime == 0)
				return 0;
			return (lhsSendTime > 0 ? 1 : -1);
		}
	}
}
