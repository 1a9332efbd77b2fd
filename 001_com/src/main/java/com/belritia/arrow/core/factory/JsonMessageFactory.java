/*
 * Turns a JSON text into the ArrowMessage subclass bound to its command id. createMessage first
 * parses the text into the bare TempMessage only to read that short id. It then switches on the id
 * and parses the same text again into the class chosen for it, so the id alone decides the type.
 * Ids with no case produce an empty UnknownMessage. Every parse builds its own Gson instance, and
 * no state is kept between calls.
 */
package com.belritia.arrow.core.factory;

import com.belritia.arrow.core.message.ClientSendCustomMessageRequest;
import com.belritia.arrow.core.message.ClientSendCustomMessageResponse;
import com.belritia.arrow.core.message.CustomMessagePushRequest;
import com.belritia.arrow.core.message.CustomMessagePushResponse;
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
import com.belritia.arrow.core.message.info.group.SendGetGroupIdListRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupIdListResponse;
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
import com.google.gson.Gson;

public class JsonMessageFactory {

	/**
	 * Returns a new message object on every call. A null json makes Gson return null, so
	 * temp.getCommandId() then throws NullPointerException. Malformed JSON throws Gson's
	 * JsonSyntaxException from the first parse and never reaches the switch. JSON keys that the
	 * chosen class does not declare are ignored by Gson.
	 */
	public static ArrowMessage createMessage(String json) {
		// First of two parses. TempMessage declares nothing beyond ArrowMessage, so only inherited
		// fields are filled here and the rest of the payload is skipped until the second parse.
		TempMessage temp = new Gson().fromJson(json, TempMessage.class);
		// The id is a short, so each case label must fit in a short or the switch will not
		// compile. Every label below fits, the largest being 16386.
		short commid = temp.getCommandId();
		// Case order carries no meaning, since a switch matches by value, and the blocks are
		// grouped by feature rather than by number. A repeated label is a compile error, so check
		// every block before adding an id. Every branch returns, so nothing falls through.
		switch (commid) {
		// 密码修改通知
		case 279:
			// Example: a text whose command id parses to 279 is read a second time as
			// UpdatePasswordNotifyRequest, and one with 280 as UpdatePasswordNotifyResponse.
			return (ArrowMessage) new Gson().fromJson(json, UpdatePasswordNotifyRequest.class);
		case 280:
			return (ArrowMessage) new Gson().fromJson(json, UpdatePasswordNotifyResponse.class);
		// 修改密码
		case 273:
			return (ArrowMessage) new Gson().fromJson(json, ModifyPwdRequest.class);
		case 274:
			return (ArrowMessage) new Gson().fromJson(json, ModifyPWDResponse.class);
		// 注销用户
		case 275:
			return (ArrowMessage) new Gson().fromJson(json, DeleteUserRequest.class);
		case 276:
			return (ArrowMessage) new Gson().fromJson(json, DeleteUserResponse.class);
		// 在其他设备登录
		case 277:
			// 277 has only this response mapping, and a 278 payload has no case, so it becomes
			// UnknownMessage.
			return (ArrowMessage) new Gson().fromJson(json, LoginWithOtherDeviceResponse.class);
			/************************
			 * 好友消息
			 *************************/
			// 添加好友
		case 513:
			// From 513 to 520 each request id is odd and its response is the next even id. The
			// same pairing holds for 529 to 536 below.
			return (ArrowMessage) new Gson().fromJson(json, AddFriendsRequest.class);
		case 514:
			return (ArrowMessage) new Gson().fromJson(json, AddFriendsResponse.class);
			// 删除好友
		case 515:
			return (ArrowMessage) new Gson().fromJson(json, DeleteFriendsRequest.class);
		case 516:
			return (ArrowMessage) new Gson().fromJson(json, DeleteFriendsResponse.class);
			// 添加好友的结果通知
		case 517:
			return (ArrowMessage) new Gson().fromJson(json, ResultOfAddFriendsRequest.class);
		case 518:
			return (ArrowMessage) new Gson().fromJson(json, ResultOfAddFriendsResponse.class);
			// 获取好友ID列表
		case 519:
			return (ArrowMessage) new Gson().fromJson(json, SendGetFriendIdListRequest.class);
		case 520:
			return (ArrowMessage) new Gson().fromJson(json, SendGetFriendIdListResponse.class);
		case 521:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupIdListRequest.class);
		case 528:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupIdListResponse.class);
			// 好友备注
		case 529:
			return (ArrowMessage) new Gson().fromJson(json, SendGetFriendRemarkRequest.class);
		case 530:
			return (ArrowMessage) new Gson().fromJson(json, SendGetFriendRemarkResponse.class);
		case 531:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveUserRemarkRequest.class);
		case 532:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveUserRemarkResponse.class);
		case 533:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveUserUpdateRemarkRequest.class);
		case 534:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveUserUpdateRemarkResponse.class);
			// 好友屏蔽
		case 535:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveFriendShieldRequest.class);
		case 536:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveFriendShieldResponse.class);
			/************************
			 * 群组消息
			 *************************/
			// 添加群
		case 769:
			// Ids in this group block start at 769, and from 769 to 774 requests and responses
			// again pair an odd id with the next even one.
			return (ArrowMessage) new Gson().fromJson(json, AddGroupRequest.class);
		case 770:
			return (ArrowMessage) new Gson().fromJson(json, AddGroupResponse.class);
			// 删除组
		case 771:
			return (ArrowMessage) new Gson().fromJson(json, DeleteGroupRequest.class);
		case 772:
			return (ArrowMessage) new Gson().fromJson(json, DeleteGroupResponse.class);
			// 添加群成员
		case 773:
			return (ArrowMessage) new Gson().fromJson(json, AddGroupMemberRequest.class);
		case 774:
			return (ArrowMessage) new Gson().fromJson(json, AddGroupMemberResponse.class);
			// 删除组成员
		case 775:
			// 775 maps only to the request, so a 776 payload falls through to default and yields
			// UnknownMessage.
			return (ArrowMessage) new Gson().fromJson(json, DeleteGroupMemberRequest.class);

			/************************
			 * 获取群信息消息
			 *************************/
			// 获取群信息
		case 777:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupInfoRequest.class);
		// The response to 777 is 784, not 778, and ids 778 to 783 have no case anywhere in this
		// switch.
		case 784:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupInfoResponse.class);

			/************************
			 * 修改群信息消息
			 *************************/
			// 修改群主
		case 841:
			// 841 pairs with 848 in the same way, and 842 to 847 are unmapped.
			return (ArrowMessage) new Gson().fromJson(json, SendGroupCreaterUpdateRequest.class);
		case 848:
			return (ArrowMessage) new Gson().fromJson(json, SendGroupCreaterUpdateResponse.class);

		case 849:
			// 849 and 850 bind to the classes whose names end in 2. The
			// AllowOrDisallowUserAddedToGroup pair sits at 787 and 788 below.
			return (ArrowMessage) new Gson().fromJson(json, AllowOrDisallowInvitedToGroupRequest2.class);
		case 850:
			return (ArrowMessage) new Gson().fromJson(json, AllowOrDisallowInvitedToGroupResponse2.class);

			/************************
			 * 其他群功能
			 *************************/
		case 789:
			// This block is not in numeric order (789 before 787). That is harmless because
			// matching is by value.
			return (ArrowMessage) new Gson().fromJson(json, ModifyGroupInfoRequest.class);
		case 790:
			return (ArrowMessage) new Gson().fromJson(json, ModifyGroupInfoResponse.class);
		case 787:
			return (ArrowMessage) new Gson().fromJson(json, AllowOrDisallowUserAddedToGroupRequest.class);
		case 788:
			return (ArrowMessage) new Gson().fromJson(json, AllowOrDisallowUserAddedToGroupResponse.class);
		case 791:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupInfoRequest.class);
		case 792:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupInfoResponse.class);
		case 793:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupIdListRequest.class);
		case 800:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupIdListResponse.class);
		case 801:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupMemberListRequest.class);
		case 802:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupMemberListResponse.class);
		case 803:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupIdListRequest.class);
		case 804:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupIdListResponse.class);
		case 805:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupMemberListRequest.class);
		case 806:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupMemberListResponse.class);
		case 807:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupMemberRemarkRequest.class);
		case 808:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupMemberRemarkResponse.class);
		case 809:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupMemberRemarkRequest.class);
		// 809 pairs with 816, and 810 to 815 are unmapped.
		case 816:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupMemberRemarkResponse.class);
		case 819:
			// 817 and 818 have no case, so this pair follows 816 directly.
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupMemberUpdateRemarkRequest.class);
		case 820:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupMemberUpdateRemarkResponse.class);
		case 821:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupInfoExtraListRequest.class);
		case 822:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupInfoExtraListResponse.class);
		case 823:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupInfoExtraListRequest.class);
		case 824:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupInfoExtraListResponse.class);
		case 825:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupShieldRequest.class);
		// 825 pairs with 832, and 826 to 831 are unmapped.
		case 832:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupShieldResponse.class);
		case 833:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupInfoExtraRequest.class);
		case 834:
			return (ArrowMessage) new Gson().fromJson(json, SendGetGroupInfoExtraResponse.class);
		case 835:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupInfoExtraRequest.class);
		case 836:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveGroupInfoExtraResponse.class);

		/**********************************
		 * 用户信息消息
		 *********************************/
		// 获取客户信息
		case 259:
			// The user info ids lie in the 259 to 264 range even though they are listed after the
			// group block.
			return (ArrowMessage) new Gson().fromJson(json, SendGetUserInfoRequest.class);
		case 260:
			return (ArrowMessage) new Gson().fromJson(json, SendGetUserInfoResponse.class);
			// 修改用户信息
		case 263:
			return (ArrowMessage) new Gson().fromJson(json, UserInfoUpdateRequest.class);
		case 264:
			return (ArrowMessage) new Gson().fromJson(json, UserInfoUpDateResponse.class);

			/*********************************
			 * 注销登陆消息
			 **********************************/
			// 用户退出登陆
		case 261:
			// 261 and 262 are the logout pair. 288 and 337 below each have a single mapping, a
			// response and a request respectively.
			return (ArrowMessage) new Gson().fromJson(json, LogOutRequest.class);
		case 262:
			return (ArrowMessage) new Gson().fromJson(json, LogOutResponse.class);
		case 288:
			return (ArrowMessage) new Gson().fromJson(json, SecondLoginResponse.class);
			// 接收自己的好友和群
		case 337:
			return (ArrowMessage) new Gson().fromJson(json, ReceiveOwnFriendAndGroupRequest.class);

			/**********************************
			 * 聊天消息
			 **********************************/
			// 发送单聊消息和组消息
		case 1025:
			// 1025 and 1026 map to the SendMessage types, and 1027 and 1028 to the
			// SendGroupMessage types.
			return (ArrowMessage) new Gson().fromJson(json, SendMessageRequest.class);
		case 1026:
			return (ArrowMessage) new Gson().fromJson(json, SendMessageResponse.class);
		case 1027:
			return (ArrowMessage) new Gson().fromJson(json, SendGroupMessageRequest.class);
		case 1028:
			return (ArrowMessage) new Gson().fromJson(json, SendGroupMessageResponse.class);

			/**********************************
			 * 会话状态更改消息
			 *********************************/
			// 更改会话状态
		case 1047:
			// 1047 and 1048 map to the input state pair, and 1033 to 1046 have no case.
			return (ArrowMessage) new Gson().fromJson(json, SendInputStateRequest.class);
		case 1048:
			return (ArrowMessage) new Gson().fromJson(json, SendInputStateResponse.class);

			/********************************
			 * 心跳消息
			 *******************************/
			// 心跳信息
		case 16385:
			// The heartbeat ids are the largest in the switch and still fit the short range noted
			// above.
			return (ArrowMessage) new Gson().fromJson(json, KeepAliveRequest.class);
		case 16386:
			return (ArrowMessage) new Gson().fromJson(json, KeepAliveResponse.class);
			// 自定义消息类型
			// 发送自定义消息通知
		case 1029:
			// The custom message ids 1029 to 1032 sit numerically right after the chat ids,
			// although they are listed after the heartbeat.
			return (ArrowMessage) new Gson().fromJson(json, ClientSendCustomMessageRequest.class);
		case 1030:
			return (ArrowMessage) new Gson().fromJson(json, ClientSendCustomMessageResponse.class);
			// 自定义消息通知
		case 1031:
			return (ArrowMessage) new Gson().fromJson(json, ServerSendCustomMessageRequest.class);
		case 1032:
			return (ArrowMessage) new Gson().fromJson(json, ServerSendCustomMessageResponse.class);
			// 用户推送消息
		case 1537:
			// 1537 and 1538 map the push request and its response.
			return (ArrowMessage) new Gson().fromJson(json, CustomMessagePushRequest.class);
		case 1538:
			return (ArrowMessage) new Gson().fromJson(json, CustomMessagePushResponse.class);

		case 1793:// 服务器错误返回
			// 1793 maps to a single type, with no request and response pair.
			return (ArrowMessage) new Gson().fromJson(json, ServerErrorMessage.class);

		default:
			// No parse happens here and json is not passed on, so the returned UnknownMessage
			// carries nothing from the payload, not even its command id. A parsable payload with
			// an unmapped id therefore yields this object, not null.
			return new UnknownMessage();
		}
	}

	/**
	 * Target of the first parse only. It adds no fields, so Gson fills just what ArrowMessage
	 * declares, including the command id that createMessage reads. It is a non-static inner class,
	 * and nothing in this file creates it with new.
	 */
	public class TempMessage extends ArrowMessage {
		@Override
		protected byte[] toDetailBytes() {
			// Returns null because a TempMessage has no detail body. It is discarded right after
			// its id is read, so nothing here asks for its bytes.
			return null;
		}
	}

}
