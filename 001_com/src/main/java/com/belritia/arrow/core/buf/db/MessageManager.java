/*
 * Forwards chat-message storage operations to the service side. Each method packs its arguments
 * into a dedicated param object, sends it with ServiceBinder.getDBMessage, and decodes the
 * returned JSON string with Gson. The count-returning writes and deletes decode a bare integer and
 * return 0 when it decodes to null. List reads decode a raw JSON array, a ChatInfoListResult or a
 * SearchMessageResult, and single-record reads return whatever Gson yields, null included. No
 * method reads its Context argument or catches ServiceNotBindException, and the single eager
 * instance holds no state.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.chat.ChatFactory;
import com.belritia.arrow.core.buf.remote.param.message.DeleteAllChatDbParam;
import com.belritia.arrow.core.buf.remote.param.message.DeleteAllChatParam;
import com.belritia.arrow.core.buf.remote.param.message.DeleteChatByIdsBean;
import com.belritia.arrow.core.buf.remote.param.message.DeleteChatByIdsParam;
import com.belritia.arrow.core.buf.remote.param.message.DeleteMsgParam;
import com.belritia.arrow.core.buf.remote.param.message.LoadMsgParam;
import com.belritia.arrow.core.buf.remote.param.message.LoadMsgWithLastRecordParam;
import com.belritia.arrow.core.buf.remote.param.message.LoadUnReadMsgCountParam;
import com.belritia.arrow.core.buf.remote.param.message.QueryMsgParam;
import com.belritia.arrow.core.buf.remote.param.message.SaveMsgParam;
import com.belritia.arrow.core.buf.remote.param.message.SaveNetMsgParam;
import com.belritia.arrow.core.buf.remote.param.message.SearchMsgParam;
import com.belritia.arrow.core.buf.remote.param.message.UpdateAllRecvMsgReadedStatusParam;
import com.belritia.arrow.core.buf.remote.param.message.UpdateChatInfoParam;
import com.belritia.arrow.core.buf.remote.param.message.UpdateChatStatusParam;
import com.belritia.arrow.core.buf.remote.param.message.UpdateContentAndUrlParam;
import com.belritia.arrow.core.buf.remote.param.message.UpdateRecvMsgDownStatusParam;
import com.belritia.arrow.core.buf.remote.result.ChatInfoListResult;
import com.belritia.arrow.core.buf.remote.result.SearchMessageResult;
import com.belritia.arrow.core.client.ServiceBinder;
import com.belritia.arrow.core.message.MessageFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	private static MessageManager inst = new MessageManager();

	private MessageManager() {

	}

	public static MessageManager instance() {
		return inst;
	}


	/**
	 * A reply of "1" decodes to 1; a null or empty reply decodes to null and becomes 0, so 0
	 * covers both no change and no reply.
	 */
	public int saveMessage(Context context, ChatInfo chatInfo) throws ServiceNotBindException {
		SaveMsgParam param = new SaveMsgParam();
		param.setChatInfo(chatInfo);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}


	public int updateChatInfo(Context context, ChatInfo chatInfo) throws ServiceNotBindException {
		UpdateChatInfoParam param = new UpdateChatInfoParam();
		param.setChatInfo(chatInfo);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}


	/**
	 * Differs from saveMessage only in sending SaveNetMsgParam, so the service side picks how the
	 * record is stored.
	 */
	public int saveNetMessage(Context context, ChatInfo chatInfo) throws ServiceNotBindException {
		SaveNetMsgParam param = new SaveNetMsgParam();
		param.setChatInfo(chatInfo);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}


	public int deleteMessage(Context context, long messageId) throws ServiceNotBindException {
		DeleteMsgParam param = new DeleteMsgParam();
		param.setMessageId(messageId);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}


	/**
	 * The user id, friend id and group flag are all sent as given, and the count of affected rows
	 * comes back.
	 */
	public int deleteAllChat(Context context, int currentUserId, int friendId, boolean isGroup) throws ServiceNotBindException {
		DeleteAllChatParam param = new DeleteAllChatParam();
		param.setCurrentUserId(currentUserId);
		param.setFriendId(friendId);
		param.setGroup(isGroup);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}

	/**
	 * The bean list is passed as a whole in a single request instead of one call per bean.
	 */
	public int deleteChatByIds(Context context, int currentUserId, List<DeleteChatByIdsBean> beans) throws ServiceNotBindException {
		DeleteChatByIdsParam param = new DeleteChatByIdsParam();
		param.setCurrentUserId(currentUserId);
		param.setBean(beans);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}


	/**
	 * Only the user id is sent, with no conversation filter in the request.
	 */
	public int deleteAllChatDb(Context context, int currentUserId) throws ServiceNotBindException {
		DeleteAllChatDbParam param = new DeleteAllChatDbParam();
		param.setCurrentUserId(currentUserId);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}


	/**
	 * chatId fills the param's message id field, and the local file path goes with it.
	 */
	public int upDateDownLoadedStatus(Context context, long chatId, String path) throws ServiceNotBindException {
		UpdateRecvMsgDownStatusParam param = new UpdateRecvMsgDownStatusParam();
		param.setMessageId(chatId);
		param.setFilePath(path);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}


	/**
	 * fromId fills the target id field, and the given status is sent as the read status.
	 */
	public int upDateRecvMsgReadedStatus(Context context, int fromId, boolean isGroup, MessageStatus status) throws ServiceNotBindException {
		UpdateAllRecvMsgReadedStatusParam param = new UpdateAllRecvMsgReadedStatusParam();
		param.setTargetId(fromId);
		param.setGroup(isGroup);
		param.setReadStatus(status);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}


	public boolean updateChatInfoStatus(Context context, long messageId, MessageStatus status) throws ServiceNotBindException {
		UpdateChatStatusParam param = new UpdateChatStatusParam();
		param.setMessageId(messageId);
		param.setStatus(status);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount != null && updateCount.intValue() == 0) {
			return true;
		} else {
			return false;
		}

	}


	public int updateChatContent(Context context, long chatId, String content) throws ServiceNotBindException {
		UpdateContentAndUrlParam param = new UpdateContentAndUrlParam();
		param.setMessageId(chatId);
		param.setContent(content);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		Integer updateCount = gson.fromJson(dbMsg, Integer.class);
		if (updateCount == null) {
			return 0;
		}
		return updateCount.intValue();
	}

	public List<ChatInfo> LoadMessage(Context context, int friendId, String up, long pageNo, long pageSize, boolean includeFirstRecord, boolean isGroup) throws ServiceNotBindException {
		LoadMsgParam param = new LoadMsgParam();
		param.setFriendId(friendId);
		param.setKey(up);
		param.setStartId(pageNo);
		param.setPageSize(pageSize);
		param.setIncludeFirstRecord(includeFirstRecord);
		param.setGroup(isGroup);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the List<ChatInfo> element type, so Gson builds
		// ChatInfo objects instead of generic maps; here the reply is a bare array, not a wrapper.
		Type type = new TypeToken<List<ChatInfo>>() {
		}.getType();
		List<ChatInfo> chatInfoList = gson.fromJson(dbMsg, type);
		// Wrapping in ChatInfoListResult and reading it back returns the decoded list, so an empty
		// reply reaches the caller as null, not as an empty list.
		ChatInfoListResult chatInfoListResult = new ChatInfoListResult();
		chatInfoListResult.setData(chatInfoList);

		return chatInfoListResult.getData();

	}


	/**
	 * Both the local message id and the server message id go into one query; a null or empty reply
	 * returns null.
	 */
	public ChatInfo LoadMessageWithMessageId(Context context, long messageId,long serverMsgId) throws ServiceNotBindException {
		QueryMsgParam param = new QueryMsgParam();
		param.setChatMessageId(messageId);
		param.setServerMessageId(serverMsgId);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		return gson.fromJson(dbMsg, ChatInfo.class);
	}


	public List<ChatInfo> LoadMessageWithLastRecord(Context context, int firendId, long startId, long limit, boolean isGroup) throws ServiceNotBindException {
		LoadMsgWithLastRecordParam param = new LoadMsgWithLastRecordParam();
		param.setFriendId(firendId);
		// The startId argument is sent in the param's message time field, and limit is sent as the
		// page size.
		param.setMessageTime(startId);
		param.setPageSize(limit);
		param.setGroup(isGroup);

		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		ChatInfoListResult chatInfoListResult = gson.fromJson(dbMsg, ChatInfoListResult.class);
		if (chatInfoListResult == null) {
			return new ArrayList<ChatInfo>();
		}
		// The decoded list goes through ChatFactory.createChat, and its return value is what the
		// caller receives.
		return ChatFactory.createChat(chatInfoListResult.getData());
	}


	public long loadUnReadMessageCount(Context context, int userId) throws ServiceNotBindException {
		LoadUnReadMsgCountParam param = new LoadUnReadMsgCountParam();
		param.setCurrentUserId(userId);
		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		// Decoded as Long; for example, "12" gives 12, and a null or empty reply gives 0.
		Long count = gson.fromJson(dbMsg, Long.class);
		if (count == null) {
			return 0;
		}
		return count.longValue();
	}


	public List<ChatInfo> searchMessage(Context context, int userId, int targetId, String keyword, MessageFormat messageFormat, long curPage, boolean isGroup) throws ServiceNotBindException {
		SearchMsgParam param = new SearchMsgParam();
		param.setCurrentUserId(userId);
		param.setTargetId(targetId);
		param.setKey(keyword);
		param.setMessageFormat(messageFormat);
		param.setPageSize(curPage);
		param.setGroup(isGroup);

		String dbMsg = ServiceBinder.getInstance().getDBMessage(param);
		Gson gson = new Gson();
		SearchMessageResult result = gson.fromJson(dbMsg, SearchMessageResult.class);
		if (result == null) {
			return new ArrayList<ChatInfo>();
		}

		// The list is read through getResult instead of getData, and it is returned as it is.
		return result.getResult();
	}


}
