/*
 * Callbacks for group events, each receiving the message object for that event: members added or
 * removed, a group deleted, the group creator changed, and group info returned. It also covers the
 * request and response sides of two allow-or-disallow flows, one for users being added and one for
 * invitations. ArrowClient.registerListener adds the implementation from
 * MessageReceiver.getGroupListener to the ArrowIMEngine singleton, and unRegisteListener removes
 * it.
 */
package com.belritia.arrow.core;

import com.belritia.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;

public interface ArrowIMGroupListener extends ArrowlistenerBase{

	void onAddGroupMembersRequest(
			AddGroupMemberRequest addGroupMemberResponseMessage);

	void onDeleteGroupMemberRequest(
			DeleteGroupMemberRequest deleteGroupMemberRequestMessage);

	void onAllowOrDisallowUserAddedToGroupResponse(
			AllowOrDisallowUserAddedToGroupResponse allowOrDisallowRequestMessage);

	void onAllowOrDisallowUserAddedToGroupRequest(
			AllowOrDisallowUserAddedToGroupRequest allowOrDisallowResponseMessage);

	void onDeleteGroupRequest(DeleteGroupRequest deleteGroupResponseMessage);

	void onGroupCreaterUpdateRequest(SendGroupCreaterUpdateRequest requestMessage);

	/**
	 * The Request2 and Response2 types belong to the invitation flow, and the pair declared above
	 * belongs to the user-added flow.
	 */
	void onAllowOrDisallowInvitedToGroupResponse(
			AllowOrDisallowInvitedToGroupResponse2 allowOrDisallowCreateGroupResponseMessage);

	void onAllowOrDisallowInvitedToGroupRequest(
			AllowOrDisallowInvitedToGroupRequest2 allowOrDisallowCreateGroupResponseMessage);

	void onGetGroupInfoResponse(SendGetGroupInfoResponse getGroupInfoResponseMessage);
}
