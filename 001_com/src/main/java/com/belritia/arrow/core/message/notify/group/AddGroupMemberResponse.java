package com.belritia.arrow.core.message.notify.group;

/**
 * Answer to AddGroupMemberRequest (774): long requestId, int groupId.
 */
public class AddGroupMemberResponse extends AllowOrDisallowInvitedToGroupResponse2 {

	public AddGroupMemberResponse() {
		super((short) 774);
	}
}
