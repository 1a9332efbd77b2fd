/*
 * Turns a raw packet byte array into a typed ArrowMessage. It reads a 16-bit command id at byte
 * offset 4 and switches on it to build an empty instance of the matching message class. For most
 * ids the shared path then calls processHeader and fromBytes on the whole array. Two invitation
 * ids instead parse the packet themselves and return early. Ids with no case become an
 * UnknownMessage that still goes through the shared path, and any Exception thrown along the way
 * is logged and turned into a null result.
 */
package com.belritia.arrow.core.factory;

import com.belritia.arrow.core.message.ClientSendCustomMessageRequest;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.CustomMessagePushResponse;
import com.belritia.arrow.core.message.RecallMessageRequest;
import com.belritia.arrow.core.message.RecallMessageResponse;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendInputStateResponse;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.ServerSendCustomMessageRequest;
import com.belritia.arrow.core.message.ServerSendCustomMessageResponse;
import com.belritia.arrow.core.message.UnknownMessage;
import com.belritia.arrow.core.message.base.ArrowMessage;
import com.belritia.arrow.core.message.conn.KeepAliveRequest;
import com.belritia.arrow.core.message.conn.KeepAliveResponse;
import com.belritia.arrow.core.message.conn.ServerErrorMessage;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupResponse;
import com.belritia.arrow.core.message.info.friend.ReceiveUserIdListRequest;
import com.belritia.arrow.core.message.info.friend.ReceiveUserIdListResponse;
import com.belritia.arrow.core.message.info.friend.SendGetFriendIdListRequest;
import com.belritia.arrow.core.message.info.friend.SendGetFriendIdListResponse;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.friend.remark.ReceiveUserRemarkRequest;
import com.belritia.arrow.core.message.info.friend.remark.ReceiveUserRemarkResponse;
import com.belritia.arrow.core.message.info.friend.remark.ReceiveUserUpdateRemarkRequest;
import com.belritia.arrow.core.message.info.friend.remark.ReceiveUserUpdateRemarkResponse;
import com.belritia.arrow.core.message.info.friend.remark.SendGetFriendRemarkRequest;
import com.belritia.arrow.core.message.info.friend.remark.SendGetFriendRemarkResponse;
import com.belritia.arrow.core.message.info.friend.shield.ReceiveFriendShieldRequest;
import com.belritia.arrow.core.message.info.friend.shield.ReceiveFriendShieldResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupIdListRequest;
import com.belritia.arrow.core.message.info.group.ReceiveGroupIdListResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupMemberListRequest;
import com.belritia.arrow.core.message.info.group.ReceiveGroupMemberListResponse;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.belritia.arrow.core.message.info.group.SendGetGroupMemberListRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupMemberListResponse;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateResponse;
import com.belritia.arrow.core.message.info.group.extra.ReceiveGroupInfoExtraListRequest;
import com.belritia.arrow.core.message.info.group.extra.ReceiveGroupInfoExtraListResponse;
import com.belritia.arrow.core.message.info.group.extra.ReceiveGroupInfoExtraRequest;
import com.belritia.arrow.core.message.info.group.extra.ReceiveGroupInfoExtraResponse;
import com.belritia.arrow.core.message.info.group.extra.SendGetGroupInfoExtraListRequest;
import com.belritia.arrow.core.message.info.group.extra.SendGetGroupInfoExtraListResponse;
import com.belritia.arrow.core.message.info.group.extra.SendGetGroupInfoExtraRequest;
import com.belritia.arrow.core.message.info.group.extra.SendGetGroupInfoExtraResponse;
import com.belritia.arrow.core.message.info.group.remark.ReceiveGroupMemberRemarkRequest;
import com.belritia.arrow.core.message.info.group.remark.ReceiveGroupMemberRemarkResponse;
import com.belritia.arrow.core.message.info.group.remark.ReceiveGroupMemberUpdateRemarkRequest;
import com.belritia.arrow.core.message.info.group.remark.ReceiveGroupMemberUpdateRemarkResponse;
import com.belritia.arrow.core.message.info.group.remark.SendGetGroupMemberRemarkRequest;
import com.belritia.arrow.core.message.info.group.remark.SendGetGroupMemberRemarkResponse;
import com.belritia.arrow.core.message.info.group.shield.ReceiveGroupShieldRequest;
import com.belritia.arrow.core.message.info.group.shield.ReceiveGroupShieldResponse;
import com.belritia.arrow.core.message.login.LogOutRequest;
import com.belritia.arrow.core.message.login.LogOutResponse;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.login.SecondLoginResponse;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberResponse;
import com.belritia.arrow.core.message.notify.group.AddGroupRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupResponse;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupResponse;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoResponse;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.DeleteUserResponse;
import com.belritia.arrow.core.message.user.ModifyPWDResponse;
import com.belritia.arrow.core.message.user.ModifyPwdRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyResponse;
import com.belritia.arrow.core.message.user.UserInfoUpDateResponse;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.BytesUtils;
import com.belritia.arrow.utils.bytes.MembufReader;

/**
 * Stateless holder of static helpers; nothing is cached between calls, so createFromBytes may be
 * called on any packet in any order.
 */
public class MessageFactory {

	/**
	 * Reads the command id from the fixed header position shared by every packet this factory
	 * handles. A short spans two bytes, so the array must hold at least six bytes (offsets 4 and
	 * 5). This method has no try block, so whatever BytesUtils does on a short or null array
	 * reaches a direct caller unchanged.
	 */
	public static short getCommandId(byte[] bs) {
		return BytesUtils.byteArray2Short(bs, 4);
	}

	/**
	 * Returns a populated message, an UnknownMessage for unrecognised ids, or null when parsing
	 * throws any Exception, so callers must check for null before use. Errors that are not
	 * Exceptions are not caught here.
	 */
	public static ArrowMessage createFromBytes(byte[] bs) {
		try {

			// Calling getCommandId inside the try means a malformed array that makes BytesUtils
			// throw an Exception yields null instead of propagating.
			short commandId = getCommandId(bs);
			ArrowMessage message;
			// Case order does not matter. Java forbids duplicate labels, so each id maps to
			// exactly one class, but one class may serve several ids. Most ids form pairs where an
			// odd value builds a ...Request class and the next even value its ...Response class.
			// For example, 0x0201 gives AddFriendsRequest and 0x0202 gives AddFriendsResponse. The
			// (short) casts keep every label a short constant; all values here are below 0x8000,
			// so none changes sign.
			switch (commandId) {
			// Worked path: a packet whose bytes 4–5 decode to 0x4001 builds a KeepAliveRequest,
			// breaks out of the switch, then gets processHeader(bs) and fromBytes(bs) before being
			// returned.
			case (short) 0x4001:
				message = new KeepAliveRequest();
				break;
			case (short) 0x4002:
				message = new KeepAliveResponse();
				break;
			case (short) 0x0701:
				message = new ServerErrorMessage();
				break;
			case (short) 0x0317:

				message = new ReceiveGroupInfoRequest();

				break;
			case (short) 0x0318:
				message = new ReceiveGroupInfoResponse();
				break;
			case (short) 0x0201:
				message = new AddFriendsRequest();
				break;
			case (short) 0x0202:
				message = new AddFriendsResponse();
				break;
			case (short) 0x0203:
				message = new DeleteFriendsRequest();
				break;
			case (short) 0x0204:
				message = new DeleteFriendsResponse();
				break;
			case (short) 0x0301:
				message = new AddGroupRequest();
				break;
			case (short) 0x0302:
				message = new AddGroupResponse();
				break;

			case (short) 0x0305:
				message = new AddGroupMemberRequest();
				break;
			case (short) 0x0306:
				message = new AddGroupMemberResponse();
				break;

			case (short) 0x0303:
				message = new DeleteGroupRequest();
				break;
			case (short) 0x0304:
				message = new DeleteGroupResponse();
				break;
			case (short) 0x0205:
				message = new ResultOfAddFriendsRequest();
				break;
			case (short) 0x0206:
				message = new ResultOfAddFriendsResponse();
				break;
			case (short) 0x0307:
				// 0x0307 has a case here but 0x0308 does not, so a packet carrying 0x0308 takes
				// the default branch and decodes as UnknownMessage.
				message = new DeleteGroupMemberRequest();
				break;
			case (short) 0x0321:
				message = new SendGetGroupMemberListRequest();
				break;
			case (short) 0x0322:
				message = new SendGetGroupMemberListResponse();
				break;

			case (short) 0x0103:
				message = new SendGetUserInfoRequest();
				break;
			case (short) 0x0104:
				message = new SendGetUserInfoResponse();
				break;

			case (short) 0x0207:
				message = new SendGetFriendIdListRequest();
				break;
			case (short) 0x0208:
				message = new SendGetFriendIdListResponse();
				break;

			// The labels are hexadecimal, so 0x0310 is not the next value after 0x0309. Ids 0x030A
			// to 0x030F have no case and fall to the default branch.
			case (short) 0x0309:
				message = new SendGetGroupInfoRequest();
				break;
			// 0x0319 builds the same SendGetGroupInfoRequest class as 0x0309. Code that needs to
			// tell the two ids apart cannot rely on the object's class.
			case (short) 0x0319:
				message = new SendGetGroupInfoRequest();
				break;
			case (short) 0x0310:
				message = new SendGetGroupInfoResponse();
				break;
			case (short) 0x0313:
				message = new AllowOrDisallowUserAddedToGroupRequest();
				break;
			case (short) 0x0314:
				message = new AllowOrDisallowUserAddedToGroupResponse();
				break;
			case (short) 0x0315:
				message = new ModifyGroupInfoRequest();
				break;
			case (short) 0x0316:
				message = new ModifyGroupInfoResponse();
				break;

			case (short) 0x0105:
				message = new LogOutRequest();
				break;
			case (short) 0x0106:
				message = new LogOutResponse();
				break;
			case (short) 0x0113:
				message = new DeleteUserRequest();
				break;
			case (short) 0x0114:
				message = new DeleteUserResponse();
				break;
			case (short) 0x0107:
				message = new UserInfoUpdateRequest();
				break;
			case (short) 0x0108:
				message = new UserInfoUpDateResponse();
				break;
			// Like 0x0310, this id builds SendGetGroupInfoResponse, so two ids share one response
			// class.
			case (short) 0x0320:
				message = new SendGetGroupInfoResponse();
				break;

			case (short) 0x0117:
				message = new UpdatePasswordNotifyRequest();
				break;
			case (short) 0x0118:
				message = new UpdatePasswordNotifyResponse();
				break;
			case (short) 0x0111:
				message = new ModifyPwdRequest();
				break;
			case (short) 0x0112:
				message = new ModifyPWDResponse();
				break;

			// 0x0401 and its partner 0x0402 are separated in the source by the 0x0151/0x0152 pair.
			// This is harmless because a switch matches by value, not by position.
			case (short) 0x0401:
				message = new SendMessageRequest();
				break;

			case (short) 0x0151:
				message = new ReceiveOwnFriendAndGroupRequest();
				break;
			case (short) 0x0152:
				message = new ReceiveOwnFriendAndGroupResponse();
				break;

			case (short) 0x0402:
				message = new SendMessageResponse();
				break;
			case (short) 0x0403:
				message = new SendGroupMessageRequest();
				break;
			case (short) 0x0404:
				message = new SendGroupMessageResponse();
				break;

			case (short) 0x0405:
				message = new ClientSendCustomMessageRequest();
				break;

			case (short) 0x0406:
				message = new ClientSendCustomMessageResponse();
				break;

			case (short) 0x0407:
				message = new ServerSendCustomMessageRequest();
				break;

			case (short) 0x0408:
				message = new ServerSendCustomMessageResponse();
				break;
			case (short) 0x0601:
				message = new CustomMessagePushRequest();
				break;

			case (short) 0x0602:
				message = new CustomMessagePushResponse();
				break;

			case (short) 0x0417:
				message = new SendInputStateRequest();
				break;

			case (short) 0x0418:
				message = new SendInputStateResponse();
				break;

			case (short) 0x0411:
				message = new RecallMessageRequest();
				break;
			case (short) 0x0412:
				message = new RecallMessageResponse();
				break;

			// Here an even id (0x0120) and an odd id (0x0115) each build a ...Response class with
			// no request case beside them, so the odd/even pairing is not a rule to assume when
			// adding ids.
			case (short) 0x0120:
				message = new SecondLoginResponse();
				break;
			case (short) 0x0115:
				message = new LoginWithOtherDeviceResponse();
				break;

			case (short) 0x0209:
				message = new ReceiveUserIdListRequest();
				break;
			case (short) 0x0210:
				message = new ReceiveUserIdListResponse();
				break;

			case (short) 0x0323:
				message = new ReceiveGroupIdListRequest();
				break;
			case (short) 0x0324:
				message = new ReceiveGroupIdListResponse();
				break;

			case (short) 0x0325:
				message = new ReceiveGroupMemberListRequest();
				break;
			case (short) 0x0326:
				message = new ReceiveGroupMemberListResponse();
				break;

			case (short) 0x0211:
				message = new SendGetFriendRemarkRequest();
				break;
			case (short) 0x0212:
				message = new SendGetFriendRemarkResponse();
				break;

			case (short) 0x0213:
				message = new ReceiveUserRemarkRequest();
				break;
			case (short) 0x0214:
				message = new ReceiveUserRemarkResponse();
				break;

			case (short) 0x0215:
				message = new ReceiveUserUpdateRemarkRequest();
				break;
			case (short) 0x0216:
				message = new ReceiveUserUpdateRemarkResponse();
				break;

			case (short) 0x0327:
				message = new SendGetGroupMemberRemarkRequest();
				break;

			case (short) 0x0328:
				message = new SendGetGroupMemberRemarkResponse();
				break;

			case (short) 0x0329:
				message = new ReceiveGroupMemberRemarkRequest();
				break;

			case (short) 0x0330:
				message = new ReceiveGroupMemberRemarkResponse();
				break;

			case (short) 0x0333:
				message = new ReceiveGroupMemberUpdateRemarkRequest();
				break;

			case (short) 0x0334:
				message = new ReceiveGroupMemberUpdateRemarkResponse();
				break;

			case (short) 0x0335:
				message = new ReceiveGroupInfoExtraListRequest();
				break;

			case (short) 0x0336:
				message = new ReceiveGroupInfoExtraListResponse();
				break;

			case (short) 0x0337:
				message = new SendGetGroupInfoExtraListRequest();
				break;

			case (short) 0x0338:
				message = new SendGetGroupInfoExtraListResponse();
				break;

			case (short) 0x0343:
				message = new ReceiveGroupInfoExtraRequest();
				break;

			case (short) 0x0344:
				message = new ReceiveGroupInfoExtraResponse();
				break;

			case (short) 0x0341:
				message = new SendGetGroupInfoExtraRequest();
				break;

			case (short) 0x0342:
				message = new SendGetGroupInfoExtraResponse();
				break;

			case (short) 0x0339:
				message = new ReceiveGroupShieldRequest();
				break;

			case (short) 0x0340:
				message = new ReceiveGroupShieldResponse();
				break;

			case (short) 0x0217:
				message = new ReceiveFriendShieldRequest();
				break;

			case (short) 0x0218:
				message = new ReceiveFriendShieldResponse();
				break;

			case (short) 0x0349:
				message = new SendGroupCreaterUpdateRequest();
				break;

			case (short) 0x0350:
				message = new SendGroupCreaterUpdateResponse();
				break;
			// The two invitation messages parse the whole packet themselves, without processHeader
			case (short) 0x0351:
				// Built in a local variable instead of message so the shared
				// processHeader/fromBytes steps below are bypassed.
				AllowOrDisallowInvitedToGroupRequest2 tempMsg = new AllowOrDisallowInvitedToGroupRequest2();
				// fromBytes2 is a separate entry point from fromBytes and receives the untouched
				// full array. An exception thrown here is caught by the outer handler, and the
				// method then returns null.
				tempMsg.fromBytes2(bs);

				return tempMsg;

			case (short) 0x0352:
				// Uses its own variable name because locals declared in one switch block share
				// scope across all cases, so reusing tempMsg would not compile.
				AllowOrDisallowInvitedToGroupResponse2 tempMsg2 = new AllowOrDisallowInvitedToGroupResponse2();
				// Wraps the full array in a MembufReader and calls the reader-taking fromBytes
				// overload, not the byte-array one used on the shared path.
				tempMsg2.fromBytes(new MembufReader(bs));
				// The early return skips processHeader for 0x0352, just as for 0x0351.
				return tempMsg2;

			default:
				// An unrecognised id still yields a non-null object, so callers can tell an
				// unknown command (UnknownMessage) from a parse failure (null).
				message = new UnknownMessage();
				// Only the fact of an unknown id is logged; the id value itself is not included in
				// the message.
				ArrowImLog.e("ArrowIM","---------------MessageFactory UnknownMessage ---------------");
				break;
			}
			// For every case that breaks, including the default, the header is processed first,
			// using the same complete array that fromBytes receives next.
			message.processHeader(bs);
			// The body parser also gets the whole packet rather than a slice past the header, so
			// each message class finds its own fields from the start of the array.
			message.fromBytes(bs);
			// This is reached only when both parsing steps finished without throwing.
			return message;
		} catch (Exception e) {
			// This handler catches exceptions from getCommandId, from either parsing step, and
			// from the two early-return branches alike.
			ArrowImLog.e("ArrowIM","MessageFactory ---------------协议解析错误!---------------");
			// The stack trace goes to standard error through printStackTrace, separately from
			// ArrowImLog.
			e.printStackTrace();
			// A null result means the packet could not be decoded. Any partly filled message
			// object is discarded rather than returned.
			return null;
		}

	}
}
