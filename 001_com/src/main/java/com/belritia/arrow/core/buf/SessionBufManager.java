package com.belritia.arrow.core.buf;

import android.content.Context;
import android.text.TextUtils;

import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.db.AESEncryptor;
import com.belritia.arrow.core.buf.db.SessionDBManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.remote.param.message.DeleteChatByIdsBean;
import com.belritia.arrow.core.message.MessageFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 会话缓存（服务端）：内存中的会话按会话键保存，写入由 SessionDBManager 完成。
 * 会话键：好友 "s" + 好友id，群 "g" + 群id；好友通知会话 "-100"，群通知会话 "-200"。
 */
public class SessionBufManager {

	/**
	 * How a message changes the unread state of its session: NONE leaves it, ALL counts an
	 * incoming message as unread, ADD_UNREAD_MARK marks the session unread.
	 */
	public enum UnreadType {
		NONE, ALL, ADD_UNREAD_MARK
	}

	private static SessionBufManager inst = new SessionBufManager();

	private Map<String, SessionInfo> sessions = new HashMap<String, SessionInfo>();

	private SessionBufManager() {
	}

	public static SessionBufManager getInstance() {
		return inst;
	}

	public static String getSessionKey(int friendId, int groupId, MessageFormat messageFormat) {
		if (messageFormat != null && (messageFormat.isSessionNotify() || messageFormat == MessageFormat.NOTIFY
				|| messageFormat == MessageFormat.FRIEND_NOTIFY || messageFormat == MessageFormat.GROUP_NOTIFY)) {
			return (groupId > 0 || messageFormat == MessageFormat.GROUP_NOTIFY)
					? String.valueOf(SessionInfo.GROUP_SESSION_ID) : String.valueOf(SessionInfo.FRIEND_SESSION_ID);
		}
		return groupId != 0 ? "g" + groupId : "s" + friendId;
	}

	private static String getSessionKey(SessionInfo session) {
		return getSessionKey(session.getFriendId(), session.getGroupId(), session.getMessageFormat());
	}

	private static String getTargetKey(int targetId, boolean isGroup) {
		return isGroup ? "g" + targetId : "s" + targetId;
	}

	/**
	 * Puts the message into its session (a new session when there is none yet, unless the
	 * message asks not to add one) and writes the session when isSave.
	 */
	public synchronized void putSessionInfo(Context context, ChatInfo chatInfo, boolean isSave, boolean isDraft,
			UnreadType unreadType) throws MemoryParamException {
		if (chatInfo == null) {
			throw new MemoryParamException("chatInfo == null");
		}
		if (chatInfo.getMessageFormat() == null) {
			throw new MemoryParamException("messageFormat 不能为空");
		}
		String key = getSessionKey(chatInfo.getFriendId(), chatInfo.getGroupId(), chatInfo.getMessageFormat());
		SessionInfo session = sessions.get(key);
		if (session == null) {
			if (!chatInfo.isNeedAddSession()) {
				return;
			}
			session = new SessionInfo(chatInfo, isDraft);
		} else if (isDraft) {
			session.setDraft(chatInfo.getContent());
		} else {
			SessionInfo.asignSessionInfo(session, chatInfo);
		}
		if (unreadType == UnreadType.ALL && chatInfo.isComing()) {
			// a count above 0 keeps the at flag and the unread mark
			session.setUnReadCount(session.getUnReadCount() + 1);
		} else if (unreadType == UnreadType.ADD_UNREAD_MARK) {
			session.setMarkUnread(true);
		}
		sessions.put(key, session);
		if (isSave) {
			try {
				SessionDBManager.instance().updateSession(context, new SessionInfo(session));
			} catch (DBParamException e) {
				throw new MemoryParamException(e.getMessage());
			}
		}
	}

	/**
	 * Replaces the session of its key with sessionInfo and writes it when isSave.
	 */
	public synchronized void putSessionInfo(Context context, SessionInfo sessionInfo, boolean isSave)
			throws DBParamException {
		if (sessionInfo == null) {
			throw new DBParamException("sessionInfo == null");
		}
		sessions.put(getSessionKey(sessionInfo), sessionInfo);
		if (isSave) {
			SessionDBManager.instance().updateSession(context, new SessionInfo(sessionInfo));
		}
	}

	/**
	 * A friend or group notification goes into the one notification session of its kind; with
	 * addUnread it counts as one more unread notification.
	 */
	public synchronized void putSessionInfoWithNotify(Context context, SessionInfo sessionInfo, boolean addUnread)
			throws MemoryParamException {
		if (sessionInfo == null || sessionInfo.getMessageFormat() == null) {
			throw new MemoryParamException("sessionInfo == null");
		}
		String key = getSessionKey(sessionInfo);
		SessionInfo session = sessions.get(key);
		long unread = session == null ? 0 : session.getUnReadCount();
		if (session == null) {
			session = new SessionInfo(sessionInfo);
		} else {
			SessionInfo.asignSession(session, sessionInfo);
		}
		if (sessionInfo.getMessageFormat().isSessionNotify()) {
			session.setSessionId(Long.parseLong(key));
		}
		session.setUnReadCount(addUnread ? unread + 1 : unread);
		if (addUnread) {
			session.setSendStatus(MessageStatus.UNREAD);
		}
		sessions.put(key, session);
		try {
			SessionDBManager.instance().updateSessionNotify(context, new SessionInfo(session));
		} catch (DBParamException e) {
			throw new MemoryParamException(e.getMessage());
		}
	}

	/**
	 * Saves a session built on the client (for example a draft or a top change).
	 */
	public synchronized void updateSession(Context context, int friendId, boolean isGroup, SessionInfo session) {
		if (session == null) {
			return;
		}
		sessions.put(getSessionKey(session), session);
		try {
			SessionDBManager.instance().updateSession(context, new SessionInfo(session));
		} catch (DBParamException e) {
			e.printStackTrace();
		}
	}

	public synchronized SessionInfo getSession(String sessionKey) {
		return sessions.get(sessionKey);
	}

	public synchronized SessionInfo getSingleSession(long sessionId) {
		for (SessionInfo session : sessions.values()) {
			if (session.getSessionId() == sessionId) {
				return session;
			}
		}
		return null;
	}

	public synchronized SessionInfo getSingleSessionByTargetId(int targetId, boolean isGroup) {
		return sessions.get(getTargetKey(targetId, isGroup));
	}

	/**
	 * Copies of the sessions, pinned first, then newest first; without needNotify the two
	 * notification sessions are left out.
	 */
	public synchronized List<SessionInfo> loadSessionList(Context context, boolean needNotify) {
		List<SessionInfo> list = new ArrayList<SessionInfo>();
		for (SessionInfo session : sessions.values()) {
			if (!needNotify && (session.getSessionId() == SessionInfo.FRIEND_SESSION_ID
					|| session.getSessionId() == SessionInfo.GROUP_SESSION_ID)) {
				continue;
			}
			list.add(new SessionInfo(session));
		}
		Collections.sort(list, SessionDBManager.instance().new ComparatorChatTimeByToptime());
		return list;
	}

	/**
	 * Marks the session of a conversation read (or status) and clears its unread count.
	 */
	public synchronized int upDateSessionReadedStatus(Context context, int targetId, boolean isGroup,
			MessageStatus status) {
		return upDateSessionReadedStatus(context, getTargetKey(targetId, isGroup), status);
	}

	public synchronized int upDateSessionReadedStatus(Context context, String sessionKey, MessageStatus status) {
		SessionInfo session = sessions.get(sessionKey);
		if (session == null) {
			return 0;
		}
		session.setSendStatus(status);
		session.setUnReadCount(0);
		return SessionDBManager.instance().upDateSessionReadedStatus(context, session.getSessionId(), status);
	}

	public synchronized void upDateAllSessionReadedStatus(Context context) {
		List<Long> ids = new ArrayList<Long>();
		for (SessionInfo session : sessions.values()) {
			session.setSendStatus(MessageStatus.READED);
			session.setUnReadCount(0);
			ids.add(session.getSessionId());
		}
		SessionDBManager.instance().upDateAllSessionReadedStatus(context, ids);
	}

	/**
	 * The session shows the state of its last message: follow the send state of that message.
	 */
	public synchronized void upDateSendMessageStatus(Context context, long chatMessageId, MessageStatus status) {
		for (SessionInfo session : sessions.values()) {
			if (session.getChatSessionId() == chatMessageId) {
				session.setSendStatus(status);
			}
		}
		SessionDBManager.instance().upDateSendMessageStatus(context, chatMessageId, status);
	}

	public synchronized boolean updateTopSessionTop(Context context, int currentUserId, int targetId, boolean isGroup,
			boolean isTop, MessageFormat format) {
		SessionInfo session = sessions.get(getSessionKey(isGroup ? 0 : targetId, isGroup ? targetId : 0, format));
		if (session == null) {
			return false;
		}
		session.setTopMillis(isTop ? System.currentTimeMillis() : 0);
		return SessionDBManager.instance().updateTopSession(context, session.getSessionId(), isTop);
	}

	public synchronized boolean markUnreadSession(Context context, int currentUserId, int targetId, boolean isGroup,
			boolean isMark) {
		SessionInfo session = sessions.get(getTargetKey(targetId, isGroup));
		if (session != null) {
			session.setMarkUnread(isMark);
		}
		return SessionDBManager.instance().markUnreadSession(context, targetId, isGroup, isMark);
	}

	public synchronized int deleteSessionInfo(Context context, int targetId, boolean isGroup) {
		sessions.remove(getTargetKey(targetId, isGroup));
		SessionDBManager.instance().deleteSession(context, targetId, isGroup);
		return 1;
	}

	public synchronized int deleteSessionInfo(Context context, long sessionId) {
		for (Iterator<SessionInfo> it = sessions.values().iterator(); it.hasNext();) {
			if (it.next().getSessionId() == sessionId) {
				it.remove();
			}
		}
		return SessionDBManager.instance().deleteSession(context, sessionId);
	}

	public synchronized int deleteSessionInfos(Context context, List<Long> sessionIds) {
		for (Iterator<SessionInfo> it = sessions.values().iterator(); it.hasNext();) {
			if (sessionIds.contains(it.next().getSessionId())) {
				it.remove();
			}
		}
		return SessionDBManager.instance().deleteSessions(context, sessionIds);
	}

	public synchronized int deleteSessionInfoByIds(Context context, int currentUserId, List<DeleteChatByIdsBean> beans) {
		if (beans != null) {
			for (DeleteChatByIdsBean bean : beans) {
				deleteSessionInfo(context, bean.getTargetId(), bean.isGroup());
			}
		}
		return 1;
	}

	public synchronized int deleteAllSessionInfo(Context context, int currentUserId) {
		sessions.clear();
		SessionDBManager.instance().deleteAllSession(context, currentUserId);
		return 1;
	}

	public void deleteSingleChatSessionCache(Context context, int currentUserId, int friendId) {
		deleteSessionInfo(context, friendId, false);
	}

	public void deleteGroupChatSessionCache(Context context, int currentUserId, int groupId) {
		deleteSessionInfo(context, groupId, true);
	}

	public synchronized void clear() {
		sessions.clear();
	}

	/**
	 * Loads the stored sessions (content stored encrypted or plain) into memory.
	 */
	public synchronized void reload(Context context) {
		sessions.clear();
		for (SessionInfo session : SessionDBManager.instance().loadSessionList(context)) {
			String content = AESEncryptor.decrypt(session.getContent());
			if (!TextUtils.isEmpty(content)) {
				session.setContent(content);
			}
			sessions.put(getSessionKey(session), session);
		}
	}
}
