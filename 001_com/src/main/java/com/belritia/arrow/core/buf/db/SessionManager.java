/*
 * Provides a single shared entry point for reading and changing chat sessions. Each call builds a
 * request parameter object, sends it through `ServiceBinder.getDBMessage` and decodes the returned
 * JSON string with Gson into a list, count, flag or `SessionInfo`. A missing or empty reply
 * becomes an empty list, 0 or false. The four-argument `loadSessionList` drops group sessions
 * whose group is unknown to `GroupManager` and refreshes group info; both unread counters are
 * built on it. Group info is removed in memory through `GroupBufManager`, and session caches are
 * cleared through the binder and `SessionBufManager`.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.session.SessionFactory;
import com.belritia.arrow.core.buf.mem.GroupBufManager;
import com.belritia.arrow.core.buf.remote.param.session.AddUpdateChatInfoToSessionParam;
import com.belritia.arrow.core.buf.remote.param.session.AddUpdateSessionParam;
import com.belritia.arrow.core.buf.remote.param.session.DeleteSessionByIdParam;
import com.belritia.arrow.core.buf.remote.param.session.DeleteSessionByIdsParam;
import com.belritia.arrow.core.buf.remote.param.session.DeleteSessionParam;
import com.belritia.arrow.core.buf.remote.param.session.DeleteUserCacheRequest;
import com.belritia.arrow.core.buf.remote.param.session.LoadSessionListParam;
import com.belritia.arrow.core.buf.remote.param.session.LoadSingleSessionByTargetIdParam;
import com.belritia.arrow.core.buf.remote.param.session.LoadSingleSessionParam;
import com.belritia.arrow.core.buf.remote.param.session.MarkUnreadSessionParam;
import com.belritia.arrow.core.buf.remote.param.session.UpdateAllSessionReadedParam;
import com.belritia.arrow.core.buf.remote.param.session.UpdateSessionReadedByIdParam;
import com.belritia.arrow.core.buf.remote.param.session.UpdateSessionTopParam;
import com.belritia.arrow.core.buf.remote.result.SessionListResult;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupManager;
import com.belritia.arrow.core.client.ServiceBinder;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

	/**
	 * Created eagerly when the class loads, and the private constructor blocks any other instance,
	 * so every caller of `instance()` shares this object and its `synchronized` monitor.
	 */
	private static SessionManager inst = new SessionManager();

	public static SessionManager instance() {
		return inst;
	}

	private SessionManager() {
	}


	/**
	 * 拉取会话列表
	 * 
	 * @deprecated 请使用另一个重载的方法
	 */
	@Deprecated
	public List<SessionInfo> loadSessionList(Context context,
			int currentUserId, boolean needFromServer)
			throws ServiceNotBindException {
		// Unlike the newer overload, this one never sets `needNotify`. It returns the decoded data
		// directly, with no `SessionFactory` step, no group filtering and no group-info reset.
		LoadSessionListParam param = new LoadSessionListParam();
		param.setCurrentUserId(currentUserId);
		param.setNeedFromServer(needFromServer);
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		SessionListResult result = gson.fromJson(onResult,
				SessionListResult.class);
		// Gson returns null when the reply string is null or empty, so that case becomes a new
		// empty list instead of null.
		if (result == null) {
			return new ArrayList<SessionInfo>();
		} else {
			return result.getData();
		}

	}

	/**
	 * 拉取会话列表,群组不存在的群会话被过滤掉
	 */
	public synchronized List<SessionInfo> loadSessionList(Context context,
			int currentUserId, boolean needNotify, boolean needFromServer)
			throws ServiceNotBindException {
		// Synchronized on the shared instance, together with both `deleteGroupDbInfo` methods, so
		// a session load never runs at the same moment as an in-memory group deletion made through
		// this manager.
		LoadSessionListParam param = new LoadSessionListParam();
		param.setCurrentUserId(currentUserId);
		param.setNeedNotify(needNotify);
		param.setNeedFromServer(needFromServer);

		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		SessionListResult result = gson.fromJson(onResult,
				SessionListResult.class);
		if (result == null) {
			return new ArrayList<SessionInfo>();
		}

		// The decoded data is passed through `SessionFactory.createSession` before filtering, so
		// the filter works on the objects the factory builds.
		List<SessionInfo >  sessionInfoList = SessionFactory.createSession(result.getData());
		List<SessionInfo> sessionInfoFinalList = new ArrayList<SessionInfo>();

		for (SessionInfo sessionInfo : sessionInfoList) {
			// A group id above 0 marks a group session. Sessions with group id 0 or below skip the
			// check and are always kept.
			if (sessionInfo.getGroupId() > 0) {//是群组会话
				// Only these message formats trigger the existence check; a group session of any
				// other format is kept even if its group is unknown. Example: for group 12 missing
				// from `GroupManager`, a TEXT session is dropped but a session of another format
				// stays.
				switch (sessionInfo.getMessageFormat()){
					case AT://群at我消息
					case IMAGE:
					case TEXT:
					case FILE:
					case AUDIO:
					case VEDIO:
						//判断群组信息是否存在
						boolean isExit =ArrowIMEngine.getInstance().getGroupManager().isExistGroup(sessionInfo.getGroupId());
						if (!isExit){
							// `continue` moves on to the next session before the add below,
							// dropping it. The `break` under it only leaves the switch, so the add
							// still runs.
							continue;
						}
					break;
					default:break;
				}

			}
			sessionInfoFinalList.add(sessionInfo);
		}


		// A second pass over the kept sessions only. `resetGroupInfo` is called with each one's
		// group info, private sessions included, so dropped sessions never update `GroupManager`.
		GroupManager groupManager = ArrowIMEngine.getInstance().getGroupManager();
		for (SessionInfo sessionInfo : sessionInfoFinalList) {
			groupManager.resetGroupInfo(sessionInfo.getGroupDbInfo());//重置群组信息

		}


		return  sessionInfoFinalList ;

	}

	/**
	 * 删除某个会话
	 * 
	 * @param sessionId
	 * @throws ServiceNotBindException 
	 */
	public int deleteSession(Context context, long sessionId) throws ServiceNotBindException {
		DeleteSessionByIdParam param = new DeleteSessionByIdParam();
		param.setSessionId(sessionId);
		// The reply is decoded as an `Integer`; an empty reply gives null from Gson, which is
		// returned as 0.
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer result = gson.fromJson(onResult,
				Integer.class);
		if (result == null) {
			return 0;
		} else {
			return result;
		}

	}

	/**
	 * 删除一组会话
	 * 
	 * @param sessionIds
	 * @throws ServiceNotBindException 
	 */
	public int deleteSessionByIds(Context context, List<Long> sessionIds) throws ServiceNotBindException {
		DeleteSessionByIdsParam param = new DeleteSessionByIdsParam();
		param.setSessionIds(sessionIds);
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer result = gson.fromJson(onResult,
				Integer.class);
		if (result == null) {
			return 0;
		} else {
			return result;
		}

	}

	/**
	 * 新建会话
	 * 
	 * @throws ServiceNotBindException 
	 */
	public int createSession(Context context, ChatInfo chatInfo, boolean isDraft) throws ServiceNotBindException {
		AddUpdateChatInfoToSessionParam param = new AddUpdateChatInfoToSessionParam();
		param.setChatInfo(chatInfo);
		param.setDraft(isDraft);
		// The same request type carries both normal and draft chat info; the `isDraft` flag is
		// what tells them apart on the receiving side.
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer result = gson.fromJson(onResult,
				Integer.class);
		if (result == null) {
			return 0;
		} else {
			return result;
		}
	}

	/**
	 * 删除会话
	 * 
	 * @param currentUserId
	 * @param targetId
	 * @param isGroup
	 * @throws ServiceNotBindException 
	 */
	public int deleteSession(Context context, int currentUserId, int targetId, boolean isGroup) throws ServiceNotBindException {
		// Deletes by owner, target and group flag, not by session id; the result is decoded and
		// defaulted to 0 the same way as the id-based delete.
		DeleteSessionParam param = new DeleteSessionParam();
		param.setCurrentUserId(currentUserId);
		param.setTargetId(targetId);
		param.setGroup(isGroup);
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer result = gson.fromJson(onResult,
				Integer.class);
		if (result == null) {
			return 0;
		} else {
			return result;
		}
	}

	/**
	 * 更新会话置顶状态<br/>
	 * 
	 * @param currentUserId
	 * @param targetId
	 * @param isGroup
	 * @param isTop
	 * @param format
	 * @return
	 * @throws ServiceNotBindException 
	 */
	public boolean updateSessionTop(Context context, int currentUserId, int targetId,
									boolean isGroup, boolean isTop, MessageFormat format) throws ServiceNotBindException {
		UpdateSessionTopParam param = new UpdateSessionTopParam();
		param.setCurrentUserId(currentUserId);
		param.setTargetId(targetId);
		param.setGroup(isGroup);
		param.setTop(isTop);
		param.setFormat(format);
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		// The emptiness check is needed because Gson gives null for an empty reply, and unboxing
		// that into the primitive `boolean` would throw `NullPointerException`.
		if(!StringUtil.isEmpty(onResult)){
			Gson gson = new Gson();
			boolean result = gson.fromJson(onResult,
					Boolean.class);
			return result;
		}else{
			return false;
		}
		
	}

	/**
	 * 标记到未读状态
	 * 
	 * @param currentUserId
	 * @param targetId
	 * @param isGroup
	 * @param markUnreaded
	 * @return
	 * @throws ServiceNotBindException 
	 */
	public boolean markUnreadSession(Context context, int currentUserId,
			int targetId, boolean isGroup, boolean markUnreaded) throws ServiceNotBindException {
		MarkUnreadSessionParam param = new MarkUnreadSessionParam();
		param.setCurrentUserId(currentUserId);
		param.setTargetId(targetId);
		param.setGroup(isGroup);
		param.setMarkUnread(markUnreaded);
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		// Same guard as in `updateSessionTop`; an empty reply means false.
		if(!StringUtil.isEmpty(onResult)){
			Gson gson = new Gson();
			boolean result = gson.fromJson(onResult,
					Boolean.class);
			return result;
		}else{
			return false;
		}
	}

	/**
	 * 更新会话状态
	 * 
	 * @param sessionId
	 * @param status
	 * @return
	 * @throws ServiceNotBindException 
	 */
	public int updateSessionReaded(Context context, int currentUserId,
			String sessionId, MessageStatus status) throws ServiceNotBindException {
		// The request carries only the session id and the new status.
		UpdateSessionReadedByIdParam param = new UpdateSessionReadedByIdParam();
		param.setSessionId(sessionId);
		param.setStatus(status);
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		if(!StringUtil.isEmpty(onResult)){
			Gson gson = new Gson();
			// The reply is unboxed straight into an `int`, so it must be a JSON number; the guard
			// above covers only the empty case.
			int result = gson.fromJson(onResult,
					Integer.class);
			return result;
		}
		
		return 0;
	}

	/**
	 * 更新全部会话已读
	 * 
	 * @param currentUserId
	 * @return
	 * @throws ServiceNotBindException 
	 */
	public int updateAllSessionReaded(Context context, int currentUserId) throws ServiceNotBindException {
		UpdateAllSessionReadedParam param = new UpdateAllSessionReadedParam();
		param.setCurrentUserId(currentUserId);
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		if(!StringUtil.isEmpty(onResult)){
			Gson gson = new Gson();
			int result = gson.fromJson(onResult,
					Integer.class);
			return result;
		}
		return 0;
	}

	/**
	 * 新增或更新会话
	 * 
	 * @param context
	 *            上下文对象
	 * @param session
	 *            会话信息
	 * @return 返回结果,失败时为0
	 * @throws ServiceNotBindException 
	 */
	public int addUpdateSession(Context context, SessionInfo session) throws ServiceNotBindException {
		// Sends the whole `SessionInfo` for insert or update; 0 is returned when the reply is
		// empty or decodes to null.
		AddUpdateSessionParam param = new AddUpdateSessionParam();
		param.setSession(session);
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer result = gson.fromJson(onResult,
				Integer.class);
		if (result == null) {
			return 0;
		} else {
			return result;
		}
	}

	/**
	 * 统计未屏蔽会话的未读消息数
	 * 
	 * @param currentUserId
	 * @param needNotify
	 * @param isNeedFromServer
	 * @return
	 * @throws ServiceNotBindException 
	 */
	public long getSessionUnreadedCount(Context context, int currentUserId,
			boolean needNotify, boolean isNeedFromServer) throws ServiceNotBindException {
		// Sums unread message counts from the filtered session list. Example: sessions with unread
		// counts 2, 5 and 4, all with status READED, where the second belongs to a group whose
		// shield flag is 1, give 2 + 4 = 6.
		long unreadedCount = 0;
		List<SessionInfo> sessions = loadSessionList(context, currentUserId,
				needNotify, isNeedFromServer);
		if(null != sessions && sessions.size() != 0){
			for (SessionInfo sessionInfo : sessions) {
				boolean shield = false;
				// Only group sessions read the shield flag from their group info; a private
				// session is never treated as shielded here.
				if(sessionInfo.getGroupId()>0) {
					if(sessionInfo.getGroupDbInfo().getShield() == (short)1){
						shield = true;
					} else {
						shield = false;
					}
				}
				// Only sessions whose send status is exactly READED add to the total, whatever
				// their unread count.
				if (sessionInfo.getSendStatus() == MessageStatus.READED && !shield) {
					unreadedCount += sessionInfo.getUnReadCount();
				}
			}
		}
		return unreadedCount;

	}

	/**
	 * Counts sessions rather than messages. Each non-shielded session that is flagged mark-unread
	 * and has status READED adds exactly 1, whatever its unread count.
	 */
	public long getSessionMarkUnreadCount(Context context, int currentUserId,
			boolean needNotify, boolean isNeedFromServer) throws ServiceNotBindException {
		long markUnreadCount = 0;
		List<SessionInfo> sessions = loadSessionList(context, currentUserId,
				needNotify, isNeedFromServer);
		if(null != sessions && sessions.size() != 0){
			for (SessionInfo sessionInfo : sessions) {
				boolean shield = false;
				if(sessionInfo.getGroupId()>0){
					if(sessionInfo.getGroupDbInfo().getShield() == (short)1){
						shield = true;
					} else {
						shield = false;
					}
				}
				if (sessionInfo.isMarkUnread() && sessionInfo.getSendStatus() == MessageStatus.READED && !shield) {
					markUnreadCount++;
				}
			}
		}
		return markUnreadCount;
	}

	public void CleatAtSession(String currentLoginName) {
	}

	/**
	 * 按目标查询单个会话
	 * 
	 * @param currentUserId
	 * @param target
	 * @param group
	 * @return
	 * @throws ServiceNotBindException 
	 */
	public SessionInfo LoadSingleSession(Context context, int currentUserId,  int target,
			boolean group) throws ServiceNotBindException {
		// Looks up one session by current user, target id and group flag; the result is null when
		// the reply is empty.
		LoadSingleSessionByTargetIdParam param = new LoadSingleSessionByTargetIdParam();
		param.setTargetId(target);
		param.setGroup(group);
		param.setCurrentUserId(currentUserId);

		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		SessionInfo result = gson.fromJson(onResult,
				SessionInfo.class);
		return result;
	}

	public SessionInfo LoadSingleSession(Context context, long sessionId) throws ServiceNotBindException {
		// Looks up one session by its id; null is returned when the reply is empty, with no
		// default object.
		LoadSingleSessionParam param = new LoadSingleSessionParam();
		param.setSessionId(sessionId);
		String onResult = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		SessionInfo result = gson.fromJson(onResult,
				SessionInfo.class);
		return result;
	}
	
	/**
	 * 清除内存
	 */
	public synchronized int deleteGroupDbInfo(Context context,int groupId) throws MemoryParamException{
		// Wraps the single id in a one-element list and delegates to the list overload's
		// underlying `GroupBufManager` call, returning its count.
		List<Integer> list = new ArrayList<Integer>();
		list.add(groupId);
		return GroupBufManager.getInstance().deleteGroupDbInfo(context, list);
	}
	
	/**
	 * 清除内存
	 */
	public synchronized int deleteGroupDbInfo(Context context,List<Integer> groupIdList) throws MemoryParamException{
		return GroupBufManager.getInstance().deleteGroupDbInfo(context, groupIdList);
	}
	
	/**
	 * 清除群聊天会话缓存
	 * @param context
	 * @param currentUserId
	 * @param groupId
	 * @throws ServiceNotBindException 
	 */
	public void deleteGroupChatSessionCache(Context context, int currentUserId,
			int groupId) throws ServiceNotBindException{
		// The reply is ignored. Group id goes in the first argument and 0 in the friend slot, the
		// reverse of the single-chat version below.
		DeleteUserCacheRequest request = new DeleteUserCacheRequest(groupId, 0, currentUserId);
		ServiceBinder.getInstance().getDBMessage(request);
		
	}
	
	/**
	 * 清除单聊天会话缓存
	 * @param context
	 * @param currentUserId
	 * @param friendId
	 * @throws ServiceNotBindException 
	 */
	public void deleteSingleChatSessionCache(Context context, int currentUserId,  int friendId) throws ServiceNotBindException{
		// Clears the in-process `SessionBufManager` cache first, then sends the same cache-delete
		// request with group slot 0 and the friend id in the second argument.
		SessionBufManager.getInstance().deleteSingleChatSessionCache(context, currentUserId, friendId);
		DeleteUserCacheRequest request = new DeleteUserCacheRequest(0, friendId, currentUserId);
		ServiceBinder.getInstance().getDBMessage(request);
		
	}

}
