/*
 * Turns a JSON request string into the typed parameter object that matches its command. The string
 * is parsed twice. The first pass reads it as DBParamBase only to learn the command. The second
 * pass reads the same string into the subclass that the switch assigns to that command, so that
 * subclass's own fields are filled. A null result, a missing command, or a command with no case
 * comes back as the first-pass base object. The runtime type of the result therefore depends only
 * on the command value.
 */
package com.belritia.arrow.core.buf.remote;

import com.belritia.arrow.core.buf.remote.param.AppIDParam;
import com.belritia.arrow.core.buf.remote.param.DBParamBase;
import com.belritia.arrow.core.buf.remote.param.friend.LoadFriendListParam;
import com.belritia.arrow.core.buf.remote.param.group.DeleteGroupMemberRelationParam;
import com.belritia.arrow.core.buf.remote.param.group.DeleteGroupParam;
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
import com.belritia.arrow.core.buf.remote.param.session.ClearAtMessageSessionParam;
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
import com.google.gson.Gson;

/**
 * 
 * description:创建 dbController 的请求对象
 * 
 */
public class DBParamRequestFactory {
	/**
	 * description:根据cmd,转换成对应的json对象
	 */
	public static DBParamBase createRequest(String jsonParam){
		// First pass. Gson skips JSON members that DBParamBase does not declare, so this object
		// carries only the shared fields, such as the command. Gson returns null for null input.
		// Malformed JSON makes Gson throw an exception, which is not caught here and reaches the
		// caller.
		DBParamBase baseParam = new Gson().fromJson(jsonParam,DBParamBase.class);
		// This guard is required because a switch on a null enum value throws
		// NullPointerException. Both a null parse result and a null command fall through to the
		// early return.
		if(baseParam == null || baseParam.getCommand() == null){
			// The result may be null here, so callers must handle a null return as well as a bare
			// base object.
			return baseParam;
		}
		else{
			// Each case builds a new Gson and parses the whole string again into the target class.
			// Every target class must be a subtype of DBParamBase, or the return would not
			// compile. For example, when the first pass yields deleteNotify, the string is parsed
			// again as DeleteNotifyParam, and fields that only that class declares are now filled.
			switch (baseParam.getCommand()) {
			// This run of cases, through deleteMessages, maps to types from the message parameter
			// package. Each constant maps to exactly one class.
			case LoadMessage:
				return  new Gson().fromJson(jsonParam,LoadMsgParam.class);
			case deleteAllChat:
				return new Gson().fromJson(jsonParam,DeleteAllChatParam.class);
			case deleteChatByIds:
				return new Gson().fromJson(jsonParam,DeleteChatByIdsParam.class);
			case deleteAllChatDb:
				return new Gson().fromJson(jsonParam,DeleteAllChatDbParam.class);
			case loadMessageWithLastRecord:
				return new Gson().fromJson(jsonParam,LoadMsgWithLastRecordParam.class);
			case QueryMessage:
				return new Gson().fromJson(jsonParam,QueryMsgParam.class);
			case saveMessage:
				return new Gson().fromJson(jsonParam,SaveMsgParam.class);
			case updateChatInfo:
				return new Gson().fromJson(jsonParam,UpdateChatInfoParam.class);
			case saveNetMessage:
				return new Gson().fromJson(jsonParam,SaveNetMsgParam.class);
			case deleteMessages:
				return new Gson().fromJson(jsonParam,DeleteMsgParam.class);
			// From here through deleteNotify, the targets are notify parameter types. Several of
			// them only differ in which unread count or read state they address.
			case loadNotifies:
				return new Gson().fromJson(jsonParam,LoadNotifiesParam.class);
			case LoadIsShield:
				return new Gson().fromJson(jsonParam,LoadIsShieldParam.class);
			case loadUnReadAllNotifyCount:
				return new Gson().fromJson(jsonParam,LoadUnReadAllNotifyCountParam.class);
			case loadUnReadGroupNotifyCount:
				return new Gson().fromJson(jsonParam,LoadUnReadGroupNotifyCountParam.class);
			case loadUnReadFriendNotifyCount:
				return new Gson().fromJson(jsonParam,LoadUnReadFriendNotifyCountParam.class);
			case updateGroupNotifyToReaded:
				return new Gson().fromJson(jsonParam,UpdateGroupNotifyToReadedParam.class);
			case updateFriendNotifyToReaded:
				return new Gson().fromJson(jsonParam,UpdateFriendNotifyToReadedParam.class);
			case upDateNotify:
				return new Gson().fromJson(jsonParam,UpDateNotifyParam.class);
			case loadNotifyById:
				return new Gson().fromJson(jsonParam,LoadNotifyByIdParam.class);
			case deleteNotify:
				return new Gson().fromJson(jsonParam,DeleteNotifyParam.class);
			// This constant maps to a type in the session package rather than the message package.
			// The switch key alone decides the class, not where the class lives.
			case addUpdateChatinfo:
				return new Gson().fromJson(jsonParam,AddUpdateChatInfoToSessionParam.class);
			// The friend list type comes from the friend package. The next case maps
			// LoadFriendInfo to a type imported from the group package.
			case LoadFriendList:
				return new Gson().fromJson(jsonParam,LoadFriendListParam.class);
			case LoadFriendInfo:
				return new Gson().fromJson(jsonParam,LoadFriendInfoParam.class);
			// This maps to UpdateContentAndUrlParam in the message package, even though it sits
			// between the friend and session cases.
			case updateFileMessageContent:
				return new Gson().fromJson(jsonParam,UpdateContentAndUrlParam.class);
			case loadUnReadMessageCountRequestParam:
				return new Gson().fromJson(jsonParam,LoadUnReadMsgCountParam.class);
			// From here, the cases mix session types with message types such as
			// UpdateAllRecvMsgReadedStatusParam and UpdateRecvMsgDownStatusParam. Check the import
			// when editing one of these cases.
			case addUpdateSession:
				return new Gson().fromJson(jsonParam,AddUpdateSessionParam.class);
			case LoadSessionList:
				return new Gson().fromJson(jsonParam,LoadSessionListParam.class);
			case updateSessionTop:
				return new Gson().fromJson(jsonParam,UpdateSessionTopParam.class);
			case markUnread:
				return new Gson().fromJson(jsonParam,MarkUnreadSessionParam.class);
			case deleteSessionBySessionId:
				return new Gson().fromJson(jsonParam,DeleteSessionByIdParam.class);
			case deleteSessionBySessionIds:
				return new Gson().fromJson(jsonParam,DeleteSessionByIdsParam.class);
			case upDateAllRecvMsgReadedStatus:
				return new Gson().fromJson(jsonParam,UpdateAllRecvMsgReadedStatusParam.class);
			case loadSingleSession:
				return new Gson().fromJson(jsonParam,LoadSingleSessionParam.class);
			case loadSingleSessionByTargetId:
				return new Gson().fromJson(jsonParam,LoadSingleSessionByTargetIdParam.class);
			case upDateRecvMsgDownStatus:
				return new Gson().fromJson(jsonParam,UpdateRecvMsgDownStatusParam.class);
			// Group and user lookups start here. LoadGroupInfoListRequest maps to
			// LoadGroupInfoMemoryParam, and LoadGroupInfoRequest maps to LoadGroupInfoParam. Keep
			// these two pairs distinct when adding a case.
			case LoadGroupListInfo:
				return  new Gson().fromJson(jsonParam,LoadGroupListParam.class);
			case LoadGroupMemberInfoList:
				return  new Gson().fromJson(jsonParam,LoadGroupMemberInfoListParam.class);
			case LoadUserInfoRequest:
				return  new Gson().fromJson(jsonParam,LoadUserInfoRequestParam.class);
			case LoadGroupInfoListRequest:
				return  new Gson().fromJson(jsonParam,LoadGroupInfoMemoryParam.class);
			case LoadGroupInfoRequest:
				return  new Gson().fromJson(jsonParam,LoadGroupInfoParam.class);
			case LoadGroupUserRelation:
				return  new Gson().fromJson(jsonParam,LoadGroupUserRelationParam.class);
			// The search cases go to the search package. The one exception is searchMessage, which
			// maps to SearchMsgParam from the message package.
			case LoadSearchGroupInfo:
				return new Gson().fromJson(jsonParam, LoadSearchGroupInfoParam.class);
			case LoadSearchGroupFroMemberInfo:
				return new Gson().fromJson(jsonParam, LoadSearchGroupForMemberInfoParam.class);
			case LoadSearchUserInfo:
				return new Gson().fromJson(jsonParam, LoadSearchUserInfoParam.class);
			case UpdateUserInfoRequest:
				return new Gson().fromJson(jsonParam, UpdateUserInfoRequestParam.class);
			case searchMessage:
				return new Gson().fromJson(jsonParam, SearchMsgParam.class);
			case LoadSearchAllRecordNum:
				return new Gson().fromJson(jsonParam, LoadSearchAllRecordNumParam.class);
			// The remaining cases write or delete data across the group, session and relation
			// packages. Each still relies on the second parse to fill its specific fields.
			case updateGroupMembers:
				return new Gson().fromJson(jsonParam, UpdateGroupMemberRequest.class);
			case deleteSession:
				return new Gson().fromJson(jsonParam, DeleteSessionParam.class);
			case DeleteGroupInfo:
				return new Gson().fromJson(jsonParam, DeleteGroupParam.class);
			case LoadGroupManagerIds:
				return new Gson().fromJson(jsonParam, LoadGroupManagerIdsParam.class);
			case upDateSessionReadedById:
				return new Gson().fromJson(jsonParam, UpdateSessionReadedByIdParam.class);
			case upDateAllSessionReaded:
				return new Gson().fromJson(jsonParam, UpdateAllSessionReadedParam.class);
			case updateFriendRelation:
				return new Gson().fromJson(jsonParam, UpdateFriendRelationParam.class);
			case deleteGroupMemberRelation:
				return new Gson().fromJson(jsonParam, DeleteGroupMemberRelationParam.class);
				case PutGroupInfo:
					return new Gson().fromJson(jsonParam, PutGroupParam.class);
			// AppIDParam is imported from the root param package, beside DBParamBase, not from a
			// subpackage.
			case AppID:
				return new Gson().fromJson(jsonParam, AppIDParam.class);
			case clearAtMessageSession:
				return new Gson().fromJson(jsonParam, ClearAtMessageSessionParam.class);
			// DeletePathRequest and DeleteUserCacheRequest come from the session package, despite
			// the Request suffix on their names.
			case deletePath:
				return new Gson().fromJson(jsonParam, DeletePathRequest.class);
			case deleteUserCache:
				return new Gson().fromJson(jsonParam, DeleteUserCacheRequest.class);
			// The final mapped command resolves to UpdateChatStatusParam from the message package.
			// A new command needs its own case to get a subclass.
			case updateMessageStatus:
				return new Gson().fromJson(jsonParam, UpdateChatStatusParam.class);
			// Any command without a case lands here.
			default:
				// This returns the first-pass object, so JSON members that only a subclass would
				// declare are dropped. A newly added command with no case silently loses those
				// fields instead of failing.
				return baseParam;	
			}
		}
	}
}
