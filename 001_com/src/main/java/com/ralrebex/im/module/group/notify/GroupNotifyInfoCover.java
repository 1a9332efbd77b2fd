/*
 * Turns stored group notifications into display nodes for the group notification list.
 * getGroupNotify walks the input list and hands each entry to getGroupNotifyData. That method
 * picks a branch by the runtime type of the entry's message and fills the action text, note, time,
 * group ID, handler name and account from that message. It copies icons, names, status and notify
 * ID from the entry itself. The flag and userFlag values it sets tell the adapter whether an
 * answer button appears and whether the user's or the group's icon leads the row.
 */
package com.ralrebex.im.module.group.notify;

import android.content.Context;

import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.im.kit.common.config.ArrowIMSystemConfig;
import com.belritia.im.kit.utils.DateUtil;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupNotifyInfoCover {

	/**
	 * 将通知列表转换为群通知节点列表
	 */
	public static List<GroupNotifyNode> getGroupNotify(List<NotifyInfo> list,
			Context ctx) {
		// A null list yields a new empty list rather than null, while a null element inside the
		// list becomes a null node, since getGroupNotifyData returns null for it.
		if (list != null) {
			List<GroupNotifyNode> result = new ArrayList<GroupNotifyNode>();
			for (NotifyInfo notifyInfo : list) {
				result.add(getGroupNotifyData(notifyInfo, ctx));
			}
			return result;
		}
		return new ArrayList<GroupNotifyNode>();
	}

	/**
	 * 将单条通知转换为群通知节点
	 */
	public static GroupNotifyNode getGroupNotifyData(NotifyInfo notifyInfo,
			Context ctx) {

		// Null input returns null; otherwise getGroupDbInfo must be non-null, because it is
		// dereferenced before any branch.
		if (notifyInfo != null) {

			// 群类型为1时是讨论组
			boolean isTalkGroup = notifyInfo.getGroupDbInfo().getGroupType() == 1;
			int groupID = notifyInfo.getGroupId();
			String userIcon = notifyInfo.getFriendIcon();
			String groupIcon = notifyInfo.getGroupIcon();
			String userName = notifyInfo.getFriendName();
			String groupName = notifyInfo.getGroupName();
			// If the message matches none of the handled types, these defaults stay: action, note,
			// time and account remain null and both flags false.
			String action = null;
			String note = null;
			Date dateTime = null;
			String id = null;
			boolean flag = false;
			boolean userFlag = false;
			String disposeName = null;

			if (notifyInfo.getMessage() instanceof AddGroupMemberRequest) {
				AddGroupMemberRequest request = (AddGroupMemberRequest) notifyInfo
						.getMessage();
				disposeName = request.getSourceName();
				id = request.getSourceLoginName();

				// Request type 2 is treated as a user applying to join, so the row is marked as a
				// user request and keeps the entry's group ID; any other type is an invitation and
				// takes the group ID from the request.
				if (request.getRequestType() == 2) {
					action = ctx.getResources().getString(
							R.string.apply_for_enter_group);
					userFlag = true;
					groupID = notifyInfo.getGroupId();
				} else {
					action = ctx.getResources().getString(
							R.string.invite_you_to_join_the_group);
					groupID = request.getGroupId();
				}

				note = request.getContent();
				dateTime = new Date(request.getDateTime());
				// Marks the node as a request, which makes the adapter show the request label and
				// the answer button.
				flag = true;
			} else if (notifyInfo.getMessage() instanceof AllowOrDisallowUserAddedToGroupRequest) {

				AllowOrDisallowUserAddedToGroupRequest request = (AllowOrDisallowUserAddedToGroupRequest) notifyInfo
						.getMessage();
				disposeName = request.getManagerName();
				id = request.getMemberLoginName();

				// Only status 1 counts as agreement; every other status value is shown as a
				// rejection.
				if (request.getStatus() == 1) {
					action = ctx.getResources().getString(
							R.string.agree_join_group);
				} else {

					action = ctx.getResources().getString(
							R.string.reject_join_group);
				}
				note = request.getContent();
				dateTime = new Date(request.getDateTime());
			} else if (notifyInfo.getMessage() instanceof AllowOrDisallowInvitedToGroupRequest2) {
				AllowOrDisallowInvitedToGroupRequest2 request = (AllowOrDisallowInvitedToGroupRequest2) notifyInfo
						.getMessage();
				disposeName = request.getSourceName();
				groupID = notifyInfo.getGroupId();
				// Status 1 is an accepted invitation, worded by ArrowIMSystemConfig.isDiscuss();
				// only a refusal carries the request content as a note, and this type sets no
				// account, so it stays null.
				if (request.getStatus() == 1) {
					if (!ArrowIMSystemConfig.isDiscuss())
						action = ctx.getResources().getString(
								R.string.agree_inivite);
					else
						action = ctx.getResources().getString(
								R.string.have_join_group);
				} else {

					action = ctx.getResources().getString(
							R.string.disagree_inivite);
					note = request.getContent();
				}
				// Unlike the other types, the time here comes from getSendTime rather than
				// getDateTime.
				dateTime = new Date(request.getSendTime());
				flag = false;
				userFlag = true;
			} else if (notifyInfo.getMessage() instanceof DeleteGroupMemberRequest) {
				DeleteGroupMemberRequest request = (DeleteGroupMemberRequest) notifyInfo
						.getMessage();
				disposeName = request.getSourceName();
				id = request.getMemberLoginName();

				// Request type 2 is a member leaving on their own and becomes a user row;
				// otherwise the member was removed and the group ID comes from the request, while
				// isTalkGroup only changes the wording.
				if (request.getRequestType() == 2) {
					if (isTalkGroup)
						action = ctx.getResources().getString(
								R.string.exit_talk_group);
					else
						action = ctx.getResources().getString(
								R.string.exit_this_group);
					userFlag = true;
				} else {
					if (isTalkGroup)
						action = ctx.getResources().getString(
								R.string.removed_from_talk_group);
					else
						action = ctx.getResources().getString(
								R.string.removed_from_this_group);
					groupID = request.getGroupId();
					userFlag = false;
				}
				note = null;
				dateTime = new Date(request.getDateTime());
			} else if (notifyInfo.getMessage() instanceof DeleteGroupRequest) {
				DeleteGroupRequest request = (DeleteGroupRequest) notifyInfo
						.getMessage();
				// Dissolution sets no note, account or handler name and leaves both flags false.
				action = ctx.getResources().getString(R.string.dissolve_group);
				groupID = request.getGroupId();
				dateTime = new Date(request.getDateTime());
			} else if (notifyInfo.getMessage() instanceof SendGroupCreaterUpdateRequest) {

				SendGroupCreaterUpdateRequest getCreaterions = (SendGroupCreaterUpdateRequest) notifyInfo
						.getMessage();

				long memberId = getCreaterions.getUserId();

				// Wording depends on whether the current user, by app config user ID, is the
				// message's user, the next manager or neither, and notice type 1 adds an exit
				// suffix in each case; for example, the message's user with type 1 gets
				// you_success_take_group + groupName + group_name_give + userName + and_exit.
				if (memberId == ArrowIMEngine.getInstance().getAppConfig()
						.getUserId()) {
					if (getCreaterions.getNoticeType() == 1) {

						action = ctx.getResources().getString(R.string.you_success_take_group)
								+ groupName
								+ ctx.getResources().getString(R.string.group_name_give)
								+ userName
								+ ctx.getResources().getString(R.string.and_exit);

					} else {

						action = ctx.getResources().getString(R.string.you_success_take_group)
								+ groupName
								+ ctx.getResources().getString(R.string.group_name_give)
								+ userName;
					}

				} else if (getCreaterions.getNextManagerId() == ArrowIMEngine
						.getInstance().getAppConfig().getUserId()) {
					if (getCreaterions.getNoticeType() == 1) {

						action = ctx.getResources().getString(R.string.groups)
								+ groupName
								+ ctx.getResources().getString(R.string.give_you_exit);

					} else {

						action = ctx.getResources().getString(R.string.groups)
								+ groupName
								+ ctx.getResources().getString(R.string.give_you);
					}

				} else {
					if (getCreaterions.getNoticeType() == 1) {

						action = ctx.getResources().getString(R.string.groups)
								+ groupName
								+ ctx.getResources().getString(R.string.give)
								+ userName
								+ ctx.getResources().getString(R.string.and_exit);

					} else {

						action = ctx.getResources().getString(R.string.groups)
								+ groupName
								+ ctx.getResources().getString(R.string.give)
								+ userName;
					}

				}
				groupID = getCreaterions.getGroupId();
				dateTime = new Date(getCreaterions.getDateTime());
			}

			// The login name is always set to null; the handling user's account goes into
			// userAccout instead, and the time is formatted by DateUtil.getChatDateByAP.
			GroupNotifyNode node = new GroupNotifyNode();
			node.setStatus(notifyInfo.getNotifyStatus());
			node.setAction(action);
			node.setGroupID(groupID);
			node.setGroupIcon(groupIcon);
			node.setGroupName(groupName);
			node.setUserIcon(userIcon);
			node.setUserName(userName);
			node.setNote(note);
			node.setTime(DateUtil.getChatDateByAP(dateTime, ctx));
			node.setLoginName(null);
			node.setUserAddRequest(userFlag);
			node.setRequest(flag);
			node.setNotifyId(notifyInfo.getNotifyId());
			node.setDisposeName(disposeName);
			node.setUserAccout(id);
			return node;
		}

		return null;
	}
}
