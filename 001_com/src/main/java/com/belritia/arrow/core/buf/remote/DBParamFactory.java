/*
 * Routes one request object to the message, notify, session, search or in-memory user and group
 * stores, and returns the outcome as a JSON string built with Gson. processRequest walks a single
 * if/else-if chain of instanceof tests, and the first type that matches handles the request. Most
 * branches read or change data through the manager singletons, sometimes fill related group or
 * session details through InfoMemoryManager, and then serialize either a bare value or a result
 * holder. Branches that do not return, and any request type that matches no test, reach the final
 * return of an empty string. No state is kept here, so every call works only on what those
 * singletons hold.
 */
package com.belritia.arrow.core.buf.remote;

import android.content.Context;

import com.belritia.arrow.core.ArrowIMSdk;
import com.belritia.arrow.core.ArrowService;
import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.MemoryParamException;
import com.belritia.arrow.core.buf.InfoMemoryManager;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.DatabaseHelper;
import com.belritia.arrow.core.buf.db.MessageDBManager;
import com.belritia.arrow.core.buf.db.NotifyDBManager;
import com.belritia.arrow.core.buf.db.SearchDbInfoManager;
import com.belritia.arrow.core.buf.db.SessionDBManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchDbInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchGroupForMemberInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchRecordNumDbInfo;
import com.belritia.arrow.core.buf.mem.GroupBufManager;
import com.belritia.arrow.core.buf.mem.GroupMemberBufManager;
import com.belritia.arrow.core.buf.mem.UserBufManager;
import com.belritia.arrow.core.buf.remote.param.AppIDParam;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import com.belritia.arrow.core.buf.remote.param.FriendListResult;
import com.belritia.arrow.core.buf.remote.param.friend.LoadFriendListParam;
import com.belritia.arrow.core.buf.remote.param.group.DeleteGroupMemberRelationParam;
import com.belritia.arrow.core.buf.remote.param.group.DeleteGroupParam;
import com.belritia.arrow.core.buf.remote.param.group.DeleteGroupRelationParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadFriendInfoParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupInfoMemoryParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupInfoParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupListParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupManagerIdsParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupMemberInfoListParam;
import com.belritia.arrow.core.buf.remote.param.group.LoadGroupUserRelationParam;
import com.belritia.arrow.core.buf.remote.param.group.PutGroupParam;
import com.belritia.arrow.core.buf.remote.param.group.UpdateGroupMemberRequest;
import com.belritia.arrow.core.buf.remote.param.message.DeleteAllChatDbParam;
import com.belritia.arrow.core.buf.remote.param.message.DeleteAllChatParam;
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
import com.belritia.arrow.core.buf.remote.param.notify.DeleteNotifyParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadIsShieldParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadNotifiesParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadNotifyByIdParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadUnReadAllNotifyCountParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadUnReadFriendNotifyCountParam;
import com.belritia.arrow.core.buf.remote.param.notify.LoadUnReadGroupNotifyCountParam;
import com.belritia.arrow.core.buf.remote.param.notify.UpDateNotifyParam;
import com.belritia.arrow.core.buf.remote.param.notify.UpdateFriendNotifyToReadedParam;
import com.belritia.arrow.core.buf.remote.param.notify.UpdateGroupNotifyToReadedParam;
import com.belritia.arrow.core.buf.remote.param.relation.UpdateFriendRelationParam;
import com.belritia.arrow.core.buf.remote.param.search.LoadSearchAllRecordNumParam;
import com.belritia.arrow.core.buf.remote.param.search.LoadSearchGroupForMemberInfoParam;
import com.belritia.arrow.core.buf.remote.param.search.LoadSearchGroupInfoParam;
import com.belritia.arrow.core.buf.remote.param.search.LoadSearchUserInfoParam;
import com.belritia.arrow.core.buf.remote.param.session.AddUpdateChatInfoToSessionParam;
import com.belritia.arrow.core.buf.remote.param.session.AddUpdateSessionParam;
import com.belritia.arrow.core.buf.remote.param.session.DeletePathRequest;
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
import com.belritia.arrow.core.buf.remote.param.user.LoadUserInfoRequestParam;
import com.belritia.arrow.core.buf.remote.param.user.UpdateUserInfoRequestParam;
import com.belritia.arrow.core.buf.remote.result.ChatInfoListResult;
import com.belritia.arrow.core.buf.remote.result.GoupListResult;
import com.belritia.arrow.core.buf.remote.result.GroupInfoMemoryListResult;
import com.belritia.arrow.core.buf.remote.result.GroupManagerIdsResult;
import com.belritia.arrow.core.buf.remote.result.GroupMemberInfoListResult;
import com.belritia.arrow.core.buf.remote.result.NotifyListResult;
import com.belritia.arrow.core.buf.remote.result.SearchAllNumInfoListResult;
import com.belritia.arrow.core.buf.remote.result.SearchGroupForMemberInfoResult;
import com.belritia.arrow.core.buf.remote.result.SearchInfoListResult;
import com.belritia.arrow.core.buf.remote.result.SearchMessageResult;
import com.belritia.arrow.core.buf.remote.result.SessionListResult;
import com.belritia.arrow.core.buf.remote.result.UserInfoListResult;
import com.belritia.arrow.core.message.MessageBaseResponse;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.service.ArrowIMServiceSetting;
import com.belritia.arrow.core.service.MessageResponseManager;
import com.belritia.arrow.utils.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds only the static dispatcher and has no fields, so separate calls share nothing except the
 * manager singletons they look up.
 */
public class DBParamFactory {
	
	/**
	 * Returns JSON text for the matched request: a bare value, a list, or a result holder with a
	 * data or result list. A null outcome passed to Gson becomes the text "null", which differs
	 * from the empty string returned by the fall-through branches and by unmatched types. Because
	 * the tests are ordered, a param type that extended another listed type would be caught by
	 * whichever test comes first.
	 */
	public static String processRequest(Context context, DBParamBase param){
		MessageDBManager messageDBManager = MessageDBManager.instance();
		NotifyDBManager notifyDBManager = NotifyDBManager.instance();
		SessionDBManager.instance();
		// The in-memory friend list goes into FriendListResult instead of being serialized as a
		// bare array, so the caller reads it from the holder's field.
		if (param instanceof LoadFriendListParam){
			List<UserDbInfo> friendList = InfoMemoryManager.instance().getFriendList();
			FriendListResult result = new FriendListResult();
			result.setResult(friendList);
			return new Gson().toJson(result);
		}else if (param instanceof LoadMsgParam){
			LoadMsgParam m = (LoadMsgParam)param;
			// Loads one page of messages for the target, with startId as the anchor and pageSize
			// as the limit, then returns them as a bare JSON array.
			List<ChatInfo> messages = messageDBManager.loadMessages(context, m.getTargetId(), m.getStartId(), m.getPageSize(),false,m.isGroup());
			// Lets MessageResponseManager set the send status on the loaded messages before they
			// are serialized, so the JSON carries that status rather than only what the database
			// row holds.
			MessageResponseManager.instance().setSendStatus(messages);
			// The list is copied into a List<Object> because asignGroupInfo takes a list of
			// objects, and group details are filled onto the loaded items before serialization.
			InfoMemoryManager.instance().asignGroupInfo(context,
					new ArrayList<Object>(messages), true);
			return new Gson().toJson(messages);
		}else if (param instanceof QueryMsgParam){
			QueryMsgParam m = (QueryMsgParam)param;
			// Looks up one message by both its local chat id and its server id. If nothing is
			// found the branch returns the text "null".
			ChatInfo messages = MessageDBManager.instance().queryMessageByServer(
					context, m.getChatMessageId(), m.getServerMessageId());
			MessageResponseManager.instance().setSendStatus(messages);
			return new Gson().toJson(messages);
		}else if (param instanceof SearchMsgParam){
			SearchMsgParam m = (SearchMsgParam)param;
			// The search uses user, target, group flag, key, message format and page size. Unlike
			// LoadMsgParam, its result is wrapped in SearchMessageResult rather than returned as a
			// bare array.
			List<ChatInfo> messages = messageDBManager.searchMessage(context, m.getUserId(), m.getTargetId(), m.isGroup(), m.getKey(), m.getMessageFormat(), m.getPageSize());
			InfoMemoryManager.instance().asignGroupInfo(context,
					new ArrayList<Object>(messages), true);
			SearchMessageResult result = new SearchMessageResult();
			result.setResult(messages);
			return new Gson().toJson(result);
		}else if (param instanceof LoadSessionListParam){
			// The time is taken before the session list loads and is passed to asignSessionInfo,
			// so that call sees when the whole request started.
			long startTime = System.currentTimeMillis();
			LoadSessionListParam m = (LoadSessionListParam)param;
			SessionListResult result = new SessionListResult();
			// Loads the buffered session list, with needNotify controlling whether notify sessions
			// are included, and then fills session details, fetching from the server when
			// needFromServer is set.
			List<SessionInfo> list = SessionBufManager.getInstance().loadSessionList(context, m.isNeedNotify());
			InfoMemoryManager.instance().asignSessionInfo(context,list, m.isNeedFromServer(),startTime);
			// keep one session per group and drop error or hidden notify sessions
			Set<Integer> groupIdList = new HashSet<Integer>();
			// An explicit Iterator is used so that sessions can be removed while walking the list
			// without a ConcurrentModificationException.
			for(Iterator<SessionInfo> ite = list.iterator(); ite.hasNext();){
				SessionInfo s = ite.next();
				// A group id of 0 marks a one-to-one session, and such sessions skip the duplicate
				// check. For group ids 7, 0, 7 in that order, the first 7 is recorded and kept,
				// the 0 is kept, and the second 7 is removed.
				if (s.getGroupId() != 0){
					if (groupIdList.contains(s.getGroupId())){
						ite.remove();
						continue;
					}else{
						groupIdList.add(s.getGroupId());
					}
				}
				
				// The format filters run after the group id has already been recorded. If the
				// first session seen for group 7 has ERROR_FORMAT, it is removed, but 7 stays in
				// the set, so a later session of group 7 is then dropped as a duplicate.
				if(s.getMessageFormat() == MessageFormat.ERROR_FORMAT){
					ite.remove();
				}else if (!ArrowIMSdk.instance().isFriendNotifyToSession() && s.getMessageFormat().isSessionFriendNotify()){
					ite.remove();
				}else if (!ArrowIMSdk.instance().isGroupNotifyToSession() && s.getMessageFormat().isSessionGroupNotify()){
					ite.remove();
				}
			}
			result.setData(list);
			return new Gson().toJson(result);
		}else if (param instanceof LoadSingleSessionParam){
			LoadSingleSessionParam m = (LoadSingleSessionParam)param;
			// Looks up the buffered session by session id alone. A missing session is returned as
			// "null".
			SessionInfo session = SessionBufManager.getInstance().getSingleSession(m.getSessionId());
			return new Gson().toJson(session);
		}else if (param instanceof LoadSingleSessionByTargetIdParam){
			LoadSingleSessionByTargetIdParam m = (LoadSingleSessionByTargetIdParam)param;
			// Looks up the buffered session by target id together with the group flag, since the
			// same numeric id may be used for a friend and for a group.
			SessionInfo session = SessionBufManager.getInstance().getSingleSessionByTargetId(m.getTargetId(), m.isGroup());
			return new Gson().toJson(session);
		} else if (param instanceof DeleteSessionParam){
			DeleteSessionParam m = (DeleteSessionParam)param;
			// Removes only the session entry for the target and leaves its messages in the
			// database, and the manager's Integer result is returned as is.
			Integer success = SessionBufManager.getInstance().deleteSessionInfo(context, m.getTargetId(), m.isGroup());
			return new Gson().toJson(success);
		}else if (param instanceof DeleteAllChatParam){
			DeleteAllChatParam m = (DeleteAllChatParam)param;
			Integer success = messageDBManager.deleteAllMessage(context, m.getTargetId(), m.isGroup());
			Integer sessionSuccess = SessionBufManager.getInstance().deleteSessionInfo(context, m.getTargetId(), m.isGroup());
			// Reports 1 only when both the message delete and the session delete return exactly 1.
			// For example, a message result of 1 with a session result of 0 is reported as 0.
			return new Gson().toJson(success == 1 && sessionSuccess == 1?1:0);
		}else if (param instanceof DeleteChatByIdsParam){
			DeleteChatByIdsParam m = (DeleteChatByIdsParam)param;
			Integer success = messageDBManager.deleteMessageByIds(context, m.getUserId(), m.getBean());
			// Deletes the chosen messages and their matching sessions for the user, combining the
			// two results with the same both-must-be-1 rule.
			Integer sessionSuccess = SessionBufManager.getInstance().deleteSessionInfoByIds(context, m.getUserId(), m.getBean());
			return new Gson().toJson(success == 1 && sessionSuccess == 1?1:0);
		}else if (param instanceof DeleteAllChatDbParam){
			DeleteAllChatDbParam m = (DeleteAllChatDbParam)param;
			Integer success = messageDBManager.deleteAllDBMessage(context);
			Integer sessionSuccess = SessionBufManager.getInstance().deleteAllSessionInfo(context, m.getUserId());
			// The database wipe counts as successful for any result of 0 or more, but the session
			// wipe must return exactly 1. So a message result of 0 with a session result of 1
			// still reports 1.
			return new Gson().toJson((success >=0 && sessionSuccess == 1?1:0));
		}else if (param instanceof LoadMsgWithLastRecordParam){
			LoadMsgWithLastRecordParam m = (LoadMsgWithLastRecordParam)param;
			ChatInfoListResult result = new ChatInfoListResult();
			// Same paging as LoadMsgParam, but anchored on a message time instead of a start id.
			// The page is wrapped in ChatInfoListResult and, unlike LoadMsgParam, setSendStatus is
			// not applied.
			result.setData(messageDBManager.loadMessages(context, m.getTargetId(), m.getMessageTime(), m.getPageSize(),false,m.isGroup()));
			List<ChatInfo> infoList = new ArrayList<ChatInfo>(1);
			InfoMemoryManager.instance().asignGroupInfo(context,
					new ArrayList<Object>(result.getData()), true);
			return new Gson().toJson(result);
		}else if (param instanceof SaveNetMsgParam){
			SaveNetMsgParam m = (SaveNetMsgParam)param;
			Object success = null;
			try {
				// A network message is stored through the memory manager. If DBParamException is
				// thrown, success stays null and the text "null" is returned.
				success = InfoMemoryManager.instance().putChatInfoFromNet(context, m.getChatInfo());
			} catch (DBParamException e) {
				e.printStackTrace();
			}
			return new Gson().toJson(success);
		}else if (param instanceof UpdateChatStatusParam){
			UpdateChatStatusParam m = (UpdateChatStatusParam)param;
			// The status is written to the database with 0 for both long arguments, then mirrored
			// into memory. The reply is always 0, whatever the two updates did.
			MessageDBManager.instance().upDateSendMessageStatusAndTime(context, m.getMessageId(), 0L, m.getStatus(),0L);
			InfoMemoryManager.instance().upDateSendMessageStatus(context, m.getMessageId(), m.getStatus());
			return new Gson().toJson(0);
		}else if (param instanceof SaveMsgParam){
			SaveMsgParam m = (SaveMsgParam)param;
			Integer success = 0;
			try {
				// Stores the message through the memory manager with UnreadType.NONE, so saving it
				// does not raise any unread marker.
				success = InfoMemoryManager.instance().putChatInfo(context, m.getChatInfo(),true, SessionBufManager.UnreadType.NONE);
				ChatInfo info = m.getChatInfo();
				MessageBaseResponse response = null;
				// a failed message is reported back as a send response with result 1
				if (info.getSendStatus() == MessageStatus.FAIL){
					if (info.getGroupId() == 0){
						SendMessageResponse simpleResponse = new SendMessageResponse();
						response = simpleResponse;
						simpleResponse.setDateTime(System.currentTimeMillis());
						simpleResponse.setMessageId(info.getChatMessageId());
						simpleResponse.setSendMessageRequestId(info.getChatMessageId());
						simpleResponse.setResult(1);
					}else{
						SendGroupMessageResponse simpleResponse = new SendGroupMessageResponse();
						response = simpleResponse;
						simpleResponse.setDateTime(System.currentTimeMillis());
						simpleResponse.setMessageId(info.getChatMessageId());
						simpleResponse.setSendMessageRequestId(info.getChatMessageId());
						simpleResponse.setResult(1);
					}
				}
				// Runs for every saved message. When the status is not FAIL, the response passed
				// on is still null. Any exception here or in putChatInfo is caught, and success
				// then keeps either its starting 0 or the value already returned by putChatInfo.
				ArrowService.instance().onReceiveData(ArrowIMServiceSetting.getInstance().getAppConfig().getAppId(), response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new Gson().toJson(success);
		}else if (param instanceof UpdateChatInfoParam){
			UpdateChatInfoParam m = (UpdateChatInfoParam)param;
			Integer success = 0;
			try {
				// Content update goes through the memory manager. On MemoryParamException the
				// reply is 0.
				success = InfoMemoryManager.instance().upDateChatContent(context, m.getChatInfo());
			} catch (MemoryParamException e) {
				e.printStackTrace();
			}
			return new Gson().toJson(success);
		}else if (param instanceof DeleteMsgParam){
			DeleteMsgParam m = (DeleteMsgParam)param;
			Object result = null;
			try {
				// On MemoryParamException, result stays null and the reply is "null".
				result = InfoMemoryManager.instance().deleteChatInfo(context, m.getMessageId());
			} catch (MemoryParamException e) {
				e.printStackTrace();
			}
			return new Gson().toJson(result);
		}else if (param instanceof UpdateSessionTopParam){
			UpdateSessionTopParam m = (UpdateSessionTopParam)param;
			// The format is passed along with the top flag, and the boolean outcome is serialized
			// as true or false.
			boolean success = SessionBufManager.getInstance().updateTopSessionTop(context, m.getUserId(), m.getTargetId(),m.isGroup(), m.isTop(),m.getFormat());
			return new Gson().toJson(success);
		}else if (param instanceof MarkUnreadSessionParam){
			MarkUnreadSessionParam m = (MarkUnreadSessionParam)param;
			// Sets or clears the manual unread mark on the session for the given user and target.
			boolean success = SessionBufManager.getInstance().markUnreadSession(context, m.getUserId(), m.getTargetId(),m.isGroup(), m.isMarkUnread());
			return new Gson().toJson(success);
		}else if (param instanceof DeleteSessionByIdParam){
			DeleteSessionByIdParam m = (DeleteSessionByIdParam)param;
			// Deletes the session by its own id, unlike DeleteSessionParam, which deletes by
			// target.
			Integer success = SessionBufManager.getInstance().deleteSessionInfo(context, m.getSessionId());
			return new Gson().toJson(success);
		}else if (param instanceof DeleteSessionByIdsParam){
			DeleteSessionByIdsParam m = (DeleteSessionByIdsParam)param;
			Integer success = SessionBufManager.getInstance().deleteSessionInfos(context, m.getSessionIds());
			return new Gson().toJson(success);
		}else if (param instanceof AddUpdateSessionParam){
			AddUpdateSessionParam m = (AddUpdateSessionParam)param;
			// The target id comes from the session's friend id, and the group flag is derived from
			// a group id other than 0, the same rule used in the session filter above.
			SessionBufManager.getInstance().updateSession(context, m.getSession().getFriendId(), m.getSession().getGroupId()!=0, m.getSession());
			// The cast selects Gson's toJson(Object) overload, because a bare null would be
			// ambiguous with toJson(JsonElement). The reply is the text "null".
			return new Gson().toJson((Object) null);
		}else if (param instanceof AddUpdateChatInfoToSessionParam){
			AddUpdateChatInfoToSessionParam m = (AddUpdateChatInfoToSessionParam)param;
			try {
				// Adds the message into the session buffer, with the draft flag marking draft text
				// and UnreadType.NONE leaving the unread state unchanged. A MemoryParamException
				// is only printed, and the reply is "null" either way.
				SessionBufManager.getInstance().putSessionInfo(context, ((AddUpdateChatInfoToSessionParam)param).getChatInfo(), true, m.isDraft(), SessionBufManager.UnreadType.NONE);
			} catch (MemoryParamException e) {
				e.printStackTrace();
			}
			return new Gson().toJson((Object) null);
		}else if (param instanceof DeleteNotifyParam){
			// Deletes the notify with the given id and returns the manager's Integer result.
			Integer success = notifyDBManager.deleteNotify(context, ((DeleteNotifyParam)param).getNotifyId());
			return new Gson().toJson(success);
		}else if (param instanceof LoadUnReadAllNotifyCountParam){
			// The unread count comes back as a long and is narrowed to int before serializing.
			int success = (int) notifyDBManager.loadUnReadAllNotifyCount(context, ((LoadUnReadAllNotifyCountParam)param).getUserId());
			return new Gson().toJson(success);
		}else if (param instanceof LoadUnReadGroupNotifyCountParam){
			LoadUnReadGroupNotifyCountParam p = (LoadUnReadGroupNotifyCountParam)param;
			// The group notify count takes no user id, so it counts whatever the notify store
			// holds.
			int success = (int) notifyDBManager.loadUnReadGroupNotifyCount(context);
			return new Gson().toJson(success);
		}else if (param instanceof LoadUnReadFriendNotifyCountParam){
			LoadUnReadFriendNotifyCountParam p = (LoadUnReadFriendNotifyCountParam)param;
			int success = (int) notifyDBManager.loadUnReadFriendNotifyCount(context);
			return new Gson().toJson(success);
		}else if (param instanceof UpdateGroupNotifyToReadedParam){
			// Marks group notifies as read for the given user and returns the Integer result.
			Integer success = notifyDBManager.updateGroupNotifyToReaded(context, ((UpdateGroupNotifyToReadedParam)param).getUserId());
			return new Gson().toJson(success);
		}else if (param instanceof UpdateFriendNotifyToReadedParam){
			Integer success = notifyDBManager.updateUnReadFriendNotifyToReaded(context, ((UpdateFriendNotifyToReadedParam)param).getUserId());
			return new Gson().toJson(success);
		}else if (param instanceof UpDateNotifyParam){
			UpDateNotifyParam m = (UpDateNotifyParam)param;
			// Writes both the read flag and the status of a single notify in one call.
			Integer success = notifyDBManager.updateNotify(context, m.getNotifyId(), m.getReaded(), m.getStatus());
			return new Gson().toJson(success);
		}else if (param instanceof LoadNotifiesParam){
			LoadNotifiesParam m = (LoadNotifiesParam)param;
			NotifyListResult result = new NotifyListResult();
			// Loads the notifies of one type, optionally marking them read, then fills group
			// details before wrapping them in NotifyListResult.
			List<NotifyInfo> list = notifyDBManager.loadNotifyList(context, m.getUserId(), m.getNotifyType(), m.isNeedSetReaded());
			InfoMemoryManager.instance().asignGroupInfo(context,
					new ArrayList<Object>(list),m.isNeedFromServer());
			result.setData(list);
			return new Gson().toJson(result);
		}else if (param instanceof LoadNotifyByIdParam){
			LoadNotifyByIdParam m = (LoadNotifyByIdParam)param;
			NotifyInfo info = notifyDBManager.loadNotifyById(context, m.getNotifyId());
			// Group details are filled before the null check, so asignGroupInfo may receive null.
			// When no notify is found, the branch skips its return and the method replies with the
			// empty string, not "null".
			InfoMemoryManager.instance().asignGroupInfo(context,info, m.isNeedFromServer());
			if(info != null){
				return new Gson().toJson(info);
			}
		}else if (param instanceof DeleteNotifyParam){
			Integer success = notifyDBManager.deleteNotify(context, ((DeleteNotifyParam)param).getNotifyId());
			return new Gson().toJson(success);
		}else if (param instanceof LoadIsShieldParam){
			LoadIsShieldParam p = (LoadIsShieldParam)param;
			// Reads the shield flag for a user or group target from memory, as a Boolean.
			Boolean success = InfoMemoryManager.instance().isShield(p.getTargetId(), p.isGroup());
			return new Gson().toJson(success);
		}else if (param instanceof UpdateContentAndUrlParam){
			UpdateContentAndUrlParam m = (UpdateContentAndUrlParam)param;
			// Only the new content is passed for the message id, and the Integer result is
			// returned.
			Integer success = messageDBManager.upDateFileUrlAndContent(context, m.getMessageId(), m.getContent());
			return new Gson().toJson(success);
		}else if ( param instanceof LoadUnReadMsgCountParam){
			LoadUnReadMsgCountParam m = (LoadUnReadMsgCountParam)param;
			// The unread message count for the user is returned as a Long.
			Long success = messageDBManager.loadUnReadMessageCount(context, m.getUserId());
			return new Gson().toJson(success);
		}else if (param instanceof UpdateAllRecvMsgReadedStatusParam){
			UpdateAllRecvMsgReadedStatusParam m = (UpdateAllRecvMsgReadedStatusParam)param;
			// Sets the given read status on all received messages of one target.
			Integer success = messageDBManager.upDateAllRecvMsgReadedStatus(context, m.getTargetId(), m.isGroup(), m.getReadStatus());
			return new Gson().toJson(success);
		}else if (param instanceof UpdateRecvMsgDownStatusParam){
			UpdateRecvMsgDownStatusParam m = (UpdateRecvMsgDownStatusParam)param;
			// Records the local file path for a received message once its download is done.
			Integer success = messageDBManager.upDateRecvMsgDownLoadedStatus(context, m.getMessageId(), m.getFilePath());
			return new Gson().toJson(success);
		}else if (param instanceof LoadUserInfoRequestParam) {
			LoadUserInfoRequestParam p = (LoadUserInfoRequestParam) param;
			// Resolves each requested member id from the in-memory user store and wraps the list
			// in UserInfoListResult.
			List<UserDbInfo> list = InfoMemoryManager.instance()
					.getMemoryUserList(context, p.getMemberIdList());
            UserInfoListResult result = new UserInfoListResult();
            result.setData(list);
            return new Gson().toJson(result);
        } else if (param instanceof LoadGroupListParam) {
            LoadGroupListParam p = (LoadGroupListParam) param;
            GoupListResult result = new GoupListResult();
            // Lists the user's groups of the requested group type, passing true for the manager's
            // flag.
            result.setData(InfoMemoryManager.instance()
            		.getMemoryGroupList(context, p.getUserId(), true, p.getGroupType()));
            return new Gson().toJson(result);
        }else if (param instanceof LoadGroupInfoMemoryParam) {
            LoadGroupInfoMemoryParam p = (LoadGroupInfoMemoryParam) param;
            GroupInfoMemoryListResult result = new GroupInfoMemoryListResult();
            result.setData(InfoMemoryManager.instance()
            		.getMemorySpecificGroupInfoList(context, p.getGroupIdList(), true));
            return new Gson().toJson(result);
        }else if (param instanceof LoadGroupInfoParam) {
            LoadGroupInfoParam p = (LoadGroupInfoParam) param;
            GroupDbInfo group = InfoMemoryManager.instance()
            		.getMemorySpecificGroupInfo(context, p.getGroupId(), false);
            return new Gson().toJson(group);
        }else if (param instanceof LoadGroupUserRelationParam) {
        	LoadGroupUserRelationParam p = (LoadGroupUserRelationParam)param;
            Object info = null;
			try {
				// On MemoryParamException, info stays null and the reply is "null".
				info = InfoMemoryManager.instance().getGroupUserRelation(context, p.getGroupId(), p.getUserId());
			} catch (MemoryParamException e) {
				e.printStackTrace();
			}
            return new Gson().toJson(info);
        }else if (param instanceof LoadGroupMemberInfoListParam) {
            LoadGroupMemberInfoListParam p = (LoadGroupMemberInfoListParam) param;
            GroupMemberInfoListResult result = new GroupMemberInfoListResult();
            // Returns full member details of one group from the member buffer, wrapped in
            // GroupMemberInfoListResult.
            result.setData(GroupMemberBufManager.getInstance()
            		.getGroupMemberFullInfo(context, p.getGroupId()));
            return new Gson().toJson(result);
        }else if (param instanceof LoadSearchUserInfoParam) {
        	LoadSearchUserInfoParam p = (LoadSearchUserInfoParam)param;
        	SearchInfoListResult result = new SearchInfoListResult();
        	// The list starts empty so that a DBParamException still yields an empty data list
        	// rather than null in the JSON.
        	List<SearchDbInfo> list = new ArrayList<SearchDbInfo>();
			try {
				list = SearchDbInfoManager.instance().searchUserInfo(context, p.getUserId(), p.getParamName());
			} catch (DBParamException e) {
				e.printStackTrace();
			}
        	result.setData(list);
        	return new Gson().toJson(result);
        }else if (param instanceof LoadSearchGroupInfoParam) {
        	LoadSearchGroupInfoParam p = (LoadSearchGroupInfoParam)param;
        	SearchInfoListResult result = new SearchInfoListResult();
        	List<SearchDbInfo> list = new ArrayList<SearchDbInfo>();
        	try {
				// Same empty-list default as the user search, here matching groups by name for the
				// user.
				list = SearchDbInfoManager.instance().searchGroupInfo(context, p.getUserId(), p.getParamName());
			} catch (DBParamException e) {
				e.printStackTrace();
			}
        	result.setData(list);
        	return new Gson().toJson(result);
        }else if (param instanceof LoadSearchGroupForMemberInfoParam) {
        	LoadSearchGroupForMemberInfoParam p = (LoadSearchGroupForMemberInfoParam)param;
        	SearchGroupForMemberInfoResult result = new SearchGroupForMemberInfoResult();
        	List<SearchGroupForMemberInfo> list = new ArrayList<SearchGroupForMemberInfo>();
        	try {
        		// Searches groups through their members with the same empty-list fallback on
        		// DBParamException.
        		list = SearchDbInfoManager.instance().searchGroupInfoForMember(context, p.getUserId(), p.getSearchKey());		
			} catch (DBParamException e) {
				e.printStackTrace();
			}
        	result.setData(list);
        	return new Gson().toJson(result);
        }else if (param instanceof LoadSearchAllRecordNumParam) {
        	LoadSearchAllRecordNumParam p = (LoadSearchAllRecordNumParam)param;
        	SearchAllNumInfoListResult result = new SearchAllNumInfoListResult();
        	List<SearchRecordNumDbInfo> list = new ArrayList<SearchRecordNumDbInfo>();
        	try {
        		// Counts matching message records for the search key, with an empty list returned
        		// on DBParamException.
        		list = MessageDBManager.instance().searchAllMessageNum(context, p.getSearchKey());       		
			} catch (DBParamException e) {
				e.printStackTrace();
			}
        	result.setData(list);
        	return new Gson().toJson(result);
        }else if (param instanceof UpdateUserInfoRequestParam){
        	UpdateUserInfoRequestParam p = (UpdateUserInfoRequestParam)param;
        	UserDbInfo info = p.getUserDbInfo();
        	// Updates the buffered user record. The branch has no return, so the reply is the
        	// empty string.
        	UserBufManager.getInstance().updateUserInfo(p.getUserDbInfo());
        }else if (param instanceof UpdateGroupMemberRequest){
        	UpdateGroupMemberRequest p = (UpdateGroupMemberRequest)param;
        	// Adds the members to the group buffer with the flag true, and always replies 0.
        	GroupMemberBufManager.getInstance().addMember(context, ((UpdateGroupMemberRequest)param).getGroupId(),
        			((UpdateGroupMemberRequest)param).getMembers(),true);
        	return new Gson().toJson(0);
        }else if (param instanceof DeleteGroupRelationParam){
        	DeleteGroupRelationParam p = (DeleteGroupRelationParam)param;
        	// Removes one user from a group's member buffer without a context, and always replies
        	// 0.
        	GroupMemberBufManager.getInstance().deleteGroupMember(p.getGroupId(), p.getUserId());
        	return new Gson().toJson(0);
        }else if (param instanceof DeleteGroupMemberRelationParam){
        	DeleteGroupMemberRelationParam p = (DeleteGroupMemberRelationParam)param;
			try {
				// Deletes the listed members of a group for the user. There is no return, so the
				// reply is the empty string even after an exception.
				InfoMemoryManager.instance().deleteGroupMemberDbInfo(context,
						p.getUserId(), p.getGroupId(), p.getUserIdList());
			} catch (MemoryParamException e) {
				e.printStackTrace();
			}
        }else if (param instanceof DeleteGroupParam){
        	DeleteGroupParam p = (DeleteGroupParam)param;
        	int success = 0;
        	try {
				// Deletes the listed groups and returns the count from GroupBufManager. On
				// MemoryParamException the reply is 0.
				success = GroupBufManager.getInstance().deleteGroupDbInfo(context, p.getGroupIdList());
			} catch (MemoryParamException e) {
				e.printStackTrace();
			}
        	return new Gson().toJson(success);
        }else if (param instanceof LoadGroupManagerIdsParam){
        	LoadGroupManagerIdsParam p = (LoadGroupManagerIdsParam)param;
        	// Returns the ids of the group's managers wrapped in GroupManagerIdsResult.
        	List<Integer> list = GroupMemberBufManager.getInstance().getGroupManagerIds(p.getGroupId());
        	GroupManagerIdsResult result = new GroupManagerIdsResult();
        	result.setData(list);
        	return new Gson().toJson(result);
        }else if (param instanceof UpdateSessionReadedByIdParam){
        	UpdateSessionReadedByIdParam p = (UpdateSessionReadedByIdParam)param;
        	// Sets the read status of one session. Like the next two branches, it has no return
        	// and replies with the empty string.
        	SessionBufManager.getInstance().upDateSessionReadedStatus(context, p.getSessionId(),p.getStatus());
        }else if (param instanceof UpdateAllSessionReadedParam){
        	UpdateAllSessionReadedParam p = (UpdateAllSessionReadedParam)param;
        	// Marks every buffered session as read for the current context.
        	SessionBufManager.getInstance().upDateAllSessionReadedStatus(context);
        }else if (param instanceof UpdateFriendRelationParam){
        	UpdateFriendRelationParam p = (UpdateFriendRelationParam)param;
        	// The delete flag tells the user buffer whether to drop or add the friend relation for
        	// this id.
        	UserBufManager.getInstance().updateFriend(p.getFriendId(),p.isDelete());
        }else if (param instanceof LoadFriendInfoParam){
        	LoadFriendInfoParam p = (LoadFriendInfoParam)param;
            // Returns one user from memory as a bare object, so an unknown id becomes "null".
            UserDbInfo friend = InfoMemoryManager.instance().getMemoryUserInfo(context, p.getFriendId());
            return new Gson().toJson(friend);
        }else if (param instanceof PutGroupParam){
        	PutGroupParam p = (PutGroupParam)param;
        	try {
				// Stores the given groups in the group buffer. Exceptions are printed, and the
				// reply is the empty string.
				GroupBufManager.getInstance().putGroupDbInfo(context, p.getGroups());
			} catch (MemoryParamException e) {
				e.printStackTrace();
			}
        }else if (param instanceof DeletePathRequest){
        	DeletePathRequest r = (DeletePathRequest)param;
        	// Deletes the directory at the requested path through FileUtils and replies with the
        	// empty string.
        	FileUtils.deleteDir(new File(r.getPath()));
        }else if (param instanceof AppIDParam){
        	// The numeric app id is turned into text with String.valueOf before it is handed to
        	// DatabaseHelper.
        	DatabaseHelper.setAppID(String.valueOf(((AppIDParam)param).getAppId()));
        }else if (param instanceof DeleteUserCacheRequest){
        	DeleteUserCacheRequest m = (DeleteUserCacheRequest)param;
        	// Only a group id above 0 selects the group cache. A group id of 0 or less goes to the
        	// one-to-one cache keyed by friend id, which differs from the non-zero test used for
        	// sessions above.
        	if (m.getGroupId() > 0){
        		SessionBufManager.getInstance().deleteGroupChatSessionCache(context, m.getUserId(), m.getGroupId());
        	}else{
        		SessionBufManager.getInstance().deleteSingleChatSessionCache(context, m.getUserId(), m.getFriendId());
        	}
        }
        // Reached by unmatched request types and by every branch that has no return of its own.
        // Callers get an empty string here, never "null".
        return "";
	}
}
